/*
 * Edits which users manage a project. The constructor builds the users tree, selects the nodes of
 * the users listed in the given XML, expands the root when few are selected, and lays the tree out
 * above a ControlBar. submit reads the users still checked and replaces the project's managers in
 * the database with them. It shows an SQL error dialog when that fails.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Users tree of a project in which its managers are checked; submit stores the checked users as the
 * project's managers.
 */
public class ProjectManagerPanel extends NodeSubPanel implements AppConstants, TreeView {

    private final ControlBar buttonPanel;
    private final NodeTreePanel treePanel;
    private boolean showOnlySelected;

    public ProjectManagerPanel(BaseNodePanel parent, String title, SearchTreeNode rootNode, Hashtable nodesByKey, Hashtable subNodesByKey, Node managersNode) {
        super(parent);
        buttonPanel = new ControlBar(0L + 1L + 2L, this);
        treePanel = new NodeTreePanel(this);
        // The tree must exist before the getNodeByKey lookups below, which search it.
        treePanel.buildTree((short) 3, rootNode, nodesByKey, subNodesByKey);

        // the current managers, as users (kind 12); ids with no node in the tree are skipped
        Vector managers = new Vector();
        // managersNode must not be null, and each user element needs a numeric id attribute, or
        // the parse below throws.
        NodeList ids = CXmlDocumentFactory.getNodeObjListFromXPath(managersNode, "user");
        for (int i = 0; i < ids.getLength(); i++) {
            String key = TreeNodeData.uniqueIdOf((short) 12, Integer.parseInt(ids.item(i).getAttributes().getNamedItem("id").getNodeValue()));
            SearchTreeNode manager = treePanel.getNodeByKey(key);
            if (manager != null)
                managers.add(manager);
        }
        treePanel.setNodesSelectState(managers, (short) 2);
        // The test is strict: the root is expanded only while fewer nodes are selected than the
        // configured limit.
        if (managers.size() < AppContext.settings.getMaxNumberSelectedNodesAutoExpanded())
            treePanel.expandRoot();

        // panel is an inherited field; getView returns it.
        panel = new JPanel(new BorderLayout());
        panel.setBorder(AppContext.defaultBorder);
        panel.add(treePanel.getPanel(), BorderLayout.CENTER);
        panel.add(buttonPanel.getButtonPanel(), BorderLayout.SOUTH);
    }

    public JPanel getView() {
        return panel;
    }

    @Override
    public boolean isEditable() {
        return showOnlySelected;
    }

    @Override
    public BaseTreePanel getTree() {
        return treePanel;
    }

    @Override
    public void setEditable(boolean flag) {
        // The flag is only stored; isEditable reports it back.
        showOnlySelected = flag;
    }

    @Override
    public void submit() {
        CTraceUtils.trace((short) 3, true, "[disp prj mgr  ]  ", "submit pressed");
        // The project is the user object of the parent panel's model node; its id becomes the
        // string the DAO takes.
        String projectId = "" + ((TreeNodeData) parent.getModel().getUserObject()).getId();
        // These are the ids checked at the moment submit runs, not the ones loaded at
        // construction.
        Vector managerIds = treePanel.getSelectedIds((short) 12);
        // Only a result of -1 counts as failure; any other value is taken as success, and nothing
        // else is done.
        if (ServiceRegistry.getUserGroupDao().replaceManagersOfProject(managerIds, projectId) == -1)
            CUtils.showErrorMessage(panel,
                    AppContext.translator.getTerm("error.title.Sql_error"),
                    AppContext.translator.getTerm("error.content.Sql_error"),
                    AppContext.translator.getTerm("error.resolution.Check_sql_access"),
                    0);
    }
}
