/*
 * Builds an icon-only help button whose icon swaps on mouse hover and which, when clicked, opens
 * the help dialog for the topic given at construction. Before opening the dialog, a click records
 * the time of the action and, for users whose license table lacks all four support or no-ad keys,
 * runs the usage-rate check and may start an ad rotation thread. The button is created in the
 * constructor, so getHelpButton returns a ready button as soon as the object exists.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;

/**
 * Help button that opens the help for a given topic.
 */

public class HelpButtonPanel implements AppConstants, IConstantsStyle, ActionListener {
    protected JButton helpButton;
    protected Object context;
    protected String helpTopic;

    public HelpButtonPanel(Object context, String t) {
        this.context = context;
        this.helpTopic = t;
        createButton();
    }

    public void createButton() {
        helpButton = new JButton(IconLoader.getPreloadedIcon("HELP_NOFOCUS"));
        helpButton.addMouseListener(
                new ToolbarIconHoverListener(
                        helpButton,
                        IconLoader.getPreloadedIcon("HELP_NOFOCUS"),
                        IconLoader.getPreloadedIcon("HELP_FOCUS")));
        helpButton.addActionListener(this);
        // The empty border adds only a 5-pixel left inset, and with no focus ring or filled
        // content area only the icon is drawn.
        helpButton.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
        helpButton.setFocusPainted(false);
        helpButton.setContentAreaFilled(false);
        helpButton.setVisible(true);
        helpButton.setToolTipText(AppContext.translator.getTerm("tooltip.help"));
    }

    public JButton getHelpButton() {
        CTraceUtils.trace((short) 4, true, "[toolbar       ]  ", "getting core...");
        return this.helpButton;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        CTraceUtils.trace((short) 3, true, "[toolbar       ]  ", "Help actionPerformed()");

        AppContext.lastActionTime = CCalendarUtils.getCurrentTimeMillis();
        // This block runs only when the license table has been loaded; a null table skips both the
        // usage check and the ads, as does holding any one of the four keys.
        if (AppContext.enabledLicenses != null && AppContext.enabledLicenses.get("SUPPORT_SILVER") == null
                && AppContext.enabledLicenses.get("SUPPORT_GOLD") == null
                && AppContext.enabledLicenses.get("SUPPORT_PLATINUM") == null
                && AppContext.enabledLicenses.get("NO_AD") == null) {
            ActionHandler.checkUsageRate();
            if (AppContext.adsEnabled) {
                AdRotationThread art = new AdRotationThread();
                art.start();
            }
        }

        // The help dialog opens on every click, after the optional usage and ad steps have run.
        ActionHandler.showDialog(AppContext.mainWindow, helpTopic);
    }
} // End of class
