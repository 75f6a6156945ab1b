/*
 * Abstract contract for an engine that registers tree nodes, resolves keys, exposes and searches
 * entry tables, clears itself, and describes itself by mode.
 */
package unnamed;

import java.util.Hashtable;

public abstract class RequirementEngine implements AppConstants {

    public abstract void register(FilterableTreeNode nodeTo);

    public abstract String getName();

    public abstract String resolve(String key);

    public abstract Hashtable getEntries();

    public abstract Hashtable find(String entry);

    public abstract void clear();

    public abstract String describe(int mode);

}
