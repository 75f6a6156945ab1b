package unnamed;

import java.util.ArrayList;

/**
 * Batch of items with a count and a timestamp.
 */
public class ItemBatch
{
  /**
   * items
   */
  private final ArrayList items;

  /**
   * The count is stored as given and is never checked against items.size().
   */
  private final int count;

  private final long timestamp;

  /**
   * @param items1 items
   * @param count1 count
   * @param timestamp1 timestamp
   */
  public ItemBatch( ArrayList items1, int count1, long timestamp1 )
  {
    // The list is kept by reference, so changes the caller makes to it later show through
    // getItems.
    items = items1;
    count = count1;
    timestamp = timestamp1;
  }

  /**
   * items
   */
  public ArrayList getItems( )
  {
    return items;
  }

  /**
   * timestamp
   */
  public long getTimestamp( )
  {
    return timestamp;
  }

}
