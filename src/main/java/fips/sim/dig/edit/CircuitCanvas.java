package fips.sim.dig.edit;

import fips.sim.dig.base.Component;
import fips.sim.dig.base.Timer;
import fips.sim.dig.base.TimerListener;
import fips.sim.dig.comp.Pin;
import fips.sim.dig.edit.configure.ComponentConfigurator;
import fips.util.Url;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.ToolTipManager;

public class CircuitCanvas extends JComponent implements ComponentListener,MouseListener,MouseMotionListener,GateSelectionListener,TimerListener {
    private Logger logger;
    /** Binary logarithm of the number of pixels per grid unit.
     *  scale = 1 means 2 pixels form a grid unit, 2 means 4 pixels and so on. */

    int        scale;

    /** Current pixel offset of the top left corner of this component. */
    Point      start;

    /** Size of this component in pixels */
    Dimension  size;

    Timer      timer;

    /** Array to hold all the components of the current circuit */
    Component[] components;
    
    /** Array to hold all components positions in the current circuit.
     *  Each component uses 4 integers to store the components position (2 values)  and size (2 values). */
    int[] positions;
    
    /** Number of components in this circuit */
    int componentcnt;

    /** A list of Pin objects, one per potential. */
    ArrayList pins;

    /** Number of lines in the current circuit */
    int linecnt;

    /** Array to hold all the lines of the current circuit.
     *  Each line uses 5 integers: from-x, from-y, to-x, to-y and the potential nr (which potential the line is connected to).
     *  Lines are always directed from left to right and/or top to bottom (line always with rising x/y)
     */
    int[] lines;

    /** Number of interconnects (points where lines connect) in the circuit */
    int connectcnt;

    /** Array to hold all the interconnect points of the current circuit.
     *  Each point uses 3 integers: x, y and the potential nr (which potential is connected).
     *  Points are sorted by ascending x-, then y-coordinate
     */
    int[] connectpoints;

    /** If not null, this bit designates the position of the line to draw to the mouse, and the position pressed */
    Point linestart;


    private static final int CURSOR_NONE  = 0;
    private static final int CURSOR_GATE  = 1;
    
    /** Designates the current cursor type. Can be one of the statics */
    int cursortype = CURSOR_NONE;

    /** Contains the cursor for gates, for animation of the cursor */
    Image     gatecursor;

    /** If not null, this is the last background under the current cursor */
    Image     oldregion;

    Component currgate;     //  Clone of the current gate to put
    Point     gateposition; //  Position (grid-based) of the gate that is drawn on the screen

    ComponentConfigurator cconfig; 

    public CircuitCanvas() {
      logger = Logger.getLogger("digsim.edit");

      setUI(null);
      scale = 4;
      addMouseListener(this);
      addMouseMotionListener(this);
      addComponentListener(this);
      setOpaque(true);

      ToolTipManager.sharedInstance().registerComponent(this);

      start          = new Point(0,0);
      components     = new Component[16];
      positions      = new int[components.length<<2];
      componentcnt   = 0;
      linecnt        = 0;
      lines          = new int[16*5];
      pins           = new ArrayList();
      connectcnt     = 0;
      connectpoints  = new int[16*3];

      timer = new Timer();
      timer.addTimerListener(this);
    }


    /** Adjusts the values of the given point to the nearest grid position.
     *  Used for all mouse event coordinates (start, end and in between)
     */
    private Point getNearestGridPoint(int x,int y) {
      Point pos = new Point(x+start.x,y+start.y);
      if ((pos.x & (-1<<scale))!=((pos.x+(1<<(scale-1))) & (-1<<scale))) {  //  Nearer to the next grid line: round up
        pos.x = (pos.x >> scale)+1;
      } else pos.x >>= scale;
      if ((pos.y & (-1<<scale))!=((pos.y+(1<<(scale-1))) & (-1<<scale))) {  //  Nearer to the next grid line: round up
        pos.y = (pos.y >> scale)+1;
      } else pos.y >>= scale;

      return pos;
    }
    

    /** If the user selects a gate, this method is called. The cursor is then set to draw that gate */
    public void gateSelected(Component comp) {
      System.err.println("TRACE\tfips.sim.dig.edit.CircuitCanvas.gateSelected(comp="+comp.getName()+").");
      cursortype   = CURSOR_GATE;
      gatecursor   = ComponentTools.getImage(comp,scale,comp.getOrientation());
      oldregion    = null;

      currgate     = comp;
      gateposition = null;
    }
    

    //
    //  Listener for the components
    //

    public void componentResized(ComponentEvent ce) {
      logger.finer(".componentResized(ce).");
      size = getSize();
    }

    public void componentMoved(ComponentEvent ce) {
    }

    public void componentShown(ComponentEvent ce) {
    }

    public void componentHidden(ComponentEvent ce) {
    }


    //
    //  Listener for the mouse
    //

    public synchronized void mouseClicked(MouseEvent me) {
      logger.fine(".mouseClicked() at "+me.getPoint().x+"x"+me.getPoint().y+", buttons "+me.getButton());
      switch(cursortype) {
        case(CURSOR_NONE): {
            int cpos = getComponentIndexAtGridPos((me.getX()+start.x)>>scale,
                                                (me.getY()+start.y)>>scale);
            if (cpos<0) {   //  am Circuit
              logger.finest("No component at "+me.getX()+","+me.getY());
              return;
            } else if (me.getButton()==MouseEvent.BUTTON1) { //  LINKE Maustaste
              logger.finer("Sending event to component "+components[cpos].getName());
              components[cpos].doClick(
                         me.getX()+start.x-(positions[cpos<<2]<<scale),
                         me.getY()+start.y-(positions[(cpos<<2)+1]<<scale),
                         me.getModifiers()); //  relative coordinates to the component
            } else if (me.getButton()==MouseEvent.BUTTON3) {  //  RECHTE
              logger.fine("Triggered configure of component "+components[cpos].getName());

              BigInteger timerend = null;
              if (timer.isRunning()) { //  Stop timer while the component is changed!
                timerend = timer.getTimerEnd();
                timer.stopTimer();
              }

              disconnectComponent(cpos);    //  Disconnect temporary
              if (cconfig==null) cconfig = new ComponentConfigurator();
              if (cconfig.configure(components[cpos])) {
                positions[(cpos<<2)+2] = components[cpos].getSize().width;
                positions[(cpos<<2)+3] = components[cpos].getSize().height;
                logger.severe("No repaint check yet");
              }
              connectComponent(cpos);

              if (timerend!=null) throw new InternalError(); //  restart timer!
            }
            break;
          }
        case(CURSOR_GATE): {
            if (me.getButton()==MouseEvent.BUTTON1) { //  LINKE Maustaste
              //  Calculate Position
              Point pos = getNearestGridPoint(
                                me.getX()-(currgate.getSize().width<<(scale-1)),
                                me.getY()-(currgate.getSize().height<<(scale-1)));

              //  put gate into current circuit
              Component c = (Component)currgate.clone();
              addComponent(c,pos.x,pos.y);

              repaintGrid(pos.x,pos.y,c.getSize().width,c.getSize().height);
            } else if (me.getButton()==MouseEvent.BUTTON3) {  //  RECHTE
              cursortype = CURSOR_NONE;
              showGateCursor(null);  //  removes the gate cursor
            }
            break;
          }
        default: throw new InternalError("Unknown cursor type "+cursortype);
      }
    }

    public void mousePressed(MouseEvent me) {
      logger.fine(".mousePressed().");
      switch(cursortype) {
        case(CURSOR_NONE): {
            if (me.getButton()==MouseEvent.BUTTON1) {
              linestart = getNearestGridPoint(me.getX(),me.getY());
            } else linestart = null;
            break;
          }
        case(CURSOR_GATE): break;
        default: throw new InternalError("Unknown cursor type "+cursortype);
      }
    }

    public void mouseReleased(MouseEvent me) {
      switch(cursortype) {
        case(CURSOR_NONE): {
            if (linestart==null) break;

            Point pos = getNearestGridPoint(me.getX(),me.getY());

            while (!pos.equals(linestart)) {  //  Add the line in straight or diagonal sections
              Point midpos = getLineMidPosition(linestart,pos);
              addLine(linestart.x,linestart.y,midpos.x,midpos.y);
              linestart = midpos;
            }
            repaintCircuitCanvas();
            break;
          }
        case(CURSOR_GATE): break;
        default: throw new InternalError("Unknown cursor type "+cursortype);
      }
    }

    public void mouseEntered(MouseEvent me) {
      switch(cursortype) {
        case(CURSOR_NONE): break;
        case(CURSOR_GATE): showGateCursor(me.getPoint()); break;
        default: throw new InternalError("Unknown cursor type "+cursortype);
      }
    }

    public void mouseExited(MouseEvent me) {
      switch(cursortype) {
        case(CURSOR_NONE): break;
        case(CURSOR_GATE): showGateCursor(null); break; 
        default: throw new InternalError("Unknown cursor type "+cursortype);
      }
    }

    public void mouseDragged(MouseEvent me) {
    }


    public void mouseMoved(MouseEvent me) {
      switch(cursortype) {
        case(CURSOR_NONE): break;
        case(CURSOR_GATE): showGateCursor(me.getPoint());
                           break;
        default: throw new InternalError("Unknown cursor type "+cursortype);
      }
    }



    //
    //  Circuit data handling
    //

    private synchronized void deleteCircuit() {
      for (int i=0;i<componentcnt;i++) {
        timer.removeComponent(components[i]);   //  the old circuit is no longer simulated
        components[i] = null;
      }
      componentcnt   = 0;
      pins.clear();
      linecnt        = 0;
      connectcnt     = 0;
    }

    /** Changes the number of array items in line and enlarges or decreases the size of the array. */
    private synchronized void setLineArrayLength(int newlen) {
      logger.fine(".setLineArrayLength(newlen="+newlen+").");
      int[] ibuf = new int[newlen*5];
      System.arraycopy(lines,0,ibuf,0,linecnt*5);
      lines = ibuf;
    }

    /** Changes the number of array items in connectpoints and enlarges or decreases the size of the array. */
    private synchronized void setConnectPointsArrayLength(int newlen) {
      int[] ibuf = new int[newlen*3];
      System.arraycopy(connectpoints,0,ibuf,0,connectcnt*3);
      connectpoints = ibuf;
    }

    /** Changes the number of array items in components and positions and enlarges or decreases the size of the array. */
    private synchronized void setComponentsArrayLength(int newlen) {
      Component[] cbuf = new Component[newlen];
      System.arraycopy(components,0,cbuf,0,componentcnt);
      components = cbuf;

      int[] ibuf = new int[newlen<<2];
      System.arraycopy(positions,0,ibuf,0,componentcnt<<2);
      positions = ibuf;
    }

    
    /** Calculates the optimal middle position between the start position for a line and the end draw position,
     *  if a simple L or X shape is desired.
     */
    private Point getLineMidPosition(Point start,Point end) {
      int dx,dy,ddiff;
      if ((ddiff=Math.abs((dx=end.x-start.x))-
                    Math.abs((dy=end.y-start.y)))==0 || (dx==0) || (dy==0) ) return end;
      if (ddiff>0)  { //  x difference is larger than y -> diagonal first, then horizontal
        return new Point(end.x-(ddiff*signum(dx)),end.y);
      } else {  // y difference is larger: diagonal first, then vertical
        return new Point(end.x, end.y+(ddiff*signum(dy)));
      }
    }
    

    /** Adds the given points to the line array, sorted by the start x coordinate.
     *  The line must be directed left to right or top to bottom.
     */
    private int addLineToLineArray(int fx,int fy,int tx,int ty,int pot) {
      System.err.println("TRACE\tfips.sim.dig.edit.CircuitCanvas.addLineToLineArray(fx="
                         +fx+", fy="+fy+", tx="+tx+",ty="+ty+", pot="+pot+").");
      if (tx<fx) throw new IllegalArgumentException();
      else if ((tx==fx) && (ty<=fy)) throw new IllegalArgumentException();

      //  find position to sort in
      int pos;
      for (pos=0;pos<linecnt;pos++)
        if (lines[pos*5]>fx) break;

      int offs = pos*5;
      if (linecnt*5==lines.length) {
        setLineArrayLength(linecnt+(linecnt>>2)+16);
        System.err.println("ERROR\tfips.sim.dig.edit.CircuitCanvas#566: more code needed????");
      }
      if (pos!=linecnt) {  //  Else no shift required
        System.arraycopy(lines,offs,lines,offs+5,(linecnt*5)-offs);
      }

      linecnt++;
      lines[offs++] = fx;
      lines[offs++] = fy;
      lines[offs++] = tx;
      lines[offs++] = ty;
      lines[offs++] = pot;

      return pos;
    }

    /** Removes the line at position pos from the line array.
     */
    private void removeLineFromLineArray(int pos) {
      System.err.println("TRACE\tfips.sim.dig.edit.CircuitCanvas.removeLineFromLineArray(pos="+pos+").");
      linecnt--;
      if (pos!=linecnt) {
        System.arraycopy(lines,(pos+1)*5,lines,pos*5,(linecnt-pos)*5);
      }
    }

    
    /** Adds a line to the circuit.
     *  Can handle positions from left to right or from right to left */
    private synchronized int addLine(int fx,int fy,int tx,int ty) {
      System.err.println("TRACE\tfips.sim.dig.edit.CircuitCanvas.addLine(fx="+fx+", fy="+fy+", tx="+tx+", ty="+ty+").");

      if (fx>tx) {
        int i = fx; fx = tx; tx = i;
        i = fy; fy = ty; ty = i;
      } else if ((fx==tx) && (fy>ty)) {
        int i = ty; ty = fy; fy = i;
      }

      //  Get a potential for that line
      int frompot = getPotentialAtGridPos(fx,fy);
      int topot   = getPotentialAtGridPos(tx,ty);
     
      if (frompot<0) { //  No one found until now
        frompot = topot;
      }
      if (frompot<0) { //  None of both connects
        frompot = pins.size();
        pins.add(new Pin());  //  Add a new potential
      }

      //  Add the line
      int pos = addLineToLineArray(fx,fy,tx,ty,frompot);

      //  Connect lines that meet the end points of that line
      connectLinesAt(fx,fy);
      int pot = connectLinesAt(tx,ty);

      //  Test for overlapping lines (Lines with same direction crossing but not floating):

      ///  Check for lines with same dir under that line
      System.err.println("ARM\tfips.sim.dig.edit.CircuitCanvas#649: checking for lines with same dir under line "+pos);
      int dirx = signum(tx-fx);
      int diry = signum(ty-fy);
      for (int pos2=0;pos2<linecnt;pos2++) {
        if (pos2==pos) continue;  //  is that line

        int posoffs1 = pos*5;
        int posoffs2 = pos2*5;
        int dx = signum(lines[posoffs2+2]-lines[posoffs2]);
        int dy = signum(lines[posoffs2+3]-lines[posoffs2+1]);
         //  Lines with same dir must have same signum in dx and dy
        if (!((dirx==dx && diry==dy) || (dirx==-dx && diry==-dy))) continue;  //  No same direction

        logger.finest("Line "+pos2+" has same dir");
        ///  Check if the lines partly lie on each other (not only floating)
        boolean p1 = isPointOnLine(fx,fy,pos2);
        boolean p2 = isPointOnLine(tx,ty,pos2);
        boolean p3 = isPointOnLine(lines[posoffs2],lines[posoffs2+1],pos);
        boolean p4 = isPointOnLine(lines[posoffs2+2],lines[posoffs2+3],pos);

        if (p1 || p2 || p3 || p4) { //  The lines overlap

          ///  merge the lines together

          //  check for different potentials
          System.err.println("ARM\tfips.sim.dig.edit.CircuitCanvas#675: merging line "+lines[posoffs1]+"x"+lines[posoffs1+1]+'('+p1+") - "+lines[posoffs1+2]+"x"+lines[posoffs1+3]+'('+p2+") and line "+lines[posoffs2]+"x"+lines[posoffs2+1]+'('+p3+") - "+lines[posoffs2+2]+"x"+lines[posoffs2+3]+'('+p4+").");
          if (lines[posoffs1+4]!=lines[posoffs2+4]) {
            System.err.println("ARM\tfips.sim.dig.edit.CircuitCanvas#683: merging pots "+lines[posoffs1+4]+" with "+lines[posoffs2+4]);
            mergePotentials(lines[posoffs1+4],lines[posoffs2+4]);
          }

          //  if required, calculate new line positions
          Point[] removepts = new Point[2];
          int rcnt=0;
          if (p1 && p2 && p3 & p4) {  //  Lines are identical
            System.err.println("ARM\tfips.sim.dig.edit.CircuitCanvas#696: identical lines");
            fx = lines[posoffs1];
            fy = lines[posoffs1+1];
            tx = lines[posoffs1+2];
            ty = lines[posoffs1+3];
          } else if (!p1) {
            fx = lines[posoffs1];
            fy = lines[posoffs1+1];
            System.err.println("ARM\tfips.sim.dig.edit.CircuitCanvas#701: start pnt is "+fx+"x"+fy);
            if (!p2) {  //  Line 1 is over line 2
              System.err.println("ARM\tfips.sim.dig.edit.CircuitCanvas#703: line "+pos+" is over "+pos2);
              tx = lines[posoffs1+2];
              ty = lines[posoffs1+3];
              removepts[rcnt++] = new Point(lines[posoffs2],lines[posoffs2+1]);
              removepts[rcnt++] = new Point(lines[posoffs2+2],lines[posoffs2+3]);
            } else {  //  line 1 ends on line 2, maybe at the same point
              tx = lines[posoffs2+2];
              ty = lines[posoffs2+3];
              removepts[rcnt++] = new Point(lines[posoffs1+2],lines[posoffs1+3]);
              if ((lines[posoffs1+2]!=lines[posoffs2]) || (lines[posoffs1+3]!=lines[posoffs2+1]))
                removepts[rcnt++] = new Point(lines[posoffs2],lines[posoffs2+1]);
            }
          } else if (!p3) {
            fx = lines[posoffs2];
            fy = lines[posoffs2+1];
            System.err.println("ARM\tfips.sim.dig.edit.CircuitCanvas#727: start pnt is "+fx+"x"+fy);
            if (!p4) {  //  Line 2 is over line 1
              System.err.println("ARM\tfips.sim.dig.edit.CircuitCanvas#729: line "+pos2+" is over "+pos);
              tx = lines[posoffs2+2];
              ty = lines[posoffs2+3];
              removepts[rcnt++] = new Point(lines[posoffs1],lines[posoffs1+1]);
              removepts[rcnt++] = new Point(lines[posoffs1+2],lines[posoffs1+3]);
            } else {  //  line 2 ends on line 1, maybe at the same point
              tx = lines[posoffs1+2];
              ty = lines[posoffs1+3];
              removepts[rcnt++] = new Point(lines[posoffs2+2],lines[posoffs2+3]);
              if ((lines[posoffs2+2]!=lines[posoffs1]) || (lines[posoffs2+3]!=lines[posoffs1+1]))
                removepts[rcnt++] = new Point(lines[posoffs1],lines[posoffs1+1]);
            }
          } else if (!p4) {  //  same start point, line 2 is over line 1
            tx = lines[posoffs2+2];
            ty = lines[posoffs2+3];
            removepts[rcnt++] = new Point(lines[posoffs1+2],lines[posoffs1+3]);
          }

          //  delete other line (pos or pos2)
          int npos = pos<pos2 ? pos : pos2;
          lines[npos*5] = fx;
          lines[(npos*5)+1] = fy;
          lines[(npos*5)+2] = tx;
          lines[(npos*5)+3] = ty;
          removeLineFromLineArray(pos<pos2?pos2:pos);

          //  delete all interconnects covered by joined line
          for (int rpoint=0;rpoint<rcnt;rpoint++) {
            System.err.println("ARM\tfips.sim.dig.edit.CircuitCanvas#763: removing end pty x="+removepts[rpoint].x
                         +", y="+removepts[rpoint].y+").");
            pot = connectLinesAt(removepts[rpoint].x,removepts[rpoint].y);
          }
          if (pos2<pos) pos = pos2;
          else pos2--;  //  the next line moved into pos2
        }
      }

      System.err.println("ARM\tfips.sim.dig.edit.CircuitCanvas#774: check for lines ending on line "+pos);
      //  Connect all lines that end on this line
      for (int i=0;i<linecnt;i++) {
        if (i==pos) continue;

        int offs = i*5;
        if (lines[offs+4]==pot) continue; //  is on same potential, skip all tests
        //  Test if i is ending on pos
        if (isPointOnLine(lines[offs],lines[offs+1],pos)) {
          pot = connectLinesAt(lines[offs],lines[offs+1]); //  Calculate intersection with pos
        }
        if (isPointOnLine(lines[offs+2],lines[offs+3],pos)) {
          pot = connectLinesAt(lines[offs+2],lines[offs+3]); //  Calculate intersection with pos
        }
      }

      //  Connect all Pins of components
      connectComponentsToLine(pos);

      return pos;
    }

    /** Connects and disconnects all lines at a given position and adjusts the interconnect array.
     *  Has to be called, for example, after adding a line.
     *  Does the following:
     *  1) Removes the interconnect at that position from the interconnect array if it is no longer needed.
     *  2) Makes all lines crossing/ending at that position the same potential
     *  3) Inserts an interconnect at that position if more than two lines meet or a line crosses there
     *
     *  @return the potential that is now the one at that position, or -1 if no lines start here
     */
    private int connectLinesAt(int x,int y) {
      logger.fine(".connectLinesAt(x="+x+", y="+y+").");
      int connectpnt = -1;
      int potnr = -1;
      for (int i=0;i<connectcnt;i++) {
        int offs = i*3;
        if (connectpoints[offs]==x && connectpoints[offs+1]==y) {
          connectpnt = i; //  In case the intersection point is removed from the interconnect array
          potnr = connectpoints[offs+2];
          break;
        } else if (connectpoints[offs]>x) {
          break;  //  position where it should be found is passed
        }
      }

      int conlines = 0;
      boolean endsonly = true;  //  indicates that all lines found are ending at that position
      for (int i=0;i<linecnt;i++) {
        if (isPointOnLine(x,y,i)) {
          int offs = i*5;
          conlines++;
          logger.finer("Found line "+i+" at x,y");
          if ((lines[offs]!=x ||lines[offs+1]!=y) &&
              (lines[offs+2]!=x ||lines[offs+3]!=y)) {
            endsonly = false;
          }
          if (potnr==-1) potnr = lines[offs+4];
          else {
            if (potnr!=lines[offs+4]) {
              potnr = mergePotentials(lines[offs+4],potnr);
            }
          }
        }
      }

      logger.finer("Found "+conlines+" at x,y ending? "+endsonly);

      if (potnr<0) return potnr;

      //  Check for if 1 or two lines exist and if we have to remove or add
      ///  the point to the interconnect array

      if (conlines==1 || (conlines==2 && endsonly)) {
        if (connectpnt>=0) //  Point in array but shouldn't be
          removeConnectPoint(x,y);
      } else if (connectpnt<0) {
        addConnectPoint(x,y,potnr);
      }

      return potnr;
    }

    /** Checks if a given point is on line linenum (an index in the lines array)
     *  @return true if the point is on the line, false else
     */
    private boolean isPointOnLine(int x,int y,int linenum) {
      logger.finer(".isPointOnLine(x="+x+", y="+y+", linenum="+linenum+").");
      linenum *= 5;
      int pdx = x-lines[linenum];
      int pdy = y-lines[linenum+1];
      if (pdx==0 && pdy==0) return true;
      if (pdx!=0 && pdy!=0 && Math.abs(pdx)!=Math.abs(pdy)) return false;
                                                //  Neither straight nor diagonal from the start point -> not on line
      int ldx = lines[linenum+2]-lines[linenum];
      int ldy = lines[linenum+3]-lines[linenum+1];
      if (signum(pdx)!=signum(ldx) || signum(pdy)!=signum(ldy)) return false; //  Not in direction of x or y
      return Math.abs(pdx)<=Math.abs(ldx) && Math.abs(pdy)<=Math.abs(ldy);  //  not beyond the end point
    }
    

    /** Return the signum (-1, 0 or +1) of an integer */
    private int signum(int val) {
      return val==0?0:(val>0?1:-1);
    }
    

    /** Returns the potential nr of a line that crosses position x,y. If more than one line crosses,
     *  the first one in the line array wins. If no line crosses, -1 is returned!
     */
    private int getPotentialAtGridPos(int x,int y) {
      for (int i=0;i<linecnt;i++) {
        int offs = i*5;
        if (lines[offs]>x) break;  //  lines are ordered from left to right, so no
                                  //  further line can cross
        if (isPointOnLine(x,y,i)) return lines[offs+4];
      }
      return -1;
    }
    

    /** This method is called when lines were connected that carry a different potential (have a short).
     *  All lines and interconnects of apot and bpot are changed: The higher one of both is replaced by
     *  the lower one, and its Pin is removed from the pins array. Its components are connected to the
     *  lower one's Pin, and the potentials above it move down by one.
     */
    public int mergePotentials(int apot,int bpot) {
      System.err.println("TRACE\tfips.sim.dig.edit.CircuitCanvas.mergePotential(apot="+apot+", bpot="+bpot+").");

      int rempot = apot<bpot ?bpot :apot; //  the potential to remove
      int newpot = apot<bpot ?apot :bpot; //  the potential to keep

      for (int lc=0;lc<linecnt;lc++) {
        int offs = lc*5;
        if (lines[offs+4]==rempot) lines[offs+4] = newpot;
        else if (lines[offs+4]>rempot) lines[offs+4]--;
      }

      for (int cc=0;cc<connectcnt;cc++) {
        int offs = cc*3;
        if (connectpoints[offs+2]==rempot) connectpoints[offs+2] = newpot;
        else if (connectpoints[offs+2]>rempot) connectpoints[offs+2]--;
      }

      Pin oldpin = (Pin)pins.get(rempot);
      Pin newpin = (Pin)pins.get(newpot);
      for (int i=0;i<componentcnt;i++) {
        for (int pc=0;pc<components[i].getPinCount();pc++) {
          if (components[i].getPin(pc)==oldpin) components[i].setPin(pc,newpin);
        }
      }

      pins.remove(rempot);    //  Remove oldpins Pin

      return newpot;
    }

    

    /** Adds a point to the interconnect array, sorted by x,y coordinates, at position pp
     *  @return the position where the new point was added
     */
    private int addConnectPoint(int x,int y,int pot) {
      System.err.println("TRACE\tfips.sim.dig.edit.CircuitCanvas.addConnectPoint(x="+x+", y="+y+", pot="+pot+").");
      int offs = 0;
      int pp = 0;
      for (pp=0;pp<connectcnt;pp++) {
        offs = pp*3;
        if (connectpoints[offs]>x) break;
        if ((connectpoints[offs]==x)&&(connectpoints[offs+1]>=y)) break;
      }

      if (pp<connectcnt && (connectpoints[offs]==x)&&(connectpoints[offs+1]==y)) {
        throw new IllegalArgumentException("Duplicates");
      }

      if (connectcnt*3==connectpoints.length) {
        setConnectPointsArrayLength(connectcnt+(connectcnt>>2)+16);
      }

      offs = pp*3;
      if (pp<connectcnt) {
        System.arraycopy(connectpoints,offs,connectpoints,offs+3,(connectcnt-pp)*3);
      }

      connectpoints[offs++] = x;
      connectpoints[offs++] = y;
      connectpoints[offs++] = pot;
      connectcnt++;

      System.err.println("ARM\tfips.sim.dig.edit.CircuitCanvas#1024: added connectpt at "+pp+", count "+connectcnt);

      return pp;
    }

    /** Removes a point from the interconnect array */
    private void removeConnectPoint(int x,int y) {
      System.err.println("TRACE\tfips.sim.dig.edit.CircuitCanvas.removeConnectPoint(x="+x+", y="+y+").");
      int offs = 0;
      int pp = 0;
      for (pp=0;pp<connectcnt;pp++) {
        offs = pp*3;
        if (connectpoints[offs]>x) break;
        if ((connectpoints[offs]==x)&&(connectpoints[offs+1]==y)) {
          connectcnt--;
          if (pp!=connectcnt) {
            System.arraycopy(connectpoints,offs+3,connectpoints,offs,(connectcnt-pp)*3);
          }
          return;
        }
      }

      throw new IllegalArgumentException();
    }


    /** Returns the index of the component at the given GRID position x,y, or -1 if not found. */
    private synchronized int getComponentIndexAtGridPos(int x,int y) {
      for (int i=0;i<componentcnt;i++) {
        if (positions[i<<2]<=x && positions[(i<<2) +1]<=y) {
          if ((positions[(i<<2) ]+positions[(i<<2)+2]>x) && 
              (positions[(i<<2)+1]+positions[(i<<2)+3]>y)) return i;
        }
      }

      return -1;
    }


    /** Returns the index of the component at the given pixel position x,y, or -1 if not found. */
    private synchronized int getComponentIndexAtPoint(int x,int y) {
      x = (x+start.x)>>scale;
      y = (y+start.y)>>scale;

      return getComponentIndexAtGridPos(x,y);
    }


    /** Inserts the given component into the current circuit. 
     *  Calculates where to put the component.
     *  @return always false.
     */ 
    private synchronized boolean addComponent(Component c,int x,int y) {
      logger.fine(".addComponent(component="+c.getName()+", x="+x+", y="+y+").");

      //  x -> position to sort in
      int pos;
      for (pos=0;pos<componentcnt && positions[pos<<2]<=x;pos++);

      //  resize the arrays if necessary
      if (componentcnt==components.length) setComponentsArrayLength(componentcnt+(componentcnt>>2)+16);

      //  shift all data from pos eventually
      if (pos<componentcnt) {
        System.arraycopy(components,pos,components,pos+1,componentcnt-pos);
        System.arraycopy(positions,pos<<2,positions,(pos+1)<<2,(componentcnt-pos)<<2);
      }
      
      //  Insert it into position
      Dimension s = c.getSize();
      logger.finer("Added component has size "+s);
      positions[pos<<2] = x;
      positions[(pos<<2)+1] = y;
      positions[(pos<<2)+2] = s.width;
      positions[(pos<<2)+3] = s.height;
      components[pos] = c;

      timer.addComponent(c);

      componentcnt++;
      connectComponent(pos);

      int offx = (x<<scale)+start.x;
      int offy = (y<<scale)+start.y;
      int pwidth = s.width<<scale;
      int pheight = s.height<<scale;
      //  also when invisible, so it is drawn right once the canvas grows
      c.setGUIParameters(new Point(offx,offy),scale,c.getOrientation());
      if (!((offx+pwidth>0)&&(offy+pheight>0)&&(offx<size.width)&&(offy<size.height)))
        System.err.println("ARM\tfips.sim.dig.edit.CircuitCanvas#1142: added component currently invisible.");
      
      return false;
    }


    /** Returns a list of all Pin numbers at the specified positon or null if nothing is connected */
    private int[] getComponentPinsAt(int x,int y) {
      //  TODO

      for (int i=0;i<componentcnt;i++) throw new InternalError();
      return null;
    }


    /** Disconnects one component from the circuit. Used for configure components.
     */
    private synchronized void disconnectComponent(int num) {
      for (int pc=0;pc<components[num].getPinCount();pc++) {
        components[num].setPin(pc,null);
      }
    }


    /** Takes all the pins of the component and connects them to the lines at their position
     *  and to the potentials found there
     */
    private synchronized void connectComponent(int num) {
      int x = positions[(num<<2)];
      int y = positions[(num<<2)+1];

      for (int pc=0;pc<components[num].getPinCount();pc++) {
        Point ppos = components[num].getPinPos(pc);

        int pot = getPotentialAtGridPos(x+ppos.x,y+ppos.y);
        if (pot>=0) { // Potential found

          Pin oldpin = components[num].getPin(pc);
          Pin newpin = (Pin) pins.get(pot);
          if (oldpin!=null && oldpin!=newpin) {
               ///  there was an old pin and the new one is different
            //  TODO: disconnect oldpin from all components.
            //        Add a new potential if must, merge, connect
            logger.severe("Pin missmatch for component "+num+", pin "+pc);
          }
          pot = connectLinesAt(x+ppos.x,y+ppos.y);//  make sure that all lines are at same potential again
          components[num].setPin(pc,(Pin) pins.get(pot));  //  newpin may have been merged away
        } else if (components[num].getPin(pc)!=null) {
          logger.severe("Pin "+pc+" for component "+num+" is connected, but shouldn't be");
        }
      }
    }


    /** Tests if a potential is found at one of the component's pin positions, 
     *  and if so, connect the component to that potential.
     *  The line must be at the correct potential at all its crossing and end
     *  points before this, else a connect to wrong potential can occour
     */
    private synchronized void connectComponentsToLine(int linenum) {
      System.err.println("TRACE\tfips.sim.dig.edit.CircuitCanvas.connectComponentsToLine(linenum="+linenum+").");
      int offs = linenum*5;
      int fx = lines[offs];
      int tx = lines[offs+2];
      int pot = lines[offs+4];

      for (int i=0;i<componentcnt;i++) {
        offs = i<<2;
                      ////  skip if x-range does not cover line's range
        if (positions[offs]>tx || positions[offs]+positions[offs+2]<fx) continue;

        System.err.println("ARM\tfips.sim.dig.edit.CircuitCanvas#1231: checking component "+components[i]);
        //  Check all pin-positions
        for (int ppos=0;ppos<components[i].getPinCount();ppos++) {
          Point pos = components[i].getPinPos(ppos);
          pos.x += positions[offs]; pos.y += positions[offs+1];
          if (isPointOnLine(pos.x,pos.y,linenum)) {
            //  Now make sure that component is connected to the line's potential
            pot = connectLinesAt(pos.x,pos.y); // makes sure that all lines are at same potential

            if (components[i].getPin(ppos)==null) components[i].setPin(ppos,(Pin)pins.get(pot));

            if (components[i].getPin(ppos)!=pins.get(pot)) //  got wrong pin here - have to handle this now!
              throw new InternalError();  //  TODO
          }
        }
      }

      System.err.println("ARM\tfips.sim.dig.edit.CircuitCanvas.connectComponentsToLine() complete");
    }


    //
    //  Methods for saving
    //

    private static final byte[] HEX_BYTES = {'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};
        //  Hex digits used for writing the component state

    public static final int LINES_SECTION        = 0;
    public static final int CONNECTPTS_SECTION   = 1;
    public static final int COMPONENTS_SECTION   = 2;


    /** Writes the current circuit into the given url. */
    public void write(Url url) throws IOException {
    
      OutputStream out = url.getOutputStream();
      try {
      timer.stopTimer();
      
      out.write("#\n# DigSim V0.06 circuit file\n#\n\n".getBytes());
      StringBuffer sbuf = new StringBuffer();
      out.write(("lines="+linecnt+"\n").getBytes());
      for (int i=0;i<linecnt;i++) {
        int offs=i*5;
        sbuf.setLength(0);
        sbuf.append(lines[offs++]).append(',').append(lines[offs++]).append(',').append(lines[offs++]).append(',').append(lines[offs++]).append(',').append(lines[offs]).append('\n');
        out.write(sbuf.toString().getBytes());
      }
      out.write('\n');

      out.write(("connectpoints="+connectcnt+"\n").getBytes());
      for (int i=0;i<connectcnt;i++) {
        int offs=i*3;
        sbuf.setLength(0);
        sbuf.append(connectpoints[offs++]).append(',').append(connectpoints[offs++]).append(',').append(connectpoints[offs]).append('\n');
        out.write(sbuf.toString().getBytes());
      }
      out.write('\n');

      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      out.write(("components="+componentcnt+"\n").getBytes());
      for (int i=0;i<componentcnt;i++) {
        int offs=i<<2;

        sbuf.setLength(0);
        sbuf.append(components[i].getClass().getName()).append(',')
            .append(components[i].getName()).append(',')
            .append(positions[offs++]).append(',').append(positions[offs++]).append(',')
            .append(components[i].getOrientation()).append(',');
        out.write(sbuf.toString().getBytes());
        
        //  binaere components-Daten
        bos.reset();
        ObjectOutputStream oos = new ObjectOutputStream(bos);
        components[i].writeState(oos);
        oos.flush();
        oos.close();
        byte[] buf = bos.toByteArray();
        for (int bc=0;bc<buf.length;bc++) {
          out.write(HEX_BYTES[(buf[bc] & 0xff)>>4]);   //  high nibble, then low nibble as hex digit
          out.write(HEX_BYTES[buf[bc] & 0xf]);
        }
        out.write('\n');
      }
      out.write('\n');
      } finally {
        out.close();
      }
    }


    public void read(Url url) throws IOException {
      InputStream in = url.getInputStream();
      timer.stopTimer();
      
      deleteCircuit();

      LineNumberReader lnr = new LineNumberReader(new InputStreamReader(in));
      String line;
      int section = -1;
      try {
      while ((line=lnr.readLine())!=null) {
        line = line.trim();
        if (line.length()==0) continue;    //  Empty line
        if (line.charAt(0)=='#') continue; //  Comment

        try {
          if (line.indexOf('=')!=-1) {  //  Section head
            if (line.startsWith("lines=")) {
              section = LINES_SECTION;
              int i = Integer.parseInt(line.substring(6));
              setLineArrayLength(i+(i>>4)+20);
              linecnt = 0;
            } else if (line.startsWith("connectpoints=")) {
              section = CONNECTPTS_SECTION;
              int i = Integer.parseInt(line.substring(14));
              setConnectPointsArrayLength(i+(i>>4)+20);
              connectcnt = 0;
            } else if (line.startsWith("components=")) {
              section = COMPONENTS_SECTION;
              int i = Integer.parseInt(line.substring(11));
              setComponentsArrayLength(i+(i>>4)+20);
            } else throw new IllegalArgumentException("Unknown section command "+line);
          } else {
            int next;
            int offs,pos;
            switch(section) {
              case(LINES_SECTION): offs = linecnt*5;
                                    pos = 0;
                                    for (int i=0;i<5;i++) {
                                      next = line.indexOf(',',pos);
                                      if (next<0) next = line.length();
                                      lines[offs+i] = Integer.parseInt(line.substring(pos,next));
                                      pos = next+1;
                                    }
                                    int pot = lines[offs+4];
                                    if (pins.size()==pot) pins.add(new Pin());
                                    else if (pins.size()<pot) {
                                      while (pins.size()<pot) pins.add(null);
                                      pins.add(new Pin());
                                    } else if (pins.get(pot)==null) pins.set(pot,new Pin());
                                    linecnt++;
                                    break;
              case(CONNECTPTS_SECTION): offs = connectcnt*3;
                                    pos = 0;
                                    for (int i=0;i<3;i++) {
                                      next = line.indexOf(',',pos);
                                      if (next<0) next = line.length();
                                      connectpoints[offs+i] = Integer.parseInt(line.substring(pos,next));
                                      pos = next+1;
                                    }
                                    connectcnt++;
                                    break;
              case(COMPONENTS_SECTION): pos = line.indexOf(',');

                                    Component comp = getClass().getClassLoader().loadClass(line.substring(0,pos)).asSubclass(Component.class).newInstance();
                                    pos++;

                                    comp.setName(line.substring(pos,line.indexOf(',',pos)));
                                    pos = line.indexOf(',',pos)+1;
                                    int[] ival = new int[3];  //  0 = x-position in grid, 1 = y-position, 2 = orientation
                                    for (int i=0;i<3;i++) {
                                      next   = line.indexOf(',',pos);
                                      ival[i] = Integer.parseInt(line.substring(pos,next));
                                      pos    = next+1;
                                    }

                                    //  Hex-Zahl lesen
                                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                    char c;
                                    while (pos<line.length()) {
                                      c = line.charAt(pos++);
                                      if (c==' ') continue;    //  No hex number ...
                                      int i = Character.digit(c,16);
                                      c = line.charAt(pos++);
                                      if (c!=' ') {
                                        i = (i<<4)|Character.digit(c,16);
                                      }
                                      if (i<0) throw new IllegalArgumentException();
                                                        //  No valid digit found
                                      bos.write(i);
                                    }
                                    if (bos.size()>0) {
                                      ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
                                      ObjectInputStream ois = new ObjectInputStream(bis);
                                      //  the states hold only strings, BigIntegers and arrays of primitives
                                      ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.lang.Number;java.math.BigInteger;!*"));
                                      comp.readState(ois);
                                      if (bis.available()>0) throw new InternalError();
                                    }

                                    comp.setGUIParameters(new Point(ival[0],ival[1]),0,ival[2]);

                                    addComponent(comp,ival[0],ival[1]);

                                    break;
              default: throw new InternalError("Section \""+section+"\" in line "+lnr.getLineNumber()+" not implemented.");
            }
          }
        } catch (Exception e) {
          StringBuffer sbuf = new StringBuffer();
          sbuf.append("Read error in line ").append(lnr.getLineNumber()).append(", line=\"").append(line).append("\", error=");
          if (e.getMessage()!=null && e.getMessage().length()!=0)
                sbuf.append(e.getMessage());
          else sbuf.append(e);
          IllegalArgumentException iae;
          (iae=new IllegalArgumentException(sbuf.toString())).setStackTrace(e.getStackTrace());
          throw iae;
        }
      }
      } finally {
        lnr.close();
      }

      //  Repaint
      paintCircuitCanvas(getGraphics());

      logger.finer("Read complete.");
    }


    /** Draws, undraws or redraws gate cursor, depending on the position given in coord.
     *  Currently only works for gates in circuit canvas.
     *  Can be used to undraw (redraw) the cursor if coord==null
     */
    private void showGateCursor(Point coord) {
      Point pos = null;

      if (coord!=null) pos = getNearestGridPoint(
                            coord.x-(currgate.getSize().width<<(scale-1)),
                            coord.y-(currgate.getSize().height<<(scale-1)));

      logger.finest("#: new gatecursorpos is "+pos);
      if (gateposition!=null && !gateposition.equals(pos)) {
        repaintCircuitCanvas(start.x+(gateposition.x<<scale),start.y+(gateposition.y<<scale),
                             gatecursor.getWidth(null),gatecursor.getHeight(null));
        gateposition = null;
      }
      
      if (pos==null) return;
      if (pos.equals(gateposition)) return;

      //  draw only, if not drawn

      Graphics g = getGraphics();
      g.drawImage(gatecursor,(pos.x<<scale)+start.x,(pos.y<<scale)+start.y,this);
      g.dispose();
      gateposition = pos;
    }

    public JToolTip createToolTip() {
      logger.fine(".createToolTip()");
      return super.createToolTip();
    }


    public Point getToolTipLocation(MouseEvent event) {
      logger.fine(".getToolTipLocation(event).");
      return event.getPoint();
    }


    public String getToolTipText(MouseEvent me) {
      logger.fine(".getToolTipText(me)");
      int cpos = getComponentIndexAtPoint(me.getX(),me.getY());
      return cpos<0 ? null : components[cpos].getName();
    }


    protected void paintComponent(Graphics g) {
      logger.fine(".paintComponent()");
    }

    
    public void paint(Graphics g) {
      paintCircuitCanvas(g);    //  own implementation
    }


    public void repaintCircuitCanvas() {
      repaintCircuitCanvas(0,0,getWidth(),getHeight());
    }
    

    private void repaintCircuitCanvas(int x,int y,int w,int h) {
      System.err.println("TRACE\tfips.sim.dig.edit.CircuitCanvas#1613: repaintCircuitCanvas");
      repaint(x,y,w,h);
    } 


    public void repaintGrid(int x,int y,int w,int h) {
      repaint((x<<scale)-start.x,(y<<scale)-start.y,w<<scale,h<<scale);
    }


    /** This method does the redraw of the complete circuit, in the current state, for
     *  the specified rectangle.
     */
    protected void paintCircuitCanvas(Graphics g) {
      logger.fine("paintCircuitCanvas()");
      logger.fine(".paint(g="+g.hashCode()+"): clip="+g.getClip());

      //  Dimension:
      Rectangle clip = g.getClipBounds();
      if (clip==null) clip = new Rectangle(0,0,getWidth(),getHeight());
      g.setColor(Color.black);
      g.fillRect(clip.x,clip.y,clip.width,clip.height);
        //  Hintergrund loeschen

      //  Gridpositions der linken, oberen und untere, rechte
      ///     Ecke in der aktuellen Clip-Region:
      Rectangle gridclip = new Rectangle();
      gridclip.x      = (clip.x+start.x)>>scale;
      gridclip.y      = (clip.y+start.y)>>scale;
      int x = clip.x+clip.width+start.x;
      gridclip.width  = ((x&(-1<<scale))==x ?x>>scale : (x>>scale)+1) - gridclip.x;
                            ///  aufgerundet, um auch den Rand neu zu zeichnen!
      int y = clip.y+clip.height+start.y;
      gridclip.height = ((y&(-1<<scale))==y ?y>>scale : (y>>scale)+1) - gridclip.y;
                            ///  aufgerundet, um auch den Rand neu zu zeichnen!

      int offx = (gridclip.x<<scale)-start.x;  //  Offset in clipper region
      int offy = (gridclip.y<<scale)-start.y;
      logger.finer("Repainting circuit from "+gridclip.x+"x"+gridclip.y+", width "+gridclip.width+"x"+gridclip.height);

      //  Raster zeichnen
      g.setColor(Color.green);
      for (int x1=0;x1<gridclip.width;x1++) {
        int posx = offx+(x1<<scale);
        for (int y1=0;y1<gridclip.height;y1++) {
          int posy = offy+(y1<<scale);
          g.drawLine(posx,posy,posx,posy);
        }
      }

      logger.finer("Painted grid");

      //  Bausteine zeichnen
      int endx = gridclip.x+gridclip.width;
      int endy = gridclip.y+gridclip.height;
      logger.finer("Looking for components from "+gridclip.x+"x"+gridclip.y+
                   " to "+endx+"x"+endy);
      for (int cpos=0;cpos<componentcnt;cpos++) {
        logger.finer("Redraw comp "+cpos+", from "+positions[cpos<<2]+"x"+positions[(cpos<<2)+1]+", dimension ");
        if (positions[cpos<<2]>=endx) break;       //  Components are sorted by rising x positions
        if (positions[(cpos<<2)+1]<endy && //  Only check if y range matches and if
              positions[cpos<<2]+positions[(cpos<<2)+2]>gridclip.x &&
              positions[(cpos<<2)+1]+positions[(cpos<<2)+3]>gridclip.y) {
          logger.finest("Found component "+components[cpos].getName()+" to repaint");
          components[cpos].repaint(g);
        }
      }
      logger.finer("Painted components");

      //  Linien zeichnen
      g.setColor(Color.green);
      for (int lpos=0;lpos<linecnt;lpos++) {
        int offs=lpos*5;
        if (lines[offs]>=endx) break;  //  Starting x value behind repaint area -> skip next
        if (lines[offs+2]<gridclip.x) continue; //  Ending  x value before repaint area -> skip draw
        g.setColor(Color.green);
        g.drawLine((lines[offs]<<scale)-start.x,(lines[offs+1]<<scale)-start.y,
                   (lines[offs+2]<<scale)-start.x,(lines[offs+3]<<scale)-start.y);
      }

      //  Verknuepfungen zeichnen
      for (int cpos=0;cpos<connectcnt;cpos++) {
        int offs = cpos*3;
        if (connectpoints[offs]<gridclip.x) continue;
        if (connectpoints[offs]>=endx) break;
        if (connectpoints[offs+1]<gridclip.y) continue;
        if (connectpoints[offs+1]>=endy) continue;
        g.fillOval((connectpoints[offs]<<scale)-start.x-2,(connectpoints[offs+1]<<scale)-start.y-2,4,4);
      }
    }


    public void timerStarted(BigInteger time) { }
    public void timerStopped(BigInteger time) { }

    /** Called when a timer step was completed, so repaint is needed */
    public void timerStepComplete(BigInteger time) {
      for (int i=0;i<componentcnt;i++) {
        if (components[i].needsUpdate()) {
          logger.finer("Component "+components[i].getName()+" needs update");
          repaint();
          break;
        }
      }
    }
}
