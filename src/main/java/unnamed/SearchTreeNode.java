package unnamed;

import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

/**
 * Extension of the default tree node with search-specific functionality.
 */
public class SearchTreeNode extends DefaultMutableTreeNode {
	/**
	 * Every child ever added. children holds only those the last filter accepted.
	 */
	private final Vector allChildren = new Vector();

	public SearchTreeNode() {
		super(null);
	}
	public SearchTreeNode(Object userObj) {
		super(userObj);
	}
	@Override
	public void remove(int index) {
		// index refers to the visible children, not allChildren.
		Object component = children.get(index);
		allChildren.remove(component);
		children.remove(component);
		((MutableTreeNode)component).setParent(null);
	}
	@Override
	public void remove(MutableTreeNode node) {
		if(children.contains(node)) {
			children.remove(node);
		}
		// Removed from allChildren even when hidden, so the node cannot reappear on the next
		// filter.
		if(allChildren.remove(node)) {
			node.setParent(null);
		}
	}
	@Override
	public void add(MutableTreeNode node) {
		super.add(node);
		allChildren.add(node);
	}
	/**
	 * Filters child object list by user object using supplied ObjectFilter.
	 * @param objectFilter filter deciding which children stay visible
	 * @param recurse whether accepted children are filtered too
	 */
	public void filterChildren(ObjectFilter objectFilter, boolean recurse) {
		// children stays null until the first add.
		if(children == null) return;
		children.clear();
		// Every child must be a SearchTreeNode or the cast fails. Rejected children keep their
		// earlier filtering.
		for(SearchTreeNode node : (Vector<SearchTreeNode>)allChildren) {
			if(objectFilter.accepts(node.getUserObject())) {
				children.add(node);
				if(recurse)
					node.filterChildren(objectFilter,recurse);
			}
		}
	}
	/**
	 * Filters child object list by user object using supplied ObjectFilter.
	 * @param objectFilter filter deciding which children stay visible
	 */
	public void filterChildren(ObjectFilter objectFilter) {
		filterChildren(objectFilter,true);
	}

	public int indexOfChild(Object obj) {
		if(children == null) return -1;
		return children.indexOf(obj);
	}

	@Override
	public String toString() {
		if(userObject == null) {
			return "";
		}
		return userObject.toString();
	}
}
