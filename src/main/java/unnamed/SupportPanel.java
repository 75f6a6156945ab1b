/*
 * Builds a support information page as fixed HTML with inline styles and shows it in a read-only
 * editor pane. The control bar, built with this panel as its listener, sits below the page. onShow
 * starts a SupportRequestThread and then closes the support invitation. onHide only closes the
 * invitation, so both paths end by disposing it.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class SupportPanel extends BaseNodePanel implements ItemLifecycleListener
{
	protected ControlBar buttons;
	private final JEditorPane infoPane;

	public SupportPanel()
	{
		// create the corePanel
		corePanel = new JPanel();
		corePanel.setLayout(new BorderLayout());
		corePanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		// The flags given to the control bar are summed into one mask, 768 here.
		buttons = new ControlBar(0L + 256L + 512L, this);

		// The styles are placed in the head of the page because JEditorPane renders HTML with its
		// own support for CSS rather than loading an external stylesheet.
		StringBuffer html = new StringBuffer();
		html.append("<html>");
		html.append("<head>\n");
		html.append("   <style TYPE=\"text/css\">\n")
			// Compact styles (body & general)
			.append("      BODY {background: white; color: black; " +
			"font-size: 11pt; font-family: \"Century Gothic\", Helvetica, Arial, sans-serif;}\n")
			.append("      H1 {margin-top:0pt;  margin-bottom:2pt; padding-left:0pt; " +
			"font-weight:bold; font-size:14pt; color:#d66d18}\n")
			.append("      H2 {margin-top:10pt; margin-bottom:2pt; padding-left:4pt; " +
			"font-weight:bold; font-size:12pt; color:#d66d18}\n")
			.append("      TABLE {border:none; border-collapse:separate}\n")
			// Compact styles (individual elements)
			.append("      A:link {font-weight:bold;  font-size:11pt;  text-decoration:none;  background-color:transparent;  color:#518b72}\n")
			.append("      A:visited {font-weight:bold;  font-size:11pt;  text-decoration:none;  background-repeat:no-repeat;  background-color:transparent;  color:#518b72}\n")
			.append("      A:active {font-weight:bold;  font-size:11pt;  text-decoration:none;  background-color:transparent;  color:#518b72}\n")
			.append("      A:hover {font-weight:bold;  font-size:11pt;  text-decoration:none;  background-color:transparent;  color:#ff9535}\n")
			// MEDIUM GREEN TEXT
			.append("      .medium_green_font {background: white; color: #2d693b; " +
			"font-size: 12pt; font-family: Helvetica, Arial, sans-serif;}\n")
			// TABLES DATA
			.append("      .table_data_header {font-weight:bold; font-size:11pt; border-spacing:1px; " +
			"margin:0; padding-left:3px; padding-right:3px; background-color:#518b72; color:#ffffff; vertical-align:top}\n")
			.append("      .table_data_subheader {font-weight:bold; font-size:11pt; border-spacing:1px; " +
			"margin:0; padding-left:3px; padding-right:3px; background-color:#a7d9c2; color:#518b72; vertical-align:top}\n")
			.append("      .table_data_content {font-weight:normal; font-size:11pt; border-spacing:1px; " +
			"margin:0; padding-left:3px; padding-right:3px; background-color:#def2e9; color:#000000; vertical-align:top}\n")
			// TABLES LIGHT BLUE
			.append("      .table_th {font-size: 11pt; font-weight: bold; margin : 1px; padding : 2px; " +
			"background-color : #4c94c2; color : #ffffff; vertical-align : top;} " +
			"      .table_td {font-size: 11pt; font-weight: normal; margin : 1px; padding : 2px; " +
			"background-color : #e5ecff; color : #2e6182; vertical-align : top;} " +
			"   </style>");
		html.append("</head>\n");

		html.append("<body>\n");
		html.append("   <img border=\"0\" src=\"http://www.vendor.example/resources/images/vendor_thumbnail.gif\">\n");
		html.append("   <br/>\n");
		html.append("   <div class=\"medium_green_font\">\n");
		// A translated paragraph with adsParameter inserted, wrapped in the green font style
		// defined above.
		html.append(AppContext.translator.getTerm("info.support_licences", AppContext.adsParameter));
		html.append("   </div>\n");
		html.append("   <br/>\n");
		html.append("   http://www.vendor.example<br/>\n");
		html.append("</body>\n");
		html.append("</html>\n");

		// The "text/html" content type makes the pane render the markup instead of showing it as
		// plain text.
		infoPane = new JEditorPane("text/html", html.toString());
		// Read-only, so the user cannot change the text shown.
		infoPane.setEditable(false);
		infoPane.setBorder(null);
		// Caret at position 0, so the page opens scrolled to the top.
		infoPane.setCaretPosition(0);
		JScrollPane scrollPane = new JScrollPane(infoPane);
		// Preferred size of 420 by 410 pixels sets the page area before layout.
		scrollPane.setPreferredSize(new Dimension(420, 410));
		scrollPane.setBorder(null);

		// set the panel's core in the panel
		corePanel.add(scrollPane, BorderLayout.CENTER);
		corePanel.add(buttons.getButtonPanel(), BorderLayout.SOUTH);
	}

	@Override
	public void onShow()
	{
		CTraceUtils.trace((short) 3, true, "[panel support ]  ", "user pressed yes...");
		// The request runs on its own thread, so the UI does not wait for it; the invitation is
		// closed right after the thread starts.
		new SupportRequestThread().start();
		ActionHandler.disposeSupportInvitation();
	}

	@Override
	public void onHide()
	{
		CTraceUtils.trace((short) 3, true, "[panel support ]  ", "user pressed no...");
		// Closes the invitation without sending any request.
		ActionHandler.disposeSupportInvitation();
	}

	public ControlBar getButtons()
	{
		return buttons;
	}
}
