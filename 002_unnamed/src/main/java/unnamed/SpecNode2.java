/*
 * Exposes a result node's label, kind, rows and columns, along with the ResultStats members.
 */
package unnamed;

import java.util.Vector;

public interface SpecNode2 extends ResultStats {
   String getLabel();

   Vector getRows();

   int getKind();

   Vector getColumns();
}
