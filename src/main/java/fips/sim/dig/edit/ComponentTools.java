package fips.sim.dig.edit;

import fips.sim.dig.base.Component;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.image.BufferedImage;

/**
 * Renders a component off-screen, for example as an icon image of a gate.
 */
public class ComponentTools {

    /**
     * zeichnet eine Component in ein Image
     *@param comp zu zeichnende Component
     *@param scale Skalierung als Shift-Faktor
     *@param rot Rotation
     *@return erzeugtes image
     */
    public static Image getImage(Component comp, int scale, int rot) {

        Dimension s = comp.getSize();

        // Scale is a left shift, so each side grows by 2^scale: a 40x30 component at scale 2 gives
        // a 160x120 image.
        BufferedImage bi = new BufferedImage(
            s.width << scale,
            s.height << scale,
            BufferedImage.TYPE_INT_RGB
        );

        Graphics g = bi.getGraphics();

        // Componentkontext setzen
        comp.setGUIParameters(new Point(0, 0), scale, rot);

        comp.repaint(g);
        g.dispose();

        return bi;
    }
}
