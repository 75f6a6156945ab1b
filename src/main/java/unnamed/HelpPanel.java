/*
 * Shows a read-only HTML help page in a scrollable pane above a control bar. The constructor wraps
 * the given content in an HTML page with an embedded stylesheet and places it in a JEditorPane.
 * Cancelling hands closing to ActionHandler.disposeHelpDialog.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class HelpPanel extends BaseNodePanel {

	protected ControlBar buttons;
	
	private final JEditorPane editor;

	public HelpPanel(String content) {
		super();
		
		corePanel = new JPanel();
		corePanel.setLayout(new BorderLayout());
		corePanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		
		// 0L + 1L evaluates to 1, the only flag value passed to ControlBar here.
		buttons = new ControlBar(0L + 1L, this);
		
		// wrap the content in an HTML page with the stylesheet
		StringBuffer buf = new StringBuffer();
		// The stylesheet sits in the page head, so its rules apply to tags and class names used
		// inside content.
		buf.append("<html><head>" + "   <style TYPE=\"text/css\">\n"
				+ "      BODY {background: white; color: black; font-size: 11pt; font-family: \"Century Gothic\", Helvetica, Arial, sans-serif;}\n"
				+ "      H1 {margin-top:0pt;  margin-bottom:2pt; padding-left:0pt; font-weight:bold; font-size:14pt; color:#d66d18}\n"
				+ "      H2 {margin-top:10pt; margin-bottom:2pt; padding-left:4pt; font-weight:bold; font-size:12pt; color:#d66d18}\n"
				+ "      TABLE {border:none; border-collapse:separate}\n"
				+ "      A:link {font-weight:bold;  font-size:11pt;  text-decoration:none;  background-color:transparent;  color:#518b72}\n"
				+ "      A:visited {font-weight:bold;  font-size:11pt;  text-decoration:none;  background-repeat:no-repeat;  background-color:transparent;  color:#518b72}\n"
				+ "      A:active {font-weight:bold;  font-size:11pt;  text-decoration:none;  background-color:transparent;  color:#518b72}\n"
				+ "      A:hover {font-weight:bold;  font-size:11pt;  text-decoration:none;  background-color:transparent;  color:#ff9535}\n"
				+ "      .medium_green_font {background: white; color: #2d693b; font-size: 12pt; font-family: Helvetica, Arial, sans-serif;}\n"
				+ "      .table_data_header {font-weight:bold; font-size:11pt; border-spacing:1px; margin:0; padding-left:3px; padding-right:3px; background-color:#518b72; color:#ffffff; vertical-align:top}\n"
				+ "      .table_data_subheader {font-weight:bold; font-size:11pt; border-spacing:1px; margin:0; padding-left:3px; padding-right:3px; background-color:#a7d9c2; color:#518b72; vertical-align:top}\n"
				+ "      .table_data_content {font-weight:normal; font-size:11pt; border-spacing:1px; margin:0; padding-left:3px; padding-right:3px; background-color:#def2e9; color:#000000; vertical-align:top}\n"
				+ "      .table_th {font-size: 11pt; font-weight: bold; margin : 1px; padding : 2px; background-color : #4c94c2; color : #ffffff; vertical-align : top;} "
				+ "      .table_td {font-size: 11pt; font-weight: normal; margin : 1px; padding : 2px; background-color : #e5ecff; color : #2e6182; vertical-align : top;} "
				+ "   </style></head><body>\n");

		// content is inserted as is inside the body, so any tags in it are rendered; a null String
		// appends the text "null".
		buf.append(content);
		
		buf.append("</body></html>\n");

		// The text/html type makes the pane parse the page as HTML rather than showing the markup
		// as plain text.
		editor = new JEditorPane("text/html", buf.toString());
		editor.setEditable(false);
		// Moving the caret to 0 after loading keeps the view at the top of the page instead of at
		// the end of the text.
		editor.setCaretPosition(0);
		
		JScrollPane scroller = new JScrollPane(editor);
		// The vertical scrollbar is always shown; the 500 by 400 preferred size sets the initial
		// area, and the 10 by 10 minimum lets the layout shrink it.
		scroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		scroller.setPreferredSize(new Dimension(500, 400));
		scroller.setMinimumSize(new Dimension(10, 10));

		corePanel.add(scroller, BorderLayout.CENTER);
		corePanel.add(buttons.getButtonPanel(), BorderLayout.SOUTH);
	}

	@Override
	public void onDeactivate() {
      // Cancelling closes the help dialog.
      CTraceUtils.trace((short) 3, true, "[panel help    ]  ", "canceling...");
		ActionHandler.disposeHelpDialog();
	}

	public ControlBar getButtons() {
		return buttons;
	}

}
