/*
 * Confirmation panel that shows a translated warning and a question naming the result code as user
 * text. A clear-comments checkbox sits above a control bar. Cancel and submit both end by calling
 * applyResult on the listener; they differ in the reset mode they set, and only submit passes the
 * checkbox state.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ResetStatusDialogPanel extends BasePanel2
{
    private final ManualTestSession listener;
    private final short resultCode;
    protected ControlBar buttons;
    private final JCheckBox clearCommentsBox;
    
    public ResetStatusDialogPanel(final ManualTestSession listener, final short resultCode) {
        this.listener = listener;
        this.resultCode = resultCode;
        (this.panel = new JPanel()).setLayout(new BorderLayout());
        this.panel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        this.buttons = new ControlBar(0L +  1L +  2L, this);
        this.clearCommentsBox = new JCheckBox(AppContext.translator.getTerm("label.Clear_comments"));
        final JLabel infoLabel = new JLabel(AppContext.translator.getTerm("warning.content.About_to_reset_all_testcases_status"));
        infoLabel.setBorder(BorderFactory.createEmptyBorder(10, 5, 5, 5));
        infoLabel.setIcon(ImageLoader.getImageIcon("INFO"));
        infoLabel.setForeground(COLOR_DARK_RED);
        // CUtils.resultToUserString turns the short result code into the text inserted into the
        // question.
        final JLabel questionLabel = new JLabel(AppContext.translator.getTerm("warning.question._Do_you_confirm_reset", CUtils.resultToUserString(resultCode)));
        questionLabel.setBorder(BorderFactory.createEmptyBorder(5, 5, 10, 5));
        final JPanel theCheckBox = new JPanel(new BorderLayout());
        theCheckBox.add(infoLabel, "North");
        theCheckBox.add(questionLabel, "Center");
        theCheckBox.add(this.clearCommentsBox, "South");
        this.panel.add(theCheckBox, "Center");
        this.panel.add(this.buttons.getButtonPanel(), "South");
    }
    
    @Override
	public void cancel() {
        CTraceUtils.trace((short)3, true, "[panel filt ch ]  ", "canceling...");
        // Reset mode is set before applyResult so the listener can read it during that call;
        // cancel leaves the clear-comments setting untouched.
        this.listener.setResetMode(false);
        this.listener.applyResult(this.resultCode);
    }
    
    @Override
	public void submit() {
        CTraceUtils.trace((short)3, true, "[panel filt ch ]  ", "submitting...");
        // Both flags are stored before applyResult is called, so that call sees this dialog's
        // checkbox choice.
        this.listener.setResetMode(true);
        this.listener.setClearComments(this.clearCommentsBox.isSelected());
        this.listener.applyResult(this.resultCode);
    }
}
