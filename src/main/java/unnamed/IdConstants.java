/*
 * Declares DEFAULT_IDS, an array holding the short values 1, 2 and 3.
 */
package unnamed;

public interface IdConstants {
    public static final short[] DEFAULT_IDS = new short[]{1, 2, 3};
}
