/*
 * Builds the detail view of one SQL report tree node: a header label, a toolbar whose actions
 * depend on the user's rights, and a tab pane. The tabs are Details, Revisions and, with right
 * 103, Changes. Each tab loads its content from the user DAO by the report's id when the panel is
 * constructed. The selected tab index is shared through AppContext.sqlReportTabIndex, so each new
 * panel reopens the tab last chosen in any earlier one.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.w3c.dom.Node;

public class ItemDetailsPanel
      extends BaseNodePanel
      implements ChangeListener {

   /**
    * The node's user object must be a SqlReportNode; any other type makes this cast throw.
    */
   private final SqlReportNode item;
   private SqlReportDetailPanel propertiesPanel;
   private final JTabbedPane tabs;
   private RevisionListPanel revisionsPanel;
   private final int itemId;
   private final String itemName;

   public ItemDetailsPanel(SearchTreeNode startNode) {
      super(startNode);
      corePanel = new JPanel();
      corePanel.setLayout(new BorderLayout());
      corePanel.setBorder(AppContext.contentBorder);

      // data
      item = (SqlReportNode)startNode.getUserObject();
      // treeTable is inherited; its label is put above the toolbar and tabs further down.
      treeTable = new HeaderLabel(item);
      itemId = item.getId();
      itemName = item.getName();

      /** ***********************************
       * the toolbar
       ************************************ */
      ToolbarPanel header = createHeader(startNode);
      // The toolbar may have no start button, depending on the masks it received, hence the null
      // check.
      if (header.startButton != null) {
         header.startButton.setEnabled(true);
      }

      /** ***********************************
       * the tabgroup
       ************************************ */
      tabs = createTabs(startNode);

      /** ***********************************
       * the final contents
       ************************************ */
      JPanel content = new JPanel(new BorderLayout());
      content.add(header.getToolBar(), BorderLayout.NORTH);
      content.add(tabs, BorderLayout.CENTER);

      corePanel.add(treeTable.getLabel(), BorderLayout.NORTH);
      corePanel.add(content, BorderLayout.CENTER);
      // The listener is added before the saved index is restored, so the restore also writes the
      // index back through stateChanged.
      tabs.addChangeListener(this);
      try {
         // If the saved index is out of range, the exception is swallowed and the first tab stays
         // selected. For example, index 2 saved by a user with right 103 fails here for a user
         // whose pane has only two tabs.
         tabs.setSelectedIndex(AppContext.sqlReportTabIndex);
      }
      catch (Exception e) {
         // do nothing
      }
   }

   /**
    * *************************************
    * CREATE TOOLBAR
    * ************************************
    */
   private ToolbarPanel createHeader(SearchTreeNode startNode) {
      // one action bit mask per toolbar context
      long[] actionGroups = new long[17];
      // Each granted right adds one bit to the mask of one toolbar context; contexts with no
      // granted right keep the mask 0.
      if (AppContext.hasRight(1305)) {
         actionGroups[8]+= 134217728L;
      }
      if (AppContext.hasRight(1302)) {
         actionGroups[9]+= 16384L;
      }
      if (AppContext.hasRight(1306)) {
         actionGroups[12]+= 1L;
      }
      return new ToolbarPanel(this, actionGroups);
   }

   /**
    * *************************************
    * CREATE TABS
    * ************************************
    */
   private JTabbedPane createTabs(SearchTreeNode node) {
      JTabbedPane tabgroup = new JTabbedPane();
      tabgroup.setBorder(AppContext.tabBorder);
      // The Details tab must be created here because it sets propertiesPanel, which getTitle reads
      // later.
      JPanel detailsPanel = createDetailsPanel((SqlReportNode)node.getUserObject());
      tabgroup.addTab(AppContext.translator.getTerm("label.Details"),
                      null,
                      detailsPanel,
                      AppContext.translator.getTerm("tooltip.item._get", "label.some_details"));

      tabgroup.addTab(AppContext.translator.getTerm("label.Revisions"),
                      null,
                      createRevisionsPanel().getPanel(),
                      AppContext.translator.getTerm("tooltip.item._get", "label.the_revisions"));

      // Without right 103 the pane holds only two tabs.
      if (AppContext.hasRight(103)) {
         tabgroup.addTab(AppContext.translator.getTerm("label.Changes"),
                         null,
                         createChangesPanel().getPanel(),
                         AppContext.translator.getTerm("tooltip.item._get", "label.the_changes"));
      }
      return tabgroup;
   }

   private JPanel createDetailsPanel(TreeNodeData data) {
      Node reportNode = ServiceRegistry.getUserDao().getReportDetails(""+data.getId());
      propertiesPanel = new SqlReportDetailPanel(this, null, reportNode);
      return propertiesPanel.getPanel();
   }

   private RevisionListPanel createRevisionsPanel() {
      // The DAO returns XML text, which is parsed here; the panel receives the first child of the
      // parsed document.
      Node reportNode = CXmlDocumentFactory.createXMLDoc(
            ServiceRegistry.getUserDao().getReportRevisions(""+ item.getId())).getFirstChild();
      revisionsPanel = new RevisionListPanel(this, reportNode);
      return revisionsPanel;
   }

   private ChangesPanel createChangesPanel() {
      Node changesNode = CXmlDocumentFactory.createXMLDoc(
            ServiceRegistry.getUserDao().getChangesXml("34", ""+item.getId())).getFirstChild();
      // The same code 34 goes to the DAO as a string and to the panel as a short, so the two
      // values must stay equal.
      return new ChangesPanel(this, changesNode, (short) 34);
   }

   @Override
   public void stateChanged(ChangeEvent e) {
      AppContext.sqlReportTabIndex = ((JTabbedPane)e.getSource()).getSelectedIndex();
   }
   public String getTitle () {
      // The title is the report's query, read from the details panel.
      return propertiesPanel.getQuery();
   }
}
