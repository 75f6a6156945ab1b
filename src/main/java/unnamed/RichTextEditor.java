/*
 * Builds one of two panels for a form text item, chosen once in the constructor. Mode 1 gives an
 * editable JTextPane on a pseudo-HTML document, with a formatting toolbar, tag help and spell
 * checking. Any other mode gives a read-only HTML rendering of the same text with clickable links.
 * Both panels put an icon button on top whose clicks go to a FormActionListener built from the
 * item id, mode and form. setSelected enables or disables the button of whichever panel exists.
 */
package unnamed;

import io.github.geniot.jortho.SpellChecker;
import com.zenrano.xcommon.CPseudoHtmlDocument;
import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CConversionUtils;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

public class RichTextEditor extends AbstractValuePanel implements IConstantsStyle {

	// the default mode is in view mode !
	private short mode = 2;
	/**
	 * Form that owns the item. The button listener and setSelected use it to look up and switch
	 * the item.
	 */
	private final Form context;
	/**
	 * Identifies this item within the form for those lookups.
	 */
	private final int itemId;
	/**
	 * Text given at construction and never updated. In mode 2 it is the value reported; in mode 1
	 * it is only the editor's initial content.
	 */
	private final String text;
	private JPanel panel;
	private JButton previewButton;
	private JTextPane textPane;
	private CPseudoHtmlDocument document;
	private JEditorPane htmlView;
	private JScrollPane scrollPane;

	/**
	 * Also reached from setSelected of another instance on the same form, which disables this
	 * button through it.
	 */
	public JButton getPreviewButton() {
		return previewButton;
	}

	/**
	 * The mode picks the panel here and only here. A later setMode changes what getStringValue
	 * returns but never rebuilds the panel.
	 */
	public RichTextEditor(String text, Form context, short mode, int itemId) {
		this.text = text;
		this.context = context;
		this.mode = mode;
		this.itemId = itemId;
		if (mode == 1) {
			panel = createPreviewPanel();
		} else {
			panel = createEditPanel();
		}
	}

	/**
	 * Editable variant: the icon button sits on top, the toolbar below it, and the scrolled text
	 * pane under both.
	 */
	private JPanel createPreviewPanel() {

		previewButton = new JButton(IconLoader.getPreloadedIcon("PREVIEW_NOFOCUS"));
		// The hover listener swaps between the no-focus and focus icons.
		previewButton.addMouseListener(new ToolbarIconHoverListener(previewButton, IconLoader.getPreloadedIcon("PREVIEW_NOFOCUS"), IconLoader.getPreloadedIcon("PREVIEW_FOCUS")));
		// The mode is passed by value, so a later setMode does not reach this listener.
		previewButton.addActionListener(new FormActionListener(itemId, mode, context));
		previewButton.setToolTipText(AppContext.translator.getTerm("tooltip.preview"));
		previewButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		previewButton.setFocusPainted(false);
		previewButton.setContentAreaFilled(false);
		previewButton.setVisible(true);

		JPanel topPanel = new JPanel(new BorderLayout());
		topPanel.setBorder(null);
		topPanel.add(previewButton, BorderLayout.WEST);

		// Of the 17 slots, index 4 gains 1 through 512, every bit from 0 to 9, ending at 1023.
		// Index 5 ends at 1 and index 16 at 256, and the rest stay 0. Sums of distinct powers of
		// two equal their OR, so the order of these lines does not matter. ToolbarPanel decides
		// what each bit turns on.
		long[] flags = new long[17];

		flags[4] += 1L;
		flags[4] += 2L;
		flags[4] += 4L;
		flags[4] += 8L;
		flags[4] += 16L;
		flags[4] += 32L;
		flags[4] += 64L;
		flags[4] += 128L;
		flags[5] += 1L;
		flags[4] += 256L;
		flags[4] += 512L;
		flags[16] += 256L;

		// The toolbar receives this editor, the flag set and the tag help built by createHelpText.
		ToolbarPanel toolbar = new ToolbarPanel(this, flags, createHelpText());
		toolbar.getToolBar().setBorder(BorderFactory.createMatteBorder(1, 1, 0, 1, IConstantsStyle.COLOR_BORDER_ENABLED));

		// create the document
		document = new CPseudoHtmlDocument();
		// The pseudo-HTML document is installed before setText, so the initial text goes into it
		// rather than into a default document.
		textPane = new JTextPane();
		textPane.setDocument(document);

		textPane.setText(text);
		textPane.setFont(IConstantsStyle.FONT_NORMAL_CODE);
		// Caret at 0 keeps the view scrolled to the start of a long text.
		textPane.setCaretPosition(0);
		// Spell checking is attached to this editable pane only, not to the HTML view of the other
		// mode.
		SpellChecker.register(textPane);
		scrollPane = new JScrollPane(textPane);
		scrollPane.setBorder(BorderFactory.createLineBorder(IConstantsStyle.COLOR_BORDER_ENABLED));

		// create center panel
		JPanel centerPanel = new JPanel(new BorderLayout());
		centerPanel.add(toolbar.getToolBar(), BorderLayout.NORTH);
		centerPanel.add(scrollPane, BorderLayout.CENTER);

		// container
		JPanel preview = new JPanel(new BorderLayout());
		preview.add(topPanel, BorderLayout.NORTH);
		preview.add(centerPanel, BorderLayout.CENTER);

		return preview;
	}

	/**
	 * Read-only variant: no toolbar, document or text pane is created, so getTextPane and
	 * getDocument return null for a panel built this way.
	 */
	private JPanel createEditPanel() {

		previewButton = new JButton(IconLoader.getPreloadedIcon("EDIT_HTML_NOFOCUS"));
		previewButton.addMouseListener(new ToolbarIconHoverListener(previewButton, IconLoader.getPreloadedIcon("EDIT_HTML_NOFOCUS"), IconLoader.getPreloadedIcon("EDIT_HTML_FOCUS")));
		previewButton.addActionListener(new FormActionListener(itemId, mode, context));
		previewButton.setToolTipText(AppContext.translator.getTerm("tooltip.preview"));
		previewButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		previewButton.setFocusPainted(false);
		previewButton.setContentAreaFilled(false);

		previewButton.setVisible(true);

		JPanel topPanel = new JPanel(new BorderLayout());
		topPanel.setBorder(null);
		topPanel.add(previewButton, BorderLayout.WEST);

		// Runs on the raw pseudo-HTML text before it is converted and rendered below.
		AppUtilities.importEmbeddedImages(text);

		// The stylesheet sets fonts, heading and link colours and table classes. The body is the
		// text converted by pseudoHtmlToHtml with its flag set to true.
		htmlView = new JEditorPane("text/html",

				"<html><head>   <style TYPE=\"text/css\">\n      BODY {background: white; color: black; font-size: 11pt; font-family: \"Century Gothic\", Helvetica, Arial, sans-serif;}\n      H1 {margin-top:0pt;  margin-bottom:2pt; padding-left:0pt; font-weight:bold; font-size:14pt; color:#d66d18}\n      H2 {margin-top:10pt; margin-bottom:2pt; padding-left:4pt; font-weight:bold; font-size:12pt; color:#d66d18}\n      TABLE {border:none; border-collapse:separate}\n      A:link {font-weight:bold;  font-size:11pt;  text-decoration:none;  background-color:transparent;  color:#518b72}\n      A:visited {font-weight:bold;  font-size:11pt;  text-decoration:none;  background-repeat:no-repeat;  background-color:transparent;  color:#518b72}\n      A:active {font-weight:bold;  font-size:11pt;  text-decoration:none;  background-color:transparent;  color:#518b72}\n      A:hover {font-weight:bold;  font-size:11pt;  text-decoration:none;  background-color:transparent;  color:#ff9535}\n      .medium_green_font {background: white; color: #2d693b; font-size: 12pt; font-family: Helvetica, Arial, sans-serif;}\n      .table_data_header {font-weight:bold; font-size:11pt; border-spacing:1px; margin:0; padding-left:3px; padding-right:3px; background-color:#518b72; color:#ffffff; vertical-align:top}\n      .table_data_subheader {font-weight:bold; font-size:11pt; border-spacing:1px; margin:0; padding-left:3px; padding-right:3px; background-color:#a7d9c2; color:#518b72; vertical-align:top}\n      .table_data_content {font-weight:normal; font-size:11pt; border-spacing:1px; margin:0; padding-left:3px; padding-right:3px; background-color:#def2e9; color:#000000; vertical-align:top}\n      .table_th {font-size: 11pt; font-weight: bold; margin : 1px; padding : 2px; background-color : #4c94c2; color : #ffffff; vertical-align : top;}       .table_td {font-size: 11pt; font-weight: normal; margin : 1px; padding : 2px; background-color : #e5ecff; color : #2e6182; vertical-align : top;}    </style></head><body>"
						+ CConversionUtils.pseudoHtmlToHtml(text, true) + "</body></html>");

		htmlView.setBackground(COLOR_FORM_HTML_VIEW_BG);
		htmlView.setForeground(COLOR_USER_INPUT_READWRITE_FG);
		htmlView.setCaretPosition(0);
		// Left enabled but not editable: a JEditorPane only reports hyperlink activation when it
		// is not editable, so the LinkClickListener needs both.
		htmlView.setEditable(false);
		htmlView.setEnabled(true);
		htmlView.addHyperlinkListener(new LinkClickListener(this));
		scrollPane = new JScrollPane(htmlView);
		// The disabled border colour sets this view apart from the edit pane, which uses the
		// enabled colour.
		scrollPane.setBorder(BorderFactory.createLineBorder(IConstantsStyle.COLOR_BORDER_DISABLED));

		// container
		JPanel preview = new JPanel(new BorderLayout());
		preview.add(topPanel, BorderLayout.NORTH);
		preview.add(scrollPane, BorderLayout.CENTER);

		return preview;
	}

	@Override
	public JComponent getComponent() {
		return panel;
	}

	public JTextPane getTextPane() {
		return textPane;
	}

	/**
	 * Mode 1 returns what has been typed so far, and mode 2 returns the construction text
	 * unchanged. Any other mode returns a fixed placeholder string.
	 */
	@Override
	public String getStringValue() {
		if (mode == 1) {
			return textPane.getText();
		} else if (mode == 2) {
			return text;
		}
		return "???";
	}

	public CPseudoHtmlDocument getDocument() {
		return document;
	}

	/**
	 * HTML help shown by the toolbar. For each bracket tag it gives the raw form and how it
	 * renders, and the preformatted sample appears twice: once wrapped in the [pre] tags and once
	 * alone.
	 */
	private String createHelpText() {
		StringBuffer buff = new StringBuffer();
		buff.append("<h1>Tags available for text formatting</h1>");
		buff.append("Some special tags are available to format the text in a more convenient way. These tags must be used the same way as XML tags (see below for more detailed information).<br>\n");
		buff.append("<br>");
		buff.append("<h2>Bold</h2>\n");
		buff.append("To bold the text, use the following special tags:  [b][/b]<br>");
		buff.append("<table>");
		buff.append("<tr><td>Example:</td><td>This is a [b]bold[/b] text.</td></tr>");
		buff.append("<tr><td>Will be rendered as:</td><td>This is a <b>bold</b> text.</td></tr>");
		buff.append("</table>");
		buff.append("<br>\n");
		buff.append("<h2>Italics</h2>\n");
		buff.append("To italicize the text use the following special tags:  [i][/i]<br>");
		buff.append("<table>");
		buff.append("<tr><td>Example:</td><td>This is an [i]italic[/i] text.</td></tr>");
		buff.append("<tr><td>Will be rendered as:</td><td>This is an <i>italic</i> text.</td></tr>");
		buff.append("</table>");
		buff.append("<br>\n");
		buff.append("<h2>Underline</h2>\n");
		buff.append("To underline the text use the following special tags:  [u][/u]<br>");
		buff.append("<table>");
		buff.append("<tr><td>Example:</td><td>This is an [u]underline[/u] text.</td></tr>");
		buff.append("<tr><td>Will be rendered as:</td><td>This is an <u>underline</u> text.</td></tr>");
		buff.append("</table>");
		buff.append("<br>\n");
		buff.append("<h2>Image</h2>\n");
		buff.append("To insert an image use the following special tags:  [img][/img]<br>");
		buff.append("<table>");
		buff.append("<tr><td>Example: This is an [img]123_vendor_logo.gif[/img] in the middle of some text (note that the image must be uploaded to XStudio database using the appropriate button).</td></tr>");
		buff.append("<tr><td>Will be rendered as: This is an <img src=\"http://www.vendor.example/resources/images/vendor_thumbnail.gif\"/> in the middle of some text.</td></tr>");
		buff.append("</table>");
		buff.append("<br>\n");
		buff.append("<h2>Url</h2>\n");
		buff.append("To insert a clickable URL use the following special tags:  [a][/a]<br>");
		buff.append("<table>");
		buff.append("<tr><td>Example:</td><td>This is a URL: [a]http://www.vendor.example[/a].</td></tr>");
		buff.append("<tr><td>Will be rendered as:</td><td>This is a URL: <a href=\"http://www.vendor.example\">http://www.vendor.example</a>.</td></tr>");
		buff.append("</table>");
		buff.append("<br>\n");
		buff.append("<h2>To Be Defined</h2>\n");
		buff.append("To set some text as \"To Be Defined\": [TBD][/TBD]<br>");
		buff.append("<table>");
		buff.append("<tr><td>Example: This is an [TBD]To Be Defined section[/TBD] text.</td></tr>");
		buff.append("<tr><td>Will be rendered normally but will also be included in a specific \"To Be Defined\" section in the reports/documents.</td></tr>");
		buff.append("</table>");
		buff.append("<br>\n");
		buff.append("<h2>Abbreviations</h2>\n");
		buff.append("To set some text as Abbreviations: [ABBR][/ABBR]<br>");
		buff.append("<table>");
		buff.append("<tr><td>Example: This is an [ABBR]ABBR=Abbreviation[/ABBR] text.</td></tr>");
		buff.append("<tr><td>Will be rendered normally but will also be included in a specific \"Abbreviations/Acronymes\" section in the reports/documents.</td></tr>");
		buff.append("</table>");
		buff.append("<br>\n");
		buff.append("<h2>Presentation</h2>\n");
		buff.append("To display snippets of code or preformatted set of text for easier viewing, use following special tags: [pre][/pre]<br>");
		buff.append("This will preserve the line breaks and indenting, and display in fixed width font.<br>");
		buff.append("Example:<br>");
		buff.append("[pre]<br>");
		buff.append("<pre>\n");
		buff.append("Chapter 1          1\n");
		buff.append("   1.1             10\n");
		buff.append("   1.2             11\n");
		buff.append("Chapter 2          13\n");
		buff.append("   2.1             13\n");
		buff.append("     2.1.1         14\n");
		buff.append("     2.1.2         15\n");
		buff.append("</pre>");
		buff.append("[/pre]");
		buff.append("<br>");
		buff.append("will display as<br>\n");
		buff.append("<pre>\n");
		buff.append("Chapter 1          1\n");
		buff.append("   1.1             10\n");
		buff.append("   1.2             11\n");
		buff.append("Chapter 2          13\n");
		buff.append("   2.1             13\n");
		buff.append("     2.1.1         14\n");
		buff.append("     2.1.2         15\n");
		buff.append("</pre>");

		return buff.toString();
	}

	@Override
	void setSelected(boolean selected) {
		// Edit panel losing selection: the context switches the item to focus mode. The button
		// then disabled belongs to whichever editor the context holds for itemId after the switch,
		// which need not be this panel. That editor must be an RichTextEditor or the cast fails.
		this.selected = selected;
		// textPane is set only by the mode 1 panel and htmlView only by the other, so exactly one
		// of these two blocks runs.
		if (textPane != null) {
			if (!selected) {
				context.makeEditableFocused(itemId);
				((RichTextEditor) context.getItem(itemId).getHandler()).getPreviewButton().setEnabled(selected);
			} else {
				previewButton.setEnabled(selected);
			}
		}
		if (htmlView != null) {
			// The read-only panel simply follows the selection with its own button.
			previewButton.setEnabled(selected);
		}
	}
	/**
	 * Only the field changes; the panel stays as the constructor built it.
	 */
	public void setMode(short mode) {
		this.mode = mode;
	}
}
