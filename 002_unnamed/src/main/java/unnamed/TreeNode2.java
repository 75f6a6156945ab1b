/*
 * Tree node that keeps every added child in allChildren, while the inherited children list holds
 * only the children currently shown, so filtering can hide children and later bring them back. add
 * records a child in both lists, and the remove overloads take it out of both. filterChildren
 * rebuilds the shown list from allChildren and, when deep is true, recurses into the children that
 * match.
 */
package unnamed;

import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

public class TreeNode2 extends DefaultMutableTreeNode {

	/*
	 * All children, including the filtered-out ones
	 */
	private final Vector allChildren = new Vector();

	// ========================= Constructors
	// ===========================================

	/**
	 * Constructor.
	 */
	public TreeNode2() {
		super(null);
	}

	/**
	 * Constructor.
	 * 
	 * @param userObject
	 *            User object
	 */
	public TreeNode2(Object userObject) {
		super(userObject);
	}

	@Override
	public void remove(int childIndex) {
		Object child = children.get(childIndex);
		allChildren.remove(child);
		children.remove(child);
		((MutableTreeNode) child).setParent(null);
	}

	@Override
	public void remove(MutableTreeNode aChild) {
		if (children.contains(aChild)) {
			children.remove(aChild);
		}
		if (allChildren.remove(aChild)) {
			aChild.setParent(null);
		}
	}

	@Override
	public void add(MutableTreeNode newChild) {
		super.add(newChild);
		allChildren.add(newChild);
	}

	public void filterChildren(FilterType filter, boolean deep) {

		// The inherited list stays null until the first add, so a node that never had children has
		// nothing to filter.
		if (children == null) {
			return;
		}

		children.clear();
		for (int i = 0; i < allChildren.size(); i++) {
			// Every child must be a TreeNode2, or this cast fails.
			TreeNode2 node = (TreeNode2) allChildren.get(i);
			if (filter.matches(node.getUserObject())) {
				children.add(node);
				// Children that do not match are not recursed into and keep their last shown
				// lists.
				if (deep) {
					node.filterChildren(filter, deep);
				}
			}
		}

	}

	public void filterChildren(FilterType filter) {
		filterChildren(filter, true);
	}

	public int indexOfChild(Object child) {

		if (children == null) {
			return -1;
		}

		return children.indexOf(child);
	}

	/**
	 * Display a node with its label.
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		if (userObject == null) {
			return "";
		} else {
			return userObject.toString();
		}
	}

}
