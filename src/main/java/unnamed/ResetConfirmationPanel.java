/*
 * Confirmation panel for resetting all testcase statuses. It shows a warning, a question that
 * includes the result code as user text, and a checkbox for clearing comments. Cancel and submit
 * both write the answer to the launcher and then close the dialog identified by the result code.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;
import com.zenrano.xlauncher.tabular_manual.CLauncherImpl;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Ask for confirmation before resetting the status of all testcases, with the
 * option to clear the comments too.
 */
public class ResetConfirmationPanel extends BaseNodePanel {

  /**
   * Used both to word the question and to tell the launcher which confirmation dialog to close.
   */
  private final short resultCode;
  private final CLauncherImpl launcher;

  // intermediate fields and widgets
  protected ControlBar buttonBar;
  private final JCheckBox clearCommentsBox;

  public ResetConfirmationPanel(final CLauncherImpl launcher, final short resultCode) {
    super();
    this.launcher = launcher;
    this.resultCode = resultCode;
    this.corePanel = new JPanel();
    this.corePanel.setLayout(new BorderLayout());
    
    this.corePanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
    

    // construct control bar
    long buttonControlMask = 0L + 1L + 2L;
    // The mask evaluates to 3 and is passed with this panel to the control bar.
    this.buttonBar = new ControlBar(buttonControlMask, this);

    // construct check box widget
    this.clearCommentsBox = new JCheckBox(AppContext.translator.getTerm("label.Clear_comments"));

    // construct main board panel and add panels
    JLabel warningLabel = new JLabel(AppContext.translator.getTerm("warning.content.About_to_reset_all_testcases_status"));
    warningLabel.setBorder(BorderFactory.createEmptyBorder(10,5,5,5));
    warningLabel.setIcon(IconLoader.getPreloadedIcon("INFO"));
    warningLabel.setForeground(COLOR_DARK_RED);
    // The result code is turned into user text for the question.
    JLabel questionLabel = new JLabel(AppContext.translator.getTerm("warning.question._Do_you_confirm_reset", CUtils.resultToUserString(resultCode)));
    questionLabel.setBorder(BorderFactory.createEmptyBorder(5,5,10,5));
    JPanel bottomPanel = new JPanel(new BorderLayout());
    bottomPanel.add(warningLabel, BorderLayout.NORTH);
    bottomPanel.add(questionLabel, BorderLayout.CENTER);
    bottomPanel.add(this.clearCommentsBox, BorderLayout.SOUTH);
    this.corePanel.add(bottomPanel, BorderLayout.CENTER);
    this.corePanel.add(this.buttonBar.getButtonPanel(), BorderLayout.SOUTH);
  }

  /**
   * Inform host after cancel handling.
   */
  @Override
  public void onDeactivate() {
    CTraceUtils.trace((short) 3, true, "[panel filt ch ]  ", "canceling...");
    
    // The answer is set before the dispose call, so the launcher already holds it when it closes
    // the dialog.
    this.launcher.setConfirmation(false);
    this.launcher.disposeConfirmationDialog(this.resultCode);
  }

  /**
   * Process submit and delegate to host.
   */
  @Override
  public void onSubmit() {
    CTraceUtils.trace((short) 3, true, "[panel filt ch ]  ", "submitting...");
    
    this.launcher.setConfirmation(true);
    // The checkbox is read only on submit; cancel leaves the launcher's comment-reset setting
    // unchanged.
    this.launcher.setResetAllComments(this.clearCommentsBox.isSelected());
    this.launcher.disposeConfirmationDialog(this.resultCode);
    
  }
}
