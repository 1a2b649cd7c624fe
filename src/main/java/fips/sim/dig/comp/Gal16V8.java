/*
 * Simulates a 20-pin programmable AND/OR array whose behaviour comes entirely from a 275-byte fuse
 * map, which is edited through a single byte-array parameter. getNextStep samples the 18 simulated
 * pins, records which ones changed, then runs doArray. doArray builds 32 array lines, evaluates 64
 * product terms and groups of eight products into eight outputs, and leaves the pending pin values
 * in nextvalues and the delay before they apply in nextchange. doStep counts that delay down,
 * drives the pending values when it reaches zero, and ages the per-pin and per-register change
 * counters. After doStep drives outputs it sets nextchange to -1, so getNextStep must run before
 * the next doStep or that call throws.
 */
package fips.sim.dig.comp;

import fips.sim.dig.base.ByteArrayParameter;
import fips.sim.dig.base.Parameter;
import fips.sim.dig.base.ParameterChangeListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.logging.Logger;

/**
 * GAL16V8 component simulator.
 */
public class Gal16V8
  extends AbstractComponent
  implements ParameterChangeListener
{
    /**
     * Index 0 is PARAM_FUSEDATA; parameterChanged maps an edited parameter back to its index by
     * matching against these names.
     */
    private static final String[] paramnames = { "Fusedata" };
    private static final String[] paramdescr = { "Internal fuse map of the gal component\nThe bit 0 is the lsb of the first byte so 3FC2 is 11111100 01000011\n Fuses 0-2047 (byte 0..255) and array\n     2048-2055 (byte 256) xorfuses\n    2056-2119 (byte 101h..108h) signature\n    2120-2127 (byte 109h) ac0 fuses\n     2128-2191 (byte 10Ah..111h) ptd fuses\n    2192 (112.0h)  syn fuse\n   2193 (112.1h) ac0 fuse\n\nGet a gal16v8 datasheet to see what these fuses are for.\n" };
    private static final int PARAM_FUSEDATA = 0;
    /**
     * Pin layout used throughout: pin 0 is the clock, pins 1-8 are inputs, pins 9-16 are the eight
     * macrocell outputs, and pin 17 is the output-enable input, 18 pins in all.
     */
    private static final int CLK_PIN = 0;
    private static final int IN0_PIN = 1;
    private static final int IO0_PIN = 9;
    private static final int OE_PIN = 17;
    private static final int[] SIMPLEMODE_INPUTMAP = { 1, 0, 2, 9, 3, 10, 4, 11, 5, 14, 6, 15, 7, 16, 8, 17 };
    /**
     * Fuse indices are bit positions in fusedata as read by getBit; each range is given by its
     * inclusive first and last index, and the code addresses entries as first index plus offset.
     */
    private static final int FIRST_AND_FUSE = 0;
    private static final int LAST_AND_FUSE = 2047;
    private static final int XOR0_FUSE = 2048;
    private static final int XOR7_FUSE = 2055;
    private static final int SIGNATURE0_FUSE = 2056;
    private static final int SIGNATURE63_FUSE = 2119;
    private static final int AC1_0_FUSE = 2120;
    private static final int AC1_7_FUSE = 2127;
    private static final int PTD0_FUSE = 2128;
    private static final int PTD63_FUSE = 2191;
    private static final int SYN_FUSE = 2192;
    private static final int AC0_FUSE = 2193;
    /**
     * 275 bytes hold 2200 bits; the highest fuse read, AC0 at 2193, sits in byte 274 (2193 >> 3),
     * bit 1.
     */
    private static final int FUSE_BYTES = 275;
    /**
     * Delays in the same units as the cycles passed to doStep; doArray compares them with the ages
     * in lastinputchanges and lastregchanges to decide whether a signal has settled.
     */
    private long COMBINATORIAL_PROPAG = 15000000L;
    private long REGISTERED_MINSETUP = 12000000L;
    private long REGISTERED_MINHOLDTIME = 0L;
    private long REGISTERED_MINCLOCK = 10000000L;
    private long MINDCLOCK = 24000000L;
    private long REGISTERED_CLOCK2OUT = 12000000L;
    private long REGISTERED_FEEDBACK = 8000000L;
    private long CLOCK2COMBINATOUT = 25000000L;
    private long OECHANGE = 15000000L;
    /**
     * Value this component last drove on each pin; doArray compares nextvalues against it to
     * decide whether a change is pending.
     */
    int[] pinoutvalues;
    /**
     * Last reduced state sampled from each pin; the constructor sets -1 so that the first
     * getNextStep treats every pin as changed.
     */
    int[] pinvalues;
    /**
     * Cycles since each pin's sampled state last changed, reset to 0 on a change and grown by
     * doStep, saturating at Long.MAX_VALUE.
     */
    long[] lastinputchanges;
    /**
     * Per-macrocell register state, with lastregchanges holding the age of each register in the
     * same way as lastinputchanges.
     */
    int[] regvalues;
    long[] lastregchanges;
    int lastclkval;
    long lastclkchange;
    /**
     * Cycles until nextvalues are driven: 0 means apply at once, Long.MAX_VALUE means nothing is
     * pending, -1 means the last pending change has just been applied.
     */
    long nextchange;
    int[] nextvalues;
    /**
     * Register values computed by doArray; -1 means no update for that register.
     */
    int[] nextregvalues;
    byte[] fusedata;
    Color border = new Color(0xC0C0C0);
    Parameter[] params;
    String[] pinnames;

    public String getComponentName() {
        return "Gal16V8";
    }

    public String getDescription() {
        return "Standard gate array logic with 8 macrocells.";
    }

    public String getPinDescription(final int num) {
        throw new InternalError();
    }

    public int getParameterCount() {
        return paramnames.length;
    }

    /**
     * Built once and cached; the component registers itself as listener so that edits to the fuse
     * map come back through parameterChanged.
     */
    public Parameter[] getParameters() {
        if (this.params == null) {
            this.params = new Parameter[paramnames.length];
            for (int i = 0; i < paramnames.length; ++i) {
                switch (i) {
                    case PARAM_FUSEDATA: {
                        this.params[i] = new ByteArrayParameter(paramnames[i], paramdescr[i], new byte[FUSE_BYTES], this.fusedata, FUSE_BYTES, FUSE_BYTES);
                        this.params[i].addParameterChangeListener(this);
                        break;
                    }
                    default: {
                        throw new InternalError("Inval param " + i);
                    }
                }
            }
        }
        return this.params;
    }

    /**
     * Rejects any array whose length is not 275, keeps the given array itself as the fuse map,
     * then replaces the parameter object so it wraps that array and re-registers as its listener;
     * doArray reads the new fuses from its next run.
     */
    public void setParameter(final int num, final Object val) {
    	System.err.println("TRACE\tfips.sim.dig.comp.Gal16V8.setParameter(num=" + num + ", val=" + val + ").");
        switch (num) {
            case PARAM_FUSEDATA: {
                final byte[] buf = (byte[])val;
                if (buf.length != FUSE_BYTES) {
                    throw new IllegalArgumentException();
                }
                this.fusedata = buf;
                this.params[num] = new ByteArrayParameter(paramnames[num], paramdescr[num], new byte[FUSE_BYTES], this.fusedata, FUSE_BYTES, FUSE_BYTES);
                this.params[num].addParameterChangeListener(this);
                return;
            }
            default: {
                throw new InternalError();
            }
        }
    }

    /**
     * Matched by name, because setParameter replaces params[num] while an open editor may still
     * hold the replaced parameter.
     */
    public void parameterChanged(final Parameter p) {
        // With a single parameter name, a match always means index PARAM_FUSEDATA; an unknown name
        // falls through to the exception.
        for (int i = 0; i < paramnames.length; ++i) {
            if (paramnames[i].equals(p.getName())) {
                this.setParameter(i, p.getValue());
                return;
            }
        }
        throw new IllegalArgumentException();
    }

    public void setPin(final int num, final Pin p) {
        super.setPin(num, p);
        // A newly attached pin is driven with this component's last output, and if its reduced
        // state differs from the last sample its age restarts at 0 so the next getNextStep handles
        // it as a fresh change.
        this.setPinValue(this.pinoutvalues[num], num);
        final int i = Pin.getReducedState(this.getPinValue(num));
        if (this.pinvalues[num] != i) {
            this.lastinputchanges[num] = 0L;
        }
    }

    /**
     * Samples all 18 pins, stores changed states with a zero age, and recomputes the array so the
     * returned delay reflects current inputs.
     */
    public long getNextStep() {
        boolean changed = true;
        for (int i = 0; i < 18; ++i) {
            final int val = Pin.getReducedState(this.getPinValue(i));
            if (val != this.pinvalues[i]) {
                changed = true;
                this.pinvalues[i] = val;
                // the new value settles only after the propagation time
                this.lastinputchanges[i] = 0L;
            }
        }
        if (changed) {
            this.doArray();
        }
        return this.nextchange;
    }

    /**
     * Precondition: cycles must not exceed nextchange, or the subtraction goes negative and this
     * throws.
     */
    public void doStep(final long cycles) {
        this.logger.finer(".doStep(" + cycles + ").");
        this.nextchange -= cycles;
        if (this.nextchange < 0L) {
            throw new InternalError();
        }
        if (this.nextchange == 0L) {
            // Only pins whose pending value differs are driven, and pinoutvalues is updated to
            // match so that doArray sees them as settled.
            for (int i = 0; i < 18; ++i) {
                if (this.nextvalues[i] != this.pinoutvalues[i]) {
                    this.setPinValue(this.nextvalues[i], i);
                    this.pinoutvalues[i] = this.nextvalues[i];
                }
            }
            this.nextchange = -1L;
        }
        for (int i = 0; i < 18; ++i) {
            // Adding cycles to an age near Long.MAX_VALUE wraps to a negative value; clamping
            // keeps a long-idle signal counted as settled.
            this.lastinputchanges[i] += cycles;
            if (this.lastinputchanges[i] < 0L) {
                this.lastinputchanges[i] = Long.MAX_VALUE;
            }
        }
        for (int i = 0; i < 8; ++i) {
            this.lastregchanges[i] += cycles;
            if (this.lastregchanges[i] < 0L) {
                this.lastregchanges[i] = Long.MAX_VALUE;
            }
        }
    }

    public void reset() {
        throw new InternalError();
    }

    /**
     * Fields are written in a fixed order that readState must read back in exactly the same order
     * and types.
     */
    public void writeState(final ObjectOutputStream oos) throws IOException {
        oos.writeObject(this.pinoutvalues);
        oos.writeObject(this.pinvalues);
        oos.writeObject(this.lastinputchanges);
        oos.writeObject(this.regvalues);
        oos.writeObject(this.lastregchanges);
        oos.writeLong(this.nextchange);
        oos.writeObject(this.nextvalues);
        oos.writeObject(this.nextregvalues);
        oos.writeObject(this.fusedata);
    }

    public void readState(final ObjectInputStream ois) throws IOException, ClassNotFoundException {
        this.pinoutvalues = (int[])ois.readObject();
        this.pinvalues = (int[])ois.readObject();
        this.lastinputchanges = (long[])ois.readObject();
        this.regvalues = (int[])ois.readObject();
        this.lastregchanges = (long[])ois.readObject();
        this.nextchange = ois.readLong();
        this.nextvalues = (int[])ois.readObject();
        this.nextregvalues = (int[])ois.readObject();
        this.fusedata = (byte[])ois.readObject();
    }

    /**
     * Fills the body in black and outlines it in white; one grid unit is 1 << scale pixels, and
     * only orientations with bit 0 clear are drawn.
     */
    public void repaint(final Graphics graphics) {
        final Dimension size = this.getSize();
        graphics.setColor(Color.black);
        graphics.fillRect(this.offset.x, this.offset.y, size.width << this.scale, size.height << this.scale);
        graphics.setColor(Color.white);
        if ((this.orientation & 0x1) == 0x0) {
            if (this.scale < 3) {
                graphics.drawRect(this.offset.x + 1, this.offset.y + 1, (size.width << this.scale) - 2, (size.height << this.scale) - 2);
            }
            else {
                // At scale 3 and above the outline runs from 0.5 to 5.5 units across, leaving half
                // a unit on each side for the pin stubs.
                graphics.drawRect(this.offset.x + (1 << this.scale - 1), this.offset.y, size.width - 1 << this.scale, size.height << this.scale);
                for (int i = 0; i < 10; ++i) {
                    // Stub i starts at (16*i + 5) eighths of a unit and is 3/4 unit tall, so it is
                    // centred on row 2*i + 1, the row getPinPos gives left pin i; right stubs
                    // start at (2*width - 1) half units, 5.5 units for width 6.
                    graphics.drawRect(this.offset.x, this.offset.y + (i * 16 + 5 << this.scale - 3), 1 << this.scale - 1, 3 << this.scale - 2);
                    graphics.drawRect(this.offset.x + (size.width * 2 - 1 << this.scale - 1), this.offset.y + (i * 16 + 5 << this.scale - 3), 1 << this.scale - 1, 3 << this.scale - 2);
                }
            }
            this.needsupdate = false;
            return;
        }
        throw new InternalError();
    }

    public void update(final Graphics g) {
        // Clears the flag only; the drawing itself is done by repaint.
        this.needsupdate = false;
    }

    public void doClick(final int x, final int y, final int button) {
        System.err.println("ERROR\tfips.sim.dig.comp.Gal16V8.doClick() not yet implemented");
    }

    /**
     * In orientation 0, pins 0-8 sit on the left edge at rows 1, 3, ... 17, and pins 9-17 on the
     * right edge (x = 6) at rows 3, 5, ... 19, so pin 9 is at (6, 3) and pin 17 at (6, 19).
     */
    public Point getPinPos(final int num) {
        if (num < 0 || num >= 18) {
            throw new IllegalArgumentException();
        }
        final Point ret = new Point();
        switch (this.orientation) {
            case 0: {
                if (num < IO0_PIN) {
                    ret.x = 0;
                    ret.y = (num << 1) + 1;
                    break;
                }
                ret.x = 6;
                ret.y = (num - IO0_PIN << 1) + 3;
                break;
            }
            default: {
                throw new InternalError();
            }
        }
        return ret;
    }

    @Override
    public Object clone() {
    	// Only the fuse map is copied; pin, register and timing state start fresh from the
    	// constructor.
    	final Gal16V8 gal = new Gal16V8();
        gal.fusedata = this.fusedata.clone();
        return gal;
    }

    /**
     * Sets up 18 pins on a 6 by 20 grid and drives every pin with state 3. It then runs doArray
     * once; with the all-zero initial map both mode fuses are clear, so every pending value is 3,
     * no pin differs, and nextchange stays Long.MAX_VALUE.
     */
    public Gal16V8() {
        super(18);
        this.logger = Logger.getLogger("digsim.comp.Gal16V8");
        this.size = new Dimension(6, 20);
        this.fusedata = new byte[FUSE_BYTES];
        this.pinvalues = new int[18];
        this.lastinputchanges = new long[18];
        this.pinoutvalues = new int[18];
        this.nextvalues = new int[18];
        for (int i = 0; i < 18; ++i) {
            this.pinoutvalues[i] = 3;
            this.setPinValue(this.pinoutvalues[i], i);
            this.pinvalues[i] = -1;
        }
        this.regvalues = new int[8];
        this.nextregvalues = new int[8];
        this.lastregchanges = new long[8];
        for (int i = 0; i < 8; ++i) {
            this.regvalues[i] = 2;
            this.nextregvalues[i] = -1;
        }
        this.doArray();
    }

    /**
     * Mode comes from the SYN and AC0 fuses: both clear gives pin state 3 everywhere, SYN alone is
     * simple mode, AC0 alone is registered mode, and both set throws.
     */
    private long doArray() {
        this.logger.fine(".doArray()");
        final boolean syn = this.getBit(SYN_FUSE);
        final boolean ac0 = this.getBit(AC0_FUSE);
        // Starts at no pending change and is lowered to the shortest time until an unsettled
        // input, feedback or enable settles.
        this.nextchange = Long.MAX_VALUE;
        // Even lines carry a signal and odd lines its complement; when neither mode fuse is set
        // they all stay 0.
        final int[] arraylines = new int[32];
        if (syn || ac0) {
            if (syn && !ac0) {
                this.logger.finer("Calculating in simple_mode");
                for (int i = 0; i < 16; ++i) {
                    final int pos = Gal16V8.SIMPLEMODE_INPUTMAP[i];
                    // An input younger than COMBINATORIAL_PROPAG reads as -1; for example an age
                    // of 5,000,000 gives -1 and caps nextchange at 10,000,000.
                    if (this.lastinputchanges[pos] < this.COMBINATORIAL_PROPAG) {
                        arraylines[i << 1] = -1;
                        if (this.COMBINATORIAL_PROPAG - this.lastinputchanges[pos] < this.nextchange) {
                            this.nextchange = this.COMBINATORIAL_PROPAG - this.lastinputchanges[pos];
                        }
                    }
                    else {
                        arraylines[i << 1] = this.pinvalues[pos];
                    }
                }
            }
            else {
                // Reaching here means AC0 is set, so this throws only when SYN is set too.
                if (syn || !ac0) {
                    throw new InternalError("Mode with syn=" + syn + ", ac0=" + ac0 + " not impl.");
                }
                this.logger.finer("Running in registered mode");
                for (int i = 0; i < 8; ++i) {
                    if (this.lastinputchanges[IN0_PIN + i] < this.COMBINATORIAL_PROPAG) {
                        arraylines[i << 2] = -1;
                        if (this.COMBINATORIAL_PROPAG - this.lastinputchanges[IN0_PIN + i] < this.nextchange) {
                            this.nextchange = this.COMBINATORIAL_PROPAG - this.lastinputchanges[IN0_PIN + i];
                        }
                    }
                    else {
                        arraylines[i << 2] = this.pinvalues[IN0_PIN + i];
                    }
                }
                for (int i = 0; i < 8; ++i) {
                    // With AC1 fuse i set the line comes from I/O pin 9 + i; otherwise it carries
                    // register i inverted, which stays -1 for REGISTERED_FEEDBACK after a register
                    // change.
                    if (this.getBit(AC1_0_FUSE + i)) {
                        if (this.lastinputchanges[IO0_PIN + i] < this.COMBINATORIAL_PROPAG) {
                            arraylines[(i << 2) + 2] = -1;
                            if (this.COMBINATORIAL_PROPAG - this.lastinputchanges[IO0_PIN + i] < this.nextchange) {
                                this.nextchange = this.COMBINATORIAL_PROPAG - this.lastinputchanges[IO0_PIN + i];
                            }
                        }
                        else {
                            arraylines[(i << 2) + 2] = this.pinvalues[IO0_PIN + i];
                        }
                    }
                    else if (this.lastregchanges[i] < this.REGISTERED_FEEDBACK) {
                        arraylines[(i << 2) + 2] = -1;
                        if (this.REGISTERED_FEEDBACK - this.lastregchanges[i] < this.nextchange) {
                            this.nextchange = this.REGISTERED_FEEDBACK - this.lastregchanges[i];
                        }
                    }
                    else {
                        arraylines[(i << 2) + 2] = ((this.regvalues[i] == -1) ? -1 : (this.regvalues[i] ^ 0x1));
                    }
                }
            }
        }
        // Builds each odd line as the complement of the even line before it; -1 stays -1 so an
        // unsettled signal is unsettled in both polarities.
        for (int i = 0; i < 16; ++i) {
            arraylines[(i << 1) + 1] = ((arraylines[i << 1] == -1) ? -1 : (arraylines[i << 1] ^ 0x1));
        }
        this.logger.finer("Got arraylines, reduced nextchange to " + this.nextchange);
        final int[] products = new int[64];
        for (int i = 0; i < 64; ++i) {
            // A set PTD fuse enables product i; a cleared one forces it to 0 whatever its AND
            // fuses say.
            if (this.getBit(PTD0_FUSE + i)) {
                products[i] = 1;
                for (int j = 0; j < 32; ++j) {
                    // A cleared fuse connects array line j to this product, and the scan ends at
                    // the first connected line that is 0. An unsettled line (-1) makes the product
                    // -1 unless a 0 follows. A row with no cleared fuse stays 1. Row i covers fuses
                    // i*32 to i*32+31, so product 63 uses fuses 2016 to 2047.
                    if (!this.getBit(FIRST_AND_FUSE + (i << 5) + j)) {
                        if (arraylines[j] != 1) {
                            products[i] = arraylines[j];
                        }
                        if (products[i] == 0) {
                            break;
                        }
                    }
                }
                this.logger.finest("Product " + i + " is " + products[i]);
            }
            else {
                products[i] = 0;
                this.logger.finest("Term " + i + " is disabled");
            }
        }
        // Clears all pending values so that each mode branch below sets only the entries it
        // decides.
        for (int i = 0; i < 8; ++i) {
            this.nextregvalues[i] = -1;
        }
        for (int i = 0; i < 18; ++i) {
            this.nextvalues[i] = -1;
        }
        if (!syn && !ac0) {
            for (int i = 0; i < 18; ++i) {
                this.nextvalues[i] = 3;
            }
        }
        else if (syn && !ac0) {
            for (int i = 0; i < IO0_PIN; ++i) {
                this.nextvalues[i] = 3;
            }
            this.nextvalues[OE_PIN] = 3;
            for (int i = 0; i < 8; ++i) {
                // Output i is computed for i = 3 or 4 or when its AC1 fuse is clear, as the OR of
                // products 8i to 8i + 7. Starting from 0, a nonzero product overrides the running
                // value and a 1 stops the scan, so 1 wins over -1. For example output 1, pin 10,
                // uses products 8-15.
                if (i == 3 || i == 4 || !this.getBit(AC1_0_FUSE + i)) {
                    this.nextvalues[IO0_PIN + i] = 0;
                    for (int j = 0; j < 8; ++j) {
                        if (products[(i << 3) + j] != 0) {
                            this.nextvalues[IO0_PIN + i] = products[(i << 3) + j];
                            if (this.nextvalues[IO0_PIN + i] == 1) {
                                break;
                            }
                        }
                    }
                    // A cleared XOR fuse inverts the OR result, and any result still -1 is driven
                    // as state 2.
                    if (!this.getBit(XOR0_FUSE + i)) {
                        this.nextvalues[IO0_PIN + i] = ((this.nextvalues[IO0_PIN + i] == -1) ? -1 : (this.nextvalues[IO0_PIN + i] ^ 0x1));
                    }
                    this.nextvalues[IO0_PIN + i] = ((this.nextvalues[IO0_PIN + i] == -1) ? 2 : this.nextvalues[IO0_PIN + i]);
                }
                else {
                    this.nextvalues[IO0_PIN + i] = 3;
                }
            }
        }
        else {
            if (syn || !ac0) {
                throw new InternalError("Mode with syn=" + syn + ", ac0=" + ac0 + " not impl.");
            }
            for (int i = 0; i < IO0_PIN; ++i) {
                this.nextvalues[i] = 3;
            }
            this.nextvalues[OE_PIN] = 3;
            int doclock = 0;
            int oeenb = -1;
            // The enable input counts only after OECHANGE has passed since its last change; a
            // sample of 0 gives oeenb 1, and before settling oeenb stays -1 while nextchange is
            // capped at the time left.
            if (this.lastinputchanges[OE_PIN] >= this.OECHANGE) {
                oeenb = ((this.pinvalues[OE_PIN] == -1) ? -1 : (this.pinvalues[OE_PIN] ^ 0x1));
            }
            else {
                this.nextchange = Math.min(this.nextchange, this.OECHANGE - this.lastinputchanges[OE_PIN]);
            }
            for (int i = 0; i < 8; ++i) {
                int val = 0;
                // With AC1 fuse i clear, the first product of the group joins the OR; with it set,
                // that product is left out of the OR and instead gates the output below.
                if (!this.getBit(AC1_0_FUSE + i)) {
                    val = products[i << 3];
                }
                for (int prodcnt = 1; prodcnt < 8 && val != 1; ++prodcnt) {
                    if (products[(i << 3) + prodcnt] != 0) {
                        val = products[(i << 3) + prodcnt];
                    }
                }
                if (!this.getBit(XOR0_FUSE + i)) {
                    val = ((val == -1) ? -1 : (val ^ 0x1));
                }
                if (this.getBit(AC1_0_FUSE + i)) {
                    if (doclock != 0) {
                        this.nextregvalues[i] = -1;
                    }
                    // In the combinational path the gating product decides the pin: 1 drives val
                    // (state 2 if unsettled), 0 gives state 3, and -1 gives state 2.
                    switch (products[i << 3]) {
                        case 1: {
                            this.nextvalues[IO0_PIN + i] = ((val < 0) ? 2 : val);
                            break;
                        }
                        case 0: {
                            this.nextvalues[IO0_PIN + i] = 3;
                            break;
                        }
                        case -1: {
                            this.nextvalues[IO0_PIN + i] = 2;
                            break;
                        }
                        default: {
                            continue;
                        }
                    }
                }
                else {
                    // doclock 1 loads val as the next register value; -1 marks the register
                    // unknown if val differs from it.
                    switch (doclock) {
                        case 1: {
                            this.nextregvalues[i] = val;
                            break;
                        }
                        case -1: {
                            if (this.regvalues[i] != val) {
                                this.nextregvalues[i] = -1;
                            }
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    switch (oeenb) {
                        case 1: {
                            // While the register is younger than REGISTERED_CLOCK2OUT the pin
                            // shows state 2 and nextchange is capped at the remaining time; after
                            // that it shows the inverted register value.
                            if (this.lastregchanges[i] < this.REGISTERED_CLOCK2OUT) {
                                this.nextvalues[IO0_PIN + i] = 2;
                                this.nextchange = Math.min(this.nextchange, this.REGISTERED_CLOCK2OUT - this.lastregchanges[i]);
                            }
                            else {
                                this.nextvalues[IO0_PIN + i] = ((this.regvalues[i] == -1) ? 2 : (this.regvalues[i] ^ 0x1));
                            }
                            break;
                        }
                        case 0: {
                            this.nextvalues[IO0_PIN + i] = 3;
                            break;
                        }
                        case -1: {
                            this.nextvalues[IO0_PIN + i] = 2;
                            break;
                        }
                        default: {
                            continue;
                        }
                    }
                }
            }
        }
        // Any pending register update or any pin value that differs from what is driven sets
        // nextchange to 0, so the following doStep applies it at once and overrides the settle
        // times found above.
        for (int i = 0; i < 8; ++i) {
            if (this.nextregvalues[i] != -1 && this.nextregvalues[i] != this.regvalues[i]) {
                this.nextchange = 0L;
                break;
            }
        }
        for (int i = 0; i < 18; ++i) {
            if (this.nextvalues[i] != this.pinoutvalues[i]) {
                this.nextchange = 0L;
                break;
            }
        }
        this.logger.finer("Nextchange will be " + this.nextchange);
        return this.nextchange;
    }

    /**
     * Fuse pos is bit pos & 7 of byte pos >> 3, least significant bit first; for example fuse 2192
     * is byte 274, mask 1.
     */
    private boolean getBit(final int pos) {
        return (this.fusedata[pos >> 3] & 1 << (pos & 0x7)) != 0x0;
    }
}
