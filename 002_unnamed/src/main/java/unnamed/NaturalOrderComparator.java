/*
 * Orders objects by their own compareTo; a first argument that is not Comparable throws
 * ClassCastException.
 */
package unnamed;

import java.util.Comparator;

final class NaturalOrderComparator implements Comparator
{
    NaturalOrderComparator()
    {
    }

    @Override
    public int compare(Object o1, Object o2)
    {
        Comparable c1 = (Comparable)o1;
        return c1.compareTo(o2);
    }
}
