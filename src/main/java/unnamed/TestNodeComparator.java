/*
 * Marker interface extending the raw Comparator type without adding methods.
 */
package unnamed;

import java.util.Comparator;

public interface TestNodeComparator extends Comparator {

}
