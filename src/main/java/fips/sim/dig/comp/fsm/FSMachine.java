package fips.sim.dig.comp.fsm;

import java.util.Vector;

/**
 *  This is the base class for a finite state machine as a specific
 *  simulation component. It keeps track of the state of a finite
 *  number of registers and is capable of handling different transitions
 *  to new states within several state groups.
 *
 */
public class FSMachine {

    /**
     * Values read by conditions. They change only outside a getNextStep/doStep pair, or when
     * getNextStep copies in the pending values.
     */
    protected int[] statevars;

    /**
     * Pending values written by setValue and taken over by the next getNextStep.
     */
    protected int[] newvars;

    long[] timers;

    long[] newtimers;

    Vector groups;

    boolean holdvars;

    /**
     * Constructs this FSM instance.
     *
     * @param vars
     *            number of all state variables that can be influenced by this
     *            machine.
     * @param timers
     *            number of all independent timers.
     */
    public FSMachine(int vars, int timers) {
        this.statevars = new int[vars];
        this.newvars = new int[vars];
        this.timers = new long[timers];
        this.newtimers = new long[timers];
        this.groups = new Vector();

        // Pending values start at 2. The first getNextStep therefore sets every variable not yet
        // given a value by setValue to 2.
        for (int i = 0; i < vars; i++)
            this.newvars[i] = 2;

        holdvars = false;
    }

    public void createStateGroup(String name) {
        System.err.println("TRACE\tfips.sim.dig.comp.fsm.FSMachine.createStateGroup(" + name + ").");
        for (int i = 0; i < groups.size(); i++) {
            String existing = ((StateGroup) groups.elementAt(i)).name;
            // Null-tolerant name comparison, so two groups named null are also rejected as
            // duplicates.
            if (name == null ? existing == null : name.equals(existing))
                throw new IllegalArgumentException(
                        "FSMachine allready contains stategroup with name " + name);
        }
        groups.addElement(new StateGroup(name));
    }

    /**
     * Adds a StateDef instance as a state to a stategroup within this
     * finite state machine.
     */
    public void addState(StateDef s, String group) {
        StateGroup g = getGroup(group);
        if (g.states.get(s.getName()) != null)
            throw new IllegalArgumentException(
                    "Can't register two states with name " + s.getName());
        g.states.put(s.getName(), s);
    }

    /**
     * This must be called after creation of this instance to set the
     * initial state of the given group.
     */
    public void setInitialState(String name, String group) {
        StateGroup g = getGroup(group);
        g.current = (StateDef) g.states.get(name);
        if (g.current == null) {
            throw new IllegalArgumentException("No state " + name +
                    " in group " + group);
        }
    }

    public StateDef getStateForName(String name, String group) {
        StateGroup g = getGroup(group);
        return (StateDef) g.states.get(name);
    }

    /**
     * Sets a value for the variable at position pos; while a state
     * change is in progress, only the pending value is changed until
     * the next call of getNextStep().
     */
    public synchronized void setValue(int val, int pos) {
        // While holdvars is set (from getNextStep until doStep), conditions keep seeing the
        // snapshot. Only the pending value changes.
        if (!holdvars)
            statevars[pos] = val;
        newvars[pos] = val;
    }

    /**
     * Returns the smallest number of steps until the next transition in
     * any state group in this machine. Takes over the pending variables
     * and timers and holds the variables until doStep() is called.
     */
    public synchronized long getNextStep() {
        holdvars = true;
        // Pending variables and timers must be copied before transition times are computed, so
        // every group sees the same values.
        System.arraycopy(newvars, 0, statevars, 0, statevars.length);
        System.arraycopy(newtimers, 0, timers, 0, timers.length);
        // Long.MAX_VALUE is returned when no group has a transition whose conditions hold.
        long l = Long.MAX_VALUE;
        for (int i = 0; i < groups.size(); i++) {
            // Each group needs an initial state from setInitialState, and that state needs at
            // least one added transition. Otherwise this call fails on a null reference.
            Transition t = ((StateGroup) groups.elementAt(i)).current.
                    getNextTransition();
            if (t != null) {
                long m;
                if ((m = t.getTime()) < l)
                    l = m;
                System.err.println("ARM\tfips.sim.dig.comp.fsm.FSMachine#125: max step for group " + i + " is " + m);
            }
        }
        return l;
    }

    /**
     * Does the given number of steps; must be preceded by a call of
     * getNextStep().
     */
    public synchronized void doStep(long cycles) {
        System.err.println("TRACE\tfips.sim.dig.comp.fsm.FSMachine.doStep(" + cycles + ").");
        // doStep without a preceding getNextStep throws here instead of running on stale values.
        if (!holdvars)
            throw new InternalError("Synchronization error");
        for (int i = 0; i < groups.size(); i++) {
            StateGroup g = (StateGroup) groups.elementAt(i);
            // The group's current state may be replaced during this call through doTransition.
            g.current.doSteps(cycles);
        }
        holdvars = false;
    }

    private StateGroup getGroup(String group) {
        for (int i = 0; i < groups.size(); i++) {
            StateGroup g;
            if ((g = (StateGroup) groups.elementAt(i)).name.equals(group))
                return g;
        }
        // Unknown group names are rejected rather than creating a group.
        throw new IllegalArgumentException("No stategroup named " +
                group);
    }

    /**
     * Runs the change actions with zero cycles, then the change method, then switches the group of
     * newstate. Action results go to the pending timers and only take effect at the next
     * getNextStep.
     */
    public void doTransition(Transition t, StateDef newstate) {
        StateGroup g = getGroup(newstate.getGroup());
        if (t.changeactions != null) {
            for (int i = 0; i < t.changeactions.length; i++)
                t.changeactions[i].performAction(this, 0);
        }
        if (t.changemethod != null)
            t.changemethod.invoke();
        g.current = newstate;
        System.err.println("TRACE\tfips.sim.dig.comp.fsm.FSMachine#181: entered state " + newstate.getName() + "(" +
                newstate.getGroup() + ").");
    }

}
