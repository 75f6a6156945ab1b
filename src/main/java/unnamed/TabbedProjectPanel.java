/*
 * Builds the view for a project tree node: a header label, a toolbar and a tab pane whose tabs
 * depend on the user's rights. Each tab's content is loaded as XML through the user data-access
 * object and wrapped in its own panel. The selected tab index is stored in AppContext on every
 * change and restored when a panel is built. reloadAttachments rebuilds the attachments panel and
 * hands the tab update to the Swing event thread.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;

import java.awt.BorderLayout;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.w3c.dom.Node;

public class TabbedProjectPanel
   extends BaseNodePanel
   implements ChangeListener
   , OptionSource
{
   final private SpecNodeData item;
   final private int itemId;
   final private String itemName;
   
   final JTabbedPane tabs;
   private ProjectDetailPanel detailsPanel;
   private ProjectManagerPanel managersPanel;
   /**
    * Replaced by reloadAttachments; stays null when the user lacks right 1115 and no reload has
    * run.
    */
   AttachmentPanel attachmentsPanel;

   public TabbedProjectPanel(SearchTreeNode a_node)
   {
      super(a_node);

      // ----------------- init panel ------------------
      corePanel = new JPanel();
      corePanel.setLayout(new BorderLayout());
      corePanel.setBorder(AppContext.panelBorder);
      
      // ----------------- get tree user object ------------------
      item = (SpecNodeData)a_node.getUserObject();
      itemId = item.getId();
      itemName = item.getName();

      // ----------------- create tools ------------------
      treeTable = new HeaderLabel(item);
      ToolbarPanel toolbar = buildToolbar();

      // ----------------- create tabs panel ------------------
      tabs = buildTabs(a_node);

      // ----------------- assembly time ------------------
      JPanel workPanel = new JPanel(new BorderLayout());

      workPanel.add(toolbar.getToolBar(), BorderLayout.NORTH);
      workPanel.add(tabs, BorderLayout.CENTER);

      corePanel.add(treeTable.getLabel(), BorderLayout.NORTH);
      corePanel.add(workPanel, BorderLayout.CENTER);

      //memorize last used tab thru index
      tabs.addChangeListener(this);
      // The change listener is added first, so this restore also fires stateChanged with the same
      // index. An index beyond this panel's tab count throws, for example 3 when only the details
      // tab exists, and the exception is swallowed, leaving the default selection.
      try
      {
         tabs.setSelectedIndex(AppContext.selectedTabIndex);
      }
      catch(Exception e)
      {
      }
   }
   
   private ToolbarPanel buildToolbar()
   {
      // Rights add flag values into fixed slots of a 17-entry array that ToolbarPanel reads.
      // Example: with only right 1102, slot 9 holds 2048 and slot 6 holds 4 + 262144 = 262148;
      // other slots stay 0.
      long[] params = new long[17];

      if(AppContext.hasRight(1102))
      {
         params[9] += 2048L;
         params[6] += 4L;
         params[6] += 262144L;
      }
      if(AppContext.hasRight(1171))
      {
         params[8] += 131072L;
      }
      if(AppContext.hasRight(905))
      {
         params[16] += 32L;
      }
      return
         new ToolbarPanel(
            this
         , params
         , (short)6
         );
   }

   private JTabbedPane buildTabs(SearchTreeNode a_node)
   {
      // The details tab is always first; the managers, attachments and changes tabs follow only
      // with rights 1109, 1115 and 103, so a tab's index varies between users.
      JTabbedPane result = new JTabbedPane();
      result.setBorder(AppContext.tabsBorder);

      // ----------------- details ------------------
      result.addTab(
         AppContext.translator.getTerm("label.Details")
      , null
      , createDetailsPanel().getPanel()
      , AppContext.translator.getTerm("tooltip.item._get","label.some_details")
      );
      
      // ----------------- managers ------------------
      if(AppContext.hasRight(1109))
      {
         result.addTab(
            AppContext.translator.getTerm("label.Managers")
         , null
         , createManagersPanel().getView()
         , AppContext.translator.getTerm("tooltip.item._get","label.the_project_managers")
         );
      }

      // ----------------- attachments ------------------
      if(AppContext.hasRight(1115))
      {
         attachmentsPanel = createAttachmentsPanel();
         result.addTab(
            AppContext.translator.getTerm("label.Attachments")
         , null
         , attachmentsPanel.getPanel()
         , AppContext.translator.getTerm("tooltip.item._get","label.the_attachments")
         );
      }

      // ----------------- changes ------------------
      if(AppContext.hasRight(103))
      {
         ChangesPanel changesPanel =
            createChangesPanel();
         result.addTab(
            AppContext.translator.getTerm("label.Changes")
         , null
         , changesPanel.getPanel()
         , AppContext.translator.getTerm("tooltip.item._get","label.the_changes")
         );
      }

      return result;
   }

   private ProjectDetailPanel createDetailsPanel()
   {
      String contentXml = ServiceRegistry.getUserDao().getProjectDetails(""+item.getId());
      // without the feature, the details are made read only
      if(!AppContext.hasRight(1104))
      {
         contentXml = XmlObjectCodec.markReadOnly(contentXml);
      }
      Node contentNode =
         CXmlDocumentFactory.createXMLDoc(contentXml).getFirstChild();
      detailsPanel = new ProjectDetailPanel(
         /*a_owner*/this
      , null
      , contentNode);
      return detailsPanel;
   }
   private ProjectManagerPanel createManagersPanel()
   {
      String projectXml = ServiceRegistry.getUserDao().getProjectManagers(""+item.getId());
      Node projectNode = 
         CXmlDocumentFactory.createXMLDoc(projectXml).getFirstChild();
      // The managers form works on the tree that cloneTree returns over the user root, and
      // registerAll fills both lookup tables between form and tree before the panel receives them.
      SearchTreeNode rootNode = BaseTreePanel.cloneTree(
         (short)1
      , AppContext.getUserRoot());
      Hashtable mapFormToTree = new Hashtable();
      Hashtable mapTreeToForm = new Hashtable();
      BaseTreePanel.registerAll(rootNode, mapFormToTree, mapTreeToForm);
      managersPanel = new ProjectManagerPanel(
         /*a_owner*/this
      , null
      , rootNode
      , mapFormToTree
      , mapTreeToForm
      , projectNode);
      return managersPanel;
   }
   private AttachmentPanel createAttachmentsPanel()
   {
      // ----------------- load attachments ------------------
      String attachmentsXml =
         ServiceRegistry.getUserDao().getAttachmentsXml(
            "table_project"
         , "project"
         , ""+item.getId());
      Node attachmentsNode = 
         CXmlDocumentFactory.createXMLDoc( attachmentsXml ).getFirstChild();

      String viewXml = ServiceRegistry.getUserDao().getAttachmentView(""+item.getId());
      Node viewNode =
         CXmlDocumentFactory.createXMLDoc(viewXml).getFirstChild();

      // Both the project's attachment list and its attachment view are fetched by project id
      // before the panel is built.
      return new AttachmentPanel(
         this
      , attachmentsNode
      , viewNode
      , (short)6
      , (short)26
      );
   }
   private ChangesPanel createChangesPanel()
   {
      String historyXml =
         ServiceRegistry.getUserDao().getChangesXml("26", ""+item.getId());
      Node historyNode = CXmlDocumentFactory.createXMLDoc(
         historyXml).getFirstChild();
      return new ChangesPanel(
         /*a_owner  */this
      , historyNode
      , (short)26);
   }

   public void reloadAttachments()
   {
      // The new panel is stored before the refresher is queued with invokeLater, so the refresher,
      // running later on the event thread, sees it.
      AttachmentPanel newPanel = createAttachmentsPanel();
      attachmentsPanel = newPanel;
      SwingUtilities.invokeLater(new ProjectAttachmentsTabRefresher(this));
   }

   @Override
   public Vector getOptions(String a_limitTo)
   {
      // Offers no options: a new empty vector on each call, whatever the argument.
      return new Vector();
   }
   
   public int getItemId()
   {
      return itemId;
   }
   
   public String getItemName()
   {
      return itemName;
   }

   @Override
   public void stateChanged(ChangeEvent e)
   {
      // Stores the index in a shared AppContext field, so the next project panel, or any other
      // reader of that field, starts on it.
      int selectedIndex = ((JTabbedPane)e.getSource()).getSelectedIndex();
      AppContext.selectedTabIndex = selectedIndex;
   }
}
