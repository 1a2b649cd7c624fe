/*
 * Checks how an RCFile layers a user configuration over a parent one: parameters and bounds in
 * nested groups, gate groups merged by key, and the attributes that cut the parent off. A user
 * file that starts out missing is written through bounds changes and read back by a fresh
 * instance. Every test uses its own temporary file, so no state is shared between tests.
 */
package fips.sim.dig.edit;

import static org.junit.Assert.*;

import java.awt.Rectangle;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class RCFileTest {

    /**
     * Gives a file URL for a fresh temporary file holding the given content; with null content the
     * file is deleted, so the URL names a file that does not exist yet.
     */
    static String tempUrl(String content) throws Exception {
        File f = File.createTempFile("rcfile", ".xml");
        f.deleteOnExit();
        if (content == null)
            f.delete();
        else
            Files.write(f.toPath(), content.getBytes());
        return "file://" + f.getPath();
    }

    @Test
    public void storedBoundsAreWrittenAndReadBack() throws Exception {
        // The user file starts missing, so the root group has no editor group until one is
        // created.
        String url = tempUrl(null);
        RCFile sys = new RCFile(false, "sys:///digsimconfig.xml", null);
        RCFile user = new RCFile(true, url, sys);
        ParameterGroup root = user.getParameterGroup(null);
        assertNull(root.getGroup("editor"));
        root.createGroup("editor");
        root.getGroup("editor").setBounds("window", new Rectangle(1, 2, 300, 250));
        root.createGroup("gateselect");
        root.getGroup("gateselect").setBounds("window", new Rectangle(5, 6, 70, 80));

        File f = new File(url.substring(7));
        String xml = "";
        // The test expects the write to finish only after setBounds returns, so it polls up to 200
        // times at 50 ms, about 10 s, until the last bounds and the closing root tag are both
        // present.
        for (int i = 0; i < 200 && !(xml.contains("5,6,70,80") && xml.contains("</DigSimConfig>")); i++) {
            Thread.sleep(50);
            xml = f.exists() ? new String(Files.readAllBytes(f.toPath())) : "";
        }
        // Whitespace is collapsed to single spaces so the check ignores indentation; bounds are
        // stored as x,y,width,height.
        assertTrue(xml, xml.replaceAll("\\s+", " ").contains(
            "<ParameterGroup key=\"editor\"> <Parameter name=\"window\" value=\"1,2,300,250\"/> </ParameterGroup>"));

        // A new instance with no parent can only find these bounds by reading the file, so this
        // proves they were stored.
        ParameterGroup again = new RCFile(true, url, null).getParameterGroup(null);
        assertEquals(new Rectangle(1, 2, 300, 250), again.getGroup("editor").getBounds("window"));
        assertEquals(new Rectangle(5, 6, 70, 80), again.getGroup("gateselect").getBounds("window"));
    }

    @Test
    public void parametersComeFromNestedGroupsOrTheParent() throws Exception {
        // The parent's bounds value has three numbers instead of four, which the later getBounds
        // check relies on.
        RCFile parent = new RCFile(false, tempUrl("<DigSimConfig><ParameterGroup key=\"a\">"
            + "<Parameter name=\"p\" value=\"parent\"/><Parameter name=\"q\" value=\"parent q\"/>"
            + "<Parameter name=\"bounds\" value=\"1,2,3\"/></ParameterGroup></DigSimConfig>"), null);
        RCFile child = new RCFile(true, tempUrl("<DigSimConfig><ParameterGroup key=\"a\">"
            + "<Parameter name=\"p\" value=\"child\"/><ParameterGroup key=\"b\">"
            + "<Parameter name=\"p\" value=\"nested\"/></ParameterGroup></ParameterGroup></DigSimConfig>"), parent);
        ParameterGroup a = child.getParameterGroup(null).getGroup("a");
        // The child's own p wins, q falls back to the parent, and the nested group b answers with
        // its own p.
        assertEquals("child", a.getParameter("p"));
        assertEquals("parent q", a.getParameter("q"));
        assertEquals("nested", a.getGroup("b").getParameter("p"));
        assertNull(a.getGroup("c"));
        // a parameter of the root group
        child.getParameterGroup(null).setParameter("r", "root");
        assertEquals("root", child.getParameterGroup(null).getParameter("r"));
        // an unparsable stored value gives no bounds
        assertNull(a.getBounds("bounds"));

        // With ignoreparentparams set, group a no longer falls back to the parent, so q is null.
        RCFile alone = new RCFile(true, tempUrl("<DigSimConfig ignoreparentparams=\"true\">"
            + "<ParameterGroup key=\"a\"/></DigSimConfig>"), parent);
        assertNull(alone.getParameterGroup(null).getGroup("a").getParameter("q"));
        // The message names the sys file as read only; writing to it throws.
        assertThrows("the system rc file is read only", IllegalArgumentException.class, () -> new RCFile(false, "sys:///digsimconfig.xml", null).setParameter(new String[] { "a" }, "p", "v"));
    }

    @Test
    public void localGatesHideTheParentsWithTheSameKey() throws Exception {
        RCFile sys = new RCFile(false, "sys:///digsimconfig.xml", null);
        RCFile user = new RCFile(true, tempUrl("<DigSimConfig><GateGroup key=\"io\" name=\"My IO\">"
            + "<Gate key=\"button\" name=\"Big Button\" class=\"fips.sim.dig.comp.Button\"/>"
            + "</GateGroup></DigSimConfig>"), sys);
        // The user's io group stays third among the top groups but takes the user's name. Its
        // gates are the parent's SmallLed and Debug, followed by the user's Big Button with its
        // own class.
        Object[] top = user.getGateGroup(null).getContent();
        assertEquals(3, top.length);
        assertEquals("Logic", ((GateGroup) top[0]).getName());
        assertEquals("Timing", ((GateGroup) top[1]).getName());
        assertEquals("My IO", ((GateGroup) top[2]).getName());
        Object[] io = ((GateGroup) top[2]).getContent();
        assertEquals(3, io.length);
        assertEquals("SmallLed", ((Gate) io[0]).getName());
        assertEquals("Debug", ((Gate) io[1]).getName());
        assertEquals("Big Button", ((Gate) io[2]).getName());
        assertEquals("fips.sim.dig.comp.Button", ((Gate) io[2]).getClassName());

        // With ignoreparentgates set, only the user's single top-level gate is left.
        RCFile own = new RCFile(true, tempUrl("<DigSimConfig ignoreparentgates=\"true\">"
            + "<Gate key=\"led\" name=\"Led\" class=\"fips.sim.dig.comp.SmallLed\"/></DigSimConfig>"), sys);
        Object[] only = own.getGateGroup(null).getContent();
        assertEquals(1, only.length);
        assertEquals("led", ((Gate) only[0]).getKey());
    }
}
