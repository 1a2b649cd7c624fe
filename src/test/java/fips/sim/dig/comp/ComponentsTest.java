package fips.sim.dig.comp;

import static org.junit.Assert.*;

import fips.sim.dig.base.Component;
import fips.sim.dig.base.Parameter;
import fips.sim.dig.base.Timer;
import fips.sim.dig.base.TimerTest;
import fips.sim.dig.edit.configure.ByteArrayParameterEditor;
import fips.sim.dig.edit.configure.GenericStringParameterEditor;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.BigInteger;

import org.junit.Test;

public class ComponentsTest {

    static final long NS = 1000000L;
    static final long MS = 1000000000000L;
    static final long S = 1000 * MS;

    /** Steps c as the Timer steps it, for fs femtoseconds. */
    static void stepFor(Component c, long fs) {
        while (true) {
            long step = Math.min(c.getNextStep(), fs);
            c.doStep(step);
            fs -= step;
            if (fs == 0)
                return;
        }
    }

    /** A pin with one driver slot of the test's, driving val. */
    static int drive(Pin p, int val) {
        int slot = p.addComponent();
        p.setValue(val, slot);
        return slot;
    }

    /** Sets a parameter from its text as the configuration dialog's text field does. */
    static void edit(Parameter p, String text) {
        GenericStringParameterEditor ed = new GenericStringParameterEditor(p);
        ed.setValue(ed.parseString(text));
    }

    @Test
    public void buttonClickReachesItsPinAtTheNextStep() {
        Button b = new Button();
        Pin p = new Pin();
        b.setPin(0, p);
        assertEquals(Pin.LOW, p.getValue());
        b.doClick(0, 0, 0);
        assertTrue(b.needsUpdate());
        assertEquals(Pin.LOW, p.getValue());
        b.doStep(0);
        assertEquals(Pin.HIGH, p.getValue());
        // a copy drives the state it was copied in
        Button copy = (Button) b.clone();
        Pin q = new Pin();
        copy.setPin(0, q);
        assertEquals(Pin.HIGH, q.getValue());
        b.doClick(0, 0, 0);
        b.doStep(0);
        assertEquals(Pin.LOW, p.getValue());
    }

    @Test
    public void smallLedFollowsItsPin() {
        SmallLed led = new SmallLed();
        Pin p = new Pin();
        int slot = drive(p, Pin.HIGH);
        led.setPin(0, p);
        assertEquals(Pin.HIGH, led.state);
        p.setValue(Pin.WEAKLOW, slot);
        assertEquals(0, led.getNextStep());
        led.doStep(0);
        assertEquals(Pin.WEAKLOW, led.state);
        assertTrue(led.needsUpdate());
        assertEquals(Long.MAX_VALUE, led.getNextStep());
    }

    @Test
    public void clockCyclesThroughItsPhases() {
        Clock c = new Clock();
        Pin out = new Pin(), inv = new Pin();
        c.setPin(0, out);
        c.setPin(1, inv);
        int[][] phases = { { Pin.LOW, Pin.HIGH }, { Pin.UNKNOWN, Pin.UNKNOWN },
            { Pin.HIGH, Pin.LOW }, { Pin.UNKNOWN, Pin.UNKNOWN } };
        long[] waits = { 2 * S, S / 2, 2 * S, S / 2 };
        for (int i = 0; i < 5; i++) {
            assertEquals(phases[i % 4][0], out.getValue());
            assertEquals(phases[i % 4][1], inv.getValue());
            assertEquals(waits[i % 4], c.getNextStep());
            stepFor(c, waits[i % 4]);
        }
        // a phase of length zero is skipped: Low goes straight to High
        c.setParameter(1, java.math.BigInteger.ZERO);
        stepFor(c, c.getNextStep());
        assertEquals(Pin.HIGH, out.getValue());
        // a copy drives the phase it was copied in
        Clock copy = (Clock) c.clone();
        Pin o2 = new Pin(), i2 = new Pin();
        copy.setPin(0, o2);
        copy.setPin(1, i2);
        assertEquals(Pin.HIGH, o2.getValue());
        assertEquals(Pin.LOW, i2.getValue());
    }

    @Test(timeout = 10000)
    public void clockTakesTimesSetInItsParameters() {
        Clock c = new Clock();
        Pin out = new Pin();
        c.setPin(0, out);
        Parameter[] params = c.getParameters();
        edit(params[0], "1s");
        edit(params[2], "1s");
        // the running Low phase keeps its countdown
        assertEquals(2 * S, c.getNextStep());
        stepFor(c, 2 * S + S / 2);
        assertEquals(Pin.HIGH, out.getValue());
        assertEquals(S, c.getNextStep());
        stepFor(c, S + S / 2);
        assertEquals(Pin.LOW, out.getValue());
        assertEquals(S, c.getNextStep());
        // with all four times 0 the clock stands still
        for (int i = 0; i < 4; i++)
            edit(params[i], "0s");
        stepFor(c, S);
        assertEquals(Long.MAX_VALUE, c.getNextStep());
    }

    @Test
    public void inverterDrivesInvertedInputAfterItsPropagation() {
        Inverter inv = new Inverter();
        Pin in = new Pin(), out = new Pin();
        int slot = drive(in, Pin.LOW);
        inv.setPin(0, in);
        inv.setPin(1, out);
        edit(inv.getParameters()[0], "5ns");
        stepFor(inv, 4 * NS);
        assertEquals(Pin.UNKNOWN, out.getValue());
        stepFor(inv, NS);
        assertEquals(Pin.HIGH, out.getValue());
        in.setValue(Pin.WEAKHIGH, slot);
        stepFor(inv, NS);
        assertEquals(Pin.UNKNOWN, out.getValue());
        stepFor(inv, 4 * NS);
        assertEquals(Pin.LOW, out.getValue());
        // an input that is neither low nor high is not driven through
        in.setValue(Pin.HiZ, slot);
        stepFor(inv, 10 * NS);
        assertEquals(Pin.UNKNOWN, out.getValue());
    }

    /** Runs body with stdout captured and returns what it printed. */
    static String printed(Runnable body) {
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            body.run();
        } finally {
            System.setOut(old);
        }
        return buf.toString();
    }

    static Debug debug(String message, Pin p0, Pin p1) {
        Debug d = new Debug();
        d.getParameters()[1].setValue(message);
        d.setPin(0, p0);
        d.setPin(1, p1);
        return d;
    }

    @Test
    public void debugPrintsItsMessageWhenAPinChanges() {
        final Pin p0 = new Pin(), p1 = new Pin();
        final int s0 = drive(p0, Pin.LOW);
        drive(p1, Pin.HIGH);
        final Debug d = debug("t=${time n6} p=${pin0,1b} ${time} ${other} ${pin1b3} ${time p}", p0, p1);
        String out = printed(() -> {
            stepFor(d, 2500000);
            stepFor(d, 0);
            p0.setValue(Pin.HIGH, s0);
            stepFor(d, 0);
            // a reset starts the time at 0 again
            d.reset();
            p0.setValue(Pin.LOW, s0);
            stepFor(d, 0);
        });
        assertEquals("t=000000ns p=01 0fs ${other}   1 0ps\nt=000002ns p=11 2500000fs ${other}   1 2500ps\n"
            + "t=000000ns p=01 0fs ${other}   1 0ps\n", out);
    }

    @Test
    public void debugInClockModePrintsAtRisingEdgesOnly() {
        final Pin clk = new Pin(), data = new Pin();
        final int c = drive(clk, Pin.LOW);
        final int d = drive(data, Pin.LOW);
        final Debug dbg = debug("${pin1b}", clk, data);
        dbg.getParameters()[2].setValue(Boolean.TRUE);
        String out = printed(() -> {
            data.setValue(Pin.HIGH, d);
            stepFor(dbg, 0);
            clk.setValue(Pin.HIGH, c);
            stepFor(dbg, 0);
            clk.setValue(Pin.LOW, c);
            stepFor(dbg, 0);
            data.setValue(Pin.LOW, d);
            clk.setValue(Pin.WEAKHIGH, c);
            stepFor(dbg, 0);
        });
        assertEquals("1\n0\n", out);
    }

    @Test
    public void debugReportsSyntaxErrors() {
        final Pin p = new Pin();
        final Debug d = debug("${time x}|${pin0-1}|${pin2}|${time 3", p, new Pin());
        String out = printed(() -> {
            drive(p, Pin.HIGH);
            stepFor(d, 0);
        });
        assertEquals("syntax error|syntax error|syntax error|${time 3\n", out);
    }

    @Test
    public void debugCopiesCompareWithTheirOwnPins() {
        Debug proto = new Debug();
        final Debug a = (Debug) proto.clone(), b = (Debug) proto.clone();
        Pin high = new Pin(), weak = new Pin();
        drive(high, Pin.HIGH);
        drive(weak, Pin.WEAKLOW);
        a.setPin(0, high);
        a.setPin(1, high);
        b.setPin(0, weak);
        b.setPin(1, weak);
        String out = printed(() -> {
            for (int i = 0; i < 5; i++) {
                a.getNextStep();
                b.getNextStep();
                a.doStep(1);
                b.doStep(1);
            }
        });
        assertEquals(2, out.split("\n").length);
    }

    /** A simple-mode fuse map whose output pin 9 is pin 1 AND pin 2, inverted if asked. */
    static String andFuseMap(boolean inverted) {
        byte[] fuses = new byte[275];
        for (int i = 0; i < 256; i++)
            fuses[i] = (byte) 0xFF;       // no array line joins a product
        fuses[0] = (byte) 0xEE;           // product 0 joins line 0 (pin 1) and line 4 (pin 2)
        fuses[256] = (byte) (inverted ? 0x00 : 0x01); // XOR fuse of cell 0
        fuses[265] = (byte) 0xFE;         // AC1: cell 0 is an output
        fuses[266] = 0x01;                // PTD: only product 0 takes part
        fuses[274] = 0x01;                // SYN set, AC0 clear: simple mode
        return new fips.sim.dig.base.ByteArrayParameter("", "", null, null, -1, -1).toString(fuses);
    }

    @Test
    public void gal16v8DrivesOutputsFromItsFuseMap() {
        Gal16V8 gal = new Gal16V8();
        Pin[] pins = new Pin[18];
        for (int i = 0; i < 18; i++)
            gal.setPin(i, pins[i] = new Pin());
        int in1 = drive(pins[1], Pin.HIGH);
        int in2 = drive(pins[2], Pin.HIGH);

        ByteArrayParameterEditor ed = new ByteArrayParameterEditor(gal.getParameters()[0]);
        ed.setValue(ed.parseString(andFuseMap(false)));
        stepFor(gal, 20 * NS);
        assertEquals(Pin.HIGH, pins[9].getValue());
        pins[2].setValue(Pin.LOW, in2);
        // until the changed input has settled the output is unknown
        stepFor(gal, 10 * NS);
        assertEquals(Pin.UNKNOWN, pins[9].getValue());
        stepFor(gal, 10 * NS);
        assertEquals(Pin.LOW, pins[9].getValue());

        // a later edit, through the parameter now in place, reaches the component too
        ed = new ByteArrayParameterEditor(gal.getParameters()[0]);
        ed.setValue(ed.parseString(andFuseMap(true)));
        stepFor(gal, 20 * NS);
        assertEquals(Pin.HIGH, pins[9].getValue());
        pins[2].setValue(Pin.HIGH, in2);
        stepFor(gal, 20 * NS);
        assertEquals(Pin.LOW, pins[9].getValue());
        // an unsettled input keeps the product open even when a later one is 1
        pins[1].setValue(Pin.LOW, in1);
        stepFor(gal, 10 * NS);
        assertEquals(Pin.UNKNOWN, pins[9].getValue());
        stepFor(gal, 10 * NS);
        assertEquals(Pin.HIGH, pins[9].getValue());
        // pins of cells configured as inputs are not driven
        assertEquals(Pin.HiZ, pins[10].getValue());
    }

    /** An LCD model on 13 pins driven low by the test, under a Timer. */
    static Pin[] lcdPins(Component lcd, Timer timer, int[] slots) {
        Pin[] pins = new Pin[13];
        for (int i = 0; i < 13; i++) {
            pins[i] = new Pin();
            slots[i] = drive(pins[i], Pin.LOW);
            lcd.setPin(i, pins[i]);
        }
        timer.addComponent(lcd);
        return pins;
    }

    @Test(timeout = 20000)
    public void lcdDisplay2ResetsThenIdlesAndFollowsContrastAndHilight() {
        LCDDisplay2 lcd = new LCDDisplay2();
        Timer timer = new Timer();
        int[] slots = new int[13];
        Pin[] pins = lcdPins(lcd, timer, slots);
        assertEquals(LCDDisplay2.STATE_RESET, lcd.lcdstate);
        TimerTest.runFor(timer, 12 * MS);
        assertEquals(LCDDisplay2.STATE_IDLE, lcd.lcdstate);
        assertEquals(Pin.LOW, pins[7].getValue());
        // its controller shows contrast while the contrast pin is low, hilight while high
        assertTrue(lcd.lcdgui.getContrast());
        assertFalse(lcd.lcdgui.getHilight());
        pins[LCDDisplay2.PIN_CONTRAST].setValue(Pin.HIGH, slots[LCDDisplay2.PIN_CONTRAST]);
        pins[LCDDisplay2.PIN_HILIGHT].setValue(Pin.HIGH, slots[LCDDisplay2.PIN_HILIGHT]);
        TimerTest.runFor(timer, MS);
        assertFalse(lcd.lcdgui.getContrast());
        assertTrue(lcd.lcdgui.getHilight());
        // enable high or unknown: the bus cycle is not modelled and it stays idle
        pins[LCDDisplay2.PIN_ENABLE].setValue(Pin.HIGH, slots[LCDDisplay2.PIN_ENABLE]);
        TimerTest.runFor(timer, MS);
        pins[LCDDisplay2.PIN_ENABLE].setValue(Pin.UNKNOWN, slots[LCDDisplay2.PIN_ENABLE]);
        TimerTest.runFor(timer, MS);
        assertEquals(LCDDisplay2.STATE_IDLE, lcd.lcdstate);
        assertTrue(timer.getTimerValue().compareTo(BigInteger.valueOf(14 * MS)) >= 0);
    }

    @Test
    public void lcdDisplayResetsThenIdlesAndFollowsContrastAndHilight() {
        LCDDisplay lcd = new LCDDisplay();
        Timer timer = new Timer();
        int[] slots = new int[13];
        Pin[] pins = lcdPins(lcd, timer, slots);
        assertEquals(LCDDisplay.STATE_RESET, lcd.lcdstate & LCDDisplay.STATE_MASK);
        TimerTest.runFor(timer, 12 * MS);
        assertEquals(LCDDisplay.STATE_IDLE, lcd.lcdstate & LCDDisplay.STATE_MASK);
        assertFalse(lcd.lcdgui.getContrast());
        pins[LCDDisplay.PIN_CONTRAST].setValue(Pin.HIGH, slots[LCDDisplay.PIN_CONTRAST]);
        pins[LCDDisplay.PIN_HILIGHT].setValue(Pin.HIGH, slots[LCDDisplay.PIN_HILIGHT]);
        TimerTest.runFor(timer, MS);
        assertTrue(lcd.lcdgui.getContrast());
        assertTrue(lcd.lcdgui.getHilight());
        pins[LCDDisplay.PIN_CONTRAST].setValue(Pin.LOW, slots[LCDDisplay.PIN_CONTRAST]);
        TimerTest.runFor(timer, MS);
        assertFalse(lcd.lcdgui.getContrast());
        // a display shown at a scale too small for any dot takes contrast and hilight too
        LCDDisplayGUI small = new LCDDisplayGUI();
        small.setType(2, 1, LCDDisplayGUI.TYPE_SMALL2x16);
        small.setGraphics(new BufferedImage(56, 20, BufferedImage.TYPE_INT_RGB).getGraphics(), 2);
        small.setContrast(true);
        small.setHilight(true);
        assertTrue(small.getContrast() && small.getHilight());
    }

    static void set(Pin[] pins, int[] slots, int pin, int val) {
        pins[pin].setValue(val, slots[pin]);
    }

    @Test(timeout = 20000)
    public void lcdDisplayReadCyclesEndWhateverTheEnablePinDoes() {
        LCDDisplay lcd = new LCDDisplay();
        int[] slots = new int[13];
        Pin[] pins = lcdPins(lcd, new Timer(), slots);
        final int E = LCDDisplay.PIN_ENABLE, RS = LCDDisplay.PIN_RS;
        stepFor(lcd, 12 * MS);
        set(pins, slots, LCDDisplay.PIN_RW, Pin.HIGH);
        set(pins, slots, RS, Pin.HIGH);
        stepFor(lcd, 100 * NS);

        // enable falling before the data is ready ends the cycle and frees the bus
        set(pins, slots, E, Pin.HIGH);
        stepFor(lcd, 100 * NS);
        assertEquals(Pin.UNKNOWN, pins[0].getValue());
        set(pins, slots, E, Pin.LOW);
        stepFor(lcd, 0);
        assertEquals(Pin.LOW, pins[0].getValue());
        assertEquals(LCDDisplay.STATE_IDLE, lcd.lcdstate);
        stepFor(lcd, 1000 * NS);

        // an unknown enable is an edge that lasts till it is high or low; a pulse longer than the
        // cycle time goes idle at the end of the address hold, and the address moves on
        set(pins, slots, E, Pin.UNKNOWN);
        stepFor(lcd, 10 * NS);
        set(pins, slots, E, Pin.HIGH);
        stepFor(lcd, 600 * NS);
        set(pins, slots, E, Pin.UNKNOWN);
        stepFor(lcd, 10 * NS);
        set(pins, slots, E, Pin.LOW);
        stepFor(lcd, 20 * NS);
        assertEquals(LCDDisplay.STATE_IDLE, lcd.lcdstate);
        stepFor(lcd, 50000 * NS);
        assertEquals(1, lcd.ramaddr);

        // RS changing while enabled is warned of, and an unknown enable while the cycle time runs
        // out is waited through
        set(pins, slots, E, Pin.HIGH);
        stepFor(lcd, 200 * NS);
        set(pins, slots, RS, Pin.LOW);
        stepFor(lcd, 10 * NS);
        set(pins, slots, E, Pin.LOW);
        stepFor(lcd, 20 * NS);
        assertEquals(LCDDisplay.STATE_READRAM | LCDDisplay.STATE_FINISHCYCLE, lcd.lcdstate);
        set(pins, slots, E, Pin.UNKNOWN);
        stepFor(lcd, 1000 * NS);
        assertEquals(LCDDisplay.STATE_IDLE | LCDDisplay.STATE_ENLOWTOHIGH, lcd.lcdstate);
    }
}
