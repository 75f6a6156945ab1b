/*
 * Builds a scrollable, read-only summary of identification and licenses, entirely in the
 * constructor; getScrollPane hands out the result. The top part shows a SHA-1 fingerprint of
 * AppContext.getSystemInfo() in a text area. The central part, stacked vertically, shows one
 * enabled edition license picked by the priority SUPPORT_PLATINUM, SUPPORT_GOLD, SUPPORT_SILVER,
 * NO_AD, or else an unregistered warning. It then shows at most one disabled license by the same
 * priority in red, followed by every other enabled and disabled key as plugins. Each entry is a
 * name label followed by a value label read from AppContext.enabledLicenses or
 * AppContext.disabledLicenses.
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

public class SupportInfoPanel {

    /**
     * The only state kept; it wraps the whole content and is created once, so every getScrollPane
     * call returns the same component.
     */
    private final JScrollPane scrollPane;

    public SupportInfoPanel() {
        JPanel internalPanel = new JPanel(new BorderLayout());
        // The 10 pixel empty borders here and on the central panel pad both sections on all sides.
        internalPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        internalPanel.add(new JLabel("<html><body><b><u>Identification:</u></b></body></html>"), BorderLayout.NORTH);
        // The hash bytes are turned into a string by CConversionUtils; word wrap is off, so the
        // long unbroken value wraps at any character and still fits the width.
        JTextArea localFingerprint = new JTextArea(CConversionUtils.byteArrayToByteArrayString(CryptoUtils.hashSha1(AppContext.getSystemInfo())));
        localFingerprint.setEditable(false);
        localFingerprint.setLineWrap(true);
        localFingerprint.setWrapStyleWord(false);
        localFingerprint.setFont(IConstantsStyle.FONT_SMALL_PLAIN);
        internalPanel.add(localFingerprint, BorderLayout.CENTER);

        JPanel centralInternalPanel = new JPanel();
        // PAGE_AXIS stacks the labels top to bottom, and each 1x10 rigid area adds a 10 pixel
        // vertical gap between entries.
        centralInternalPanel.setLayout(new BoxLayout(centralInternalPanel, BoxLayout.PAGE_AXIS));
        centralInternalPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        // Only the first enabled key in this chain is shown: with both SUPPORT_GOLD and
        // SUPPORT_SILVER enabled, only SUPPORT_GOLD appears, and SUPPORT_SILVER is not listed
        // later either because the plugin loops skip these four keys.
        if (AppContext.enabledLicenses.get("SUPPORT_PLATINUM") != null) {
            centralInternalPanel.add(new JLabel("<html><body><big><u>XStudio Enterprise:</u></big></body></html>"));
            centralInternalPanel.add(Box.createRigidArea(new Dimension(1, 10)));
            centralInternalPanel.add(new JLabel("<html><body><b><u>Enabled support license:</u></b></body></html>"));
            centralInternalPanel.add(Box.createRigidArea(new Dimension(1, 10)));
            centralInternalPanel.add(new JLabel("SUPPORT_PLATINUM"));
            // The stored value is cast to String, so a value of another type throws
            // ClassCastException.
            centralInternalPanel.add(new JLabel((String) AppContext.enabledLicenses.get("SUPPORT_PLATINUM")));
            centralInternalPanel.add(Box.createRigidArea(new Dimension(1, 10)));
        } else if (AppContext.enabledLicenses.get("SUPPORT_GOLD") != null) {
            centralInternalPanel.add(new JLabel("<html><body><big><u>XStudio Business:</u></big></body></html>"));
            centralInternalPanel.add(Box.createRigidArea(new Dimension(1, 10)));
            centralInternalPanel.add(new JLabel("<html><body><b><u>Enabled support license:</u></b></body></html>"));
            centralInternalPanel.add(Box.createRigidArea(new Dimension(1, 10)));
            centralInternalPanel.add(new JLabel("SUPPORT_GOLD"));
            centralInternalPanel.add(new JLabel((String) AppContext.enabledLicenses.get("SUPPORT_GOLD")));
            centralInternalPanel.add(Box.createRigidArea(new Dimension(1, 10)));
        } else if (AppContext.enabledLicenses.get("SUPPORT_SILVER") != null) {
            centralInternalPanel.add(new JLabel(
                    "<html><body><big><u>XStudio Professional:</u></big></body></html>"));
            centralInternalPanel.add(Box.createRigidArea(new Dimension(1, 10)));
            centralInternalPanel.add(new JLabel("<html><body><b><u>Enabled support license:</u></b></body></html>"));
            centralInternalPanel.add(Box.createRigidArea(new Dimension(1, 10)));
            centralInternalPanel.add(new JLabel("SUPPORT_SILVER"));
            centralInternalPanel.add(new JLabel((String) AppContext.enabledLicenses.get("SUPPORT_SILVER")));
            centralInternalPanel.add(Box.createRigidArea(new Dimension(1, 10)));
        } else if (AppContext.enabledLicenses.get("NO_AD") != null) {
            centralInternalPanel.add(new JLabel("<html><body><b><u>Enabled license:</u></b></body></html>"));
            centralInternalPanel.add(Box.createRigidArea(new Dimension(1, 10)));
            centralInternalPanel.add(new JLabel("NO_AD"));
            centralInternalPanel.add(new JLabel((String) AppContext.enabledLicenses.get("NO_AD")));
            centralInternalPanel.add(Box.createRigidArea(new Dimension(1, 10)));
        } else {
            centralInternalPanel.add(new JLabel(
                    "<html><body><font color=\"red\"><b><u>This version is not commercially supported (UNREGISTERED) !!!</u></b></font></body></html>"));
            centralInternalPanel.add(Box.createRigidArea(new Dimension(1, 10)));
        }

        // Aggiungo eventuali licenze fallite.
        if (AppContext.disabledLicenses.get("SUPPORT_PLATINUM") != null) {
            centralInternalPanel.add(
                    new JLabel("<html><body><b><u>Disabled support license:</u></b></body></html>"));
            centralInternalPanel.add(Box.createRigidArea(new Dimension(1, 10)));
            centralInternalPanel.add(
                    new JLabel("<html><body><font color=\"red\">SUPPORT_PLATINUM</font></body></html>"));
            centralInternalPanel.add(new JLabel("<html><body><font color=\"red\">" + (String) AppContext.disabledLicenses.get(
                    "SUPPORT_PLATINUM") + "</font></body></html>"));
            centralInternalPanel.add(Box.createRigidArea(new Dimension(1, 10)));
        } else if (AppContext.disabledLicenses.get("SUPPORT_GOLD") != null) {
            centralInternalPanel.add(
                    new JLabel("<html><body><b><u>Disabled support license:</u></b></body></html>"));
            centralInternalPanel.add(Box.createRigidArea(new Dimension(1, 10)));
            centralInternalPanel.add(
                    new JLabel("<html><body><font color=\"red\">SUPPORT_GOLD</font></body></html>"));
            centralInternalPanel.add(new JLabel("<html><body><font color=\"red\">" + (String) AppContext.disabledLicenses.get(
                    "SUPPORT_GOLD") + "</font></body></html>"));
            centralInternalPanel.add(Box.createRigidArea(new Dimension(1, 10)));
        } else if (AppContext.disabledLicenses.get("SUPPORT_SILVER") != null) {
            centralInternalPanel.add(
                    new JLabel("<html><body><b><u>Disabled support license:</u></b></body></html>"));
            centralInternalPanel.add(Box.createRigidArea(new Dimension(1, 10)));
            centralInternalPanel.add(
                    new JLabel("<html><body><font color=\"red\">SUPPORT_SILVER</font></body></html>"));
            centralInternalPanel.add(new JLabel("<html><body><font color=\"red\">" + (String) AppContext.disabledLicenses.get(
                    "SUPPORT_SILVER") + "</font></body></html>"));
            centralInternalPanel.add(Box.createRigidArea(new Dimension(1, 10)));
        } else if (AppContext.disabledLicenses.get("NO_AD") != null) {
            centralInternalPanel.add(new JLabel("<html><body><b><u>Disabled license:</u></b></body></html>"));
            centralInternalPanel.add(Box.createRigidArea(new Dimension(1, 10)));
            centralInternalPanel.add(new JLabel(
                    "<html><body><font color=\"red\">NO_AD</font></body></html>"));
            centralInternalPanel.add(new JLabel("<html><body><font color=\"red\">" + (String) AppContext.disabledLicenses.get(
                    "NO_AD"
                            ) + "</font></body></html>"));
            centralInternalPanel.add(Box.createRigidArea(new Dimension(1, 10)));
        }

        // Extra gap between the license section and the plugin lists.
        centralInternalPanel.add(Box.createRigidArea(new Dimension(1, 10)));

        // firstTime adds the heading once, before the first plugin, and leaves it out entirely
        // when there is no other key.
        boolean firstTime = true;
        JLabel currentLabel;
        // Entries appear in the order the key enumeration yields them; the code does not sort
        // them.
        Enumeration products = AppContext.enabledLicenses.keys();
        while (products.hasMoreElements()) {
            String productName = (String) products.nextElement();
            if (!productName.equals("SUPPORT_PLATINUM") && !productName.equals("SUPPORT_GOLD") &&
                !productName.equals("SUPPORT_SILVER") && !productName.equals("NO_AD")) {
                if (firstTime) {
                    firstTime = false;
                    centralInternalPanel.add(
                            new JLabel("<html><body><b><u>Enabled plugins:</u></b></body></html>"));
                    centralInternalPanel.add(Box.createRigidArea(new Dimension(1, 10)));
                }
                currentLabel = new JLabel("<html><body>" + productName + "</body></html>");
                centralInternalPanel.add(currentLabel);

                currentLabel = new JLabel((String) AppContext.enabledLicenses.get(productName));
                centralInternalPanel.add(currentLabel);
                centralInternalPanel.add(Box.createRigidArea(new Dimension(1, 10)));
            }
        }
        // Reset so the disabled-plugins heading is decided separately from the enabled one.
        firstTime = true;
        products = AppContext.disabledLicenses.keys();
        while (products.hasMoreElements()) {
            String productName = (String) products.nextElement();
            if (!productName.equals("SUPPORT_PLATINUM") && !productName.equals("SUPPORT_GOLD") &&
                !productName.equals("SUPPORT_SILVER") && !productName.equals("NO_AD")) {
                if (firstTime) {
                    firstTime = false;
                    centralInternalPanel.add(
                            new JLabel("<html><body><b><u>Disabled plugins:</u></b></body></html>"));
                    centralInternalPanel.add(Box.createRigidArea(new Dimension(1, 10)));
                }
                // Disabled plugin names and values are wrapped in red font tags, unlike the
                // enabled ones above.
                currentLabel = new JLabel("<html><body><font color=\"red\">" + productName + "</font></body></html>");
                centralInternalPanel.add(currentLabel);

                currentLabel = new JLabel("<html><body><font color=\"red\">" + (String) AppContext.disabledLicenses.get(
                        productName) + "</font></body></html>");
                centralInternalPanel.add(currentLabel);
                centralInternalPanel.add(Box.createRigidArea(new Dimension(1, 10)));
            }
        }

        // BorderLayout gives the fingerprint section its preferred height at the top and the
        // remaining space to the license list.
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(internalPanel, BorderLayout.NORTH);
        panel.add(centralInternalPanel, BorderLayout.CENTER);

        // The scroll pane wraps both sections, so a long list of licenses and plugins can be
        // scrolled rather than cut off.
        scrollPane = new JScrollPane(panel);
    }

    public JScrollPane getScrollPane() {
        return scrollPane;
    }
}
