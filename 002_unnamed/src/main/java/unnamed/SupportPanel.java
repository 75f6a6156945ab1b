/*
 * Shows a read-only HTML page, with a logo and the translated licence text, above a button bar. It
 * answers a yes/no choice through the Updatable callbacks: beginUpdate starts a background support
 * request and closes the dialog, and endUpdate only closes it.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class SupportPanel extends BasePanel2
    implements Updatable {
	
	/**
	 * Created with this panel as its handler and exposed through getButtons.
	 */
	protected ControlBar buttons;
	
	private final JEditorPane infoPane;
	
	public SupportPanel() {
		panel = new JPanel();
        panel.setLayout(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		
		buttons = new ControlBar(0L + 256L + 512L,
								 this);
		// The page is built as one string with an embedded stylesheet; Swing's HTML kit supports
		// only part of CSS, so some of these rules may have no effect.
		final StringBuffer buffer = new StringBuffer();
		buffer.append("<html>");
		buffer.append("<head>\n");
		buffer.append("   <style TYPE=\"text/css\">\n");
		buffer.append("      BODY {background: white; color: black; font-size: 11pt; font-family: \"Century Gothic\", Helvetica, Arial, sans-serif;}\n");
		buffer.append("      H1 {margin-top:0pt;  margin-bottom:2pt; padding-left:0pt; font-weight:bold; font-size:14pt; color:#d66d18}\n");
		buffer.append("      H2 {margin-top:10pt; margin-bottom:2pt; padding-left:4pt; font-weight:bold; font-size:12pt; color:#d66d18}\n");
		buffer.append("      TABLE {border:none; border-collapse:separate}\n");
		buffer.append("      A:link {font-weight:bold;  font-size:11pt;  text-decoration:none;  background-color:transparent;  color:#518b72}\n");
		buffer.append("      A:visited {font-weight:bold;  font-size:11pt;  text-decoration:none;  background-repeat:no-repeat;  background-color:transparent;  color:#518b72}\n");
		buffer.append("      A:active {font-weight:bold;  font-size:11pt;  text-decoration:none;  background-color:transparent;  color:#518b72}\n");
		buffer.append("      A:hover {font-weight:bold;  font-size:11pt;  text-decoration:none;  background-color:transparent;  color:#ff9535}\n");
		buffer.append("      .medium_green_font {background: white; color: #2d693b; font-size: 12pt; font-family: Helvetica, Arial, sans-serif;}\n");
		buffer.append("      .table_data_header {font-weight:bold; font-size:11pt; border-spacing:1px; margin:0; padding-left:3px; padding-right:3px; background-color:#518b72; color:#ffffff; vertical-align:top}\n");
		buffer.append("      .table_data_subheader {font-weight:bold; font-size:11pt; border-spacing:1px; margin:0; padding-left:3px; padding-right:3px; background-color:#a7d9c2; color:#518b72; vertical-align:top}\n");
		buffer.append("      .table_data_content {font-weight:normal; font-size:11pt; border-spacing:1px; margin:0; padding-left:3px; padding-right:3px; background-color:#def2e9; color:#000000; vertical-align:top}\n");
		buffer.append("      .table_th {font-size: 11pt; font-weight: bold; margin : 1px; padding : 2px; background-color : #4c94c2; color : #ffffff; vertical-align : top;} ");
		buffer.append("      .table_td {font-size: 11pt; font-weight: normal; margin : 1px; padding : 2px; background-color : #e5ecff; color : #2e6182; vertical-align : top;}");
		buffer.append("    </style>");
		buffer.append("</head>\n");
		buffer.append("<body>\n");
		// The HTML view loads this image from a remote address, so it can be missing offline; the
		// rest of the page still renders.
		buffer.append("   <img border=\"0\" src=\"http://www.vendor.example/resources/images/product_thumbnail.gif\">\n");
		buffer.append("   <br/>\n");
		buffer.append("   <div class=\"medium_green_font\">\n");
		// The translated licence text, with AppGlobals.licenceInfo as its argument, is inserted as
		// raw HTML, so any markup in it is rendered.
		buffer.append(AppGlobals.translator.getTerm("info.support_licences", AppGlobals.licenceInfo));
		buffer.append("   </div>\n");
		buffer.append("   <br/>\n");
		buffer.append("   http://www.vendor.example<br/>\n");
		buffer.append("</body>\n");
		buffer.append("</html>\n");
		infoPane = new JEditorPane("text/html", buffer.toString());
        infoPane.setEditable(false);
		infoPane.setBorder(null);
        // Putting the caret at 0 makes the scroll pane start at the top of the page.
        infoPane.setCaretPosition(0);
		final JScrollPane scrollPane = new JScrollPane(infoPane);
		// The fixed preferred size of 420 by 410 sizes the dialog content; longer text scrolls.
		scrollPane.setPreferredSize(new Dimension(420, 410));
        scrollPane.setBorder(null);
		panel.add(scrollPane, BorderLayout.CENTER);
		panel.add(buttons.getButtonPanel(), BorderLayout.SOUTH);
	}

    @Override
    public void beginUpdate() {
		CTraceUtils.trace((short) 3, true, "[panel support ]  ", "user pressed yes...");
		new SupportRequestThread().start();
		DialogActions.disposeSupportInvite();
	}
	
	@Override
	public void endUpdate() {
		CTraceUtils.trace((short) 3, true, "[panel support ]  ", "user pressed no...");
		DialogActions.disposeSupportInvite();
	}
	
	public ControlBar getButtons() {
		return buttons;
	}
}
