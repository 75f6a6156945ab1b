/*
 * Edits the check column of a tree table. Starting an edit on a row whose node type is 1, 2 or 3
 * at once advances that node's select state through nextState. It then hands the new state to
 * nodeHandler for the node and its parent and repaints, while other rows get a plain coloured
 * label. Stopping, cancelling, cell selection and listeners go to a DefaultCellEditor wrapping a
 * JCheckBox, whose value getCellEditorValue returns after refreshing any sprint-task statistics.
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

public class TestFolderCheckBoxCellEditor implements AppConstants, TableCellEditor {

	public TreeTable treeTable;
	protected BaseTreePanel nodeHandler;

	/**
	 * The delegate owns the editing lifecycle and the listener list, and produces the editor
	 * component for folder-type rows.
	 */
	DefaultCellEditor checkBoxEditor;
	ToggleCheckBox emptyEditor;

	public TestFolderCheckBoxCellEditor(TreeTable treeTable,
			BaseTreePanel nodeHandler) {
		this.treeTable = treeTable;
		this.nodeHandler = nodeHandler;
		checkBoxEditor = new DefaultCellEditor(new JCheckBox());
		// Passed to the delegate as the cell value; since it is neither a Boolean nor a String,
		// DefaultCellEditor's check-box delegate shows its JCheckBox unselected.
		emptyEditor = new ToggleCheckBox("", (short) 1);
	}

	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {

		CTraceUtils.trace((short) 3, true, "[checkbox edit ]  ", "getTableCellEditorComponent()");
		CTraceUtils.trace((short) 4, true, "[checkbox edit ]  ", "- isSelected: " + isSelected);
		CTraceUtils.trace((short) 4, true, "[checkbox edit ]  ", "- row       : " + row);
		CTraceUtils.trace((short) 4, true, "[checkbox edit ]  ", "- column    : " + column);

		// Retrieve node data info
		SearchTreeNode node = ((SearchTreeNode) treeTable.getValueAt(row, 0));
		TreeNodeData data = (TreeNodeData) node.getUserObject();
		short nodeType = data.getType();
		short state;
		CTraceUtils.trace((short) 3, true, "[checkbox edit ]  ", "- node      : " + data.describeNode());

		// Create the check box for folders only
		if ((nodeType == 1)
				|| (nodeType == 2)
				|| (nodeType == 3)) {

			// rotate state
			state = nextState((short) data.getSelectState());
			// The new state is stored on the node data before the handler calls below, and
			// nextState returns only 1 or 2. For example, a node in state 2 becomes 1 and takes
			// the first branch, while a node in state 1 or 3 becomes 2.
			data.setSelectState(state);

			// update nodes
			switch (state) {
			case 1:
				// Expands the node's whole subtree, applies the state to the node through the
				// handler, then recomputes the parent.
				nodeHandler.expandNodeFully(node);
				nodeHandler.setSelectState(node, state);
				nodeHandler.updateParentSelect((SearchTreeNode) node
						.getParent());

				// A RightNodeData here requires nodeHandler to be a RightsTreePanel, or the cast
				// throws ClassCastException.
				if (data instanceof RightNodeData) {
					int rightId = data.getId();
					((RightsTreePanel) nodeHandler)
							.selectIncludingRights(rightId);
				}

				CTraceUtils.trace((short) 3, true, "[checkbox edit ]  ", "repainting...");
				treeTable.revalidate();
				treeTable.repaint();
				break;
			case 2:
			case 3:
				nodeHandler.expandNodeFully(node);
				nodeHandler.setSelectState(node, state);
				nodeHandler.updateParentSelect((SearchTreeNode) node
						.getParent());

				// The same cast rule holds here; the other branch calls selectIncludingRights
				// instead of selectIncludedRights.
				if (data instanceof RightNodeData) {
					int rightId = data.getId();
					((RightsTreePanel) nodeHandler)
							.selectIncludedRights(rightId);
				}

				CTraceUtils.trace((short) 3, true, "[checkbox edit ]  ", "repainting...");
				treeTable.revalidate();
				treeTable.repaint();
				break;

			default:
				CTraceUtils.trace((short) 2, true, "[checkbox edit ]  ", "state not identified");
			}

			// Only folder-type rows get the delegate's check box, with emptyEditor as the value it
			// shows.
			return checkBoxEditor.getTableCellEditorComponent(table,
					emptyEditor, isSelected, row, column);
		}

		// but nothing for other nodes
		else {
			JLabel label = new JLabel();
			label.setOpaque(true);
			// The label is opaque so that its background, chosen from the node data and the
			// selection flag, is actually painted.
			label.setBackground(CampaignTreeUI.getRowBackground(data, isSelected,
					false));
			return label;
		}
	}

	/**
	 * Rotates 1 to 2, 2 to 1 and 3 to 2. Any other value is logged as unknown and also becomes 2,
	 * so the result is always 1 or 2.
	 */
	public short nextState(short currentState) {
		CTraceUtils.trace((short) 3, true, "[checkbox edit ]  ", "current state: "
				+ TreeNodeData.selectStateToString(currentState));

		int value;
		switch (currentState) {
		// check open the folder and select all child nodes
		case 1:
			value = 2;
			break;
		// uncheck open folder and uncheck all child nodes
		case 2:
			value = 1;
			break;
		// uncheck open the folder and select child nodes
		case 3:
			value = 2;
			break;
		default:
			CTraceUtils.trace((short) 2, true, "[checkbox edit ]  ", "current state not identified");
			value = 2;
		}

		CTraceUtils.trace((short) 3, true, "[checkbox edit ]  ", "new state: "
				+ TreeNodeData.selectStateToString((short) value));

		return (short) value;
	}

	// ------------------- CellEditor ---------------------

	@Override
	public boolean stopCellEditing() {
		CTraceUtils.trace((short) 4, true, "[checkbox edit ]  ", "stopping cell editing...");
		return checkBoxEditor.stopCellEditing();
	}

	@Override
	public void cancelCellEditing() {
		CTraceUtils.trace((short) 4, true, "[checkbox edit ]  ", "cancelling cell editing...");
		checkBoxEditor.cancelCellEditing();
	}

	@Override
	public boolean isCellEditable(EventObject evt) {
		CTraceUtils.trace((short) 4, true, "[checkbox edit ]  ", "is cell editable...");
		// Any event, even null, makes the cell editable, so each edit start also changes the state
		// in getTableCellEditorComponent.
		return true;
	}

	@Override
	public boolean shouldSelectCell(EventObject evt) {
		CTraceUtils.trace((short) 4, true, "[checkbox edit ]  ", "should select cell...");
		return checkBoxEditor.shouldSelectCell(evt);
	}

	@Override
	public void addCellEditorListener(CellEditorListener l) {
		CTraceUtils.trace((short) 4, true, "[checkbox edit ]  ", "adding cell editor listener...");
		checkBoxEditor.addCellEditorListener(l);
	}

	@Override
	public void removeCellEditorListener(CellEditorListener l) {
		CTraceUtils.trace((short) 4, true, "[checkbox edit ]  ", "removing cell editor listener...");
		checkBoxEditor.removeCellEditorListener(l);
	}

	// ------------------- TableCellEditor ---------------------

	@Override
	public Object getCellEditorValue() {
		// Statistics are refreshed only when the handler is a ProjectTreePanel hosted in a
		// SprintTaskPanel. The returned value is the delegate's check-box state in every case.
		CTraceUtils.trace((short) 4, true, "[checkbox edit ]  ", "getting cell editor value...");

		// update summary
		if ((nodeHandler instanceof ProjectTreePanel)) {
			TreeView host = ((ProjectTreePanel) nodeHandler).getHost();

			if ((host instanceof SprintTaskPanel)) {
				((SprintTaskPanel) host).refreshStatistics();
			}
		}

		// return editor value
		return checkBoxEditor.getCellEditorValue();
	}

}
