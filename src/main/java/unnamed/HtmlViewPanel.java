/*
 * Shows a pseudo-HTML value as read-only, styled HTML in a scrolling panel. The constructor first
 * empties the temp folder and extracts the value's embedded images into files. It then converts
 * the value with pseudoHtmlToHtml, wraps it between a fixed stylesheet head and the closing body
 * tags, and loads it into a JEditorPane. getStringValue returns the pane's HTML text, which
 * includes that injected head rather than the value as passed in.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CConversionUtils;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class HtmlViewPanel extends AbstractValuePanel implements IConstantsStyle
{
   private final JPanel panel;
   private final JEditorPane htmlPane;

   public HtmlViewPanel( String value )
   {
      // remove all the previous temp files
      AppUtilities.emptyTempFolder();

      // extract the embedded images of the value into external files
      AppUtilities.importEmbeddedImages( value );
      // The stylesheet is put in front of every document. It covers body text, headings, links,
      // and the class names used by data tables and issue tables. Swing's HTML renderer applies
      // only a subset of CSS, so some of these properties may have no visible effect.
      String style = "<html><head>"+
         "   <style TYPE=\"text/css\">"
         + "\n      BODY {background: white; color: black; font-size: 11pt; font-family: \"Century Gothic\", Helvetica, Arial, sans-serif;}"
         + "\n      H1 {margin-top:0pt;  margin-bottom:2pt; padding-left:0pt; font-weight:bold; font-size:14pt; color:#d66d18}"
         + "\n      H2 {margin-top:10pt; margin-bottom:2pt; padding-left:4pt; font-weight:bold; font-size:12pt; color:#d66d18}"
         + "\n      TABLE {border:none; border-collapse:separate}"
         + "\n      A:link {font-weight:bold;  font-size:11pt;  text-decoration:none;  background-color:transparent;  color:#518b72}"
         + "\n      A:visited {font-weight:bold;  font-size:11pt;  text-decoration:none;  background-repeat:no-repeat;  background-color:transparent;  color:#518b72}"
         + "\n      A:active {font-weight:bold;  font-size:11pt;  text-decoration:none;  background-color:transparent;  color:#518b72}"
         + "\n      A:hover {font-weight:bold;  font-size:11pt;  text-decoration:none;  background-color:transparent;  color:#ff9535}"
         + "\n      .medium_green_font {background: white; color: #2d693b; font-size: 12pt; font-family: Helvetica, Arial, sans-serif;}"
         + "\n      .table_data_header {font-weight:bold; font-size:11pt; border-spacing:1px; margin:0; padding-left:3px; padding-right:3px; background-color:#518b72; color:#ffffff; vertical-align:top}"
         + "\n      .table_data_subheader {font-weight:bold; font-size:11pt; border-spacing:1px; margin:0; padding-left:3px; padding-right:3px; background-color:#a7d9c2; color:#518b72; vertical-align:top}"
         + "\n      .table_data_content {font-weight:normal; font-size:11pt; border-spacing:1px; margin:0; padding-left:3px; padding-right:3px; background-color:#def2e9; color:#000000; vertical-align:top}"
         // style for issue tables
         + "\n      .table_th {font-size: 11pt; font-weight: bold; margin : 1px; padding : 2px; background-color : #4c94c2; color : #ffffff; vertical-align : top;}" 
         + "       .table_td {font-size: 11pt; font-weight: normal; margin : 1px; padding : 2px; background-color : #e5ecff; color : #2e6182; vertical-align : top;}"   
         + "    </style></head><body>";

      // The pane is built only after the temp folder has been emptied and the images extracted.
      // The converted value is put between the style head and the closing tags, so the body
      // element opened in style is closed here.
      htmlPane = new JEditorPane("text/html", style + CConversionUtils.pseudoHtmlToHtml( value, true ) + "</body></html>" );
      htmlPane.setBackground( COLOR_FORM_HTML_VIEW_BG );
      htmlPane.setForeground( COLOR_USER_INPUT_READWRITE_FG );
      // Putting the caret at the start keeps the scroll pane at the top instead of following the
      // caret to the end of the loaded text.
      htmlPane.setCaretPosition(0); // no scrolling on first display
      htmlPane.setEditable(false);
      // The pane stays enabled even though it cannot be edited. setSelected later switches the
      // enabled state to follow selection.
      htmlPane.setEnabled(true);

      JScrollPane scrollPane = new JScrollPane(htmlPane);
      panel = new JPanel(new BorderLayout());
      panel.add(scrollPane, BorderLayout.CENTER);
   }

   @Override
   public JComponent getComponent()
   {
      return panel;
   }

   @Override
   public String getStringValue()
   {
      return htmlPane.getText();
   }

   @Override
   void setSelected( boolean selected )
   {
      this.selected = selected;
      // selected is the inherited field. The pane's enabled state follows it, so the pane is
      // disabled whenever the panel is not selected.
      htmlPane.setEnabled( selected );
   }
}
