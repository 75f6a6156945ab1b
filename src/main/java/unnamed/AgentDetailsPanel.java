/*
 * Shows one agent's details as a form in a tabbed panel, under a header label and a toolbar whose
 * flags depend on the user's rights. The constructor reads the agent data from the tree node,
 * builds the toolbar, then the tabs. Building the tabs loads the agent's XML and creates the form
 * that onSubmit later reads. A change listener writes the chosen tab into
 * AppContext.lastSelectedTab, which each new panel of this kind restores.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.w3c.dom.Node;

/**
 * class to display the parameters of an agent
 *
 */
public class AgentDetailsPanel extends BaseNodePanel
      implements ChangeListener
{
   private final AgentNodeData userObject;
   private final JTabbedPane tabs;

   /**
    * Set while the tabs are built and read by onSubmit, whose items 1 to 3 are the values stored.
    */
   private Form details;

   public AgentDetailsPanel(SearchTreeNode node)
   {
      super(node);

      corePanel = new JPanel();
      corePanel.setLayout(new BorderLayout());
      corePanel.setBorder(AppContext.panelBorder);

      //retrieve data
      userObject = (AgentNodeData)node.getUserObject();
      treeTable = new HeaderLabel(userObject);

      //retrieve possible flags
      ToolbarPanel toolBarPanel = buildFlags();

      //build tab system
      tabs = createTabs(node);

      JPanel detailPanel = new JPanel(new BorderLayout());
      detailPanel.add(toolBarPanel.getToolBar(),BorderLayout.NORTH);
      detailPanel.add(tabs, BorderLayout.CENTER);

      corePanel.add(treeTable.getLabel(),BorderLayout.NORTH);
      corePanel.add(detailPanel, BorderLayout.CENTER);

      tabs.addChangeListener(this);

      //display for this panel the last selected tab
      try
      {
         // lastSelectedTab is shared with other panels and may exceed this panel's single tab. A
         // value of 2, for example, makes setSelectedIndex throw; the exception is ignored and tab
         // 0 stays selected.
         tabs.setSelectedIndex(AppContext.lastSelectedTab);
      }
      catch (Exception e){}
   }

   private ToolbarPanel buildFlags()
   {
      // one flag word per toolbar context
      long[] flags1 = new long [17];

      // Each right adds one value to one of the 17 flag words, all zero at start. Right 1002 puts
      // 16 in word 9, and right 1021 puts 64 in word 8.
      if (AppContext.hasRight(1002))
         flags1[9]+=16L;
      if (AppContext.hasRight(1021))
         flags1[8]+=64L;
      ToolbarPanel toolBarPanel = new ToolbarPanel(this,flags1);

      return toolBarPanel;
   }

   private JTabbedPane createTabs(SearchTreeNode node)
   {
      JTabbedPane tabs = new JTabbedPane();
      tabs.setBorder(AppContext.tabsBorder);

      tabs.addTab(AppContext.translator.getTerm("label.Details"),
                  null,
                  createDetailsView().getMainPanel(),
                  AppContext.translator.getTerm("tooltip.item._get","label.some_details"));


      return tabs;
   }

   private Form createDetailsView()
   {
      String xmlString = ServiceRegistry.getUserDao().getAgentXml(""+userObject.getId());
      // Without right 504 the XML goes through the codec before parsing, and no Submit bar is
      // added below the form.
      if (!AppContext.hasRight(504))
         xmlString = XmlObjectCodec.markReadOnly(xmlString);
      Node node = CXmlDocumentFactory.createXMLDoc(xmlString).getFirstChild();

      //retrieve corresponding dataNode
      details = new Form(this,null,node);
      // with the right to edit, Submit stores the details (onSubmit)
      if (AppContext.hasRight(504))
         details.getMainPanel().add(new ControlBar(2L, this).getButtonPanel(), BorderLayout.SOUTH);

      return details;
   }

   /** Submit: stores name, OS and description, then reloads the agent tree. */
   @Override
   public void onSubmit()
   {
      // A negative result from the update counts as failure and shows the SQL error. Otherwise the
      // agent tree is reloaded so it shows the new values.
      if (ServiceRegistry.getRoleDao().updateAgentDetails("" + userObject.getId(), details.getItemValue(1), details.getItemValue(2), details.getItemValue(3)) < 0)
         ActionHandler.showSqlError();
      else
         AppContext.mainFrame.reloadAgentTree();
   }

   @Override
   public void stateChanged(ChangeEvent e)
   {
      AppContext.lastSelectedTab=((JTabbedPane)e.getSource()).getSelectedIndex();
   }
}
