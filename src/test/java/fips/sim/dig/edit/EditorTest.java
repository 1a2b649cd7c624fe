/*
 * Drives the circuit editor through its Swing windows and menus as a user would. It picks gates in
 * the Components window, clicks and drags on the circuit canvas, fills in the configuration dialog
 * and uses the File and Simulation menus. Events are dispatched on the event dispatch thread
 * through onEdt, and the tests then read the canvas's package-visible arrays (components,
 * positions, lines, connect points, pins) to see what the editor built. Circuits are loaded and
 * saved through temporary files and a local HTTP server, and a user configuration file is named by
 * the userrcfile system property, which editor sets or clears before each Editor is made. One test
 * starts a second JVM on this class's main to check that File > Exit ends the process.
 */
package fips.sim.dig.edit;

import static org.junit.Assert.*;

import fips.sim.dig.base.Component;
import fips.sim.dig.comp.Button;
import fips.sim.dig.comp.Clock;
import fips.sim.dig.comp.Inverter;
import fips.sim.dig.comp.Pin;
import fips.sim.dig.comp.SmallLed;
import fips.util.Url;

import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;

import org.junit.Test;

/** What the editor does, driven through its windows as a user drives them. Needs a display. */
public class EditorTest {

    /**
     * The main method finds the editor's frame by this title.
     */
    static final String TITLE = "Digital Circuit Simulator V0.06";
    /**
     * One second in femtoseconds, the unit the simulation times and getNextStep use: 7 ns is
     * 7000000 of them.
     */
    static final long S = 1000000000000000L;

    /**
     * Like Runnable, but it may throw checked exceptions, so test bodies can run inside onEdt
     * unchanged.
     */
    interface Action {
        void run() throws Exception;
    }

    /**
     * Runs a on the event dispatch thread and waits for it. A checked exception is wrapped in a
     * RuntimeException, which invokeAndWait passes back inside an InvocationTargetException,
     * failing the test. An empty action is used to wait until the events queued before it have
     * been handled.
     */
    static void onEdt(Action a) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            try {
                a.run();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    /**
     * Sets or clears userrcfile before the Editor is made, so each editor sees only the
     * configuration file this test asks for, or none for null.
     */
    static Editor editor(String userrcfile) {
        if (userrcfile == null)
            System.clearProperty("userrcfile");
        else
            System.setProperty("userrcfile", userrcfile);
        return new Editor();
    }

    /**
     * Walks the menu bar by menu texts. The first entry names a top-level menu and each later
     * entry an item of the menu found before. Returns null as soon as a step finds nothing.
     */
    static JMenuItem item(JMenuBar bar, String... path) {
        JMenuItem found = null;
        for (int i = 0; i < bar.getMenuCount(); i++)
            if (bar.getMenu(i).getText().equals(path[0]))
                found = bar.getMenu(i);
        for (int p = 1; p < path.length && found != null; p++) {
            JMenu menu = (JMenu) found;
            found = null;
            for (int i = 0; i < menu.getItemCount(); i++)
                if (menu.getItem(i) != null && menu.getItem(i).getText().equals(path[p]))
                    found = menu.getItem(i);
        }
        return found;
    }

    /**
     * Builds a mouse event at canvas pixel coordinates and dispatches it on the event thread. The
     * popup-trigger flag is set only for BUTTON3.
     */
    static void mouse(CircuitCanvas c, int id, int x, int y, int button) throws Exception {
        MouseEvent me = new MouseEvent(c, id, System.currentTimeMillis(), 0, x, y, 1,
            button == MouseEvent.BUTTON3, button);
        onEdt(() -> c.dispatchEvent(me));
    }

    /**
     * A full click in the order AWT delivers it: pressed, released, then clicked.
     */
    static void click(CircuitCanvas c, int x, int y, int button) throws Exception {
        mouse(c, MouseEvent.MOUSE_PRESSED, x, y, button);
        mouse(c, MouseEvent.MOUSE_RELEASED, x, y, button);
        mouse(c, MouseEvent.MOUSE_CLICKED, x, y, button);
    }

    /** Picks a gate in the Components window and left clicks it onto grid position gx,gy. */
    static Component place(Editor e, String group, String gate, int gx, int gy) throws Exception {
        // Picking the gate in the Components window makes it the canvas's current gate.
        onEdt(() -> item(e.gateselect.frame.getJMenuBar(), "Gates", group, gate).doClick());
        CircuitCanvas c = e.circuit;
        // A grid position g starts at pixel g << scale, and the click goes to the gate's centre,
        // half its size in pixels further on. For a gate one cell wide at gx 3 with scale 4, that
        // is 48 + (1 << 3) = 56.
        int half = c.scale - 1;
        click(c, (gx << c.scale) + (c.currgate.getSize().width << half),
            (gy << c.scale) + (c.currgate.getSize().height << half), MouseEvent.BUTTON1);
        // The right click leaves gate mode, so later clicks don't place further copies.
        click(c, 0, 0, MouseEvent.BUTTON3);
        // The placed component is looked up by position, because the canvas holds a copy and not
        // the selector's instance.
        return componentAt(c, gx, gy);
    }

    /**
     * positions holds four ints per component, the first two being its grid x and y. Returns the
     * first component found there, or null.
     */
    static Component componentAt(CircuitCanvas c, int gx, int gy) {
        for (int i = 0; i < c.componentcnt; i++)
            if (c.positions[i << 2] == gx && c.positions[(i << 2) + 1] == gy)
                return c.components[i];
        return null;
    }

    /** Presses at one grid point and releases at another. */
    static void wire(CircuitCanvas c, int fx, int fy, int tx, int ty) throws Exception {
        // A press at one grid point and a release at another make a line drag, and no clicked
        // event follows.
        mouse(c, MouseEvent.MOUSE_PRESSED, fx << c.scale, fy << c.scale, MouseEvent.BUTTON1);
        mouse(c, MouseEvent.MOUSE_RELEASED, tx << c.scale, ty << c.scale, MouseEvent.BUTTON1);
    }

    /**
     * lines holds five ints per line, read here as x1, y1, x2, y2 and the index of the line's net
     * in pins.
     */
    static int[] line(CircuitCanvas c, int i) {
        int[] l = new int[5];
        System.arraycopy(c.lines, i * 5, l, 0, 5);
        return l;
    }

    @Test
    public void startOpensBothWindowsAndBuildsTheGatesMenu() throws Exception {
        Editor e = editor(null);
        assertEquals(TITLE, e.frame.getTitle());
        assertTrue(e.frame.isVisible());
        assertSame(e.circuit, e.frame.getContentPane());
        JMenuBar main = e.frame.getJMenuBar();
        for (String[] path : new String[][] { { "File", "Load" }, { "File", "Save" },
                { "File", "Save As" }, { "File", "Exit" }, { "Simulation", "Start" },
                { "Simulation", "Stop" }, { "Simulation", "Step" } })
            assertNotNull(path[1], item(main, path));

        assertEquals("Components", e.gateselect.frame.getTitle());
        assertTrue(e.gateselect.frame.isVisible());
        JMenuBar gates = e.gateselect.frame.getJMenuBar();
        // Each row gives a submenu, a gate item and the class that picking the item must make the
        // current gate.
        String[][] tree = { { "Input/Output", "Button", "fips.sim.dig.comp.Button" },
            { "Input/Output", "SmallLed", "fips.sim.dig.comp.SmallLed" },
            { "Input/Output", "Debug", "fips.sim.dig.comp.Debug" },
            { "Logic", "Inverter", "fips.sim.dig.comp.Inverter" },
            { "Logic", "Gal16V8", "fips.sim.dig.comp.Gal16V8" },
            { "Timing", "Clock", "fips.sim.dig.comp.Clock" } };
        for (String[] gate : tree) {
            JMenuItem mi = item(gates, "Gates", gate[0], gate[1]);
            onEdt(() -> mi.doClick());
            assertEquals(gate[1], gate[2], e.circuit.currgate.getClass().getName());
            assertNotNull(e.circuit.gatecursor);
        }
        // the selector keeps one instance a gate and hands it again
        Component clock = e.circuit.currgate;
        onEdt(() -> item(gates, "Gates", "Timing", "Clock").doClick());
        assertSame(clock, e.circuit.currgate);
    }

    @Test
    public void leftClickPlacesCopiesAndRightClickLeavesGateMode() throws Exception {
        Editor e = editor(null);
        CircuitCanvas c = e.circuit;
        onEdt(() -> item(e.gateselect.frame.getJMenuBar(), "Gates", "Input/Output", "Button").doClick());
        // With scale 4, grid cell 3 starts at pixel 48, and +8 lands in the middle of a button one
        // cell wide.
        click(c, (3 << 4) + 8, (3 << 4) + 8, MouseEvent.BUTTON1);
        click(c, (6 << 4) + 8, (3 << 4) + 8, MouseEvent.BUTTON1);
        assertEquals(2, c.componentcnt);
        Component a = componentAt(c, 3, 3), b = componentAt(c, 6, 3);
        assertTrue(a instanceof Button && b instanceof Button);
        assertNotSame(a, b);
        // The canvas holds a copy, so the selector's own instance is never placed.
        assertNotSame(e.gateselect.getSelectedComponent(), a);
        // The right click leaves gate mode, so the next left click adds nothing and the count
        // stays 2.
        click(c, 100, 100, MouseEvent.BUTTON3);
        click(c, (9 << 4) + 8, (3 << 4) + 8, MouseEvent.BUTTON1);
        assertEquals(2, c.componentcnt);

        // one put beyond the window's edge is drawn in its place once the window grows
        place(e, "Input/Output", "Button", 30, 5);
        // Growing the frame makes the canvas wider than grid column 30 (pixel 480), so painting
        // reaches the button placed there.
        onEdt(() -> {
            e.frame.setSize(700, 400);
            e.frame.validate();
        });
        BufferedImage img = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
        c.paint(img.getGraphics());
        // The pixel just inside the button's top left corner must be painted light grey.
        assertEquals(0xc0c0c0, img.getRGB((30 << 4) + 1, 5 << 4) & 0xffffff);
    }

    @Test
    public void dragDrawsDiagonalThenStraightPiecesOnOnePotential() throws Exception {
        CircuitCanvas c = editor(null).circuit;
        // The drag from 2,2 to 6,4 becomes a diagonal piece across the 2-cell height difference,
        // ending at 4,4, then a straight piece to 6,4, both on net 0.
        wire(c, 2, 2, 6, 4);
        assertEquals(2, c.linecnt);
        assertArrayEquals(new int[] { 2, 2, 4, 4, 0 }, line(c, 0));
        assertArrayEquals(new int[] { 4, 4, 6, 4, 0 }, line(c, 1));
        assertEquals(1, c.pins.size());
        // two pieces only meeting at their ends need no interconnect point
        assertEquals(0, c.connectcnt);
        // drawn the other way round, a piece is still stored left to right
        wire(c, 8, 9, 8, 7);
        // The fifth value 1 shows that this unconnected piece starts a second net.
        assertArrayEquals(new int[] { 8, 7, 8, 9, 1 }, line(c, 2));
        assertEquals(2, c.pins.size());

        // a wire over two wires of other nets takes both in: one line on one net
        wire(c, 14, 12, 16, 12);
        wire(c, 18, 12, 20, 12);
        // This drag covers both earlier wires, 14 to 16 and 18 to 20, so the three become one line
        // from 13 to 21. linecnt goes from 3 to 4 instead of 6, and the two nets of the covered
        // wires collapse into one, leaving 3.
        wire(c, 13, 12, 21, 12);
        assertEquals(4, c.linecnt);
        assertArrayEquals(new int[] { 13, 12, 21, 12, 2 }, line(c, 3));
        assertEquals(3, c.pins.size());
        // over a wire it ends with, or inside a wire it starts with
        wire(c, 3, 14, 5, 14);
        // Each pair of drags here merges into one line, so four drags raise linecnt only from 4 to
        // 6.
        wire(c, 1, 14, 5, 14);
        assertArrayEquals(new int[] { 1, 14, 5, 14, 3 }, line(c, 0));
        wire(c, 3, 16, 5, 16);
        wire(c, 3, 16, 4, 16);
        assertArrayEquals(new int[] { 3, 16, 5, 16, 4 }, line(c, 2));
        assertEquals(6, c.linecnt);
    }

    @Test
    public void wireMeetingAnotherAddsAnInterconnectAndJoinsTheNets() throws Exception {
        CircuitCanvas c = editor(null).circuit;
        wire(c, 2, 2, 8, 2);
        wire(c, 2, 6, 8, 6);
        assertEquals(2, c.pins.size());
        // ending on the middle of a line
        wire(c, 5, 0, 5, 2);
        // The drag ends at 5,2, inside the line from 2,2 to 8,2, so an interconnect point is
        // stored there as the three values 5, 2 and 0.
        assertEquals(1, c.connectcnt);
        assertArrayEquals(new int[] { 5, 2, 0 }, new int[] { c.connectpoints[0], c.connectpoints[1], c.connectpoints[2] });
        // a line from one net to the other makes them one
        wire(c, 3, 2, 3, 6);
        assertEquals(1, c.pins.size());
        for (int i = 0; i < c.linecnt; i++)
            assertEquals(0, line(c, i)[4]);
        // The joining line meets both lines away from their ends, which adds two interconnects to
        // the one before, and every line is renumbered onto net 0.
        assertEquals(3, c.connectcnt);
        // any number of interconnects
        wire(c, 2, 12, 40, 12);
        // Eighteen drags each end inside the long line, adding 18 interconnects: 3 + 18 = 21.
        for (int x = 3; x < 21; x++)
            wire(c, x, 10, x, 12);
        assertEquals(21, c.connectcnt);
    }

    @Test
    public void wireJoinsComponentPinsLyingOnIt() throws Exception {
        Editor e = editor(null);
        CircuitCanvas c = e.circuit;
        Button button = (Button) place(e, "Input/Output", "Button", 3, 6);
        SmallLed led = (SmallLed) place(e, "Input/Output", "SmallLed", 9, 6);
        // A placed component has no net on its pin until a line reaches it.
        assertNull(button.getPin(0));
        wire(c, 3, 6, 9, 6);
        Pin net = (Pin) c.pins.get(0);
        assertSame(net, button.getPin(0));
        assertSame(net, led.getPin(0));
        // a component placed onto an existing line joins it too
        SmallLed second = (SmallLed) place(e, "Input/Output", "SmallLed", 6, 6);
        assertSame(net, second.getPin(0));

        // joining two nets that hold components, with a later net still there
        Button b2 = (Button) place(e, "Input/Output", "Button", 3, 12);
        SmallLed l2 = (SmallLed) place(e, "Input/Output", "SmallLed", 12, 14);
        wire(c, 3, 12, 9, 12);
        wire(c, 9, 14, 12, 14);
        wire(c, 3, 16, 9, 16);
        wire(c, 9, 12, 9, 14);
        // Three nets remain: the one at y 6, the one merged from y 12 and y 14, and the one at y
        // 16. The last moves to index 2 once the merge removes a net.
        assertEquals(3, c.pins.size());
        assertSame(c.pins.get(1), b2.getPin(0));
        assertSame(c.pins.get(1), l2.getPin(0));
        for (int i = 0; i < c.linecnt; i++)
            assertEquals(line(c, i)[1] == 6 ? 0 : line(c, i)[1] == 16 ? 2 : 1, line(c, i)[4]);
    }

    @Test
    public void leftClickReachesTheComponent() throws Exception {
        Editor e = editor(null);
        CircuitCanvas c = e.circuit;
        Button button = (Button) place(e, "Input/Output", "Button", 4, 4);
        wire(c, 4, 4, 8, 4);
        // Outside gate mode, a left click on the button reaches the component instead of placing a
        // gate.
        click(c, (4 << 4) + 8, (4 << 4) + 8, MouseEvent.BUTTON1);
        assertTrue(button.needsUpdate());
        // The press reaches the pin only when the timer steps the button.
        onEdt(() -> item(e.frame.getJMenuBar(), "Simulation", "Step").doClick());
        assertEquals(Pin.HIGH, button.getPin(0).getValue());
        // the completed step has the canvas repaint the button
        onEdt(() -> { });
        assertFalse(button.needsUpdate());
    }

    /**
     * Polls up to 200 times at 50 ms, about ten seconds, for a shown dialog with this title,
     * because the dialog is opened by a queued event. Returns null if none appears.
     */
    static JDialog visibleDialog(String title) throws Exception {
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isVisible() && title.equals(((JDialog) w).getTitle()))
                    return (JDialog) w;
            Thread.sleep(50);
        }
        return null;
    }

    /**
     * Collects every descendant of root of the given type, depth first, into found.
     */
    static <T> List<T> find(Container root, Class<T> type, List<T> found) {
        for (java.awt.Component child : root.getComponents()) {
            if (type.isInstance(child))
                found.add(type.cast(child));
            if (child instanceof Container)
                find((Container) child, type, found);
        }
        return found;
    }

    /**
     * Sets the text, then sends focusLost to each focus listener as leaving the field would, so
     * the field's own listener handles the value.
     */
    static void type(JTextField field, String text) throws Exception {
        onEdt(() -> {
            field.setText(text);
            for (FocusListener l : field.getFocusListeners())
                l.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
        });
    }

    /**
     * Clicks each button in the dialog that has this text.
     */
    static void press(JDialog dialog, String button) throws Exception {
        for (JButton b : find(dialog, JButton.class, new ArrayList<>()))
            if (b.getText().equals(button))
                onEdt(() -> b.doClick());
    }

    @Test
    public void rightClickConfiguresTheComponent() throws Exception {
        Editor e = editor(null);
        CircuitCanvas c = e.circuit;
        Inverter inv = (Inverter) place(e, "Logic", "Inverter", 4, 4);
        MouseEvent me = new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, (4 << 4) + 8, (4 << 4) + 8,
            1, true, MouseEvent.BUTTON3);
        // Queued with invokeLater, so the test thread stays free to look for the dialog while the
        // click is handled.
        SwingUtilities.invokeLater(() -> c.dispatchEvent(me));
        JDialog dialog = visibleDialog("Change configuration");
        assertNotNull(dialog);
        List<JTextField> fields = find(dialog, JTextField.class, new ArrayList<>());
        // One field for the name and one for the inverter's propagation time.
        assertEquals(2, fields.size());
        type(fields.get(0), "inv1");
        // 5xs is not a valid time, so the field is marked with a red border and the value is not
        // taken.
        type(fields.get(1), "5xs");
        assertEquals(Color.red, ((LineBorder) fields.get(1).getBorder()).getLineColor());
        press(dialog, "Close");
        assertTrue("an invalid value keeps the dialog open", dialog.isVisible());
        type(fields.get(1), "7ns");
        press(dialog, "Close");
        // Waits for the Close action to finish before checking that the dialog is hidden.
        onEdt(() -> { });
        assertFalse(dialog.isVisible());

        assertEquals("inv1", inv.getName());
        Pin in = new Pin();
        in.setValue(Pin.LOW, in.addComponent());
        inv.setPin(0, in);
        // The new low input is a change to handle at once. After that step the output waits the
        // configured 7 ns, which is 7000000 fs.
        assertEquals(0, inv.getNextStep());
        inv.doStep(0);
        assertEquals(7000000, inv.getNextStep());
    }

    @Test
    public void configurationDialogOffersAnEditorForEachKindOfParameter() throws Exception {
        Editor e = editor(null);
        CircuitCanvas c = e.circuit;
        Component debug = place(e, "Input/Output", "Debug", 4, 4);
        SwingUtilities.invokeLater(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED,
            0, 0, (4 << 4) + 8, (4 << 4) + 8, 1, true, MouseEvent.BUTTON3)));
        JDialog dialog = visibleDialog("Change configuration");
        assertNotNull(dialog);
        // Name and Message as text, Size not supported, Clockmode as a true/false box
        assertEquals(2, find(dialog, JTextField.class, new ArrayList<>()).size());
        boolean unsupported = false;
        for (JLabel l : find(dialog, JLabel.class, new ArrayList<>()))
            unsupported |= l.getText().equals("Not supported");
        assertTrue(unsupported);
        JComboBox box = find(dialog, JComboBox.class, new ArrayList<>()).get(0);
        assertEquals("False", box.getSelectedItem());
        // Choosing index 0 instead of False turns clock mode on, which is why pin 0 then describes
        // itself as a clock pin.
        onEdt(() -> box.setSelectedIndex(0));
        press(dialog, "Close");
        onEdt(() -> { });
        assertFalse(dialog.isVisible());
        assertEquals("Clock pin, action at rising edge", debug.getPinDescription(0));

        // the byte array editor closed by its window button ends its edit, so Close works
        place(e, "Logic", "Gal16V8", 10, 0);
        // The Gal16V8 placed at grid 10,0 is larger, and cell 11,5 lies inside it.
        SwingUtilities.invokeLater(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED,
            0, 0, (11 << 4) + 8, (5 << 4) + 8, 1, true, MouseEvent.BUTTON3)));
        JDialog config = visibleDialog("Change configuration");
        JButton fuses = null;
        for (JButton b : find(config, JButton.class, new ArrayList<>()))
            if (b.getText().startsWith("0000"))
                fuses = b;
        JButton open = fuses;
        SwingUtilities.invokeLater(() -> open.doClick());
        JDialog edit = visibleDialog("Changing Parameter:Fusedata");
        assertNotNull(edit);
        onEdt(() -> edit.dispatchEvent(new WindowEvent(edit, WindowEvent.WINDOW_CLOSING)));
        press(config, "Close");
        onEdt(() -> { });
        assertFalse(config.isVisible());
    }

    @Test
    public void simulationMenuStartsStopsAndSteps() throws Exception {
        Editor e = editor(null);
        JMenuBar bar = e.frame.getJMenuBar();
        // Start disables itself and enables Stop. The short sleep lets the running timer advance
        // before Stop is picked.
        onEdt(() -> item(bar, "Simulation", "Start").doClick());
        assertTrue(e.circuit.timer.isRunning());
        assertFalse(item(bar, "Simulation", "Start").isEnabled());
        assertTrue(item(bar, "Simulation", "Stop").isEnabled());
        Thread.sleep(50);
        onEdt(() -> item(bar, "Simulation", "Stop").doClick());
        assertFalse(e.circuit.timer.isRunning());
        assertTrue(item(bar, "Simulation", "Start").isEnabled());
        BigInteger before = e.circuit.timer.getTimerValue();
        // Step advances the timer once and leaves it stopped.
        onEdt(() -> item(bar, "Simulation", "Step").doClick());
        assertTrue(e.circuit.timer.getTimerValue().compareTo(before) > 0);
        assertFalse(e.circuit.timer.isRunning());
    }

    @Test
    public void savedCircuitLoadsWithItsComponentsAndStates() throws Exception {
        Editor e = editor(null);
        CircuitCanvas c = e.circuit;
        Button button = (Button) place(e, "Input/Output", "Button", 2, 2);
        place(e, "Input/Output", "SmallLed", 6, 2);
        wire(c, 2, 2, 6, 2);
        wire(c, 4, 2, 4, 4);
        Clock clock = (Clock) place(e, "Timing", "Clock", 8, 5);
        place(e, "Logic", "Inverter", 2, 8);
        place(e, "Input/Output", "Debug", 6, 8);
        place(e, "Logic", "Gal16V8", 13, 0);
        // The button is pressed and stepped so that it is saved in its driven state.
        button.doClick(0, 0, 0);
        button.doStep(0);
        // the clock goes into its High phase, set to 3 s, with 2 s of it left
        clock.setParameter(2, BigInteger.valueOf(3 * S));
        // The first step ends the 2 s Low phase, the second the half-second unknown phase, and the
        // third uses up one second of High.
        clock.doStep(clock.getNextStep());
        clock.doStep(clock.getNextStep());
        clock.doStep(S);

        File f = File.createTempFile("circuit", ".circ");
        Url url = new Url("file://" + f.getPath());
        // Save writes to circuiturl, so setting it points the save at the temporary file.
        e.circuiturl = url;
        onEdt(() -> item(e.frame.getJMenuBar(), "File", "Save").doClick());
        // a save that fails is told
        e.circuiturl = new Url("file:///nonexistent/dir/x.circ");
        // Queued with invokeLater, so the test can find and close the error dialog.
        SwingUtilities.invokeLater(() -> item(e.frame.getJMenuBar(), "File", "Save").doClick());
        JDialog told = visibleDialog("Save failed");
        assertNotNull(told);
        onEdt(() -> told.setVisible(false));

        Editor loaded = editor(null);
        // what was on the canvas before the load is no longer simulated
        Button old = (Button) place(loaded, "Input/Output", "Button", 20, 20);
        wire(loaded.circuit, 20, 20, 24, 20);
        old.doClick(0, 0, 0);
        // loadCircuit replaces the canvas contents, and the components, positions, lines and
        // single interconnect must come back as saved.
        loaded.loadCircuit(url);
        CircuitCanvas l = loaded.circuit;
        assertEquals(c.componentcnt, l.componentcnt);
        for (int i = 0; i < c.componentcnt; i++) {
            assertEquals(c.components[i].getClass(), l.components[i].getClass());
            for (int j = 0; j < 4; j++)
                assertEquals(c.positions[(i << 2) + j], l.positions[(i << 2) + j]);
        }
        assertEquals(c.linecnt, l.linecnt);
        for (int i = 0; i < c.linecnt; i++)
            assertArrayEquals(line(c, i), line(l, i));
        assertEquals(1, l.connectcnt);
        assertEquals(c.connectpoints[0], l.connectpoints[0]);
        assertEquals(c.connectpoints[1], l.connectpoints[1]);
        // A circuit loaded from a file can be saved back, unlike one read over http.
        assertTrue(item(loaded.frame.getJMenuBar(), "File", "Save").isEnabled());

        // the button comes back pressed and drives its net again
        Button lb = (Button) componentAt(l, 2, 2);
        assertEquals(Pin.HIGH, lb.getPin(0).getValue());
        assertSame(lb.getPin(0), componentAt(l, 6, 2).getPin(0));
        // the clock runs on from its saved phase with its saved times
        Clock lc = (Clock) componentAt(l, 8, 5);
        Pin out = new Pin();
        lc.setPin(0, out);
        assertEquals(Pin.HIGH, out.getValue());
        // First come the 2 s left of High, then unknown for S/2, Low for 2 s, unknown for S/2 and
        // a full 3 s High, after which the output is unknown again.
        long[] phases = { 2 * S, S / 2, 2 * S, S / 2, 3 * S };
        for (int i = 0; i < phases.length; i++) {
            assertEquals(phases[i], lc.getNextStep());
            lc.doStep(phases[i]);
        }
        assertEquals(Pin.UNKNOWN, out.getValue());
        // After the loaded editor's timer steps, the old button's net is still LOW, so the click
        // made before the load was not simulated.
        onEdt(() -> item(loaded.frame.getJMenuBar(), "Simulation", "Step").doClick());
        assertEquals(Pin.LOW, old.getPin(0).getValue());
        f.delete();
    }

    @Test
    public void malformedLineIsRefusedWithItsLineNumber() throws Exception {
        File f = File.createTempFile("circuit", ".circ");
        // The fourth line has x where a number belongs. The error names that line, counted from 1
        // with the comment and blank lines included.
        Files.write(f.toPath(), "# test\n\nlines=1\n1,2,x,4,0\n".getBytes());
        Editor e = editor(null);
        IllegalArgumentException iae = assertThrows(IllegalArgumentException.class,
            () -> e.loadCircuit(new Url("file://" + f.getPath())));
        assertTrue(iae.getMessage(), iae.getMessage().startsWith("Read error in line 4,"));
        // a class that is no component is refused before one is made
        Files.write(f.toPath(), "components=1\njavax.swing.JFrame,x,1,1,0,\n".getBytes());
        // Making a JFrame would raise the frame count, so an unchanged count shows that none was
        // made.
        int frames = Frame.getFrames().length;
        iae = assertThrows(IllegalArgumentException.class, () -> e.loadCircuit(new Url("file://" + f.getPath())));
        assertTrue(iae.getMessage(), iae.getMessage().startsWith("Read error in line 2,"));
        assertEquals(frames, Frame.getFrames().length);
        f.delete();
    }

    @Test
    public void circuitIsReadFromAnHttpUrl() throws Exception {
        // One line, no interconnects and one SmallLed named led lying on that line.
        byte[] circuit = ("lines=1\n2,2,6,2,0\n\nconnectpoints=0\n\ncomponents=1\n"
            + "fips.sim.dig.comp.SmallLed,led,2,2,0,ACED0005770101\n").getBytes();
        // Port 0 lets the system pick a free port, which is read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/c.circ", x -> {
            x.sendResponseHeaders(200, circuit.length);
            x.getResponseBody().write(circuit);
            x.close();
        });
        server.start();
        try {
            Editor e = editor(null);
            e.loadCircuit(new Url("http://127.0.0.1:" + server.getAddress().getPort() + "/c.circ"));
            assertEquals(1, e.circuit.linecnt);
            assertEquals(1, e.circuit.componentcnt);
            assertEquals("led", e.circuit.components[0].getName());
            assertSame(e.circuit.pins.get(0), e.circuit.components[0].getPin(0));
            // an http circuit can't be saved back
            assertFalse(item(e.frame.getJMenuBar(), "File", "Save").isEnabled());
        } finally {
            server.stop(0);
        }
    }

    @Test(timeout = 30000)
    public void gateMissingFromTheGroupItsKeyLeadsToIsRefused() throws Exception {
        File rc = File.createTempFile("userrc", ".xml");
        // Group a holds only gate c. The gate a_b sits outside it, so an action naming a_b, whose
        // key leads to group a, finds no such gate there.
        Files.write(rc.toPath(), ("<DigSimConfig><GateGroup key=\"a\" name=\"A\"><Gate key=\"c\" name=\"C\" "
            + "class=\"fips.sim.dig.comp.Button\"/></GateGroup><Gate key=\"a_b\" name=\"AB\" "
            + "class=\"fips.sim.dig.comp.Button\"/></DigSimConfig>").getBytes());
        Editor e = editor("file://" + rc.getPath());
        // Cleared at once, so editors made later don't read this file.
        System.clearProperty("userrcfile");
        assertThrows(IllegalArgumentException.class,
            () -> e.gateselect.actionPerformed(new ActionEvent(e.gateselect, 0, "gatesel_a_b")));
        rc.delete();
    }

    /**
     * Polls up to about ten seconds for the file to contain text, because the editor writes it
     * after the windows have moved.
     */
    static boolean waitFor(File f, String text) throws Exception {
        for (int i = 0; i < 200; i++) {
            if (f.exists() && new String(Files.readAllBytes(f.toPath())).contains(text))
                return true;
            Thread.sleep(50);
        }
        return false;
    }

    @Test
    public void movedWindowsOpenThereAtTheNextStart() throws Exception {
        File rc = File.createTempFile("userrc", ".xml");
        // Deleted, so the editor starts with no configuration and the file appears only when the
        // editor writes it.
        rc.delete();
        String url = "file://" + rc.getPath();
        Editor e = editor(url);
        onEdt(() -> {
            e.frame.setBounds(20, 30, 310, 260);
            e.gateselect.frame.setBounds(400, 40, 320, 270);
        });
        // Bounds are stored as x,y,width,height.
        assertTrue(waitFor(rc, "400,40,320,270") && waitFor(rc, "20,30,310,260"));
        Editor next = editor(url);
        assertEquals(new Rectangle(20, 30, 310, 260), next.frame.getBounds());
        assertEquals(new Rectangle(400, 40, 320, 270), next.gateselect.frame.getBounds());
        System.clearProperty("userrcfile");
        rc.delete();
    }

    @Test
    public void hoveringOverAComponentShowsItsName() throws Exception {
        Editor e = editor(null);
        CircuitCanvas c = e.circuit;
        place(e, "Input/Output", "Button", 5, 5).setName("start");
        // The point lies inside the button's cell at 5,5 (pixels 80 to 95). The point 3,3 near the
        // corner has no component, so no tooltip.
        assertEquals("start", c.getToolTipText(new MouseEvent(c, MouseEvent.MOUSE_MOVED, 0, 0,
            (5 << 4) + 3, (5 << 4) + 12, 0, false)));
        assertNull(c.getToolTipText(new MouseEvent(c, MouseEvent.MOUSE_MOVED, 0, 0, 3, 3, 0, false)));
    }

    /** Started by exitEndsTheProgram: starts the editor as its main does, then picks File > Exit. */
    public static void main(String[] args) throws Exception {
        // Editor.main loads the circuit named by the argument, and the printed component count
        // shows that it did.
        Editor.main(args);
        for (Frame f : Frame.getFrames()) {
            if (TITLE.equals(f.getTitle())) {
                System.out.println("components=" + ((CircuitCanvas) ((JFrame) f).getContentPane()).componentcnt);
                System.out.flush();
                onEdt(() -> item(((JFrame) f).getJMenuBar(), "File", "Exit").doClick());
            }
        }
        // Waits, so the process is meant to end through Exit and not by main returning.
        Thread.sleep(30000);
    }

    @Test
    public void exitEndsTheProgram() throws Exception {
        File f = File.createTempFile("circuit", ".circ");
        Files.write(f.toPath(), "components=1\nfips.sim.dig.comp.Button,b,1,1,0,\n".getBytes());
        // Runs this class's main in a new JVM on the same class path, with the circuit file as its
        // argument. Standard error is discarded and only standard output is read.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
            System.getProperty("java.class.path"), EditorTest.class.getName(), f.getPath())
            .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        try {
            assertTrue("exited", p.waitFor(60, TimeUnit.SECONDS));
            // Exit must end the process with status 0, after the component count has been printed.
            assertEquals(0, p.exitValue());
            assertEquals("components=1", new String(p.getInputStream().readAllBytes()).trim());
        } finally {
            p.destroyForcibly();
            f.delete();
        }
    }
}
