package com.zenrano.xagent.launcher.dialog;

/**
 * Gathers all definitions required by the dialog box feature used in the different scripts scenarios for:
 * <br>- Gathering ini_values and comments from user during interactive steps
 *
 */
public interface IDialog {

    /** The value used when no button is displayed or has been pressed */
    public static final int DIALOG_NOBUTTON = -1;

    /** The value returned by the dialog box when the timeout is reached*/
    public static final int TIMEOUT_REACHED = -2;

    // The button enumerator
    public static final int BUTTON_PREVIOUSTEST 		= 0x000000001;	// The value or mask to tell the dialog box that the PREVIOUSTEST button has to be used or not
    /**
     * Each button is a single bit, so masks combine with OR; for example, YES | NO is 0x100 |
     * 0x200 = 0x300. The same values serve as the pressed-button id. DIALOG_NOBUTTON (-1) has
     * every bit set, so it must be compared by equality before any mask test.
     */
    public static final int BUTTON_PREVIOUSTESTCASE 	= 0x000000002;	// The value or mask to tell the dialog box that the PREVIOUSTESTCASE button has to be used or not
    public static final int BUTTON_REWINDTESTCASE 		= 0x000000004;	// The value or mask to tell the dialog box that the REWIND button has to be used or not
    public static final int BUTTON_NEXTTESTCASE 		= 0x000000008;	// The value or mask to tell the dialog box that the NEXTTESTCASE button has to be used or not
    public static final int BUTTON_NEXTTEST 			= 0x000000010;	// The value or mask to tell the dialog box that the NEXTTEST button has to be used or not
    public static final int BUTTON_PAUSE 				= 0x000000020;	// The value or mask to tell the dialog box that the PAUSE button has to be used or not
    /**
     * RESUME has its own bit as a pressed-button id, but the dialog decides between pause and
     * resume from the PAUSE bit alone.
     */
    public static final int BUTTON_RESUME 				= 0x000000040;	// The value or mask to tell the dialog box that the RESUME button has to be used or not

    /**
     * Bit 0x80 is unused between the navigation and standard buttons.
     */
    public static final int BUTTON_YES 					= 0x000000100;	// The value or mask to tell the dialog box that the BUTTON YES has to be used or not
    public static final int BUTTON_NO 					= 0x000000200;	// The value or mask to tell the dialog box that the BUTTON NO has to be used or not
    public static final int BUTTON_SUBMIT 				= 0x000000400;	// The value or mask to tell the dialog box that the BUTTON SUBMIT has to be used or not
    public static final int BUTTON_CANCEL 				= 0x000000800;	// The value or mask to tell the dialog box that the BUTTON CANCEL has to be used or not

    public static final int BUTTON_DONE				 	= 0x000001000;	// The value or mask to tell the dialog box that the BUTTON DONE has to be used or not
    public static final int BUTTON_CONTINUE				= 0x000002000;	// The value or mask to tell the dialog box that the CONTINUE has to be used or not

    public static final int BUTTON_SUCCEEDED 			= 0x000004000;	// The value or mask to tell the dialog box that the BUTTON SUCCEEDED has to be used or not
    public static final int BUTTON_FAILED 				= 0x000008000;	// The value or mask to tell the dialog box that the BUTTON FAILED has to be used or not

    public static final int BUTTON_NEWDEFECT			= 0x000010000;	// The value or mask to tell the dialog box that the BUTTON NEW DEFECT has to be used or not
    public static final int BUTTON_EXISTINGDEFECT		= 0x000020000;	// The value or mask to tell the dialog box that the BUTTON EXISTING DEFECT has to be used or not

}
