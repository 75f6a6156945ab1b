/*
 * Updates the step toolbar on each selection change in the step tree. Every event first records
 * the current time in AppContext.lastSelectionTime. If the user holds right 633, the selected
 * node's type (and, for type 14, its operator value) decides which actions the controller enables,
 * and a cleared selection disables them. Types the switch does not handle leave the toolbar as it
 * was. Without right 633, only the timestamp changes.
 */
package unnamed;

import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public class StepTreeSelectionListener implements AppConstants, TreeSelectionListener {

    private final JTree tree;
    private final StepTreeBuilder controller;

    public StepTreeSelectionListener(JTree tree, StepTreeBuilder controller) {
        this.tree = tree;
        this.controller = controller;
    }

    //Required by TreeSelectionListener interface.
    @Override
    public void valueChanged(TreeSelectionEvent e) {
        // Set before the rights check, so the time is recorded even for users lacking right 633.
        AppContext.lastSelectionTime = 
                CCalendarUtils.getCurrentTimeMillis();
        if (AppContext.hasRight(633)) {
            // Null when the selection has been cleared, which sends control to the deselection
            // branch below.
            SearchTreeNode node = (SearchTreeNode) tree.getLastSelectedPathComponent();
            ToolbarPanel buttonPanel = controller.getButtonPanel();
            if (node != null) {
                CTraceUtils.trace((short) 4, true, "[step tree     ]  ", "valueChanged(): selection " + node);
                StepTreeNodeData data = (StepTreeNodeData) node.getUserObject();
                SearchTreeNode parentNode = (SearchTreeNode) node.getParent();
                // Each case sets its buttons explicitly. A type with no case here changes nothing,
                // so the buttons keep the state left by the previous selection.
                switch (data.getType()) {
                    case 1:
                        // Type 1 only allows creating a new step, import and export.
                        controller.setAddCheckEnabled(buttonPanel, false);
                        controller.setMoveUpEnabled(buttonPanel, false);
                        controller.setMoveDownEnabled(buttonPanel, false);
                        controller.setAddParameterEnabled(buttonPanel, false);
                        controller.setAddButtonsEnabled(buttonPanel, false);
                        controller.setEditEnabled(buttonPanel, false);
                        controller.setDeleteEnabled(buttonPanel, false);
                        buttonPanel.stepNewButton.setEnabled(true);
                        controller.setImportEnabled(buttonPanel, true);
                        // Export is set only here; no other branch, including deselection, touches
                        // it, so it stays enabled after the selection leaves a type-1 node.
                        controller.setExportEnabled(buttonPanel, true);
                        break;
                    case 14:
                        Operator seqOperator = data.getModel();
                        // The parent data is null for a node with no parent, and the operator-2
                        // branch checks for that before reading the parent type.
                        TreeNodeData parentData = parentNode != null ? (TreeNodeData) parentNode.getUserObject() : null;
                        // Operator values 0 and 1 enable add-check, add, edit and delete outright,
                        // and value 2 depends on the node's children. Any other value leaves those
                        // four buttons unchanged, so only the common settings after the switch
                        // apply.
                        switch (seqOperator.getValue()) {
                            case 0:
                            case 1:
                                controller.setAddCheckEnabled(buttonPanel, true);
                                controller.setAddButtonsEnabled(buttonPanel, true);
                                controller.setEditEnabled(buttonPanel, true);
                                controller.setDeleteEnabled(buttonPanel, true);
                                break;
                            case 2:
                                // With children, the add-check and add actions are off. Deletion
                                // is also blocked when the parent is a type-19 node.
                                if (node.getChildCount() > 0) {
                                    controller.setAddCheckEnabled(buttonPanel, false);
                                    controller.setAddButtonsEnabled(buttonPanel, false);
                                    controller.setEditEnabled(buttonPanel, true);
                                    if (parentData != null && parentData.getType() == 19) {
                                        controller.setDeleteEnabled(buttonPanel, false);
                                    } else {
                                        controller.setDeleteEnabled(buttonPanel, true);
                                    }
                                } else {
                                    // A childless operator-2 node accepts additions and can be
                                    // deleted unless it is the tree root.
                                    controller.setAddCheckEnabled(buttonPanel, true);
                                    controller.setAddButtonsEnabled(buttonPanel, true);
                                    controller.setEditEnabled(buttonPanel, true);
                                    if (node.isRoot()) {
                                        controller.setDeleteEnabled(buttonPanel, false);
                                    } else {
                                        controller.setDeleteEnabled(buttonPanel, true);
                                    }
                                }
                                break;
                        }
                        // Whatever the operator value, type 14 never allows moving, adding
                        // parameters, new steps or import.
                        controller.setMoveUpEnabled(buttonPanel, false);
                        controller.setMoveDownEnabled(buttonPanel, false);
                        controller.setAddParameterEnabled(buttonPanel, false);
                        buttonPanel.stepNewButton.setEnabled(false);
                        controller.setImportEnabled(buttonPanel, false);
                        break;
                    case 16:
                        controller.setAddCheckEnabled(buttonPanel, false);
                        // Moving is allowed only among siblings. With three children, the first
                        // can move down only, the middle one both ways and the last up only, while
                        // a single child can move neither way. This branch expects the node to
                        // have a parent.
                        if (parentNode.getChildCount() > 1 && !parentNode.getFirstChild().equals(node)) {
                            controller.setMoveUpEnabled(buttonPanel, true);
                        } else {
                            controller.setMoveUpEnabled(buttonPanel, false);
                        }
                        if (parentNode.getChildCount() > 1 && !parentNode.getLastChild().equals(node)) {
                            controller.setMoveDownEnabled(buttonPanel, true);
                        } else {
                            controller.setMoveDownEnabled(buttonPanel, false);
                        }
                        controller.setAddParameterEnabled(buttonPanel, false);
                        controller.setAddButtonsEnabled(buttonPanel, false);
                        controller.setEditEnabled(buttonPanel, true);
                        controller.setDeleteEnabled(buttonPanel, true);
                        buttonPanel.stepNewButton.setEnabled(false);
                        controller.setImportEnabled(buttonPanel, false);
                        break;
                    case 17:
                        controller.setAddCheckEnabled(buttonPanel, false);
                        controller.setMoveUpEnabled(buttonPanel, false);
                        controller.setMoveDownEnabled(buttonPanel, false);
                        // Type 17 only allows adding a parameter.
                        controller.setAddParameterEnabled(buttonPanel, true);
                        controller.setAddButtonsEnabled(buttonPanel, false);
                        controller.setEditEnabled(buttonPanel, false);
                        controller.setDeleteEnabled(buttonPanel, false);
                        buttonPanel.stepNewButton.setEnabled(false);
                        controller.setImportEnabled(buttonPanel, false);
                        break;
                    // Type 18 allows only edit and delete, the same settings that type 20 gets
                    // below.
                    case 18:
                        controller.setAddCheckEnabled(buttonPanel, false);
                        controller.setMoveUpEnabled(buttonPanel, false);
                        controller.setMoveDownEnabled(buttonPanel, false);
                        controller.setAddParameterEnabled(buttonPanel, false);
                        controller.setAddButtonsEnabled(buttonPanel, false);
                        controller.setEditEnabled(buttonPanel, true);
                        controller.setDeleteEnabled(buttonPanel, true);
                        buttonPanel.stepNewButton.setEnabled(false);
                        controller.setImportEnabled(buttonPanel, false);
                        break;
                    case 19:
                        // Adding a check is blocked when the node has exactly one child; with no
                        // children, or with two or more, it stays enabled.
                        if (node.getChildCount() == 1) {
                            controller.setAddCheckEnabled(buttonPanel, false);
                        } else {
                            controller.setAddCheckEnabled(buttonPanel, true);
                        }
                        controller.setMoveUpEnabled(buttonPanel, false);
                        controller.setMoveDownEnabled(buttonPanel, false);
                        controller.setAddParameterEnabled(buttonPanel, false);
                        controller.setAddButtonsEnabled(buttonPanel, false);
                        controller.setEditEnabled(buttonPanel, false);
                        controller.setDeleteEnabled(buttonPanel, false);
                        buttonPanel.stepNewButton.setEnabled(false);
                        controller.setImportEnabled(buttonPanel, false);
                        break;
                    case 20:
                        controller.setAddCheckEnabled(buttonPanel, false);
                        controller.setMoveUpEnabled(buttonPanel, false);
                        controller.setMoveDownEnabled(buttonPanel, false);
                        controller.setAddParameterEnabled(buttonPanel, false);
                        controller.setAddButtonsEnabled(buttonPanel, false);
                        controller.setEditEnabled(buttonPanel, true);
                        controller.setDeleteEnabled(buttonPanel, true);
                        buttonPanel.stepNewButton.setEnabled(false);
                        controller.setImportEnabled(buttonPanel, false);
                        break;
                }
            } else {
                CTraceUtils.trace((short) 4, true, "[step tree     ]  ", "valueChanged(): deselection...");
                // Deselection disables every action except export, which keeps its last state.
                controller.setAddCheckEnabled(buttonPanel, false);
                controller.setMoveUpEnabled(buttonPanel, false);
                controller.setMoveDownEnabled(buttonPanel, false);
                controller.setAddParameterEnabled(buttonPanel, false);
                controller.setAddButtonsEnabled(buttonPanel, false);
                controller.setEditEnabled(buttonPanel, false);
                controller.setDeleteEnabled(buttonPanel, false);
                buttonPanel.stepNewButton.setEnabled(false);
                controller.setImportEnabled(buttonPanel, false);
            }
        }
    }
}
