package com.zenrano.xagent.launcher.dialog;

/**
 * Allows grouping classes and methods useful when using CDialog functionalities
 *
 */
public class CDialogUtils implements IDialog {
    /**
     * Returns a string describing the given button ID
     *
     * @param buttonId The button ID to be converted in string
     * @return The name of the button, as a string
     */
    public static String buttonToString(int buttonId) {
        // Only YES, NO, SUBMIT and CANCEL have names. Every other id, including DIALOG_NOBUTTON
        // and TIMEOUT_REACHED, gives "Unknown". SUBMIT is reported as "OK".
        String buttonString = "Unknown";

        switch (buttonId) {
            case BUTTON_YES:
                buttonString = "YES";
                break;
            case BUTTON_NO:
                buttonString = "NO";
                break;
            case BUTTON_SUBMIT:
                buttonString = "OK";
                break;
            case BUTTON_CANCEL:
                buttonString = "CANCEL";
                break;
            default:
                break;
        }

        return buttonString;
    }
}
