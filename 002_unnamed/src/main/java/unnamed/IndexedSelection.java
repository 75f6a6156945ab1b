/*
 * Immutable pairing of an index with a Vector of items; the Vector itself stays shared and
 * mutable.
 */
package unnamed;

import java.util.Vector;

public class IndexedSelection implements AppConstants
{
    public final int index;
    public final Vector items;
    
    public IndexedSelection(final int index, final Vector items) {
        this.index = index;
        this.items = items;
    }
}
