/*
 * Looks up a value, a list or a map by thread id; the value and map lookups also take a key.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public interface ResultLookup {
  String findValue(String threadId, String key);
  Vector findList(String threadId);

  Hashtable findMap(String threadId, String key);
}
