/*
 * Marker subtype of TableModel that adds no methods.
 */
package unnamed;

import javax.swing.table.TableModel;

public interface ExtendedTableModel extends TableModel
{
}
