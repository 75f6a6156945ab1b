/*
 * Asks the user to confirm deleting the project held in the model's tree node, with a translated
 * warning above a button bar. onSubmit deletes that project by id through the user-table DAO,
 * reloads the project tree when the delete succeeds, and records a change row. onDeactivate and
 * onSubmit both clear the button panel through onOpen and then call
 * ActionHandler.disposeDeleteProject.
 */
package unnamed;

import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ProjectDeletePanel extends BaseNodePanel implements AppConstants
{
    private final ControlBar buttonBar;
    private final SpecNodeData taskNode;

    public ProjectDeletePanel(TabbedProjectPanel project)
    {
        super(project.getModel());
        // The tree node's user object must be a SpecNodeData, or this cast throws
        // ClassCastException.
        taskNode = (SpecNodeData)treeNode.getUserObject();
        // The button mask sums to 3.
        buttonBar = new ControlBar(0L + 1L + 2L, this);
        String content = "<html>" +
            "<body>" +
                AppContext.translator.getTerm("warning.question._Delete_confirmation", "element.the_project") +
            "</body>" +
            "</html>";
        JLabel southIcon = new JLabel(content);
        corePanel = new JPanel(new BorderLayout());
        corePanel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        corePanel.add(southIcon, BorderLayout.NORTH);
        corePanel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
    }

    public void onOpen()
    {
        CTraceUtils.trace((short)3,true,"[panel del spec]  ","disposing all internal components of CPanel_DeleteProject...");
        buttonBar.getButtonPanel().removeAll();
    }

    public void onDeactivate()
    {
        CTraceUtils.trace((short)3,true,"[panel del spec]  ","cancel pressed");
        onOpen();
        ActionHandler.disposeDeleteProject();
    }


    public void onSubmit()
    {
        CTraceUtils.trace((short)3,true,"[panel del spec]  ","submit pressed");  
        // The id is sent as a string, and only a result of -1 counts as failure, so any other
        // value refreshes the tree.
        if ( ServiceRegistry.getUserTableDao().deleteProject("" + taskNode.getId()) != -1 ) {
            AppContext.mainFrame.reloadProjectTree();
            AppContext.mainFrame.reloadProjectTree();
            ((ProjectTreePanel)AppContext.mainFrame.getProjectTree().getTree()).refreshModel();
        }
        Calendar now = Calendar.getInstance();
        // The change row is written whether or not the delete succeeded, stamped with the current
        // time and the current user's id.
        ServiceRegistry.getUserGroupDao().insertChange("26", "" + taskNode.getId(), CCalendarUtils.calendarToString(now),  "" + AppContext.currentUserId, "110", "");
        onOpen();
        ActionHandler.disposeDeleteProject();
    }

    public ControlBar getButtons()
    {
        return buttonBar;
    }
}
