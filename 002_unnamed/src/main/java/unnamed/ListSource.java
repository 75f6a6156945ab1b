/*
 * Contract for a source that supplies one vector of ids and one vector of labels.
 */
package unnamed;

import java.util.Vector;

public interface ListSource {

   public Vector getIds();

   public Vector getLabels();
}
