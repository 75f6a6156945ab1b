/*
 * Sets the enabled state of the step tree's nine toolbar actions each time the tree selection
 * changes. It uses the selected node's type code and, for some types, its operator code, child
 * count, parent type or root status. Each call first records the current time as the last
 * activity. If permission 633 is not granted, it then stops without touching any button. A cleared
 * selection disables all nine actions, while types the switch does not handle leave the buttons as
 * they were.
 */
package unnamed;

import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * Selection listener of the step tree: enables or disables the tree buttons
 * according to the selected node.
 */
public class StepTreeSelectionListener implements AppConstants, TreeSelectionListener {

	private final JTree tree;
	private final StepTreeFactory buttonController;

	public StepTreeSelectionListener(JTree tree, StepTreeFactory buttonController) {
		this.tree = tree;
		this.buttonController = buttonController;
	}

	@Override
	public void valueChanged(TreeSelectionEvent e) {
		// The activity time is updated before the permission check, so a selection change counts
		// as activity even when the buttons are left alone.
		AppContext.lastActivityTime = CCalendarUtils.getCurrentTimeMillis();

		// if not allowed, exit immediately
		if (!AppContext.isAllowed(633))
			return;

		FilterableTreeNode selected_item = (FilterableTreeNode) tree.getLastSelectedPathComponent();
		// The toolbar panel is fetched once, even on deselection, and passed to every setter
		// below.
		ToolBarPanel button_panel = buttonController.getToolBarPanel();

		if (selected_item != null) {
			CTraceUtils.trace ((short) 4, true, "[step tree     ]  ", "valueChanged(): selection "
					+ selected_item);

			StepTreeNodeData selected_node =
					(StepTreeNodeData) selected_item.getUserObject();
			FilterableTreeNode parent_item =
					(FilterableTreeNode) (selected_item.getParent());

			switch (selected_node.getType()) {
			// Type 1 allows only appending a step or a component; every other action is disabled.
			case 1:
				buttonController.setInsertBeforeEnabled(button_panel, false);
				buttonController.setMoveUpEnabled(button_panel, false);
				buttonController.setMoveDownEnabled(button_panel, false);
				buttonController.setInsertSiblingEnabled(button_panel, false);
				buttonController.setInsertIntoEnabled(button_panel, false);
				buttonController.setRemoveEnabled(button_panel, false);
				buttonController.setEditEnabled(button_panel, false);
				buttonController.setAppendStepEnabled(button_panel, true);
				buttonController.setAppendComponentEnabled(button_panel, true);
				break;

			case 14:
			    Operator operator = selected_node.getModel();
			    // parentNode is null when the selected node has no parent, and the type 19 test
			    // below checks for that.
			    TestNode parentNode = parent_item != null ? (TestNode) parent_item.getUserObject() : null;
			    
				// Operator codes 0 and 1 enable insert-before, insert-into, remove and edit. For
				// codes other than 0, 1 and 2, those four keep their previous state, because only
				// the five actions after this switch are set.
				switch (operator.getCode()) {
				case 0:
				case 1:
					buttonController.setInsertBeforeEnabled(button_panel, true);
					buttonController.setInsertIntoEnabled(button_panel, true);
					buttonController.setRemoveEnabled(button_panel, true);
					buttonController.setEditEnabled(button_panel, true);
					break;
					
				case 2:
					// if the component node is a switch node with children
					if (selected_item.getChildCount() > 0) {
						buttonController.setInsertBeforeEnabled(button_panel, false);
						buttonController.setInsertIntoEnabled(button_panel, false);
						buttonController.setRemoveEnabled(button_panel, true);
						
						// A node with children is not editable under a parent of type 19; under
						// any other parent, or with none, it is.
						if (parentNode != null && parentNode.getType() == 19) {
							buttonController.setEditEnabled(button_panel, false);
						} else {
							buttonController.setEditEnabled(button_panel, true);
						}
					} else { // if the component node is a switch node without children
						buttonController.setInsertBeforeEnabled(button_panel, true);
						buttonController.setInsertIntoEnabled(button_panel, true);
						buttonController.setRemoveEnabled(button_panel, true);
						
						// if the node has no children and is root node
						if (selected_item.isRoot()) {
							buttonController.setEditEnabled(button_panel, false);
						} else {
							buttonController.setEditEnabled(button_panel, true);
						}
					}
					break;
					
				default:
					break;
				}

				// These five actions are disabled for type 14 whatever the operator code.
				buttonController.setMoveUpEnabled(button_panel, false);
				buttonController.setMoveDownEnabled(button_panel, false);
				buttonController.setInsertSiblingEnabled(button_panel, false);
				buttonController.setAppendStepEnabled(button_panel, false);
				buttonController.setAppendComponentEnabled(button_panel, false);
				break;

			case 16:
				buttonController.setInsertBeforeEnabled(button_panel, false);
				// If the parent node has more than one child and the selected
				// node is not the first one (index 0),
				// then allow to move it up.
				if (parent_item.getChildCount() > 1 && !parent_item.getFirstChild().equals(selected_item)) {
					buttonController.setMoveUpEnabled(button_panel, true);
				} else {
					buttonController.setMoveUpEnabled(button_panel, false);
				}

				// If the parent node has more than one child and the selected
				// node is not the last one,
				// then allow to move it down.
				if (parent_item.getChildCount() > 1 && !parent_item.getLastChild().equals(selected_item)) {
					buttonController.setMoveDownEnabled(button_panel, true);
				} else {
					buttonController.setMoveDownEnabled(button_panel, false);
				}

				buttonController.setInsertSiblingEnabled(button_panel, false);
				buttonController.setInsertIntoEnabled(button_panel, false);
				buttonController.setRemoveEnabled(button_panel, true);
				buttonController.setEditEnabled(button_panel, true);
				buttonController.setAppendStepEnabled(button_panel, false);
				buttonController.setAppendComponentEnabled(button_panel, false);
				break;
				
			case 17:
				// Type 17 allows only inserting a sibling.
				buttonController.setInsertBeforeEnabled(button_panel, false);
				buttonController.setMoveUpEnabled(button_panel, false);
				buttonController.setMoveDownEnabled(button_panel, false);
				buttonController.setInsertSiblingEnabled(button_panel, true);
				buttonController.setInsertIntoEnabled(button_panel, false);
				buttonController.setRemoveEnabled(button_panel, false);
				buttonController.setEditEnabled(button_panel, false);
				buttonController.setAppendStepEnabled(button_panel, false);
				buttonController.setAppendComponentEnabled(button_panel, false);
				break;
				
			case 18:
			case 20:
				// Types 18 and 20 allow only remove and edit.
				buttonController.setInsertBeforeEnabled(button_panel, false);
				buttonController.setMoveUpEnabled(button_panel, false);
				buttonController.setMoveDownEnabled(button_panel, false);
				buttonController.setInsertSiblingEnabled(button_panel, false);
				buttonController.setInsertIntoEnabled(button_panel, false);
				buttonController.setRemoveEnabled(button_panel, true);
				buttonController.setEditEnabled(button_panel, true);
				buttonController.setAppendStepEnabled(button_panel, false);
				buttonController.setAppendComponentEnabled(button_panel, false);
				break;

			case 19:
				// Insert-before is disabled only when there is exactly one child, so zero or two
				// children enable it; all other actions are disabled.
				if (selected_item.getChildCount() == 1) {
					buttonController.setInsertBeforeEnabled(button_panel, false);
				} else {
					buttonController.setInsertBeforeEnabled(button_panel, true);
				}
				buttonController.setMoveUpEnabled(button_panel, false);
				buttonController.setMoveDownEnabled(button_panel, false);
				buttonController.setInsertSiblingEnabled(button_panel, false);
				buttonController.setInsertIntoEnabled(button_panel, false);
				buttonController.setRemoveEnabled(button_panel, false);
				buttonController.setEditEnabled(button_panel, false);
				buttonController.setAppendStepEnabled(button_panel, false);
				buttonController.setAppendComponentEnabled(button_panel, false);
				break;

			default:
				break;
			}
		} else {
			// if you reach here, it means that you deselected the item
			CTraceUtils.trace ((short) 4, true, "[step tree     ]  ", "valueChanged(): deselection...");

			// With no selected node, no action is left enabled.
			buttonController.setInsertBeforeEnabled(button_panel, false);
			buttonController.setMoveUpEnabled(button_panel, false);
			buttonController.setMoveDownEnabled(button_panel, false);
			buttonController.setInsertSiblingEnabled(button_panel, false);
			buttonController.setInsertIntoEnabled(button_panel, false);
			buttonController.setRemoveEnabled(button_panel, false);
			buttonController.setEditEnabled(button_panel, false);
			buttonController.setAppendStepEnabled(button_panel, false);
			buttonController.setAppendComponentEnabled(button_panel, false);
		}
	}

}
