package unnamed;

/**
 * Provides an upper and a lower bound.
 *
 */
public interface Bounds2 {

    /**
     * Each implementer supplies both bounds; nothing here requires lower to be at most upper.
     */
    int getUpperBound();

    int getLowerBound();
}
