/*
 * Builds a filter tree from an XML document: buildTree and buildTreeWithSelection funnel into
 * buildFilterTree, which creates the FilterModel, fills it by walking the XML recursively, wraps
 * it in a TreeTable with sized columns, renderer and selection listener, and places it under a
 * toolbar. The editable flag is not stored here but forwarded to the owning TreeView. validateTree
 * checks a built tree against the child-count rule of each node type and shows an error dialog for
 * the first node that breaks one.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FilterTreePanel extends BaseTreePanel
                               implements
                                AppConstants, TreeView
          {

    /**
     * Owning view; it holds the editable flag and is handed to the selection listener and the
     * toolbar.
     */
    private final TreeView view;
    /**
     * Null until buildFilterTree has run, so getButtonPanel returns null before then.
     */
    protected ToolbarPanel toolbar;



    public FilterTreePanel(TreeView view)
        {
        this.view = view;
        }


    /** The filter tree is the tree of the view that holds it. */
    public BaseTreePanel getTree()
        {
        return this;
        }

    public boolean isEditable()
        {
        // Delegates to the owning view, so the tree and its view share one flag.
        return view.isEditable();
        }

    public void setEditable(final boolean flag)
        {
        view.setEditable(flag);
        }


    public void buildTree(short type, Node treeNode)
        {
        // Builds without a preselection or filter node: an empty vector and null are passed on to
        // buildFilterTree.
        buildTreeWithSelection(type, new Vector(), treeNode);
        }



    public void buildTreeWithSelection(short type, Vector selectedNodes, Node treeNode)
        {
        buildFilterTree(type, selectedNodes, treeNode, null);
        }



    /**
     * The model, root, lookup tables, table view and panel are all replaced on each call, so
     * calling it again discards the previous tree. The root's data is parsed from the XML node
     * itself and its children from the object elements beneath it.
     */
    public void buildFilterTree(short type, Vector selectedNodes, Node xmlTree, SearchTreeNode filterNode)
        {
        CTraceUtils.trace((short) 3, true, "[filt tree fact]  ", "   > building tree...");
        nodeContext = new FilterModel(type);
        nodeContext.setComparator(new FilterNodeNameComparator((FilterModel)nodeContext));
        nodeContext.setRoot(new SearchTreeNode());
        rootNode = (SearchTreeNode)nodeContext.getRoot();
        rootNode.setUserObject(XmlObjectCodec.parseFilterNode(xmlTree));
        // New tables are created before populateChildren fills them, so a rebuild keeps no entries
        // from the previous tree; the toolbar below receives searchNodes and therefore has to be
        // created after population.
        nodesByKey = new Hashtable();
        searchNodes = new Hashtable();
        populateChildren(xmlTree, rootNode);
        treeView = new TreeTable(nodeContext);
        // Single-interval selection allows one contiguous run of rows; reordering is turned off so
        // view column indexes stay equal to model indexes.
        treeView.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        treeView.getTableHeader().setReorderingAllowed(false);
        treeView.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        // FilterModel's width arrays are indexed by column and need at least getColumnCount
        // entries; the minimum width comes from getIconSizes and the maximum from getMaxWidths.
        for (int i = 0; i < nodeContext.getColumnCount(); i++)
            {
            treeView.getColumnModel().getColumn(i).setPreferredWidth(((FilterModel)nodeContext).getColumnWidths()[i]);
            treeView.getColumnModel().getColumn(i).setMinWidth(((FilterModel)nodeContext).getIconSizes()[i]);
            treeView.getColumnModel().getColumn(i).setMaxWidth(((FilterModel)nodeContext).getMaxWidths()[i]);
            }
        CTraceUtils.trace((short) 4, true, "[filt tree fact]  ", "setting renderer for the tree...");
        treeView.getTree().setUI(new CampaignTreeUI((short) 12));
        treeView.getTree().setCellRenderer(new FilterNodeRenderer());
        // The listener gets the preselected nodes and the filter node given to this call; both are
        // an empty vector and null when reached through buildTree.
        treeView.getTree().addTreeSelectionListener(
             new FilterTreeSelectionListener(treeView.getTree(), view, selectedNodes, filterNode));
        for (int i = 0; i < nodeContext.getColumnCount(); i++)
            {
            if (((FilterModel)nodeContext).getInputTypes()[i] != null)
                {
                CTraceUtils.trace((short) 4, true, "[filt tree fact]  ", "setting renderer for column " + i + "...");
                }
            if (((FilterModel)nodeContext).getOutputTypes()[i] != null)
                {
                CTraceUtils.trace((short) 4, true, "[filt tree fact]  ", "setting editor for column " + i + "...");
                }
            }
        scrollPane = new JScrollPane(treeView);
        scrollPane.getViewport().setBackground(CampaignTreeUI.getBackgroundFor(false));
        // Each += adds a distinct power of two to a word that starts at zero, so it acts as
        // setting one bit; word 0 ends at 4194315, word 2 at 12303, and the other fifteen words
        // stay 0.
        long[] buttonSet = new long[17];
        buttonSet[0] += 1L;
        buttonSet[0] += 2L;
        buttonSet[0] += 8L;
        buttonSet[0] += 4194304L;
        buttonSet[2] += 1L;
        buttonSet[2] += 2L;
        buttonSet[2] += 4L;
        buttonSet[2] += 8L;
        buttonSet[2] += 4096L;
        buttonSet[2] += 8192L;
        // Type 12 is the same one given to CampaignTreeUI above.
        toolbar = new ToolbarPanel(view, this, buttonSet, (short) 12, searchNodes);
        panel = new JPanel(new BorderLayout());
        panel.setBorder(AppContext.panelBorder);
        panel.add(toolbar.getToolBar(), BorderLayout.NORTH);
        panel.add(scrollPane, BorderLayout.CENTER);
        }



    /**
     * Recursively populates the filter tree from the XML object nodes.
     */
    public void populateChildren(Node xmlNode, SearchTreeNode treeNode)
        {
        CTraceUtils.trace((short) 4, true, "[filt tree fact]  ",
            "recursively populating filter tree for node " + getNodePath(treeNode) + "...");
        // Depth-first and pre-order: a node enters the lookup before any of its children are
        // created, and the recursion depth follows the XML nesting.
        addNodeToLookup(treeNode);
        NodeList objects = CXmlDocumentFactory.getNodeObjListFromXPath(xmlNode, "object");
        for (int i = 0; i < objects.getLength(); i++)
            {
            Node xmlChild = objects.item(i);
            // Each child's data is parsed the same way as the root's, and the child is attached
            // before recursing so that its own children hang under it.
            FilterTreeNodeData nodeData = XmlObjectCodec.parseFilterNode(xmlChild);
            SearchTreeNode child = new SearchTreeNode(nodeData);
            treeNode.add(child);
            populateChildren(xmlChild, child);
            }
        }



    /**
     * Checks the node itself first, then its children in order, stopping at the first invalid node
     * so one call shows at most one error dialog. Nodes of other types, and type 14 with model
     * values other than 0, 1 or 2, pass their own check.
     */
    public boolean validateTree(SearchTreeNode node)
        {
        CTraceUtils.trace((short) 3, true, "[filt tree fact]  ", "recursively checking tree node " + node + "...");
        boolean valid = true;
        FilterTreeNodeData nodeData = (FilterTreeNodeData)node.getUserObject();
        int nbChildren = node.getChildCount();
        switch (nodeData.getType())
            {
            // Type 15 must be a leaf; any child makes the tree invalid.
            case 15:
                if (nbChildren > 0)
                    {
                    CUtils.showErrorMessage(panel,
                            AppContext.translator.getTerm("error.title.Invalid_filter"),
                          AppContext.translator.getTerm("error.content.Filter_expression_leaf"),
                        AppContext.translator.getTerm("error.resolution.Ensure_expression_is_leaf"),
                        JOptionPane.ERROR_MESSAGE);
                    return false;
                    }
                break;
            // For type 14 the model value decides: 0 and 1 need at least one child, 2 exactly one,
            // so value 2 with two children fails.
            case 14:
                switch (nodeData.getModel().getValue())
                    {
                    case 0:
                        if (nbChildren == 0)
                            {
                            CUtils.showErrorMessage(panel,
                                    AppContext.translator.getTerm("error.title.Invalid_filter"),
                                  AppContext.translator.getTerm("error.content.Filter_and_empty"),
                                AppContext.translator.getTerm("error.resolution.Add_operator_or_expression"),
                                JOptionPane.ERROR_MESSAGE);
                            return false;
                            }
                        break;
                    case 1:
                        if (nbChildren == 0)
                            {
                            CUtils.showErrorMessage(panel,
                                    AppContext.translator.getTerm("error.title.Invalid_filter"),
                                  AppContext.translator.getTerm("error.content.Filter_or_empty"),
                                AppContext.translator.getTerm("error.resolution.Add_operator_or_expression"),
                                JOptionPane.ERROR_MESSAGE);
                            return false;
                            }
                        break;
                    case 2:
                        if (nbChildren != 1)
                            {
                            CUtils.showErrorMessage(panel,
                                    AppContext.translator.getTerm("error.title.Invalid_filter"),
                                  AppContext.translator.getTerm("error.content.Filter_not_empty"),
                                AppContext.translator.getTerm("error.resolution.Add_operator_or_expression"),
                                JOptionPane.ERROR_MESSAGE);
                            return false;
                            }
                        break;
                    }
                break;
            // Type 1 needs at least one child.
            case 1:
                if (nbChildren == 0)
                    {
                    CUtils.showErrorMessage(panel,
                            AppContext.translator.getTerm("error.title.Invalid_filter"),
                          AppContext.translator.getTerm("error.content.Filter_empty"),
                        AppContext.translator.getTerm("error.resolution.Add_operator_or_expression"),
                        JOptionPane.ERROR_MESSAGE);
                    return false;
                    }
                break;
            }
        for (int i = 0; i < nbChildren; i++)
            {
            // The loop returns on the first false, so valid is still true whenever the next child
            // is checked.
            valid = valid && validateTree((SearchTreeNode)node.getChildAt(i));
            if (!valid)
                {
                return false;
                }
            }
        return true;
        }



    /**
     * Accesses the button panel associated with this panel.
     */
    @Override
    public ToolbarPanel getButtonPanel()
        {
        return toolbar;
        }



    }
