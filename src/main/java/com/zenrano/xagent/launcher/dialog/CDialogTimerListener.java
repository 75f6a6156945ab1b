package com.zenrano.xagent.launcher.dialog;

import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.Timer;

/**
 * Allows managing the "Time left" or "Time since question was asked" counter.
 * Also allows automatically quitting the dialog in case configured timeout is reached without answer from operator
 *
 */
public class CDialogTimerListener implements IConstantsResults, ActionListener {

    //-------------------------------------------------------------------------------------------------
    // Definition of attributes specific to the class
    //-------------------------------------------------------------------------------------------------
    public CDialogFrame dialogFrame;                        // The dialog frame to be managed by the listener
    /**
     * While false, ticks are ignored and the label and bar keep their last values.
     */
    private boolean enabled = true;             // The flag to tell if the timing display is refreshed or not
    /**
     * Milliseconds, copied from the frame by init. Zero or less means no limit.
     */
    private int timeout;                        // The timeout value configured for this dialog

    /**
     * Wall-clock start in milliseconds. It is moved back on resume so paused time is not counted.
     */
    private long startTime;

    private final JProgressBar progressBar;      // The progress bar used by the CDialog to display the Time Bar
    private final JLabel timerLabel;
    private Timer expiryTimer;                  // Pending close after the timeout is reached

    //-------------------------------------------------------------------------------------------------
    // Definition of public methods specific to the class
    //-------------------------------------------------------------------------------------------------

    /**
     * Constructor
     *
     * @param dialogFrame The dialog frame to be managed by the listener
     */
    public CDialogTimerListener(CDialogFrame dialogFrame) {
        // The bar and label are taken now, so the frame's content must already be built.
        this.dialogFrame = dialogFrame;
        this.progressBar = dialogFrame.getTimerProgressBar();
        this.timerLabel = dialogFrame.getTimerValueLabel();
    }

    /**
     * Resets the start time and rereads the timeout for a new question. The bar's maximum is the
     * timeout in milliseconds, so a 30000 ms timeout at 15000 ms elapsed shows half full.
     */
    public void init() {
        timeout = dialogFrame.getTimeout();
        startTime = System.currentTimeMillis();
        if (expiryTimer != null) {
            expiryTimer.stop();
            expiryTimer = null;
        }
        if (timeout > 0) {
            this.progressBar.setMaximum(timeout);
            this.progressBar.setVisible(true);
        } else {
            this.progressBar.setVisible(false);
        }
    }

    /**
     * Will be called based on the timer's settings
     * Usually increments the progress bar used by the CDialog to display the Time Bar
     *
     * @param actionevent The `ActionEvent` thrown
     */
    @Override
    public void actionPerformed(ActionEvent actionevent) {
        // Runs on the event thread every 50 ms. Elapsed time is held as int milliseconds, which
        // overflows after about 24.8 days (2^31 ms).
        if (enabled) {
            // Get current time and compare with start.
            long currentTime = System.currentTimeMillis();
            // Updating the value
            int alreadyElapsedTime = (int) (currentTime - startTime);

            if (timeout > 0) {
                // The test is strictly greater, so at exactly the timeout the bar is full but not
                // yet expired.
                if (alreadyElapsedTime > timeout) {
                    if (expiryTimer == null) {
                        progressBar.setValue(progressBar.getMaximum());
                        timerLabel.setText("<html><body><font color=\"red\">Timer: " + CCalendarUtils.millisTimeToDurationString(alreadyElapsedTime) + " (expired)" + "</font></body></html>");
                        dialogFrame.enableButtons(false);
                        // Wait 2 seconds after value is reached, then dialog is closed & timeout triggered.
                        expiryTimer = new Timer(2000, new ActionListener() {
                            @Override
                            public void actionPerformed(ActionEvent e) {
                                dialogFrame.triggerTimeout();
                            }
                        });
                        expiryTimer.setRepeats(false);
                        expiryTimer.start();
                    }
                } else {
                    progressBar.setValue(alreadyElapsedTime);
                    timerLabel.setText("Timer: " + CCalendarUtils.millisTimeToDurationString(alreadyElapsedTime, false, false) + " / " + CCalendarUtils.millisTimeToDurationString(timeout, false, false));
                }
            } else {
                // Remove text before timer only show current time.
                timerLabel.setText("Time elapsed: " + CCalendarUtils.millisTimeToDurationString(alreadyElapsedTime, false, false));
            }
        }
    }

    public void enableListener(boolean state) {
        enabled = state;
    }

    /**
     * Still correct while the display is paused, since it is computed from startTime and not from
     * the last tick.
     */
    public int getAlreadyElapsedTime() {
        return (int) (System.currentTimeMillis() - startTime);
    }

    public void setStartTime(long startTimeValue) {
        this.startTime = startTimeValue;
    }
}
