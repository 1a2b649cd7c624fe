/*
 * Holds one state of a group and decides when that state is left. Construction registers the state
 * with its machine, so names must be unique within the group. Outgoing transitions and their
 * targets sit in parallel arrays of eight slots, and each link is mirrored on the target as an
 * incoming entry. FSMachine.getNextStep asks getNextTransition for the earliest transition that is
 * due. Then FSMachine.doStep calls doSteps, which applies the stay actions and fires any
 * transitions that are due.
 */
package fips.sim.dig.comp.fsm;

/**
 *  Internal class to handle all different states within a state machine.
 *
 */
public class StateDef {

    private String name;

    private String group;

    private FSMachine fsmachine;

    public StateAction[] stayactions;

    public ActionMethod staymethod;

    private Transition[] transitions;

    private StateDef[] targets;

    private Transition[] reftransitions;

    private StateDef[] sources;

    public StateDef(FSMachine fsm, String name, String group) {
        super();
        this.name = name;
        this.fsmachine = fsm;
        this.group = group;
        fsm.addState(this, group);
    }

    public String getName() {
        return name;
    }

    public String getGroup() {
        return group;
    }

    public void doSteps(long cycles) {
        if (cycles != 0) {
            if (stayactions != null) {
                for (int i = 0; i < stayactions.length; i++)
                    stayactions[i].performAction(fsmachine, cycles);
            }
        }
        if (staymethod != null)
            throw new InternalError();
        // Slots fill from the front, so the first null marks the end. Each transition that reports
        // zero fires and switches its group's current state to the target at the same index.
        for (int i = 0; i < transitions.length; i++) {
            if (transitions[i] == null)
                break;
            if (transitions[i].getTime() == 0)
                fsmachine.doTransition(transitions[i], targets[i]);

        }
    }

    public Transition getNextTransition() {
        int next = -1;
        long steps = Long.MAX_VALUE;
        for (int i = 0; i < transitions.length; i++) {
            System.err.println("ARM\tfips.sim.dig.comp.fsm.StateDef#89: getting time for transition " + i);
            if (transitions[i] == null)
                break;
            long l;
            // A time of -1 means the transition is never due, so it is skipped. Any other negative
            // time throws InternalError, and so do two transitions tying at the same smallest
            // finite time. Example: times -1, 3, 0 select the third; if every time is -1, the
            // method returns null.
            if ((l = transitions[i].getTime()) != -1) {
                if (l < 0)
                    throw new InternalError();
                if (l < steps) {
                    steps = l;
                    next = i;
                } else if (l == steps && steps != Long.MAX_VALUE)
                    throw new InternalError();
            }
        }
        return (next < 0) ? null : transitions[next];
    }

    public void addTransition(Transition t, StateDef nextstate) {
        int pos = 0;
        if (transitions == null) {
            transitions = new Transition[8];
            targets = new StateDef[8];
            transitions[0] = t;
            targets[0] = nextstate;
        } else {
            // A filled last slot means all eight slots are used, so another link throws
            // InternalError.
            if (transitions[transitions.length - 1] != null)
                throw new InternalError();
            for (pos = 0; pos < transitions.length; pos++) {
                if (transitions[pos] == null) {
                    break;
                } else if (transitions[pos].equals(t) &&
                        targets[pos].equals(nextstate))
                    throw new IllegalArgumentException("Multiple state links");
            }
        }
        // The duplicate check runs before the target records the incoming link, so a rejected pair
        // leaves nothing behind on the target.
        nextstate.addRefTransition(t, this);
        transitions[pos] = t;
        targets[pos] = nextstate;
    }

    private final void addRefTransition(Transition t, StateDef oldstate) {
        if (reftransitions == null) {
            reftransitions = new Transition[8];
            sources = new StateDef[8];
            reftransitions[0] = t;
            sources[0] = oldstate;
        } else {
            if (reftransitions[reftransitions.length - 1] != null)
                throw new InternalError();
            int i;
            for (i = 0; i < reftransitions.length; i++) {
                if (reftransitions[i] == null)
                    break;
            }
            reftransitions[i] = t;
            sources[i] = oldstate;
        }
    }
}
