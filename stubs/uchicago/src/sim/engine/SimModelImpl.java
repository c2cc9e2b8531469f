// Plain stand-in for the RePast 3 toolkit (the host of this model), written from this project's calls.
package uchicago.src.sim.engine;

/**
 * The base of a model: the host calls setup(), sets the parameters named by getInitParam(),
 * calls begin() and then runs the model's Schedule.
 */
public abstract class SimModelImpl {
    protected ModelManipulator modelManipulator = new ModelManipulator();

    public abstract void setup();

    public abstract void begin();

    public abstract String[] getInitParam();

    public abstract String getName();

    public abstract Schedule getSchedule();
}
