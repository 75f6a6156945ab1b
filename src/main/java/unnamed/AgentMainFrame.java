/*
 * Builds the agent's main window inside a supplied container. A read-only, auto-scrolling log area
 * fills the center, and a read-only field at the bottom shows the configured jar path and
 * connection string. buildGui must run before appendLog, because the log area is only created
 * there. After laying out the window, buildGui closes the splash screen, writes a first log line
 * and starts an AgentPoolStarter that receives this frame. Each log message is stamped with the
 * current date and time when it is appended.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class AgentMainFrame implements IConstantsStyle, ActionListener,GenerateTestPanelContract
{
    private final Container container;
    public  JPanel contentPanel;

    JTextArea logArea;
    JScrollPane logScroll;

    private JPanel infoPanel;
    /**
     * Static, so every instance shares the field most recently created by buildGui.
     */
    private static JTextField pathField;

    public AgentMainFrame(Container container)
    {
        CTraceUtils.trace((short) 3, true, "[mainframe     ]  ", "constructing main frame...");
        this.container = container;
    }

    public void buildGui(SplashScreen splashScreen) throws Exception
    {
        CTraceUtils.trace((short) 3, true, "[mainframe     ]  ", "building gui...");

        /**
         * Log
         */
        logArea = new JTextArea(7, 100);
        logArea.setMargin(new Insets(5, 5, 5, 5));
        logArea.setBorder(
                BorderFactory.createCompoundBorder(BorderFactory.createLoweredBevelBorder(),
                        BorderFactory.createEmptyBorder(1, 4, 1, 4)));
        logArea.setEditable(false);
        logArea.setAutoscrolls(true);
        logScroll = new JScrollPane(logArea);

        contentPanel = new JPanel(new BorderLayout());
        contentPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        contentPanel.add(logScroll);

        /**
         * Path field
         */
        pathField = new JTextField(40);
        pathField.setFont(FONT_NORMAL_BOLD);
        // The text reads "<jar path> / <connection string>" from the application settings at build
        // time and is not updated afterwards.
        pathField.setText(AppContext.settings.getJarPath()+" / "+AppContext.settings.getConnectionString());
        pathField.setEditable(false);
        pathField.setBorder(
                BorderFactory.createCompoundBorder(BorderFactory.createLoweredBevelBorder(),
                        BorderFactory.createEmptyBorder(1, 4, 1, 4)));

/* MAIN PANEL */
        infoPanel = new JPanel();
        infoPanel.setLayout(new BoxLayout(infoPanel, BoxLayout.X_AXIS));
        infoPanel.setBorder(BorderFactory.createEmptyBorder(1, 0, 0, 0));
        infoPanel.add(pathField);

        container.setLayout(new BorderLayout());
        container.add(contentPanel, BorderLayout.CENTER);
        container.add(infoPanel, BorderLayout.SOUTH);

        /* CLOSE SPLASH SCREEN */
        if (splashScreen != null)
        {
            // The splash window is disposed once the main layout is in place and before the pool
            // is started.
            splashScreen.getWindow().dispose();
            splashScreen = null;
        }

        appendLog("Agent initialized");

        CTraceUtils.trace((short) 3, true, "[main          ]  ", ">>> run the pooling task in a swing worker");
        // Started only after the GUI exists, since the starter is handed this frame and can write
        // through appendLog.
        AgentPoolStarter pool = new AgentPoolStarter(this);
        pool.start();
    }

    /**
     * Adds the specified message to log area.
     *
     * @param message to log.
     */
    public void appendLog(String message)
    {
        CTraceUtils.trace((short) 4, true, "[mainframe     ]  ", "updating task output area...");
        Calendar c = Calendar.getInstance();
        // A null message is ignored and nothing is written to the log.
        if(message != null){
            // Each line is the Date.toString form of the current time, a colon and the message,
            // ending in a newline.
            logArea.append(c.getTime() + ": " + message + "\n");
            // Every line ends in a newline, so length - 1 puts the caret just before that last
            // newline on the newest line, and the scroll pane follows it.
            logArea.setCaretPosition(logArea.getText().length() - 1);  // text length is used to go to the end
        }
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
    }

    public Container getContainer()
    {
        return container;
    }
}
