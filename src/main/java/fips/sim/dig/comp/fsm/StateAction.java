/*
 * Changes a machine's timers. StateDef.doSteps calls it with the elapsed cycles, and
 * FSMachine.doTransition calls it with zero. Only SETTIMER and DECTIMER are carried out; any other
 * action code throws InternalError.
 */
package fips.sim.dig.comp.fsm;

public class StateAction {

    public static final int ACTION_SETVAR = 0;

    public static final int ACTION_COPYVAR = 1;

    public static final int ACTION_SETTIMER = 5;

    public static final int ACTION_INCTIMER = 6;

    public static final int ACTION_DECTIMER = 7;

    int action;

    int varnum;

    int newval;

    int copyvar;

    long timerval;

    public StateAction(int type, int varnum, int newval, int copyvar,
            long timerval) {
        this.action = type;
        this.varnum = varnum;
        this.newval = newval;
        this.copyvar = copyvar;
        this.timerval = timerval;
    }

    /**
     * Performs this action on the given FSMachine, writing the result
     * to its pending timers.
     */
    public void performAction(FSMachine fs, long cycles) {
        switch (action) {
        case ACTION_SETTIMER:
            fs.newtimers[varnum] = timerval;
            break;
        case ACTION_DECTIMER:
            long l = fs.timers[varnum] - cycles;
            // A subtraction that wraps past the lowest long comes out larger than the old timer,
            // so it is pinned to Long.MIN_VALUE before timerval applies as a floor: timer 10,
            // cycles 3, floor 0 gives 7, while cycles 15 gives 0.
            if (l > fs.timers[varnum])
                l = Long.MIN_VALUE;
            if (l < timerval)
                l = timerval;
            fs.newtimers[varnum] = l;
            break;
        default:
            throw new InternalError("Illegal action " + action);

        }
    }
}
