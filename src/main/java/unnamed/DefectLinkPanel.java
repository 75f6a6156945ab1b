/*
 * Builds a chooser for linking defects to the test executions selected in a dispatch panel's tree.
 * The constructor records the dispatch tree's selected row and column and the id of the campaign
 * node behind its node panel. It copies the ids of the checked test nodes, fetches the already
 * linked defects as XML, builds the defect tree and pre-checks those defects. Submit later reuses
 * the recorded ids, row and column to fetch the objects to link and to link the checked defects to
 * them. On failure it shows an error and leaves the chooser open; otherwise it restores the
 * dispatch selection, reloads its defects and disposes the chooser.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DefectLinkPanel extends BaseNodePanel implements IConstantsResults, TreeView {
    protected TreeTablePanel tree;
    private final ControlBar buttons;
    private boolean showOnlySelected = false;
    private final int userTypeId;
    private final Vector selectedIds;
    private final int parentId;
    private final int childId;
    private final AgentDispatchPanel container;

    public DefectLinkPanel(AgentDispatchPanel cont) {
        container = cont;
        // The row and column are kept so that submit can request the objects to link and then
        // restore this same selection in the dispatch panel.
        parentId = container.getTestTreeBuilder().getSelectedRow();
        childId = container.getTestTreeBuilder().getSelectedColumn();
        userTypeId= ((CampaignNode) container.getNodePanel().getModel().getUserObject()).getId();
        // ids of the nodes currently selected in the tree
        Vector checked = container.getTestTreeBuilder().getSelectedNodes();
        // The ids are copied into this panel's own Vector as Integer objects, and submit reuses
        // them unchanged, so later selection changes in the dispatch tree are not seen.
        selectedIds = new Vector();
       for(int i =0; i < checked.size(); i++){
         TestNodeData tnd = (TestNodeData) ((SearchTreeNode) checked.get(i)).getUserObject();
         selectedIds.add(Integer.valueOf(tnd.getId()));
       }
        // SQL - fetch links
        int itype= container.getSelectedInstance();
        // The first child of the parsed document is taken as the element whose defect children are
        // read below; the campaign id and instance number are sent as strings.
        Node dct = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().buildDefectsXml(""+userTypeId, selectedIds,""+itype)).getFirstChild();

        buttons = new ControlBar(0L + 1L + 2L, this);

        tree = new TreeTablePanel(this);

        SearchTreeNode treeTree = ServiceRegistry.getSessionManager().buildDefectTree(true);
        Hashtable table = new Hashtable();
        Hashtable tree2 = new Hashtable();
        BaseTreePanel.registerAll(treeTree,table,tree2);
        tree.build((short) 1, treeTree,table,tree2);
        // check the linked defects
        Vector defs= new Vector();
        NodeList dlist = CXmlDocumentFactory.getNodeObjListFromXPath(dct,"defect");
        int id;
        SearchTreeNode dnode;
        for(int i=0; i < dlist.getLength(); i++ ) {
           // Each defect element needs a numeric id attribute; a missing attribute or a
           // non-numeric value throws and aborts construction.
           id = Integer.parseInt(dlist.item(i).getAttributes().getNamedItem("id").getNodeValue());
           // Linked defects are matched to tree nodes by their unique node id, and any defect with
           // no node in the tree is skipped, so it is not shown as checked.
           String nid= TreeNodeData.uniqueIdOf((short) 10, id);
           dnode = (SearchTreeNode) tree.getNodeTable().get(nid);
           if(dnode!= null){
             defs.add(dnode);
           }
        }
        tree.setNodesSelectState(defs, (short) 2);
        tree.getButtonPanel().getUnderlineToggle().setSelected(true);
        ActionHandler.applyNodeVisibility(this, true);
        // The root is expanded only when fewer defects are checked than the configured maximum;
        // for example, with a limit of 20, 5 checked defects expand it but 20 do not.
        if(defs.size() < AppContext.settings.getMaxNumberSelectedNodesAutoExpanded()) {
          tree.expandRoot();
        }

        JTabbedPane tabs2 = new JTabbedPane();
        tabs2.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        tabs2.addTab(AppContext.translator.getTerm("label.Linked_defects"), null,tree.getPanel(),AppContext.translator.getTerm("tooltip.item._link_to","element.some_defects"));

        // layout
          corePanel = new JPanel(new BorderLayout());
          corePanel.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
          corePanel.add(tabs2,BorderLayout.CENTER);

          corePanel.add(buttons.getButtonPanel(),BorderLayout.SOUTH);


    }

    @Override
    public void onDeactivate() {
            // The cancel path only traces and disposes the chooser; nothing is written.
            CTraceUtils.trace((short) 3, true, "[panel dfct ch ]  ", "cancel pressed");
            ActionHandler.disposeDefectChooser();
        }


  @Override
  public void onSubmit(){
    CTraceUtils.trace((short) 3, true, "[panel dfct ch ]  ", "submit pressed");
    // fetch user selected defect ids
    Vector checked = tree.getSelectedIds((short) 10);
    // ids of the objects to link
    Document doc = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().buildObjectsXml(""+userTypeId, selectedIds,""+parentId,""+childId));
    Vector lnklist = new Vector();
    // Each object's id attribute is parsed to an Integer, and a non-numeric id throws before any
    // link is written.
    NodeList objects = CXmlDocumentFactory.getNodeObjListFromXPath(doc,"list/object/@id");
    for(int i = 0; i < objects.getLength(); i++) {
      lnklist.add(Integer.valueOf(Integer.parseInt(objects.item(i).getNodeValue())));
    }
    // SQL

    boolean success= ServiceRegistry.getUserGroupDao().linkDefectsToTestExecutions(checked, lnklist) != -1;
    // The link call reports failure as -1; any other return value counts as success.
    if(!success) {
      showSqlError(); // exit without closing
      return ;
    }
    // The selection recorded at construction is restored before the node panel, cast to
    // SessionDetailsPanel, reloads its defect list.
    container.setSelection(parentId,childId);
    ((SessionDetailsPanel)container.getNodePanel()).reloadDefects();

    ActionHandler.disposeDefectChooser();
  }

 private void showSqlError() {

    // The error dialog is shown over corePanel, and because onSubmit returns right after it, the
    // chooser stays open.
    CUtils.showErrorMessage(corePanel,
                            AppContext.translator.getTerm("error.title.Sql_error"),
                            AppContext.translator.getTerm("error.content.Sql_error"),
                            AppContext.translator.getTerm("error.resolution.Check_sql_access"),
                            0);

 }

    @Override
    public BaseTreePanel getTree(){
      return tree;
    }

    /**
     * Method defined for TreeView
     *
     * @return boolean
     */
    @Override
    public boolean isEditable(){
        // The editable flag of TreeView is served by the "show only selected nodes" state that
        // setEditable stores.
        return showOnlySelected;
    }

    public ControlBar getButtons(){
        return buttons;
    }

    /**
     * Method defined for TreeView
     *
     * @param enabled boolean
     */
    @Override
    public void setEditable(boolean enabled){
      CTraceUtils.trace((short) 3, true, "[panel crt camp]  ", "setting showing only selected nodes...");
      showOnlySelected = enabled;
    }

}
