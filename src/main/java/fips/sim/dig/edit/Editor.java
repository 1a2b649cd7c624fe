/*
 * Builds the editor's main window. It configures "digsim" logging, layers a user configuration
 * over the system rc file, then creates the File/Simulation menu, the circuit canvas and a
 * separate gate-selection window whose choices go to the canvas. Menu clicks reach
 * actionPerformed, which dispatches on the "file_" or "sim_" prefix of the action command: file
 * commands read or write the canvas through a Url, and simulation commands drive the canvas timer.
 * Frame moves and resizes are written to the "window" entry of the "editor" parameter group, and
 * that geometry is applied again on the next start. circuiturl is set by a successful load or save
 * and lets a later Save skip the file dialog.
 */
package fips.sim.dig.edit;

import fips.util.Url;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.logging.ConsoleHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * Listens both to its own menu items and to move/resize events of its frame; both registrations
 * are made in the constructor.
 */
public class Editor implements ActionListener, ComponentListener {

    /**
     * Logger "digsim.edit", given "digsim" as parent in the constructor so its records reach the
     * console handler installed there.
     */
    Logger    editlog;
    
    /**
     * After construction this holds the outermost layer: a user layer built with the system layer
     * as its last argument when the system file loaded, otherwise with null.
     */
    private RCFile          rcfile;
    /**
     * The "editor" subgroup of the root parameter group; it is created on first start if absent.
     */
    private ParameterGroup  pgroup;
    JFrame          frame;
    /**
     * Maps each action command to its menu item, so handlers can enable or disable items by
     * command string.
     */
    Hashtable       menuitems;
    /**
     * Last known frame geometry, compared with the frame in the move/resize handlers so unchanged
     * values are not written again.
     */
    Rectangle       bounds;
    GateSelect      gateselect;
    CircuitCanvas   circuit;
    /**
     * Directory the next file chooser opens in, shared by the load and save dialogs.
     */
    File            lastselecteddir;
    /**
     * Stays null until a load or save succeeds; after that it is the default target of Save.
     */
    Url             circuiturl;

    /**
     * Erzeugt einen Editor und laedt optional die als erster
     * Parameter angegebene Schaltung (Pfad oder URL).
     *@param args args
     */
    public static void main (String[] args) {

        // Editor erzeugen
        Editor edit;
        edit = new Editor();

        if (args.length!=0) {
            if (args[0].indexOf("://")<0) {
                args[0]="file://"+args[0];
            }
            // A failed load only prints the stack trace; the editor window stays open.
            try {
                edit.loadCircuit(new Url(args[0]));
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
        
    }

    public Editor () {

        
        // Logger für digsim konfigurieren
        Logger logger;
        // Old handlers on "digsim" are removed before one console handler is added, so a second
        // Editor in the same JVM would not print every record twice.
        logger=Logger.getLogger("digsim");
        logger.setLevel(Level.INFO);
        Handler lh[]=logger.getHandlers();
        for (int i=0;i<lh.length;i++) {
            logger.removeHandler(lh[i]);
        }
        
        Handler ch=new ConsoleHandler();
        // The handler passes every level, so only the logger levels set below decide what is
        // printed.
        ch.setLevel(Level.ALL);
        ch.setFormatter(new SimpleFormatter());
        logger.addHandler(ch);
        
        // Editlog an Logger für digsim anhängen
        editlog=Logger.getLogger("digsim.edit");
        // Logger.setParent can throw a SecurityException; if it does, records still go to the
        // default parent logger.
        try {
            editlog.setParent(logger);
        } catch (Exception e) {
            editlog.severe("Can't set parent of editlogger.");
            editlog.log(Level.FINE,"Caught unexpected exception",e);
        }
        
        Logger.getLogger("digsim.edit").setLevel(Level.INFO);
        Logger.getLogger("digsim.edit.configure").setLevel(Level.INFO);
        Logger.getLogger("digsim.comp").setLevel(Level.INFO);

        // Rc-File einlesen
        String sysrcfileurl     = getSystemProperty("rcfile","sys:///digsimconfig.xml");
        // The user file has no default; null and "none" both select the in-memory user layer
        // below.
        String userrcfileurl    = getSystemProperty("userrcfile",null);

        if (sysrcfileurl!=null) {
            try {
                editlog.info("Loading system config file "+sysrcfileurl);
                // The system layer is built with the flag false and no parent; user layers below
                // use true. On failure rcfile stays null, which the next block handles.
                rcfile = new RCFile(false,sysrcfileurl,null);
            } catch (IOException ioe) {
                editlog.log(Level.SEVERE,"Can't access rcfile-url \""+sysrcfileurl+"\"",ioe);
            } catch (IllegalArgumentException iea) {
                iea.printStackTrace();
            }
        }

        // Without a user file, a user layer with no URL is created, over the system layer if that
        // loaded. If even this fails the program exits with status 1, because everything below
        // reads rcfile.
        if (userrcfileurl==null || userrcfileurl.equals("none")) {
           try {
                if (rcfile==null) {
                    rcfile = new RCFile(true,null,null);
                } else {
                    rcfile = new RCFile(true,null,rcfile);
                }
            } catch (Exception e) {
                editlog.log(Level.SEVERE,"Failed to create dummy rcfile",e);
                System.exit(1);
            }
        } else {
            // persitente writable URI definiert
            editlog.info("Reading user rcfile "+userrcfileurl);

            // If the user file cannot be opened, the code falls back to a layer without URL over
            // the same parent, so settings still work for this session.
            try {
                rcfile=new RCFile(true,userrcfileurl,rcfile);
            } catch (Exception e) {
                // fall back auf dummy
                editlog.log(Level.SEVERE,"Can't access rcfile-url \""+userrcfileurl+"\", no persisten storage of user settings",e);
                try {
                    rcfile = new RCFile(true,null,rcfile);
                } catch (Exception e2) {
                    // nothing to continue from here
                    editlog.log(Level.SEVERE,"Can't open default mem-rc",e2);
                    System.exit(1);
                }
            }
        }

        // getParameterGroup(null) is the root; the group is looked up again after createGroup
        // because createGroup returns nothing.
        pgroup = rcfile.getParameterGroup(null).getGroup("editor");
        if (pgroup==null) {
            rcfile.getParameterGroup(null).createGroup("editor");
            pgroup = rcfile.getParameterGroup(null).getGroup("editor");
        }

        // mainframe generieren
        frame = new JFrame();
        // name the frame
        frame.setTitle("Digital Circuit Simulator V0.06");
        
        // Menu aufbauen
        menuitems           = new Hashtable();
        JMenuBar mb         = new JMenuBar();
        JMenu men           = new JMenu("File");
            men.add(createMenuItem("Load","file_load",true      ));
            men.add(createMenuItem("Save","file_save",true      ));
            men.add(createMenuItem("Save As","file_saveas",true ));
            men.addSeparator();
            men.add(createMenuItem("Exit","file_exit",true      ));
        mb.add(men);
            
        men           = new JMenu("Simulation");
            men.add(createMenuItem("Start","sim_start",true));
            // Stop starts disabled; start and stop toggle each other in actionPerformed, so only
            // one of them is enabled at a time.
            men.add(createMenuItem("Stop","sim_stop",false));
            men.add(createMenuItem("Step","sim_step",true));
        mb.add(men);
        
        frame.setJMenuBar(mb);
        
        // Canvas
        circuit = new CircuitCanvas();
        frame.setContentPane(circuit);

        // Gruesse setzen
        bounds = pgroup.getBounds("window");
        // Without stored or parsable geometry the window opens at the origin with 300x250; this
        // same Rectangle object is later updated in place.
        if (bounds==null) {
            bounds = new Rectangle(0,0,300,250);
        }
        frame.setBounds(bounds);
        frame.setVisible(true);
        frame.addComponentListener(this);
        
        // Gateselection und verbinden
        gateselect = new GateSelect(rcfile);
        // The canvas is told about every gate chosen in the selection window.
        gateselect.addSelectionListener(circuit);

    }

    /**
     * erzeugt ein Menuitem und registriert es unter seinem Kommando
     *@param command Name des Kommandos
     *@return neuerzeugtes JMenuItem
     */
    private JMenuItem createMenuItem(String name,String command,boolean enabled) {
        // stactrace about creation for debugging in startup phase
        editlog.finer(".createMenuItem(name=\""+name+"\", command=\""+command+"\", enabled="+enabled+").");
        
        // A duplicate command would replace the earlier entry in menuitems; every item reports to
        // this editor.
        JMenuItem mi = new JMenuItem(name);
        mi.setActionCommand(command);
        mi.setEnabled(enabled);
        mi.addActionListener(this);
        menuitems.put(command,mi);
        return mi;
    }
    
    /**
     * Returns defvalue when the property is unset or cannot be read; a read failure is only logged
     * as a warning.
     */
    private String getSystemProperty(String param,String defvalue) {

        String ret=null;
        try {
            ret=System.getProperty(param);
        } catch (Exception e) {
            // SecurityException or NullPointerException
            editlog.warning("Fetch of system-property \""+param+"\" failed");
            editlog.log(Level.FINE,"Caught exception: ",e);
        }
        if (ret==null) {
            ret=defvalue;
        }
        return ret;
    }
    
    /**
     * aktionspropagate fuer Menu
     *@param ae aktionsevent
     */    
    public void actionPerformed(ActionEvent ae) {
        
        String cmd=ae.getActionCommand();
        
        // stactrace about aktion for debugging in startup phase
        editlog.finer(".actionPerformed(cmd="+cmd+").");

        // The prefix is cut off before matching, e.g. "file_saveas" becomes "saveas".
        if (cmd.startsWith("file_")) {
            cmd=cmd.substring(5);
            if (cmd.equals("save") || cmd.equals("saveas")) {
                // ziel bestimmen uns speichern
                Url url=null;
                // Save with a known URL writes straight back; Save As, or Save before any load or
                // save, opens the chooser.
                if (cmd.equals("save") && circuiturl!=null) {
                    // direkt speichern
                    
                    url=circuiturl;
                    
                } else {
                    // only load and store with filesystem url, it's a file
                    File file=null;
                    // file is still null here, so the chooser starts in its default directory
                    // unless an earlier choice is set below.
                    JFileChooser fc=new JFileChooser(file);
                    if (lastselecteddir!=null) {
                        fc.setCurrentDirectory(lastselecteddir);
                    }
                    if (fc.showSaveDialog(null)==JFileChooser.APPROVE_OPTION) {
                        file=fc.getSelectedFile();
                    }
                    // The directory is remembered even when the dialog was cancelled.
                    lastselecteddir=fc.getCurrentDirectory();

                    // Cancelling ends the command without saving.
                    if (file==null) {
                        return;
                    }

                    url=new Url("file://"+file.getPath());
                    
                }
                // alles speichern
                try {
                    // circuiturl changes only after the write succeeds, so a failed Save As keeps
                    // the earlier target.
                    circuit.write(url);
                    circuiturl=url;
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                    JOptionPane.showMessageDialog(frame,"The circuit was not saved: "+ioe.getMessage(),
                        "Save failed",JOptionPane.ERROR_MESSAGE);
                }

            } else if (cmd.equals("load")) {

                // aufforderung zum laden eines Files, only load filesystem url's
                File file=null;
                JFileChooser fc=new JFileChooser();
                if (lastselecteddir!=null) {
                    fc.setCurrentDirectory(lastselecteddir);
                }
                
                if (fc.showOpenDialog(null)==JFileChooser.APPROVE_OPTION) {
                    file=fc.getSelectedFile();
                }
                // Same directory handling as in the save branch: it is kept even on cancel.
                lastselecteddir=fc.getCurrentDirectory();
                        
                if (file==null) {
                    return;
                }

                try {
                    loadCircuit(new Url("file://"+file.getPath()));
                } catch (IOException ioe) {
                     ioe.printStackTrace();
                }
                
            } else if (cmd.equals("exit")) {
                
                // Exitcheck fehlt noch
                editlog.severe("No exitcheck yet!!!");
                // Exits at once with status 0, without asking about unsaved changes.
                System.exit(0);
                throw new IllegalArgumentException("Illegal command \""+cmd+"\"");
                
            } else {
                throw new IllegalArgumentException("Illegal command \""+cmd+"\"");
            }

        } else if (cmd.startsWith("sim_")) {
            
            cmd=cmd.substring(4);
            
            if (cmd.equals("start")) {
                
                // Starting swaps the enabled state of Start and Stop; Step stays enabled in both
                // states.
                circuit.timer.startTimer(null);
                ((JMenuItem)menuitems.get("sim_start")).setEnabled(false);
                ((JMenuItem)menuitems.get("sim_stop")).setEnabled(true);
                
            } else if (cmd.equals("stop")) {
                
                circuit.timer.stopTimer();
                ((JMenuItem)menuitems.get("sim_stop")).setEnabled(false);
                ((JMenuItem)menuitems.get("sim_start")).setEnabled(true);
                
            } else if (cmd.equals("step")) {
                
                circuit.timer.doStep();
                
            } else {
                throw new IllegalArgumentException("Illegal command \""+cmd+"\"");
            }
            
        } else {
            // Any command outside the two prefixes is rejected with IllegalArgumentException.
            throw new IllegalArgumentException("Illegal command \""+cmd+"\"");
        }

    }

    /**
     * Position speichern
     *@param ce Positionschange Event
     */
    public void componentMoved(ComponentEvent ce) {
        editlog.finer(".componentMoved(ce)");
        // The position is written to the configuration only when it differs from the stored
        // bounds.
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
        // As with moves, the size is written only when width or height changed.
        if (frame.getWidth()!=bounds.width || frame.getHeight()!=bounds.height) {
            bounds.width =frame.getWidth();
            bounds.height=frame.getHeight();
            pgroup.setBounds("window",bounds);
        }
    }    

    public void componentShown(ComponentEvent ce) {
        System.err.println("TRACE\tfips.sim.dig.edit.Editor.componentShown(ce)");
        
    }    

    public void componentHidden(ComponentEvent ce) {
        System.err.println("TRACE\tfips.sim.dig.edit.Editor.componentHidden(ce)");
        
    }  
    
    /**
     * just wraps the loading of a circuit
     *@param url url for the circuit
     *@throws IOException 
     */
    protected void loadCircuit(Url url)
        throws IOException
    {
        // laden
        circuit.read(url);

        // url merken
        circuiturl=url;
        
        // kann der Kram gespeichert werden?
        ((JMenuItem)menuitems.get("file_save")).setEnabled(url.isWritable());
                
    }
    
}
