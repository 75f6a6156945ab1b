/*
 * Saves the comment of one table row when its text area loses focus, but only when the text
 * differs from what it was on gaining focus. While focused, the text is shown in red; on leaving
 * it turns black again, whether or not anything was saved. A changed comment is written as the
 * testcase message. When that write returns 0, a result with status 0 is also recorded carrying
 * the same comment.
 */
package com.zenrano.xlauncher.tabular_manual;

import com.zenrano.xagent.launcher.CExecutionStep;
import com.zenrano.xagent.launcher.CReturnStatus;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.JTextArea;

import unnamed.NamePair;
import unnamed.ServiceRegistry;
import unnamed.TestSessionHelper;

public class CGuiFocusListener implements FocusListener{

	//--- DATA MEMEBERS
	private final CGuiBuilder builder;

	/**
	 * rowIndex is the key into the launcher's row maps. lastComment is set on each focus gain, and
	 * then only after a changed comment has been written.
	 */
	int rowIndex = -1;
	String	lastComment = "";

	//--- CONSTRUCTOR
	public CGuiFocusListener(CGuiBuilder builder, int rowIndex) {
		super();
		this.builder = builder;
		this.rowIndex = rowIndex;
	}

	@Override
	public void focusGained(FocusEvent e) {
		lastComment = ((JTextArea)builder.launcher.hashmapRowIndexCommentTextField.get(rowIndex)).getText();
		((JTextArea)builder.launcher.hashmapRowIndexCommentTextField.get(rowIndex)).setForeground(Color.red);
	}

	@Override
	public void focusLost(FocusEvent e) {
		int testcaseId = (Integer)builder.launcher.hashmapRowIndexTestcaseId.get(rowIndex);
		String comment = ((JTextArea)builder.launcher.hashmapRowIndexCommentTextField.get(rowIndex)).getText();

		// An unchanged comment sends nothing to the service.
		if (!lastComment.equals(comment)) {
			Vector<CExecutionStep> vectComment = new Vector<CExecutionStep>();
			vectComment.add(new CExecutionStep((short) 3, "Comment: " + comment));
			int ret = ServiceRegistry.getRoleDao().updateCampaignSessionTestcaseMessage(builder.launcher.campaignSessionId, testcaseId, builder.launcher.instanceId, vectComment);
			if (ret==0) {
				long curTime = Calendar.getInstance().getTimeInMillis();
				int testId = (Integer)builder.launcher.hashmapRowIndexTestId.get(rowIndex);
				// Status 0 is the code the action listener uses for "not executed". The result is
				// recorded only when the message update returned 0.
				TestSessionHelper.recordTestCaseResult(builder.launcher.campaignSessionId, builder.launcher.instanceId, builder.launcher, new CReturnStatus((short) 0, vectComment), curTime, testId, testcaseId, false, builder.launcher.hashMapAlreadyExecutedTestResults, new NamePair("", ""));
			}

			((JTextArea)builder.launcher.hashmapRowIndexCommentTextField.get(rowIndex)).setForeground(Color.black);

			// The baseline moves to the new text even when the update did not return 0, so the
			// same text is not sent again on a later focus loss.
			lastComment = comment;
		}
		else {
			((JTextArea)builder.launcher.hashmapRowIndexCommentTextField.get(rowIndex)).setForeground(Color.black);
		}
	}
}
