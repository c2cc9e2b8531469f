/*
 * Runs a two-objective particle swarm optimiser as a Repast model. setup sets defaults, and begin
 * creates numParticles particles and schedules step once per tick. Each step ranks the swarm by
 * Pareto dominance on pbvalue and orders the non-dominated set by niche count (method 1) or
 * crowding distance (method 2). It then moves a copy of every particle toward leading entries of
 * that order, and cuts the pool of originals plus copies back to numParticles by peeling dominance
 * fronts. After maxIter steps the final front is scored for spread and for distance to a reference
 * curve, written to two files, and the program exits.
 */
package DALLAZO;

import cern.jet.random.Uniform;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import uchicago.src.sim.analysis.Plot;
import uchicago.src.sim.engine.Schedule;
import uchicago.src.sim.engine.SimInit;
import uchicago.src.sim.engine.SimModelImpl;
import uchicago.src.sim.event.SliderListener;

public class PSOModel extends SimModelImpl
{
	//Initial Parameters
	private int dimension; //Search space dimension
	private int gridSize;
	private int numParticles;
	/**
	 * Public and static because the static eval sizes its result array from it; setup sets it to
	 * 2, and dominate, the niche distance and the metrics read only objectives 0 and 1.
	 */
	public static int numFunctions; //number of objectives
	private int function; // test function index used by eval
	/**
	 * 1 selects niche-count ordering and guides, 2 selects crowding-distance ordering and guides;
	 * any other value skips both orderings and both guide computations in step.
	 */
	private int method;
	private int nonDomBestSize; //the size of best NonDom list found so far
	private Schedule schedule;

	//Model Variables
	private ArrayList PSOList; //Particle list
	
	/**
	 * Reassigned for every particle in step to a fresh array from diverseByNC or diverseByCD, so
	 * one particle's guide vector does not carry into the next.
	 */
	private double[] v1; //Velocity1: NcVelocity or CdVelocity
	private double[] v2; //Velocity2: partCurrMemory
	/**
	 * Starting inertia; step derives each generation's weight from it, falling linearly to 0.4 at
	 * maxIter.
	 */
	private double  inertiaWeight;
	/**
	 * For method 1, step overwrites this every generation with getRadiusNC before counting niches.
	 */
	private double radius; //Radius for NicheCount VALUE
	private Plot aPlot;
	private  double c2;               
	private int iterations;           //Counter of generation  
	private int maxIter;              //max generation for termination
	private  ArrayList nonDomPSOList;
	private  ArrayList nextPopList;
	private boolean REPLACEBYNC, REPLACEBYCD;//if yes, replace the worst non-dominated particle by a new one
	/**
	 * Mean gap between neighbouring front points, written by diversityMetric and printed by
	 * outputNonDomList.
	 */
	private double dAver;
	/**
	 * Smallest spread value seen so far, starting at 999.0; replaceByNC and replaceByCD act only
	 * when the current value ties or beats it.
	 */
	private double bestDelta;
    /**
     * step's local delta shadows this field, but diversityMetric writes the field, and
     * outputNonDomList prints it.
     */
    private double delta;
    /**
     * Set in setup to numParticles/40 with integer division, 200/40 = 5; setNumParticles does not
     * recompute it.
     */
    private int   top10size;  //number of leading entries of the sorted list used as guides
    
    /**
     * Opened and closed only inside gdMetric.
     */
    BufferedWriter out; //for output file GD
	/**
	 * Opened and closed only inside outputNonDomList.
	 */
	BufferedWriter out1; //for output file distance, diversity, number of non-dominated solutions

	public String getName(){ return "PSO"; }
	public Schedule getSchedule(){ return schedule; }

	/**
	 * Each name maps to a get/set pair below, e.g. inertia to getInertia and setInertia; radius
	 * has accessors but is not listed.
	 */
	public String[] getInitParam()
	{
		String[] params = { "numParticles", "gridSize", "inertia","function", "method", "REPLACEBYNC","REPLACEBYCD" , "maxIter"};
		return params;
	}

	public void setNumParticles(int num) { numParticles = num; }
	public int getNumParticles() { return numParticles; }

	public void setGridSize(int size) { gridSize = size; }
	public int getGridSize() { return gridSize; }

	public void setInertia(double w) { inertiaWeight = w; }
	public double getInertia() { return inertiaWeight; }

	public void setFunction(int f) { function = f; }
	public int getFunction() { return function; }

	public void setMethod(int m) { method = m; }
	public int getMethod() { return method; }

	public void setREPLACEBYNC(boolean y) { REPLACEBYNC = y;}
	public boolean getREPLACEBYNC() { return REPLACEBYNC;}
    
	public void setREPLACEBYCD(boolean y) { REPLACEBYCD = y;}
	public boolean getREPLACEBYCD() { return REPLACEBYCD;}
	
	
    public void setRadius(double i) { radius = i; }
	public double getRadius() { return radius;}
	
	public void setMaxIter(int i) { maxIter = i;}
	public int getMaxIter() { return maxIter;}
	
	/**
	 * Resets every field to its default, parameters included, so values set earlier are
	 * overwritten; dimension 30 matches the 30 variables eval reads for functions 1 to 3.
	 */
	public void setup()//PostInitialize
	{
		schedule = new Schedule();
		PSOList = new ArrayList();
		nonDomPSOList = new ArrayList();
		nextPopList = new ArrayList();
		aPlot = new Plot("Pareto Front");
		dimension = 30;
		numParticles = 200;
		numFunctions = 2;
		gridSize = 30;
		inertiaWeight = 1.0;
		radius = 0.05;
		function = 1;
		method = 1; // NC + diffVelocity
		REPLACEBYNC = false;
		REPLACEBYCD = false;
		v1 = new double[dimension];
		v2 = new double[dimension];		
		c2 = 2.0;
		
		iterations = 0;
		maxIter = 100;  //may be reset from GUI
		
		delta = 0.0;	
		nonDomBestSize = 0;
		bestDelta = 999.0;
		top10size = numParticles/40;
		System.gc();
	}

	public void begin()
	{
		buildModel();
		buildSchedule();
		aPlot.display();
	}

	private void buildDisplay()
	{ }


	//Initialize each agent
	private void buildModel()
	{   
		// Leaves PSOList with numParticles entries; step rebuilds it each generation to at most
		// that many.
		for (int i = 0; i < numParticles; i++) 		
		{
			Particle pso = new Particle(dimension, function, numFunctions);
			PSOList.add(pso);
		}
	}

	//every generation
	public void step()
	{   	

		// Clears plot series 0 so that only this generation's survivors are drawn below.
		aPlot.clear(0);
		iterations++;
		Particle pso;
		double [] x, v;
		// Example with inertia 1.0 and maxIter 100: step 1 gives 0.6*99/100 + 0.4 = 0.994, and
		// step 100 gives 0.4.
		double inertiaVaried = (inertiaWeight-0.4)*(maxIter-iterations)/maxIter + 0.4; // linear decrease towards 0.4
		//**************************************
		//Calculate non dominated rank list
		//**************************************
		nonDomPSOList.clear();
		// Also writes a rank into every particle of PSOList; the returned list holds the rank-1
		// particles in PSOList order.
		nonDomPSOList = calculateNonDomRank(PSOList);
		System.out.println("non-dominated list size " + nonDomPSOList.size());
		
		nextPopList.clear();

		//**************************************
		//record the size of best NonDom list found so far for output
		//calculate the distance of nonDomPSOList, for replace decision 
		//**************************************
		int size = nonDomPSOList.size();
		if(size > nonDomBestSize) nonDomBestSize = size;
		// diversityMetric reads the non-dominated list just computed and also updates the dAver
		// and delta fields.
		double delta = diversityMetric(); // calculate current dAve and delta (diversity measurement result) with respect to all PSO.pbvalue values
		// Because bestDelta is updated before the replace calls, their test d <= bestDelta holds
		// exactly when this generation's spread ties or beats every earlier one.
		if (delta<bestDelta) bestDelta = delta; //elitist: only keep the best delta


		//**************************************
		//calculate niche count
		//**************************************
		if(method==1) 
		{
			// Must run before calculateNicheCount, which reads radius; the value scales with the
			// current objective ranges of the whole swarm.
			radius = getRadiusNC();
			calculateNicheCount();// non-dominated particles' nicheCount
			// Least crowded first, so the guide pick in diverseByNC favours sparse regions.
			nonDomPSOList = sortedByNicheCount(nonDomPSOList);
		}

		//**************************************
		//calculate Crowding distance
		//**************************************
		if(method==2) nonDomPSOList = sortedByCrowdingDist(nonDomPSOList);


		//*****************************************
    	//replace 1 worst parent by a new one
		//*****************************************
		if(method==1 && REPLACEBYNC) { nonDomPSOList = replaceByNC(delta, nonDomPSOList);} //NC
		// After sortedByCrowdingDist the last entry has the smallest crowding distance, and that
		// is the entry replaceByCD drops.
		if(method==2 && REPLACEBYCD) { nonDomPSOList = replaceByCD(delta, nonDomPSOList);} //CD


		//**************************************
		//Change new velocity, apply to the particles
		//**************************************
		
	    for(int i=0; i<numParticles; i++)
		{
			//calculate velocity 1
			if (method==1) v1 = diverseByNC(i, dimension, nonDomPSOList);
			if (method==2) v1 = diverseByCD(i, dimension, nonDomPSOList);
		 
			// Indexing PSOList by i relies on it still holding numParticles entries; the replace
			// calls keep its size by adding one particle for each one removed.
			pso = (Particle)PSOList.get(i);   //particle[i]: pbx, pbv, pbvalue, rank, NicheCount, CrowdingDist
			x = pso.getVarX();
			v = pso.getVarV();
	     	
	     	// p_step is called only on this copy, and the original object also goes into the pool,
	     	// so the pre-move particle can still win selection.
	     	Particle pso1 = new Particle(dimension, function, numFunctions); // swarm duplicate, two swarms for each i
	     	pso1.setVariables(x,v);
            
            nextPopList.add(pso);
           
             pso1.p_step(v1, v2, inertiaVaried);
            pso1.p_updateTogether();           
             nextPopList.add(pso1);		 
	      
		}

		 //**************************************
    	ArrayList nextPopListRest = new ArrayList();
         
        // Ranks the pool of 2*numParticles candidates and sets every candidate's rank, which the
        // filter below uses to split off the first front. nonDomPSOList now holds this front, and
        // the end-of-run metrics read it.
        nonDomPSOList = calculateNonDomRank(nextPopList);
        int s = nonDomPSOList.size();
            
        System.out.println("nonDomPSOList size:" + s);
         
        Iterator iter1 = nextPopList.iterator();
        while (iter1.hasNext())
        {
        	Particle p = (Particle)iter1.next(); 

        	if(p.getRank() != 1) nextPopListRest.add(p);
        }
 	 	 
       //**************************************
       PSOList.clear(); 
       
       // Copies first-front members in order, skipping any that contains reports as present, and
       // only while the index is below numParticles.
       for (int i=0; i<s; i++)
       {
       	    Particle pso2 = (Particle)nonDomPSOList.get(i);
 	        if(PSOList.contains(pso2)==false && i < numParticles) PSOList.add(pso2); 
       }
 	    
       int sizePSO = PSOList.size();
       
       System.out.println("PSOList size:" + sizePSO);
     
 	    // Front peeling: each pass re-ranks the leftovers and appends their first front until
 	    // PSOList is full, stopping at the first member already present, then removes that front
 	    // from the leftovers. Example: with 200 slots and a first front of 150, a second front of
 	    // 80 contributes its first 50.
 	    while(sizePSO < numParticles) 
 	    { 
 	    	ArrayList nextNonDomList = new ArrayList();
 	    	nextNonDomList = calculateNonDomRank(nextPopListRest);
 	    	
 	    	int s1 = nextNonDomList.size();
 	    	
 	    	for (int i=0; i<s1; i++)
 	        {
 	      	    Particle pso3 = (Particle)nextNonDomList.get(i);
 	    	    if(PSOList.size() >= numParticles || PSOList.contains(pso3)) break;
 	    	    PSOList.add(pso3); 
 	        }
 	    	   	   
 	    	// The copy lets the leftover list be rebuilt while it is iterated, using the ranks
 	    	// calculateNonDomRank just set on the leftovers.
 	    	ArrayList nextPopListRestCopy = new ArrayList();
 	    	nextPopListRestCopy.addAll(nextPopListRest);
 	    	nextPopListRest.clear();
 	    	//build nextPopListRest again
 	    	Iterator iter2 = nextPopListRestCopy.iterator();
 	        while (iter2.hasNext())
 	        {
 	        	Particle p = (Particle)iter2.next(); 
 	        	if(p.getRank() != 1) nextPopListRest.add(p);
 	        }
 	        
 	       sizePSO = PSOList.size();
         
 	       // An empty leftover list ends the loop even if PSOList is still below numParticles.
 	       if(nextPopListRest.size()==0) //no candidates left
 	       break;
      }
 	     
         int ss = PSOList.size();
         
         //for final results show
         for (int i=0; i<ss; i++)
         {
        		Particle p = (Particle)PSOList.get(i); 
        	 	aPlot.setConnected(false);
        	 	// Plots objective 0 against objective 1 as unconnected points.
        	 	aPlot.plotPoint(p.pbvalue[0], p.pbvalue[1], 0);
         }
         aPlot.updateGraph();
     	 aPlot.fillPlot();

     	 //end of reproduction for next generation	
     	
		if(iterations >= maxIter) 
		{		  
			// Recomputed on the final front so that the dAver and delta fields printed by
			// outputNonDomList describe it.
			delta = diversityMetric();
			
			gdMetric();
			outputNonDomList();
			// Ends the JVM with status 1 once both result files are written.
			System.exit(1);
		}
		
		
   
	}

	//calculate nonDomRank
	private ArrayList calculateNonDomRank(ArrayList PSOList)
    {
    	// Rank is 1 plus the number of other particles that dominate this one, using O(n^2)
    	// comparisons; identical points do not dominate each other, so all of them can get rank 1.
    	// Example: (0.2,0.5), (0.3,0.5) and (0.1,0.9) get ranks 1, 2 and 1.
    	ArrayList nonDomList = new ArrayList();
    	int size = PSOList.size();

    	//compare each solution agent with all other agents
    	for(int m = 0; m < size; m++)
		{
			int rank = 1;
			Particle pso1 = (Particle)PSOList.get(m);
			for(int n = 0; n < size; n++)
			{
				Particle pso2 =(Particle)PSOList.get(n);
				//if a solution is dominated, its rank gets increased by 1
				if(n != m && dominate(pso2.pbvalue, pso1.pbvalue))
				{	rank++; }
			}
			if(rank ==1) nonDomList.add(pso1);
			pso1.setRank(rank);
			
			
		}
		return nonDomList;
	}
    
	//count, for each non-dominated particle, the other non-dominated particles within radius
	private void calculateNicheCount()
	{
        try{      	
	    	Iterator nonDomIter = nonDomPSOList.iterator();
	    	while (nonDomIter.hasNext())
	    	{
	    		int num = 0;
	    		Particle nonDomP = (Particle)nonDomIter.next();
			 	Iterator psoIter = nonDomPSOList.iterator();
			 		while (psoIter.hasNext())
				 	{
						Particle p = (Particle)psoIter.next();
						// The reference comparison excludes only the particle itself; a different
						// particle at the same point has distance 0 and is counted.
						if(nonDomP !=p)
						{
							double dist = Math.sqrt(Math.pow((p.pbvalue[0] - nonDomP.pbvalue[0]), 2.0) +
													Math.pow((p.pbvalue[1] - nonDomP.pbvalue[1]), 2.0));
							// The test is strict, so a neighbour exactly radius away is not
							// counted.
							if(dist<radius){ num += 1;}
						}
					}
					nonDomP.setNicheCount(num);
				}
        	} 
	      catch (Exception e)
         {
         	e.printStackTrace(System.err);
         }
	}
	
	/**
	 * Sums, over the objectives, (max - min)/(numParticles - 1) of pbvalue across PSOList.
	 * Example: ranges 1.0 and 2.0 with 200 particles give 3/199 ≈ 0.0151.
	 */
	private double getRadiusNC()// for nichecount, objective value range per particle
    {
    	double radiusNC = 0.0;
    	Iterator iter = PSOList.iterator();
		double[] min = new double[numFunctions];
		double[] max = new double[numFunctions];
		Particle p;
		int count = 1;
				
		while (iter.hasNext())
		{
			p = (Particle)iter.next();
			for(int k=0; k<numFunctions; k++)
			{
				// The first particle seeds both bounds; later values lower min or raise max.
				if(count==1) {min[k] = p.pbvalue[k]; max[k] = p.pbvalue[k]; }
				else if(p.pbvalue[k] <= min[k]) {min[k] = p.pbvalue[k]; }
				else if(p.pbvalue[k] > max[k]) {max[k] = p.pbvalue[k]; }
			}
			count++;
		}

		for(int k=0; k<numFunctions; k++) radiusNC += (max[k] - min[k])/(numParticles - 1);
		return radiusNC;
	}
	
	/**
	 * The input list is copied, so its order is kept. The sort is an O(n^2) exchange sort, so
	 * equal keys may change order.
	 */
	private ArrayList sortAList(ArrayList aList, int sortType)//sortType: 1--by first objective, 2--by second objective, both ascending
	{
		ArrayList sortedNonDomList = new ArrayList();
    	sortedNonDomList.addAll(aList);
		
		try{

			// Exchange sort: after pass i, position i holds the smallest remaining key; a sortType
			// other than 1 or 2 leaves the copy in input order.
			for(int i=0; i<sortedNonDomList.size()-1; i++)
	        {
	        	for(int j=i+1; j<sortedNonDomList.size(); j++)
	        	{
	        		if(sortType == 1 && ((Particle)sortedNonDomList.get(i)).pbvalue[0] > ((Particle)sortedNonDomList.get(j)).pbvalue[0])
	        		{
	        			Particle temp = (Particle)sortedNonDomList.get(i);
	        			sortedNonDomList.set(i, sortedNonDomList.get(j));
	        			sortedNonDomList.set(j,temp);
	        		}
	        		else if(sortType == 2 && ((Particle)sortedNonDomList.get(i)).pbvalue[1] > ((Particle)sortedNonDomList.get(j)).pbvalue[1])
	        		{
	        			Particle temp = (Particle)sortedNonDomList.get(i);
	        			sortedNonDomList.set(i, sortedNonDomList.get(j));
	        			sortedNonDomList.set(j,temp);
	        		}
	        	}
	       	}

			return sortedNonDomList;
	    }
			
	      catch (Exception e)
         {
         	e.printStackTrace(System.err);
         }
		return sortedNonDomList;
	}
   
    /**
     * Resets every crowdingDist to 0. Then, for each objective, sorts a copy by it, gives both
     * ends 999.0, and adds to each interior particle the gap between its neighbours divided by
     * that objective's range. Finally orders the particles largest distance first. Example: with
     * objective values 0, 0.4 and 1, the middle particle gains (1-0)/(1-0) = 1.
     */
    public ArrayList sortedByCrowdingDist(ArrayList nonDomPSOList){
	   	 
    	ArrayList sortedNonDomList = new ArrayList();
    	double fmax, fmin;
	    int k, m, size;
	   	   
	    Iterator nonDomIter = nonDomPSOList.iterator();		
		while (nonDomIter.hasNext())
		{
			Particle p = (Particle)nonDomIter.next();
			p.crowdingDist = 0.0;
		}
		
		sortedNonDomList.addAll(nonDomPSOList);

		for(k=0; k<numFunctions; k++)
		{
			// Each pass sorts the caller's list, not the previous result; sortAList works on a
			// copy, so the input keeps its order.
			sortedNonDomList = sortAList(nonDomPSOList, k+1);
			size = sortedNonDomList.size();
			fmax = ((Particle)sortedNonDomList.get(size-1)).pbvalue[k];
			fmin = ((Particle)sortedNonDomList.get(0)).pbvalue[k];
			// The ends of each objective ordering get 999.0, so they sort first below.
			if(size!=0) {
			((Particle)sortedNonDomList.get(0)).crowdingDist = 999.0;//large
			((Particle)sortedNonDomList.get(sortedNonDomList.size()-1)).crowdingDist = 999.0;//large
			for(m=1; m<sortedNonDomList.size()-1; m++){
				((Particle)sortedNonDomList.get(m)).crowdingDist += (((Particle)sortedNonDomList.get(m+1)).pbvalue[k] - ((Particle)sortedNonDomList.get(m-1)).pbvalue[k])/(fmax - fmin);
				}
			}	
		}
		
		try{
        	
        	for(int i=0; i<sortedNonDomList.size()-1; i++)
	    	{
	        	for(int j=i+1; j<sortedNonDomList.size(); j++)
	        	{
	        		// Descending order, so the least crowded particles come first and the most
	        		// crowded last.
	        		if(((Particle)sortedNonDomList.get(i)).crowdingDist < ((Particle)sortedNonDomList.get(j)).crowdingDist)//sort decreasing
	        		{
	        			Particle temp = (Particle)sortedNonDomList.get(i);
	        			sortedNonDomList.set(i, sortedNonDomList.get(j));
	        			sortedNonDomList.set(j,temp);        			
	        		}
	        	}
	       	}
        	
			return sortedNonDomList;
	    }
			
	      catch (Exception e)
         {
         	e.printStackTrace(System.err);
         }
        	
      return sortedNonDomList; 
	}	
    

    
    /**
     * Builds the guide vector one dimension at a time: each coordinate draws its own guide from
     * the first min(size, top10size) entries. It adds c2 times a uniform [0,1] factor times the
     * gap between that guide's x and the current particle's x. Example: with top10size 5, 12
     * entries give a guide index in 0..4 and 3 entries give 0..2; an empty list gives all zeros.
     */
    public double [] diverseByCD(int curr, int dimension, ArrayList sortedNonDomList)//sorted by Crowding Distance
    {
		double[] v = new double[dimension];
		int size = sortedNonDomList.size();
       
		for(int i=0; i<dimension; i++)
		{
			if(size!=0)
			{
				int dice;
				
				if(size<=top10size) dice = (int)Math.floor(Math.random()*size);
				else
				dice = (int)Math.floor(Math.random()*top10size);//pick one of the leading top10size entries
				
    			Particle sparseP = (Particle)sortedNonDomList.get(dice);
    			// PSOList.get(curr) is the particle before this generation's move, because the new
    			// pool replaces PSOList only after all guides are computed.
    			v[i] = c2*(sparseP.x[i] - ((Particle)PSOList.get(curr)).x[i])*Uniform.staticNextDoubleFromTo(0.0, 1.0);
			}
     
           	else
			{
				v[i] = 0.0;
			}
      	}
		return v;
    }
   
    private void setupCustomAction() //not used
	{
		// must init first
		modelManipulator.init();

		// slider controlling the niche radius
    	modelManipulator.addSlider("Radius increment +10", 0, 5, 1, new SliderListener()
    	{
    		public void execute()
    		{ radius = 0.1 + value*0.4;}
    	});
	}
    
    //sorts the non-dominated list by niche count, least crowded first
	public ArrayList sortedByNicheCount(ArrayList nonDomPSOList)
    {
    	// Ascending by niche count, using an exchange sort on a copy; equal counts may change
    	// order.
    	ArrayList sortedNonDomList = new ArrayList();
	   	 
		sortedNonDomList.addAll(nonDomPSOList);
	   
        try{
        	
        	for(int i=0; i<sortedNonDomList.size()-1; i++)
	    	{
	        	for(int j=i+1; j<sortedNonDomList.size(); j++)
	        	{
	        		if(((Particle)sortedNonDomList.get(i)).getNicheCount() > ((Particle)sortedNonDomList.get(j)).getNicheCount())
	        		{
	        			Particle temp = (Particle)sortedNonDomList.get(i);
	        			sortedNonDomList.set(i, sortedNonDomList.get(j));
	        			sortedNonDomList.set(j,temp);        			
	        		}
	        	}
	       	}
        	
			return sortedNonDomList; 
	    } 			
	      catch (Exception e)
         {
         	e.printStackTrace(System.err);
         }
        	
      return sortedNonDomList; 
	}


    /**
     * Same computation as diverseByCD; with the niche-count order, the guides come from the
     * lowest-count entries.
     */
    public double [] diverseByNC(int curr, int dimension, ArrayList sortedNonDomList)//sorted by NicheCount
    {
		double[] v = new double[dimension];
		int size = sortedNonDomList.size();
       
		for(int i=0; i<dimension; i++)
		{
			if(size!=0)
			{
				int dice;
				if(size<=top10size) dice = (int)Math.floor(Math.random()*size);
				else
				dice = (int)Math.floor(Math.random()*top10size);//pick one of the leading top10size entries
				
    			Particle sparseP = (Particle)sortedNonDomList.get(dice);
    			v[i] = c2*(sparseP.x[i] - ((Particle)PSOList.get(curr)).x[i])*Uniform.staticNextDoubleFromTo(0.0, 1.0);
			}
     
           	else
			{
				v[i] = 0.0;
			}
      	}
		return v;
    }
    

    /**
     * Acts only when d <= bestDelta. It then removes the last, highest-niche-count particle from
     * both PSOList and the sorted list and appends a newly built Particle to PSOList, so PSOList
     * keeps its size while the guide list shrinks by one. The list must not be empty, since index
     * size-1 is read.
     */
    public  ArrayList replaceByNC(double d, ArrayList sortedNonDomList)
    {
    	int  size = sortedNonDomList.size();
    	System.out.println("**sorted non-dominated list size " + sortedNonDomList.size());
    	if(d<=bestDelta)
    	{
    	    Particle p = (Particle)sortedNonDomList.get(size-1); //worst with largest NC
    		int index1= PSOList.indexOf(p);
    		int index2= sortedNonDomList.indexOf(p);
    		PSOList.remove(index1);
    		sortedNonDomList.remove(index2);
    		Particle pso = new Particle(dimension,function,numFunctions);//ReproduceParticle    		
    		PSOList.add(pso);
    	}    	
    	return sortedNonDomList;
    }
    
    /**
     * Same steps as replaceByNC, but here the last entry is the one with the smallest crowding
     * distance.
     */
    public  ArrayList replaceByCD(double d, ArrayList sortedNonDomList)
    {
    	int  size = sortedNonDomList.size();
    	if(d<=bestDelta)
    	{
    	    Particle p = (Particle)sortedNonDomList.get(size-1); //worst CD, need delete
    		int index1= PSOList.indexOf(p);
    		int index2= sortedNonDomList.indexOf(p);
    		PSOList.remove(index1);
    		sortedNonDomList.remove(index2);
    		Particle pso = new Particle(dimension,function,numFunctions);//ReproduceParticle    		
    		PSOList.add(pso);
    	}    	
    	return sortedNonDomList;
    }
    
 
    /**
     * Sorts by objective 0 and keeps an entry only if it differs in either objective from the next
     * one, so each run of adjacent equal points collapses to its last member; the final entry is
     * always kept. Example: (0.1,0.9), (0.1,0.9), (0.3,0.4) leave two points. The input must not
     * be empty.
     */
    public ArrayList sortedNonDomFinal(ArrayList nonDomPSOList)
    {
    	ArrayList sortedNonDomList = new ArrayList();
    	ArrayList sortedNonDomList2 = new ArrayList();
	   
    	int m;
	   
		sortedNonDomList= sortAList(nonDomPSOList,1);
		
		int sizeNonDomList = sortedNonDomList.size();

		for (m=0; m<sizeNonDomList-1; m++)//remove duplicated one
		{
			Particle p = (Particle)sortedNonDomList.get(m);
			Particle pp = (Particle)sortedNonDomList.get(m+1);
			if(p.pbvalue[0] != pp.pbvalue[0] || p.pbvalue[1] != pp.pbvalue[1]) sortedNonDomList2.add(p);
		}
		
		sortedNonDomList2.add(sortedNonDomList.get(sizeNonDomList-1));
		
     return sortedNonDomList2; 
   }
    
   //spread measure from neighbour distances plus the distances of the end points to (0,1) and (1,0)
    public double diversityMetric() // calculate current dAve (average distance of neighbours) and delta (diversity measurement result) 
    {
    	// Works on the deduplicated front sorted by objective 0, so adjacent repeated points add
    	// no zero-length gaps.
    	ArrayList sortedNonDomList = new ArrayList(); 	
    	sortedNonDomList = sortedNonDomFinal(nonDomPSOList);
    	int size = sortedNonDomList.size();
    	double sum;
    	double [] d = new double[size+2];//with dLBound and dOutl
       
    	dAver = 0.0;
    	delta = 0.0;
       
    	//outliers and Lbound distance
    	d[0]= Math.abs(((Particle)sortedNonDomList.get(0)).pbvalue[0]-0)+
    	      Math.abs(((Particle)sortedNonDomList.get(0)).pbvalue[1]-1);
    	// d[0] and d[size] are Manhattan distances, from the first point to (0,1) and from the
    	// last point to (1,0); d[1..size-1] hold the Euclidean gaps, and d[size+1] is unused.
    	d[size]=Math.abs(((Particle)sortedNonDomList.get(size-1)).pbvalue[0]-1)+
    	        Math.abs(((Particle)sortedNonDomList.get(size-1)).pbvalue[1]-0);
 
    	
    	for (int m=1; m<size; m++)//distance to the previous neighbour
    	{
    		Particle p = (Particle)sortedNonDomList.get(m);
    		Particle pp = (Particle)sortedNonDomList.get(m-1);
    		d[m] = Math.sqrt(Math.pow((p.pbvalue[0] - pp.pbvalue[0]),2) + Math.pow((p.pbvalue[1] - pp.pbvalue[1]),2));
    	}
    		
		for(int i=1; i<size; i++)//from 1 to n-1 
	    dAver += d[i]/(size-1);
		
		sum = 0.0;
		for(int i=1; i<size; i++)
		   sum += Math.abs(d[i] - dAver);
		// Example front (0,1), (1,0): d[0] = d[2] = 0, d[1] = √2 = dAver and sum = 0, so delta =
		// 0/(2√2) = 0. With a single point dAver stays 0 and delta is 1, unless both end distances
		// are 0.
		delta = (d[0] + d[size] + sum)/(d[0] + d[size] + dAver*size);
		return delta;
    }
    	
        	
	//generational distance: distance of each non-dominated solution to a sampled front f2 = 1 - sqrt(f1)
    
  public void gdMetric() 
   {
    	ArrayList sList= new ArrayList(); //pareto front
    	ArrayList sortedNonDomList = new ArrayList(); 	
     	sortedNonDomList = sortedNonDomFinal(nonDomPSOList);
    		
    	double bestD = 999.9, d, gdAver; 
    	double [] x = new double[501];   	
    	    	
    	try{ 
    	// Overwrites any existing f3gd.rst in the working directory.
    	out = new BufferedWriter(new FileWriter("./f3gd.rst"));
    	}
    	catch(IOException e) {System.err.println(e);}
    	
      // The reference front f2 = 1 - sqrt(f1) is sampled at f1 = 0, 0.002, ..., 1. This is the
      // front of functions 1 and 4 when their g equals 1.
      for(int i=0; i<=500; i++){
    	 	x[i] = i/500.0;
    
    		// These particles only hold the sampled (f1, f2) reference points.
    		Particle pso = new Particle(dimension,function, numFunctions);
    		pso.pbvalue[0] = x[i];
    		pso.pbvalue[1] = (1-Math.sqrt(x[i]));
    		sList.add(pso);
    	}

    	int size = sortedNonDomList.size();
    	double [] bestDList = new double[size+1];
    	double gdDelta = 0.0;
    	   
    	Iterator iter = sortedNonDomList.iterator();
        int m = 0;
        while (iter.hasNext())
        {
        	d = 0.0;
        	Particle p = (Particle)iter.next(); 
     
     		Iterator iter2 = sList.iterator();
     		bestD = 999.0;
 	        // Scans all 501 samples for the minimum Euclidean distance, which is this point's
 	        // term. Example: (0.25, 0.5) coincides with the sample at f1 = 0.25, giving 0.
 	        while (iter2.hasNext())
	        {   
 	            Particle p2 = (Particle)iter2.next();
 	            d =  Math.sqrt(Math.pow((p.pbvalue[0] - p2.pbvalue[0]), 2.0) +
 	    					 Math.pow((p.pbvalue[1] - p2.pbvalue[1]), 2.0));
   
 	            if(d < bestD)  bestD = d;  
 	        }
 	        
 	       bestDList[m] = bestD;
 	       try{ 
		      	  out.write(Double.toString(bestD));
		      	  out.write("\n");}
		      catch(IOException e) {System.err.println(e);}
        
 	      m++;
        }
        
        gdAver = 0.0;
        // Mean and population variance (divided by size) of the per-point minima, appended after
        // the per-point lines.
        for(int i=0; i<size; i++)
        	gdAver += bestDList[i]/size; //add all min distances together 

        for(int i=0; i<size; i++)
     		gdDelta += (bestDList[i] - gdAver)*(bestDList[i] - gdAver)/size; //variance 
     	try{ 
      	  	out.write("GD: average - gdAver : ");
      	  	out.write(Double.toString(gdAver));
      	  	out.write("\n");
      	  	out.write("GD: variance - gdDelta : ");
    	  	out.write(Double.toString(gdDelta));
      	  	        	  	    		
    	 out.close();
    	}
      catch(IOException e) {System.err.println(e);}
 }
     
 /**
  * Prints the dAver and delta fields, so it relies on diversityMetric having just run on the same
  * front. The distinct non-dominated points are listed between the anchor lines (0,1) and (1,0),
  * the same anchors diversityMetric measures end distances to.
  */
 public void outputNonDomList()
 {
	 ArrayList sortedNonDomList = new ArrayList(); 	
	 sortedNonDomList = sortedNonDomFinal(nonDomPSOList);
	 int sizeNonDomList = sortedNonDomList.size();

	 try{ 
	 // Overwrites any existing f3.rst in the working directory.
	 out1 = new BufferedWriter(new FileWriter("./f3.rst"));	
	 out1.write("Diversity M: average distance (of neighbours) - dAver : " + dAver);
     out1.write("\n");
     out1.write("Diversity M: delta value (uniform distribution measurement): "+ delta);
     out1.write("\n");
     out1.write("Number of different non-dominated solutions found: "+ sizeNonDomList);          
      out1.write("\n");
      out1.write("******************************");
      out1.write("\n");
      out1.write("Non-dominated solutions found ");
      out1.write("\n"); 
      out1.write("******************************");
      out1.write("\n");
     
      double zero = 0.0;
      double one = 1.0;
      out1.write(zero+"\t "+ one);
      out1.write("\n");
     
      System.out.println("nonDomPSOList size" + nonDomPSOList.size());
    
      for(int m=0; m<sizeNonDomList; m++)
      {   
    	  out1.write(m + " " +((Particle)sortedNonDomList.get(m)).pbvalue[0] + " " + ((Particle)sortedNonDomList.get(m)).pbvalue[1]);
    	  out1.write("\n");
      }
      out1.write(one+"\t"+ zero);   
    
      out1.close();
	    }
 catch(IOException e) {System.err.println(e);}
  }
     
  //calculate function
	public static double [] eval(double [] mx, int function)
    {
    	// Returns numFunctions objective values for mx; each function index is tested separately,
    	// and an unmatched index leaves the result as zeros. Functions 1 to 3 read mx[0..29], 4
    	// and 5 read mx[0..9], and 6 to 8 read mx[0..1], regardless of the dimension field.
    	int j;
    	double tmp=0.0;
    	double g=0.0;
    	double h=0.0;
		double[] z = new double[numFunctions];//two points
		
     // g = 1 + 9/29 times the sum of mx[1..29]. With those all 0, g = 1 and z = (x0, 1 - √x0);
     // e.g. x0 = 0.25 gives (0.25, 0.5), a point on gdMetric's reference curve.
     if(function == 1)
     {
     	z[0] = mx[0];
       	tmp=0.0;
    	for(j=1; j<30; j++)
    	tmp += (9.0/(30-1))*mx[j];
    	g = 1+tmp;
     	h = 1 - Math.sqrt(z[0]/g);
     	z[1] = g*h;
     }
     
     // Same g as function 1, but h = 1 - (z0/g)^2.
     if(function == 2)
     {
	 	z[0] = mx[0];
  	tmp=0.0;
   	for(j=1; j<30; j++)
   	tmp += (9.0/(30-1))*mx[j];
   	g = 1+tmp;
	    h = 1 - (z[0]/g)*(z[0]/g);
	    z[1] = g*h;
     }
     
     // Same g, with a sine term of period 0.2 in z0 subtracted in h.
     if(function == 3)
     {
	 	z[0]= mx[0];
   	tmp=0.0;
   	for(j=1; j<30; j++)
   	tmp += (9.0/(30-1))*mx[j];
   	g = 1+tmp;
	    h= 1-Math.sqrt(z[0]/g) - (z[0]/g)*Math.sin(10*Math.PI*z[0]);
	   z[1] = g*h;
     }
     
     // g = 91 + the sum over mx[1..9] of (x^2 - 10cos 4πx); with all of them 0 each term is -10,
     // so g = 91 - 90 = 1.
     if(function == 4)
     {
    	 z[0] = mx[0];
     	tmp=0.0;
   	for(j=1; j<10; j++)
   	tmp = tmp + Math.pow(mx[j],2)-10*Math.cos(4*Math.PI*mx[j]);
         g = 1 + 10*9+tmp;
	     h = 1 - Math.sqrt(z[0]/g);
	    z[1] = g*h;
     }
     
     //Test function
     if(function == 5)
     {
          // z0 = 1 - e^(-4x0)·sin^6(6πx0), and g = 1 + 9 times the fourth root of the mean of
          // mx[1..9], which is 1 when those are 0.
          z[0] = 1-Math.exp(-4.0*mx[0])*Math.pow(Math.sin(6.0*Math.PI*mx[0]),6) ;
     	tmp = 0.0;
     	g = 0.0;
     	
     	for (int i=1; i<10; i++){tmp += mx[i]/(10-1);}//10-1=9
         g = 1+9*Math.pow(tmp,0.25);
     	z[1] = g*(1-Math.pow((z[0]/g),2));
     }
    
     //test function
     if(function == 6)
     {
    	// z1 = g/x0, where g = |2 - g1 - 0.8g2| is built from two Gaussian bumps in mx[1], centred
    	// at 0.2 (width 0.004) and 0.6 (width 0.4); x0 = 0 gives an infinite z1, or NaN when g is
    	// also 0.
    	double  g1, g2;
    	
    	g = 0.0;
    	z[0]= mx[0];
    	g1 = Math.exp(-((mx[1]-0.2)/0.004)*((mx[1]-0.2)/0.004));
    	g2 = Math.exp(-((mx[1]-0.6)/0.4)*((mx[1]-0.6)/0.4));
    	g = Math.abs(2 - g1 - 0.8*g2);
    	z[1] = g/z[0];
     }
     
    //test function 
     if(function == 7)
     {
    	// With a = 2 and q = 4, z1 = (1+10x1)(1 - (x0/(1+10x1))^2 - (x0/(1+10x1))·sin(8πx0)).
    	double a, q;
    	  z[0] = mx[0];
    	  
    	  a = 2.0;
    	  q = 4.0;
    	  
    	  z[1] = (1+10*mx[1])*(1- Math.pow((mx[0]/(1 + 10*mx[1])),a) - (mx[0]/(1+10*mx[1]))*Math.sin(2*Math.PI*q*mx[0]));
     }
     
     //test function 
     if(function == 8)
     {
    	  z[0] = mx[0];  
    	
    	  // g = 11 + x1^2 - 10cos 2πx1, which is 1 at x1 = 0; h drops to 0 once x0 exceeds g.
    	  g = 11 + Math.pow(mx[1], 2.0) - 10*Math.cos(2*Math.PI*mx[1]);

    	  if(mx[0]<=g)
        	   h = 1-Math.sqrt((mx[0]/g));      
          else   
        	  h = 0.0;   
    	 
    	  z[1] = g*h;
     }
     
     return z;
    }
    
//compare the 2 agents and determine whether this agent is dominated by another agent. 
	public static boolean dominate(double[] curr, double[] old)
    {
		// Minimisation on objectives 0 and 1 only: no worse in both and strictly better in one.
		// Example: (0.2,0.5) dominates (0.3,0.5), and equal points dominate in neither direction.
		if(curr[0] <= old[0] && curr[1] <= old[1] && (curr[0]<old[0] || curr[1]<old[1]))
		{
			return true;
		}
		
		return false;
	}
  
  private void buildSchedule()
  {
    // Runs step at tick 1 and then once every tick.
    schedule.scheduleActionBeginning(1.0, this, "step");
  }

  public static void main(String[] args)
  {
	  SimInit init = new SimInit();
	  PSOModel model = new PSOModel();
	  // Loads the model into the Repast GUI with no parameter file and not in batch mode.
	  init.loadModel(model, null, false);
  }

}
