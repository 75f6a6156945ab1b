/*
 * Builds a read-only, scrollable view of the identification value and license state held in
 * AppContext. The identification is passed through CryptoUtils.desEncrypt and shown as a byte
 * string at the top. Below it, the enabledLicenses and disabledLicenses maps are each shown in two
 * parts. First comes the single support key found first in a fixed priority order, then every
 * other key, listed as a plugin. Only the finished scroll pane is kept, so the view shows the maps
 * as they were at construction; callers fetch it with getScrollPane.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CConversionUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class LicenseInfoPanel {

	/**
	 * The only state kept. It is built once in the constructor and never rebuilt.
	 */
	private final JScrollPane scrollPane;

	public LicenseInfoPanel() {

		JPanel identificationPanel = new JPanel(new BorderLayout());
		identificationPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		identificationPanel.add(new JLabel("<html><body><b><u>Identification:</u></b></body></html>"), BorderLayout.NORTH);
		// The identification is encrypted first and then converted to a printable byte string, so
		// the text area shows the encrypted form, not the raw value.
		JTextArea identificationArea = new JTextArea(CConversionUtils.byteArrayToByteArrayString(CryptoUtils.desEncrypt(AppContext.getIdentification())));
		identificationArea.setEditable(false);
		// Line wrapping without word wrapping lets the long unbroken byte string break at any
		// character.
		identificationArea.setLineWrap(true);
		identificationArea.setWrapStyleWord(false);
		identificationArea.setFont(IConstantsStyle.FONT_SMALL_PLAIN);
		identificationPanel.add(identificationArea, BorderLayout.CENTER);
		
		JPanel licensePanel = new JPanel();
		licensePanel.setLayout(new BoxLayout(licensePanel, BoxLayout.PAGE_AXIS));
		licensePanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		// The else-if chain checks SUPPORT_PLATINUM, then SUPPORT_GOLD, then SUPPORT_SILVER, then
		// NO_AD, and shows only the first key present. For example, with both SUPPORT_GOLD and
		// NO_AD enabled, only SUPPORT_GOLD appears in this section.
		if (AppContext.enabledLicenses.get("SUPPORT_PLATINUM") != null) {
			licensePanel.add(new JLabel("<html><body><big><u>XStudio Enterprise:</u></big></body></html>"));
			licensePanel.add(Box.createRigidArea(new Dimension(1, 10)));
			licensePanel.add(new JLabel("<html><body><b><u>Enabled support license:</u></b></body></html>"));
			licensePanel.add(Box.createRigidArea(new Dimension(1, 10)));
			licensePanel.add(new JLabel("SUPPORT_PLATINUM"));
			// Each block shows the key and, on the next line, its map value cast to String, so
			// these values must be strings.
			licensePanel.add(new JLabel((String) AppContext.enabledLicenses.get("SUPPORT_PLATINUM")));
			licensePanel.add(Box.createRigidArea(new Dimension(1, 10)));
		} else
		if (AppContext.enabledLicenses.get("SUPPORT_GOLD") != null) {
			licensePanel.add(new JLabel("<html><body><big><u>XStudio Business:</u></big></body></html>"));
			licensePanel.add(Box.createRigidArea(new Dimension(1, 10)));
			licensePanel.add(new JLabel("<html><body><b><u>Enabled support license:</u></b></body></html>"));
			licensePanel.add(Box.createRigidArea(new Dimension(1, 10)));
			licensePanel.add(new JLabel("SUPPORT_GOLD"));
			licensePanel.add(new JLabel((String) AppContext.enabledLicenses.get("SUPPORT_GOLD")));
			licensePanel.add(Box.createRigidArea(new Dimension(1, 10)));
		} else
		if (AppContext.enabledLicenses.get("SUPPORT_SILVER") != null) {
			licensePanel.add(new JLabel("<html><body><big><u>XStudio Professional:</u></big></body></html>"));
			licensePanel.add(Box.createRigidArea(new Dimension(1, 10)));
			licensePanel.add(new JLabel("<html><body><b><u>Enabled support license:</u></b></body></html>"));
			licensePanel.add(Box.createRigidArea(new Dimension(1, 10)));
			licensePanel.add(new JLabel("SUPPORT_SILVER"));
			licensePanel.add(new JLabel((String) AppContext.enabledLicenses.get("SUPPORT_SILVER")));
			licensePanel.add(Box.createRigidArea(new Dimension(1, 10)));
		} else
		if (AppContext.enabledLicenses.get("NO_AD") != null) {
			licensePanel.add(new JLabel("<html><body><b><u>Enabled license:</u></b></body></html>"));
			licensePanel.add(Box.createRigidArea(new Dimension(1, 10)));
			licensePanel.add(new JLabel("NO_AD"));
			licensePanel.add(new JLabel((String) AppContext.enabledLicenses.get("NO_AD")));
			licensePanel.add(Box.createRigidArea(new Dimension(1, 10)));
		} else {
			licensePanel.add(new JLabel("<html><body><font color=\"red\"><b><u>This version is not commercially supported (UNREGISTERED) !!!</u></b></font></body></html>"));
			licensePanel.add(Box.createRigidArea(new Dimension(1, 10)));
		}
		// Disabled keys use the same priority order but are shown in red. This chain has no
		// fallback branch, so the section is empty when none of the four keys is disabled.
		if (AppContext.disabledLicenses.get("SUPPORT_PLATINUM") != null) {
			licensePanel.add(new JLabel("<html><body><b><u>Disabled support license:</u></b></body></html>"));
			licensePanel.add(Box.createRigidArea(new Dimension(1, 10)));
			licensePanel.add(new JLabel("<html><body><font color=\"red\">SUPPORT_PLATINUM</font></body></html>"));
			licensePanel.add(new JLabel("<html><body><font color=\"red\">" + (String) AppContext.disabledLicenses.get("SUPPORT_PLATINUM") + "</font></body></html>"));
			licensePanel.add(Box.createRigidArea(new Dimension(1, 10)));
		} else
		if (AppContext.disabledLicenses.get("SUPPORT_GOLD") != null) {
			licensePanel.add(new JLabel("<html><body><b><u>Disabled support license:</u></b></body></html>"));
			licensePanel.add(Box.createRigidArea(new Dimension(1, 10)));
			licensePanel.add(new JLabel("<html><body><font color=\"red\">SUPPORT_GOLD</font></body></html>"));
			licensePanel.add(new JLabel("<html><body><font color=\"red\">" + (String) AppContext.disabledLicenses.get("SUPPORT_GOLD") + "</font></body></html>"));
			licensePanel.add(Box.createRigidArea(new Dimension(1, 10)));
		} else
		if (AppContext.disabledLicenses.get("SUPPORT_SILVER") != null) {
			licensePanel.add(new JLabel("<html><body><b><u>Disabled support license:</u></b></body></html>"));
			licensePanel.add(Box.createRigidArea(new Dimension(1, 10)));
			licensePanel.add(new JLabel("<html><body><font color=\"red\">SUPPORT_SILVER</font></body></html>"));
			licensePanel.add(new JLabel("<html><body><font color=\"red\">" + (String) AppContext.disabledLicenses.get("SUPPORT_SILVER") + "</font></body></html>"));
			licensePanel.add(Box.createRigidArea(new Dimension(1, 10)));
		} else
		if (AppContext.disabledLicenses.get("NO_AD") != null) {
			licensePanel.add(new JLabel("<html><body><b><u>Disabled license:</u></b></body></html>"));
			licensePanel.add(Box.createRigidArea(new Dimension(1, 10)));
			licensePanel.add(new JLabel("<html><body><font color=\"red\">NO_AD</font></body></html>"));
			licensePanel.add(new JLabel("<html><body><font color=\"red\">" + (String) AppContext.disabledLicenses.get("NO_AD") + "</font></body></html>"));
			licensePanel.add(Box.createRigidArea(new Dimension(1, 10)));
		}

		// display enabled/disabled optional libraries
		licensePanel.add(Box.createRigidArea(new Dimension(1, 10)));
		// Stays true until the first plugin row is added. The heading is therefore written once,
		// and only when at least one non-support key exists; the flag is reset before the disabled
		// loop.
		boolean supportSection = true;
		String libraryName = null;
		for (Enumeration e = AppContext.enabledLicenses.keys(); e.hasMoreElements();) {
			libraryName = (String) e.nextElement();
			// The four support keys were already shown above, so they are excluded here and any
			// other key counts as a plugin. Keys appear in whatever order the enumeration yields
			// them.
			if (!libraryName.equals("SUPPORT_PLATINUM") && !libraryName.equals("SUPPORT_GOLD") && !libraryName.equals("SUPPORT_SILVER") && !libraryName.equals("NO_AD")) {
				if (supportSection) {
					supportSection = false;
					licensePanel.add(new JLabel("<html><body><b><u>Enabled plugins:</u></b></body></html>"));
					licensePanel.add(Box.createRigidArea(new Dimension(1, 10)));
				}
				licensePanel.add(new JLabel("<html><body>" + libraryName + "</body></html>"));
				licensePanel.add(new JLabel((String) AppContext.enabledLicenses.get(libraryName)));
				licensePanel.add(Box.createRigidArea(new Dimension(1, 10)));
			}
		}
		supportSection = true;
		for (Enumeration e = AppContext.disabledLicenses.keys(); e.hasMoreElements();) {
			libraryName = (String) e.nextElement();
			if (!libraryName.equals("SUPPORT_PLATINUM") && !libraryName.equals("SUPPORT_GOLD") && !libraryName.equals("SUPPORT_SILVER") && !libraryName.equals("NO_AD")) {
				if (supportSection) {
					supportSection = false;
					licensePanel.add(new JLabel("<html><body><b><u>Disabled plugins:</u></b></body></html>"));
					licensePanel.add(Box.createRigidArea(new Dimension(1, 10)));
				}
				// Disabled plugins mirror the enabled ones but wrap both the name and the value in
				// red HTML.
				licensePanel.add(new JLabel("<html><body><font color=\"red\">" + libraryName + "</font></body></html>"));
				licensePanel.add(new JLabel("<html><body><font color=\"red\">" + (String) AppContext.disabledLicenses.get(libraryName) + "</font></body></html>"));
				licensePanel.add(Box.createRigidArea(new Dimension(1, 10)));
			}
		}

		// Identification sits at the top and the license list fills the centre. The scroll pane
		// wraps both so that long plugin lists stay reachable.
		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.add(identificationPanel, BorderLayout.NORTH);
		mainPanel.add(licensePanel, BorderLayout.CENTER);
		scrollPane = new JScrollPane(mainPanel);
	}
	
	public JScrollPane getScrollPane() {
		return scrollPane;
	}
}
