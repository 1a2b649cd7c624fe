/*
 * Models a single-input inverter whose output settles to the inverted input only after a
 * configurable propagation delay. Each input change is detected in getNextStep, which sets the
 * settling deadline nextstable and asks for an immediate step. doStep advances time, drives the
 * output to 2 until the deadline, then drives the inverted value once. Time, delay, deadline and
 * the last input state are the state that writeState, readState and clone carry. repaint draws a
 * triangle with an output bubble, scaled by a power of two.
 */
package fips.sim.dig.comp;

import fips.sim.dig.base.Parameter;
import fips.sim.dig.base.ParameterChangeListener;
import fips.sim.dig.base.TimeParameter;
import fips.sim.dig.util.GraphicsUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigInteger;
import java.util.logging.Logger;

/** Inverting buffer.
 * This module is a inverting buffer with configurable propagation.
 */
public class Inverter extends AbstractComponent implements ParameterChangeListener {

  /**
   * Indexed by the PARAM_ constants and kept parallel with paramdescr; getParameters throws
   * InternalError for any index that has no case.
   */
  private static final String[] paramnames = { "Propagation" };
  private static final String[] paramdescr = {
    "Time from input change to stable output\n"
  };
  
  private static final int PARAM_PROPAGATION = 0;

  /**
   * Used as the parameter default and as the initial stablewait.
   */
  private static final BigInteger default_propag = TimeParameter.TIME_NS;
  
  /**
   * Built lazily by getParameters; parameterChanged matches against it by identity.
   */
  private Parameter[] params;
  
  /** The current time.
   */
  BigInteger time;

  /** Propagation time from input change to stable output.
   */
  BigInteger stablewait;

  /** Time at which the output becomes stable.
   */
  BigInteger nextstable;
  
  /** The last state of the data input.
   * -2 means no state sampled yet.
   */
  int laststate;
  
  private Logger logger = Logger.getLogger("digsim.comp");
  
  /**
   * The 2 matches the two pins in getPinDescription; size is in grid units, which repaint shifts
   * by scale.
   */
  public Inverter () {
    super(2);
    time = BigInteger.ZERO;
    stablewait = default_propag;
    nextstable = stablewait;
    laststate = -2;
    size = new Dimension(2, 2);
  }
  

  public String getComponentName () { return "Inverter"; }
  public String getDescription () {
    return "Inverts a signal with configurable propagation.";
  }
  

  public String getPinDescription (int num) {
    switch (num) {
    case 0: return "Input pin";
    case 1: return "Output pin";
    default:
      throw new IllegalArgumentException("No description for pin " +
					 num + ", only " + getPinCount() +
					 " pins available.");
    }
  }


  // Parameter accessors
  
  public int getParameterCount () { return paramnames.length; }
  
  /**
   * Creates the parameters once and caches them, registering this inverter as listener so edits
   * reach parameterChanged.
   */
  public Parameter[] getParameters () {
    if (params == null) {
      params = new Parameter[paramnames.length];
      for (int i=0; i<paramnames.length; i++) {
	switch (i) {
	case PARAM_PROPAGATION:
	  params[i] = new TimeParameter(paramnames[i], paramdescr[i],
					default_propag, stablewait,
					BigInteger.ZERO, null);
	  params[i].addParameterChangeListener(this);
	  break;
	default:
	  throw new InternalError("Inval param " + i);
	}
      }
    }
    return params;
  }

  /**
   * params must already exist from getParameters; a parameter not in the array gives
   * IllegalArgumentException.
   */
  public void parameterChanged (Parameter param) {
    int pnum;
    for (pnum = 0; pnum < params.length; pnum++)
      if (param == params[pnum]) break;
    if (pnum == params.length)  throw new IllegalArgumentException();
    switch (pnum) {
    case PARAM_PROPAGATION:
      // The new delay only affects nextstable at the next input change, not a settling already in
      // progress.
      stablewait = (BigInteger) param.getValue();
      break;
    default:
      throw new InternalError();
    }
  }


  // Method calls
  
  public long getNextStep () {
    // The initial -2 never equals a reduced state, so the first call after construction or reset
    // always takes this branch.
    if (laststate != Pin.getReducedState(getPinValue(0))) {
      // Gates at once
      nextstable = time.add(stablewait);
      laststate = Pin.getReducedState(getPinValue(0));
      // Zero requests a step at the current time, so doStep can drive the output to 2 right away.
      return 0;
    } else if (laststate == -1) {
      // An input of reduced state -1 schedules nothing further.
      return Long.MAX_VALUE;
    } else if (nextstable.compareTo(time) <= 0) {
      // The deadline has been reached, so nothing remains to schedule until the input changes.
      return Long.MAX_VALUE;
    } else {
      // Example: time 100 and nextstable 130 return 30.
      return getLong(nextstable.subtract(time));
    }
  }

  
  /**
   * Example with stablewait 30 and an input change at time 100: doStep(0) gives 100 < 130, so the
   * output is 2; doStep(30) gives 130 == 130, so the inverted value is driven.
   */
  public void doStep (long cycles) {
    time = time.add(BigInteger.valueOf(cycles));
    int i = time.compareTo(nextstable);
    // Once past the deadline the output is left as it is, so it is written only once per settling.
    if (i > 0) {
      return;
    } else if ((i >= 0) && (laststate != -1)) {
      logger.finer("Setting output to " + (laststate ^ 1));
      // XOR with 1 maps reduced state 0 to 1 and 1 to 0.
      setPinValue(laststate ^ 1, 1);
    } else {
      setPinValue(2, 1);
    }
  }

  
  /**
   * nextstable is not cleared here; the -2 forces the next getNextStep to recompute it from the
   * new zero time.
   */
  public void reset () {
    time = BigInteger.ZERO;
    laststate = -2;
  }

  
  // State data accessors
  
  public void writeState (ObjectOutputStream oos) throws IOException {
    // readState reads in exactly this order.
    oos.writeObject(time);
    oos.writeObject(stablewait);
    oos.writeObject(nextstable);
    oos.writeInt(laststate);
  }

  public void readState (ObjectInputStream ois) throws IOException {
    try {
      time = (BigInteger) ois.readObject();
      stablewait = (BigInteger) ois.readObject();
      nextstable = (BigInteger) ois.readObject();
      laststate = ois.readInt();
      // Rebuilds the output from the restored fields using the same rule as doStep; a laststate of
      // -2 yields 2.
      if ((laststate >= 0) && (time.compareTo(nextstable) >= 0)) {
	setPinValue(laststate ^ 1, 1);
      } else {
	setPinValue(2, 1);
      }
    } catch (ClassNotFoundException cnfe) {
      cnfe.printStackTrace();
      // Wrapped so callers only need to handle IOException.
      throw new IOException(cnfe.toString());
    }
  }

  
  // GUI

  public void repaint (Graphics graphics) {
    graphics.setColor(Color.black); 
    Dimension rotsize = getSize();
    // Converts grid units to pixels; at scale 3 the 2x2 size becomes 16x16.
    rotsize.width <<= scale; rotsize.height <<= scale;
    graphics.fillRect(offset.x+1, offset.y+1,
		      rotsize.width-1, rotsize.height-1);
    graphics.setColor(Color.white); 
    // Below scale 3, half a unit is under 4 pixels, so only a circle is drawn.
    if (scale < 3) {
      // Too small for drawing the symbol
      graphics.drawArc(offset.x, offset.y, rotsize.width, rotsize.height,
		       0, 360);
    } else {
      // Draw triangle
      //   .
      //  .|.
      // |   .
      //  .|.
      //   .
      GraphicsUtil.drawLine(graphics, orientation, offset, rotsize,
			    0, (1 << scale), (1 << (scale-1)), (1 << scale));
      // At scale 3 (unit 8, half 4): input stub (0,8)-(4,8), back edge (4,4)-(4,12), and two
      // slanted edges meeting at (12,8).
      GraphicsUtil.drawLine(graphics, orientation, offset, rotsize,
			    (1 << (scale-1)), (1 << (scale-1)),
			    (1 << (scale-1)), (3 << (scale-1)));
      GraphicsUtil.drawLine(graphics, orientation, offset, rotsize,
			    (1 << (scale-1)), (1 << (scale-1)),
			    (3 << (scale-1)), (1 << scale));
      GraphicsUtil.drawLine(graphics, orientation, offset, rotsize,
			    (1 << (scale-1)), (3 << (scale-1)),
			    (3 << (scale-1)), (1 << scale));

      // Draw hat
      int hatsize = (1 << scale) / 3;
      // At scale 3, hatsize is 8/3 = 2: a bubble from x 12 to 14 followed by an output stub to x
      // 16.
      GraphicsUtil.drawArc(graphics, orientation, offset, rotsize,
			   (3 << (scale-1)), (1 << scale)-(hatsize/2),
			   hatsize, hatsize, 0, 360);
      GraphicsUtil.drawLine(graphics, orientation, offset, rotsize,
			    (3 << (scale-1))+hatsize, (1 << scale),
			    (2 << scale), (1 << scale));

    }
    // OK, done.
    needsupdate = false;
  }
  
  /**
   * Only clears the flag; drawing happens in repaint.
   */
  public void update (Graphics g) { needsupdate = false; }
  

  public void doClick (int x, int y, int button) {
    logger.fine(".doClick() on " + getName());
  }

  
  /**
   * Pin 0 sits at (0,1) and pin 1 at (2,1), on the left and right edges of the 2x2 box.
   */
  public Point getPinPos (int num) {
    logger.fine(".getPinPos(num=" + num + ").");
    if (num >= getPinCount())  throw new IllegalArgumentException();
    Point p = new Point();
    p.x = num << 1;
    p.y = 1;
    // Take orientation into account
    switch (orientation) {
    case 0: break;
    // Only orientation 0 has positions.
    default: throw new InternalError();
    }
    logger.finer("Pos of pin " + num + " is " + p.x + "x" + p.y);
    return p;
  }


  /**
   * Sharing the BigInteger values is enough because BigInteger is immutable.
   */
  public Object clone () {
    Inverter i = (Inverter) super.clone();
    i.time = time;
    i.stablewait = stablewait;
    i.nextstable = nextstable;
    i.laststate = laststate;
    return i;
  }
  
  
}
