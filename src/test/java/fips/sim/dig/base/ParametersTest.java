/*
 * Checks how the parameter classes read text with parseString and write it with toString, where
 * the limits given to their constructors are enforced, and which setValue calls reach change
 * listeners. Each test builds a parameter directly and feeds it good and bad text; every refused
 * input must raise IllegalArgumentException.
 */
package fips.sim.dig.base;

import static org.junit.Assert.*;

import java.awt.Dimension;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ParametersTest {

    @Test
    public void booleanParsesOnlyExactLowercaseWords() {
        BooleanParameter p = new BooleanParameter("b", "", false, false);
        // Surrounding spaces are trimmed, but case must match exactly and digits are refused.
        assertEquals(Boolean.TRUE, p.parseString(" true "));
        assertEquals(Boolean.FALSE, p.parseString("false"));
        assertEquals("true", p.toString(Boolean.TRUE));
        for (String bad : new String[] { "True", "1" })
            assertThrows(bad, IllegalArgumentException.class, () -> p.parseString(bad));
    }

    @Test
    public void integerLimitsAreInclusiveAndCheckedBySetValue() {
        IntegerParameter p = new IntegerParameter("i", "", 5, 5, 0, 10);
        assertEquals(Integer.valueOf(10), p.parseString(" 10 "));
        // Both limits are inclusive: 0 is valid and 11 is not.
        assertTrue(p.isValidParameter(Integer.valueOf(0)));
        assertFalse(p.isValidParameter(Integer.valueOf(11)));
        // parseString leaves the limits to setValue
        Object tooBig = p.parseString("11");
        assertThrows(IllegalArgumentException.class, () -> p.setValue(tooBig));
        // The refused set leaves the value at its initial 5.
        assertEquals(Integer.valueOf(5), p.getValue());
        assertThrows(IllegalArgumentException.class, () -> p.parseString("ten"));
    }

    @Test
    public void stringKeepsSpacesAndRefusesTooLong() {
        StringParameter p = new StringParameter("s", "", "", "abc", 4);
        assertEquals(" ab ", p.parseString(" ab "));
        // With a maximum of 4 chars, parseString refuses five chars, and the constructor already
        // refuses a five-char value.
        assertThrows(IllegalArgumentException.class, () -> p.parseString("abcde"));
        assertThrows(IllegalArgumentException.class, () -> new StringParameter("s", "", "", "abcde", 4));
    }

    @Test
    public void sizeParsesWidthByHeightWithinItsLimits() {
        SizeParameter p = new SizeParameter("s", "", null, new Dimension(2, 1),
            new Dimension(2, 1), new Dimension(100, 100));
        // Width comes before the x and height after it, and each axis must lie between 2x1 and
        // 100x100. So 1x5 fails on width alone, 10,20 uses the wrong separator, and a leading
        // space is refused rather than trimmed.
        assertEquals(new Dimension(10, 20), p.parseString("10x20"));
        assertEquals("10x20", p.toString(new Dimension(10, 20)));
        // per axis: 3x101 exceeds the maximum in height alone
        for (String bad : new String[] { "3x101", "1x5", "10,20", " 10x20" })
            assertThrows(bad, IllegalArgumentException.class, () -> p.parseString(bad));
        assertFalse(p.isValidParameter(new Dimension(-1, 5)));
    }

    @Test
    public void timeParsesUnitsAndFractions() {
        TimeParameter p = new TimeParameter("t", "", BigInteger.ZERO, BigInteger.ZERO, BigInteger.ZERO, null);
        // Values are in femtoseconds: 1.5 ns is 1.5 × 10^6 = 1500000, and 2 s is 2 × 10^15. A
        // missing integer part and a space before the unit are both accepted.
        assertEquals(BigInteger.valueOf(1500000), p.parseString("1.5ns"));
        assertEquals(BigInteger.valueOf(500000), p.parseString(".5 ns"));
        assertEquals(BigInteger.valueOf(1005000), p.parseString("1.005ns"));
        assertEquals(new BigInteger("2000000000000000"), p.parseString("2s"));
        // A missing unit, a missing number, a second point or an unknown unit suffix is refused.
        for (String bad : new String[] { "1.5fs", "1.2.3ns", "ns", "5", "5xs" })
            assertThrows(bad, IllegalArgumentException.class, () -> p.parseString(bad));
        assertFalse(p.isValidParameter(BigInteger.valueOf(-1)));
    }

    @Test
    public void timeFormatsWithTheLargestUnitAndReadsItBack() {
        TimeParameter p = new TimeParameter("t", "", BigInteger.ZERO, BigInteger.ZERO, null, null);
        // toString picks the largest unit, up to s, that leaves an integer part of at least one.
        // Zero prints as 0s, and 5 × 10^14 fs is 0.5 s, so it prints as 500ms.
        assertEquals("0s", p.toString(BigInteger.ZERO));
        assertEquals("1.5ns", p.toString(BigInteger.valueOf(1500000)));
        assertEquals("1.005ns", p.toString(BigInteger.valueOf(1005000)));
        assertEquals("500ms", p.toString(new BigInteger("500000000000000")));
        // beyond seconds the unit stays s
        assertEquals("2000s", p.toString(new BigInteger("2000000000000000000")));
        BigInteger v = new BigInteger("123456789");
        // A value with many significant digits must survive the toString and parseString round
        // trip unchanged.
        assertEquals(v, p.parseString(p.toString(v)));
    }

    @Test
    public void byteArrayReadsBackWhatItWrites() {
        ByteArrayParameter p = new ByteArrayParameter("f", "", new byte[0], new byte[0], -1, -1);
        // Bytes print as lowercase hex; here the first two bytes share one group.
        assertEquals("1234 ab", p.toString(new byte[] { 0x12, 0x34, (byte) 0xAB }));
        byte[] data = new byte[40];
        for (int i = 0; i < data.length; i++)
            data[i] = (byte) (i * 37);
        String text = p.toString(data);
        assertEquals("one line, as saving needs", -1, text.indexOf('\n'));
        assertArrayEquals(data, (byte[]) p.parseString(text));
        // 12g4 holds a non-hex char, 123 ends on a lone digit, and in 1 2 each digit stands alone.
        for (String bad : new String[] { "12g4", "123", "1 2" })
            assertThrows(bad, IllegalArgumentException.class, () -> p.parseString(bad));
    }

    @Test
    public void byteArrayLimitsApplyToParsedData() {
        ByteArrayParameter p = new ByteArrayParameter("f", "", new byte[2], new byte[2], 2, 3);
        // Lengths from 2 to 3 bytes are allowed. 0102 03 gives 3 bytes, while 01 gives one and
        // 0102 0304 gives four, and parseString itself refuses both.
        assertEquals(3, ((byte[]) p.parseString("0102 03")).length);
        for (String bad : new String[] { "01", "0102 0304" })
            assertThrows(bad, IllegalArgumentException.class, () -> p.parseString(bad));
        assertFalse(p.isValidParameter(new byte[4]));
    }

    @Test
    public void listenersHearEveryValidSetAndNoRefusedOne() {
        IntegerParameter p = new IntegerParameter("i", "", 0, 0, 0, 10);
        final List heard = new ArrayList();
        ParameterChangeListener l = new ParameterChangeListener() {
            public void parameterChanged(Parameter changed) {
                heard.add(changed.getValue());
            }
        };
        p.addParameterChangeListener(l);
        p.setValue(Integer.valueOf(3));
        // The same value set twice is heard twice, the refused 42 is not heard, and 4 is not heard
        // after removal. That leaves exactly 2 entries.
        p.setValue(Integer.valueOf(3));
        assertThrows(IllegalArgumentException.class, () -> p.setValue(Integer.valueOf(42)));
        p.removeParameterChangeListener(l);
        p.setValue(Integer.valueOf(4));
        assertEquals(2, heard.size());
        assertEquals(Integer.valueOf(3), heard.get(0));
    }
}
