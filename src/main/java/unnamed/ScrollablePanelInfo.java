/*
 * Holds a SizeUnit and an int count in final fields set by the constructor; toString prints both
 * as ScrollablePanel[panel, count].
 */
package unnamed;

/**
 * Holds a panel together with an int value.
 */
class ScrollablePanelInfo {

    private final SizeUnit panel;
    private final int count;

    public ScrollablePanelInfo(SizeUnit panel, int count) {
        this.panel = panel;
        this.count = count;
    }

    public SizeUnit getPanel() {
        return panel;
    }

    public int getCount() {
        return count;
    }

    @Override
    public String toString() {
        return "ScrollablePanel[" + this.panel + ", " + this.count + "]";
    }
}
