/*
 * Lets the user pick defects from a defect tree and link them to the test execution identified by
 * the run, lot and station ids. On submit it may first link the defects to defectId, then finds
 * the session test id, creating a test result if none exists, and finally attaches the defects to
 * that execution. Each failing step writes a trace and returns, leaving the panel open. Success
 * and cancel both empty the button panel and call ActionHandler.disposeLinkDefect.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class ManualRunDefectLinkPanel extends BaseNodePanel implements AppConstants, DisplayLevelsConstants
{
    /**
     * the defect tree component
     */
    private final SessionTestPanel defectList;

    /**
     * the buttons of the panel
     */
    private final ControlBar buttonBar;

    /**
     * Identify the run context; onSubmit passes them to the DAO calls, some as ints and some as
     * strings.
     */
    private final int lotId;
    private final int defectId;
    private final int runId;
    private final int stationId;

    public ManualRunDefectLinkPanel(int lotId, int defectId, int runId,int stationId)
    {
        super(null);

        this.lotId = lotId;
        this.defectId = defectId;
        this.runId = runId;
        this.stationId = stationId;
        // submit and cancel buttons
        buttonBar = new ControlBar(0L + 1L + 2L, this);

        // The tree and its node and search data all come from the session manager, and
        // buildDefectTree is called with false.
        defectList = new SessionTestPanel(this, ServiceRegistry.getSessionManager().buildDefectTree(false), ServiceRegistry.getSessionManager().getType9Nodes(), ServiceRegistry.getSessionManager().getType9Search());

        corePanel = new JPanel(new BorderLayout());
        corePanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

        corePanel.add(defectList.getPanel(), BorderLayout.CENTER);
        corePanel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
    }

    @Override
    public void onOpen()
    {
        CTraceUtils.trace((short) 3, true, "[panel lnk dfct]  ", "disposing all internal components of CPanel_LinkDefectFromManualLauncher...");
        // Empties the button panel; cancel and a successful submit both call this right before
        // disposing of the dialog.
        buttonBar.getButtonPanel().removeAll();
    }

    /**
     * handles the cancel button
     */
    @Override
    public void onDeactivate()
    {
        CTraceUtils.trace((short) 3, true, "[panel lnk dfct]  ", "cancel pressed");
        onOpen();
        ActionHandler.disposeLinkDefect();
    }

    /**
     * handles the submit button: links the selected defects
     */
    @Override
    public void onSubmit()
    {
        CTraceUtils.trace((short) 3, true, "[panel lnk dfct]  ", "submit pressed");

        // Only the ids of selected nodes of type 10 are collected.
        Vector selectedDefects = defectList.getTree().getSelectedIds((short) 10);

        if (selectedDefects.size() <= 0)
        {
            CUtils.showErrorMessage(
                    corePanel,
                    AppContext.translator.getTerm("error.title.Missing_selection"),
                    AppContext.translator.getTerm("error.content._Missing_selection", "element.defect"),
                    AppContext.translator.getTerm("error.resolution._Select_item", "element.a_defect", "element.defects"),
                    JOptionPane.ERROR_MESSAGE);
            return;
        }

        int defectStatus;

        // With the integrated bug tracker (1), the defects are first linked to defectId. A negative
        // status ends the submit before any session test is looked up or created.
        if (AppContext.bugTrackingType == 1)
        {
            defectStatus = ServiceRegistry.getUserGroupDao().linkDefectsToSuts(
                    (short) 1,
                    defectId + "",
                    selectedDefects);

            if (defectStatus < 0)
            {
                CTraceUtils.trace((short) 1, true, "[panel lnk dfct]  ", "couldn't link the defect to the SUT!");
                return;
            }
        }

        // Taken once, before the lookup, and used as the timestamp if a new test result has to be
        // saved.
        Calendar c = Calendar.getInstance();

        /**
         * find the session test id
         */
        int sessionTestId = 0;
        try
        {
            // The DAO returns the id as text. A value that does not parse as an integer leaves
            // sessionTestId at 0, which the next check treats as not found.
            sessionTestId = Integer.parseInt(ServiceRegistry.getUserDao().findTestExecId(runId+"", lotId+"", stationId+""));
        }
        catch (NumberFormatException e) {}

        // A zero or negative id means no execution exists yet, so a result with status 2 is saved
        // for the run, lot and station, and its returned id is used instead.
        if (sessionTestId <= 0)
        {
            sessionTestId = ServiceRegistry.getUserGroupDao().saveTestResult(runId,lotId, stationId,
                    (short) 2, c.getTimeInMillis());
            if(sessionTestId <= 0){
                CTraceUtils.trace((short) 1, true, "[panel lnk dfct]  ", "couldn't set the test as failed!");
                return;
            }
        }

        /**
         * link the selected defects to the session test
         */
        if (ServiceRegistry.getUserGroupDao().addDefectsToTestExecution(
                sessionTestId + "",
                selectedDefects) < 0)
        {
            // A negative return from linking returns here without onOpen or disposal, so the
            // selection stays on screen.
            CTraceUtils.trace((short) 1, true, "[panel lnk dfct]  ", "couldn't link the defect to the test!");
            return;
        }

        onOpen();
        ActionHandler.disposeLinkDefect();
    }

    public ControlBar getButtonBar()
    {
        return buttonBar;
    }
}
