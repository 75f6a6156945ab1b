/*
 * Orders objects by their own compareTo, so both must be mutually Comparable.
 */
package unnamed;

import java.util.Comparator;

final class NaturalOrderComparator implements Comparator {
	@Override
	public int compare ( Object a, Object b ) {
		return ((Comparable )a).compareTo (b);
  }
}
