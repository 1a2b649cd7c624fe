/*
 * Checks the timer's two ways to run. One is a background run started with startTimer, which ends
 * on stopTimer or at a given time. The other is single doStep calls, which advance time and drive
 * the components connected through pins. Times are given in femtoseconds.
 */
package fips.sim.dig.base;

import static org.junit.Assert.*;

import fips.sim.dig.comp.Button;
import fips.sim.dig.comp.Inverter;
import fips.sim.dig.comp.Pin;

import java.math.BigInteger;

import org.junit.Test;

public class TimerTest {

    @Test
    public void startRunsUntilStoppedAndTellsItsListeners() throws Exception {
        Timer timer = new Timer();
        final int[] events = new int[3];
        timer.addTimerListener(new TimerListener() {
            public void timerStarted(BigInteger time) { events[0]++; }
            public void timerStopped(BigInteger time) { events[1]++; }
            public void timerStepComplete(BigInteger time) { events[2]++; }
        });
        timer.startTimer(null);
        assertTrue(timer.isRunning());
        // doStep is refused with IllegalThreadStateException while the background run is active.
        assertThrows("step while running", IllegalThreadStateException.class, () -> timer.doStep());
        Thread.sleep(100);
        timer.stopTimer();
        assertFalse(timer.isRunning());
        // the stopped event follows in the ending timer thread
        for (int i = 0; i < 100 && events[1] == 0; i++)
            Thread.sleep(10);
        assertEquals(1, events[0]);
        assertEquals(1, events[1]);
        assertTrue(events[2] > 0);
        assertTrue(timer.getTimerValue().signum() > 0);
    }

    @Test
    public void startStopsAtTheGivenEnd() throws Exception {
        Timer timer = new Timer();
        BigInteger end = BigInteger.valueOf(20000000000000L); // 20 ms
        timer.startTimer(end);
        while (timer.isRunning())
            Thread.sleep(5);
        // Only reaching the end is checked, not hitting it exactly.
        assertTrue(timer.getTimerValue().compareTo(end) >= 0);
    }

    @Test
    public void stepReachesOtherComponentsThroughPins() {
        Timer timer = new Timer();
        Pin in = new Pin(), out = new Pin();
        Button button = new Button();
        Inverter inverter = new Inverter();
        button.setPin(0, in);
        inverter.setPin(0, in);
        inverter.setPin(1, out);
        timer.addComponent(button);
        timer.addComponent(inverter);
        assertThrows("added twice", IllegalArgumentException.class, () -> timer.addComponent(button));

        // one step goes on until time has advanced, here through the inverter's propagation
        timer.doStep();
        // 1000000 fs is 1 ns.
        assertEquals(BigInteger.valueOf(1000000), timer.getTimerValue());
        assertEquals(Pin.HIGH, out.getValue());

        // the click reaches the pin at the next step, and the inverter follows in the run
        button.doClick(0, 0, 0);
        timer.doStep();
        // 2000000 fs is 2 ns of further simulated time after the step.
        runFor(timer, 2000000);
        assertEquals(Pin.HIGH, in.getValue());
        assertEquals(Pin.LOW, out.getValue());
    }

    /** Runs the real-time timer for at least fs femtoseconds of simulated time. */
    public static void runFor(Timer timer, long fs) {
        // The end is the current time plus fs, so this works from any starting time. The method
        // then spins with Thread.yield until the timer stops by itself.
        timer.startTimer(timer.getTimerValue().add(BigInteger.valueOf(fs)));
        while (timer.isRunning())
            Thread.yield();
    }
}
