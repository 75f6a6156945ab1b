/*
 * A label that, when opaque, paints a horizontal colour gradient behind its text and icon.
 */
package unnamed;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JLabel;

public class GradientLabel
        extends JLabel {
    Color startColor, endColor;

    public GradientLabel(Color startColor, Color endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
    }


    @Override
    protected void paintComponent(Graphics g) {
        if (!isOpaque()) {
            super.paintComponent(g);
            return;
        }
        Graphics2D g2d = (Graphics2D) g;
        int width = getWidth();
        int height = getHeight();
        // The gradient runs from startColor at x 0 to endColor at the right edge, and it is
        // cyclic.
        GradientPaint paint = new GradientPaint(0, 0, startColor, width, 0, endColor, true);
        g2d.setPaint(paint);
        g2d.fillRect(0, 0, width, height);
        // Marking the label non-opaque for the super call stops it filling the background over the
        // gradient. Opacity is then restored so the next paint draws the gradient again.
        setOpaque(false);
        super.paintComponent(g2d);
        setOpaque(true);
    }
}
