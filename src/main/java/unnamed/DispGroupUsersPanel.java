/*
 * Shows the user tree for a group with the group's current members pre-checked, and writes the
 * checked set back on submit. The constructor builds the tree from the given root and tables and
 * matches each user id in the XML to a tree node. It then checks the matches and turns the select
 * filter on. Submit reads the checked user ids and keeps user 10 in group 10. It then replaces the
 * group's members, records a change entry and reloads the main user tree.
 */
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

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DispGroupUsersPanel extends NodeSubPanel implements AppConstants, TreeView {
   protected NodeTreePanel tree;
   private boolean showOnlySelected = false;

   public DispGroupUsersPanel(BaseNodePanel parent, String title, SearchTreeNode root, Node users, Hashtable table, Hashtable tree2) {
      super(parent);
      CTraceUtils.trace((short) 3, true, "[disp grp usrs ]  ", "disp panel list constructed");
      ControlBar buttons = new ControlBar(0L + 1L + 2L, this);

      tree = new NodeTreePanel(this);
      tree.buildTree((short) 3, root, table, tree2);
      Vector list = new Vector();
      int id;
      NodeList usrlist = CXmlDocumentFactory.getNodeObjListFromXPath(users, "user");
      for (int i = 0; i < usrlist.getLength(); i++) {
         // A user element without a numeric id attribute throws and aborts construction, while
         // users with no node in the tree are skipped.
         id = Integer.parseInt(usrlist.item(i).getAttributes().getNamedItem("id").getNodeValue());
         String nid= TreeNodeData.uniqueIdOf((short) 12, id);
         SearchTreeNode node = (SearchTreeNode) tree.getNodeTable().get(nid);
         if(node!= null){
           list.add(node);
         }
      }
      tree.setNodesSelectState(list, (short) 2);

      // The root is auto-expanded only when fewer users are checked than the configured maximum.
      if(list.size() < AppContext.settings.getMaxNumberSelectedNodesAutoExpanded()) {
        tree.expandRoot();
      }
      // The filter toggle is switched on, and the same true is passed to applyNodeVisibility;
      // submit later reapplies visibility from whatever state the toggle then has.
      tree.getButtonPanel().selectFilterToggle.setSelected(true);
      ActionHandler.applyNodeVisibility(this, true);

      panel = new JPanel(new BorderLayout());
      panel.setBorder(AppContext.panelBorder);
      panel.add(tree.getPanel(), BorderLayout.CENTER);
      panel.add(buttons.getButtonPanel(), BorderLayout.SOUTH);
   }
   /** method defined for TreeView  **/
   @Override
   public boolean isEditable(){ return showOnlySelected; }
   /** method defined for TreeView  **/
   @Override
   public BaseTreePanel getTree() { return tree;}
   /** method defined for TreeView  **/
   @Override
   public void setEditable(boolean enabled){
      CTraceUtils.trace((short) 3, true, "[disp grp usrs ]  ", "setting showing only selected nodes to " + enabled + "...");
      showOnlySelected = enabled;
   }

   @Override
   public void dispose() {
      // Cancel only traces; no membership is written.
      CTraceUtils.trace((short) 3, true, "[disp grp usrs ]  ", "cancel pressed");
   }

   @Override
   public void submit(){
      CTraceUtils.trace((short) 3, true, "[disp grp usrs ]  ", "submit pressed");
      // The group id is read from the parent's model each time submit runs, not cached at
      // construction.
      int id = ((TreeNodeData) parent.getModel().getUserObject()).getId();

      Vector uids = tree.getSelectedIds((short) 12);
        // group 10 always keeps user 10
        if(id==10 && !uids.contains(10)){
             uids.add(10);
        }

      // The count must equal the number of ids sent; for example, 4 checked users must yield 4.
      // Any other count shows the SQL error and skips the change record and the tree reload.
      int count = ServiceRegistry.getUserGroupDao().setUserGroupUsers(uids, ""+id);
      // check that the number of modified rows matches
      if (count != uids.size()) {
          showSqlError();
          return ;
      }
      Calendar cal = Calendar.getInstance();
      // The change entry stores the group id, the current time formatted as a string and the
      // acting user's id alongside fixed codes.
      ServiceRegistry.getUserGroupDao().insertChange("33",""+id,CCalendarUtils.calendarToString(cal),""+AppContext.currentUserId,"26","");
      // Visibility is reapplied from the toggle's current state, which the user may have changed
      // since construction.
      ActionHandler.applyNodeVisibility(this, tree.getButtonPanel().selectFilterToggle.isSelected());
      AppContext.mainFrame.reloadUserTree();
   }

    private void showSqlError() {

      CUtils.showErrorMessage(panel,
                              AppContext.translator.getTerm("error.title.Sql_error"),
                              AppContext.translator.getTerm("error.content.Sql_error"),
                              AppContext.translator.getTerm("error.resolution.Check_sql_access"),
                              0);

   }
}
