package unnamed;

/**
 * This utility class implements a comparator for comparing
 * tree nodes data objects.
 */
public class NodeComparator2 implements NodeComparator
{
   /**
    * This class has no setter, so ordering is always ascending.
    */
   private boolean ascending = true;

   /**
    * Default constructor.
    */
   public NodeComparator2()
   {
   }

   /**
    * Compare these two nodes. Supposes data objects can be cast to Comparable class.
    * @param one valid node
    * @param two valid node
    */
   @Override
   public int compare(Object one, Object two)
   {
      FilterableTreeNode node1 = (FilterableTreeNode) one;
      FilterableTreeNode node2 = (FilterableTreeNode) two;

      // Both user objects must be mutually comparable, or compareTo throws ClassCastException; a
      // null user object throws NullPointerException.
      Comparable data1 = (Comparable) node1.getUserObject();
      Comparable data2 = (Comparable) node2.getUserObject();

      if (ascending)
      {
         return data1.compareTo(data2);
      } // end-of: if (ascending)
      else
      {
         // Swapping the operands instead of negating the result avoids overflow:
         // -Integer.MIN_VALUE is still negative.
         return data2.compareTo(data1);
      } // end-of: else
   } //end of: compare(Object, Object)
} //end of: class NodeComparator2
