package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** This panel enables the move of SQL reports into another folder. */
public class MoveSqlReportPanel extends BasePanel2 implements TreeProvider, AppConstants {
    /** The button bar panel. */
    private final ControlBar buttonBar;
    /** The tree panel containing the folder nodes. */
    private final TreeReportPanel folderTree;
    /** The data object associated with the "initial" folder node, i.e. the one currently being edited. */
    private final ReportNodeData folderItem = (ReportNodeData)node.getUserObject();
    /** The ids of the items to be moved. */
    private final Vector itemIds;
    /** The names of the items to be moved. */
    private final Vector itemNames;

    /**
     * Initializes the Move SQL Report Panel.
     * @param detailsView  The details view providing the current node.
     */
    public MoveSqlReportPanel(ItemDetailsPanel4 detailsView) {
        // Field initializers, including folderItem, run only after this call returns, so node must
        // already be set at that point.
        super(detailsView.getNode());

        buttonBar = new ControlBar(1L + 2L, this);


        // retrieve the identifiers and names of the reports to be moved
        Vector treeModel = AppContext.mainFrame.disposeInternationalization().getModel().getSelectedNodes();
        itemIds = new Vector();
        itemNames = new Vector();
        for (int i = 0; i < treeModel.size(); i++) {
            FilterableTreeNode folderNode = (FilterableTreeNode)treeModel.get(i);
            ReportNodeData folderData = (ReportNodeData)folderNode.getUserObject();
            if (folderData.getType() == 34 ) {
                itemIds.add(""+folderData.getId());
                itemNames.add(""+folderData.getName());
            }
        }

        // build description text
        JLabel introLabel = new JLabel("<html><body>"+
                AppContext.dictionary.getTerm("label._Move_multiple_items_into_a_single_container", "element.sql_reports", "element.folder")
                +".<br><br/>"
                +AppContext.dictionary.getTerm("label._about_to_be_moved", "element.Sql_reports")+":<br/>"
                +TestNode.joinUniqueIds(itemIds, (short) 34)+"<br/><br/>"
                +AppContext.dictionary.getTerm("label.Please_select_a_destination_folder")+":<br/>"
                +"</body></html>");
        introLabel.setFont(IConstantsStyle.FONT_NORMAL_PLAIN);
        introLabel.setBorder(AppContext.labelBorder);

        // create the folder tree panel
        folderTree = new TreeReportPanel(this);
        Vector visibleNodeTypes = new Vector();
        // The destination tree shows only nodes of this single type.
        visibleNodeTypes.add(new Short((short) 3));

        FilterableTreeNode docsNode = NodeTree.cloneTree((short) 11, AppContext.getReportTreeRoot());
        java.util.Hashtable fNameToNode = new java.util.Hashtable();
        java.util.Hashtable idToSubNode = new java.util.Hashtable();
        NodeTree.indexNodes(docsNode, fNameToNode, idToSubNode);
        folderTree.buildTree((short) 1,visibleNodeTypes,
                docsNode,fNameToNode,idToSubNode);

        // The node being edited is removed from the destination tree, so it cannot be picked as
        // its own target.
        TreeImporter.excludeNode(folderTree, node);

        // assemble the central panel, the button panel and the global panel
        panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        panel.add(introLabel, BorderLayout.NORTH);
        panel.add(folderTree.getTreePanel(), BorderLayout.CENTER);
        panel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
	}


	//-------------------- Panel actions ---------------------------

    /**
     * Removes all components from the panel.
     * This method should be called to free memory.
     */
    @Override
    public void disposeComponents() {
        CTraceUtils.trace((short) 3, true, "[panel mov rep ]  ", "disposing all internal components of CPanel_MoveSqlReport...");
        folderTree.getTreePanel().removeAll();
        buttonBar.getButtonPanel().removeAll();
	}

	/** Cancels and remove the panel, to switch to node panel. */
	@Override
	public void cancel() {
        CTraceUtils.trace((short) 3, true, "[panel mov rep ]  ", "cancel pressed");
        disposeComponents();
        PanelActions.closeMoveSqlReportPanel();
	}

	/** Performs the actions required to process the content of the panel and remove the panel. */
	@Override
	public void submit() {
        CTraceUtils.trace((short) 3, true, "[panel mov rep ]  ", "submit pressed");
		// A parent folder id of 0 means "no destination". A selected folder whose id is 0 is
		// treated the same as no selection.
		int parentFolderId = 0;
		String parentFolderName = "";
		// check that "new parent folder" has been selected in the tree
        FilterableTreeNode selectedNode = folderTree.getSelectedNode();
        if (selectedNode!=null) {
			ReportNodeData parentFolderData = (ReportNodeData)selectedNode.getUserObject();
			parentFolderId = parentFolderData.getId();
			parentFolderName = parentFolderData.getName();
        }

        // move each item into the parent folder, except the ones with the name of an existing report
        Vector existingReportNames = new Vector();
        Vector unmovedReportNames = new Vector();
        if (parentFolderId != 0) {
            // A report whose name already exists in the target folder is skipped rather than
            // renamed. The others are moved one by one, and a failure on one item does not stop
            // the rest.
            for (int i=0; i<itemIds.size(); i++) {
                // if a report with such name already exist in the parent folder, remember it
                if (ServiceLocator.getDatabaseService().countRows("table_sqlreport", "sqlreport_name",
                        (String)itemNames.get(i), "folder_id", ""+parentFolderId) > 0) {
                    existingReportNames.add(itemIds.get(i));
                }
                else { // move the report
                    // Only a negative result counts as a failed move; 0 or any positive value
                    // counts as moved.
                    int copyId = ServiceLocator.getReportService().moveSqlReport((String)itemIds.get(i), ""+parentFolderId);
                    // if the report couldn't be moved, remember it
                    if (copyId < 0) {
                        unmovedReportNames.add(itemIds.get(i));
                    }
                }
            }

            // refresh the report tree
            AppContext.mainFrame.refreshReportTree();
            // refresh the nodes related to the parent folder
            String parentFolderKey = TestNode.uniqueIdOf((short) 3,parentFolderId) ;
            // The parent folder node is looked up only after the report tree has been refreshed,
            // and then that node is refreshed in the main report view.
            FilterableTreeNode parentFolderNode = (FilterableTreeNode)(AppContext.getReportNodesByKey().get(parentFolderKey));
            AppContext.mainFrame.disposeInternationalization().getModel().refreshNode(parentFolderNode);

            // if some reports haven't been moved, display a message
            if (existingReportNames.size() > 0) {
                CUtils.showErrorMessage(panel,
                        AppContext.dictionary.getTerm("error.title.Operation_impossible"),
                        AppContext.dictionary.getTerm("error.content._Following_items_not_moved_name",
                                "element.some_sql_reports", TestNode.joinUniqueIds(existingReportNames, (short) 34)),
                        AppContext.dictionary.getTerm("error.resolution._Rename_and_move", "element.sql_reports"),
                        2);
            }
            if (unmovedReportNames.size() > 0) {
                CUtils.showErrorMessage(panel,
                        AppContext.dictionary.getTerm("error.title.Sql_error"),
                        AppContext.dictionary.getTerm("error.content.Sql_error"),
                        AppContext.dictionary.getTerm("error.resolution.Check_sql_access"),
                        0);
            }
        }
        // si le dossier spécifié n'est pas valide, afficher un message
        else {
            // After this message the method still falls through, so the panel closes even when no
            // folder was chosen.
            CUtils.showErrorMessage(panel,
                    AppContext.dictionary.getTerm("error.title.Missing_selection"),
                    AppContext.dictionary.getTerm("error.content._Missing_selection", "element.folder"),
                    AppContext.dictionary.getTerm("error.resolution._Select_item", "element.a_folder", "element.sql_reports"),
                    0);
        }
		// remove all components and return to navigation panel
		disposeComponents();
        PanelActions.closeMoveSqlReportPanel();
	}


	/** Returns the instance of TreePanelView associated with this panel. */
	@Override
	public NodeTree getModel() {
		return folderTree;
	}

	/**
	 * Returns whether multiple selection should be activated on the tree panel.
	 * @return <code>true</code> if only one node can be selected at a time, <code>false</code> if several nodes can be selected.
	 */
	@Override
	public boolean isSingleSelection() {
        // Returning false allows several nodes to be selected, yet submit reads only
        // getSelectedNode as the destination.
        return false;
	}

	/**
	 * Returns the component containing the button bar.
	 * @return  The component containing the button bar.
	 */
	public ControlBar getButtonBar() {
		return buttonBar;
	}

	/**
	 * Does nothing for this panel.
	 * @param on   Ignored.
	 */
	@Override
	public void setSelectable(boolean on) {
		// nothing to do here
    }
}
