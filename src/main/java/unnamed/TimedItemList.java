/*
 * Holds a list of items together with a capacity and a time stamp fixed at construction.
 */
package unnamed;

import java.util.ArrayList;

public class TimedItemList{

  /*
   * the items
   */
   private final java.util.ArrayList items;
   
  private final int capacity;
  
  /*
   * the time stamp of the list
   */
  private final long timestamp;
     
  /**
   * Keeps the caller's list reference without copying it, so later changes to that list show
   * through getItems.
   */
  public TimedItemList(ArrayList items, int capacity, long timestamp){
    this.items = items;
    this.capacity = capacity;
    this.timestamp = timestamp;
  }
  
  public java.util.ArrayList getItems(){ return items; }

  public long getTimestamp(){ return timestamp; }
}
