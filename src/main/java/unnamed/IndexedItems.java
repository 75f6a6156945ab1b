package unnamed;

import java.util.Vector;

/**
 * An index together with its items.
 */
public class IndexedItems implements AppConstants {

  /** The index */
  public final int index;

  /** The items at the index */
  public final Vector items;

  /**
   * Constructor.
   * @param index the index to remember
   * @param items the items at the index
   */
  public IndexedItems(final int index, final Vector items) {
    // The vector is kept by reference, so later changes made by the caller show here.
    this.index = index;
    this.items = items;
  }
}
