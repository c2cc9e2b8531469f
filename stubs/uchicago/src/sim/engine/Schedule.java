// Plain stand-in for the RePast 3 toolkit (the host of this model), written from this project's calls.
package uchicago.src.sim.engine;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the scheduled actions tick by tick: an action added with scheduleActionBeginning runs once
 * every tick from its start on.
 */
public class Schedule {
    private record Action(double start, Object target, Method method) {
    }

    private final List<Action> actions = new ArrayList<>();

    public void scheduleActionBeginning(double start, Object target, String methodName) {
        try {
            actions.add(new Action(start, target, target.getClass().getMethod(methodName)));
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException("no public method " + methodName, e);
        }
    }

    /** Runs, in the order they were added, the actions whose start is at or before tick. */
    public void execute(double tick) {
        for (Action action : actions) {
            if (action.start() > tick)
                continue;
            try {
                action.method().invoke(action.target());
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
