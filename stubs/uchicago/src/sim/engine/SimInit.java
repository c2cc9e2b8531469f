// Plain stand-in for the RePast 3 toolkit (the host of this model), written from this project's calls.
package uchicago.src.sim.engine;

import java.lang.reflect.Method;

/**
 * Loads and runs a model. Parameters come from Java system properties (-Dname=value) named by the
 * model's getInitParam(); this stand-in reads no parameter file and has no control window, so
 * paramFile and isBatch change nothing.
 */
public class SimInit {
    public void loadModel(SimModelImpl model, String paramFile, boolean isBatch) {
        model.setup();
        for (String name : model.getInitParam()) {
            String value = System.getProperty(name);
            if (value != null)
                setParameter(model, name, value);
        }
        model.begin();
        // Runs until the model ends the program.
        for (double tick = 1.0; ; tick++)
            model.getSchedule().execute(tick);
    }

    private void setParameter(SimModelImpl model, String name, String value) {
        String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (Method m : model.getClass().getMethods()) {
            if (!m.getName().equals(setter) || m.getParameterCount() != 1)
                continue;
            Class<?> type = m.getParameterTypes()[0];
            Object arg;
            if (type == int.class)
                arg = Integer.valueOf(value);
            else if (type == double.class)
                arg = Double.valueOf(value);
            else if (type == boolean.class)
                arg = Boolean.valueOf(value);
            else
                continue;
            try {
                m.invoke(model, arg);
                return;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot set " + name, e);
            }
        }
        throw new IllegalArgumentException("no int, double or boolean setter " + setter);
    }
}
