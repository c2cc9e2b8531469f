// Plain stand-in for the RePast 3 toolkit (the host of this model), written from this project's calls.
package uchicago.src.sim.analysis;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartFrame;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * A scatter chart of points in numbered data sets, drawn by JFreeChart. It is shown in a window
 * titled with the plot's name when a display exists; without one it keeps the data and shows
 * nothing. The chart is redrawn on updateGraph(), not on each point: it then gets a copy of the
 * points, so that it is not drawn while the model changes them.
 */
public class Plot {
    private final String title;
    private final List<XYSeries> sets = new ArrayList<>();
    private final JFreeChart chart;

    public Plot(String title) {
        this.title = title;
        chart = ChartFactory.createScatterPlot(title, "x", "y", new XYSeriesCollection(), PlotOrientation.VERTICAL, false, false, false);
    }

    public void display() {
        if (GraphicsEnvironment.isHeadless())
            return;
        ChartFrame frame = new ChartFrame(title, chart);
        frame.pack();
        frame.setVisible(true);
    }

    private XYSeries series(int dataset) {
        while (sets.size() <= dataset)
            sets.add(new XYSeries(sets.size(), false));
        return sets.get(dataset);
    }

    public void clear(int dataset) {
        series(dataset).clear();
    }

    public void setConnected(boolean connected) {
        ((XYLineAndShapeRenderer) chart.getXYPlot().getRenderer()).setDefaultLinesVisible(connected);
    }

    /** JFreeChart's axes take only finite values, so other points are left out. */
    public void plotPoint(double x, double y, int dataset) {
        if (Double.isFinite(x) && Double.isFinite(y))
            series(dataset).add(x, y, false);
    }

    public void updateGraph() {
        XYSeriesCollection shown = new XYSeriesCollection();
        for (XYSeries set : sets) {
            XYSeries copy = new XYSeries(set.getKey(), false);
            for (int i = 0; i < set.getItemCount(); i++)
                copy.add(set.getDataItem(i), false);
            shown.addSeries(copy);
        }
        chart.getXYPlot().setDataset(shown);
    }

    /** Fits both axes to the points. */
    public void fillPlot() {
        XYPlot plot = chart.getXYPlot();
        plot.getDomainAxis().setAutoRange(true);
        plot.getRangeAxis().setAutoRange(true);
    }
}
