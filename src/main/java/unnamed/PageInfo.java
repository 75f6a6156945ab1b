/*
 * Immutable pair of a page number and a tree item, whose text form is "page [n] " followed by the
 * item's own text.
 */
package unnamed;

public class PageInfo
{
   final private short pageNumber;
   final private TreeNodeData item;

   public PageInfo(short a_pageNumber, TreeNodeData a_item)
   {
      pageNumber = a_pageNumber;
      item = a_item;
   }
   public short getPageNumber()
   {
      return pageNumber;
   }
   public TreeNodeData getItem()
   {
      return item;
   }
   @Override
   public String toString()
   {
      return "page ["+pageNumber+"] "+item;
   }
}
