/*
 * Draws lines and arcs shifted by an offset point, for orientation 0 only; any other orientation
 * throws InternalError.
 */
package fips.sim.dig.util;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;

public class GraphicsUtil {
    public static void drawLine
        (Graphics g, int orientation, Point offset, Dimension realsize,
         int x1, int y1, int x2, int y2)
    {
        switch (orientation) {
        case 0: g.drawLine(offset.x + x1, offset.y + y1,
                            offset.x + x2, offset.y + y2);
                 break;
        default: throw new InternalError();
        }
    }

    public static void drawArc
        (Graphics g, int orientation, Point offset, Dimension realsize,
         int x, int y, int width, int height, int start, int stop)
    {
        switch (orientation) {
        // Only the corner moves, because width, height and angles are sizes, not positions; offset
        // (5,3) puts an arc at (10,10) at (15,13).
        case 0: x += offset.x; y += offset.y;
                 g.drawArc(x , y, width, height, start, stop);
                 break;
        default: throw new InternalError();
        }
    }
}
