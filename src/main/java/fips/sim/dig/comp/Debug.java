package fips.sim.dig.comp;

import fips.sim.dig.base.BooleanParameter;
import fips.sim.dig.base.Parameter;
import fips.sim.dig.base.ParameterChangeListener;
import fips.sim.dig.base.SizeParameter;
import fips.sim.dig.base.StringParameter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.logging.Logger;

/**
 * Component writes a message on the output console if
 * there is a change condition on one of its input pins.
 * 
 * In clock mode debug messages are printed at every rising
 * edge of the first pin (interpreted as clock).
 */
public class Debug extends AbstractComponent
  implements ParameterChangeListener {

  /**
   * The three name and description arrays are indexed by the PARAM_ constants, so their order must
   * stay the same as those constants.
   */
  private static final String[] paramnames = {"Size", "Message", "Clockmode"};
  private static final String[] paramdescr = {
      "Size of the debug component",
      "Debug message, ${time [format]} for time, ${pin[a]-[b][format]}"
        + " for pindata. Valid format strings are b(binary) d(decimal) and "
        + "h(hex), if none decimal.\n"
        + "If the pinvalues should be printed in a fixed-length string, then "
        + "the number of digits has to follow the format char.\n"
        + "The time may contain a char for the lsd (f,p,n,u,m,s) and the number "
        + "of digits to print.",
      "If true, pin0 is clock and debug message is printed at rising edge"};
  private static final int PARAM_SIZE = 0;
  private static final int PARAM_MESSAGE = 1;
  private static final int PARAM_CLOCKMODE = 2;

  Parameter params[];

    /**
     * These codes go in the first entry of each int[] token built by splitMessage, and getNextStep
     * switches on that entry.
     */
    private static final int FORMAT_BINARY = 0;
    private static final int FORMAT_DECIMAL = 1;
    private static final int FORMAT_HEX = 2;

    private static final int FORMAT_TIME = 3;

    /**
     * Message send on STDOUT if change occurs on one input pin.
     */
    String debugmsg = "Values at ${time n6}: ${pin0,1,3-4d2}";

    /**
     * Split message.
     */
    Object[] splitmsg = null;

    /**
     * If true, pin[0] is taken as clock and messages are printed
     * at every rising edge.
     */
    boolean clockmode = false;

    /**
     * Last pin values.
     */
    int pinvalues[];

    /**
     * Keep time that has passed so far.
     */
    BigInteger time;


    private Logger logger;

    public Debug() {
      // The 2 is the pin count; the 2x1 size and the two-slot pinvalues below are sized to match
      // it.
      super(2);
      logger = Logger.getLogger("digsim.comp");
      time = BigInteger.ZERO;
      size = new Dimension(2,1);
      pinvalues = new int[2];
    }
  
    public String getComponentName() { return "Debug"; }
  
    public String getDescription() {
        return("Component listens for changes on pins "+
            "and writes customized message if changecondition met.");
    }
  
    public String getPinDescription(int num) {
        if(num>=getPinCount()) {
            throw new IllegalArgumentException("Only "+getPinCount()+" pins available.");
        }
        if(clockmode && num==0) {
          return("Clock pin, action at rising edge");
        }
        return("Debug pin"+num);
    }

    /*
     * Parameter stuff ************************************************************
     */

    public int getParameterCount() {
        return(3);
    }

    /**
     * Parameters are built on first request and the listener is registered once here, so
     * parameterChanged can rely on params being set.
     */
    public Parameter[] getParameters() {
      if(params==null) {
        params = new Parameter[3];
        for(int i=0; i<params.length; i++) { switch (i) {
          case PARAM_SIZE:
            params[i] = new SizeParameter(paramnames[i], paramdescr[i],
                new Dimension(2,1), (Dimension)size.clone(),
                new Dimension(2,1),new Dimension(100,100), true, true, true);
            break;
          case PARAM_MESSAGE:
            params[i] = new StringParameter(paramnames[i], paramdescr[i],
                "", debugmsg, Integer.MAX_VALUE);
            break;
          case PARAM_CLOCKMODE:
            params[i] = new BooleanParameter(paramnames[i], paramdescr[i],
                false, clockmode);
            break;
          default:
            throw new InternalError();
        } }
        for(int i=0; i<params.length; i++) {
          params[i].addParameterChangeListener(this);
        }
      }
      return(params);
    }

    public void parameterChanged(Parameter p) {
      int i=0;
      // look for parameter this was called for.
      while(i<params.length && params[i]!=p) {
        i++;
      }
      // Only the Parameter objects created in getParameters are accepted; any other object is
      // rejected.
      if(i==params.length) {
        throw new IllegalArgumentException();
      }
      switch(i) {
      case PARAM_SIZE:
        logger.severe("not implemented");
        return;
      case PARAM_MESSAGE:
        debugmsg = (String)p.getValue();
        // Clearing the cached split forces the next output to parse the new message.
        splitmsg = null;
        return;
      case PARAM_CLOCKMODE:
        clockmode = ((Boolean)p.getValue()).booleanValue();
        return;
      default:
        throw new InternalError();
      }
    }

    /*
     * Runtime Stuff
     ******************************************************************************/

    private static final char[] STATE_CHARS = { '0', '1', 'u', 'z', '0', '1', 'z' };

    public long getNextStep() {
        boolean debug = false;

        // check for rising edge on pin 0 if in clockmode, else for altering in
        // pinvalues
        if (clockmode) {
            // Only the reduced state is compared, so a change that keeps the reduced state the
            // same is not an edge. A rising edge needs a change that ends in reduced state 1.
            if ((Pin.getReducedState(getPinValue(0)) != Pin.getReducedState(pinvalues[0]))
                    && (Pin.getReducedState(getPinValue(0)) == 1)) { // rising
                                                                     // edge,
                                                                     // debug.
                debug = true;
            }

            // save pin values
            for (int i = 0; i < getPinCount(); i++) {
                // All pins are saved after the check, so the next call compares against this
                // step's values.
                pinvalues[i] = getPinValue(i);
            }
        } else {
            // check for changed pins
            for (int i = 0; i < getPinCount(); i++) {
                int old = pinvalues[i];
                // The assignment stores the new value and compares it with the old one in one
                // step, so every pin is refreshed even after a change is found.
                if (old != (pinvalues[i] = getPinValue(i))) {
                    // pin value changed. debug this.
                    debug = true;
                }
            }
        }

        if (debug) {
            // something has happened...
            if (splitmsg == null) {
                // analyze message
                splitmsg = splitMessage(debugmsg);
            }
            // split done: substitute
            StringBuffer sbuf = new StringBuffer();
            for (int i = 0; i < splitmsg.length; i++) {
                if (splitmsg[i] instanceof String) {
                    // append string data
                    sbuf.append(splitmsg[i]);
                } else if (splitmsg[i] instanceof int[]) {
                    // read int array
                    int[] nums = (int[]) splitmsg[i];
                    String str = null;
                    switch (nums[0]) {
                    case FORMAT_BINARY: {
                        // print n-digit binary number
                        byte[] buf = new byte[(nums[1] >= 0 ? nums[1] : nums.length - 2)];
                        int j;
                        // The buffer fills from the right, so the last listed pin is the rightmost
                        // digit. If the width is smaller than the pin list, only the last width
                        // pins are printed.
                        for (j = 0; j < buf.length && (j + 2) < nums.length; j++) {
                            buf[buf.length - j - 1] = (byte) STATE_CHARS[pinvalues[nums[nums.length
                                    - j - 1]]];
                        }
                        // put spaces before the filled digits if buf was longer
                        // than specified pins
                        for (; j < buf.length; j++) {
                            buf[buf.length - j - 1] = ' ';
                        }
                        str = new String(buf);
                        sbuf.append(str);
                    }
                        break;
                    case FORMAT_TIME: {
                        // print time
                        BigInteger scaled = time;
                        // nums[1] is a power of ten to divide by. For example, time 1234567 with
                        // nums[1]=6 becomes 1, shown as "1ns".
                        if (nums[1] != 0) { // scale to shrink time (if lsd is
                            // != 0
                            scaled = scaled.divide(BigInteger.valueOf(10).pow(nums[1]));
                        }
                        // print unsigned(!) number of digits
                        if (nums[2] < 0) {
                            sbuf.append(scaled);
                        } else {
                            str = scaled.toString();
                            // With a digit count, longer values keep only their low digits and
                            // shorter ones get leading zeros. With 3 digits, "12345" becomes "345"
                            // and "7" becomes "007".
                            if (str.length() > nums[2]) {
                                str = str.substring(str.length() - nums[2], str.length());
                            } else {
                                for (int k = str.length(); k < nums[2]; k++) {
                                    sbuf.append('0');
                                }
                            }
                            sbuf.append(str);
                        }

                        // append unit
                        switch (nums[1]) {
                        // The suffix follows the divisor, with 0 meaning fs, so one cycle is
                        // labelled as one femtosecond.
                        case 0:
                            sbuf.append("fs");
                            break;
                        case 3:
                            sbuf.append("ps");
                            break;
                        case 6:
                            sbuf.append("ns");
                            break;
                        case 9:
                            sbuf.append("us");
                            break;
                        case 12:
                            sbuf.append("ms");
                            break;
                        case 15:
                            sbuf.append("s");
                            break;
                        default:
                            sbuf.append("xs");
                            logger.severe("Unsupported format " + nums[1]);
                            break;
                        }

                    }
                        break;
                    case FORMAT_DECIMAL: // fall through: decimal output is unsupported
                    default:
                        throw new IllegalArgumentException("Unsupported output format " + nums[0]);
                    // TODO implement FORMAT_HEX
                    }
                } else {
                    throw new InternalError("Unknown val " + splitmsg[i]);
                }
            }
            // print message
            System.out.println(sbuf.toString());

        }

        // This component never asks for a step of its own. It only reacts when it is called.
        return Long.MAX_VALUE;
    }

    public void doStep(long cycles) {
        // BigInteger keeps the cycle count from overflowing however long the run lasts.
        time = time.add(BigInteger.valueOf(cycles));
    }

    public void reset() {
        time = BigInteger.ZERO;
    }

    /**
     * readState reads the same fields in this exact order, so both methods must change together.
     */
    public void writeState(ObjectOutputStream oos) throws IOException {
      oos.writeInt(getPinCount());
      oos.writeObject(debugmsg);
      oos.writeBoolean(clockmode);
      oos.writeObject(pinvalues);
      oos.writeObject(time);
    }

    public void readState(ObjectInputStream ois) throws IOException {
      try {
        setPinCount(ois.readInt());
        debugmsg = (String)ois.readObject();
        // The message may differ from the one cached, so the split is rebuilt on the next output.
        splitmsg = null;
        clockmode = ois.readBoolean();
        pinvalues = (int[])ois.readObject();
        time = (BigInteger)ois.readObject();
      } catch (ClassNotFoundException cnfe) {
        cnfe.printStackTrace();
        throw new IOException("Can't read state: "+cnfe);
      }
    }

    /*
     * Paint stuff
     ***************************************************************************/
    public void repaint(Graphics g) {
        // paint Border
        g.setColor(Color.white);
        Dimension rotsize = getSize();
        // Shifting by scale turns grid units into pixels. A width of 2 with scale 3 draws 16
        // pixels.
        g.drawRect(offset.x + 1, offset.y + 1, (rotsize.width << scale) - 1,
                (rotsize.height << scale) - 1);
        needsupdate = false;
    }

    public void update(Graphics g) {
        needsupdate = false;
    }

  public void doClick(int x, int y, int button) {
  }

    public Point getPinPos(int num) {
        logger.finer(".getPinPos(num=" + num + ").");
        int pins = getPinCount();
        if (num >= pins) {
            throw new IllegalArgumentException();
        }

        Point p = new Point();
        // The first half of the pins sit on the top edge and the rest on the bottom edge, with x
        // counted from 1. With two pins, pin 0 is at (1,0) and pin 1 is at (1,height).
        if (num < (pins >> 1)) {
            p.x = num +1;
            p.y = 0;
        } else {
            p.x = (num - (pins >> 1)) + 1;
            p.y = size.height;
        }

        // rotated orientations are not supported
        if ((orientation & 1) != 0) {
            throw new InternalError();
        }
        logger.finest("Pos is " + p.x + "x" + p.y);
        return (p);
    }

    public Object clone() {
        Debug copy = (Debug)super.clone();
        // The message and mode are set on the copy again here, after super.clone. The last pin
        // values are the copy's own, so placed copies don't compare against each other's pins.
        copy.debugmsg = debugmsg;
        copy.clockmode = clockmode;
        copy.pinvalues = pinvalues.clone();
        return(copy);
    }

    /**
     * Helper to split message into literal Strings and int arrays
     * describing the substitutions; the first entry of each int array
     * is the output format.
     */
    private Object[] splitMessage(String msg) {
        ArrayList list = new ArrayList();
        int pos = 0;
        int end, close, nextopen;
        // Each pass either stores literal text up to the next "${" or one complete token, then
        // moves pos forward.
        while (pos < msg.length()) {
            String str;
            // find beginning token
            end = msg.indexOf("${", pos);
            if (end < 0) {
                // no token, save rest of string and break
                list.add(msg.substring(pos));
                break;
            } else if (end != pos) {
                // found token, but string to it is longer than pos:
                // append this substring and start search again at end
                list.add(msg.substring(pos, end));
                pos = end;
            } else { // end==pos: direct hit, start parsing
                // find } or next ${ ...
                close = msg.indexOf('}', (pos + 2));
                // An unclosed "${" and everything after it is printed as literal text.
                if (close < 0) {
                    // didn't find it! rest of message should be a String.
                    list.add(msg.substring(pos));
                    break;
                }
                nextopen = msg.indexOf("${", (pos + 2));
                // If another "${" comes before the "}", the text up to it stays literal and
                // parsing starts again at the inner "${".
                if ((nextopen > 0) && (nextopen < close)) {
                    // found "${" before first "}" ?!
                    // eat string before and
                    // continue loop.
                    list.add(msg.substring(pos, nextopen));
                    pos = nextopen;
                } else {
                    // analyze "${ ... }"

                    str = msg.substring(pos + 2, close);
                    System.err.println("ARM\tfips.sim.dig.comp.Debug#384: analyzing \""
                        +str+"\".");
                    // Time tokens become {FORMAT_TIME, divisor exponent, digit count or -1}.
                    // "${time}" gives {3,0,-1} and "${time n6}" gives {3,6,6}.
                    if (str.startsWith("time")) {
                        // time?
                        int[] info = new int[3];
                        info[0] = FORMAT_TIME;
                        if (str.trim().equals("time")) {
                            info[1] = 0;
                            info[2] = -1;
                        } else {
                            // without a digit count the whole time is printed
                            info[2] = -1;
                            // drop "time", rest is format spec
                            str = str.substring(4).trim();
                            boolean foundsc = false;
                            char c = str.charAt(0);
                            // The unit character may come first ("n6") or last ("6n"). A spec
                            // without a unit character keeps the divisor at 0.
                            if (Character.isDigit(c) || c == '-' || c == '+') {
                                // first char is ok,
                                // check last...
                                c = str.charAt(str.length() - 1);
                                if (Character.isDigit(c) || c == '-' || c == '+') {
                                    // everything is fine
                                } else {
                                    str = str.substring(0, str.length() - 1);
                                    foundsc = true;
                                }
                            } else {
                                // first char is the unit char: extract it
                                str = str.substring(1);
                                foundsc = true;
                            }
                            if (foundsc) {
                                switch (c) {
                                case 'f':
                                    info[1] = 0;
                                    break;
                                case 'p':
                                    info[1] = 3;
                                    break;
                                case 'n':
                                    info[1] = 6;
                                    break;
                                case 'u':
                                    info[1] = 9;
                                    break;
                                case 'm':
                                    info[1] = 12;
                                    break;
                                case 's':
                                    info[1] = 15;
                                    break;
                                default:
                                    // An unknown unit character makes the whole token print as
                                    // "syntax error".
                                    info = null;
                                    break;
                                }
                            }
                            // What is left after removing the unit must be an integer digit count,
                            // if anything is left at all.
                            if (info != null && str.trim().length() > 0) {
                                // catch exception, set info to null
                                try {
                                    info[2] = Integer.parseInt(str.trim());
                                } catch (NumberFormatException nfe) {
                                    info = null;
                                }
                            }
                        }
                        if (info == null) {
                            // couldn't decode, so return
                            // string
                            list.add("syntax error");
                        } else {
                            // ok, it's a timestamp.
                            list.add(info);
                        }
                    } else if (str.startsWith("pin")) {
                        // pin?
                        int[] pinlist = new int[256];
                        // Slot 0 holds the format (binary by default) and slot 1 the width (-1 for
                        // none), so pin indices start at slot 2.
                        pinlist[0] = FORMAT_BINARY; // default output format
                        pinlist[1] = -1;
                        int pinTotal = 2;
                        int strpos = 3; // scan position
                        int endChar;
                        // The grammar is pin indices separated by commas, then an optional format
                        // character b, d or h with an optional width. "pin0,1b4" gives {0,4,0,1}.
                        while (strpos < str.length()) {
                            char c = str.charAt(strpos);
                            if (c >= '0' && c <= '9') {
                                // is number: get all digits
                                endChar = strpos + 1;
                                while (endChar < str.length()
                                        && Character.isDigit(str.charAt(endChar))) {
                                    endChar++;
                                }
                                try {
                                    pinlist[pinTotal++] = Integer
                                            .parseInt(str.substring(strpos, endChar));
                                } catch (NumberFormatException nfe) {
                                    // abort with error, if parsing didn't work
                                    break;
                                }
                                if (pinlist[pinTotal - 1] >= getPinCount()) {
                                    // no such pin: abort with error
                                    break;
                                }
                                strpos = endChar;
                                if (strpos == str.length()) {
                                    continue;
                                }
                                c = str.charAt(strpos);
                                if (c == '-') {
                                    // ranges are not supported yet
                                    System.err.println("ERROR\tRange not yet");
                                    break;
                                } else if (c == ',') {
                                    // parse comma-separated list
                                    // check if "," is closed by another digit:
                                    if (strpos + 1 == str.length()
                                            || !Character.isDigit(str.charAt(strpos + 1))) {
                                        break;
                                    }
                                    strpos++;
                                }
                                continue;
                            } else if (c == 'd') {
                                // output in decimal
                                pinlist[0] = FORMAT_DECIMAL;
                            } else if (c == 'b') {
                                // output in binary
                                pinlist[0] = FORMAT_BINARY;
                            } else if (c == 'h') {
                                // output in hex
                                pinlist[0] = FORMAT_HEX;
                            } else {
                                break;
                            }
                            // this argument is parsed, so increment
                            // one character and check if
                            if (++strpos == str.length()) {
                                continue; // end of string, so
                                // parsing was fine.
                            }
                            // now, try parsing as num arg
                            try {
                                // A width is taken only as the rest of the token, so nothing may
                                // follow it.
                                pinlist[1] = Integer.parseInt(str.substring(strpos));
                                strpos = str.length();
                            } catch (NumberFormatException nfe) {
                                break;
                            }
                        }
                        // write result
                        if (strpos < str.length()) {
                            // error exit
                            list.add("syntax error");
                        } else {
                            // The result is trimmed to the parsed length, so nums.length - 2 is
                            // the number of pins in getNextStep.
                            int[] info = new int[pinTotal];
                            System.arraycopy(pinlist, 0, info, 0, pinTotal);
                            list.add(info);
                        }
                    } else {
                        System.err
                                .println("TRACE\tfips.sim.dig.comp.Debug#497: unparseable string "
                                        + str);
                        // A token that is neither time nor pin is printed unchanged, braces
                        // included.
                        list.add(msg.substring(pos, close + 1));
                    }
                    // Scanning resumes just after the closing "}".
                    pos = close + 1;
                }
            }
        }
        return (list.toArray());
    }

}
