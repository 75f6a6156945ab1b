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
 * JPanel implementation that is used for Scrollable JPanel.  Supports several configuration properties to
 * adapt the behavior of JScrollPane.
 */
public class ScrollablePanel extends JPanel implements Scrollable, SwingConstants {

    /**
     * Both axes default to NONE, so the panel keeps its preferred size until a setter changes
     * this.
     */
    private ScaleMode verticalFit = ScaleMode.NONE;
    private ScaleMode horizontalFit = ScaleMode.NONE;

    private ScrollablePanelEntry horizontalBlock;
    private ScrollablePanelEntry horizontalUnit;
    private ScrollablePanelEntry verticalBlock;
    private ScrollablePanelEntry verticalUnit;

    /**
     * Initialize panel with FlowLayout().
     * @see #ScrollablePanel(LayoutManager)
     */
    public ScrollablePanel() {
        this(new FlowLayout());
    }

    /**
     * Creates ScrollablePanel with specified Layout manager.  Set initial scrollIncrements.
     * @param layout Layout that controls the location and size of contained components.
     * @see JPanel#JPanel(LayoutManager)
     */
    public ScrollablePanel(LayoutManager layout) {
        super(layout);
        // Default steps are a block of a whole visible width or height and a unit of a tenth of
        // it. For example, in a 400 px high view a block is 400 px and a unit is 40 px.
        ScrollablePanelEntry allView = new ScrollablePanelEntry(SizeUnit.PERCENT, 100);
        ScrollablePanelEntry unitView = new ScrollablePanelEntry(SizeUnit.PERCENT, 10);
        setBlockPolicy(HORIZONTAL, allView);
        setBlockPolicy(VERTICAL, allView);
        setUnitPolicy(HORIZONTAL, unitView);
        setUnitPolicy(VERTICAL, unitView);
    }

    /**
     * Control how {@link #getScrollableTracksViewportHeight()} fits the viewport height.
     * @param fit fitting mode for the vertical axis
     */
    public void setVerticalFit(ScaleMode fit) {
        verticalFit = fit;
        // Revalidating makes the viewport ask the tracking methods again, so the new fit takes
        // effect.
        revalidate();
    }

    /**
     * Control how {@link #getScrollableTracksViewportWidth()} fits the viewport width.
     * @param fit fitting mode for the horizontal axis
     */
    public void setHorizontalFit(ScaleMode fit) {
        horizontalFit = fit;
        revalidate();
    }

    /**
     * Set the page scroll size, either in pixels or as a percentage of the visible height or width.
     * @param axis {@link #HORIZONTAL} or {@link #VERTICAL}
     * @param unit whether amount is a pixel count or a percentage of viewport area
     * @param amount pixels or percentage
     */
    public void setBlockSize(int axis, SizeUnit unit, int amount) {
        setBlockPolicy(axis, new ScrollablePanelEntry(unit, amount));
    }

    /**
     * The axis must be HORIZONTAL or VERTICAL, or this throws. The area must not be null, because
     * computeIncrement reads it directly.
     */
    public void setBlockPolicy(int axis, ScrollablePanelEntry area) {
        switch (axis) {
            case HORIZONTAL:
                horizontalBlock = area;
                break;
            case VERTICAL:
                verticalBlock = area;
                break;
            default:
                throw new IllegalArgumentException("Invalid orientation: " + axis);
        }
    }

    public void setUnitPolicy(int axis, ScrollablePanelEntry area) {
        switch (axis) {
            case HORIZONTAL:
                horizontalUnit = area;
                break;
            case VERTICAL:
                verticalUnit = area;
                break;
            default:
                throw new IllegalArgumentException("Invalid orientation: " + axis);
        }
    }

    /**
     * Return the view size.  This implementation returns the preferred size.
     * @return preferredSize
     */
    @Override
    public Dimension getPreferredScrollableViewportSize() {
        // The viewport initially asks for room to show the whole panel.
        return getPreferredSize();
    }

    /**
     * Get the scroll increment.
     * @param visibleRect visible rectangle
     * @param axis {@link #HORIZONTAL} or {@link #VERTICAL}
     * @param direction not used
     * @return unit increment for specified axis
     */
    @Override
    public int getScrollableUnitIncrement(Rectangle visibleRect, int axis, int direction) {
        // The direction is ignored, so scrolling up or down moves by the same amount.
        switch (axis) {
            case HORIZONTAL:
                return computeIncrement(horizontalUnit, visibleRect.width);
            case VERTICAL:
                return computeIncrement(verticalUnit, visibleRect.height);
            default:
                throw new IllegalArgumentException("Invalid orientation: " + axis);
        }
    }

    /**
     * Get the block increment.
     * @param visibleRect visible rectangle
     * @param axis {@link #HORIZONTAL} or {@link #VERTICAL}
     * @param direction ignored
     * @return block increment for specified axis
     */
    @Override
    public int getScrollableBlockIncrement(Rectangle visibleRect, int axis, int direction) {
        switch (axis) {
            case HORIZONTAL:
                return computeIncrement(horizontalBlock, visibleRect.width);
            case VERTICAL:
                return computeIncrement(verticalBlock, visibleRect.height);
            default:
                throw new IllegalArgumentException("Invalid orientation: " + axis);
        }
    }


    /**
     * Compute scroll increment.
     * @param area scroll configuration
     * @param distance view dimension
     * @return scroll distance
     */
    protected int computeIncrement(ScrollablePanelEntry area, int distance) {
        // A PIXELS entry returns its amount unchanged, whatever the view size. Otherwise the
        // amount is a percentage, and integer division truncates it: 10% of 155 px gives 15, and
        // 10% of 9 px gives 0.
        if (area.getView() == SizeUnit.PIXELS) {
            return area.getIncrement();
        } else {
            return distance * area.getIncrement() / 100;
        }
    }


    /**
     * Control fitting of viewport width.  With NONE the panel width is based on its preferred size,
     * with FIT it always matches the viewport width; otherwise it matches the viewport width only
     * when the viewport is wider than the preferred width.  Default is NONE.
     *
     * @return whether the panel width tracks the viewport width
     * @see #setHorizontalFit(ScaleMode)
     * @see Scrollable#getScrollableTracksViewportWidth()
     */
    @Override
    public boolean getScrollableTracksViewportWidth() {
        // Any mode other than NONE and FIT stretches the panel only while the viewport is wider
        // than the preferred width. For example, a 300 px preferred width in a 500 px viewport
        // fills it, and in a 200 px viewport the panel scrolls.
        if (horizontalFit == ScaleMode.NONE) {
            return false;
        }
        if (horizontalFit == ScaleMode.FIT) {
            return true;
        }
        // Outside a JViewport there is no width to compare, so the panel does not track.
        if (getParent() instanceof JViewport) {
            return ((JViewport) getParent()).getWidth() > getPreferredSize().width;
        }
        return false;
    }

    /**
     * Control fitting of viewport height.  With NONE the panel height is based on its preferred size,
     * with FIT it always matches the viewport height; otherwise it matches the viewport height only
     * when the viewport is higher than the preferred height.  Default is NONE.
     *
     * @return whether the panel height tracks the viewport height
     * @see #setVerticalFit(ScaleMode)
     * @see Scrollable#getScrollableTracksViewportHeight()
     */
    @Override
    public boolean getScrollableTracksViewportHeight() {
        // Same rule as the width: any mode other than NONE and FIT tracks only while the viewport
        // is taller than the preferred height.
        if (verticalFit == ScaleMode.NONE) {
            return false;
        }
        if (verticalFit == ScaleMode.FIT) {
            return true;
        }
        if (getParent() instanceof JViewport) {
            return ((JViewport) getParent()).getHeight() > getPreferredSize().height;
        }
        return false;
    }
}
