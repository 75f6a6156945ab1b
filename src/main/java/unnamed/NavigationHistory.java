/*
 * Records visited pages as PageInfo entries in a LinkedList with a cursor, giving back, forward
 * and jump-to navigation. It keeps the toolbar's previous, next and history selector buttons in
 * step with the cursor. addEntry appends after dropping any entries ahead of the cursor, skips
 * page number 16 and exact repeats of the last entry, and caps the list at 32 entries. forward,
 * back and goTo all move through moveForward or moveBack, which return null and leave the cursor
 * unchanged when the target index is out of range. Additions and successful moves dereference
 * AppContext.mainFrame's toolbar, so it must exist before they run.
 */
package unnamed;

import java.util.LinkedList;

public class NavigationHistory {
    // history
    public LinkedList history;
    /**
     * Index of the current entry in history, or -1 while the list is empty; both fields are
     * public, so outside writes skip the button updates.
     */
    public int position;

    public NavigationHistory() {
        history = new LinkedList();
        position = -1;
    }

    /**
     * Returns the entry that is now current, the earlier matching entry when the new one repeats
     * the last, or null for page number 16, which leaves list, cursor and buttons untouched.
     */
    public PageInfo  addEntry(PageInfo entry) {
        // Page type 16 is never recorded
        if (entry.getPageNumber() == 16)
            return null;

        // Don't register an entry if its direct predecessor is the same
        try {
            // Any exception in this check, such as NoSuchElementException from getLast on an empty
            // list, is swallowed and the entry is then recorded normally.
            PageInfo predecessor = (PageInfo) history.getLast();
            if (predecessor != null) {
                if ( (predecessor.getPageNumber() == entry.getPageNumber()) &&
                     (predecessor.getItem().getId() == entry.getItem().getId()) &&
                     (predecessor.getItem().getType() == entry.getItem().getType())
                   ) {
                    // A repeat of the last entry adds nothing but moves the cursor to the end;
                    // with three entries and position 0, position becomes 2.
                    position = history.size() - 1;
                    updateButtons();
                    return predecessor;
                }
            }
        } catch(Exception e) {
            // we passed the end of the list...
        }

        // Clear last history nodes if position whithin list
        // (forward history is destroyed by recording a new node)
        int tail = history.size() - 1;
        // Example: five entries at position 2 give tail 4, so two entries are removed, and the new
        // entry then lands at index 3.
        if (position < tail) {
            for (int i = 0; i < tail - position; i++)
               history.removeLast();
        }

        // Maintain a maximum history size
        history.addLast(entry);
        position = history.size() - 1;
        // Adding a 33rd entry drops the oldest one and takes position from 32 back to 31, so it
        // still points at the new entry.
        if (history.size() > 32) {
            history.removeFirst();
            position--;
        }

        // Update navigation buttons
        (AppContext.mainFrame.getToolBar().globalHistoryPreviousButton).setEnabled(true);
        (AppContext.mainFrame.getToolBar().globalHistoryNextButton).setEnabled(false);
        (AppContext.mainFrame.getToolBar().globalHistorySelectorButton).setEnabled(true);

        return (PageInfo) history.get(position);
    }

    public PageInfo forward() {
        return moveForward(1);
    }
    public PageInfo back() {
        return moveBack(1);
    }

    /**
     * Takes an absolute index and moves by the difference; asking for the current index returns
     * the current entry without touching the buttons.
     */
    public PageInfo goTo(int to) {
        int distance = 0;
        if (to > position) {
            distance = to - position;
            return moveForward(distance);
        } else if (to < position) {
            distance = position - to;
            return moveBack(distance);
        }
        return (PageInfo) history.get(position);
    }

    /** Enables the back, forward and history buttons for the current position. */
    public void updateButtons() {
        (AppContext.mainFrame.getToolBar().globalHistoryPreviousButton).setEnabled(position > 0);
        (AppContext.mainFrame.getToolBar().globalHistoryNextButton).setEnabled(position < history.size() - 1);
        (AppContext.mainFrame.getToolBar().globalHistorySelectorButton).setEnabled(history.size() > 0);
    }

    /* Utilities
     * 
     */
     private PageInfo moveForward(int j) {
        try {
            // An index outside 0 to size-1 throws IndexOutOfBoundsException, caught below, so the
            // call returns null with position and buttons unchanged.
            PageInfo entry = (PageInfo) history.get(position + j);
            if (entry == null) return null;

            else {
                position = position + j;

                // Update navigation buttons
                (AppContext.mainFrame.getToolBar().globalHistoryPreviousButton).setEnabled(true);
                if (position < history.size() - 1)
                    (AppContext.mainFrame.getToolBar().globalHistoryNextButton).setEnabled(true);
                else
                    (AppContext.mainFrame.getToolBar().globalHistoryNextButton).setEnabled(false);

                // get has just succeeded, so the list is non-empty and this branch always enables
                // the selector.
                if (history.size() > 0)
                    (AppContext.mainFrame.getToolBar().globalHistorySelectorButton).setEnabled(true);
                else
                    (AppContext.mainFrame.getToolBar().globalHistorySelectorButton).setEnabled(false);

                return entry;
            }
        } catch (Exception e) {
            return null;
        }
    }
    private PageInfo moveBack(int j) {
        try {
            // Same out-of-range handling as moveForward; back() at position 0 asks for index -1
            // and returns null.
            PageInfo entry = (PageInfo) history.get(position - j);
            if (entry == null) return null;

            else {
                position = position - j;

                // Update navigation buttons
                if (position > 0)
                    (AppContext.mainFrame.getToolBar().globalHistoryPreviousButton).setEnabled(true);
                else
                    (AppContext.mainFrame.getToolBar().globalHistoryPreviousButton).setEnabled(false);
                (AppContext.mainFrame.getToolBar().globalHistoryNextButton).setEnabled(true);
                if (history.size() > 0)
                    (AppContext.mainFrame.getToolBar().globalHistorySelectorButton).setEnabled(true);
                else
                    (AppContext.mainFrame.getToolBar().globalHistorySelectorButton).setEnabled(false);

                return entry;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Writes every entry to standard output with its index, marking the current one with ">".
     */
    public void printHistory() {
        System.out.println("        -------------------------------");
        for(int i = 0; i < history.size(); i++) {
            if (i == position)
                System.out.println("      > " + i + " : " + history.get(i));
            else
                System.out.println("        " + i + " : " + history.get(i));
        }
        System.out.println("        -------------------------------");
    }
}
