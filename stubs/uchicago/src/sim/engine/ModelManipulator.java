// Plain stand-in for the RePast 3 toolkit (the host of this model), written from this project's calls.
package uchicago.src.sim.engine;

import uchicago.src.sim.event.SliderListener;

/**
 * The host's control window for a running model. This stand-in has no control window, so there
 * is nothing to set up and no slider to show.
 */
public class ModelManipulator {
    public void init() {
    }

    public void addSlider(String label, int min, int max, int tickSpacing, SliderListener listener) {
    }
}
