package unnamed;

import javax.swing.table.TableModel;

/**
 * Interface for all table model descendants 
 * It extends JDK TableModel interface
 */
public interface TableDataModel extends TableModel 
{
}
