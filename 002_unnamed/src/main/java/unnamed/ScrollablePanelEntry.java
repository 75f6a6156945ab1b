/*
 * Immutable pair of a SizeUnit view and an int increment, with getters and a toString that prints
 * both values.
 */
package unnamed;

class ScrollablePanelEntry {
    private final SizeUnit view;
    private final int increment;

    public ScrollablePanelEntry(final SizeUnit view, final int increment) {
        this.view = view;
        this.increment = increment;
    }

    public SizeUnit getView() {
        return view;
    }

    public int getIncrement() {
        return increment;
    }

    @Override
    public String toString() {
        return "ScrollablePanel[" + view + ", " + increment + "]";
    }
}
