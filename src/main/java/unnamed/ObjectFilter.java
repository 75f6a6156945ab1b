package unnamed;

/**
 * DEFAULT is one shared AcceptAllFilter instance.
 */
public interface ObjectFilter {
    /**
     * default filter
     */
    ObjectFilter DEFAULT = new AcceptAllFilter();

    /**
     * @return true if the object is accepted by the filter
     */
    boolean accepts(Object o);
}
