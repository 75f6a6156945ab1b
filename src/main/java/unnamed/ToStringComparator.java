package unnamed;

import java.util.Comparator;

/**
 * Orders objects by their text (toString), for the values that are not Comparable.
 */
final class ToStringComparator implements Comparator {
	@Override
	public int compare(Object a, Object b) {
		return a.toString().compareTo(b.toString());
	}
}
