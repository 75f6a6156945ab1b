/*
 * Edits the check box column of a TreeTable by changing a node's select state the moment an editor
 * component is requested, then returning the component of a DefaultCellEditor wrapped around a
 * JCheckBox. The stop, cancel, select and listener calls are all passed to that DefaultCellEditor,
 * so the change of state happens inside getTableCellEditorComponent itself.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;

/**
 * Editor of the check box column drawn by UserCheckBoxCellRenderer: a click turns the select state of
 * the rows that renderer gives a check box (node types 1, 13, 3 and 12), sets it on the nodes below
 * and recomputes the parents; other rows get an empty cell.
 */
public class CheckBoxCellEditor implements AppConstants, TableCellEditor
{
	public TreeTable table;
	protected BaseTreePanel nodeModel;

	DefaultCellEditor checkBoxEditor;
	ToggleCheckBox emptyValue;

	public CheckBoxCellEditor(TreeTable table, BaseTreePanel nodeModel)
	{
		this.table = table;
		this.nodeModel = nodeModel;
		checkBoxEditor = new DefaultCellEditor(new JCheckBox());
		emptyValue = new ToggleCheckBox("", (short) 1);
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		CTraceUtils.trace(LOG_PRIORITY_INFO, true, "[checkbox edit ]  ", "getTableCellEditorComponent()");
		// The node comes from column 0 of the TreeTable field, not from the table passed in.
		SearchTreeNode node = (SearchTreeNode) this.table.getValueAt(row, 0);
		TreeNodeData nodeData = (TreeNodeData) node.getUserObject();
		short type = nodeData.getType();
		CTraceUtils.trace(LOG_PRIORITY_INFO, true, "[checkbox edit ]  ", "- node      : " + nodeData.describeNode());

		// Other node types get an opaque label in the row's background colour, and their state is
		// left unchanged.
		if (type != 1 && type != 13 && type != 3 && type != 12) {
			JLabel label = new JLabel();
			label.setOpaque(true);
			label.setBackground(CampaignTreeUI.getRowBackground(nodeData, isSelected, false));
			return label;
		}
		short state = nextState(nodeData.getSelectState());
		nodeData.setSelectState(state);
		// The node gets its new state first, then its subtree is expanded and given the same
		// state, and last the parents are recomputed starting at the node's parent.
		nodeModel.expandNodeFully(node);
		nodeModel.setSelectState(node, state);
		nodeModel.updateParentSelect((SearchTreeNode) node.getParent());
		this.table.revalidate();
		this.table.repaint();
		return checkBoxEditor.getTableCellEditorComponent(table, emptyValue, isSelected, row, column);
	}

	/** 1 (unticked) and 3 (partly ticked) go to 2 (ticked), 2 goes to 1. */
	public short nextState(short state)
	{
		// Any value other than 2 gives 2, so 0, for example, also becomes 2.
		return state == 2 ? (short) 1 : (short) 2;
	}

	@Override
	public boolean stopCellEditing()
	{
		return checkBoxEditor.stopCellEditing();
	}

	@Override
	public void cancelCellEditing()
	{
		checkBoxEditor.cancelCellEditing();
	}

	@Override
	public boolean isCellEditable(EventObject e)
	{
		// Every row counts as editable, so clicks on rows without a check box also reach
		// getTableCellEditorComponent.
		return true;
	}

	@Override
	public boolean shouldSelectCell(EventObject e)
	{
		return checkBoxEditor.shouldSelectCell(e);
	}

	@Override
	public void addCellEditorListener(CellEditorListener l)
	{
		checkBoxEditor.addCellEditorListener(l);
	}

	@Override
	public void removeCellEditorListener(CellEditorListener l)
	{
		checkBoxEditor.removeCellEditorListener(l);
	}

	@Override
	public Object getCellEditorValue()
	{
		return checkBoxEditor.getCellEditorValue();
	}
}
