package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Represents panel which contains application control (cancel, submit, ...) buttons.
 */
public class ControlBar implements AppConstants, ActionListener {

    private String emptyText = ""; //$NON-NLS-1$

    /**
	 * Cancel button.
	 */
    protected JButton cancelButton;

    /**
	 * Submit button.
	 */
    protected JButton submitButton;

    /**
	 * Open button.
	 */
    protected JButton openButton;

    /**
	 * Update button.
	 */
    protected JButton updateButton;

    /**
	 * Hide button.
	 */
    protected JButton hideButton;

    /**
	 * Contact button; its caption includes the addendum text.
	 */
    protected JButton contactButton;

    /**
	 * Exit button.
	 */
    protected JButton exitButton;

    /**
	 * Yes button.
	 */
    protected JButton yesButton;

    /**
	 * No button.
	 */
    protected JButton noButton;

    /**
	 * Preview button.
	 */
    protected JButton previewButton;

    /**
	 * Represents container of all existing button in ControlBar instance.
	 */
    private final JPanel buttonPanel = new JPanel(new FlowLayout());

    /**
     * Represents object which pertains to current control panel and is responsible for control buttons logic:
     * (eg. on cancel button push, submit button push)
     */
    private Object target;

    /**
     * Creates control bar panel for particular object.
     * 
     * @param options Indicates which buttons will be set.
     * @param target Object that handles the button actions.
     */
    public ControlBar(final long options, final LoginScreen target) {

        // Each typed constructor delegates first, so every selected button exists before the
        // target is stored.
        this(options);
        this.target = target;
    }

    /**
     * Creates control bar panel for particular object.
     * 
     * @param options Indicates which buttons will be set.
     * @param target Object that handles the button actions.
     */
    public ControlBar(final long options, final SettingsDialog target) {

        this(options);
        this.target = target;
    }

    /**
     * Creates control bar panel for particular object.
     * 
     * @param options Indicates which buttons will be set.
     * @param target Object that handles the button actions.
     */
    public ControlBar(final long options, final BasePanel2 target) {

        this(options);
        this.target = target;
    }

    /**
     * Creates control bar panel for particular object.
     * 
     * @param options Indicates which buttons will be set.
     * @param target Object that handles the button actions.
     */
    public ControlBar(final long options, final Launcher target) {

        this(options);
        this.target = target;
    }

    /**
     * Creates control bar panel for particular object.
     * 
     * @param options Indicates which buttons will be set.
     * @param target Object that handles the button actions.
     * @param addendum Text inserted into the contact button caption.
     */
    public ControlBar(final long options, final BasePanel2 target, final String addendum) {

        this(options, addendum);
        this.target = target;
    }

    /**
     * Creates control bar panel for particular object.
     * 
     * @param options Indicates which buttons will be set.
     * @param target Object that handles the button actions.
     */
    public ControlBar(final long options, final BasePanel target) {

        this(options);
        this.target = target;
    }

    /**
     * Creates control bar panel for particular object.
     * 
     * @param options Indicates which buttons will be set.
     */
    public ControlBar(final long options) {

        // The empty addendum still reaches the contact caption lookup when bit 0x20 is set.
        this(options, ""); //$NON-NLS-1$
    }

    /**
     * Creates control bar panel with the buttons selected by the option bits.
     * 
     * @param options Indicates which buttons will be set.
     * @param addendum Text inserted into the contact button caption.
     */
    public ControlBar(final long options, String addendum) {

        // Option bits: 1 cancel, 2 submit, 4 open, 8 update, 0x10 hide, 0x20 contact, 0x80 exit,
        // 0x100 yes, 0x200 no, 0x400 preview. Buttons are added in block order, not bit order:
        // open, cancel, exit, submit, update, hide, contact, yes, no, preview. For example,
        // options 3 gives cancel followed by submit, and 0 gives an empty panel.
        String captionText;

        // Option open
        if ( (options & 4L) == 4L) {
            // Without a translator the English caption is used, so a bar can be built before
            // translations are available.
            captionText = (AppContext.translator == null ? "Open" : AppContext.translator.getTerm("button.open")); //$NON-NLS-1$ //$NON-NLS-2$
            openButton = new JButton(captionText, ImageLoader.getImageIcon("OPEN_NOFOCUS")); //$NON-NLS-1$
            openButton.addMouseListener(new ToolbarIconHoverListener(openButton, ImageLoader.getImageIcon("OPEN_NOFOCUS"), ImageLoader.getImageIcon("OPEN_FOCUS"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            openButton.addActionListener(this);
            openButton.setVisible(true);
            buttonPanel.add(openButton);
        }

        // Option cancel
        if ( (options & 1L) == 1L) {
            captionText = (AppContext.translator == null ? "Cancel" : AppContext.translator.getTerm("button.cancel")); //$NON-NLS-1$ //$NON-NLS-2$
            cancelButton = new JButton(captionText, ImageLoader.getImageIcon("CANCEL_NOFOCUS")); //$NON-NLS-1$
            cancelButton.addMouseListener(new ToolbarIconHoverListener(cancelButton, ImageLoader.getImageIcon("CANCEL_NOFOCUS"), ImageLoader.getImageIcon("CANCEL_FOCUS"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            cancelButton.addActionListener(this);
            cancelButton.setVisible(true);
            buttonPanel.add(cancelButton);
        }

        // Option exit
        if ( (options & 0x80L) == 0x80L) {
            captionText = (AppContext.translator == null ? "Exit" : AppContext.translator.getTerm("button.exit")); //$NON-NLS-1$ //$NON-NLS-2$
            exitButton = new JButton(captionText, ImageLoader.getImageIcon("EXIT_NOFOCUS")); //$NON-NLS-1$
            exitButton.addMouseListener(new ToolbarIconHoverListener(exitButton, ImageLoader.getImageIcon("EXIT_NOFOCUS"), ImageLoader.getImageIcon("EXIT_FOCUS"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            exitButton.addActionListener(this);
            exitButton.setVisible(true);
            buttonPanel.add(exitButton);
        }

        // Option submit
        if ( (options & 2L) == 2L) {
            captionText = (AppContext.translator == null ? "Submit" : AppContext.translator.getTerm("button.submit")); //$NON-NLS-1$ //$NON-NLS-2$
            submitButton = new JButton(captionText, ImageLoader.getImageIcon("SUBMIT_NOFOCUS")); //$NON-NLS-1$
            submitButton.addMouseListener(new ToolbarIconHoverListener(submitButton, ImageLoader.getImageIcon("SUBMIT_NOFOCUS"), ImageLoader.getImageIcon("SUBMIT_FOCUS"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            submitButton.addActionListener(this);
            submitButton.setVisible(true);
            buttonPanel.add(submitButton);
        }

        // Option update
        if ( (options & 8L) == 8L) {
            captionText = (AppContext.translator == null ? "Update" : AppContext.translator.getTerm("button.update")); //$NON-NLS-1$ //$NON-NLS-2$
            // The update button reuses the submit icons.
            updateButton = new JButton(captionText, ImageLoader.getImageIcon("SUBMIT_NOFOCUS")); //$NON-NLS-1$
            updateButton.addMouseListener(new ToolbarIconHoverListener(updateButton, ImageLoader.getImageIcon("SUBMIT_NOFOCUS"), ImageLoader.getImageIcon("SUBMIT_FOCUS"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            updateButton.addActionListener(this);
            updateButton.setVisible(true);
            buttonPanel.add(updateButton);
        }

        // Option hide
        if ( (options & 0x10L) == 0x10L) {
            captionText = (AppContext.translator == null ? "Hide" : AppContext.translator.getTerm("button.hide")); //$NON-NLS-1$ //$NON-NLS-2$
            hideButton = new JButton(captionText, ImageLoader.getImageIcon("HIDE_NOFOCUS")); //$NON-NLS-1$
            hideButton.addMouseListener(new ToolbarIconHoverListener(hideButton, ImageLoader.getImageIcon("HIDE_NOFOCUS"), ImageLoader.getImageIcon("HIDE_FOCUS"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            hideButton.addActionListener(this);
            hideButton.setVisible(true);
            buttonPanel.add(hideButton);
        }

        // Option contact
        if ( (options & 0x20L) == 0x20L) {
            // Only the translated caption includes the addendum; the English fallback ignores it.
            captionText = (AppContext.translator == null ? "Contact me" : AppContext.translator.getTerm("button._send_me_information", addendum)); //$NON-NLS-1$ //$NON-NLS-2$
            // The contact button has no icon, so the hover listener gets null for both states.
            contactButton = new JButton(captionText, null);
            contactButton.addMouseListener(new ToolbarIconHoverListener(contactButton, null, null));
            contactButton.addActionListener(this);
            contactButton.setVisible(true);
            buttonPanel.add(contactButton);
        }

        // Option yes
        if ( (options & 0x100L) == 0x100L) {
            captionText = (AppContext.translator == null ? "Yes" : AppContext.translator.getTerm("button.yes")); //$NON-NLS-1$ //$NON-NLS-2$
            yesButton = new JButton(captionText, ImageLoader.getImageIcon("YES_NOFOCUS")); //$NON-NLS-1$
            yesButton.addMouseListener(new ToolbarIconHoverListener(yesButton, ImageLoader.getImageIcon("YES_NOFOCUS"), ImageLoader.getImageIcon("YES_FOCUS"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            yesButton.addActionListener(this);
            yesButton.setVisible(true);
            buttonPanel.add(yesButton);
        }

        // Option no
        if ( (options & 0x200L) == 0x200L) {
            captionText = (AppContext.translator == null ? "No" : AppContext.translator.getTerm("button.no")); //$NON-NLS-1$ //$NON-NLS-2$
            noButton = new JButton(captionText, ImageLoader.getImageIcon("NO_NOFOCUS")); //$NON-NLS-1$
            noButton.addMouseListener(new ToolbarIconHoverListener(noButton, ImageLoader.getImageIcon("NO_NOFOCUS"), ImageLoader.getImageIcon("NO_FOCUS"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            noButton.addActionListener(this);
            noButton.setVisible(true);
            buttonPanel.add(noButton);
        }

        // Option preview
        if ( (options & 0x400L) == 0x400L) {
            captionText = (AppContext.translator == null ? "Preview" : AppContext.translator.getTerm("button.preview")); //$NON-NLS-1$ //$NON-NLS-2$
            previewButton = new JButton(captionText, ImageLoader.getImageIcon("PREVIEW_NOFOCUS")); //$NON-NLS-1$
            previewButton.addMouseListener(new ToolbarIconHoverListener(previewButton, ImageLoader.getImageIcon("PREVIEW_NOFOCUS"), ImageLoader.getImageIcon("PREVIEW_FOCUS"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            previewButton.addActionListener(this);
            previewButton.setVisible(true);
            buttonPanel.add(previewButton);
        }
    }

    /**
     * Gets the panel containing all buttons.
     * 
     * @return panel containing all buttons.
     */
    public JPanel getButtonPanel() {

        // Buttons whose option bit was not set are never added here.
        return buttonPanel;
    }

    /**
     * 
     * Gets the cancel button.
     * 
     * @return cancel button.
     */
    public JButton getCancelButton() {

        // Null when option bit 1 was not set.
        return this.cancelButton;
    }

    /**
     * 
     * Gets the submit button.
     * 
     * @return submit button.
     */
    public JButton getSubmitButton() {

        // Null when option bit 2 was not set.
        return this.submitButton;
    }

    /**
     * @see ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(final ActionEvent event) {

        // Sources are compared by identity. A button field that was never created is null, so it
        // never matches a real event source.
        final Object source = event.getSource();

        // For each button the target's type picks the handler, and a target of no listed type
        // makes the click do nothing. With a BasePanel2 target the handler names differ from the
        // captions: open calls onFinish, update calls refresh, hide calls onShow, contact calls
        // onHide, exit calls onDispose. Yes and No cast the target to Updatable and Preview casts
        // it to ParamTablePanel without a type check, so any other target raises
        // ClassCastException for those buttons.
        CTraceUtils.trace((short) 3,
                          true,
                          "[controlbar    ]  ",
                          "actionPerformed()"); //$NON-NLS-1$

        // Cancel button.
        if (source == cancelButton) {
            // Handles cancel action
            if (target instanceof BasePanel2) {
                ( (BasePanel2) target).cancel();
            }
            else if (target instanceof BasePanel) {
                ( (BasePanel) target).close();
            }
            else if (target instanceof LoginScreen) {
                ( (LoginScreen) target).exit();
            }
            else if (target instanceof SettingsDialog) {
                ( (SettingsDialog) target).disposeDialog();
            }
        }
        // Submit button.
        else if (source == submitButton) {
            // Handles submit action
            if (target instanceof BasePanel2) {
                ( (BasePanel2) target).submit();
            }
            else if (target instanceof BasePanel) {
                ( (BasePanel) target).submit();
            }
            else if (target instanceof LoginScreen) {
                ( (LoginScreen) target).login();
            }
            else if (target instanceof SettingsDialog) {
                ( (SettingsDialog) target).saveSettings();
            }
            else if (target instanceof ManualTestSession) {
                ( (ManualTestSession) target).setFinished(true);
            }
        }
        // Open button.
        else if (source == openButton) {
            // Handles open action
            if (target instanceof BasePanel2) {
                ( (BasePanel2) target).onFinish();
            }
            else if (target instanceof BasePanel) {
                ( (BasePanel) target).open();
            }            
        }
        // Update button.
        else if (source == updateButton) {
            // Handles update action
            if (target instanceof BasePanel2) {
                ( (BasePanel2) target).refresh();
            }
            else if (target instanceof BasePanel) {
                ( (BasePanel) target).update();
            }            
        }
        // Hide button.
        else if (source == hideButton) {
            // Handles hide action
            if (target instanceof BasePanel2) {
                ( (BasePanel2) target).onShow();
            }            
        }
        // Contact button.
        else if (source == contactButton) {
            // Handles contact action
            if (target instanceof BasePanel2) {
                ( (BasePanel2) target).onHide();
            }            
        }
        // Exit button.
        else if (source == exitButton) {
            // Handles exit action
            if (target instanceof BasePanel2) {
                ( (BasePanel2) target).onDispose();
            }            
        }
        // Yes button.
        else if (source == yesButton) {
            // Handles yes action
            ( (Updatable) target).beginUpdate();
        }
        // No button.
        else if (source == noButton) {
            // Handles no action
            ( (Updatable) target).endUpdate();
        }
        // Preview button.
        else if (source == previewButton) {
            // Handles preview action
            ( (ParamTablePanel) target).previewTables();
        }
        else {
            // Reached only for events from components other than this bar's buttons.
            CTraceUtils.trace((short) 2,
                              true,
                              "[controlbar    ]  ",
                              "item not identified)"); //$NON-NLS-1$
        }
    }
}
