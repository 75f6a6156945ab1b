/*
 * Builds a row of Swing buttons from a bit mask and sends each click to one target object given at
 * construction. Every typed constructor chains to ControlBar(long, String), which creates each
 * selected button with a translated label and hover icons, registers this instance as its action
 * listener and adds it to a shared panel; the typed constructor then stores the target.
 * actionPerformed finds the clicked button by reference and picks a method by the target's runtime
 * type. The yes and no buttons cast the target to ItemLifecycleListener and preview casts it to
 * ParamTablePanel, so those buttons need a target of that type or the click throws
 * ClassCastException.
 */
package unnamed;

import com.zenrano.xagent.launcher.CLauncher;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xlauncher.tabular_manual.CLauncherImpl;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

public class ControlBar implements AppConstants, ActionListener {

    private String caption = "";

    /**
     * Each button field stays null unless its bit was set in the options mask. Because an event
     * source is never null, an unset button can never match in actionPerformed.
     */
    protected JButton cancelButton;

    protected JButton submitButton;

    protected JButton openButton;

    protected JButton updateButton;

    protected JButton hideButton;

    protected JButton contactButton;

    protected JButton exitButton;

    protected JButton yesButton;

    protected JButton noButton;

    protected JButton previewButton;

    /**
     * The panel holds only the selected buttons, in the order the constructor adds them;
     * FlowLayout lines them up in a row. The same instance is handed out by getButtonPanel.
     */
    private final JPanel buttonPanel = new JPanel(new FlowLayout());

    /**
     * Typed as Object so that one field serves every constructor kind; actionPerformed recovers
     * the real type with instanceof before calling anything.
     */
    private Object target;

    /**
     * The buttons are built inside this(options) before the target is assigned, so the target is
     * still null during construction. No click can arrive before the constructor returns.
     */
    public ControlBar(long options, LoginScreen target) {
        this(options);
        this.target = target;
    }

    public ControlBar(long options, AppSettingsDialog target) {
        this(options);
        this.target = target;
    }

    public ControlBar(long options, BaseNodePanel target) {
        this(options);
        this.target = target;
    }

    /**
     * A CLauncher target is only acted on by the submit button, and only when it is a
     * CLauncherImpl.
     */
    public ControlBar(long options, CLauncher target) {
        this(options);
        this.target = target;
    }

    /**
     * This is the only typed constructor that passes a support string through. The other
     * constructors reach the contact label with an empty string.
     */
    public ControlBar(long options, BaseNodePanel target, String support) {
        this(options, support);
        this.target = target;
    }

    public ControlBar(long options, NodeSubPanel target) {
        this(options);
        this.target = target;
    }

    /**
     * Uses an empty support string, which only the contact button's translated label consumes.
     */
    public ControlBar(long options) {
        this(options, "");
    }

    /**
     * Builds the buttons selected by the bits of the options mask.
     */
    public ControlBar(long options, String support) {

        // open
        if ((options & 4L) == 4L) {
        	
        	// Bits: 1 cancel, 2 submit, 4 open, 8 update, 16 hide, 32 contact, 128 exit, 256 yes,
        	// 512 no, 1024 preview. Buttons are added in the order of these blocks, not in bit
        	// order, so 1L+2L shows Cancel left of Submit. The English fallback lets the bar be
        	// built before AppContext.translator is set.
        	String buttonText = (AppContext.translator == null) ? "Open" :  AppContext.translator.getTerm("button.open");
            // The button and its hover listener both receive the unfocused icon, and the listener
            // also gets the focused one, so every button carries a pair of icon names ending in
            // NOFOCUS and FOCUS.
            openButton = new JButton(buttonText, IconLoader.getPreloadedIcon("OPEN_NOFOCUS"));
            openButton.addMouseListener(new ToolbarIconHoverListener(openButton,IconLoader.getPreloadedIcon("OPEN_NOFOCUS"),IconLoader.getPreloadedIcon("OPEN_FOCUS")));
            // Registering this instance makes every button report to the same actionPerformed,
            // which tells the buttons apart by comparing the event source with the fields.
            openButton.addActionListener(this);
            openButton.setVisible(true);

            buttonPanel.add(openButton);
        }
        // cancel
        if ((options & 1L) == 1L) {
        	String buttonText = (AppContext.translator == null) ? "Cancel" :  AppContext.translator.getTerm("button.cancel");
            cancelButton = new JButton(buttonText, IconLoader.getPreloadedIcon("CANCEL_NOFOCUS"));
            cancelButton.addMouseListener(new ToolbarIconHoverListener(cancelButton,IconLoader.getPreloadedIcon("CANCEL_NOFOCUS"),IconLoader.getPreloadedIcon("CANCEL_FOCUS")));
            cancelButton.addActionListener(this);
            cancelButton.setVisible(true);

            buttonPanel.add(cancelButton);
        }
        // exit
        if ((options & 128L) == 128L) {
        	String buttonText = (AppContext.translator == null) ? "Exit" :  AppContext.translator.getTerm("button.exit");
            exitButton = new JButton(buttonText, IconLoader.getPreloadedIcon("EXIT_NOFOCUS"));
            exitButton.addMouseListener(new ToolbarIconHoverListener(exitButton,IconLoader.getPreloadedIcon("EXIT_NOFOCUS"),IconLoader.getPreloadedIcon("EXIT_FOCUS")));
            exitButton.addActionListener(this);
            exitButton.setVisible(true);

            buttonPanel.add(exitButton);
        }
        // submit
        if ((options & 2L) == 2L) {
        	String buttonText = (AppContext.translator == null) ? "Submit" :  AppContext.translator.getTerm("button.submit");
            submitButton = new JButton(buttonText, IconLoader.getPreloadedIcon("SUBMIT_NOFOCUS"));
            submitButton.addMouseListener(new ToolbarIconHoverListener(submitButton,IconLoader.getPreloadedIcon("SUBMIT_NOFOCUS"),IconLoader.getPreloadedIcon("SUBMIT_FOCUS")));
            submitButton.addActionListener(this);
            submitButton.setVisible(true);

            buttonPanel.add(submitButton);
        }
        // update
        if ((options & 8L) == 8L) {
        	String buttonText = (AppContext.translator == null) ? "Update" :  AppContext.translator.getTerm("button.update");
            // Update reuses the submit icons, so the two buttons differ only in their labels.
            updateButton = new JButton(buttonText, IconLoader.getPreloadedIcon("SUBMIT_NOFOCUS"));
            updateButton.addMouseListener(new ToolbarIconHoverListener(updateButton,IconLoader.getPreloadedIcon("SUBMIT_NOFOCUS"),IconLoader.getPreloadedIcon("SUBMIT_FOCUS")));
            updateButton.addActionListener(this);
            updateButton.setVisible(true);

            buttonPanel.add(updateButton);
        }
        // hide
        if ((options & 16L) == 16L) {
        	String buttonText = (AppContext.translator == null) ? "Hide" :  AppContext.translator.getTerm("button.hide");
            hideButton = new JButton(buttonText, IconLoader.getPreloadedIcon("HIDE_NOFOCUS"));
            hideButton.addMouseListener(new ToolbarIconHoverListener(hideButton,IconLoader.getPreloadedIcon("HIDE_NOFOCUS"),IconLoader.getPreloadedIcon("HIDE_FOCUS")));
            hideButton.addActionListener(this);
            hideButton.setVisible(true);

            buttonPanel.add(hideButton);
        }
        // contact
        if ((options & 32L) == 32L) {
        	// Only the contact term takes an argument: the support string from the constructor is
        	// passed to getTerm with the key. The English fallback ignores it.
        	String buttonText = (AppContext.translator == null) ? "Contact me" :  AppContext.translator.getTerm("button._send_me_information", support);
            // The contact button is created with no icon, and its hover listener gets null for
            // both states.
            contactButton = new JButton(buttonText, null);
            contactButton.addMouseListener(new ToolbarIconHoverListener(contactButton,null,null));
            contactButton.addActionListener(this);
            contactButton.setVisible(true);

            buttonPanel.add(contactButton);
        }
        // yes
        if ((options & 256L) == 256L) {
        	String buttonText = (AppContext.translator == null) ? "Yes" :  AppContext.translator.getTerm("button.yes");
            yesButton = new JButton(buttonText, IconLoader.getPreloadedIcon("YES_NOFOCUS"));
            yesButton.addMouseListener(new ToolbarIconHoverListener(yesButton,IconLoader.getPreloadedIcon("YES_NOFOCUS"),IconLoader.getPreloadedIcon("YES_FOCUS")));
            yesButton.addActionListener(this);
            yesButton.setVisible(true);

            buttonPanel.add(yesButton);
        }
        //no
        if ((options & 512L) == 512L) {
        	String buttonText = (AppContext.translator == null) ? "No" :  AppContext.translator.getTerm("button.no");
            noButton = new JButton(buttonText, IconLoader.getPreloadedIcon("NO_NOFOCUS"));
            noButton.addMouseListener(new ToolbarIconHoverListener(noButton,IconLoader.getPreloadedIcon("NO_NOFOCUS"),IconLoader.getPreloadedIcon("NO_FOCUS")));
            noButton.addActionListener(this);
            noButton.setVisible(true);

            buttonPanel.add(noButton);
        }
        //preview
        if ((options & 1024L) == 1024L) {
        	String buttonText = (AppContext.translator == null) ? "Preview" :  AppContext.translator.getTerm("button.preview");
            previewButton = new JButton(buttonText, IconLoader.getPreloadedIcon("PREVIEW_NOFOCUS"));
            previewButton.addMouseListener(new ToolbarIconHoverListener(previewButton,IconLoader.getPreloadedIcon("PREVIEW_NOFOCUS"),IconLoader.getPreloadedIcon("PREVIEW_FOCUS")));
            previewButton.addActionListener(this);
            previewButton.setVisible(true);

            buttonPanel.add(previewButton);
        }

    }

    /**
     * Callers place this panel in their own layout and may restyle it, as IntroPanel does when it
     * sets a white background.
     */
    public JPanel getButtonPanel() {

        return buttonPanel;
    }

    /**
     * Returns null when bit 1 was not in the constructor's mask.
     */
    public JButton getCancelButton() {
        return cancelButton;
    }

    /**
     * Returns null when bit 2 was not in the constructor's mask.
     */
    public JButton getSubmitButton() {
        return submitButton;
    }

    /**
     * Dispatches a button click to the matching action of the target.
     */
    @Override
    public void actionPerformed(ActionEvent ae) {
        // The source is compared by identity with each button field in turn, so only these exact
        // JButton instances trigger an action.
        Object source = ae.getSource();
        // Every click is traced at level 3 before it is dispatched, including clicks that end up
        // unmatched.
        CTraceUtils.trace((short) 3,
        		true,
                "[controlbar    ]  ",
                "actionPerformed()");

        if (source == cancelButton) {
            // The first matching type wins, so a target that is both a BaseNodePanel and another
            // listed type gets the BaseNodePanel action.
            if (target instanceof BaseNodePanel) {
                ((BaseNodePanel)target).onDeactivate();
            } else if (target instanceof NodeSubPanel) {
                ((NodeSubPanel)target).dispose();
            } else if (target instanceof LoginScreen) {
                ((LoginScreen)target).cancel();
            } else if (target instanceof AppSettingsDialog) {
                ((AppSettingsDialog)target).close();
            }
        } else if (source == submitButton) {
            // CLauncherImpl is tested last. A target that also matches an earlier type never gets
            // setReadyToBeFinalized(true).
            if (target instanceof BaseNodePanel) {
                ((BaseNodePanel)target).onSubmit();
            } else if (target instanceof NodeSubPanel) {
                ((NodeSubPanel)target).submit();
            } else if (target instanceof LoginScreen) {
                ((LoginScreen)target).submit();
            } else if (target instanceof AppSettingsDialog) {
                ((AppSettingsDialog)target).saveSettings();
            } else if (target instanceof CLauncherImpl) {
                ((CLauncherImpl)target).setReadyToBeFinalized(true);
            }
        } else if (source == openButton) {
            // Open reloads a BaseNodePanel and refreshes a NodeSubPanel; a click on any other
            // target has no effect.
            if (target instanceof BaseNodePanel) {
                ((BaseNodePanel)target).onReload();
            } else if (target instanceof NodeSubPanel) {
                ((NodeSubPanel)target).refresh();
            }
        } else if (source == updateButton) {
            // Update maps to onSelect on a BaseNodePanel and to close on a NodeSubPanel.
            if (target instanceof BaseNodePanel) {
                ((BaseNodePanel)target).onSelect();
            } else if (target instanceof NodeSubPanel) {
                ((NodeSubPanel)target).close();
            }
        }  else if (source == hideButton) {
            // For a BaseNodePanel target, hide calls onHideClicked and contact calls onContactClicked.
            // Other targets ignore both.
            if (target instanceof BaseNodePanel) {
                ((BaseNodePanel)target).onHideClicked();
            }
        }

        else if (source == contactButton) {
            if (target instanceof BaseNodePanel) {
                ((BaseNodePanel)target).onContactClicked();

            }

        } else if (source == exitButton) {
            // Exit calls onDestroy only for a BaseNodePanel. For other targets the click is
            // consumed silently, without the level 2 trace below.
            if (target instanceof BaseNodePanel) {
                ((BaseNodePanel)target).onDestroy();

            }

        } else if (source == yesButton) {
            ((ItemLifecycleListener)target).onShow();
        } else if (source == noButton) {
            ((ItemLifecycleListener)target).onHide();
        // preview
        }
        else if (source == previewButton) {
        ((ParamTablePanel)target).previewTable();
     }
         else {
            // Reached only when this listener receives an event from a component that is none of
            // the ten button fields; such an event is traced at level 2 and otherwise ignored.
            CTraceUtils.trace((short) 2,
                    true,
                    "[controlbar    ]  ",
                    "item not identified)");
        }
    }
}
