/*
 * Shows a tree of type-11 nodes under a parent panel and saves which of them are linked to the
 * parent's node. The constructor builds the tree for mode 1 or 2, pre-selects the nodes whose ids
 * are passed in, and adds a button bar unless the panel is embedded. submit reads the selection
 * back, stores the links through the user-group DAO, records a change entry from previousValues to
 * the new names, and may start a notification mail. previousValues is kept between submits, so
 * each record starts from what the last save left.
 */
package unnamed;

import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class SutDisplayPanel extends NodeSubPanel implements AppConstants, DisplayLevelsConstants, TreeView
{
    protected SutTreePanel treeModel;
    private final short mode;
    /**
     * Backs isEditable and setEditable; no other code in this class reads it.
     */
    private boolean showOnlySelected= false;
    private final boolean embedded;
    /**
     * Names recorded as the prior state in the next change entry; replaced with the checked names
     * after each successful submit.
     */
    private Vector previousValues;


    public SutDisplayPanel(
            BaseNodePanel parent,
            String       name,
            SearchTreeNode rootNode,
            Vector       ids,
            Vector       previousValues,
            Hashtable    nodesByKey,
            Hashtable    subNodesByKey,
            short        mode,
            boolean      embedded
            )
    {
        super(parent);

        this.mode = mode;
        this.embedded= embedded;
        this.previousValues= previousValues;

        CTraceUtils.trace((short) 3, true, "[disp def sut  ]  ", "disp panel list constructed");

        ControlBar buttonBar= new ControlBar(0L + 1L + 2L, this);

        treeModel= new SutTreePanel(this);
        Vector typeFilter= new Vector();
        // The filter given to initTree holds only type 11, the same type used below for the ids
        // and the selection.
        typeFilter.add(Short.valueOf((short) 11));
        // Mode 1 and non-embedded mode 2 build the same pre-selected tree. Embedded mode 2
        // initialises with 8 and pre-selects nothing, and any other mode leaves the tree
        // uninitialised.
        if(mode == 1)
        {
            treeModel.initTree((short) 1, typeFilter, rootNode, nodesByKey, subNodesByKey);

            Vector targets= new Vector();
            for(int i= 0; i < ids.size(); i++)
            {
                // ids holds Integer values that are turned into node-table keys for type 11; ids
                // with no node in the table are skipped.
                String uniqueId= TreeNodeData.uniqueIdOf((short) 11, ((Integer)ids.get(i)).intValue());
                SearchTreeNode target= (SearchTreeNode)treeModel.getNodeTable().get(uniqueId);
                if(target != null) targets.add(target);
            }

            treeModel.setNodesSelectState(targets, (short) 2);
            treeModel.getButtonPanel().getUnderlineToggle().setSelected(true);
            ActionHandler.applyNodeVisibility(this, true);

            // Auto-expansion is capped by a setting: with a limit of 20, five selected nodes
            // expand the root but twenty do not.
            if(targets.size() < AppContext.settings.getMaxNumberSelectedNodesAutoExpanded())
            {
                treeModel.expandRoot();
            }
        }
        else if(mode == 2)
        {
            if(embedded)
            {
                treeModel.initTree((short) 8, typeFilter, rootNode, nodesByKey, subNodesByKey);
            }
            else
            {
                treeModel.initTree((short) 1, typeFilter, rootNode, nodesByKey, subNodesByKey);

                Vector targets= new Vector();
                for(int i= 0; i < ids.size(); i++)
                {
                    String uniqueId= TreeNodeData.uniqueIdOf((short) 11, ((Integer)ids.get(i)).intValue());
                    SearchTreeNode target= (SearchTreeNode)treeModel.getNodeTable().get(uniqueId);
                    if(target != null) targets.add(target);
                }

                treeModel.setNodesSelectState(targets, (short) 2);
                treeModel.getButtonPanel().getUnderlineToggle().setSelected(true);
                ActionHandler.applyNodeVisibility(this, true);

                if(targets.size() < AppContext.settings.getMaxNumberSelectedNodesAutoExpanded())
                {
                    treeModel.expandRoot();
                }
            }
        }

        panel= new JPanel(new BorderLayout());
        panel.setBorder(AppContext.panelBorder);

        panel.add(treeModel.getPanel(), BorderLayout.CENTER);
        // Embedded panels get no button bar, which matches submit doing nothing when embedded.
        if(!embedded) panel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
    }



    /**
     * The editable state is stored in the show-only-selected flag.
     */
    @Override
    public boolean isEditable()
    {
        return showOnlySelected;
    }


    @Override
    public BaseTreePanel getTree()
    {
        return treeModel;
    }


    @Override
    public void setEditable(boolean setEditable)
    {
        CTraceUtils.trace((short) 3, true, "[disp def sut  ]  ", "setting showing only selected nodes to " + setEditable + "...");

        showOnlySelected= setEditable;
    }


    @Override
    public void dispose()
    {
        CTraceUtils.trace((short) 3, true, "[disp def sut  ]  ", "cancel pressed");
    }


    @Override
    public void submit()
    {
        CTraceUtils.trace((short) 3, true, "[disp def sut  ]  ", "submit pressed");

        if(embedded) return;

        // The parent's model object supplies the id that keys every DAO call below.
        TreeNodeData node= (TreeNodeData)parent.getModel().getUserObject();
        String userId= "" + node.getId();
        String userName= "" + node.getName();

        int dbResult= -1;
        Vector changedValues= null;
        if(mode == 1)
        {
            Vector sutIds= treeModel.getSelectedIds((short) 11);

            changedValues= treeModel.getCheckedNames((short) 11);

            if(sutIds.size() <= 0)
            {
                CUtils.showErrorMessage(
                    panel,
                    AppContext.translator.getTerm("error.title.Missing_selection"),
                    AppContext.translator.getTerm("error.content._Missing_selection", "element.sut"),
                    AppContext.translator.getTerm("error.resolution._Select_item", "element.a_sut", "element.suts"),
                    JOptionPane.ERROR_MESSAGE);
                return;
            }

            // The DAO result is compared with the number of selected ids; for example, linking 3
            // ids with a return of 2 shows the already-exists error.
            dbResult= ServiceRegistry.getUserGroupDao().linkDefectToSuts((short) 1, userId, sutIds);
            if(dbResult != sutIds.size())
                CUtils.showErrorMessage(
                    panel,
                    AppContext.translator.getTerm("error.title.Invalid_external_id"),
                    AppContext.translator.getTerm("error.content.Item_already_exists"),
                    AppContext.translator.getTerm("error.resolution.Set_external_id_not_already_in_use"),
                    JOptionPane.ERROR_MESSAGE);
        }
        else
        {
            // Any mode other than 1 is sent to the DAO as mode 2.
            Vector sutIds= treeModel.getSelectedIds((short) 11);

            changedValues= treeModel.getCheckedNames((short) 11);

            if(sutIds.size() <= 0)
            {
                CUtils.showErrorMessage(
                    panel,
                    AppContext.translator.getTerm("error.title.Missing_selection"),
                    AppContext.translator.getTerm("error.content._Missing_selection", "element.sut"),
                    AppContext.translator.getTerm("error.resolution._Select_item", "element.a_sut", "element.suts"),
                    JOptionPane.ERROR_MESSAGE);
                return;
            }

            dbResult= ServiceRegistry.getUserGroupDao().linkDefectToSuts((short) 2, userId, sutIds);
            if(dbResult != sutIds.size())
                CUtils.showErrorMessage(
                    panel,
                    AppContext.translator.getTerm("error.title.Invalid_external_id"),
                    AppContext.translator.getTerm("error.content.Item_already_exists"),
                    AppContext.translator.getTerm("error.resolution.Set_external_id_not_already_in_use"),
                    JOptionPane.ERROR_MESSAGE);
        }


        // dbResult is still -1 only if the DAO returned it, because both branches either assign it
        // or return.
        if(dbResult != -1)
        {
            Vector messageColl= new Vector();
            Calendar now= Calendar.getInstance();
            // Mode 1 stores its change under code 74 with a Found in message, and any other mode
            // under 75 with Fixed in; each text reads previous list --> new list.
            if(mode == 1)
            {
                ServiceRegistry.getUserGroupDao().insertChange(
                    "10", ""+userId, CCalendarUtils.calendarToString(now), ""+AppContext.currentUserId,
                    "74", ""+previousValues+" --> "+changedValues);
                messageColl.add("Found in: " + previousValues + " --> " + changedValues);
            }
            else
            {
                ServiceRegistry.getUserGroupDao().insertChange(
                    "10", ""+userId, CCalendarUtils.calendarToString(now), ""+AppContext.currentUserId,
                    "75", ""+previousValues+" --> "+changedValues);
                messageColl.add("Fixed in: " + previousValues + " --> " + changedValues);
            }
            // Updating previousValues here makes the next submit record start from this saved
            // state.
            previousValues= changedValues;

            // A mail is sent on every save only while the status-change-only notification setting
            // is off.
            if(!AppContext.settings.isEmailNotificationOnlyOnStatusChangeEnabled())
            {
                String mailTo= ServiceRegistry.getUserDao().getNotificationRecipients(userId);
                DefectModificationEmailThread mail= new DefectModificationEmailThread(CCalendarUtils.calendarToString(now), messageColl, mailTo);
                mail.start();
            }

            // Turns the underline toggle back on and re-applies node visibility, as the
            // constructor does after pre-selection.
            this.treeModel.getButtonPanel().getUnderlineToggle().setSelected(true);
            ActionHandler.applyNodeVisibility(this, true);
        }else
            CUtils.showErrorMessage(
                panel,
                AppContext.translator.getTerm("error.title.Sql_error"),
                AppContext.translator.getTerm("error.content.Sql_error"),
                AppContext.translator.getTerm("error.resolution.Check_sql_access"),
                JOptionPane.ERROR_MESSAGE);
    }
}
