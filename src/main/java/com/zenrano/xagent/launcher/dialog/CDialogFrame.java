package com.zenrano.xagent.launcher.dialog;

import com.zenrano.xcommon.IConstantsLog;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CCalendarUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.WindowConstants;

/**
 * Allows creating the dialog frame box displayed by the launcher to get data from the user.
 * User can enter comments and several buttons can be used to answer the question (YES/NO, OK/CANCEL, SUBMIT/CANCEL, etc.) or follow the res of the testcase (next testcase, next test, ...)
 * All graphical components are created and display set according to the used features (displayed buttons, message, ...)
 *
 */
public class CDialogFrame extends JDialog implements IDialog, IConstantsLog, IConstantsResults, ActionListener {

    // Minimum size for the history panel
    public static final int HISTORY_MINIMUM_WIDTH = 100;

    // Preferred size for the history panel
    public static final int HISTORY_PREFERRED_WIDTH = 250;

    // Minimum size for the prompt panel
    public static final int PROMPT_MINIMUM_WIDTH = 100;

    // Preferred size for the prompt panel
    public static final int PROMPT_PREFERRED_WIDTH = 800;

    // Minimum size for the dialog display
    public static final int MINIMUM_HEIGHT = 100;

    // Preferred size for the dialog display
    public static final int PREFERRED_HEIGHT = 600;

    private String title;                   // The title displayed on the window banner
    private String message;                 // The message displayed in the dialog history
    private String header;                  // The message displayed in the dialog header
    private String body;                    // The message (Or HTML code) displayed in the dialog body

    private int buttonMask;            // The mask describing the buttons to be displayed on the screen
    private boolean commentEnabled;         // The flag that indicates if the comment feature is enabled or not
    private JLabel headerLabel;             // The label (JLabel) used to display the header message on the dialog box

    private JLabel timerIconLabel;          // The label (JLabel) used to display the timer icon on the dialog box
    private JLabel timerValueLabel;         // The label (JLabel) used to display the timer value in the dialog box

    private JPanel headerPanel;             // The panel (JPanel) used to display the dialog header on the screen
    private JPanel historyPanel;            // The panel (JPanel) used to display the history of the dialog content

    private JScrollPane historyScrollPane;  // The scroll pane (JScrollPane) used to display the dialog history
    private JScrollPane promptScrollPane;   // The scroll pane (JScrollPane) used to display the prompt message
    private JTextField commentField;        // The field (JTextField) used to get the comment associated to the question

    private JPanel promptPanel;             // The panel (JPanel) used to display the side comment and the prompt... used inside the dialog box display

    private JPanel standardButtonPanel;     // The panel (JPanel) used to display the standard buttons (the YES and NO)
    private JPanel testButtonPanel;         // The panel (JPanel) used to display the navigation buttons (next test, next step, ...)
    private JPanel southPanel;              // The panel (JPanel) used to integrate both button panels (to benefit of the auto-alignement settings)

    private JPanel contentPanel;            // The panel used to display the GUI content (header, prompt & buttons)
    private JProgressBar timerProgressBar;  // the progress bar used to partially display the time bar feature

    private JSplitPane splitPane;           // The splitpane used to display the history and the actual dialog content


    private JButton previousTestButton;
    private JButton previousTestcaseButton;
    private JButton rewindTestcaseButton;
    private JButton nextTestcaseButton;
    private JButton nextTestButton;

    // Pause button
    private JButton pauseButton;

    // Resume button
    private JButton resumeButton;

    private JButton yesButton;
    private JButton noButton;
    private JButton submitButton;
    private JButton cancelButton;
    private JButton doneButton;
    private JButton continueButton;

    private JButton succeededButton;
    private JButton failedButton;

    private JButton newDefectButton;
    private JButton existingDefectButton;

    private int theoreticalButtonId;      // The ID of the button that should have been pressed if User had to click on the GUI (the one marked "accept", "submit" or whatever)

    private boolean frameCreated;           // The flag to know if the dialog frame is already created or not
    private boolean timerStarted;           // The flag to know if the timer has already been started or not
    protected Vector history;               // The vector containing the list of actions (for History part)
    private int timeout;                    // The timeout to use for timer
    private Timer refreshTimer;             // The timer used to manage the displaying of the "time left" feature on the dialog box

    // The timer icon
    private static ImageIcon timerIcon;
    // The icon displayed when the alarm is OFF
    private static ImageIcon alarmOffIcon;
    // The icon displayed when the alarm is ON
    private static ImageIcon alarmOnIcon;
    // The previous step icon
    private static ImageIcon previousStepIcon;
    // The current step icon
    private static ImageIcon currentStepIcon;
    // The previous Test icon
    private static ImageIcon previousTestIcon;
    // The Previous icon
    private static ImageIcon previousTestcaseIcon;
    // The Rewind icon
    private static ImageIcon rewindIcon;
    // The Next Testcase icon
    private static ImageIcon nextTestcaseIcon;
    // The Next test icon
    private static ImageIcon nextTestIcon;
    // The Pause icon
    private static ImageIcon pauseIcon;
    // The Resume icon
    private static ImageIcon resumeIcon;
    // The Tick icon (for the Yes button
    private static ImageIcon resultSuccessIcon;
    // The Cross icon (for the NO button)
    private static ImageIcon resultFailureIcon;

    // The Submit icon
    private static ImageIcon submitIcon;
    // The cancel icon
    private static ImageIcon cancelIcon;
    // The done icon
    private static ImageIcon doneIcon;
    // The continue icon
    private static ImageIcon continueIcon;

    // The succeeded icon
    private static ImageIcon succeededIcon;
    // The failed icon
    private static ImageIcon failedIcon;

    // the Create Bugs icon
    private static ImageIcon createBugsIcon;
    // The Link a Bug icon
    private static ImageIcon linkBugIcon;

    // The timer listener that will increase the timer progress bar displayed on the dialog
    private CDialogTimerListener timerListener;
    // The button that has been pressed by user to exit the dialog
    private int buttonPressed;

    // The elapsed time saved when the timing refresh is stopped
    private int elapsedTime;

    //-------------------------------------------------------------------------------------------------
    // Definition of public methods specific to the class
    //-------------------------------------------------------------------------------------------------

    /**
     * Constructor
     *
     * @param commandCenter The command center where the dialog box comes from
     * @param dialog        The dialog itself...
     */
    public CDialogFrame(Frame commandCenter, CDialog dialog, Point lastLocation, Dimension lastDimension, int lastDividerLocation) {
        // Non-modal, so showing the window never blocks and the answer is kept in buttonPressed.
        // Closing the window does nothing, so the result comes only from a button or from
        // triggerTimeout.
        super(commandCenter, "Dialog box", false);
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        // The saved location, size and divider from an earlier frame are applied when this frame
        // is first shown. A divider location of -1 means none was saved.
        this.lastLocation = lastLocation;
        this.lastDimension = lastDimension;
        this.lastDividerLocation = lastDividerLocation;
        frameCreated = false;
        timerStarted = false;
        history = new Vector();

        // These icons are static but are reloaded by every constructor call, so all frames share
        // the last loaded set. Any missing file falls back to IconUnknown.gif through
        // getImageIcon.
        timerIcon = getImageIcon("IconTimer.gif");
        alarmOffIcon = getImageIcon("IconAlarmOff.gif");
        alarmOnIcon = getImageIcon("IconAlarmOn.gif");
        previousStepIcon = getImageIcon("IconPreviousStep.gif");
        currentStepIcon = getImageIcon("IconCurrentStep.gif");

        previousTestIcon = getImageIcon("IconPreviousTest.gif");
        previousTestcaseIcon = getImageIcon("IconPrevious.gif");
        rewindIcon = getImageIcon("IconRewind.gif");
        nextTestcaseIcon = getImageIcon("IconNext.gif");
        nextTestIcon = getImageIcon("IconNextTest.gif");

        pauseIcon = getImageIcon("IconPause.gif");
        resumeIcon = getImageIcon("IconResume.gif");

        submitIcon = getImageIcon("IconSubmit.gif");
        cancelIcon = getImageIcon("IconCancel.gif");
        doneIcon = getImageIcon("IconDone.gif");
        continueIcon = getImageIcon("IconContinue.gif");

        resultSuccessIcon = getImageIcon("IconResultSuccess_24x24.gif");
        resultFailureIcon = getImageIcon("IconResultFailure_24x24.gif");

        // Succeeded and Failed use the same image files as Yes and No, loaded as separate icon
        // objects.
        succeededIcon = getImageIcon("IconResultSuccess_24x24.gif");
        failedIcon = getImageIcon("IconResultFailure_24x24.gif");

        createBugsIcon = getImageIcon("IconCreateBugs_24x24.gif");
        linkBugIcon = getImageIcon("IconLinkABug_24x24.gif");
    }

    /**
     * Insert a new immutable item in the dialog history
     *
     * @param historyItem The item to be added to the history.
     */
    public void addHistoryItem(String historyItem) {
        // These entries are wrapped in HTML so the item text shows in bold, unlike the plain
        // entries added by buildHistory. They appear only when the history panel is next rebuilt.
        Calendar now = Calendar.getInstance();

        // Add the new message in the history, with its date&time
        history.add("<html><body>" + CCalendarUtils.calendarToString(now) + " <b>" + historyItem + "</b></body></html>");
    }

    /**
     * Builds the GUI used by the interactive process based on the given parameters
     * This kernel does not do anything else but getting user's answer to the unique question asked.
     *
     * @param title        The text displayed at the top of the frame (as a banner)
     * @param message        The message describing what is going on
     * @param header        The message displayed on top of the dialog
     * @param body        The message displayed in the dialog body (may be HTML content)
     * @param buttonMask    The mask defining the button to be displayed on screen
     * @param timeout        The time so far the dialog will stay on screen
     * @param commentEnabled The flag that indicates if the comment may be entered or not
     */
    public void buildGUI(String title, String message, String header, String body, int buttonMask, int timeout, boolean commentEnabled) {
        // Reset the frame title
        this.title = title;

        this.message = message;
        this.header = header;
        this.body = body;

        this.buttonMask = buttonMask;
        this.timeout = timeout;
        this.commentEnabled = commentEnabled;
        // Reset for every question, so a click or timeout from the previous question is never read
        // as the answer to this one.
        buttonPressed = DIALOG_NOBUTTON;

        // The first call builds and shows the window. Later calls rebuild the panels inside the
        // existing window, keeping its size, position and divider. The title passed to later calls
        // is never applied.
        if (!frameCreated) {
            this.createDialogContent(title, message, header, body, buttonMask, commentEnabled);
        } else {
            this.updateDialogContent(message, header, body, buttonMask, commentEnabled);
        }

        // Focus goes to the expected answer so the keyboard can confirm it. theoreticalButtonId
        // must be set before buildGUI and should name a button whose bit is in buttonMask, because
        // a button field is only assigned when its bit is set. The default 0 matches no constant,
        // so focus is left alone.
        if (theoreticalButtonId == BUTTON_YES) {
            yesButton.requestFocus();
        } else if (theoreticalButtonId == BUTTON_NO) {
            noButton.requestFocus();
        } else if (theoreticalButtonId == BUTTON_SUBMIT) {
            submitButton.requestFocus();
        } else if (theoreticalButtonId == BUTTON_CANCEL) {
            cancelButton.requestFocus();
        } else if (theoreticalButtonId == BUTTON_DONE) {
            doneButton.requestFocus();
        } else if (theoreticalButtonId == BUTTON_CONTINUE) {
            continueButton.requestFocus();
        } else if (theoreticalButtonId == BUTTON_SUCCEEDED) {
            succeededButton.requestFocus();
        } else if (theoreticalButtonId == BUTTON_FAILED) {
            failedButton.requestFocus();
        } else if (theoreticalButtonId == BUTTON_NEWDEFECT) {
            newDefectButton.requestFocus();
        } else if (theoreticalButtonId == BUTTON_EXISTINGDEFECT) {
            existingDefectButton.requestFocus();
        }
    }

    /**
     * To start the timer that will manage the "time left" or "time since question was asked" display
     */
    public void startTimer() {
        // Start timer in case it is not done yet
        if (!timerStarted) {
            // Set the listener for the timer
            timerListener = new CDialogTimerListener(this);
            // init reads the timeout from this frame, so buildGUI must have run first. The
            // listener constructor also takes the progress bar and label built by
            // createDialogContent.
            timerListener.init();
            // Ticks every 50 ms on the Swing event thread. This one timer serves every later
            // question on the frame.
            refreshTimer = new Timer(50, timerListener);
            refreshTimer.start();
            timerStarted = true;
        } else {
            // Still reinitialize the value in case timer was called during pause execution
            timerListener.init();
            // The existing timer is restarted rather than replaced, so there is only ever one tick
            // source. init above has already reset the start time and timeout for the new
            // question.
            refreshTimer.start();
        }
    }

    /**
     * Freezes the time display for a pause while the Swing timer keeps ticking. startTimer must
     * have run first, or timerListener is null. The elapsed milliseconds are kept for
     * restartRefreshingTimingInformation.
     */
    public void stopRefreshingTimingInformation() {
        timerListener.enableListener(false);
        elapsedTime = timerListener.getAlreadyElapsedTime();
    }

    public void restartRefreshingTimingInformation() {
        // Moves the start back by the time already spent so the count continues instead of
        // restarting. For example, paused at 12000 ms and resumed at time T gives a start of T -
        // 12000, and the next tick shows 12 s plus the time since resuming.
        long originalStartTime = System.currentTimeMillis() - elapsedTime;
        timerListener.setStartTime(originalStartTime);
        timerListener.enableListener(true);
    }

    //-------------------------------------------------------------------------------------------------
    // Definition of private methods specific to the class
    //-------------------------------------------------------------------------------------------------

    /**
     * Creates the dialog content.
     * This kernel does not do anything else but getting user's answer to the single question asked.
     *
     * @param title        The text displayed at the top of the frame (as a banner)
     * @param message        The message describing what is going on
     * @param header        The message displayed on top of the dialog
     * @param body        The message displayed in the dialog body (may be HTML content)
     * @param buttonMask    The mask defining the button to be displayed on screen
     * @param commentEnabled The flag that indicates if the comment may be entered or not
     */
    private void createDialogContent(String title, String message, String header, String body, int buttonMask, boolean commentEnabled) {

        // Initialize the attributes
        this.message = message;
        // The build methods below read these fields rather than parameters, so they must be set
        // first.
        this.header = header;
        this.body = body;
        this.buttonMask = buttonMask;
        this.commentEnabled = commentEnabled;

        // Make the history panel
        this.buildHistory();

        // Make the GUI
        this.buildHeader();
        this.buildPrompt();
        this.buildButtons();

        // Make button panel
        southPanel = new JPanel();
        // This replaces the borderless south panel built by buildButtonPanels with one that has a
        // 2-pixel border. Later rebuilds use the borderless one.
        southPanel.setLayout(new BoxLayout(southPanel, BoxLayout.PAGE_AXIS));
        southPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        southPanel.add(standardButtonPanel);
        southPanel.add(testButtonPanel);

        // Create the whole panel to be displayed on the right part of the screen
        contentPanel = new JPanel(new BorderLayout());
        contentPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 8)); // We keep more right padding for the scrollbar that will appear on the history or prompt scroll panes, depending on which has a lot of content
        contentPanel.add(headerPanel, BorderLayout.NORTH);
        contentPanel.add(promptPanel, BorderLayout.CENTER);
        contentPanel.add(southPanel, BorderLayout.SOUTH);
        // The minimum widths let the split pane shrink either side to 100 pixels. The preferred
        // sizes give pack a starting window of about 250 + 800 pixels wide and 600 high, before
        // borders and the divider.
        contentPanel.setMinimumSize((new Dimension(PROMPT_MINIMUM_WIDTH, MINIMUM_HEIGHT)));
        contentPanel.setPreferredSize((new Dimension(PROMPT_PREFERRED_WIDTH, PREFERRED_HEIGHT)));

        // Create the timebar panel
        timerIconLabel = new JLabel(timerIcon);
        // Starts at zero. The timer listener rewrites this label on every tick.
        timerValueLabel = new JLabel("Timer: " + CCalendarUtils.millisTimeToDurationString(0L));
        timerProgressBar = new JProgressBar();
        timerProgressBar.setMinimum(0);
        timerProgressBar.setValue(0);
        // Hidden until the timer listener's init finds a positive timeout. Its maximum and value
        // are then in milliseconds.
        timerProgressBar.setVisible(false);
        timerProgressBar.setStringPainted(true);
        timerProgressBar.setForeground(IConstantsStyle.COLOR_BARCHART_PROGRESS_GOOD);
        JPanel timebarRightPartPanel = new JPanel(new BorderLayout(1, 1));
        timebarRightPartPanel.add(timerValueLabel, BorderLayout.NORTH);
        timebarRightPartPanel.add(timerProgressBar, BorderLayout.CENTER);
        JPanel timebarPanel = new JPanel();
        timebarPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        timebarPanel.setLayout(new BoxLayout(timebarPanel, BoxLayout.X_AXIS));
        timebarPanel.add(timerIconLabel);
        timebarPanel.add(Box.createRigidArea(new Dimension(10, 0)));
        timebarPanel.add(timebarRightPartPanel);
        // ======================================================================
        // Création du panneau de dialogue
        splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, historyScrollPane, contentPanel);
        splitPane.setOneTouchExpandable(true);
        splitPane.setContinuousLayout(true);
        splitPane.setDividerSize(7);
        // -1 means no divider location was saved, so the split pane keeps its computed default.
        if (lastDividerLocation != -1) {
            splitPane.setDividerLocation(lastDividerLocation);
        }

        JPanel middleCommandCenter = new JPanel(new BorderLayout(3, 3));
        middleCommandCenter.setBackground(Color.white);
        middleCommandCenter.add(splitPane, BorderLayout.CENTER);

        JPanel dialogPanel = new JPanel(new BorderLayout(0, 0));
        dialogPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        dialogPanel.add(middleCommandCenter, BorderLayout.CENTER);
        dialogPanel.add(timebarPanel, BorderLayout.SOUTH);

        // The title is set only here, so later questions on the same frame keep the first title.
        setTitle(title);
        setAlwaysOnTop(false);
        // Compose command center layout
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(dialogPanel, BorderLayout.CENTER);

        // Calculate needed size for this frame
        pack();

        // Center on screen, then restore the last location and size if known
        setLocationRelativeTo(null);
        // Centering uses the size computed by pack. A saved location and a saved size then
        // override the centered placement and the packed size.
        if (lastLocation != null) {
            setLocation(lastLocation);
        }

        if (lastDimension != null) {
            setSize(lastDimension);
        }
        // Non-modal, so this returns at once and the frame stays open between questions.
        setVisible(true);

        frameCreated = true;
    }

    /**
     * Rebuilds history, header, prompt and buttons as new components and swaps them into the
     * existing content panel and split pane. The window is not repacked or moved.
     */
    private void updateDialogContent(String message, String header, String body, int buttonMask, boolean commentEnabled) {
        // Captured before the split pane's children are replaced and reapplied afterwards, so the
        // user's split survives the rebuild.
        lastDividerLocation = splitPane.getDividerLocation();
        // Initialize the attributes
        this.message = message;
        this.header = header;
        this.body = body;
        this.buttonMask = buttonMask;
        this.commentEnabled = commentEnabled;

        // Make the history panel
        this.buildHistory();

        // Make the GUI
        this.buildHeader();
        this.buildPrompt();
        this.buildButtons();

        // Reuse the same panel with updated elements.
        contentPanel.removeAll();
        // contentPanel is kept, so its size settings from createDialogContent still apply.
        contentPanel.add(headerPanel, BorderLayout.NORTH);
        contentPanel.add(promptPanel, BorderLayout.CENTER);
        contentPanel.add(southPanel, BorderLayout.SOUTH);

        // buildHistory created a new scroll pane, so the left side must be set again.
        splitPane.setLeftComponent(historyScrollPane);
        splitPane.setRightComponent(contentPanel);
        splitPane.setDividerLocation(lastDividerLocation);
        // Needed because the children changed after the window was laid out.
        splitPane.revalidate();
    }

    /**
     * Swaps the pause button for the resume button, or back again. Only the button panels are
     * rebuilt; the header, prompt, history and comment field stay the same objects, so any typed
     * comment is kept. Pass BUTTON_PAUSE to show the resume button. The new buttons start enabled
     * even if the old ones were disabled.
     */
    public void updatePauseResumeButton(int pauseResumeButton) {
        lastDividerLocation = splitPane.getDividerLocation();
        this.buildButtonPanels(pauseResumeButton);

        // Reuse the same panel with updated elements.
        contentPanel.removeAll();
        contentPanel.add(headerPanel, BorderLayout.NORTH);
        contentPanel.add(promptPanel, BorderLayout.CENTER);
        contentPanel.add(southPanel, BorderLayout.SOUTH);

        splitPane.setLeftComponent(historyScrollPane);
        splitPane.setRightComponent(contentPanel);
        splitPane.setDividerLocation(lastDividerLocation);
        splitPane.revalidate();
    }


    /**
     * Builds the panel used to display the history of the dialog
     */
    private void buildHistory() {
        // Insert current item in the history.
        Calendar now = Calendar.getInstance();
        // Every call appends the current message, so each question adds exactly one entry and the
        // list is never empty when drawn.
        history.add(CCalendarUtils.calendarToString(now) + " " + message);

        // Make GUI
        historyPanel = new JPanel();
        // The panel is rebuilt from the whole vector each time, not appended to.
        historyPanel.setLayout(new BoxLayout(historyPanel, BoxLayout.PAGE_AXIS));
        for (int nI = 0; nI < history.size(); nI++) {
            // Only the last entry, the current question, gets the current-step icon.
            if (nI == history.size() - 1) {
                // if last item -> use currentStepIcon
                historyPanel.add(new JLabel((String) history.elementAt(nI), currentStepIcon, SwingConstants.LEFT));
            } else {
                // Not last item -> use previousStepIcon
                historyPanel.add(new JLabel((String) history.elementAt(nI), previousStepIcon, SwingConstants.LEFT));
            }
        }

        // Add the history panel to the history scroll pane
        historyScrollPane = new JScrollPane(historyPanel);
        historyScrollPane.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        historyScrollPane.setMinimumSize(new Dimension(HISTORY_MINIMUM_WIDTH, MINIMUM_HEIGHT));
        historyScrollPane.setPreferredSize(new Dimension(HISTORY_PREFERRED_WIDTH, PREFERRED_HEIGHT));
    }

    /**
     * Builds the panel used to display the dialog header
     */
    private void buildHeader() {
        // Make the header panel
        headerPanel = new JPanel();
        headerPanel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        headerPanel.setLayout(new BoxLayout(headerPanel, BoxLayout.LINE_AXIS));

        // Flushing drops the image's cached data, so the image is rebuilt from its source when the
        // new label is first painted.
        alarmOnIcon.getImage().flush();
        // setAlarmIconOff assumes this label is the panel's first child.
        headerLabel = new JLabel(header, alarmOnIcon, SwingConstants.LEFT);
        headerLabel.setFont(IConstantsStyle.FONT_BIG_PLAIN);
        headerLabel.setForeground(IConstantsStyle.COLOR_HEADER_FG);
        headerPanel.add(headerLabel);
        headerPanel.add(Box.createGlue());
    }

    /**
     * Builds the panels used to display the prompt window (right part of the dialog box)
     */
    private void buildPrompt() {
        // Make the central prompt panel
        // ---- Make the body scroll pane (to be able to scroll top to bottom ------
        JEditorPane promptComponent = new JEditorPane("text/html", body);
        // The body is always parsed as HTML, so plain text containing markup characters is
        // rendered as tags.
        promptComponent.setEditable(false);
        promptComponent.setBackground(Color.white);
        promptComponent.setCaretPosition(1); // Scroll on top.
        promptScrollPane = new JScrollPane(promptComponent);
        promptScrollPane.setBackground(Color.white);
        promptScrollPane.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createLineBorder(IConstantsStyle.COLOR_DARK_BLUE, 1),
                BorderFactory.createEmptyBorder(5, 5, 5, 5)));

        JPanel commentPanel = null;
        // The field is created only when comments are enabled. A later question that disables
        // comments keeps the old field object.
        if (commentEnabled) {
            // ---- Make the right comment panel ----------------------------------------
            JLabel commentLabel = new JLabel(" Comment: ");
            // Starts empty for each question that enables comments.
            commentField = new JTextField("");
            commentPanel = new JPanel(new BorderLayout());
            commentPanel.setBorder(BorderFactory.createEmptyBorder(10, 4, 4, 0));
            commentPanel.add(commentLabel, BorderLayout.WEST);
            commentPanel.add(commentField, BorderLayout.CENTER);
        }


        promptPanel = new JPanel(new BorderLayout());
        promptPanel.add(promptScrollPane, BorderLayout.CENTER);
        // Without comments, the prompt fills the whole center area.
        if (commentEnabled) {
            promptPanel.add(commentPanel, BorderLayout.SOUTH);
        }
    }

    /**
     * Builds the panel used to display the navigation buttons in the dialog box
     */
    private void buildButtons() {
        buildButtonPanels(DIALOG_NOBUTTON);
    }

    /**
     * Creates fresh buttons for every bit set in buttonMask, in the left-to-right order they are
     * added here. Fields for bits that are not set keep whatever an earlier build assigned, and
     * those buttons are no longer in the window. When pauseResumeButton equals BUTTON_PAUSE, the
     * resume button is shown instead of the pause button.
     */
    private void buildButtonPanels(int pauseResumeButton) {
        // Building the standard buttons panel
        standardButtonPanel = new JPanel(new FlowLayout());
        standardButtonPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        // Building the navigation buttons panel
        testButtonPanel = new JPanel(new FlowLayout());
        testButtonPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        // DIALOG_NOBUTTON is -1, which has every bit set. It must be excluded before the mask
        // tests, or every button would be shown.
        if (buttonMask != DIALOG_NOBUTTON) {

            // Building the standard buttons panel

            if ((buttonMask & BUTTON_YES) == BUTTON_YES) {
                yesButton = new JButton("Yes", resultSuccessIcon);
                standardButtonPanel.add(yesButton);
                yesButton.addActionListener(this);
            }

            if ((buttonMask & BUTTON_NO) == BUTTON_NO) {
                noButton = new JButton("No", resultFailureIcon);
                standardButtonPanel.add(noButton);
                noButton.addActionListener(this);
            }

            if ((buttonMask & BUTTON_SUBMIT) == BUTTON_SUBMIT) {
                submitButton = new JButton("Submit", submitIcon);
                standardButtonPanel.add(submitButton);
                submitButton.addActionListener(this);
            }

            if ((buttonMask & BUTTON_CANCEL) == BUTTON_CANCEL) {
                cancelButton = new JButton("Cancel", cancelIcon);
                standardButtonPanel.add(cancelButton);
                cancelButton.addActionListener(this);
            }

            if ((buttonMask & BUTTON_DONE) == BUTTON_DONE) {
                doneButton = new JButton("Done", doneIcon);
                standardButtonPanel.add(doneButton);
                doneButton.addActionListener(this);
            }

            if ((buttonMask & BUTTON_CONTINUE) == BUTTON_CONTINUE) {
                continueButton = new JButton("Continue", continueIcon);
                standardButtonPanel.add(continueButton);
                continueButton.addActionListener(this);
            }

            // The succeeded, failed and defect buttons show only an icon. Unlike the navigation
            // buttons, they have no tooltip.
            if ((buttonMask & BUTTON_SUCCEEDED) == BUTTON_SUCCEEDED) {
                succeededButton = new JButton(succeededIcon);
                standardButtonPanel.add(succeededButton);
                succeededButton.addActionListener(this);
            }

            if ((buttonMask & BUTTON_FAILED) == BUTTON_FAILED) {
                failedButton = new JButton(failedIcon);
                standardButtonPanel.add(failedButton);
                failedButton.addActionListener(this);
            }

            if ((buttonMask & BUTTON_NEWDEFECT) == BUTTON_NEWDEFECT) {
                newDefectButton = new JButton(createBugsIcon);
                standardButtonPanel.add(newDefectButton);
                newDefectButton.addActionListener(this);
            }

            if ((buttonMask & BUTTON_EXISTINGDEFECT) == BUTTON_EXISTINGDEFECT) {
                existingDefectButton = new JButton(linkBugIcon);
                standardButtonPanel.add(existingDefectButton);
                existingDefectButton.addActionListener(this);
            }

            // Building the navigation buttons panel
            if ((buttonMask & BUTTON_PREVIOUSTEST) == BUTTON_PREVIOUSTEST) {
                previousTestButton = new JButton(previousTestIcon);
                previousTestButton.setToolTipText("Previous Test");
                testButtonPanel.add(previousTestButton);
                previousTestButton.addActionListener(this);
            }

            if ((buttonMask & BUTTON_PREVIOUSTESTCASE) == BUTTON_PREVIOUSTESTCASE) {
                previousTestcaseButton = new JButton(previousTestcaseIcon);
                previousTestcaseButton.setToolTipText("Previous Testcase");
                testButtonPanel.add(previousTestcaseButton);
                previousTestcaseButton.addActionListener(this);
            }

            if ((buttonMask & BUTTON_REWINDTESTCASE) == BUTTON_REWINDTESTCASE) {
                rewindTestcaseButton = new JButton(rewindIcon);
                rewindTestcaseButton.setToolTipText("Rewind Testcase");
                testButtonPanel.add(rewindTestcaseButton);
                rewindTestcaseButton.addActionListener(this);
            }

            // BUTTON_RESUME is never tested here. The pause bit alone decides whether either
            // button appears.
            if ((buttonMask & BUTTON_PAUSE) == BUTTON_PAUSE) {
                // While paused, the resume button replaces the pause button
                if (pauseResumeButton == BUTTON_PAUSE) {
                    resumeButton = new JButton(resumeIcon);
                    resumeButton.setToolTipText("Resume timer");
                    testButtonPanel.add(resumeButton);
                    resumeButton.addActionListener(this);
                } else {
                    pauseButton = new JButton(pauseIcon);
                    pauseButton.setToolTipText("Pause timer");
                    testButtonPanel.add(pauseButton);
                    pauseButton.addActionListener(this);
                }
            }

            if ((buttonMask & BUTTON_NEXTTESTCASE) == BUTTON_NEXTTESTCASE) {
                nextTestcaseButton = new JButton(nextTestcaseIcon);
                nextTestcaseButton.setToolTipText("Next Testcase");
                testButtonPanel.add(nextTestcaseButton);
                nextTestcaseButton.addActionListener(this);
            }

            if ((buttonMask & BUTTON_NEXTTEST) == BUTTON_NEXTTEST) {
                nextTestButton = new JButton(nextTestIcon);
                nextTestButton.setToolTipText("Next Test");
                testButtonPanel.add(nextTestButton);
                nextTestButton.addActionListener(this);
            }
        }

        // Make button panel
        southPanel = new JPanel();
        // createDialogContent replaces this panel on the first build. Later rebuilds use this
        // borderless one.
        southPanel.setLayout(new BoxLayout(southPanel, BoxLayout.PAGE_AXIS));
        southPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        southPanel.add(standardButtonPanel);
        southPanel.add(testButtonPanel);
    }

    /**
     * Enables or disables standard buttons.
     * To use in case we need to disable the standard buttons (Yes/No or OK/Cancel) dynamically based on certain events.
     * For example, irt can be useful when one button leads to screen displaying some instructions and we do not want to enable the actual buttons until the instructions screen has been exit. (Non-Modal implementation for instruction screen)
     *
     * @param state Tell if buttons should be enabled or not
     */
    public void setAllStandardButtonsEnabled(boolean state) {
        // Changes only buttons whose bits are in the current mask, so fields left from earlier
        // masks are untouched. The navigation buttons are included, but pause and resume are never
        // changed here. buildGUI must have run for the current mask.
        if (buttonMask != DIALOG_NOBUTTON) {

            // Standard buttons

            if ((buttonMask & BUTTON_YES) == BUTTON_YES) {
                yesButton.setEnabled(state);
            }
            if ((buttonMask & BUTTON_NO) == BUTTON_NO) {
                noButton.setEnabled(state);
            }
            if ((buttonMask & BUTTON_SUBMIT) == BUTTON_SUBMIT) {
                submitButton.setEnabled(state);
            }

            if ((buttonMask & BUTTON_CANCEL) == BUTTON_CANCEL) {
                cancelButton.setEnabled(state);
            }

            if ((buttonMask & BUTTON_DONE) == BUTTON_DONE) {
                doneButton.setEnabled(state);
            }

            if ((buttonMask & BUTTON_CONTINUE) == BUTTON_CONTINUE) {
                continueButton.setEnabled(state);
            }

            if ((buttonMask & BUTTON_SUCCEEDED) == BUTTON_SUCCEEDED) {
                succeededButton.setEnabled(state);
            }

            if ((buttonMask & BUTTON_FAILED) == BUTTON_FAILED) {
                failedButton.setEnabled(state);
            }

            if ((buttonMask & BUTTON_NEWDEFECT) == BUTTON_NEWDEFECT) {
                newDefectButton.setEnabled(state);
            }

            if ((buttonMask & BUTTON_EXISTINGDEFECT) == BUTTON_EXISTINGDEFECT) {
                existingDefectButton.setEnabled(state);
            }

            // Navigation buttons
            if ((buttonMask & BUTTON_PREVIOUSTEST) == BUTTON_PREVIOUSTEST) {
                previousTestButton.setEnabled(state);
            }

            if ((buttonMask & BUTTON_PREVIOUSTESTCASE) == BUTTON_PREVIOUSTESTCASE) {
                previousTestcaseButton.setEnabled(state);
            }

            if ((buttonMask & BUTTON_REWINDTESTCASE) == BUTTON_REWINDTESTCASE) {
                rewindTestcaseButton.setEnabled(state);
            }

            if ((buttonMask & BUTTON_NEXTTESTCASE) == BUTTON_NEXTTESTCASE) {
                nextTestcaseButton.setEnabled(state);
            }
            if ((buttonMask & BUTTON_NEXTTEST) == BUTTON_NEXTTEST) {
                nextTestButton.setEnabled(state);
            }
        }
    }

    public static ImageIcon getImageIcon(String iconFilename) {
        // Resolved through IDialog's class loader under resources/icons/, so the icons must be
        // packaged where that loader can see them. A missing file falls back to IconUnknown.gif,
        // and that fallback file must be present.
        URL url = IDialog.class.getClassLoader().getResource("resources/icons/" + iconFilename);
        if (url == null) {
            url = IDialog.class.getClassLoader().getResource("resources/icons/" + "IconUnknown.gif");
        }

        return new ImageIcon(url);
    }

    /**
     * Method called when dialog frame stops on timeout.
     */
    public void setAlarmIconOff() {
        // Requires buildHeader to have run. Index 0 is headerLabel; it is removed and added again
        // so the panel lays out the changed icon.
        headerLabel.setIcon(alarmOffIcon);
        headerPanel.remove(0);
        headerPanel.add(headerLabel);
        headerPanel.revalidate();
    }

    public void enableButtons(boolean state) {
        // Null checks are needed because a button field stays null until some mask has included
        // it. Unlike setAllStandardButtonsEnabled, this also covers pause, resume and any button
        // left from an earlier mask.
        if (previousTestButton != null) {
            previousTestButton.setEnabled(state);
        }
        if (previousTestcaseButton != null) {
            previousTestcaseButton.setEnabled(state);
        }
        if (rewindTestcaseButton != null) {
            rewindTestcaseButton.setEnabled(state);
        }
        if (nextTestcaseButton != null) {
            nextTestcaseButton.setEnabled(state);
        }
        if (nextTestButton != null) {
            nextTestButton.setEnabled(state);
        }
        if (pauseButton != null) {
            pauseButton.setEnabled(state);
        }
        if (resumeButton != null) {
            resumeButton.setEnabled(state);
        }
        if (yesButton != null) {
            yesButton.setEnabled(state);
        }
        if (noButton != null) {
            noButton.setEnabled(state);
        }
        if (submitButton != null) {
            submitButton.setEnabled(state);
        }
        if (cancelButton != null) {
            cancelButton.setEnabled(state);
        }
        if (doneButton != null) {
            doneButton.setEnabled(state);
        }
        if (continueButton != null) {
            continueButton.setEnabled(state);
        }
        if (succeededButton != null) {
            succeededButton.setEnabled(state);
        }
        if (failedButton != null) {
            failedButton.setEnabled(state);
        }
        if (newDefectButton != null) {
            newDefectButton.setEnabled(state);
        }
        if (existingDefectButton != null) {
            existingDefectButton.setEnabled(state);
        }
    }

    public void disableGUI() {
        // refreshTimer is null if startTimer was never called. Stopping it also ends the timeout
        // checks, so triggerTimeout runs only once per question.
        if (refreshTimer != null) {
            refreshTimer.stop();
        }
        enableButtons(false);
        setAlarmIconOff();
    }

    public void triggerTimeout() {
        // Called by the timer listener on the event thread. As in actionPerformed, the geometry is
        // saved before buttonPressed changes, so a following frame can reopen at the same place.
        disableGUI();
        lastLocation = getLocation();
        lastDimension = getSize();
        lastDividerLocation = splitPane.getDividerLocation();
        // TIMEOUT_REACHED is -2, distinct from every button bit and from DIALOG_NOBUTTON.
        buttonPressed = TIMEOUT_REACHED;
    }

    //-------------------------------------------------------------------------------------------------
    // Definition of the accessor methods (getters and setters) to properties
    //-------------------------------------------------------------------------------------------------
    public int getTheoreticalButtonId() {
        return theoreticalButtonId;
    }

    public JProgressBar getTimerProgressBar() {
        return timerProgressBar;
    }

    public JLabel getTimerValueLabel() {
        return timerValueLabel;
    }

    /**
     * DIALOG_NOBUTTON until a button is clicked or the timeout fires. buildGUI resets it for each
     * question.
     */
    public int getButtonPressed() {
        return buttonPressed;
    }

    public int getTimeout() {
        return timeout;
    }

    /**
     * Set from the constructor and updated on every click and on timeout.
     */
    private Point lastLocation;
    private Dimension lastDimension;
    private int lastDividerLocation;

    public Point getLastDialogLocation() {
        return lastLocation;
    }

    public Dimension getLastDialogDimension() {
        return lastDimension;
    }

    public int getLastDialogDividerLocation() {
        return lastDividerLocation;
    }

    public String getComment() {
        // Returns null only while no question on this frame has enabled comments.
        if (commentField != null) {
            return commentField.getText();
        }
        return null;
    }

    public void setTheoreticalButtonId(int theoreticalButtonId) {
        this.theoreticalButtonId = theoreticalButtonId;
    }

    public void setButtonPressed(int nButtonPressed) {
        this.buttonPressed = nButtonPressed;
    }

    //-------------------------------------------------------------------------------------------------
    // Implementation of 'ActionListener' Interfaces methods
    //-------------------------------------------------------------------------------------------------

    /**
     * Activated when a user clicks on a button
     *
     * @param evt The `ActionEvent` thrown
     */
    @Override
    public void actionPerformed(ActionEvent evt) {
        Object eventSource = evt.getSource();

        // Geometry is saved on every click so it can be handed to the next frame. The click is
        // only recorded here; the dialog is not closed.
        lastLocation = getLocation();
        lastDimension = getSize();
        lastDividerLocation = splitPane.getDividerLocation();
        // Sources are compared by identity with the current button objects. A field for a button
        // outside the current mask may hold an older button that is no longer shown.
        if (eventSource == previousTestButton) {
            buttonPressed = BUTTON_PREVIOUSTEST;
        } else if (eventSource == previousTestcaseButton) {
            buttonPressed = BUTTON_PREVIOUSTESTCASE;
        } else if (eventSource == rewindTestcaseButton) {
            buttonPressed = BUTTON_REWINDTESTCASE;
        } else if (eventSource == nextTestcaseButton) {
            buttonPressed = BUTTON_NEXTTESTCASE;
        } else if (eventSource == nextTestButton) {
            buttonPressed = BUTTON_NEXTTEST;
        } else if (eventSource == pauseButton) {
            buttonPressed = BUTTON_PAUSE;
        } else if (eventSource == resumeButton) {
            buttonPressed = BUTTON_RESUME;
        } else if (eventSource == yesButton) {
            buttonPressed = BUTTON_YES;
        } else if (eventSource == noButton) {
            buttonPressed = BUTTON_NO;
        } else if (eventSource == submitButton) {
            buttonPressed = BUTTON_SUBMIT;
        } else if (eventSource == cancelButton) {
            buttonPressed = BUTTON_CANCEL;
        } else if (eventSource == doneButton) {
            buttonPressed = BUTTON_DONE;
        } else if (eventSource == continueButton) {
            buttonPressed = BUTTON_CONTINUE;
        } else if (eventSource == succeededButton) {
            buttonPressed = BUTTON_SUCCEEDED;
        } else if (eventSource == failedButton) {
            buttonPressed = BUTTON_FAILED;
        } else if (eventSource == newDefectButton) {
            buttonPressed = BUTTON_NEWDEFECT;
        } else if (eventSource == existingDefectButton) {
            buttonPressed = BUTTON_EXISTINGDEFECT;
        }
    }
}
