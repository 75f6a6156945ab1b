/*
 * JLabel that, when opaque, paints a horizontal cyclic gradient from startColor at the left edge
 * to endColor at the right edge beneath its text; non-opaque labels paint as usual.
 */
package unnamed;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JLabel;

/**
 * Label painted over a horizontal cyclic gradient when opaque.
 */
public class GradientLabel extends JLabel {
    Color startColor, endColor;

    public GradientLabel(Color start, Color end) {
        startColor = start;
        endColor = end;
    }

    protected void paintComponent(Graphics g) 
    {
        if (!isOpaque()) 
        {
            super.paintComponent(g);
            return;
        }
        Graphics2D g2 = (Graphics2D)g;
        int width = getWidth();
        int height = getHeight();
       GradientPaint painter = new GradientPaint(0.0f, 0.0f, startColor, (float) width, 0.0f, endColor, true);
        g2.setPaint(painter);
        g2.fillRect(0, 0, width, height);
        // Opacity is switched off around the superclass paint so it does not fill the background
        // over the gradient, then restored.
        setOpaque(false);
        super.paintComponent(g2);
        setOpaque(true);
    }
}
