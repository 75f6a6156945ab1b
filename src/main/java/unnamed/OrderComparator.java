/*
 * Orders SearchTreeNode objects by the natural ordering of their user objects, with the ascending
 * flag choosing which object's compareTo is called.
 */
package unnamed;

public class OrderComparator 
       implements TestNodeComparator {

	private boolean ascending = true;

	public OrderComparator() {}

	public int compare(Object a, Object b) {
		SearchTreeNode nodeA = (SearchTreeNode)a;
		SearchTreeNode nodeB = (SearchTreeNode)b;
		// Both user objects must be Comparable, or these casts throw ClassCastException.
		Comparable objectA = (Comparable)nodeA.getUserObject();
		Comparable objectB = (Comparable)nodeB.getUserObject();
		if(ascending)
			return objectA.compareTo(objectB);
		else
			return objectB.compareTo(objectA);
	}
}
