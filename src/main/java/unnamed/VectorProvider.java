/*
 * Supplies two Vectors from one object, one of ids and one of names.
 */
package unnamed;

import java.util.Vector;

public interface VectorProvider {
  Vector getIds();

  Vector getNames();
}
