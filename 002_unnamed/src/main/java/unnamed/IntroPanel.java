/*
 * Builds the intro panel: an uneditable page with the control bar below it, inside a white scroll
 * pane. When none of the four license keys is present, the contact button (bit 32) is added and a
 * remote intro page for the translator's language and country is loaded. Licensed users, or any
 * failure in that load, get the bundled intro page from the classpath instead. The contact button
 * reaches onHide through ControlBar, which starts a SupportRequestThread.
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
 * DESCRIPTION: IntroPanel class shows intro upon login
 */
public class IntroPanel extends BasePanel2 {     

    /**
     * Buttons panel.
     */
    private final ControlBar controlBar;
    
    private JEditorPane introPane;
    
    /** Constructor. */
    public IntroPanel() {
        
        // With no contact bit set, licensed users get a control bar with no buttons at all.
        long options = 0L;
        if ((AppContext.licenses.get("SUPPORT_SILVER") == null &&  AppContext.licenses.get("SUPPORT_GOLD") == null
                 && AppContext.licenses.get("SUPPORT_PLATINUM") == null && AppContext.licenses.get("NO_AD") == null)) {
            // contact button
            options += 32L;
        }            
        // The addendum goes into the contact caption; an empty configured email shows the
        // placeholder text instead.
        this.controlBar = new ControlBar(
                options,this, (AppContext.contactEmail.length() >  0 ? AppContext.contactEmail : "[no email configured]")); //$NON-NLS-1$    
                                 
        controlBar.getButtonPanel().setBackground(Color.white);
        
        //  get content
        
        URL url = null;
        try {
            String lang = AppContext.translator.getLanguage();
            String cntry = AppContext.translator.getCountry();
            // Same license test as above, so url stays null for licensed users and the bundled
            // page is used.
            if ((AppContext.licenses.get("SUPPORT_SILVER") == null &&  AppContext.licenses.get("SUPPORT_GOLD") == null
                    && AppContext.licenses.get("SUPPORT_PLATINUM") == null && AppContext.licenses.get("NO_AD") == null)) {
                url = new URL("http://www.vendor.example/update/intro_1_9_" + lang + "_" + cntry + ".html");
            }
            if (url == null) {    
                try {
                    url = AppConstants.class.getClassLoader().getResource("resources/html/intro.html");            
                    introPane = new JEditorPane(url);
                    introPane.setEditable(false);
                }
                catch (IOException ioe) {
                    //couldn't get the selected content
                    panel = new JPanel();
                    // Returning here leaves panel as an empty JPanel, without the page or the
                    // control bar.
                    return;
                }
                    } else {
                introPane = new JEditorPane(url);
                introPane.setEditable(false);
            }
        } catch (Exception mue) {
            // Any exception thrown in the try above, including a failed remote fetch, falls back
            // to the bundled page.
            try {
                url = AppConstants.class.getClassLoader().getResource("resources/html/intro.html");            
                introPane = new JEditorPane(url);
                introPane.setEditable(false);
            }
            catch (IOException ioe) {
                //couldn't get the selected content
                panel = new JPanel();
                return;
            }
        }
             
        JPanel tmp = new JPanel(new BorderLayout());
        tmp.setBorder(AppContext.contentBorder);
        tmp.setBackground(Color.white);
        tmp.add(introPane,BorderLayout.CENTER);
        tmp.add(controlBar.getButtonPanel(), BorderLayout.SOUTH);
                
        // Page and buttons share one scroll pane, so the buttons scroll with the content.
        JScrollPane ad = new JScrollPane(tmp);
               
        // UI pieces
        this.panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.setBorder(AppContext.panelBorder);
        panel.add(ad, BorderLayout.CENTER);
    }

    /** send support request */
    @Override
    public void onHide() {
        // send support request        
        new SupportRequestThread().start();    
    }

}
