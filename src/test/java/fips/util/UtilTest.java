/*
 * Checks the Url wrapper and StringSplitter. Url opens streams for file URLs, reports an http URL
 * as existing but not writable, and refuses directories, https and bare paths. StringSplitter
 * splits on whitespace, keeps quoted spaces and rejects malformed quoting.
 */
package fips.util;

import static org.junit.Assert.*;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

import org.junit.Test;

public class UtilTest {

    @Test
    public void fileUrlWritesAndReadsItsFile() throws Exception {
        File f = File.createTempFile("url", ".txt");
        // The file is deleted at once, so the test only uses an unused path.
        f.delete();
        Url url = new Url("file://" + f.getPath());
        assertFalse(url.exists());
        assertTrue(url.isWritable());
        assertThrows("missing file read", java.io.IOException.class, () -> url.getInputStream());
        OutputStream out = url.getOutputStream();
        out.write("data".getBytes());
        out.close();
        assertTrue(url.exists());
        InputStream in = url.getInputStream();
        assertEquals('d', in.read());
        in.close();
        f.delete();
    }

    @Test
    public void urlRefusesDirectoriesAndOtherSchemes() throws Exception {
        // The three inputs are a directory, an https URL and a path with no scheme.
        for (String bad : new String[] { "file://" + System.getProperty("java.io.tmpdir"),
                "https://127.0.0.1/x", "/tmp/x" }) {
            assertThrows(bad, IllegalArgumentException.class, () -> new Url(bad));
        }
        Url http = new Url("http://127.0.0.1/circuit");
        assertTrue(http.exists());
        assertFalse(http.isWritable());
        assertThrows(java.io.IOException.class, () -> http.getOutputStream());
    }

    @Test
    public void splitterKeepsQuotedSpaces() {
        assertArrayEquals(new String[] { "a", "b c", "d" },
            StringSplitter.splitString(" a \"b c\"\td "));
        // A quoted empty string yields one empty token, while input of only whitespace yields null
        // rather than an empty array.
        assertArrayEquals(new String[] { "" }, StringSplitter.splitString("\"\""));
        assertNull(StringSplitter.splitString(" \n "));
    }

    @Test
    public void splitterRefusesBrokenQuotes() {
        // Each input breaks a quoting rule: an unclosed quote, text right after a closing quote, a
        // quote inside a token, a lone trailing quote, and a tab inside quotes.
        for (String bad : new String[] { "a \"b c", "\"b\"c", "a\"b", "a \"", "\"a\tb\"" })
            assertThrows(bad, IllegalArgumentException.class, () -> StringSplitter.splitString(bad));
    }
}
