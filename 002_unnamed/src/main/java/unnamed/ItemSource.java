/*
 * Supplies the sub-items for a given node name as a vector.
 */
package unnamed;

import java.util.Vector;

public interface ItemSource {

    public Vector getSubItems(String nodeName);

}
