/*
 * A menu item labelled with a page entry's title that keeps the entry and an index, both returned
 * by its getters.
 */
package unnamed;

public class TypedMenuItem extends javax.swing.JMenuItem {

    private final unnamed.PageEntry item;
    private final int index;

    public TypedMenuItem(final unnamed.PageEntry item, final int index) {
        super(item.getPageContent().getTitle());
        this.item = item;
        this.index = index;
    }

    public unnamed.PageEntry getItem() {
        return item;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public String toString() {
        // Reads the title again on each call instead of using the menu text set at construction.
        return item.getPageContent().getTitle();
    }
}
