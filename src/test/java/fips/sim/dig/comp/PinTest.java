/*
 * Checks how a Pin combines the values of several drivers into one, how driver slots are handed
 * out, freed and reused, and how a value reduces to low, high or neither. Each driver gets a slot
 * from addComponent and sets its value through that slot, and getValue reports the combined
 * result.
 */
package fips.sim.dig.comp;

import static org.junit.Assert.*;

import org.junit.Test;

public class PinTest {

    /**
     * Makes a fresh pin with one slot per entry. An empty array leaves the pin undriven, which
     * must read HiZ.
     */
    private static int resolve(int[] drivers) {
        Pin p = new Pin();
        for (int i = 0; i < drivers.length; i++)
            p.setValue(drivers[i], p.addComponent());
        return p.getValue();
    }

    @Test
    public void severalDriversResolveToOneValue() {
        assertEquals(Pin.HiZ, resolve(new int[0]));
        assertEquals(Pin.HiZ, resolve(new int[] { Pin.HiZ, Pin.HiZ }));
        assertEquals(Pin.HIGH, resolve(new int[] { Pin.HIGH, Pin.HIGH, Pin.HiZ }));
        // strong beats weak, in either order
        assertEquals(Pin.LOW, resolve(new int[] { Pin.WEAKHIGH, Pin.LOW }));
        assertEquals(Pin.HIGH, resolve(new int[] { Pin.HIGH, Pin.WEAKLOW }));
        // disagreement
        assertEquals(Pin.UNKNOWN, resolve(new int[] { Pin.LOW, Pin.HIGH }));
        assertEquals(Pin.UNKNOWN, resolve(new int[] { Pin.UNKNOWN, Pin.WEAKHIGH }));
        // Two weak drivers that disagree give the weak unknown. A strong UNKNOWN in the mix, as in
        // the case before, gives the strong one.
        assertEquals(Pin.WEAKUNKN, resolve(new int[] { Pin.WEAKLOW, Pin.WEAKHIGH }));
    }

    @Test
    public void removedDriverNoLongerCountsAndItsSlotIsReused() {
        Pin p = new Pin();
        int a = p.addComponent();
        int b = p.addComponent();
        p.setValue(Pin.LOW, a);
        p.setValue(Pin.HIGH, b);
        assertEquals(Pin.UNKNOWN, p.getValue());
        p.removeComponent(b);
        assertEquals(Pin.LOW, p.getValue());
        assertEquals(1, p.getComponentCount());
        // A slot can't be removed twice, and the freed slot number is the next one addComponent
        // returns.
        assertThrows(IllegalArgumentException.class, () -> p.removeComponent(b));
        assertEquals(b, p.addComponent());
        assertThrows(IllegalArgumentException.class, () -> p.setValue(7, a));
    }

    @Test
    public void reducedStateKeepsOnlyLowAndHigh() {
        assertEquals(0, Pin.getReducedState(Pin.WEAKLOW));
        assertEquals(1, Pin.getReducedState(Pin.WEAKHIGH));
        assertEquals(-1, Pin.getReducedState(Pin.HiZ));
        assertEquals(-1, Pin.getReducedState(Pin.UNKNOWN));
    }
}
