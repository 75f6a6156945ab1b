/*
 * Paints a JGraph background with an optional picture: the default background is drawn first, then
 * the graph's background image at the origin with SRC_ATOP alpha equal to the graph's zoom. The
 * graph must be a TestGraph, and the zoom must lie in 0.0 to 1.0 or AlphaComposite.getInstance
 * throws IllegalArgumentException.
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

public class ImageBackgroundGraphUI extends BasicGraphUI {

    public JGraph getGraph() {
        return this.graph;
    }

	@Override
	protected void paintBackground(final Graphics graphics) {

		final Image image = ((TestGraph)getGraph()).getBackgroundPicture();

		super.paintBackground(graphics);

		if (image != null) {
			final Graphics2D g2d = (Graphics2D) graphics;
			final AffineTransform old = g2d.getTransform();
			final Composite oldComposite = g2d.getComposite();

			g2d.setComposite(createAlphaComposite(((TestGraph)getGraph()).getZoom()));
			g2d.drawImage(image, 0, 0, this.graph);
			g2d.setTransform(old);
			g2d.setComposite(oldComposite);
		}
	}

	private AlphaComposite createAlphaComposite(final float opacity) {
		return (AlphaComposite.getInstance(AlphaComposite.SRC_ATOP, opacity));
	}

}
