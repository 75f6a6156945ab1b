package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;

/**
 * The {@literal HelpButton} displays a help icon that changes when the user hovers it, 
 * and opens the help page given at construction.
*/
public class HelpButton implements IConstantsStyle, ActionSet, ActionListener
{
	// Attributes
	/** 
	 * The button to open help documentation
	 * 
	 * @see #getButton()
	 */
	protected JButton button;

	/**
	 * The object that owns this help button.
	 */
	protected Object helpOwner;

	/**
	 * ID of the help page to display.
	 */
	protected String helpPage;

	/**
	 * @param dlg the object that owns this help button
	 * @param page the ID of the help page to display
	 */
	public HelpButton(Object dlg, String page)
	{
		this.helpOwner = dlg;
		this.helpPage = page;
		// initButton is public, so calling it again builds a new button. References already
		// obtained through getButton keep the old one.
		this.initButton();
	}

	/**
	 * Creates the help button with its icons, listeners and tooltip.
	 */
	public void initButton()
	{
		// QUESTION BUTTON
		button = new JButton(ImageLoader.getImageIcon("HELP_NOFOCUS")); //$NON-NLS-1$
		// The hover listener switches between these two icons, so the starting icon must be the
		// no-focus one.
		button.addMouseListener(new ToolbarIconHoverListener( 
				button, ImageLoader.getImageIcon("HELP_NOFOCUS"),  //$NON-NLS-1$
				ImageLoader.getImageIcon("HELP_FOCUS") )); //$NON-NLS-1$
		button.addActionListener(this);
		// Only a 5-pixel left gap is kept. Together with the unfilled content area, only the icon
		// is drawn.
		button.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
		button.setFocusPainted(false);
		button.setContentAreaFilled(false);
		button.setVisible(true);
		button.setToolTipText(Globals.translator.getTerm("tooltip.help"));  //$NON-NLS-1$
	}

	/**
	 * @return the help button
	 */
	public JButton getButton()
	{
		CTraceUtils.trace((short) 4, true, "[toolbar       ]  ", "getting core..."); //$NON-NLS-1$ //$NON-NLS-2$
		return button;
	}

	/**
	 * The action for the question button. Display the help.
	 */
	@Override
	public void actionPerformed(ActionEvent evt)
	{
		CTraceUtils.trace((short) 3,
			true, 
			"[toolbar       ]  ", //$NON-NLS-1$
			"Help actionPerformed()"); //$NON-NLS-1$

		// The time is recorded on every click, before any licence check.
		Globals.lastHelpTime = CCalendarUtils.getCurrentTimeMillis();

		// The usage check and ads run only when licence options are loaded and none of the four
		// keys is present. With null options both are skipped. Help opens in every case.
		if(Globals.licenseOptions != null
			&& Globals.licenseOptions.get("SUPPORT_SILVER") == null //$NON-NLS-1$
			&& Globals.licenseOptions.get("SUPPORT_GOLD") == null //$NON-NLS-1$
			&& Globals.licenseOptions.get("SUPPORT_PLATINUM") == null //$NON-NLS-1$
			&& Globals.licenseOptions.get("NO_AD") == null) //$NON-NLS-1$
		{
			DialogActions.checkUsageRate();

			//check advertisement
			if(Globals.adsEnabled)
			{
				new AdRotationThread().start();
			}
		}
		DialogActions.showHelp(Globals.helpLocation, this.helpPage);
	}
}
