package fips.sim.dig.comp;

import fips.sim.dig.base.Component;
import fips.sim.dig.base.Parameter;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigInteger;

/** LCD display component.
 * <p>The pin interface:
 * <ol>
 * <li><em>Data Bus</em>: Lines DB0-DB7.</li>
 * <li><em>Control Bus</em>: Lines E, R/W, RS.</li>
 * <li><em>Icon Signals</em>: Lines Contrast and Highlight.</li>
 * </ol>
 */
public class LCDDisplay2 implements Component {

  /** Name of the component.
   */
  String name;


  // *** Pin declarations ***
  
  /** DB0-7: Data bus.
   */
  public static final int
    PIN_DATA0 = 0,
    PIN_DATA7 = 7;

  /** Enable line.
   */
  public static final int PIN_ENABLE = 8;


  /** RW line. High == read.
   */
  public static final int PIN_RW = 9;

  /** RS line.
   * Instruction register if low, data register if high.
   */
  public static final int PIN_RS = 10;

  /** Contrast line.
   */
  public static final int PIN_CONTRAST = 11;

  /** Hilight line.
   */
  public static final int PIN_HILIGHT = 12;

  
  /** Pins of the object.
   * @see getPin()
   * @see getPinCount()
   * @see setPin()
   */
  Pin[] pins;

  /** Corresponding pin refs.
   */
  int[] pinnums;

  /** State of the pins.
   */
  int[] states;

  /** Next states.
   * -1 means no state change pending.
   */
  int[] nextstates;

  /** Requested hold state of the pins.
   */
  boolean[] nextholds;
  
  /** Pins in held state?
   */
  boolean[] holds;

  /** Hold state of a held pin.
   */
  int[] holdstates;

  /** Previous states of the pins.
   */
  int[] laststates;

  /** Time since the last significant change of each pin.
   */
  long[] lastchgs;
  
  /** Logic scaling factor.
   */
  int scalef;

  /** Display GUI object.
   */
  LCDDisplayGUI lcdgui;
  
  /** Current RAM address.
   */
  int ramaddr;

  /** Increase mode.
   * Whether the ramaddr is incremented on operation (true) or
   * decremented (false).
   */
  boolean incaddrmode;

  /** DDRAM mode.
   */
  boolean ddrammode;

  /** CGRAM mode.
   */
  boolean cgrammode;
  
  
  /** Type of last action.
   */
  int lastaction;

  /** Line numbers of some important control lines.
   */
  int rwline, rsline;


  /** Strict checking.
   */
  boolean strict;
  


  // Lots of pre-defined states

  /** @group State
   */
  static final int STATE_UNINIT    = 0;
  /** @group State
   */
  static final int STATE_RESET     = 0x100;
  /** @group State
   */
  static final int STATE_RESETWAIT = 0x101;
  /** @group State
   */
  static final int STATE_IDLE      = 0x110;
  /** @group State
   */
  static final int STATE_READRAM   = 0x200;
  /** @group State
   */
  static final int STATE_WRITERAM  = 0x210;

  
  /** @group State
   */
  static final int STATE_MASK =  0xFFF0;

  
  /** Current LCD state.
   * @group State.
   */
  int lcdstate;
  

  /** Control statemachine.
   * Handles the control pins (Contrast, Hilight).
   */
  LCDControler control;
  
  


  // Timing

  long nextstep;
  
  /** Current time.
   */
  BigInteger time;
  

  /** Time until state change (next state) because of the
   * normal advancing to the next state.
   * Negative means decision (like on falling edge).
   */
  long statelength;


  /** Spike supression time.
   */
  long spike = 1000000;
  
  
  /** Internal clock period.
   */
  long intclock = 4000000000l;
  /** Reset time.
   */
  long resettime = 10000000000000l;
  /** Reset after power up?
   */
  boolean normalreset;


  

  // Bus timing

  /** Cycle time.
   */
  long tcycmin = 500000000l;

  /** Start time of the current bus cycle.
   */
  BigInteger cycstart;

  /** Maximum time of falling/rising edge on E.
   */
  long enableedgemax = 20000000;

  long enableedgetime;
  
  /** Enable pulse width.
   */
  long tenablepw = 230000000;

  long enplength;

  /** Time from address lines valid to enable edge.
   */
  long taddrset = 40000000;

  /** Time from enable edge to address lines invalid.
   */
  long taddrhold = 10000000;

  /** Time from enable to data valid.
   */
  long tdataready = 160000000;

  /** Time from enable to data values invalid.
   */
  long tdatahold = 5000000;
 

  /** Constructor.
   */
  public LCDDisplay2 () {
    name = getComponentName();
    // Create pins
    pins = new Pin[getPinCount()];
    pinnums = new int[pins.length];
    states = new int[pins.length];
    nextstates = new int[pins.length];
    laststates = new int[pins.length];
    lastchgs = new long[pins.length];
    holds = new boolean[pins.length];
    nextholds = new boolean[pins.length];
    // Initialize pin states
    for (int i=0; i<states.length; i++) {
      // 3 and 2 both count as unknown in isPinUnknown. Starting at 3 makes any other first pin
      // value register as a change.
      states[i] = 3;
      laststates[i] = 2;
      lastchgs[i] = 0;
      nextholds[i] = holds[i] = false;
      nextstates[i] = -1;
    }

    // Create GUI
    lcdgui = new LCDDisplayGUI();
    lcdgui.setType(4, 1, LCDDisplayGUI.TYPE_SMALL2x16);

    normalreset = true;

    if (normalreset) {
      lcdstate = STATE_RESET;
    } else {
      lcdstate = STATE_UNINIT;
    }
    statelength = 0;
    time = BigInteger.ZERO;

    control = new LCDControler(lcdgui);

    incaddrmode = true;
    cgrammode = ddrammode = false;
    
    cycstart = time;
    lastaction = 0;
    
    nextstep = -1;
  }
  

  /** Get name of component.
   */
  public String getComponentName () { return "LCDDisplay"; }

  
  public String getDescription () { return "LCD Display"; }
  public String getPinDescription (int num) { throw new InternalError(); }
  public String getName () { return name; }
  public void setName (String name) { this.name = name; }
  public int getParameterCount () { throw new InternalError(); }
  public Parameter[] getParameters () { throw new InternalError(); }
  public void setParameter (int num, Object val) { throw new InternalError(); }
  public int getPinCount () { return 13; }
  
  /**
   * A negative num is not checked here and fails on the array access.
   */
  public void setPin (int num, Pin p) {
    if (num >= 13)  throw new IllegalArgumentException("Can't set pin " + num);
    // Remove old pin
    if (pins[num] != null) {
      // The component detaches from the old pin before attaching to the new one. The new pin is
      // then driven with 3, an unknown state.
      pins[num].removeComponent(pinnums[num]);
    }
    pins[num] = p;
    if (pins[num] != null) {
      pinnums[num] = pins[num].addComponent();
      pins[num].setValue(3, pinnums[num]);
    }
  }
  
  public Pin getPin (int num) {
    if (num >= 13)  throw new IllegalArgumentException();
    return pins[num];
  }

  public long getNextStep () {
    int i;
    // Default next step is at infinitity
    nextstep = Long.MAX_VALUE;


    // Update pin state information
    for (i=0; i<pins.length; i++) {
      // Every pin must be connected before stepping. Otherwise this dereferences null.
      int j = pins[i].getValue();
      if (j != states[i]) {
        // Reflect pin state change
        if (getReducedPinState(j) == getReducedPinState(states[i])) {
          // Insignificant, just indicate it by different pin states
          states[i] = j;
        } else {
          laststates[i] = states[i];
          states[i] = j;
          lastchgs[i] = 0;
        }
      }
      // A pin that went unknown less than spike ago forces a wake-up at the end of the spike
      // window. For example, spike 1000000 and lastchgs 400000 give a wake-up in 600000.
      if (isPinUnknown(states[i]) && (lastchgs[i] < spike)) {
        long l = spike - lastchgs[i];
        if (l < nextstep)  nextstep = l;
      }
    }


    // Pass updated pin info to control FSM
    control.setValues(states);
    for (i=0; i<holds.length; i++) {
      // Held pins may change only in signal strength, or briefly to unknown within the spike
      // window.
      if (!holds[i] || (states[i] == holdstates[i]))  continue;
      // Illegal state change
      if (getReducedPinState(states[i]) ==
          getReducedPinState(holdstates[i])) {
        // Only signal strength changed, just update, (not a real state change)
        holdstates[i] = states[i];
      } else if (isPinUnknown(states[i]) && (lastchgs[i] < spike)) {
        // Allow if unknown
      } else {
        println("Illegal state change for pin " + i + " from " +
                holdstates[i] + " to " + states[i]);
        // Override to get rid of warning
        holdstates[i] = states[i];
      }
    }


    /////////////////////////////
    // FSM starts here.
    
    long l = control.getNextStep();
    if (l < nextstep)  nextstep = l;


    switch (lcdstate) {

    // statelength 0 makes the next doStep apply the DB7 drive and advance with lcdstate++, from
    // 0x100 to 0x101 (RESETWAIT).
    case STATE_RESET:
      // Drive data line 7 high during reset
      nextstates[PIN_DATA7] = 1;
      statelength = 0;
      break;

    case STATE_RESETWAIT:
      // On first entry the wait is armed and DB7 is queued to go low. Queued values take effect
      // only when the wait expires, after which the state becomes IDLE.
      if (statelength == 0) {
        statelength = resettime;
        // Release data line 7
        nextstates[PIN_DATA7] = 0;
      }
      break;
      
    case STATE_IDLE:
      // Timing is recomputed when the previous wait expired or E has just changed, unless that
      // change was already taken at this time. A high E starts the bus cycle immediately, and an
      // unknown E gets a spike window to settle.
      if (statelength == 0 || (lastchgs[PIN_ENABLE] == 0 && !time.equals(cycstart))) {
        if (isPinUnknown(states[PIN_ENABLE])) {
          statelength = spike;
          cycstart = time;
        } else if (isPinHigh(states[PIN_ENABLE])) {
          statelength = 0;
          cycstart = time;
        } else {
          // Ok, wait for E to rise.
          statelength = Long.MAX_VALUE;
        }
      }
      System.err.println("ARM\tfips.sim.dig.comp.LCDDisplay2#491: leaving idle state in " +
                   statelength + "fs, current pin state " +
                   states[PIN_ENABLE] + ".");
      break;
      
    default:
      throw new InternalError("Invalid state 0x" +
                              Integer.toHexString(lcdstate));
    }
        
    // A negative statelength marks a decision point and is not scheduled as a time.
    if ((statelength >= 0) && (statelength < nextstep)) {
      nextstep = statelength;
    }

    // OK, return next event.
    return nextstep;
  }

  public void doStep (long cycles) {
    // Update cycle counter
    for (int i=0; i<lastchgs.length; i++) {
      lastchgs[i] += cycles;
      // The counter saturates at Long.MAX_VALUE instead of wrapping to negative.
      if (lastchgs[i] < 0)  lastchgs[i] = Long.MAX_VALUE;
    }
    if (cycles > 0) {
      time = time.add(BigInteger.valueOf(cycles));
    }

    // Control FSM
    control.doStep(cycles);
    
    if (statelength >= 0) {
      // The caller must never step past statelength or past the value returned by getNextStep.
      if (cycles > statelength) { throw new InternalError(); }
      statelength -= cycles;
    }

    // nextstep is -1 after a state change. A fresh getNextStep must run before the next doStep, or
    // this throws.
    if (nextstep < 0)  throw new InternalError();
    if (cycles > nextstep)  throw new InternalError();
    nextstep -= cycles;
    
    // Queued pin values and hold changes are applied only when the state timer reaches exactly 0.
    if (statelength == 0) {
      for (int i=0; i<nextstates.length; i++) {
	if (nextstates[i] != -1) {
	  pins[i].setValue(nextstates[i], pinnums[i]);
	  nextstates[i] = -1;
	}
      }
      for (int i=0; i<nextholds.length; i++) {
        if (holds[i] != nextholds[i]) {
          if (holds[i]) {
            System.err.println("ARM\tfips.sim.dig.comp.LCDDisplay2#553: sample/hold on pin " + i
                               + " deactivated.");
            holds[i] = false;
          } else {
            holds[i] = true;
            System.err.println("ARM\tfips.sim.dig.comp.LCDDisplay2#558: sample/hold on pin " + i
                               + " activated.");
            holdstates[i] = states[i];
            // An unknown level cannot be held, so 0 is stored instead.
            if (isPinUnknown(states[i])) {
              System.err.println("ERROR\tSampled unknown value on pin "
                                 + i + ", assuming 0");
              holdstates[i] = 0;
            }
          }
        }
      }
      nextstep = -1;

      // State group
      switch (lcdstate) {
      case STATE_RESETWAIT:
	System.err.println("ARM\tfips.sim.dig.comp.LCDDisplay2#572: reset complete");
	lcdstate = STATE_IDLE;
	break;

      case STATE_IDLE:
	// The bus cycle is not modelled yet, so the device stays idle until E changes again.
	statelength = Long.MAX_VALUE;
	break;

      // Advancing relies on the numeric order of the state constants, for example 0x100 to 0x101.
      default:
	System.err.println("ARM\tfips.sim.dig.comp.LCDDisplay2#576: no special state handling needed, going to next state");
	// Goto next state
	lcdstate++;
      }
    }
    
  }

  /**
   * reset, state saving, GUI placement, pin positions and clone all throw InternalError.
   */
  public void reset () { throw new InternalError(); }
  public void writeState (ObjectOutputStream oos) throws IOException { throw new InternalError(); }
  public void readState (ObjectInputStream ois) throws IOException { throw new InternalError(); }
  public Dimension getSize () {
    return lcdgui.getSize();
  }
  public void setGUIParameters (Point offs, int scale, int rot) { throw new InternalError(); }
  public int getOrientation () { throw new InternalError(); }
  public void repaint (Graphics g) {}
  public void update (Graphics g) {}
  public boolean needsUpdate () { return true; }
  public void doClick (int x, int y, int button) {}
  public Point getPinPos (int num) { throw new InternalError(); }
  public Object clone () { throw new InternalError(); }
  

  // Helpers

  void println (String text) {
    System.err.println(name + ": " + text);
  }
  
  boolean isPinHigh (int state) {
    return (state == 1) || (state == 5);
  }
  
  boolean isPinLow (int state) {
    return (state == 0) || (state == 4);
  }

  /**
   * 3 is the value setPin drives on attachment, and it also counts as unknown.
   */
  boolean isPinUnknown (int state) {
    return (state == 2) || (state == 6)
    || (state == 3);
  }


  /** Convert a given line state to -1, 0 or 1.
   * The result matches the state of a line independent of its drive ability.
   * @param state State of a line.
   * @return -1 (unknown), 0 (low), 1 (high).
   */
  int getReducedPinState (int state) {
    // Only 1 and 5 are high and only 0 and 4 are low. Every other value, including 3, reduces to
    // -1.
    switch (state) {
    case 1:
    case 5:
      return 1;

    case 0:
    case 4:
      return 0;
      
    default:
      // Unknown
      return -1;
    }
  }
  
  
}
