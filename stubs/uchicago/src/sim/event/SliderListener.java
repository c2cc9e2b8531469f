// Plain stand-in for the RePast 3 toolkit (the host of this model), written from this project's calls.
package uchicago.src.sim.event;

/** Told when a slider moves: value holds the slider's new position. */
public abstract class SliderListener {
    protected int value;

    public abstract void execute();
}
