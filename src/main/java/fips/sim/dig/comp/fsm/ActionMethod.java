package fips.sim.dig.comp.fsm;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 *  Bundles a method together with a target of invocation,
 *  representing methods that model state machine actions.
 *  This can be used in Transition as well as StateDef
 *  classes.
 *
 */
public class ActionMethod {

    /**
     * Target passed to Method.invoke; may be null only for a static method.
     */
    Object instance;

    Method method;

    Object[] prms;

    public ActionMethod(Object instance, Method method, Object[] prms) {
        this.instance = instance;
        this.method = method;
        this.prms = prms;
    }

    /**
     * Calls the method with the stored parameters. Failures inside the method or access failures
     * are printed to stderr and rethrown as IllegalArgumentException without the caught exception
     * attached.
     */
    public Object invoke() {
        try {
            return method.invoke(instance, prms);
        } catch (InvocationTargetException ite) {
            System.err.println("ERROR\tCan't invoke method " + method +
                    " on " + instance + " with params " + prms);
            ite.printStackTrace();
            throw new IllegalArgumentException();
        } catch (IllegalAccessException iae) {
            System.err.println("ERROR\tCan't invoke method " + method +
                    " on " + instance + " with params " + prms);
            iae.printStackTrace();
            throw new IllegalArgumentException();
        }
    }

}
