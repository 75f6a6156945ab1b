/*
 * Runs startup. switchScreen connects to the main database and then returns on error, opens a
 * settings screen on failure, or moves on to launchGui on success. launchGui checks the
 * bug-tracking database the same way and queues a runnable on the event dispatch thread.
 * createMainFrame finds or creates the agent id, builds the JFrame with its MainFrame2 content,
 * and publishes both to the shared contexts. The static settingsPanel is shared by both steps, and
 * they build it only when it is null, so a second failure reuses the dialog that is already open.
 */
package unnamed;

import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public abstract class Launcher implements IConstants, IConstantsStyle, IConstantsThread, DefectLookup, JobRunnable {
    public static SplashWindow currentPanel;
    public static SettingsScreen settingsPanel;
    private static JFrame frame;
    private static Component glassPane;
    private static MainFrame2 contentPanel;

    public static void switchScreen() {
        short status = BusyCursor.connectMainDatabase();
        // The splash window is disposed before the status is checked, so it is gone whichever
        // branch follows.
        if (currentPanel != null) {
            currentPanel.getWindow().dispose();
            currentPanel = null;
        }
        if (status == BusyCursor.STATUS_ERROR) {
            return;
        } else if (status == BusyCursor.STATUS_FAILED) {
            if (settingsPanel == null) {
                CTraceUtils.trace((short) 3, true, "[main          ]  ",
                        "building application settings screen...");
                settingsPanel = new SettingsScreen(Launcher.class);
                settingsPanel.buildDialog();
            }
        } else if (status == BusyCursor.STATUS_OK) {
            if (settingsPanel != null) {
                // Pending patches are applied while the dialog still exists; the reference is
                // cleared right after, so this must come first.
                settingsPanel.applyPendingPatches();
            }
            if (settingsPanel != null) {
                settingsPanel.getDialog().dispose();
                settingsPanel = null;
            }
            CTraceUtils.trace((short) 3, true, "[main          ]  ",
                    ">>> checking bug-tracking settings...");
            launchGui();
        }
    }

    public static void launchGui() {
        short status = BusyCursor.connectBugTrackingDatabase();
        // A bug-tracking error does not stop startup: tracking is disabled and CleanupRunnable is
        // queued instead of DeferredCallRunnable.
        if (status == BusyCursor.STATUS_ERROR) {
            if (settingsPanel != null) {
                settingsPanel.getDialog().dispose();
                settingsPanel = null;
            }
            AppContext.bugTrackingEnabled = false;
            CTraceUtils.trace((short) 3, true, "[main          ]  ",
                    "------------------------------------------------------------");
            CTraceUtils.trace((short) 3, true, "[main          ]  ",
                    "Create the GUI and run the swing application in the EDT");
            CTraceUtils.trace((short) 3, true, "[main          ]  ",
                    "------------------------------------------------------------");
            SwingUtilities.invokeLater(new CleanupRunnable());
        } else if (status == BusyCursor.STATUS_FAILED) {
            if (settingsPanel == null) {
                CTraceUtils.trace((short) 3, true, "[main          ]  ",
                        "building bug-tracking settings screen...");
                settingsPanel = new SettingsScreen(Launcher.class);
                settingsPanel.buildDialog();
            }
        } else {
            if (settingsPanel != null) {
                settingsPanel.getDialog().dispose();
                settingsPanel = null;
            }
            // Tracking stays enabled for any selection other than "None", which is matched in any
            // letter case.
            if (AppContext.settings.getBugTrackingSelection().equalsIgnoreCase("None")) {
                AppContext.bugTrackingEnabled = false;
            } else {
                AppContext.bugTrackingEnabled = true;
            }
            CTraceUtils.trace((short) 3, true, "[main          ]  ",
                    "------------------------------------------------------------");
            CTraceUtils.trace((short) 3, true, "[main          ]  ",
                    "Create the GUI and run the swing application in the EDT");
            CTraceUtils.trace((short) 3, true, "[main          ]  ",
                    "------------------------------------------------------------");
            SwingUtilities.invokeLater(new DeferredCallRunnable());
        }
    }

    public static void createMainFrame() {
        // create a frame to render the gui
        String agentId = null;
        // check if the agent exists in the DB
        if (AgentContext.alias != null && AgentContext.alias.length() > 0) {
            CTraceUtils.trace((short) 3, true, "[main          ]  ",
                    ">>> Checking if the aliased agent already exists in the DB...");
            // An empty id from the lookup means no agent by that name exists yet, so one is
            // created with the alias.
            agentId = AgentUtils.findAgentIdByName(AgentContext.alias);
            if (agentId.length() <= 0) {
                CTraceUtils.trace((short) 3, true, "[main          ]  ",
                        "Creating current agent id...");
                agentId = AgentUtils.createAgent(AgentContext.alias);
            }
        } else {
            CTraceUtils.trace((short) 3, true, "[main          ]  ",
                    ">>> Checking if the current agent already exists in the DB...");
            agentId = AgentUtils.findLocalAgentId();
            if (agentId.length() <= 0) {
                CTraceUtils.trace((short) 3, true, "[main          ]  ",
                        "Creating current agent id...");
                agentId = AgentUtils.createLocalAgent();
            }
        }
        AgentContext.agentId = agentId;
        CTraceUtils.trace((short) 3, true, "[main          ]  ",
                "Current agent id: " + agentId);
        // Agent type 1 gets the agent title, and any other type gets the sub-agent title.
        String frameTitle = AgentContext.agentType == 1
                ? "XAgent v1.9"
                : "XSubAgent v1.9";
        if (AgentContext.alias != null && AgentContext.alias.length() > 0) {
            frameTitle += " - alias \"" + AgentContext.alias + "\"";
        }
        frame = new JFrame(frameTitle);
        glassPane = frame.getGlassPane();
        // The wait cursor and the mouse listener sit on the glass pane, so they cover the frame
        // only while the glass pane is visible.
        glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        glassPane.addMouseListener(new EmptyMouseAdapter2());
        Container contentPane = frame.getContentPane();
        // setup the gui content
        contentPanel = new MainFrame2(contentPane);
        // An exception from buildGui is only printed, and the frame is still stored and shown.
        try {
            contentPanel.buildGui(currentPanel);
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
        AgentContext.mainPanel = contentPanel;
        AppContext.mainFrame = frame;
        // set default window behavior
        frame.addWindowListener(new ExitOnCloseListener());
        frame.setResizable(true);
        // adjust the frame to the size needed
        frame.pack();
        // make the frame appear at the center of the screen
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
        frame.repaint();
        frame.validate();
    }

    public static JFrame getFrame() {
        return frame;
    }

}
