package fips.sim.dig.comp.fsm;

import java.util.Hashtable;

/**
 *  Internal class to handle groups of state changes.
 *
 */
class StateGroup {

    String name;

    /**
     * Stays null until setInitialState assigns it.
     */
    StateDef current;

    Hashtable states;

    public StateGroup(String name) {
        this.name = name;
        this.states = new Hashtable();
        this.current = null;
    }

    public String toString() {
        return name;
    }

}
