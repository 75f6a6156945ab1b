/*
 * Shows an agent tree whose build mode depends on which licenses are enabled and whether the user
 * holds right 755. With either license the constructor pre-checks the agents listed in the XML
 * value node; otherwise it pre-chooses the single agent that node names. An execute-on radio group
 * appears only under the agents pool license. On submit, the selected agents are gathered into two
 * hashtables keyed by agent id and saved through the DAOs, along with the pool mode if it changed.
 * A change record is then logged and the dialog closed.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ScheduleAgentPanel extends NodeSubPanel implements AppConstants, TreeView {

   private final ControlBar buttonBar ;
   private final JRadioButton allAgentsButton;
   private final JRadioButton firstAvailableButton;
   // "1": execute on all agents, "2": execute on the first available agent in the pool
   private final String initialMode;

   /**
    * Assigned in both constructor branches, so getTree never returns null after construction.
    */
   protected SelectionTreePanel agentTree ;
   /**
    * Returned by isEditable and set only through setEditable.
    */
   private boolean showingOnlySelected = false ;

   public ScheduleAgentPanel(BaseNodePanel p_parent, String p_title, SearchTreeNode p_nodeRoot, Hashtable p_nodesToScan,
         Hashtable p_nodesToReload, Node p_valueNode, String p_mode) {

      super(p_parent) ;

      CTraceUtils.trace((short) 3, true, "[disp sch agt  ]  ", "disp panel list constructed") ;
      // p_mode must be non-null because equals is called on it below. A value other than "1" or
      // "2" leaves both radios unselected, and submit then reads the mode as "2".
      initialMode = p_mode ;
      buttonBar = new ControlBar(0L + 1L + 2L, this) ;

      ButtonGroup group;
      JPanel executeOnPanel;
      // The ButtonGroup keeps the two radios mutually exclusive.
      group = new ButtonGroup();

      allAgentsButton = new JRadioButton(AppContext.translator.getTerm("label.All_agents"));
      allAgentsButton.setEnabled(true);
      allAgentsButton.setSelected(p_mode.equals("1"));
      group.add(allAgentsButton);

      firstAvailableButton = new JRadioButton(AppContext.translator.getTerm("label.First_available_agent_in_the_pool"));
      firstAvailableButton.setEnabled(true);
      firstAvailableButton.setSelected(p_mode.equals("2"));
      group.add(firstAvailableButton);

      // This panel is always built, but it is only added to the layout under the AGENTS_POOL
      // license.
      executeOnPanel = new JPanel(new GridLayout(2, 1));
      executeOnPanel.setBorder(BorderFactory.createTitledBorder(" " + AppContext.translator.getTerm("label.Execute_on") + " "));
      executeOnPanel.add(allAgentsButton);
      executeOnPanel.add(firstAvailableButton);

      // Multi-selection branch. With right 755, the build mode is 5 under LOAD_AND_STRESS and 2
      // otherwise. Without that right it is 4 under LOAD_AND_STRESS and 1 otherwise.
      if ((AppContext.enabledLicenses.get("LOAD_AND_STRESS") != null) || (AppContext.enabledLicenses.get("AGENTS_POOL") != null)) {
         agentTree = new SelectionTreePanel(this) ;
         if (AppContext.hasRight(755)) {
            if (AppContext.enabledLicenses.get("LOAD_AND_STRESS") != null) {
               agentTree.buildTree((short) 5, p_nodeRoot, p_nodesToScan, p_nodesToReload) ;
            }
            else {
               agentTree.buildTree((short) 2, p_nodeRoot, p_nodesToScan, p_nodesToReload) ;
            }
         }
         else {
            if (AppContext.enabledLicenses.get("LOAD_AND_STRESS") != null) {
               agentTree.buildTree((short) 4, p_nodeRoot, p_nodesToScan, p_nodesToReload) ;
            }
            else {
               agentTree.buildTree((short) 1, p_nodeRoot, p_nodesToScan, p_nodesToReload) ;
            }
         }

         Vector nodesToCheck = new Vector() ;
         Vector nbInstances = new Vector() ;
         Vector synchronizations = new Vector() ;
         NodeList nodeList ;
         Node node ; NamedNodeMap attr ;
         String id ;
         int nb ;
         short synchronization ;
         SearchTreeNode stn ;

         // Every agent element must carry numeric id, nbInstances and synchronization attributes.
         // A missing or non-numeric one makes parsing throw, which aborts construction.
         nodeList = CXmlDocumentFactory.getNodeObjListFromXPath(p_valueNode, "agent") ;
         for (int n=0; n<nodeList.getLength(); n++) {
            node = nodeList.item(n) ;
            id = TreeNodeData.uniqueIdOf((short) 24, Integer.parseInt(node.getAttributes().getNamedItem("id").getNodeValue())) ;
            stn = (SearchTreeNode)agentTree.getNodeTable().get(id) ;
            attr = node.getAttributes() ;
            nb = Integer.parseInt(attr.getNamedItem("nbInstances").getNodeValue()) ;
            synchronization = Short.parseShort(attr.getNamedItem("synchronization").getNodeValue()) ;
            // Ids with no entry in the tree's node table are skipped along with their values. This
            // keeps the three vectors index-aligned for the setters below.
            if (stn != null) {
               nodesToCheck.add(stn) ;
               nbInstances.add(Integer.valueOf(nb)) ;
               synchronizations.add(Short.valueOf(synchronization)) ;
            }
         }

         // All three calls receive the same node vector, so entry i of nbInstances and
         // synchronizations applies to node i.
         agentTree.setNodesSelectState(nodesToCheck, (short) 2) ;
         agentTree.setNodeNbInstances(nodesToCheck, nbInstances) ;
         agentTree.setNodeSynchronizations(nodesToCheck, synchronizations) ;
         agentTree.getButtonPanel().selectFilterToggle.setSelected(true) ;
         ActionHandler.applyNodeVisibility(this, true) ;

         // The root is expanded only when fewer nodes were checked than the configured limit. For
         // example, with a limit of 10 and 3 checked agents it expands; with 10 checked it does
         // not.
         if (nodesToCheck.size() < AppContext.settings.getMaxNumberSelectedNodesAutoExpanded())
            agentTree.expandRoot() ;
      }
      else {
         // Single-choice branch. agentId starts at -1 so that a missing id selects nothing, and
         // vTypes limits the tree to type 24.
         int agentId = -1 ;
         agentTree = new SelectionTreePanel(this) ;

         Vector vTypes = new Vector() ;
         vTypes.add(Short.valueOf((short) 24)) ;

         if (AppContext.hasRight(755))
            agentTree.buildTree((short) 7, vTypes, p_nodeRoot, p_nodesToScan, p_nodesToReload) ;
         else
            agentTree.buildTree((short) 8, vTypes, p_nodeRoot, p_nodesToScan, p_nodesToReload) ;

         // Integer.parseInt throws NumberFormatException on null or non-numeric text, so a missing
         // or malformed id leaves agentId at -1.
         try { agentId = Integer.parseInt(CXmlDocumentFactory.getNodeStringValueFromXPath(p_valueNode, "agent/@id")) ; }
         catch (NumberFormatException nfe) { }
         // If the id is not in the node table, node is null. getUserObject then throws, and the
         // broad catch traces it instead of failing.
         if (agentId > 0) {
            String uniqueId = TreeNodeData.uniqueIdOf((short) 24, agentId) ;
            SearchTreeNode node = (SearchTreeNode)agentTree.getNodeTable().get(uniqueId) ;
            try {
               ((TreeNodeData)node.getUserObject()).setChoiceState(true) ;
               agentTree.setChosenNode(node) ;
               agentTree.expandToNode(node) ;
            }
            catch (Exception e) { CTraceUtils.trace((short) 2, true, "[disp sch agt  ]  ", "object not visible with current access rights") ; }
         }
      }

      panel = new JPanel(new BorderLayout()) ;
      panel.setBorder(AppContext.panelBorder) ;
      if (AppContext.enabledLicenses.get("AGENTS_POOL") != null) {
         panel.add(executeOnPanel, BorderLayout.NORTH);
      }
      panel.add(agentTree.getPanel(), BorderLayout.CENTER) ;
      // The control bar is only added with right 755, so without it this panel offers no submit
      // button.
      if (AppContext.hasRight(755))
         panel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH) ;
   }


   @Override
   public boolean isEditable() { return showingOnlySelected ; }
   @Override
   public BaseTreePanel getTree() { return agentTree ; }

   @Override
   public void setEditable(boolean showOnlySelected) {
      CTraceUtils.trace((short) 3, true, "[disp sch agt  ]  ", "setting showing only selected nodes to " + showOnlySelected + "...") ;
      showingOnlySelected = showOnlySelected ;
   }


   @Override
   public void dispose() {
      CTraceUtils.trace((short) 3, true, "[disp sch agt  ]  ", "cancel pressed") ;
   }


   @Override
   public void submit() {
      CTraceUtils.trace((short) 3, true, "[disp sch agt  ]  ", "submit pressed") ;

      Calendar now ;
      TreeNodeData treeNodeData ;
      String nodeId ;
      Hashtable choices = new Hashtable(), choiceStates = new Hashtable() ;
      int returnValue ;
      String elementName1, resolution ;
      AgentNodeData agentNodeData ;
      SearchTreeNode agentTreeNode ;

      // nodeId is the id of the parent model's user object, as a String.
      treeNodeData = (TreeNodeData)parent.getModel().getUserObject() ;
      nodeId = "" + treeNodeData.getId() ;

      if (AppContext.enabledLicenses.get("LOAD_AND_STRESS") != null) {
         // The selection comes from the tree: refreshExpansion supplies choices and
         // getCheckedSynchronization supplies choiceStates. An empty result from either aborts the
         // submit.
         choices = agentTree.refreshExpansion() ;
         if (choices.size() == 0) {
            CUtils.showErrorMessage(panel, AppContext.translator.getTerm("error.title.Missing_selection"),
                  AppContext.translator.getTerm("error.content._Missing_selection", "element.agent"),
                  AppContext.translator.getTerm("error.resolution._Select_item", "element.an_agent", "element.agents"), 0) ;
            return ;
         }
         choiceStates = agentTree.getCheckedSynchronization() ;
         if (choiceStates.size() == 0) {
            CUtils.showErrorMessage(panel, AppContext.translator.getTerm("error.title.Missing_selection"),
                  AppContext.translator.getTerm("error.content._Missing_selection", "element.agent"),
                  AppContext.translator.getTerm("error.resolution._Select_item", "element.an_agent", "element.agents"), 0) ;
            return ;
         }
      }
      else if (AppContext.enabledLicenses.get("AGENTS_POOL") != null) {
         Vector selectedIds = agentTree.getSelectedIds((short) 24);

         if (selectedIds.size() == 0) {
            CUtils.showErrorMessage(panel, AppContext.translator.getTerm("error.title.Missing_selection"),
               AppContext.translator.getTerm("error.content._Missing_selection", "element.agent"),
           AppContext.translator.getTerm("error.resolution._Select_item", "element.an_agent", "element.agents"), 0) ;
            return ;
         }
         // In the pool path, each selected id gets 1 in choices and (short) 0 in choiceStates,
         // both autoboxed.
         for (int i=0; i<selectedIds.size(); i++) {
            choices.put(selectedIds.get(i), 1) ;
            choiceStates.put(selectedIds.get(i), (short) 0) ;
         }
      }

      else {
         if ((agentTreeNode = agentTree.getChosenNode()) == null) {
            CUtils.showErrorMessage(panel, AppContext.translator.getTerm("error.title.Missing_selection"),
                  AppContext.translator.getTerm("error.content._Missing_selection", "element.agent"),
                  AppContext.translator.getTerm("error.resolution._Select_item", "element.an_agent", "element.agents"), 0) ;
            return ;
         }
         // The chosen node's user object is cast to AgentNodeData. The single path then records
         // its id with the same 1 and 0 values as the pool path.
         agentNodeData = (AgentNodeData)agentTreeNode.getUserObject() ;
         choices.put(agentNodeData.getId(), 1) ;
         choiceStates.put(agentNodeData.getId(), (short) 0) ;
      }

      // The mode is sent only when it differs from the constructor's value. For example, an
      // initial "1" with the first-available radio picked gives "2", which triggers
      // updateSchedulePick.
      if (AppContext.enabledLicenses.get("AGENTS_POOL") != null) {
         String newMode = allAgentsButton.isSelected() ? "1" : "2";
         if (!newMode.equals(initialMode)) {
            ServiceRegistry.getRoleDao().updateSchedulePick(nodeId, newMode);
         }
      }

      // A return of -1 means failure. Any other value records a change stamped with the current
      // time and user, then closes the dialog.
      returnValue = ServiceRegistry.getUserGroupDao().addScheduleAgents(nodeId, choices, choiceStates);

      if (returnValue != -1) {
         now = Calendar.getInstance();
         ServiceRegistry.getUserGroupDao().insertChange("25", nodeId, CCalendarUtils.calendarToString(now), AppContext.currentUserId + "", "67", "");
         ActionHandler.closeDialog();
      }
      else {
         // On failure an SQL error is shown and the dialog stays open.
         elementName1 = AppContext.translator.getTerm("error.title.Sql_error") ;
         resolution = AppContext.translator.getTerm("error.resolution.Check_sql_access") ;
         CUtils.showErrorMessage(panel, elementName1, AppContext.translator.getTerm("error.content.Sql_error"), resolution, 0) ;
      }
   }
}
