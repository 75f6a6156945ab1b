/*
 * Looks up a single value by tag and value, a list from a table, and a keyed table from a
 * reference and key column.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public interface LookupSource {
   public String lookup(String tagName, String value);

   public Vector lookupList(String table);

   public Hashtable lookupTable(String reference, String keyColumn);
}
