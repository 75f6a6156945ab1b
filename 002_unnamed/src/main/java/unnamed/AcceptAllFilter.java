/*
 * A NodeFilter whose matches returns true for every node, null included.
 */
package unnamed;

final class AcceptAllFilter implements NodeFilter {
    public boolean matches(final Object node)
    { return true; }
}
