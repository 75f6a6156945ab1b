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

/**
 * Panel previewing pseudo-HTML content in a read-only editor pane
 */
public class HtmlPreviewPanel extends BasePanel2 implements HyperlinkListener {

  protected ControlBar toolbar;
	private final JEditorPane editorPane;


	public HtmlPreviewPanel(String html) {

	    panel = new JPanel();
	    panel.setLayout(new BorderLayout());
	    panel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

	    // Screen controls
	    toolbar = new ControlBar(0L + 128L, this);

		// Both helpers are called on the raw input before the editor pane parses the converted
		// page.
		Utilities.prepareTempFolder();
		Utilities.importEmbeddedImages(html);

		// The body is the input converted by pseudoHtmlToHtml, placed inside a fixed head whose
		// stylesheet sets the body font, link colors, list spacing and styles for the table_th,
		// table_td, subtitle, content and other classes.
		editorPane = new JEditorPane("text/html", "<html>" +
							"<head>" + 
							"   <style TYPE=\"text/css\">" + 
							"      BODY {" +
							"color: #000000;" +
							" font-size: 14pt;" +
							" font-family: \"century gothic\", Helvetica, Arial, sans-serif" +
							"}" + 
							"       A:link {font-weight:bold;  font-size:8pt;  text-decoration:none;  background-color:transparent;  color:#518b72}\n" +
							"      A:visited {font-weight:bold;  font-size:8pt;  text-decoration:none;  background-repeat:no-repeat;  background-color:transparent;  color:#518b72}\n" +
							"      A:active {font-weight:bold;  font-size:8pt;  text-decoration:none;  background-color:transparent;  color:#518b72}\n" +
							"      A:hover {font-weight:bold;  font-size:8pt;  text-decoration:none;  background-color:transparent;  color:#ff9535}\n" +
							"      UL {padding-top: 0px; padding-bottom: 0px; margin-top: 0px; margin-bottom: 0px} " +
							"      LI {padding-top: 0px; padding-bottom: 0px; margin-top: 0px; margin-bottom: 0px} " +
							"      .subtitle {font-size: 12pt; font-weight: bold; color: #4c94c2 } " +
							"      .content {font-size: 11pt; font-weight: normal } " +
							"      .table_th {font-size: 11pt; font-weight: bold; margin : 1px; padding : 2px; background-color : #4c94c2; color : #ffffff; vertical-align : top;} " +
							"      .table_td {font-size: 11pt; font-weight: normal; margin : 1px; padding : 2px; background-color : #e5ecff; color : #2e6182; vertical-align : top;} " +
							"      .instruction {font-size: 12pt} " +
							"      .content {padding: 3px; background: #e5ecff; font-size: 12pt} " +
							"      .TBD {font-weight: bold; color: #58588E} " +
							"      .ABBR {font-weight: bold; color: #58588E}" +
							"    </style>" + 
							"</head>" + 
							"<body>" +
							 CConversionUtils.pseudoHtmlToHtml(html, true) +
							"</body>" +
							"</html>");

		editorPane.setEditable(false);
		editorPane.addHyperlinkListener(this);
		// Moving the caret to 0 after loading keeps the view scrolled to the start of the page.
		editorPane.setCaretPosition(0);

		JScrollPane scroll = new JScrollPane(editorPane);
		// The vertical bar is always shown; the 600 by 500 preferred size sets the initial viewing
		// area, while the 10 by 10 minimum lets it shrink.
		scroll.setVerticalScrollBarPolicy(scroll.VERTICAL_SCROLLBAR_ALWAYS);
		scroll.setPreferredSize(new Dimension(600, 500));
		scroll.setMinimumSize(new Dimension(10, 10));

		// build main form
		panel.add(scroll, BorderLayout.CENTER);
		panel.add(toolbar.getButtonPanel(), BorderLayout.SOUTH);

	}


	@Override
	public void onDispose() {
	    CTraceUtils.trace(	(short) 3, true, "[panel prv html]  ", "exiting...");
        DialogActions.disposeHtmlPreview();
    }


    // /////////////////////////////////////////////////////////////////////
    // additional public methods
    // /////////////////////////////////////////////////////////////////////

	public ControlBar getToolbar() {
		return toolbar;
	}


    // /////////////////////////////////////////////////////////////////////
    // HyperlinkListener implementation
    // /////////////////////////////////////////////////////////////////////

    @Override
    public void hyperlinkUpdate(HyperlinkEvent hle) {
        // Hover events are ignored; only a click (ACTIVATED) opens the link.
        if (hle.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            try {
				CUtils.openBrowser(hle.getDescription());
            } catch (Exception e) {
				try {
					CUtils.openBrowser("http://" + hle.getDescription());
				} catch (Exception e2) {
					e2.printStackTrace();
				    CTraceUtils.trace(	(short) 1, true, "[panel prv html]  ", "couldn't open hyperlink...");
				}
            }
        }
    }

}
