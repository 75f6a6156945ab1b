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
 * Implementation of the panel displaying a session's tests dispatched per agent and instance.
 */
public class AgentDispatchPanel extends NodeSubPanel implements AppConstants, TreeView
{
  /** @serial Session's test tree. */
  protected TestTreeBuilder tree;

  /** @serial Showing only selected nodes on/off. */
  private boolean showOnlySelected=false;

  /** @serial Reference to the session node being displayed. */
  private final CampaignNode sessionData;

  /** @serial Agent selector. */
  final JComboBox agentCombo;

  /** @serial Instance selector. */
  final JComboBox instanceCombo;

  /** @serial Ids of the available agents. */
  final Vector agentIds;

  /** @serial Names of the available agents. */
  private final Vector agentNames;

  /** @serial Instance numbers available for each agent. */
  final Vector instanceLists;

  /** @serial Reference to the session object. */
  private final int sessionId;

  /** @serial Reference to the context object. */
  private final int contextId;

  /** @serial Currently selected agent. */
  private int selectedAgent;

  /** @serial Currently selected instance. */
  private int selectedInstance;

  /**
   * Creates the test tree and defines the associated agent/instance DOM objects.
   *
   * @param owner Parent object.<br> 
   * @param rootText Actual label of the domain object being displayed.<br> 
   * @param rootNode Root node of the tree to display.<br> 
   * @param testerColors Status lookup table for the tree.<br> 
   * @param catColors Number of defects lookup table for the tree.<br> 
   * @param objlist List of preselected objects.<br> 
   * @param dispdata List of agents with their number of instances.<br> 
   */
  public AgentDispatchPanel(BaseNodePanel owner,String rootText,SearchTreeNode rootNode,Hashtable testerColors,Hashtable catColors,Node objlist,Node dispdata)
  {
    super(owner);
    CTraceUtils.trace((short) 3,true,"[disp sess cont]  ","disp panel list constructed");

    // contextId is the id of the session node shown, while sessionId is parsed from the owner's
    // campaign id; the owner must be a SessionDetailsPanel and that id must be numeric.
    this.sessionData=(CampaignNode)owner.getModel().getUserObject();
    this.contextId=this.sessionData.getId();

    this.sessionId=Integer.parseInt(((SessionDetailsPanel)owner).getCampaignId());

    int n;

    // cache agent/instance definitions
    this.agentIds=new Vector();
    this.agentNames=new Vector();
    this.instanceLists=new Vector();
    Vector curvct;
    // Each agent adds one entry to each of the three vectors in the same pass, so index i in
    // agentIds, agentNames and instanceLists describes one agent.
    NodeList nl2=CXmlDocumentFactory.getNodeObjListFromXPath(dispdata,"agent");
    Node n2;
    for(n=0;n<nl2.getLength();n++)
    {
      n2=nl2.item(n);
      this.agentIds.add(Integer.valueOf(n2.getAttributes().getNamedItem("id").getNodeValue()));
      this.agentNames.add(n2.getAttributes().getNamedItem("name").getNodeValue());
      // The instance list holds 0 to nbInstances-1; for example, 3 gives [0, 1, 2], and 0 or a
      // negative count gives an empty list.
      int nbinstances=Integer.parseInt(n2.getAttributes().getNamedItem("nbInstances").getNodeValue());
      curvct=new Vector();
      for(int b=0;b<nbinstances;b++)
      {
        curvct.add(Integer.valueOf(b));
      }
      this.instanceLists.add(curvct);
    }

    // initialize combo boxes
    this.agentCombo=new JComboBox(this.agentNames);

    // Starts empty; nothing in this constructor fills it.
    this.instanceCombo=new JComboBox();

    // assemble header
    JPanel headerPanel=new JPanel(new FlowLayout(FlowLayout.LEADING));
    headerPanel.add(new JLabel(AppContext.translator.getTerm("element.Agent")));
    headerPanel.add(this.agentCombo);
    headerPanel.add(Box.createHorizontalStrut(6));
    headerPanel.add(new JLabel(AppContext.translator.getTerm("element.Instance")));
    headerPanel.add(this.instanceCombo);
    headerPanel.add(Box.createHorizontalGlue());

    // build the tree
    this.tree=new TestTreeBuilder(this);
    this.tree.buildTree((short) 10,(short) 11,(short) 7,rootNode,testerColors,catColors);
    // mark preselected nodes
    SearchTreeNode selNode;
    nl2=CXmlDocumentFactory.getNodeObjListFromXPath(objlist,"object");
    Node n3;
    String nKey;
    Vector curselnodes=new Vector();
    for(n=0;n<nl2.getLength();n++)
    {
      n3=nl2.item(n);
      // Preselected ids become type 6 tree keys; ids missing from the tree are skipped.
      nKey=TreeNodeData.uniqueIdOf((short) 6,Integer.parseInt(n3.getAttributes().getNamedItem("id").getNodeValue()));
      selNode=(SearchTreeNode)this.tree.getNodeTable().get(nKey);
      if(selNode != null) curselnodes.add(selNode);
    }
    // Called even when nothing matched, with an empty list.
    this.tree.setNodesSelectState(curselnodes,(short) 2);

    // add listeners - AFTER THE TREE IS BUILT and AFTER PRESELECTED NODES LOAD
    this.instanceCombo.addActionListener(new ComboBoxListener(this));
    this.agentCombo.addActionListener(new InstanceComboListener(this));

    // setSelectedIndex fires an action event even when index 0 is already selected, so the
    // listener registered just above runs once for the first agent; skipped when no agents exist.
    if(this.agentCombo.getItemCount()>0) this.agentCombo.setSelectedIndex(0);

    // tell your ears to be listening
    ActionHandler.applyNodeVisibility(this,true);
    // Same expansion limit as elsewhere: large preselections are left collapsed.
    if(curselnodes.size()<AppContext.settings.getMaxNumberSelectedNodesAutoExpanded()) this.tree.expandSelectedNodes();
    TreeSelectionUtils.selectNodeInTree(this.tree,this.tree.getRootNode());

    // assemble panel
    this.panel=new JPanel(new BorderLayout());
    this.panel.setBorder(AppContext.panelBorder);
    this.panel.add(headerPanel,"North");
    this.panel.add(this.tree.getPanel(),"Center");
  }

  /**
   * Positions selected agent and instance and updates the tree to display the related tests of the selected session.
   *
   * @param agent Id of the agent to select.<br> 
   * @param instance Id of the instance to select.<br> 
   */
  public void setSelection(int agent,int instance)
  {
    // save current selection
    this.selectedAgent=agent;
    // Saved before the tree is updated, so the getters report this pair from here on.
    this.selectedInstance=instance;

    // pass the selection on to the tree
    this.tree.setSelectedRow(agent);
    this.tree.setSelectedColumn(instance);

    // set all nodes to neutral status
    this.tree.setStatusForAll((short) 6);

    // get list of nodes
    String nvset=ServiceRegistry.getUserDao().getDispatchedTests(""+this.sessionData.getId(),""+agent,""+instance);
    // The service returns an XML string whose first child's test elements list the dispatched
    // tests.
    Node asgndoc=CXmlDocumentFactory.createXMLDoc(nvset).getFirstChild();

    // status cache
    Hashtable nodelist=new Hashtable();

    // number of defects cache
    Hashtable weightlist=new Hashtable();

    // search for the nodes and set their flags
    short f;
    SearchTreeNode root=null;
    SearchTreeNode n;
    Node n2;
    NodeList nl2=CXmlDocumentFactory.getNodeObjListFromXPath(asgndoc,"test");
    String nKey;
    for(int i=0;i<nl2.getLength();i++)
    {
      n2=nl2.item(i);
      // Test ids become type 6 keys; tests not in the tree are ignored, and a duplicate id
      // overwrites the earlier status and defect count.
      nKey=TreeNodeData.uniqueIdOf((short) 6,Integer.parseInt(n2.getAttributes().getNamedItem("id").getNodeValue()));
      f=Short.parseShort(n2.getAttributes().getNamedItem("status").getNodeValue());
      int nbDefects=Integer.parseInt(n2.getAttributes().getNamedItem("nbDefects").getNodeValue());
      n=(SearchTreeNode)this.tree.getNodeTable().get(nKey);
      if(n != null)
      {
        nodelist.put(n,f);
        weightlist.put(n,Integer.valueOf(nbDefects));  // for coloring
        if(root==null) root=n;
      }
    }
    // Only matched nodes get flags; every other node keeps the neutral status set above.
    this.tree.applyStatusFlags(nodelist);
    this.tree.applyNbDefects(weightlist);

    // tell your ears to be listening
    ActionHandler.applyNodeVisibility(this,true);
    // The expansion limit is compared against the number of matched tests.
    if(nodelist.size()<AppContext.settings.getMaxNumberSelectedNodesAutoExpanded()) this.tree.expandSelectedNodes();
    TreeSelectionUtils.selectNodeInTree(this.tree,this.tree.getRootNode());
  }

  @Override
  public boolean isEditable()
  {
    // The editable flag of TreeView is reused here as the show-only-selected switch.
    return(this.showOnlySelected);
  }

  public TestTreeBuilder getTestTreeBuilder()
  {
    return(this.tree);
  }

  @Override
  public BaseTreePanel getTree()
  {
    return(this.tree);
  }

  /**
   * Parsed from the owner's campaign id in the constructor.
   */
  public int getSessionId()
  {
    return sessionId;
  }

  /**
   * The id of the session node's user object.
   */
  public int getContextId()
  {
	  return contextId;
  }

  /**
   * Gives the currently selected agent id.
   *
   * @return The current agent id.
   */
  public int getSelectedAgent()
  {
    // Zero until setSelection is first called.
    return this.selectedAgent;
  }

  /**
   * Gives the currently selected instance id.
   *
   * @return The current instance id.
   */
  public int getSelectedInstance()
  {
    // Zero until setSelection is first called.
    return this.selectedInstance;
  }

  /**
   * Sets whether only selected nodes are to be shown.
   *
   * @param flag<code>true</code> if only selected nodes are to be displayed, <code>false</code> otherwise.<br> 
   */
  @Override
  public void setEditable(boolean flag)
  {
    CTraceUtils.trace((short) 3,true,"[disp sess cont]  ","setting showing only selected nodes to "+flag+"...");
    this.showOnlySelected=flag;
  }
}
