/*
 * Shows an introductory HTML page, optionally followed by a contact button, inside a white scroll
 * pane. When none of four license keys is enabled, the contact button is added and the page is
 * loaded from a remote address built from the translator's language and country. Otherwise, or
 * when building or loading that page throws, the bundled intro.html resource is shown. A contact
 * click reaches onContactClicked through ControlBar.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.io.IOException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Class IntroPanel
 *
 *
 */
public class IntroPanel extends BaseNodePanel {
    private final ControlBar controls;
    private JEditorPane content;

    public IntroPanel() {
        ///////////////// BUTTON BAR
        long mask = 0L;

        if ((AppContext.enabledLicenses.get("SUPPORT_SILVER") == null)
                && (AppContext.enabledLicenses.get("SUPPORT_GOLD") == null)
                && (AppContext.enabledLicenses.get("SUPPORT_PLATINUM") == null)
                && (AppContext.enabledLicenses.get("NO_AD") == null)) {
            // Bit 32 is the only bit ever set here. With any of the four licenses present the mask
            // stays 0, and the bar is empty.
            mask += 32L; // contact button
        }

        // The support email is passed as the contact label argument; an empty email is replaced by
        // a placeholder text.
        controls = new ControlBar(mask, this, (AppContext.supportEmail.length() > 0) ? AppContext.supportEmail : "[no email configured]");
        controls.getButtonPanel().setBackground(Color.white);

        ///////// CONTENT
        URL src = null;
        try {

            String language = AppContext.translator.getLanguage();
            String country = AppContext.translator.getCountry();

            if ((AppContext.enabledLicenses.get("SUPPORT_SILVER") == null)
                    && (AppContext.enabledLicenses.get("SUPPORT_GOLD") == null)
                    && (AppContext.enabledLicenses.get("SUPPORT_PLATINUM") == null)
                    && (AppContext.enabledLicenses.get("NO_AD") == null)) {
                src = new URL("http://www.vendor.example/update/intro_1_9_" + language + "_" + country + ".html");
            }

            if (src != null) {
                content = new JEditorPane(src);
                content.setEditable(false);

            } else {

                // A missing resource also lands in the IOException branch, because JEditorPane
                // rejects a null URL with IOException. In that case corePanel becomes an empty
                // panel and the constructor returns before building the layout.
                try {
                    URL url = AppConstants.class.getClassLoader().getResource("resources/html/intro.html");

                    content = new JEditorPane(url);
                    content.setEditable(false);
                } catch (IOException ioe) {
                    corePanel = new JPanel();
                    return;
                }


            }
        } catch (Exception e) {
            // Any failure on the remote path falls back to the bundled page, with the same
            // empty-panel exit if that page cannot be read either.
            try {
                URL url = AppConstants.class.getClassLoader().getResource("resources/html/intro.html");

                content = new JEditorPane(url);
                content.setEditable(false);
            } catch (IOException ioe) {
                corePanel = new JPanel();
                return;
            }


        }

        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(AppContext.contentBorder);
        panel.setBackground(Color.white);
        panel.add(content, BorderLayout.CENTER);
        panel.add(controls.getButtonPanel(), BorderLayout.SOUTH);
        JScrollPane scrollpane = new JScrollPane(panel);

        //////////// CORE PANEL
        corePanel = new JPanel();
        corePanel.setLayout(new BorderLayout());
        corePanel.setBorder(AppContext.panelBorder);
        corePanel.add(scrollpane, BorderLayout.CENTER);


    }

    /**
     * Each click creates and starts a separate SupportRequestThread. ControlBar calls this only
     * for its contact button.
     */
    @Override
    public void onContactClicked() {
       
        	SupportRequestThread supportRequest = new SupportRequestThread();
        	supportRequest.start();
        
    }
}
