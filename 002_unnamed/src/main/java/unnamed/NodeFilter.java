/*
 * Predicate over tree objects, with an accept-all default instance.
 */
package unnamed;

public abstract interface NodeFilter {
	public static final NodeFilter DEFAULT = new AcceptAllFilter();

	public abstract boolean matches(Object paramObject);
}
