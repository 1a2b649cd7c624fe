package fips.sim.dig.base;

import fips.sim.dig.comp.Pin;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
  * This Interface must be implemented by all Components that
  * want to be added to the gui.
  */
public interface Component
extends Cloneable
{
	/** Gets a (short) name of the component that should be displayed
	  * in the gui. */
	String getComponentName();
	
	/** Gets a description of the functionality of the component, which
	  * should be displayed in the status line of the gui, if the 
	  * mouse-pointer is over this component or its name is displayed */
	String getDescription();
	
	/** Gets a Description String for the Pin with the number n. The
	  * string should be displayed, if the mouse is over the pin
	  * or should be used in a somewhat longer description. */
	String getPinDescription(int n);

	///////////////////////////////////////////////////////////////
	// Methods to configure the component (and get a reference
	// to displayable/alterable fields of the component)

	/** Sets the name for this component, that can be assigned
	  * by the user. This is in adition to getComponentName, which
	  * is static. */
	void setName(String name);
	/** gets the name, that is given to allow users to refer to
	  * the object.*/
	String getName();
	
	//////////////////////////////////////////////////////////////
	// Methods to access pins and parameters
	/** gets the number of Parameters that are supported. */ 
	int getParameterCount();
	/** gets the current parameters, that the user can tweak. */
	Parameter[] getParameters();	
	
	/** gets the number of pins of this component. */
	int getPinCount();
	
	/** Sets the Pin i to the Pin p */
	void setPin(int i, Pin p);

	/** Gets the Pin with the number i. This should be the same pin, that
	  * was set by setPin */
	Pin getPin(int i);
	
	//////////////////////////////////////////////////////////////
	// Methods for system control/emulation
	
	/** gets the distance of time to the next event-time from the call
	  * of the method in femtoseconds.
	  * <br>Only called, if every connected pin is valid. (no nulls)
	  */	
	long getNextStep();
	
	/** Actually do a step. The delta value is only a hint, the component
	  * can either do exactly the event it requested by getNextStep(), all events
	  * happened in the meantime (that should be shorter as delta) or more.
	  * <br>Only called, if every connected pin is valid. (no nulls)
	  * @param delta number of femtoseconds since the last doStep/reset.
	  */
	void doStep(long delta);
	
	/** Resets the component. All internal registers and such should return to
	  * power-on state.
	  * <br>Only called, if every connected pin is valid. (no nulls)
	  */
	void reset();
	
	/** this method saves the internal-state of the component in stream out
	  * this state should not include data of any parameter, as they are saved
	  * by the gui.
	  */
	void writeState(ObjectOutputStream out) throws IOException;

	/** this method should read the Data written by writeState. */	
	void readState(ObjectInputStream in) throws IOException, ClassNotFoundException;

	////////////////////////////////////////////////////////////////
	// Methods for manipulating the gui visual appearing of
	// the component.

	/** returns the size of the component in its default orientation. */
	Dimension getSize();
	/**
	 * Sets position, orientation and scale. repaint takes its drawing area from these values
	 * rather than from the Graphics object, and getPinPos reports pins in the screen coordinates
	 * they define.
	 */
	void setGUIParameters(Point p, int scale, int orientation);
	/**
	 * getSize always describes the default orientation, so callers must combine it with this value
	 * themselves.
	 */
	int getOrientation();

	////////////////////////////////////////////////////////////////
	// Methods for handling Display of components

	/** This method should return true, if the component should be 
	  * repainted during the next step. False should be returned, if the
	  * component did not alter its display. */
	boolean needsUpdate();
	
	/** Tells the component to repaint its whole area. The Component
	  * should not use Graphics-methods to get the size of its 
	  * area. setGUIParameters is reponsible for this.
	  */
	void repaint(Graphics g);
	
	/** Tells the component to repaint the area where the state have
	  * changed. */
	void update(Graphics g);
	/**
	 * Passes a mouse click at x,y with the given button to the component. If the click changes
	 * what is shown, needsUpdate should return true so the next update redraws it.
	 */
	void doClick(int x,int y, int button);

	/** Gets the position of the Pin with the number i in the current 
	  * screen cordinates. This must be consistent with the getSize() 
	  * method.*/
	Point getPinPos(int i);
	
	/**
	  * Should return a copy of the Component, where modification does
	  * not alter the original component;
	  */
	public Object clone();
}
