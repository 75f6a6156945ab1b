package unnamed;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.LayoutManager;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

/**
 * A scrollable panel that may be scaled for a flexible appearance. Scaling may
 * be horizontal, vertical, or both
 * 
 */
@SuppressWarnings("serial")
public class ScrollableSizePanel extends JPanel implements Scrollable,
		SwingConstants {

	/**
	 * scaling for the vertical orientation
	 */
	private ScaleMode verticalMode = ScaleMode.NONE;

	/**
	 * scaling for the horizontal orientation
	 */
	private ScaleMode horizontalMode = ScaleMode.NONE;

	/**
	 * block increment info for the X direction
	 */
	private ScrollablePanelInfo blockIncrementX;

	/**
	 * unit increment info for the X direction
	 */
	private ScrollablePanelInfo unitIncrementX;

	/**
	 * block increment info for the Y direction
	 */
	private ScrollablePanelInfo blockIncrementY;

	/**
	 * unit increment info for the Y direction
	 */
	private ScrollablePanelInfo unitIncrementY;

	/**
	 * Instantiate a panel with {@link FlowLayout} and a 100% block increment
	 * with a 10% unit increment.
	 */
	public ScrollableSizePanel() {
		// Defaults to a 100% block increment and a 10% unit increment in both orientations.
		this(new FlowLayout());
	}

	/**
	 * Instantiate a panel with the specified layout manager and a 100% block
	 * increment with a 10% unit increment
	 * 
	 * @param layout
	 *            layout manager
	 */
	public ScrollableSizePanel(final LayoutManager layout) {
		super(layout);

        // The same two instances are shared by both orientations.
        final ScrollablePanelInfo blockIncrement = new ScrollablePanelInfo(SizeUnit.PERCENT, 100);
        final ScrollablePanelInfo unitIncrement = new ScrollablePanelInfo(SizeUnit.PERCENT, 10);
        setBlockIncrement(HORIZONTAL, blockIncrement);
        setBlockIncrement(VERTICAL, blockIncrement);
        setUnitIncrement(HORIZONTAL, unitIncrement);
        setUnitIncrement(VERTICAL, unitIncrement);
	}

	/**
	 * Specify the vertical scaling
	 * 
	 * @param scaleMode
	 *            the vertical scaling
	 */
	public void setVerticalMode(final ScaleMode scaleMode) {
		// Revalidation makes the enclosing viewport query the tracking methods again.
		verticalMode = scaleMode;
		revalidate();
	}

	/**
	 * Specify the horizontal scaling
	 * 
	 * @param scaleMode
	 *            the horizontal scaling
	 */
	public void setHorizontalMode(final ScaleMode scaleMode) {
		horizontalMode = scaleMode;
		revalidate();
	}

	/**
	 * A convenience method to set block increment without wrapping inputs in a
	 * {@link ScrollablePanelInfo} object
	 * 
	 * @param orientation
	 *            {@link SwingConstants#HORIZONTAL} or
	 *            {@link SwingConstants#VERTICAL}
	 * @param unit
	 *            block increment unit type, can be {@link SizeUnit#PERCENT} or
	 *            {@link SizeUnit#PIXELS}
	 * @param count
	 *            block increment count
	 */
	public void setBlockIncrementSpec(final int orientation,
			final SizeUnit unit, final int count) {
		setBlockIncrement(orientation, new ScrollablePanelInfo(unit, count));
	}

	/**
	 * Sets the block increment for the specified orientation
	 * 
	 * @param orientation
	 *            horizontal or vertical
	 * @param increment
	 *            block increment
	 */
	public void setBlockIncrement(final int orientation,
			final ScrollablePanelInfo increment) {
		// Only HORIZONTAL and VERTICAL are accepted; any other value throws
		// IllegalArgumentException.
		switch (orientation) {
		case SwingConstants.HORIZONTAL:
			blockIncrementX = increment;
			break;

		case SwingConstants.VERTICAL:
			blockIncrementY = increment;
			break;

		default:
			throw new IllegalArgumentException("Invalid orientation: "
					+ orientation);
		}
	}

	/**
	 * Sets the unit increment for the specified orientation
	 * 
	 * @param orientation
	 *            horizontal or vertical
	 * @param increment
	 *            unit increment
	 */
	public void setUnitIncrement(final int orientation,
			final ScrollablePanelInfo increment) {
		switch (orientation) {
		case SwingConstants.HORIZONTAL:
			unitIncrementX = increment;
			break;

		case SwingConstants.VERTICAL:
			unitIncrementY = increment;
			break;

		default:
			throw new IllegalArgumentException("Invalid orientation: "
					+ orientation);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * javax.swing.Scrollable#getPreferredScrollableViewportSize()
	 */
	@Override
	public Dimension getPreferredScrollableViewportSize() {
		// The scroll pane initially asks for the whole preferred size of the panel.
		return getPreferredSize();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * javax.swing.Scrollable#getScrollableUnitIncrement(java.awt.Rectangle,
	 * int, int)
	 */
	@Override
	public int getScrollableUnitIncrement(final Rectangle visibleRect,
			final int orientation, final int direction) {
		// The direction is ignored: scrolling up and down use the same increment.
		switch (orientation) {
		case SwingConstants.HORIZONTAL:
			return computeIncrement(unitIncrementX, visibleRect.width);

		case SwingConstants.VERTICAL:
			return computeIncrement(unitIncrementY, visibleRect.height);
		default:
			throw new IllegalArgumentException("Invalid orientation: "
					+ orientation);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * javax.swing.Scrollable#getScrollableBlockIncrement(java.awt.Rectangle,
	 * int, int)
	 */
	@Override
	public int getScrollableBlockIncrement(final Rectangle visibleRect,
			final int orientation, final int direction) {
		switch (orientation) {
		case SwingConstants.HORIZONTAL:
			return computeIncrement(blockIncrementX, visibleRect.width);

		case SwingConstants.VERTICAL:
			return computeIncrement(blockIncrementY, visibleRect.height);
		default:
			throw new IllegalArgumentException("Invalid orientation: "
					+ orientation);
		}
	}

	/**
	 * Computes the block/unit increment
	 * 
	 * @param info
	 *            the block/unit increment info
	 * @param visibleSize
	 *            size of the visible area
	 * @return the block/unit increment
	 */
	protected int computeIncrement(final ScrollablePanelInfo info,
			final int visibleSize) {
		// PIXELS returns the count unchanged. PERCENT takes that share of the visible size with
		// integer truncation, so 10% of 437 px gives 43.
		if (info.getPanel() == SizeUnit.PIXELS) {
			return info.getCount();
		}
		return (visibleSize * info.getCount()) / 100;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * javax.swing.Scrollable#getScrollableTracksViewportWidth()
	 */
	@Override
	public boolean getScrollableTracksViewportWidth() {
		// NONE never tracks the viewport width, so a horizontal scrollbar can appear. FIT always
		// tracks it. Any other mode stretches to the viewport only while the viewport is wider
		// than the preferred width, and scrolls when it is narrower.
		if (horizontalMode == ScaleMode.NONE) {
			return false;
		}
		if (horizontalMode == ScaleMode.FIT) {
			return true;
		}
		if (getParent() instanceof JViewport) {
			return ((JViewport) getParent()).getWidth() > getPreferredSize().width;
		}
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * javax.swing.Scrollable#getScrollableTracksViewportHeight()
	 */
	@Override
	public boolean getScrollableTracksViewportHeight() {
		// Same rule as the width, applied to the height.
		if (verticalMode == ScaleMode.NONE) {
			return false;
		}
		if (verticalMode == ScaleMode.FIT) {
			return true;
		}
		if (getParent() instanceof JViewport) {
			return ((JViewport) getParent()).getHeight() > getPreferredSize().height;
		}
		return false;
	}
}
