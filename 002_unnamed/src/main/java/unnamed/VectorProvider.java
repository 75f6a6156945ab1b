/*
 * Declares three Vector lookups: all items, by name, by id.
 */
package unnamed;

import java.util.Vector;

public interface VectorProvider {
		public Vector getItems();
		public Vector getByName(String name);
		public Vector getById(Integer id);
}
