/*
 * Shows a prompt through a CDialogFrame and turns the user's button choice into a short result
 * code. display builds the frame synchronously on the Swing event thread, queues its timer, then,
 * unless timeout is -1, polls the frame every 50 ms until its button value is no longer -1. Pause
 * and resume presses are handled inside the wait by toggling frame state and resetting the button
 * value, so polling continues.
 */
package com.zenrano.xagent.launcher.dialog;

import com.zenrano.xcommon.IConstantsLog;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

public class CDialog implements IConstantsLog, IConstantsResults {
	/**
	 * Package-visible frame shared by display, which builds it, and waitForButtonResult, which
	 * polls it.
	 */
	CDialogFrame visualDialog = null;
	private int buttonPressed;

	public CDialog(final Frame objParentFrame, final Point frameLocation, final Dimension frameSize, final int userCallAuthorizationFlag) {
		visualDialog = new CDialogFrame(objParentFrame, this, frameLocation, frameSize, userCallAuthorizationFlag);
	}

	public short display(final String strTitle, final String strFooterMessage) {
		// The title is reused as message and details; timeout -1 makes display return 1 at once
		// without waiting.
		return display(strTitle, strTitle, strTitle, strFooterMessage, -1, 0, 0, false);
	}

	public short display(final String strTitle, final String strFooterErrorMessage, final int timeout, final int buttonId) {
		return display(strTitle, strTitle, strTitle, strFooterErrorMessage, timeout, buttonId, 0, false);
	}

	public short display(final String strTitle, final String strFooterErrorMessage, final int timeout, final int buttonId,
						 final boolean beep) {
		return display(strTitle, strTitle, strTitle, strFooterErrorMessage, timeout, buttonId, 0, beep);
	}

	public short display(final String strTitle, final String strMessage, final String strDetails, final String strFooterErrorMessage,
						 final int timeout, final int buttonId) {
		return display(strTitle, strMessage, strDetails, strFooterErrorMessage, timeout, buttonId, 0, false);
	}

	public short display(final String strTitle, final String strMessage, final String strDetails, final String strFooterErrorMessage,
						 final int timeout, final int theoreticalButtonPressed, final int defaultButtonPressed, final boolean beep) {
		Toolkit.getDefaultToolkit().beep();
		try {
			// invokeAndWait cannot be called from the event dispatch thread, and the polling wait
			// would block it anyway, so display must run on another thread.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					visualDialog.setTheoreticalButtonId(theoreticalButtonPressed);
					visualDialog.buildGUI(strTitle, strMessage, strDetails, strFooterErrorMessage, timeout, defaultButtonPressed,
							beep);
				}
			});
		} catch (InterruptedException e) {
			// Failures are only printed; the timer is still started and the wait still runs.
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		// Queued after invokeAndWait returns, so the timer starts only once the GUI is built.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				visualDialog.startTimer();
			}
		});
		// timeout = -1 => not waiting for button result
		if (timeout != -1) {
			return waitForButtonResult(theoreticalButtonPressed);
		} else {
			return 1;
		}
	}

	/**
	 * @return the result code matching the pressed button.
	 */
	private short waitForButtonResult(final int theoreticalButtonPressed) {
		while (visualDialog.getButtonPressed() == -1) {
			CUtils.sleep(50L);
		}
		// Fixed button codes are checked before theoreticalButtonPressed, so if the expected
		// button is 1 and it is pressed the result is 10, not 1; only an unlisted button equal to
		// the expected one gives 1.
		buttonPressed = visualDialog.getButtonPressed();
		// the 2 pause and resume buttons are not standard buttons ; we have to do something specific without leaving the frame
		if (buttonPressed == 32) {
			visualDialog.stopRefreshingTimingInformation();
			visualDialog.updatePauseResumeButton(32);
			visualDialog.setAllStandardButtonsEnabled(false);
			// Resetting to -1 makes the recursive call poll again instead of seeing 32 at once;
			// each pause or resume press adds one level of recursion.
			visualDialog.setButtonPressed(-1);
			return waitForButtonResult(theoreticalButtonPressed);
		} else if (buttonPressed == 64) {
			visualDialog.restartRefreshingTimingInformation();
			visualDialog.updatePauseResumeButton(64);
			visualDialog.setAllStandardButtonsEnabled(true);
			visualDialog.setButtonPressed(-1);
			return waitForButtonResult(theoreticalButtonPressed);
		} else {
			// we disable the frame
			visualDialog.disableGUI();
			// we configure the return
			if (buttonPressed == 1)
				return 10;
			else if (buttonPressed == 2)
				return 11;
			else if (buttonPressed == 4)
				return 12;
			else if (buttonPressed == 8)
				return 14;
			else if (buttonPressed == 16)
				return 15;
			else if (buttonPressed == 65536)
				return 20;
			else if (buttonPressed == 131072)
				return 21;
			else if (buttonPressed == theoreticalButtonPressed)
				return 1;
			else if (buttonPressed == -2)
				return 2;
		}
		// Any other button value also yields 2, the same as -2.
		return 2;
	}

	public CDialogFrame getDialogFrame() {
		return visualDialog;
	}

	public String getComment() {
		return visualDialog.getComment();
	}
}
