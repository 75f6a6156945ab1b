/*
 * Pairs an owning MainFrame with a fixed index; getModel returns session, which this class never
 * assigns.
 */
package unnamed;

public class ProjectNode {
	protected NodeTree session;
	private final int index;
	final MainFrame owner;

	public ProjectNode(MainFrame clientapp, int i) {
		owner = clientapp;
		index = i;
	}

	public int getIndex() {
		return index;
	}

	public NodeTree getModel() {
		return session;
	}
}
