/*
 * Builds an editable or read-only tree table of test plan objects from an XML node, checks its
 * structure, and writes it back as test plan XML. buildTree parses the root's data, adds the
 * non-attribute child objects recursively through populateNode, then sets up the tree table,
 * renderers, selection listener and a toolbar whose commands depend on a user right. validateNode
 * and refreshExpansion use the panel and root node that buildTree sets, so it must run first.
 * refreshExpansion exports the live tree, while the static nodeToTestplanXml exports straight from
 * a DOM node with the same type-to-tag mapping.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class StepTreeBuilder extends BaseTreePanel implements IConstantsResults {
    /**
     * Owning view, given to the toolbar and returned by getOwner.
     */
    private final TreeView parent;
    /**
     * Set on each buildTree call; getButtonPanel returns null before the first build.
     */
    private ToolbarPanel toolBar;

    /**
     * Creates the step tree builder
     */
    public StepTreeBuilder(TreeView v) {
        // Only stores the owner; the model, tree table and panel exist once buildTree has run.
        parent = v;
    }

    /**
     * Shorthand for the full buildTree with an empty node vector and no selected node.
     */
    public void buildTree(short editMode, Node root) {
        buildTree(editMode, new Vector(), root);
    }

    public void buildTree(short editMode, Vector nodes, Node root) {
        buildTree(editMode, nodes, root, null);
    }

    /**
     * Rebuilds the whole panel from scratch; editMode only reaches the model and the editable
     * flag, and the right check decides the toolbar commands.
     */
    public void buildTree(short editMode, Vector nodes, Node root, SearchTreeNode selectedNode) {
        CTraceUtils.trace((short) 3, true, "[step tree fact]  ", "   > building tree...");

        //--- the tree is editable only in mode 1
        boolean editable = (editMode == 1);

        //--- creates test plan
        nodeContext = new StepTreeModel(editMode);

        //--- creates a sorter for the plan
        nodeContext.setComparator(new StepTreeNodeComparator((StepTreeModel) nodeContext));
        // The model gets a fresh root node whose data is parsed from the XML root itself; the XML
        // root's child objects become its children.
        nodeContext.setRoot(new SearchTreeNode());
        rootNode = (SearchTreeNode) nodeContext.getRoot();
        rootNode.setUserObject(XmlObjectCodec.parseNodeData(root));

        //--- creates objects
        nodesByKey = new Hashtable();
        // Both tables are recreated before populateNode registers nodes, so a rebuild drops the
        // previous tree's entries.
        searchNodes = new Hashtable();

        //--- populates the tree with the children of this specification element
        populateNode(root, rootNode);

        //--- creates the JTreeTable
        treeView = new TreeTable(nodeContext);
        // Only one contiguous run of rows can be selected.
        treeView.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        treeView.getTableHeader().setReorderingAllowed(false);
        treeView.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        // The preferred, minimum and maximum width arrays are indexed by column and must each hold
        // at least getColumnCount entries.
        for (int i = 0;i < nodeContext.getColumnCount(); i++) {
            treeView.getColumnModel().getColumn(i).setPreferredWidth(((StepTreeModel) nodeContext).getPreferredWidths()[i]);
            treeView.getColumnModel().getColumn(i).setMinWidth(((StepTreeModel) nodeContext).getMinWidths()[i]);
            treeView.getColumnModel().getColumn(i).setMaxWidth(((StepTreeModel) nodeContext).getMaxWidths()[i]);
        }

        //--- sets the tree rendering engine
        CTraceUtils.trace((short) 4, true, "[step tree fact]  ", "setting renderer for the tree...");
        // UI, renderer and viewport background all follow the same editable flag.
        treeView.getTree().setUI(new CampaignTreeUI((short) 13, editable));
        treeView.getTree().setCellRenderer(new StepTreeCellRenderer(editable));
        treeView.getTree().addTreeSelectionListener(new StepTreeSelectionListener(treeView.getTree(), this));

        //--- prepares a scroll pane for the layout
        scrollPane = new JScrollPane(treeView);
        scrollPane.getViewport().setBackground(CampaignTreeUI.getBackgroundFor(editable));

        //--- prepares the header
        long[] menuDefinition = new long[17];
        // Seventeen bit-mask words; adding distinct powers of two once each acts as setting bits.
        // Word 0 is always 1+2+8+4194304 = 4194315.
        menuDefinition[0] += 1L;
        menuDefinition[0] += 2L;
        menuDefinition[0] += 8L;
        menuDefinition[0] += 4194304L;
        // Word 2 is filled only with right 633, where its twelve flags add up to 64631; without
        // the right it stays 0, as every other word does.
        if (AppContext.hasRight(633)) {
            menuDefinition[2] += 1L;
            menuDefinition[2] += 2L;
            menuDefinition[2] += 4L;
            menuDefinition[2] += 16L;
            menuDefinition[2] += 32L;
            menuDefinition[2] += 64L;
            menuDefinition[2] += 1024L;
            menuDefinition[2] += 2048L;
            menuDefinition[2] += 4096L;
            menuDefinition[2] += 8192L;
            menuDefinition[2] += 16384L;
            menuDefinition[2] += 32768L;
        }

        //--- creates the command bar
        toolBar = new ToolbarPanel(parent, this, menuDefinition, (short) 13, searchNodes);

        //--- creates the core panel
        panel = new JPanel(new BorderLayout());
        // Toolbar on top, scrolling tree table filling the rest.
        panel.setBorder(AppContext.sectionBorder);
        panel.add(toolBar.getToolBar(), BorderLayout.NORTH);
        panel.add(scrollPane, BorderLayout.CENTER);
    }

    /**
     * Adds data children of a node
     */
    public void populateNode(Node testplanNode, SearchTreeNode treeNode) {
        // Depth-first: the node is registered first, then each child object is parsed, appended in
        // document order and fully populated before its next sibling.
        CTraceUtils.trace((short) 4, true, "[step tree fact]  ", "recursively populating step tree for node " + getNodePath(treeNode) + "...");

        //--- maps node to unique id
        addNodeToLookup(treeNode);

        //--- recurses through the data blocks
        NodeList children = CXmlDocumentFactory.getNodeObjListFromXPath(testplanNode, "object[@type!='attribute']");
        // Objects whose type is 'attribute' are left out; a node with no matching children ends
        // the recursion.
        for (int i = 0;i < children.getLength(); i++) {
            Node child = children.item(i);
            StepTreeNodeData nodeData = XmlObjectCodec.parseNodeData(child);
            SearchTreeNode newNode = new SearchTreeNode(nodeData);
            treeNode.add(newNode);
            populateNode(child, newNode);
        }
    }

    /**
     * Recursively validates the test plan under a node, showing an error box on the first problem
     */
    public boolean validateNode(SearchTreeNode treeNode) {
        // Nodes are checked in pre-order and the walk stops at the first failure, so a call shows
        // at most one error box.
        CTraceUtils.trace((short) 3, true, "[step tree fact]  ", "recursively checking tree node " + treeNode + "...");

        //--- checks current node
        StepTreeNodeData nodeData = (StepTreeNodeData) treeNode.getUserObject();
        int numChildren = treeNode.getChildCount();
        // Rules by type: a test plan with no children is valid at once; operator model 0 or 1
        // needs at least one child and model 2 exactly one; parameters and checks must be leaves.
        // Other types and operator models only have their children checked.
        switch(nodeData.getType()) {
            case 1: // test plan
                //--- an empty test plan is valid
                if (numChildren == 0) {
                    return true;
                }
                break;
            case 14: // operator
                switch(nodeData.getModel().getValue()) {
                    case 0:
                        //--- invalidate test plan if empty
                        if (numChildren == 0) {
                            CUtils.showErrorMessage(panel, AppContext.translator.getTerm("error.title.Invalid_testplan"),
                                AppContext.translator.getTerm("error.content.Testplan_and_empty"),
                                AppContext.translator.getTerm("error.resolution.Add_operator_or_check"), 0);
                            return false;
                        }
                        break;
                    case 1:
                        //--- invalidate test plan if empty
                        if (numChildren == 0) {
                            CUtils.showErrorMessage(panel, AppContext.translator.getTerm("error.title.Invalid_testplan"),
                                AppContext.translator.getTerm("error.content.Testplan_or_empty"),
                                AppContext.translator.getTerm("error.resolution.Add_operator_or_check"), 0);
                            return false;
                        }
                        break;
                    case 2:
                        //--- invalidate test plan if there is not exactly one child
                        if (numChildren != 1) {
                            CUtils.showErrorMessage(panel, AppContext.translator.getTerm("error.title.Invalid_testplan"),
                                AppContext.translator.getTerm("error.content.Testplan_not_empty"),
                                AppContext.translator.getTerm("error.resolution.Add_operator_or_check"), 0);
                            return false;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 18: // parameter
                //--- invalidate test plan if test plan leaf trying to be an operator
                if (numChildren > 0) {
                    CUtils.showErrorMessage(panel, AppContext.translator.getTerm("error.title.Invalid_testplan"),
                        AppContext.translator.getTerm("error.content.Testplan_parameter_leaf"),
                        AppContext.translator.getTerm("error.resolution.Ensure_parameter_is_leaf"), 0);
                    return false;
                }
                break;
            case 20: // check
                //--- invalidate test plan if test plan leaf trying to be an operator
                if (numChildren > 0) {
                    CUtils.showErrorMessage(panel, AppContext.translator.getTerm("error.title.Invalid_testplan"),
                        AppContext.translator.getTerm("error.content.Testplan_check_leaf"),
                        AppContext.translator.getTerm("error.resolution.Ensure_check_is_leaf"), 0);
                    return false;
                }
                break;
            default:
                break;
        }

        //--- checks children
        for (int i = 0;i < numChildren; i++) {
            // A false from any descendant returns at once, leaving later siblings unchecked.
            if (!validateNode((SearchTreeNode) treeNode.getChildAt(i))) {
                //--- quits if an error occurs
                return false;
            }
        }

        //--- test-plan is valid
        return true;
    }

    /**
     * Writes the children of treeNode but not treeNode itself, so the caller adds its enclosing
     * tags.
     */
    private void exportNode(SearchTreeNode treeNode, StringBuffer propagator) {
        CTraceUtils.trace((short) 4, true, "[step tree fact]  ", "recursively exporting testplan for node " + treeNode.getPath() + "...");

        //--- exports each child
        int numChildren = treeNode.getChildCount();
        for (int i = 0;i < numChildren; i++) {
            SearchTreeNode flatRef = (SearchTreeNode) treeNode.getChildAt(i);
            StepTreeNodeData nodeData = (StepTreeNodeData) flatRef.getUserObject();
            // Types 1, 14, 16, 17 and 19 write an open tag, recurse, then a close tag; 18 and 20
            // write one element from the node's name; any other type is dropped together with its
            // subtree.
            switch(nodeData.getType()) {
                case 1:
                    propagator.append(XmlObjectCodec.rootOpenTag());
                    exportNode(flatRef, propagator);
                    propagator.append(XmlObjectCodec.closeObjectTag());
                    break;
                case 14:
                    propagator.append(XmlObjectCodec.operatorOpenTag(nodeData.getModel()));
                    exportNode(flatRef, propagator);
                    propagator.append(XmlObjectCodec.operatorCloseTag());
                    break;
                case 16:
                    propagator.append(XmlObjectCodec.stepOpenTag(nodeData.getName()));
                    exportNode(flatRef, propagator);
                    propagator.append(XmlObjectCodec.stepCloseTag());
                    break;
                case 17:
                    propagator.append(XmlObjectCodec.parametersOpenTag());
                    exportNode(flatRef, propagator);
                    propagator.append(XmlObjectCodec.parametersCloseTag());
                    break;
                case 18:
                    propagator.append(XmlObjectCodec.parameterXml(nodeData.getName()));
                    break;
                case 19:
                    propagator.append(XmlObjectCodec.checksOpenTag());
                    exportNode(flatRef, propagator);
                    propagator.append(XmlObjectCodec.checksCloseTag());
                    break;
                case 20:
                    propagator.append(XmlObjectCodec.checkXml(nodeData.getName()));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Example: a root holding one operator with two checks gives root open, operator open, two
     * check elements, operator close, root close.
     */
    public String refreshExpansion() {
        CTraceUtils.trace((short) 3, true, "[step tree fact]  ", "tree to testplan xml...");

        //--- prepares the generated xml
        StringBuffer propagator = new StringBuffer();

        //--- exports the test plan
        propagator.append(XmlObjectCodec.rootOpenTag());
        // The root's own data is not written; only its children go between the fixed root tags.
        exportNode(rootNode, propagator);
        propagator.append(XmlObjectCodec.closeObjectTag());

        //--- returns the generated xml
        return propagator.toString();
    }

    /**
     * Recursively exports the objects under an xml node
     */
    private static void exportNodeXml(Node testplanNode, StringBuffer propagator) {
        // Same type-to-tag mapping as exportNode, but read from the DOM, so no tree or instance
        // state is needed.
        CTraceUtils.trace((short) 4, true, "[step tree fact]  ", "recursively exporting testplan for node " + testplanNode + "...");

        //--- exports each child object
        NodeList children = CXmlDocumentFactory.getNodeObjListFromXPath(testplanNode, "object");
        // Selects every child object without the attribute filter populateNode uses; an object
        // whose parsed type has no case writes nothing, and neither do its descendants.
        for (int i = 0;i < children.getLength(); i++) {
            Node child = children.item(i);
            StepTreeNodeData nodeData = XmlObjectCodec.parseNodeData(child);
            switch(nodeData.getType()) {
                case 1:
                    propagator.append(XmlObjectCodec.rootOpenTag());
                    exportNodeXml(child, propagator);
                    propagator.append(XmlObjectCodec.closeObjectTag());
                    break;
                case 14:
                    propagator.append(XmlObjectCodec.operatorOpenTag(nodeData.getModel()));
                    exportNodeXml(child, propagator);
                    propagator.append(XmlObjectCodec.operatorCloseTag());
                    break;
                case 16:
                    propagator.append(XmlObjectCodec.stepOpenTag(nodeData.getName()));
                    exportNodeXml(child, propagator);
                    propagator.append(XmlObjectCodec.stepCloseTag());
                    break;
                case 17:
                    propagator.append(XmlObjectCodec.parametersOpenTag());
                    exportNodeXml(child, propagator);
                    propagator.append(XmlObjectCodec.parametersCloseTag());
                    break;
                case 18:
                    propagator.append(XmlObjectCodec.parameterXml(nodeData.getName()));
                    break;
                case 19:
                    propagator.append(XmlObjectCodec.checksOpenTag());
                    exportNodeXml(child, propagator);
                    propagator.append(XmlObjectCodec.checksCloseTag());
                    break;
                case 20:
                    propagator.append(XmlObjectCodec.checkXml(nodeData.getName()));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Static counterpart of refreshExpansion that needs no built tree; the given node's own data
     * is skipped and only its child objects are exported.
     */
    public static String nodeToTestplanXml(Node rootNode) {
        CTraceUtils.trace((short) 3, true, "[step tree fact]  ", "node to testplan xml...");

        //--- prepares the generated xml
        StringBuffer propagator = new StringBuffer();

        //--- exports the test plan
        propagator.append(XmlObjectCodec.rootOpenTag());
        exportNodeXml(rootNode, propagator);
        propagator.append(XmlObjectCodec.closeObjectTag());

        //--- returns the generated xml
        return propagator.toString();
    }

    //--- core data access methods ----------------------------------------------------------------

    @Override
    public ToolbarPanel getButtonPanel() { return toolBar; }

    //--- utilities methods -----------------------------------------------------------------------

    public TreeView getOwner() { return parent; }

}
