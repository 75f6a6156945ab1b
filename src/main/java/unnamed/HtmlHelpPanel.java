/*
 * Shows help content as read-only HTML in a panel: the body is converted from the application's
 * pseudo-HTML, wrapped between a fixed header with a style sheet and a closing footer, and placed
 * in a scrolling JEditorPane above a button bar. When a link is activated, the panel opens it in
 * the system browser, retrying once with an http scheme added. Destroying the panel also disposes
 * the HTML help dialog.
 */
package unnamed;

import com.zenrano.xcommon.utils.CConversionUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class HtmlHelpPanel extends BaseNodePanel implements HyperlinkListener
{
    /**
     * Opens the html, head and body elements and defines the styles the converted content can use;
     * it must stay paired with HTML_FOOTER, which closes body and html.
     */
    private static final String HTML_HEADER = "<html><head>   <style TYPE=\"text/css\">      BODY {color: #000000; font-size: 14pt; font-family: \"century gothic\", Helvetica, Arial, sans-serif}       A:link {font-weight:bold;  font-size:8pt;  text-decoration:none;  background-color:transparent;  color:#518b72}\n      A:visited {font-weight:bold;  font-size:8pt;  text-decoration:none;  background-repeat:no-repeat;  background-color:transparent;  color:#518b72}\n      A:active {font-weight:bold;  font-size:8pt;  text-decoration:none;  background-color:transparent;  color:#518b72}\n      A:hover {font-weight:bold;  font-size:8pt;  text-decoration:none;  background-color:transparent;  color:#ff9535}\n      UL {padding-top: 0px; padding-bottom: 0px; margin-top: 0px; margin-bottom: 0px}       LI {padding-top: 0px; padding-bottom: 0px; margin-top: 0px; margin-bottom: 0px}       .subtitle {font-size: 12pt; font-weight: bold; color: #4c94c2 }       .content {font-size: 11pt; font-weight: normal }       .table_th {font-size: 11pt; font-weight: bold; margin : 1px; padding : 2px; background-color : #4c94c2; color : #ffffff; vertical-align : top;}       .table_td {font-size: 11pt; font-weight: normal; margin : 1px; padding : 2px; background-color : #e5ecff; color : #2e6182; vertical-align : top;}       .instruction {font-size: 12pt}       .content {padding: 3px; background: #e5ecff; font-size: 12pt}       .TBD {font-weight: bold; color: #58588E}       .ABBR {font-weight: bold; color: #58588E}    </style></head><body>";
    private static final String HTML_FOOTER = "</body></html>";

    private final JEditorPane htmlPane;
    protected ControlBar buttonBar;

    public HtmlHelpPanel(String contentBody)
    {
        super();
        
        // Assigns the inherited corePanel, which gets the scrolling HTML view in the centre and
        // the button bar at the bottom.
        corePanel = new JPanel();
        corePanel.setLayout(new BorderLayout());
        corePanel.setBorder(BorderFactory.createEmptyBorder(4,4,4,4) );

        // Create buttons
        buttonBar = new ControlBar(128L, this);
        
        AppUtilities.emptyTempFolder() ;
        
        // Gets the raw content before it is converted, and runs before the pane below is created
        // from the converted HTML.
        AppUtilities.importEmbeddedImages(contentBody) ;
        
        htmlPane = new JEditorPane("text/html",
            HTML_HEADER + CConversionUtils.pseudoHtmlToHtml(contentBody, true) + HTML_FOOTER );
        
        htmlPane.setEditable(false);
        htmlPane.addHyperlinkListener(this);
        // Moves the caret to the start so the help opens scrolled to the top instead of at the end
        // of the inserted text.
        htmlPane.setCaretPosition(0);
        
        JScrollPane scrollPane = new JScrollPane(htmlPane);
        // The vertical scroll bar is always shown, and the preferred size of 600 by 500 sets the
        // initial size of the view.
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        scrollPane.setPreferredSize(new Dimension(600,500));
        scrollPane.setMinimumSize(new Dimension(10,10));
        corePanel.add(scrollPane, BorderLayout.CENTER);

        corePanel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
    }

    @Override
    public void onDestroy() {
    	CTraceUtils.trace((short) 3, true, "[panel prv html]  ", "exiting...");
    	// Closing this panel closes its HTML help dialog.
    	ActionHandler.disposeHtmlHelpDialog();
    }
    
    public ControlBar getButtonBar() { return buttonBar; }

    @Override
    public void hyperlinkUpdate(HyperlinkEvent e)
    {
        // Only activation (a click) opens a link; hover enter and exit events are ignored.
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			//Open browser and go to URL
			try {
				CUtils.openBrowser(e.getDescription()) ;
			} catch (Exception ex) {
				// second try with an explicit http scheme
				try { CUtils.openBrowser("http://" + e.getDescription()) ; }
				catch (Exception ex2) {
				    // If both attempts fail, the error is only printed and traced; nothing is
				    // shown to the user.
				    ex2.printStackTrace();
	                CTraceUtils.trace((short) 1, true, "[panel prv html]  ", "couldn't open hyperlink...");
				}
			}
		}
    }

}
