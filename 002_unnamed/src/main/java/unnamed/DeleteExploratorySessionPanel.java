/*
 * Confirmation dialog for deleting the exploratory sessions selected in the campaign tree. The
 * constructor gathers the ids of selected nodes whose element type is 35 and lists them in the
 * message. submit deletes them through the user group service and reloads and refreshes the main
 * frame and tree when that call does not return -1. It then records an event for the ids and
 * closes the dialog; cancel only closes it.
 */
package unnamed;

import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DeleteExploratorySessionPanel extends BasePanel2 implements AppConstants {

    private final ControlBar buttonPanel;
    /**
     * Field initializers run after the superclass constructor returns, so node must already be set
     * by BasePanel2 when this cast runs.
     */
    private final CampaignElement userData = (CampaignElement) node.getUserObject();
    private final Vector selectedIds;

    public DeleteExploratorySessionPanel(PanelContext2 context) {
        super(context.getOwner());
        this.buttonPanel = new ControlBar(0L + 1L + 2L, this);

        // retrieve selected Ids
        Vector objects = ((CampaignTreePanel) AppContext.mainFrame.getCampaignView().getTreePanel()).getSelectedNodes();
        this.selectedIds = new Vector();
        // Every selected node must be a FilterableTreeNode holding a CampaignElement, or the casts
        // fail.
        for (int i=0; i<objects.size(); i++) {
            CampaignElement ceToProc = (CampaignElement) ((FilterableTreeNode) objects.get(i)).getUserObject();
            // Only type-35 elements are kept, each id stored as a string built from the numeric
            // id. With none selected, the message lists nothing and the delete still receives an
            // empty vector.
            if (ceToProc.getType() == 35)
                selectedIds.add("" + ceToProc.getId());
        }

        // labels
        JLabel msg = new JLabel("<html><body>"
                + AppContext.language.getTerm("warning.question._Delete_confirmation", "element." + "the_exploratory_sessions") + "<br><br/>"
                + AppContext.language.getTerm("label._about_to_be_deleted", "element." + "Exploratory_sessions")
                + ":<br/>"
                + TestNode.joinUniqueIds(selectedIds, (short) 35)
                + "</body></html>");
        // main panel
        this.panel = new JPanel(new BorderLayout());
        this.panel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        this.panel.add(msg, BorderLayout.NORTH);
        this.panel.add(this.buttonPanel.getButtonPanel(), BorderLayout.SOUTH);
    }

    @Override
    public void disposeComponents() {
        CTraceUtils.trace((short) 3, true,
        		"[panel del expl]  ", "disposing all internal components of CPanel_DeleteExploratorySession...");
        this.buttonPanel.getButtonPanel().removeAll();
    }

    // EVENT -------------------------------------------------------------------------------------------------------------
    
    @Override
    public void cancel() {
        CTraceUtils.trace((short) 3, true,
        		"[panel del expl]  ", "cancel pressed");
        disposeComponents();    
        DialogActions.disposeDeleteExploratorySession();
    }

    @Override
    public void submit() {   	
        CTraceUtils.trace((short) 3, true,
        		"[panel del expl]  ", "submit pressed");
        
        // delete in database
        if (ServiceLocator.getUserGroupService().deleteExploratorySessions(this.selectedIds) != -1) {
            // update tree
        	AppContext.mainFrame.reloadData();
        	// These steps are reached only when deleteExploratorySessions did not return -1; on -1
        	// the frame and tree are left as they were.
        	AppContext.mainFrame.refreshDisplay();
        		((CampaignTreePanel) AppContext.mainFrame.getCampaignView().getTreePanel()).refresh(true);
        }
             
        // record the deletion event
        Calendar calendar = Calendar.getInstance();
        // Runs whether or not the deletion succeeded, with the current time formatted by
        // CCalendarUtils and the current user id converted to a string.
        ServiceLocator.getUserService().addEvent(
        		"35",
                this.selectedIds,
                CCalendarUtils.calendarToString(calendar),
                "" + AppContext.userId,
                "110",
                "");
                
        disposeComponents();
        DialogActions.disposeDeleteExploratorySession();
    }

    public ControlBar getButtonPanel() {
        return this.buttonPanel;
    }
}
