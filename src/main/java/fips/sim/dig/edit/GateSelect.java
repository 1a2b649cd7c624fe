/*
 * Opens the "Components" window and builds its "Gates" menu from the configured gate tree, walking
 * the groups depth-first without recursion. Each gate item gets the action command "gatesel_"
 * followed by its enclosing group keys and its own key, joined by "_". When an item is clicked,
 * that command is resolved back through the tree to a Gate; its class is instantiated once, the
 * instance is cached by key, and each registered GateSelectionListener receives it. Window
 * geometry is stored in the "gateselect" parameter group whenever the frame moves or is resized.
 */
package fips.sim.dig.edit;

import fips.sim.dig.base.Component;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;

public class GateSelect implements ActionListener,ComponentListener {

    JFrame frame;
    Rectangle       bounds;
    RCFile          rcfile;
    Logger          logger;
    ParameterGroup  pgroup;
    ArrayList       listeners;
    /**
     * The most recently selected component, null until the first selection.
     */
    Component       comp;
    /**
     * Caches one instance per gate key, so choosing the same menu entry again hands out the same
     * object.
     */
    Hashtable       comp_hash;
    
    public GateSelect(RCFile rcfile) {
        
        this.rcfile     = rcfile;
        
        logger          = Logger.getLogger("digsim.edit");
        
        // Same get-or-create step as in Editor, here for the "gateselect" group.
        pgroup = rcfile.getParameterGroup(null).getGroup("gateselect");
        if (pgroup==null) {
            rcfile.getParameterGroup(null).createGroup("gateselect");
            pgroup = rcfile.getParameterGroup(null).getGroup("gateselect");
        }
        
        frame = new JFrame("Components");
        
        JTabbedPane tp = new JTabbedPane();
        frame.getContentPane().add(tp);
        
        JLabel lab = new JLabel("Not yet");
        lab.setSize(50,50);
        tp.add("Selected",lab);
        
        JMenuBar mb=new JMenuBar();

        JMenu men;
        men=new JMenu("File");
        mb.add(men);
        men.add(new JMenuItem("Not yet"));
        
        GateGroup gategroup;
        // Root of the gate tree; if it is null the Gates menu stays empty and a warning is
        // printed.
        gategroup = rcfile.getGateGroup(null);
        Object[] gates;
        
        men=new JMenu("Gates");
        mb.add(men);
        
        // Stack of pairs pushed on each descent: first the parent menu, then the parent's entry
        // array.
        ArrayList menustack=new ArrayList();
        
        // Grows by "key_" per entered group; e.g. gate "and" inside group "logic" gets the command
        // "gatesel_logic_and".
        String path="gatesel_";
        
        // baumdurchlauf über alle Gruppen und einbau des Menüs
        if (gategroup!=null) {
            logger.finer("Getting content for gategroup "+gategroup.getKey());
            gates = gategroup.getContent();
            logger.finer("Content length "+(gates==null?-1:gates.length));
        
            int pos=0;
            while(gates!=null) {
                if (pos<gates.length) {
                    if (gates[pos] instanceof Gate) {
                        Gate g = (Gate)gates[pos];
                        logger.finer("Adding gate "+g.getClassName()+" with path "+path);
                        JMenuItem mi = new JMenuItem(g.getName());
                        mi.setActionCommand(path+g.getKey());
                        mi.addActionListener(this);
                        men.add(mi);
                        // Visited entries are set to null; the scan after climbing back up uses
                        // this to find the next unvisited entry.
                        gates[pos]=null;
                        pos++;
                    } else {
                        logger.finer("Using gg "+gates[pos]);
                        // Every entry that is not a Gate is cast to GateGroup.
                        GateGroup gg=(GateGroup)gates[pos];
                        JMenu m = new JMenu(gg.getName());
                        path = path+gg.getKey()+"_";
                        men.add(m);
                        menustack.add(men);
                        menustack.add(gates);
                        men=m;
                        Object[] subgates=gg.getContent();
                        // Gruppe im Elternarray als erledigt markieren
                        gates[pos]=null;
                        gates=subgates;
                        pos=0;
                    }
                }
                // Runs while the current array is exhausted, possibly over several levels: it pops
                // to the parent and resumes there, and stops only when the stack is empty.
                while(pos==gates.length) {
                    if (menustack.size()==0) {
                        // done
                        logger.finest("Menustack empty.");
                        gates = null;
                        path=null;
                        break;
                    } else {
                        // A submenu that received no items gets a disabled "Empty" entry.
                        if (men.getItemCount()==0) {
                            men.add(
                                new JMenuItem("Empty")
                            ).setEnabled(false);
                        }
                        gates = (Object[])menustack.get(menustack.size()-1);
                        men =   (JMenu)menustack.get(menustack.size()-2);
                        // The array was pushed last, so it is removed first, then the menu.
                        menustack.remove(menustack.size()-1);
                        menustack.remove(menustack.size()-1);
                        // get key for own path
                        logger.finest("Decreasing current path "+path);
                        // The search starts before the trailing underscore, e.g. "gatesel_logic_"
                        // finds index 7 and becomes "gatesel_".
                        int i=path.lastIndexOf('_',path.length()-2);
                        if (i<0) {
                            path="";
                        } else {
                            path=path.substring(0,i+1);
                        }
                        logger.finest("New path is "+path);
                        
                        // Skips nulled entries; if none remain, pos equals the length and the
                        // enclosing loop climbs again.
                        for(pos=0; ((pos<gates.length) && gates[pos]==null); pos++);
                    }
                }
            }
        } else {
            System.err.println("WARNING\tNo root gategroup found, configuration error?");
        }
        
        frame.setJMenuBar(mb);
        
        // Gruesse setzen
        bounds = pgroup.getBounds("window");
        if (bounds==null) {
            bounds = new Rectangle(0,0,300,250);
        }
        frame.setBounds(bounds);
        frame.setVisible(true);
        frame.addComponentListener(this);

        // schon mal die Speicherdatenstrukturen vorbereiten
        comp        = null;
        listeners   = new ArrayList();
        comp_hash   = new Hashtable();
        
    }    

    public void addSelectionListener(GateSelectionListener l) {
        logger.fine(".addSelectionListener(l).");
        listeners.add(l);
    }

    public void removeSelectionListener(GateSelectionListener l) {
        logger.fine(".removeSelectionListener(l).");
        // Removing a listener that was never added throws IllegalArgumentException.
        if (!listeners.contains(l)) {
            throw new IllegalArgumentException();
        }
        listeners.remove(l);
    }
    
    public Component getSelectedComponent() {
        return comp;
    }
    
    private void notifyListeners(Component c) {
        System.err.println("TRACE\tfips.sim.dig.edit.GateSelect.notifyListeners(c).");
        // Listeners are called in the order they were added.
        for (int i=0;i<listeners.size();i++) {
            ((GateSelectionListener)listeners.get(i)).gateSelected(c);
        }
    }
    
    public void actionPerformed(ActionEvent ae) {
        
        String cmd = ae.getActionCommand();

        System.err.println("TRACE\tfips.sim.dig.edit.GateSelect.actionPerformed(cmd=\""+cmd+"\").");
        
        if (cmd.startsWith("gatesel_")) {
            
            // Drops the 8 characters of "gatesel_", leaving e.g. "logic_and".
            String gatekey=cmd.substring(8);
            Component c=(Component)comp_hash.get(gatekey);
            if (c==null) {
                // Gate zu dieser Nr. instanzieren
                // find class name
                
                GateGroup gategroup = rcfile.getGateGroup(null);
                Gate gate=null;
                // Each pass scans one group. A Gate whose key equals the rest ends the search; a
                // group whose key plus "_" starts the rest becomes the next group and that prefix
                // is removed. E.g. "logic_and" descends into "logic", and the next pass finds gate
                // "and".
                while(gate==null) {
                    Object[] gates = gategroup.getContent();
                    GateGroup searched = gategroup;
                    for (int i=0;i<gates.length;i++) {
                        if (gates[i] instanceof Gate) {
                            if (((Gate)gates[i]).getKey().equals(gatekey)) {
                                gate=(Gate)gates[i];
                                break;
                            }
                        } else {
                            if (gatekey.startsWith(((GateGroup)gates[i]).getKey())) {
                                int j=((GateGroup)gates[i]).getKey().length();
                                // The underscore check keeps group "log" from matching
                                // "logic_and", since charAt(3) is 'i'.
                                if (gatekey.charAt(j)=='_') {
                                    gatekey=gatekey.substring(j+1);
                                    gategroup = (GateGroup)gates[i];
                                    break;
                                }
                            } 
                        }
                    }
                    // Neither the gate nor a group on its way is here, so another search would not end.
                    if (gate==null && gategroup==searched) {
                        throw new IllegalArgumentException("Gate "+cmd.substring(8)+" not found.");
                    }
                }
                System.err.println("ARM\tfips.sim.dig.edit.GateSelect#271: located gate "+gate.getName());

                try {
                    // The class is loaded through this class's loader and built with its
                    // no-argument constructor; any failure is printed and rethrown as
                    // IllegalArgumentException.
                    Class cclass = getClass().getClassLoader().loadClass(gate.getClassName());
                    c=(Component)cclass.newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new IllegalArgumentException();
                }
                // Cached under the full key, not the shortened gatekey, so it matches the lookup
                // above.
                comp_hash.put(cmd.substring(8),c);
            }
            // Becomes the value returned by getSelectedComponent before listeners are told.
            comp=c;
            System.err.println("ARM\tfips.sim.dig.edit.GateSelect#287: gate "+comp.getName()+" selected.");
            notifyListeners(comp);
            return;
        }
        // Commands without the "gatesel_" prefix are rejected.
        throw new IllegalArgumentException("Unknown command \""+cmd+"\".");
    }
        
    /**
     * Position speichern
     *@param ce Positionschange Event
     */
    public void componentMoved(ComponentEvent ce) {
        logger.finer(".componentMoved(ce)");
        // The position is written only when it differs from the stored bounds.
        if (frame.getX()!=bounds.x || frame.getY()!=bounds.y) {
            bounds.x=frame.getX();
            bounds.y=frame.getY();
            pgroup.setBounds("window",bounds);
        }
    }

    /**
     * Groesse speichern
     *@param ce Groessenchange Event
     */
    public void componentResized(ComponentEvent ce) {
        logger.finer(".componentResized(ce)");
        // The size is written only when width or height changed.
        if (frame.getWidth()!=bounds.width || frame.getHeight()!=bounds.height) {
            bounds.height=frame.getHeight();
            bounds.width =frame.getWidth ();
            pgroup.setBounds("window",bounds);
        }
    }
    
    public void componentShown(ComponentEvent ce) {
        System.err.println("TRACE\tfips.sim.dig.edit.GateSelect.componentShown(ce)");
        
    }    

    public void componentHidden(ComponentEvent ce) {
        System.err.println("TRACE\tfips.sim.dig.edit.GateSelect.componentHidden(ce)");
        
    }    

}
