/*
 * Declares a single lookup that returns a Vector of options for an id.
 */
package unnamed;

import java.util.Vector;

public interface OptionSource {

    public Vector getOptions(String id);

}
