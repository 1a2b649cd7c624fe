/*
 * Checks a finite state machine built from a named state group, named states and transitions whose
 * condition rows test input values. The test object is itself the target of a transition's action,
 * so the public counter entered shows how often that action ran. getNextStep must be asked before
 * doStep, and a step moves the machine only when a transition's condition holds.
 */
package fips.sim.dig.comp.fsm;

import static org.junit.Assert.*;

import org.junit.Test;

public class FSMachineTest {

    public int entered;

    /**
     * Public, because getMethod finds only public methods. It is reached through the ActionMethod
     * of the transition from off to on.
     */
    public void enter() {
        entered++;
    }

    @Test
    public void transitionFiresWhenItsConditionHolds() throws Exception {
        FSMachine fsm = new FSMachine(1, 1);
        fsm.createStateGroup("g");
        StateDef off = new StateDef(fsm, "off", "g");
        StateDef on = new StateDef(fsm, "on", "g");
        Transition t = new Transition(fsm);
        // The row opens with COND_ISIN on input 0. The test shows that the value 5 fires it and
        // the value 0 does not.
        t.conditions = new int[][] { { Transition.COND_ISIN, 0, 1, 5 } };
        t.changemethod = new ActionMethod(this, getClass().getMethod("enter"), new Object[0]);
        off.addTransition(t, on);
        Transition back = new Transition(fsm);
        back.conditions = new int[][] { { Transition.COND_ISIN, 0, 0 } };
        on.addTransition(back, off);
        fsm.setInitialState("off", "g");

        fsm.setValue(0, 0);
        assertEquals(Long.MAX_VALUE, fsm.getNextStep());
        fsm.doStep(10);
        assertEquals(0, entered);

        fsm.setValue(5, 0);
        assertEquals(0, fsm.getNextStep());
        fsm.doStep(0);
        assertEquals(1, entered);
        // in "on" only the way back is open, and it needs the value 0
        assertEquals(Long.MAX_VALUE, fsm.getNextStep());
        fsm.doStep(0);
    }

    @Test
    public void machineRefusesUnknownAndDuplicateNames() {
        FSMachine fsm = new FSMachine(1, 1);
        fsm.createStateGroup("g");
        new StateDef(fsm, "s", "g");
        assertThrows(IllegalArgumentException.class, () -> fsm.createStateGroup("g"));
        assertThrows(IllegalArgumentException.class, () -> new StateDef(fsm, "s", "g"));
        assertThrows(IllegalArgumentException.class, () -> fsm.setInitialState("none", "g"));
        assertThrows(IllegalArgumentException.class, () -> fsm.setInitialState("s", "nogroup"));
        // Even a machine with all its names set refuses a doStep that no getNextStep came before.
        assertThrows("doStep before getNextStep", InternalError.class, () -> fsm.doStep(0));
    }
}
