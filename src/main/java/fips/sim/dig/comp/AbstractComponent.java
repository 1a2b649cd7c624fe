/*
 * Models a circuit component with a fixed set of pins and the screen layout it is drawn with. Each
 * pin slot holds the connected Pin, the handle that Pin.addComponent returned for this component,
 * and the last value this component drove on it. Subclasses drive outputs through setPinValue,
 * which stores the value and passes it to the connected Pin. setPin and clone push that stored
 * value to a Pin as soon as they register with it. Layout state (size, scale, offset, orientation)
 * feeds getSize, which caches the rotated size until setSize or setGUIParameters clears it.
 */
package fips.sim.dig.comp;

import fips.sim.dig.base.Component;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigInteger;
import java.util.logging.Logger;

public abstract class AbstractComponent implements Component {
    String name;
    private Pin[] pins;
    private int[] pinnums;
    private int[] pinoutvals;
    protected Dimension size;
    private Dimension rotsize;
    int scale;
    Point offset;
    int orientation;
    boolean needsupdate;

    protected Logger logger = Logger.getLogger("digsim.comp");

    /**
     * getComponentName runs here before the subclass constructor body, so it must not depend on
     * subclass fields. Every stored output starts at 3, so a pin attached before any setPinValue
     * receives 3.
     */
    public AbstractComponent(int pincnt) {
        name = getComponentName();
        pins = new Pin[pincnt];
        pinnums = new int[pincnt];
        pinoutvals = new int[pincnt];
        for(int i = 0 ; i < pincnt ; ++i)
            pinoutvals[i] = 3;
    }

    public abstract String getComponentName();

    public abstract String getDescription();

    public abstract String getPinDescription(int num);

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPinCount() {
        return pins.length;
    }

    public void setPin(int num, Pin p) {
        logger.fine(".setPin(num=" + num + ", pin=" + p + ") on " + name);
        if(num >= pins.length)
            throw new IllegalArgumentException();
        // The old Pin is told to drop this component's handle before the slot is replaced, so it
        // does not keep a value from a component no longer attached.
        if(pins[num] != null) {
            pins[num].removeComponent(pinnums[num]);
        }
        pins[num] = p;
        if(p != null) {
            // The new Pin gets this component's stored output at once, so the net sees it without
            // waiting for the next setPinValue.
            pinnums[num] = p.addComponent();
            p.setValue(pinoutvals[num], pinnums[num]);
        }
    }

    public Pin getPin(int num) {
        if(num >= pins.length)
            throw new IllegalArgumentException();
        return pins[num];
    }

    public abstract long getNextStep();

    public abstract void doStep(long cycles);

    public abstract void reset();

    public abstract void writeState(ObjectOutputStream oos) throws IOException;

    public abstract void readState(ObjectInputStream ois) throws IOException, ClassNotFoundException;

    protected void setSize(Dimension newsize) {
        size = newsize;
        rotsize = null;
    }

    /**
     * Odd orientations swap width and height, for example a 3x1 size at orientation 1 gives 1x3. A
     * clone is returned so callers cannot change the cached rotsize.
     */
    public Dimension getSize() {
        if(rotsize == null) {
            rotsize = new Dimension(size.width, size.height);
            if((orientation & 1) != 0) {
                rotsize.width = size.height;
                rotsize.height = size.width;
            }
        }
        return (Dimension)rotsize.clone();
    }

    public void setGUIParameters(Point offset, int scale, int rot) {
        logger.fine(".setGraphics(offset=" + offset + ", scale=" + scale + ", rot=" + rot + ").");
        this.offset = offset;
        this.scale = scale;
        orientation = rot;
        // The rotated size is rebuilt on the next getSize, since the orientation may have changed.
        rotsize = null;
        needsupdate = true;
    }

    public int getOrientation() {
        return orientation;
    }

    public boolean needsUpdate() {
        return needsupdate;
    }

    public abstract void repaint(Graphics g);

    public abstract void update(Graphics g);

    public abstract void doClick(int x, int y, int button);

    public abstract Point getPinPos(int num);

    public Object clone() {
        AbstractComponent ac = null;
        try {
            // super.clone copies only the array references, so the copy gets new arrays below.
            ac = (AbstractComponent)super.clone();
        } catch(CloneNotSupportedException cnse) {
            cnse.printStackTrace();
            throw new InternalError();
        }
        ac.name = name;
        ac.pins = new Pin[pins.length];
        ac.pinnums = new int[pins.length];
        ac.pinoutvals = pinoutvals.clone();
        for(int i = 0 ; i < pins.length ; ++i) {
            if(pins[i] == null)
                ac.pinnums[i] = -1;
            else {
                ac.pins[i] = pins[i];
                // The copy registers as a separate driver on each pin the original uses, with its
                // own handle; pins it has no connection on keep handle -1.
                ac.pinnums[i] = pins[i].addComponent();
                ac.pins[i].setValue(pinoutvals[i], ac.pinnums[i]);
            }
        }
        ac.size = (size == null ? null : (Dimension)size.clone());
        ac.rotsize = (rotsize == null ? null : (Dimension)rotsize.clone());
        ac.scale = scale;
        ac.offset = (offset == null ? null : (Point)offset.clone());
        ac.orientation = orientation;
        ac.needsupdate = true;
        return ac;

    }

    protected int[] rotatePoint(int x, int y) {
        int[] ret = new int[2];
        switch(orientation) {
            case 0:
                ret[0] = x;
                ret[1] = y;
                return ret;
            default:
                throw new InternalError();
        }
    }

    /**
     * Allowed only while no pin is connected. Stored outputs up to the smaller count are kept, and
     * new slots start at 0, not 3: growing from 1 to 2 pins leaves slot 1 at 0.
     */
    protected void setPinCount(int count) {
        if(pins != null) {
            for(int i = 0 ; i < pins.length ; ++i) {
                if(pins[i] != null)
                    throw new InternalError();
            }
        }
        pins = new Pin[count];
        pinnums = new int[count];
        int[] il = new int[count];
        System.arraycopy(pinoutvals, 0, il, 0, Math.min(count, pinoutvals.length));
        pinoutvals = il;
    }

    protected int getPinValue(int num) {
        // An unconnected pin reads as 3.
        if(pins[num] == null)
            return 3;
        else
            return pins[num].getValue();
    }

    protected void setPinValue(int val, int num) {
        // Unchanged values are not passed on, so the Pin is not updated for no change. A value set
        // while unconnected is still stored and reaches a Pin later through setPin.
        if(val == pinoutvals[num])
            return;
        pinoutvals[num] = val;
        if(pins[num] != null)
            pins[num].setValue(val, pinnums[num]);
    }

    /**
     * Values with 62 or more bits map to Long.MAX_VALUE; for example 2^62 has bitLength 63.
     * bitLength ignores the sign, so a large negative value such as -2^62 also maps to
     * Long.MAX_VALUE.
     */
    public static long getLong(BigInteger val) {
        if(val.bitLength() < 62)
            return val.longValue();
        else
            return Long.MAX_VALUE;
    }
}
