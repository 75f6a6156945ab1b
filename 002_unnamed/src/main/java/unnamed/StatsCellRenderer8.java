package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders a cell of the stats table as a progress bar showing the
 * specification level of the node in the first column of the row.
 * Rows without a node are rendered as a plain label.
 */
public class StatsCellRenderer8 
extends DefaultTableCellRenderer 
implements IConstantsStyle, ActionSet {

    /**
     * Table model giving the tree node of each row.
     */
    public ResultTableModel statsModel;
    
    /**
     * Configurable table model passed at creation.
     */
    private final SpecificationTreeModel statsNode;

    /**
     * Tells whether the tree is rendered in compact mode.
     */
    private final boolean compact;

    /**
     * The table model must be a SpecificationTreeModel, otherwise the cast below throws
     * ClassCastException.
     */
    public StatsCellRenderer8 (
        ResultTableModel statsModel,
        ConfigurableTableModel tableModel,
        boolean compact ) {
        super();
        
        // register model as private member of this class
        this.statsModel = statsModel;

        statsNode = (SpecificationTreeModel) tableModel;

        // register compact information
        this.compact = compact;
    }

    @Override
    public Component getTableCellRendererComponent(JTable statsTable, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        // The superclass call sets up this label with the value and the selection and focus
        // colours. Rows without a node get this label back.
        super.getTableCellRendererComponent ( statsTable, value, isSelected, hasFocus, row, column );

        CTraceUtils.trace ( (short) 4, false, "[stats cell rnd]  ", 
            "getTableCellRendererComponent()" );
        CTraceUtils.trace ( (short) 4, false, "[stats cell rnd]  ", 
            "- isSelected: " + isSelected );
        CTraceUtils.trace ( (short) 4, false, "[stats cell rnd]  ", 
            "- hasFocus  : " + hasFocus );
        CTraceUtils.trace ( (short) 4, false, "[stats cell rnd]  ", 
            "- row       : " + row );
        CTraceUtils.trace ( (short) 4, false, "[stats cell rnd]  ", 
            "- column    : " + column );

        // return immediately if the row has no tree node
        TreeNode2 currNode = (TreeNode2)this.statsModel.getValueAt(row, 0);
        // Rows without a tree node keep the plain label.
        if ( currNode == null ) {
            return this;
        }

        SpecificationNode currNodeData = (SpecificationNode)currNode.getUserObject();
        CTraceUtils.trace ( (short) 4, false, "[stats cell rnd]  ", 
        	"- node      : " + currNodeData.getName() );

        CTraceUtils.trace ( (short) 4, false, "[stats cell rnd]  ", 
            "rendering cell at row=" + row + ", column=" + column );

		// A new progress bar is made on every call, so node rows do not show selection or focus.
		return createProgressBar(currNodeData);
    }

	/**
	 * Levels above zero are drawn as a percentage, and zero or negative levels give an empty bar
	 * without text. JProgressBar keeps the value within 0..100, so a level of 150 fills the bar
	 * while the text reads "150%".
	 */
	private JProgressBar createProgressBar(SpecificationNode currNodeData) {
		short level = currNodeData.getSpecLevel();

		// 	create progress bar
		final JProgressBar bar = new JProgressBar(0,100);
		bar.setForeground(IConstantsStyle.COLOR_BARCHART_COVERED_GOOD);
		bar.setStringPainted(true);
		if (level > 0) {
			bar.setValue(level);
			bar.setString(level + "%");
		} else {
			bar.setStringPainted(false);
		}
		bar.setBorderPainted(false);
		return bar;
	}
}
