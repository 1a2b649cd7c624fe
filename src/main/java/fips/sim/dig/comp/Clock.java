/*
 * Models a clock with two outputs that cycles through four phases: Low, Rise, High and Fall. Each
 * phase lasts its entry in waits. getNextStep reports the cycles left in the current phase, and
 * doStep counts them down and moves to the next phase. The Parameters built by getParameters
 * report changes to parameterChanged, which passes them to setParameter to update waits. A new
 * wait applies the next time its phase is entered; the current countdown is not changed.
 * writeState and readState save and restore the phase, its countdown and all four waits.
 */
package fips.sim.dig.comp;

import fips.sim.dig.base.Parameter;
import fips.sim.dig.base.ParameterChangeListener;
import fips.sim.dig.base.TimeParameter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigInteger;

public class Clock extends AbstractComponent implements ParameterChangeListener {
  /**
   * Pin 0 value per phase: 0 in Low, 1 in High and 2 in Rise and Fall.
   */
  final static int[] states = new int[]{ 0, 2, 1, 2 };
  /**
   * Pin 1 takes the opposite of pin 0 in Low and High, and the same 2 in Rise and Fall.
   */
  final static int[] istates = new int[]{ 1, 2, 0, 2 };
  int state;
  private final static long[] defwaits = new long[]{ 2000000000000000L, 500000000000000L, 2000000000000000L, 500000000000000L };
  /**
   * Each instance has its own copy, so setParameter never changes defwaits.
   */
  private long[] waits = defwaits.clone();
  long nextchg;
  Color[] colors;
  private final static String[] paramnames = new String[]{ "Low", "Rise", "High", "Fall" };
  Parameter[] params;

  public Clock() {
    super(2);
    colors = new Color[]{ Color.black, Color.red, Color.gray };
    state = 0;
    // The clock starts at the beginning of a full Low phase.
    nextchg = waits[state];
    setPinValue(states[state], 0);
    setPinValue(istates[state], 1);
    size = new Dimension(3, 3);
  }

  public String getComponentName() {
    return "Clock";
  }

  public String getDescription() {
    return "Clock element with variable frequency.";
  }

  public String getPinDescription(int num) {
    throw new InternalError();
  }

  public int getParameterCount() {
    return 4;
  }

  /**
   * Built only once. Each Parameter takes its default from defwaits and its current value from
   * waits, ranges from 0 to Long.MAX_VALUE, and reports changes back to this clock.
   */
  public Parameter[] getParameters() {
    if(params == null) {
      params = new Parameter[4];
      for(int i = 0 ; i < 4 ; ++i) {
        params[i] = new TimeParameter(paramnames[i], "", BigInteger.valueOf(defwaits[i]), BigInteger.valueOf(waits[i]), BigInteger.ZERO, BigInteger.valueOf(Long.MAX_VALUE));
        params[i].addParameterChangeListener(this);
      }
    }
    return params;

  }

  public void setParameter(int num, Object val) {
    System.err.println("TRACE\tfips.sim.dig.comp.Clock.setParameter(num=" + num + ", val=" + val + ").");
    if(!(val instanceof BigInteger))
      throw new IllegalArgumentException();
    BigInteger bval = (BigInteger)val;
    // A value of more than 63 bits would not fit in a long.
    if(bval.signum() < 0 || bval.bitLength() > 63)
      throw new IllegalArgumentException();
    waits[num] = bval.longValue();
  }

  public void parameterChanged(Parameter p) {
    // The changed Parameter is found by reference in params; its index is the phase whose wait it
    // sets.
    int num = 0;
    while(num < params.length && params[num] != p)
      ++num;
    if(num == params.length)
      throw new IllegalArgumentException();
    setParameter(num, p.getValue());
  }

  public long getNextStep() {
    return nextchg;
  }

  /**
   * cycles must not exceed nextchg. Phases whose wait is 0 are skipped, so the pins only ever show
   * a phase of nonzero length. With the default waits, doStep(500000000000000) in Low leaves
   * 1500000000000000. If all four waits are 0, the clock stays in its phase and asks for no step.
   */
  public void doStep(long cycles) {
    if(cycles > nextchg) {
      throw new IllegalArgumentException();
    }
    nextchg -= cycles;
    if(nextchg == 0) {
      int start = state;
      // At most one full cycle is walked: with Rise at 0, leaving Low goes straight to High.
      do {
        ++state;
        if(state == 4)
          state = 0;
        nextchg = waits[state];
      } while(nextchg == 0 && state != start);
      if(nextchg == 0)
        nextchg = Long.MAX_VALUE;
      setPinValue(states[state], 0);
      setPinValue(istates[state], 1);
      needsupdate = true;
    }
  }

  public void reset() {
    throw new InternalError();
  }

  /**
   * readState reads the phase, the time left in it and the four phase times in this order.
   */
  public void writeState(ObjectOutputStream oos) throws IOException {
    oos.writeInt(state);
    oos.writeLong(nextchg);
    for(int i = 0 ; i < 4 ; ++i)
      oos.writeLong(waits[i]);
  }

  public void readState(ObjectInputStream ois) throws IOException {
    state = ois.readInt();
    nextchg = ois.readLong();
    for(int i = 0 ; i < 4 ; ++i)
      waits[i] = ois.readLong();
    // The outputs of the restored phase are driven at once.
    setPinValue(states[state], 0);
    setPinValue(istates[state], 1);
    needsupdate = true;
  }

  public void repaint(Graphics g) {
    Dimension size = getSize();
    g.setColor(Color.black);
    g.fillRect(offset.x, offset.y, size.width << scale, size.height << scale);
    if(scale > 2) {
      g.setColor(Color.white);
      g.drawRect(offset.x + 2, offset.y + 2, (size.width << scale) - 5, (size.height << scale) - 5);
    }
    update(g);
  }

  public void update(Graphics g) {
    if(scale > 2) {
      g.setColor(colors[states[state]]);
      // At scale 3 each square is 8 pixels at y offset 8; the pin 0 square starts at x offset 2
      // and the pin 1 square at 14. Below scale 3 nothing is drawn, but the update request is
      // still cleared.
      g.fillRect(offset.x + (1 << (scale - 2)), offset.y + (1 << scale), 1 << scale, 1 << scale);
      g.setColor(colors[istates[state]]);
      g.fillRect(offset.x + (7 << (scale - 2)), offset.y + (1 << scale), 1 << scale, 1 << scale);
    }
    needsupdate = false;
  }

  public void doClick(int x, int y, int button) {
  }

  public Point getPinPos(int num) {
    if(num < 0 || num >= 2)
      throw new IllegalArgumentException();
    Point ret = new Point();
    // Only orientations 0 and 2 have pin positions.
    if((orientation & 1) != 0)
      throw new InternalError();
    // Orientation 0 puts pin 0 at (1,3) and pin 1 at (2,3); orientation 2 swaps the x values and
    // uses y 0.
    ret.x = 1 + (num ^ (orientation >> 1));
    ret.y = (orientation == 2 ? 0 : 3);
    return ret;
  }

  public Object clone() {
    // The copy starts with no pins connected, no params and no offset or scale, but keeps the
    // phase, countdown, waits and orientation.
    Clock clone = new Clock();
    clone.size = (Dimension)size.clone();
    clone.orientation = orientation;
    clone.name = name;
    clone.state = state;
    clone.setPinValue(states[state], 0);
    clone.setPinValue(istates[state], 1);
    clone.nextchg = nextchg;
    clone.waits = waits.clone();
    clone.colors = colors.clone();
    return clone;

  }

}
