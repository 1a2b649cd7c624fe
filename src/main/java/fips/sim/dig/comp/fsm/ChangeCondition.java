package fips.sim.dig.comp.fsm;

import java.lang.reflect.Method;

public class ChangeCondition {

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
     * Each row is {check type, state variable index, allowed values...}. Only COND_ISIN is
     * evaluated by getTime; any other type throws.
     */
    public int[][] valchecks;

    int[] timers;

    long[] timerlimits;

    Method checkmethod;

    String newstatename;

    StateDef newstate;

    public ChangeCondition(FSMachine fs, String newstatename) {
        this.fsmachine = fs;
        this.newstatename = newstatename;
    }

    /**
     * Returns the target state of this condition; throws an
     * InternalError if it has not been set.
     */
    public StateDef getNextState() {
        System.err.println("TRACE\tfips.sim.dig.comp.fsm.ChangeCondition#76: next state is " + newstatename);
        // Only newstatename is traced. The result comes from newstate, which the constructor does
        // not set.
        if (newstate == null)
            throw new InternalError();
        return newstate;
    }

    /**
     * Returns the number of cycles until the change will occur.
     * Will return zero if the change will occur during the next cycle,
     * and -1 if the change will never occur without external
     * interference.
     */
    public long getTime() {
        // Returns 0 when every COND_ISIN row matches and -1 at the first row that does not. For
        // example, {COND_ISIN, 3, 1, 4} passes only if statevars[3] is 1 or 4.
        long steps = 0;
        if (valchecks != null) {
            for (int i = 0; i < valchecks.length; i++) {
                int val;
                switch (valchecks[i][0]) {
                case COND_ISIN:
                    val = fsmachine.statevars[valchecks[i][1]];
                    int j;
                    for (j = 2; j < valchecks[i].length; j++) {
                        if (val == valchecks[i][j])
                            break;
                    }
                    // j reaching the row length means no listed value matched. A row with no
                    // values (length 2) therefore always yields -1.
                    if (j == valchecks[i].length)
                        return -1;
                    break;
                default:
                    throw new InternalError("Invalid check type " +
                            valchecks[i][0]);
                }
            }
        }
        // Timer and method checks are not evaluated, so both must stay null or getTime throws.
        if (timers != null)
            throw new InternalError();
        if (checkmethod != null)
            throw new InternalError();

        return steps;
    }

}
