package unnamed;

import java.util.Hashtable;

/**
 * Abstract base for nodes that take SearchTreeNode children and expose a label, display names,
 * attribute tables and indexed text.
 */
public abstract class AbstractTestNode implements AppConstants {

  public abstract void addChild(SearchTreeNode node);

  public abstract String getLabel();

  public abstract String getDisplayName(String name);

  public abstract Hashtable getAttributes();

  public abstract Hashtable getAttributesFor(String key);

  public abstract void refresh();

  public abstract String getTextFor(int index);

}
