/*
 * Decides when a state change may happen by checking its condition rows against the machine's
 * current variables. getTime returns 0 when every row holds and -1 as soon as one fails. The
 * actions and method the transition carries are run by FSMachine.doTransition when the change
 * fires.
 */
package fips.sim.dig.comp.fsm;

import java.lang.reflect.Method;

/**
 * This class models a state change to a specific other state. The state
 * change is possible only when all of its conditions hold.
 *
 */
public class Transition {

    public static final int COND_ISIN = 0;

    public static final int COND_ISNOTIN = 1;

    public static final int COND_ISGREATER = 2;

    public static final int COND_ISLESS = 3;

    public static final int COND_EQUALSVAR = 4;

    public static final int COND_NOTEQUALSVAR = 5;

    public static final int COND_VARISGREATER = 6;

    public static final int COND_VARISLESS = 7;

    public static final int TIMER_ISGREATEREQUAL = 0;

    public static final int TIMER_ISLESSEQUAL = 1;

    FSMachine fsmachine;

    /**
     * Each row holds a check type, then a variable index, then the accepted values.
     */
    public int[][] conditions;

    int[] timers;

    long[] timerlimits;

    Method checkmethod;

    public StateAction[] changeactions;

    public ActionMethod changemethod;

    public Transition(FSMachine fs) {
        this.fsmachine = fs;
    }

    /**
     * Defined as in ChangeCondition.getTime().
     */
    public long getTime() {
        System.err.println("ARM\tfips.sim.dig.comp.fsm.Transition.getTime()");
        long steps = 0;
        if (conditions != null) {
            System.err.println("ARM\tfips.sim.dig.comp.fsm.Transition#92: checking " + conditions.length + " conditions.");
            for (int i = 0; i < conditions.length; i++) {
                int val;
                // Only COND_ISIN is evaluated; any other type throws InternalError. Example: row
                // {0, 2, 1, 3} passes when variable 2 equals 3, and returns -1 when it equals 4.
                switch (conditions[i][0]) {
                case COND_ISIN:
                    // Reads statevars, which getNextStep has just filled from the pending values.
                    val = fsmachine.statevars[conditions[i][1]];
                    int j;
                    for (j = 2; j < conditions[i].length; j++) {
                        System.err.println("TRACE\tfips.sim.dig.comp.fsm.Transition#98: checking val " + val + " with " +
                                conditions[i][j]);
                        if (val == conditions[i][j])
                            break;
                    }
                    // If the loop reaches the row's end, no value matched; a row with no accepted
                    // values always fails.
                    if (j == conditions[i].length)
                        return -1;
                    break;
                default:
                    throw new InternalError("Invalid check type " +
                            conditions[i][0]);
                }
            }
        }
        if (timers != null)
            throw new InternalError();
        if (checkmethod != null)
            throw new InternalError();
        return steps;
    }
}
