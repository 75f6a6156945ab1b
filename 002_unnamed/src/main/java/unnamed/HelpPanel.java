/*
 * Contextual help dialog: the given HTML fragment is wrapped in a fixed head with a stylesheet and
 * a body element. It is shown in a read-only JEditorPane inside a scroll pane, with a button bar
 * below. cancel is the only action defined here, and it closes the dialog through
 * DialogActions.disposeHelp.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class HelpPanel extends BasePanel2
{
   protected ControlBar buttonBar; //toolbar with global actions: cancel, submit...
   /**
    * Holds the rendered help; it is built once in the constructor and never replaced.
    */
   private final JEditorPane helpPane;
   /**
    * Create a new contextual help panel.
    * @param contentHelp string containing help contents
    */
   public HelpPanel(String contentHelp)
   {
      panel = new JPanel();
      panel.setLayout(new BorderLayout());
      panel.setBorder( BorderFactory.createEmptyBorder(4,4,4,4) );
      buttonBar = new ControlBar(0L + 1L, this);

      StringBuffer buffer = new StringBuffer();
      //adding header
      buffer.append("<html><head>   <style TYPE=\"text/css\">\n"+
                    "      BODY {background: white; color: black; font-size: 11pt; font-family: \"Century Gothic\", Helvetica, Arial, sans-serif;}\n"+
                    "      H1 {margin-top:0pt;  margin-bottom:2pt; padding-left:0pt; font-weight:bold; font-size:14pt; color:#d66d18}\n"+
                    "      H2 {margin-top:10pt; margin-bottom:2pt; padding-left:4pt; font-weight:bold; font-size:12pt; color:#d66d18}\n"+
                    "      TABLE {border:none; border-collapse:separate}\n"+
                    "      A:link {font-weight:bold;  font-size:11pt;  text-decoration:none;  background-color:transparent;  color:#518b72}\n"+
                    "      A:visited {font-weight:bold;  font-size:11pt;  text-decoration:none;  background-repeat:no-repeat;  background-color:transparent;  color:#518b72}\n"+
                    "      A:active {font-weight:bold;  font-size:11pt;  text-decoration:none;  background-color:transparent;  color:#518b72}\n"+
                    "      A:hover {font-weight:bold;  font-size:11pt;  text-decoration:none;  background-color:transparent;  color:#ff9535}\n"+
                    "      .medium_green_font {background: white; color: #2d693b; font-size: 12pt; font-family: Helvetica, Arial, sans-serif;}\n"+
                    "      .table_data_header {font-weight:bold; font-size:11pt; border-spacing:1px; margin:0; padding-left:3px; padding-right:3px; background-color:#518b72; color:#ffffff; vertical-align:top}\n"+
                    "      .table_data_subheader {font-weight:bold; font-size:11pt; border-spacing:1px; margin:0; padding-left:3px; padding-right:3px; background-color:#a7d9c2; color:#518b72; vertical-align:top}\n"+
                    "      .table_data_content {font-weight:normal; font-size:11pt; border-spacing:1px; margin:0; padding-left:3px; padding-right:3px; background-color:#def2e9; color:#000000; vertical-align:top}\n"+
                    "      .table_th {font-size: 11pt; font-weight: bold; margin : 1px; padding : 2px; background-color : #4c94c2; color : #ffffff; vertical-align : top;}"+
                    "       .table_td {font-size: 11pt; font-weight: normal; margin : 1px; padding : 2px; background-color : #e5ecff; color : #2e6182; vertical-align : top;}"+
                    "    </style></head><body>\n");
      // contentHelp is inserted as is, so it must be body markup: a full HTML document would nest
      // inside this body, and a null argument appends the text null.
      buffer.append(contentHelp);
      //adding footer
      buffer.append("</body></html>\n");
      // The text/html content type makes the pane parse the buffer with Swing's HTML editor kit
      // rather than show the tags.
      helpPane = new JEditorPane( "text/html", buffer.toString() );
      helpPane.setEditable(false);
      // Moving the caret to 0 keeps the view at the top of the help when the pane is first shown.
      helpPane.setCaretPosition(0);

      JScrollPane scrollPane = new JScrollPane(helpPane);
      // The vertical scroll bar is always present, so the visible width stays the same for short
      // and long help texts.
      scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
      // The preferred 500 by 400 pixels sets the initial dialog size; the 10 by 10 minimum lets
      // the layout shrink the scroll pane almost completely.
      scrollPane.setPreferredSize(new Dimension(500,400));
      scrollPane.setMinimumSize(new Dimension(10,10));

      panel.add( scrollPane, BorderLayout.CENTER );
      panel.add( buttonBar.getButtonPanel(), BorderLayout.SOUTH );
   } //end of constructor
   /* BUTTON ACTIONS ------------------------------------------------------------- */

   @Override
   public void cancel()
   {
      CTraceUtils.trace((short) 3, true, "[panel help    ]  ", "canceling...");
      DialogActions.disposeHelp();
   }
   /* GETTERS -------------------------------------------------------------------- */
   public ControlBar getButtonBar()
   {
      return buttonBar;
   }
} //end of: class HelpPanel
