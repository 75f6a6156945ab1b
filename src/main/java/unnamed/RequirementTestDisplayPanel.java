package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * Shows the test tree with the objects listed in objNodes preselected. On submit, the selected
 * nodes are linked to the parent node's id.
 */
public class RequirementTestDisplayPanel extends NodeSubPanel implements CountableNode, AppConstants, TreeEditorView, NodeHolder
{
   // treeView = arbre propose dans la fenetre
   protected TestTreeBuilder treeView;
   
   // mode d'affichage de l'arbre (seulement les nodes selectionnes ou non)
   private boolean showOnlySelected=false;
   
   // rootNode = node racine de la requete de chargement de l'arbre
   protected SearchTreeNode rootFilterNode;
   
   // etiquette de la node en cours d'edition
   protected String filterId;
   
   // nom de la node en cours d'edition
   protected String filterName;
   
   // flag indiquant l'action sur la fenetre
   protected boolean filterModified;
   
   // node a attacher aux nodes selectionnees dans l'arbre (edition ou import specification)
   private SearchTreeNode filterNode;
   
   /**
    * Counts every <object> element in objNodes, including those that have no matching node in the
    * tree.
    */
   private int objectCount = 0;

   //--------------------------------------------------------------------------
   // nom : constructeur 1
   // role : genere le panneau de la liste des requetes
   //--------------------------------------------------------------------------
   public RequirementTestDisplayPanel(BaseNodePanel parent, String situation, SearchTreeNode root, Hashtable links, Hashtable defects, org.w3c.dom.Node objNodes)
   {
      super(parent);
      
      // affichage de trace
      CTraceUtils.trace((short) 3, true, "[disp req test ]  ", "disp panel list constructed");
      
      // creation de la barre de boutons
      ControlBar controlBar = new ControlBar(0L + 1L + 2L,this);
      
      treeView=new TestTreeBuilder(this);
      
      // Permission 411 chooses the tree mode passed to buildTree. Later it also decides whether
      // the button bar is shown, so without it the panel cannot submit.
      if (AppContext.hasRight(411))
         treeView.buildTree((short) 3,(short) -1,(short) -1,root,links,defects);
      else
         treeView.buildTree((short) 2,(short) -1,(short) -1,root,links,defects);
      
      Vector defaultSelectedNodes=new Vector();
      
      NodeList nodeList=CXmlDocumentFactory.getNodeObjListFromXPath(objNodes,"object");
      objectCount = nodeList.getLength() ;
      for (int nodeIndex=0;nodeIndex<objectCount;nodeIndex++)
      {
         org.w3c.dom.Node node=nodeList.item(nodeIndex);
         NamedNodeMap map=node.getAttributes();
         
         // The id attribute is parsed with parseInt. A non-numeric id throws, and a missing id
         // attribute gives a null item. The result is keyed as type 6 in the tree's node map.
         String objId=TreeNodeData.uniqueIdOf((short) 6,Integer.parseInt(map.getNamedItem("id").getNodeValue()));
         SearchTreeNode stn=(SearchTreeNode)treeView.getNodeTable().get(objId);
         
         // Objects missing from the tree are skipped and simply not preselected.
         if (stn!=null)
            defaultSelectedNodes.add(stn);
      }
      
      treeView.setNodesSelectState(defaultSelectedNodes, (short) 2) ;
      // The toggle starts selected so that it matches the applyNodeVisibility(..., true) call
      // below, which shows only the selected nodes.
      treeView.getButtonPanel().getUnderlineToggle().setSelected(true);
      
      // Any exception while hiding the expand and collapse buttons is ignored, so construction
      // still goes on.
      try
      {
         treeView.getButtonPanel().expandAllButton.setVisible(false);
         treeView.getButtonPanel().collapseAllButton.setVisible(false);
      }
      catch(Exception e) {}
      
      ActionHandler.applyNodeVisibility((TreeView) this, true) ;
      
      // The comparison is strict. For example, with a limit of 50, exactly 50 preselected nodes
      // leaves the tree collapsed.
      if (defaultSelectedNodes.size() < AppContext.settings.getMaxNumberSelectedNodesAutoExpanded())
         treeView.expandAll();
      
      // generation du panel
      panel=new JPanel(new BorderLayout());
      panel.setBorder(AppContext.panelBorder);
      panel.add(treeView.getPanel(),BorderLayout.CENTER);
      
      // Without permission 411 the tree is display only, because no button bar is added.
      if (AppContext.hasRight(411))
         panel.add(controlBar.getButtonPanel(),BorderLayout.SOUTH);
   }
   
   //--------------------------------------------------------------------------
   // nom : isEditable
   // role : renvoie le mode d'affichage de l'arbre
   //--------------------------------------------------------------------------
   @Override
   public boolean isEditable()
   {
      // Returns the show-only-selected display flag that setEditable stores. It is not an edit
      // permission.
      return showOnlySelected;
   }
   
   //--------------------------------------------------------------------------
   // nom : getTree
   // role : recupere l'arbre
   //--------------------------------------------------------------------------
   @Override
   public TestTreeBuilder getTree()
   {
      return treeView;
   }
   
   //--------------------------------------------------------------------------
   // nom : getSelectedNode
   // role : recupere le node racine de la requete en cours d'edition
   //--------------------------------------------------------------------------
   @Override
   public SearchTreeNode getSelectedNode()
   {
      return rootFilterNode;
   }
   
   //--------------------------------------------------------------------------
   // nom : getNode
   // role : recupere le node auquel les nodes selectionnees dans l'arbre doivent etre attachees (edition ou import specification)
   //--------------------------------------------------------------------------
   @Override
   public SearchTreeNode getNode()
   {
      return filterNode;
   }
   
   //--------------------------------------------------------------------------
   // nom : getObjectCount
   // role : renvoie le nombre d'objets
   //--------------------------------------------------------------------------
   @Override
   public int getObjectCount()
   {
      return objectCount;
   }
   
   
   //--------------------------------------------------------------------------
   // nom : setEditable
   // role : affiche tout les nodes ou non en fonction de la variable en parametre
   //--------------------------------------------------------------------------
   @Override
   public void setEditable(boolean flag)
   {
      // affichage de trace
      CTraceUtils.trace((short) 3, true, "[disp req test ]  ", "setting showing only selected nodes to " + flag + "...") ;
      
      showOnlySelected = flag ;
   }
   
   //--------------------------------------------------------------------------
   // nom : setSelectedNode
   // role : modifie le node en cours d'edition
   //--------------------------------------------------------------------------
   @Override
   public void setSelectedNode(SearchTreeNode node)
   {
      // affichage de trace
      CTraceUtils.trace((short) 3, true, "[disp req test ]  ", "setting rootFilterTreeNode...") ;
      
      // affectation du node d'association (import ou edition de specification)
      rootFilterNode = node ;
   }
   
   //--------------------------------------------------------------------------
   // nom : setLabel
   // role : modifie l'etiquette de la node en cours d'edition
   //--------------------------------------------------------------------------
   @Override
   public void setLabel(String id)
   {
      // affichage de trace
      CTraceUtils.trace((short) 3, true, "[disp req test ]  ", "setting filterId to " + id) ;
      
      // affectation de l'etiquette de la requete en cours d'edition
      filterId = id ;
   }
   
   //--------------------------------------------------------------------------
   // nom : setMessage
   // role : modifie le nom de la requete en cours d'edition
   //--------------------------------------------------------------------------
   @Override
   public void setMessage(String name)
   {
      // affichage la trace
      CTraceUtils.trace((short) 3, true, "[disp req test ]  ", "setting filterName to " + name) ;
      
      // affectation du nom de la requete en cours d'edition
      filterName = name ;
   }
   
   //--------------------------------------------------------------------------
   // nom : setFilterModified
   // role : modifie le flag isFilterModified avec la variable en parametre
   //--------------------------------------------------------------------------
   @Override
   public void setFilterModified(boolean modified)
   {
      // affichage la trace
      CTraceUtils.trace((short) 3, true, "[disp req test ]  ", "setting isFilterModified to " + modified) ;
      
      // affectation de le flag d'action sur la fenetre
      filterModified = modified ;
   }
   
   //--------------------------------------------------------------------------
   // nom : setNode
   // role : modifie le node auquel les nodes selectionnees dans l'arbre doivent etre attachees
   //--------------------------------------------------------------------------
   @Override
   public void setNode(SearchTreeNode node)
   {
      // affectation du node d'association (import ou edition de specification)
      filterNode = node ;
   }
   
   //--------------------------------------------------------------------------
   // nom : dispose
   // role : annule l'edition
   //--------------------------------------------------------------------------
   @Override
   public void dispose()
   {
      // affichage la trace
      CTraceUtils.trace((short) 3, true, "[disp req test ]  ", "cancel pressed");
   }
   
   //--------------------------------------------------------------------------
   // nom : submit
   // role : valide l'edition
   //--------------------------------------------------------------------------
   @Override
   public void submit()
   {
      // affichage la trace
      CTraceUtils.trace((short) 3, true, "[disp req test ]  ", "submit pressed");
      
      // recuperation de l'id du node et de la selection
      int id=((TreeNodeData)parent.getModel().getUserObject()).getId();
      // Only nodes of type 6 are taken from the selection.
      Vector selection=treeView.getSelectedIds((short) 6);
      
      // association des objets selectionnes
      int value=ServiceRegistry.getUserGroupDao().setRequirementTests(selection,"" + id);
      
      //  si toutes les lignes n'ont pas ete inserees
      if (value != selection.size())
      {
         // affichage un message d'erreur
         showSqlError() ;
         // A partial link count shows the SQL error and skips the event, the requirement flag and
         // the toolbar reset. An empty selection links 0 of 0 and passes this check.
         return ;
      }
      
      // si la selection des exigences est integree
      if (AppContext.requirementConfProperties.getRequirementSelection().equals("Integrated"))
      {
         // recuperation de la date courante
         Calendar cal = Calendar.getInstance() ;
         
         // enregistrement de l'evenement
         ServiceRegistry.getUserGroupDao().insertChange("4", "" + id, CCalendarUtils.calendarToString(cal), "" + AppContext.currentUserId, "40", "");
         
         // definition de l'etat de la specification (comportant une exigence ou non)
         RequirementCodes.applyRequirementFlag(parent,panel,id,value>0);
      }
      
      // mise a jour du flag d'affichage de l'arbre
      ActionHandler.applyNodeVisibility((TreeView) this, treeView.getButtonPanel().getUnderlineToggle().isSelected()) ;
      
      // After a successful submit the save and cancel actions are disabled and the modified state
      // is cleared.
      AppContext.mainFrame.reloadTestTree(false);
      AppContext.mainFrame.reloadSutTree();
      AppContext.mainFrame.reloadRequirementTree();
      AppContext.mainFrame.reloadSpecificationTree();
      AppContext.mainFrame.reloadDashboardTree() ;
   }
   
   //--------------------------------------------------------------------------
   // nom : showSqlError
   // role : affiche un message d'erreur lors d'une erreur d'execution requete sql
   //--------------------------------------------------------------------------
   private void showSqlError()
   {
      // preparation du message d'erreur
      String title = AppContext.translator.getTerm("error.title.Sql_error") ;
      String content = AppContext.translator.getTerm("error.content.Sql_error") ;
      String resolution = AppContext.translator.getTerm("error.resolution.Check_sql_access") ;
      
      // affichage du message d'erreur
      CUtils.showErrorMessage(panel, title, content, resolution, 0) ;
   }
}
