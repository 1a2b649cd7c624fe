/*
 * Models a one-pin toggle: a click flips a pending state and asks for a redraw, while the pin
 * keeps the old value until doStep copies the pending state to it. getNextStep never asks for a
 * step, so the pin changes only when some caller runs doStep. The drawing uses the pending state,
 * so the screen can show the new value before the pin does. Both states are saved together in one
 * byte.
 */
package fips.sim.dig.comp;

import fips.sim.dig.base.Parameter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.logging.Logger;

public class Button extends AbstractComponent {
  private Logger logger;
  /**
   * Value currently driven on pin 0.
   */
  private int state;
  /**
   * Value selected by clicks, waiting for doStep to reach the pin.
   */
  private int newstate;
  private Color border;
  private Color[] scolors;

  public Button() {
    super(1);
    logger = Logger.getLogger("digsim.comp");
    border = new Color(0xc0c0c0);
    newstate = 0;
    scolors = new Color[]{ Color.black, Color.red };
    state = 0;
    size = new Dimension(1, 1);
    // Drives 0 from the start, replacing the initial 3.
    setPinValue(state, 0);
  }

  public String getComponentName() {
    return "Button";
  }

  public String getDescription() {
    return "Small Button";
  }

  public String getPinDescription(int num) {
    if(num == 0)
      return "State";
    else
      throw new IllegalArgumentException("Invalid pin number " + num);
  }

  public int getParameterCount() {
    return 0;
  }

  public Parameter[] getParameters() {
    return null;
  }

  public long getNextStep() {
    return Long.MAX_VALUE;
  }

  public void doStep(long cycles) {
    if(state != newstate) {
      setPinValue(newstate, 0);
      state = newstate;
    }
  }

  public void reset() {
    throw new InternalError();
  }

  public void writeState(ObjectOutputStream oos) throws IOException {
    // current state in bit 0, pending state in bit 1
    oos.write((state & 1) | ((newstate & 1) << 1));
  }

  public void readState(ObjectInputStream ois) throws IOException {
    // At end of stream read returns -1, whose low bits set both states to 1.
    int i = ois.read();
    state = i & 1;
    newstate = (i >> 1) & 1;
    setPinValue(state, 0);
    needsupdate = true;
  }

  public void repaint(Graphics g) {
    logger.finer(".repaint()");
    if(scale > 1) {
      g.setColor(border);
      // scale is a shift: at scale 3 a 1x1 button is 8 pixels wide and the border spans 0 to 7.
      g.drawRect(offset.x, offset.y, (size.width << scale) - 1, (size.height << scale) - 1);
    }
    update(g);
  }

  public void update(Graphics g) {
    logger.finer("Updating graphics of " + getName() + " for state " + newstate);
    // Index 0 paints black, index 1 red.
    g.setColor(scolors[newstate]);
    if(scale > 1)
      g.fillRect(offset.x + 1, offset.y + 1, (size.width << scale) - 2, (size.height << scale) - 2);
    else
      g.fillRect(offset.x, offset.y, size.width << scale, size.height << scale);
    needsupdate = false;
  }

  public void doClick(int x, int y, int button) {
    logger.finer("Button " + getName() + " clicked");
    newstate ^= 1;
    needsupdate = true;
  }

  public Point getPinPos(int num) {
    // Orientation 0 gives (0,0), 1 gives (0,1), 2 gives (1,1), 3 gives (1,0).
    return new Point(orientation >> 1, (orientation == 0 || orientation == 3 ? 0 : 1));
  }

  /**
   * Builds a fresh Button, so the copy starts with no pins connected and default GUI parameters. It
   * drives its copied state.
   */
  public Object clone() {
    Button clone = new Button();
    clone.name = name;
    clone.state = state;
    clone.newstate = newstate;
    clone.setPinValue(state, 0);
    clone.size = (Dimension)size.clone();
    clone.border = border;
    clone.scolors = scolors.clone();
    return clone;

  }


}
