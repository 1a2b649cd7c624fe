package fips.sim.dig.comp;

import fips.sim.dig.base.Parameter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * This is a very small led that has only the size of a point and does not even
 * have a legend.<p>
 * 
 * This is intended for decoders and displays.<p>
 */

public class SmallLed extends AbstractComponent {
	
	/* legal states: 0-6 */
	int state;
	/* next state (buffered) */
	int nextstate;
	
	Color border = new Color(0xC0C0C0);
	/** one color for every state in Pin.java */
	Color[] scolors = {	Color.black,
						Color.red,
						new Color(0xC0C000),
						new Color(0x808080),
						new Color(0x400000),
						new Color(0xC00000),
						new Color(0x34)		};
	
	public SmallLed() {
		super(1);
		this.setSize(new Dimension(1,1));
	}
	
	public String getComponentName(){
		return "SmallLed";
	}
	
	public String getDescription() {
		return "Minimum size LED";
	}
	
	public String getPinDescription(int num) {
		throw new InternalError();
	}
	
	public int getParameterCount() {
		return 0;
	}

	public Parameter[] getParameters() {
		return null;
	}
	
	// there are no parameters
	public void setParameter(int num, Object val) {
		throw new IllegalArgumentException("Invalid parameter number "+num);
	}
	
	public void setPin(int num, Pin p) {
		logger.fine(".setPin(num="+num+", pin) on "+getName());
		super.setPin(num, p);
		// invalidate
		if (state!=getPinValue(num)) {
			state=getPinValue(num);
			needsupdate=true;
		}
	}
	
	public long getNextStep() {
		// react instantly to Pin state changes, else not at all
		if (state!=getPinValue(0)) {
			// A changed pin requests a step now (0), and doStep then takes over nextstate.
			// Long.MAX_VALUE means no step is needed.
			nextstate=getPinValue(0);
			return 0;
		} else {
			return Long.MAX_VALUE;
		}
	}
	
	/** takes over the buffered state. */
	public void doStep(long cycles) {
		// outputs buffer by 1
		if (nextstate!=state) {
			state = nextstate;
			needsupdate = true;
		}
	}
	
	public void reset() {
		throw new InternalError();
	}
	
	public void writeState(ObjectOutputStream oos) throws IOException {
		// Only the low byte is written, which is enough for 0 to 6.
		oos.write(state);
	}
	
	public void readState(ObjectInputStream ois) throws IOException {
		// read() returns -1 at end of stream, which the range check rejects.
		state = ois.read();
		if ((state<0)||(state>6))
			throw new IllegalArgumentException();
		needsupdate = true;
	}
	
	public void repaint(Graphics g) {
		// if scale==0, not even a border fits
		// at scale==1 a border means drawing the same pixel twice, not what we want
		if (scale>1) {
			g.setColor(border);
			// At scale 2 this is a 4x4 frame around a 2x2 fill.
			g.drawRect(offset.x,offset.y,(1<<scale)-1,(1<<scale)-1);
		}
		update(g);
	}
	
	public void update(Graphics g) {
		// state indexes scolors, which follow the order of the Pin constants, so it must stay
		// within 0 to 6.
		g.setColor(scolors[state]);
		// leave the border free
		if (scale>1) {
			g.fillRect(offset.x+1,offset.y+1,(1<<scale)-2,(1<<scale)-2);
		} else if (scale==1) {
			g.fillRect(offset.x,offset.y,1<<scale,1<<scale);
		} else {
			// too small for a border
			g.fillRect(offset.x,offset.y,1<<scale,1<<scale);
		}
		
		needsupdate = false;
	}

	public void doClick(int x, int y, int button) {
		// this is not controlled by the user
		throw new InternalError();
	}
	
	// we have only one pin
	public Point getPinPos(int num) {
		// Orientations 0 to 3 put the pin at (0,0), (0,1), (1,1) and (1,0).
		return new Point(orientation>>1,(orientation==0)||(orientation==3) ? 0 : 1);
	}
	
	public Object clone() {
		// The copy starts with state 0, not this LED's state.
		SmallLed clone = new SmallLed();
		return clone;
	}
}
