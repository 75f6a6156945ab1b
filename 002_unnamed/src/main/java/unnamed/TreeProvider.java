package unnamed;

/**
 * Supplies a tree model and its selection mode.
 */
public interface TreeProvider {
	public NodeTree getModel();
	public boolean isSingleSelection();
	/**
	 * Implementations may leave this empty; TreeSectionPanel ignores it.
	 */
	public void setSelectable(boolean enabled);
}
