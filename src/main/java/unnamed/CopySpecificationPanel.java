/*
 * Builds a dialog in which the user picks a target folder in a copy of the specification tree,
 * then copies the current specification node under it. The constructor prepares the tree,
 * preselects the folder that currently holds the node, and places the tree above the button bar.
 * onSubmit imports the node, reloads the main specification tree and selects the new copy there.
 * onOpen tears down the inner components, and both onSubmit and onDeactivate run it before the
 * dialog is disposed.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class CopySpecificationPanel extends BaseNodePanel implements AppConstants, TreeView {
  private final ControlBar buttonBar = new ControlBar(3L, this);
  private final SpecTreePanel treePanel = new SpecTreePanel(this);

  /**
   * Constructor for this class.
   * @param serviceProvider host
   */
  public CopySpecificationPanel(final SpecificationTabsPanel serviceProvider) {
    super(serviceProvider.getModel());

    final Vector mandatoryFolders = new Vector();

    mandatoryFolders.add(Short.valueOf((short) 3));

    // The dialog works on a cloned root. The two tables start empty, pass through registerAll, and
    // are handed to buildTreeFrom with the clone.
    final SearchTreeNode specRoot = BaseTreePanel.cloneTree((short) 5, AppContext.getSpecificationRoot());
    final Hashtable additionalNatives = new Hashtable();
    final Hashtable additionalVirtuals = new Hashtable();

    BaseTreePanel.registerAll(specRoot, additionalNatives, additionalVirtuals);

    treePanel.buildTreeFrom((short) 2, mandatoryFolders, specRoot, additionalNatives, additionalVirtuals);

    // select the actual parent node (if allowed)
    final String key = ((TreeNodeData) ((SearchTreeNode) treeNode.getParent()).getUserObject()).getUniqueId();
    // The key comes from the parent of this panel's own tree node, so the folder preselected is
    // the one that holds the node today.
    final SearchTreeNode parentNode = treePanel.getNodeByKey(key);

    // Any exception from marking, expanding or selecting the parent is caught and only traced, so
    // the dialog still opens with no folder preselected.
    try {
      ((SpecificationNodeData) parentNode.getUserObject()).setChoiceState(true);
      treePanel.expandToNode(parentNode);
      treePanel.selectNode(parentNode);
    } catch (final Exception e) {
      CTraceUtils.trace((short) 2, true, "[panel cpy spec]  ",
          "object not visible with current access rights");
    }

    corePanel = new JPanel(new BorderLayout());
    corePanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

    corePanel.add(treePanel.getPanel(), BorderLayout.CENTER);
    corePanel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
  }

  @Override
  public void onOpen() {
    CTraceUtils.trace((short) 3, true, "[panel cpy spec]  ",
        "disposing all internal components of CPanel_CopySpecification...");

    // Removing all children of the tree panel and the button panel releases this dialog's
    // components. Cancel and submit both call this before the dialog is disposed.
    treePanel.getPanel().removeAll();
    buttonBar.getButtonPanel().removeAll();
  }

  @Override
  public void onDeactivate() {
    CTraceUtils.trace((short) 3, true, "[panel cpy spec]  ", "cancel pressed");
    onOpen();
    ActionHandler.disposeCopySpecificationDialog();
  }

  @Override
  public void onSubmit() {
    CTraceUtils.trace((short) 3, true, "[panel cpy spec]  ", "submit pressed");

    final SearchTreeNode node = treePanel.getSelectedNode();

    // With no selection, the error is shown and the method returns before onOpen, leaving the
    // dialog open so the user can pick a folder.
    if (node == null) {
      CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Missing_selection"),
          AppContext.translator.getTerm("error.content._Missing_selection", "element.folder"),
          AppContext.translator.getTerm("error.resolution._Select_item", "element.a_folder", "element.specifications"),
          0);
      return;
    } else {
      final TreeNodeData ndata = (TreeNodeData) node.getUserObject();

      // A node with id 0 is not accepted as a target. The dialog is still torn down and closed
      // after the trace.
      if (ndata.getId() != 0) {
        // copy the current node under the chosen folder
        DatabaseSetup.setWindowVisibleWithCursor(true, corePanel);
        // The wait cursor is shown only around the import call. A positive returned id is the only
        // case that triggers the refresh and selection.
        final int id = ProjectTreeImporter.importSpecification(this, treeNode, ndata, true);
        DatabaseSetup.setWindowVisibleWithCursor(false, corePanel);

        if (id > 0) {
          // must force tree to refresh
          AppContext.mainFrame.reloadSpecificationTree();

          // select the cloned node once the tree is refreshed (current node is the parent of the cloned one)
          final String uniqueId = TreeNodeData.uniqueIdOf((short) 5, id);
          // The lookup follows reloadSpecificationTree so that the node map can contain the copy.
          // If no entry is found, nothing is selected.
          SearchTreeNode node2 = (SearchTreeNode) AppContext.getSpecificationNodes().get(uniqueId);

          if (node2 != null) {
            TreeSelectionUtils.selectNodeInTree(AppContext.mainFrame.getSpecificationTree().getTree(), node2);
          }
        }
      } else {
        CTraceUtils.trace((short) 1, true, "[panel cpy spec]  ", "chosen node is not a valid target");
      }
    }

    onOpen();
    ActionHandler.disposeCopySpecificationDialog();
  }

  @Override
  public BaseTreePanel getTree() {
    return treePanel;
  }

  /**
   * Not used by this panel.
   * @param editable -
   */
  @Override
  public void setEditable(final boolean editable) {
    // nothing to do in this context
  }

  /**
   * This panel always displays a tree.
   * @return false
   */
  @Override
  public boolean isEditable() {
    return false;
  }

  /**
   * Accessor.
   * @return a button bar
   */
  public ControlBar getButtonBar() {
    return buttonBar;
  }
}
