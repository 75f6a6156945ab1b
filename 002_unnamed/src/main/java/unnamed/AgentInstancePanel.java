package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Shows the tests of a session, filtered by agent and agent instance.
 */

public class AgentInstancePanel extends BasePanel implements TreeProvider, AppConstants {
  protected TestTreePanel testTree; // The tree panel which is to show the object list to the user
  private boolean showingOnlySelected = false;
  private final CampaignNodeData session;
  final JComboBox agentCombo;
  final JComboBox instanceCombo;
  /**
   * agentIds, agentNames and instanceLists are parallel: index i in each refers to the same agent,
   * which is also item i of agentCombo.
   */
  final Vector agentIds;
  private final Vector agentNames;
  final Vector instanceLists;
  private final int cycleId;
  private final int userId;
  /**
   * Stays 0 until setRange is first called.
   */
  private int agentIndex;
  private int instanceIndex;

  /**
   * Builds the agent and instance filters and the test tree with the tests listed in the tree XML marked as selected.
   */

  public AgentInstancePanel (BasePanel2 parent, String title, FilterableTreeNode testTreeHeader, Hashtable treeMap2TreeMapLookup, Hashtable idMap2TreeMapLookup, Node treeXml, Node agents) {
    super (parent);
    CTraceUtils.trace ((short) 3, true, "[disp sess cont]  ", "disp panel list constructed");
    // Set up the two filtering comboboxes. They must be ready when the tree is filled
    this.session = (CampaignNodeData) parent.getTreeNode ().getUserObject ();
    this.userId = this.session.getId ();
    // The parent must be a CampaignSessionPanel whose session key parses as an int, otherwise the
    // constructor throws.
    this.cycleId = Integer.parseInt (((CampaignSessionPanel) parent).getSessionKey ());
    this.agentIds = new Vector ();
    this.agentNames = new Vector ();
    this.instanceLists = new Vector ();
    {
      NodeList agentNodes = CXmlDocumentFactory.getNodeObjListFromXPath (agents, "agent");
      for (int i = 0; i < agentNodes.getLength (); i++) {
        Node agent = agentNodes.item (i);
        this.agentIds.add (Integer.valueOf (Integer.parseInt (agent.getAttributes ().getNamedItem ("id").getNodeValue ())));
        this.agentNames.add (agent.getAttributes ().getNamedItem ("name").getNodeValue ());
        // Instance indexes run from 0 to nbInstances - 1. For example, 3 gives [0, 1, 2] and 0
        // gives an empty list.
        int nbInstances = Integer.parseInt (agent.getAttributes ().getNamedItem ("nbInstances").getNodeValue ());
        Vector instances = new Vector ();
        for (int j = 0; j < nbInstances; j++)
          instances.add (Integer.valueOf (j));
        this.instanceLists.add (instances);
      }
    }
    this.agentCombo = new JComboBox (this.agentNames);
    this.instanceCombo = new JComboBox ();
    // Set up a display panel for the filtering comboboxes
    JPanel controlPanel = new JPanel (new FlowLayout (FlowLayout.LEADING));
    controlPanel.add (new JLabel (AppContext.translator.getTerm ("element.Agent")));
    controlPanel.add (this.agentCombo);
    controlPanel.add (Box.createHorizontalStrut (6));
    controlPanel.add (new JLabel (AppContext.translator.getTerm ("element.Instance")));
    controlPanel.add (this.instanceCombo);
    controlPanel.add (Box.createHorizontalGlue ());
    // Initialize the tree panel
    this.testTree = new TestTreePanel (this); // Create a new tree panel. Link it to this panel.
    this.testTree.setupTree ((short) 10, (short) 11, (short) 7, testTreeHeader, treeMap2TreeMapLookup, idMap2TreeMapLookup);
    // Mark the tests listed in the tree XML as selected
    Vector selectedNodeIds = new Vector ();
    {
      NodeList testNodes = CXmlDocumentFactory.getNodeObjListFromXPath (treeXml, "object");
      for (int i = 0; i < testNodes.getLength (); i++) {
        // Unique ids are built with type 6 here and in setRange, so both use the same node map
        // keys.
        String id = TestNode.uniqueIdOf ((short) 6, Integer.parseInt (testNodes.item (i).getAttributes ().getNamedItem ("id").getNodeValue ()));
        FilterableTreeNode match = (FilterableTreeNode) this.testTree.getNodeMap ().get (id);
        if (match != null) selectedNodeIds.add (match);
      }
      this.testTree.selectNodes (selectedNodeIds, (short) 2);
    }
    // Listeners are attached before the first agent is selected so that this initial selection
    // reaches them.
    this.instanceCombo.addActionListener (new ComboChangeListener (this));
    this.agentCombo.addActionListener (new InstanceComboListener (this));
    // With no agents the combos stay empty and no agent is selected.
    if (this.agentCombo.getItemCount () > 0) this.agentCombo.setSelectedIndex (0);
    DialogActions.refreshTree (this, true);
    // Expands only when fewer nodes are selected than the preference limit.
    if (selectedNodeIds.size () < AppContext.preferences.getMaxNumberSelectedNodesAutoExpanded ())
      this.testTree.expandSelected ();
    // Assign the global tree as the active selection tree
    ThreadUtils.invokeSelectNode (this.testTree, this.testTree.getRoot ());
    // Compose the overall panel
    this.panel = new JPanel (new BorderLayout ());
    this.panel.setBorder (AppContext.panelBorder);
    this.panel.add (controlPanel, BorderLayout.NORTH);
    this.panel.add (this.testTree.getPanel (), BorderLayout.CENTER);
  }

  /**
   * Shows the results of one agent instance. Previous statuses are cleared first, then the
   * statuses reported for this agent and instance are applied.
   */
  public void setRange (int agentIndex, int instanceIndex) {
    this.agentIndex = agentIndex;
    this.instanceIndex = instanceIndex;
    this.testTree.setAgentIndex (agentIndex);
    this.testTree.setInstanceIndex (instanceIndex);
    // Clearing first prevents statuses from the previous range remaining on tests that have no
    // result in this one.
    this.testTree.resetStatuses ((short) 6);
    Node s3 = CXmlDocumentFactory.createXMLDoc (ServiceLocator.getDatabaseService ().getAgentInstanceResultsXml ("" + this.session.getId (), "" + agentIndex, "" + instanceIndex)).getFirstChild ();
        Hashtable<FilterableTreeNode, Short> statisticsTable = new Hashtable<FilterableTreeNode, Short> ();
        Hashtable<FilterableTreeNode, Integer> defectTable = new Hashtable<FilterableTreeNode, Integer> ();
        FilterableTreeNode firstSelectedNode = null;
        NodeList testNodes = CXmlDocumentFactory.getNodeObjListFromXPath (s3, "test");
          for (int i = 0; i < testNodes.getLength (); i++) {
            Node test = testNodes.item (i);
            // The id, status and nbDefects attributes must be numeric, otherwise parsing throws.
            String id = TestNode.uniqueIdOf ((short) 6, Integer.parseInt (test.getAttributes ().getNamedItem ("id").getNodeValue ()));
          Short status = Short.parseShort (test.getAttributes ().getNamedItem ("status").getNodeValue ());
          int nbDefects = Integer.parseInt (test.getAttributes ().getNamedItem ("nbDefects").getNodeValue ());
            FilterableTreeNode match = (FilterableTreeNode) this.testTree.getNodeMap ().get (id);
            // Results for tests that are not in the tree are dropped.
            if (match != null) {
            statisticsTable.put (match, status);
            defectTable.put (match, Integer.valueOf (nbDefects));
              if (firstSelectedNode == null) firstSelectedNode = match;
            }
          }
        this.testTree.applyStatusMap (statisticsTable);
      this.testTree.setDefectsOnNodes (defectTable);
    DialogActions.refreshTree (this, true);
    // The expansion limit is compared with the number of tests that received a result.
    if (statisticsTable.size () < AppContext.preferences.getMaxNumberSelectedNodesAutoExpanded ())
      this.testTree.expandSelected ();
    // Assign the global tree as the active selection tree
    ThreadUtils.invokeSelectNode (this.testTree, this.testTree.getRoot ());
  }

  /**
   * Indicate whether only the selected nodes are being shown.
   */

  @Override
  public boolean isSingleSelection () {
    // Returns the last value passed to setSelectable rather than a fixed selection mode.
    return this.showingOnlySelected;
  }

  /**
   * Retrieve the local test tree panel in its entirety.
   */

  public TestTreePanel getTestTree () {
    return this.testTree;
  }

  /**
   * Give the object factory panel a model to fill with data.
   */

  @Override
  public NodeTree getModel () {
    return this.testTree;
  }

  /**
   * Retrieve this panel's keys.
   */

  public int getCycleId () {
    return this.cycleId;
  }

  public int getUserId () {
    return this.userId;
  }

  /**
   * Returns the agent index last passed to setRange.
   */
  public int getAgentIndex () {
    return this.agentIndex;
  }

  public int getInstanceIndex () {
    return this.instanceIndex;
  }

  /**
   * Handle the global marker switch between showing all nodes or the selected nodes.
   */

  @Override
  public void setSelectable (boolean selectableOnly) {
    CTraceUtils.trace ((short) 3, true, "[disp sess cont]  ", "setting showing only selected nodes to " + selectableOnly + "...");
    this.showingOnlySelected = selectableOnly;
  }
}
