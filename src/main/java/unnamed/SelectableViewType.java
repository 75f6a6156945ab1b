package unnamed;

/**
 * Tree provider interface adding no member of its own.
 */
public interface SelectableViewType extends TreeView{

}
