/*
 * Menu item labelled with its entry's item name, keeping the entry and a caller-given index;
 * toString returns that same name, so lists show it too.
 */
package unnamed;

import javax.swing.JMenuItem;

public class MenuEntryItem extends JMenuItem {

    private final PageInfo menuEntry;
    private final int index;

    public MenuEntryItem(PageInfo menuEntry, int index) {
        super(menuEntry.getItem().getName());
        this.menuEntry = menuEntry;
        this.index = index;
    }

    public PageInfo getMenuEntry() {
        return this.menuEntry;
    }

    public int getIndex() {
        return this.index;
    }

    @Override
    public String toString() {
        return this.menuEntry.getItem().getName();
    }
}
