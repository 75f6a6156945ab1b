/*
 * Paints a JGraph's background and then, when the graph has a background image, draws that image
 * at the origin over it with a translucent SRC_ATOP composite whose alpha is the graph's zoom.
 */
package unnamed;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;

import org.jgraph.JGraph;
import org.jgraph.plaf.basic.BasicGraphUI;

public class BackgroundGraphUI extends BasicGraphUI {

    public JGraph getGraph() {
        return graph;
    }

    protected void paintBackground(final Graphics graphics) {
        final Image img = ((ObjectGraph) getGraph()).getBackgroundImage();
        super.paintBackground(graphics);
        if (img != null) {
            final Graphics2D g2d = (Graphics2D) (graphics);
            final AffineTransform oldTransform = g2d.getTransform();
            final Composite oldComposite = g2d.getComposite();
            // The zoom is used as the alpha, and AlphaComposite.getInstance rejects values outside
            // 0.0 to 1.0 with IllegalArgumentException.
            g2d.setComposite(createAlpha(((ObjectGraph) getGraph()).getZoom()));
            g2d.drawImage(img, 0, 0, graph);
            g2d.setTransform(oldTransform);
            g2d.setComposite(oldComposite);
        }
    }

    private AlphaComposite createAlpha(final float alpha) {
        return AlphaComposite.getInstance(AlphaComposite.SRC_ATOP, alpha);
    }
}
