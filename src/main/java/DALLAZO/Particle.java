/*
 * Holds one particle of a multi-objective particle swarm search whose position lies in the unit
 * box and whose velocity is kept within plus or minus rangeA, which is 1. The constructor and
 * setVariables score the position with PSOModel.eval, which returns one value per objective.
 * p_step builds a new velocity from inertia, a random pull toward the personal best and the
 * difference of two caller-supplied vectors. p_updateTogether then moves the particle, clamps it
 * and re-scores it. Rank, niche count and crowding distance are only stored here for outside code
 * to set.
 */
package DALLAZO;

import cern.jet.random.Uniform;

import java.awt.Color;

import uchicago.src.sim.gui.Drawable;
import uchicago.src.sim.gui.SimGraphics;

public class Particle implements Drawable{
    public double [] x;
    private double [] pbestx;
    private double [] velocity;
    
    private int rangeA;
    public double [] currValue;
    public double [] pbvalue;

    private int dimension;
    private int function;
    private int numFunctions;
    private double c1; // cognitive acceleration coefficient
    private int rank;
    private int nicheCount;
    public double crowdingDist; // crowding distance
    
    public Particle(int dim, int fun, int numFun){
        dimension=dim;
        function=fun;
        numFunctions=numFun;
        rangeA=1;

        x=new double[dimension];
        pbestx=new double[dimension];
        velocity=new double[dimension];
        
        pbvalue=new double[numFunctions];
        currValue=new double[numFunctions];
        
        // Each coordinate and each velocity component starts uniform in [0,1]; the velocity sign
        // is then flipped with probability one half.
        for(int i=0;i<dimension;i++){
            x[i]=Uniform.staticNextDoubleFromTo(0.0,1.0);
            velocity[i]=Uniform.staticNextDoubleFromTo(0.0,1.0);
            pbestx[i]=x[i];
            if(Uniform.staticNextDoubleFromTo(0.0,1.0)>0.5)
                velocity[i]=-velocity[i];
        }
        
        pbvalue=PSOModel.eval(x,function);
        
        rank=999;
        nicheCount=999;
        crowdingDist=0.0;
        c1=2.0;
    }

    public void p_step(double [] v1,double [] v2,double inertia){

        for(int i=0;i<dimension;i++){
            // Example: inertia 0.5, velocity 0.4, random 0.5, pbest gap 0.3 and v1-v2 of 0.8 give
            // 0.2+0.3+0.8=1.3, clamped to 1.
            velocity[i]=inertia*velocity[i]
                   +Uniform.staticNextDoubleFromTo(0.0,1.0)*c1*(pbestx[i]-x[i])
                   +v1[i]-v2[i];

            if(velocity[i]>rangeA)
                velocity[i]=rangeA;
            else if(velocity[i]< -rangeA)
                velocity[i]=-rangeA;
        }
    }

    public void p_updateTogether(){
        for(int i=0;i<dimension;i++){
            x[i]=x[i]+velocity[i];
            // Example: x 0.9 plus velocity 0.3 gives 1.2, clamped to 1.
            if(x[i]>rangeA)
                x[i]=rangeA;
            else if(x[i]< 0.0)
                x[i]=0.0;
        }

        currValue=PSOModel.eval(x,function);
        pbvalue=currValue;  // pbvalue is vector

        for(int i=0;i<dimension;i++){
                pbestx[i]=x[i];
        }
    }

    public int getX(){
        // Truncation gives 0 for every x[0] below 1.0.
        return (int)x[0];
    }
    public int getY(){
        return 10;
    }
    public void setX(int x2){
        x[0]=x2;
    }
    public int getRank(){
        return rank;
    }
    public void setRank(int r){
        rank=r;
    }
    public int getNicheCount(){
        return nicheCount;
    }
    public void setNicheCount(int nc){
        nicheCount=nc;
    }
    public void setVariables(double x[],double v[]){
        for(int i=0;i<dimension;i++){
            this.x[i]=x[i];
            this.velocity[i]=v[i];
            this.pbestx[i]=x[i];
        }
        this.pbvalue=PSOModel.eval(x,function);
    }
    public double[] getVarX(){
        return this.x;
    }
    public double[] getVarV(){
        return this.velocity;
    }
    public void draw(SimGraphics g) {
        g.drawFastRoundRect(Color.green);
    } 


}
