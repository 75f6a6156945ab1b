/*
 * Builds a JTabbedPane inside the inherited panel field. Each supplied list gets a tab headed by
 * an HTML label whose wording is looked up from translator keys chosen by that list's object
 * count. The pane reports tab switches to stateChanged, which writes the selected index to a
 * shared static field. The constructor reads that field back on every build, so the last tab
 * chosen in any instance is reopened in the next one.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Tabbed panel with one tab per non-null list: SUTs, requirements, specifications, tests, in that
 * order. Each tab has a summary label above the list view. The chosen tab is remembered across
 * panels in AppContext.gSelectedTabIndex.
 */
public class CoverageDefinitionPanel extends NodeSubPanel implements AppConstants, ChangeListener {

   /**
    * Any of the four lists may be null, and skipping one shifts the tab positions after it. The
    * saved index therefore names a position, not a kind of list: with the defect list null, index
    * 0 is the requirements tab. p_title is accepted but not read here.
    */
   public CoverageDefinitionPanel(BaseNodePanel p_parent, String p_title,
         NodeListPanel p_defectList, DispatchPanelList p_requirementList, SpecResultPanel p_specList, TestDisplayPanel p_testList) {

      super(p_parent) ;
      CTraceUtils.trace((short) 3, true, "[disp cvg def  ]  ", "disp panel list constructed") ;

      JPanel panel1, panel2 ;
      JLabel text ;
      JTabbedPane pane = new JTabbedPane() ;
      StringBuffer buf ;

      pane.setBorder(AppContext.panelBorder) ;

      // The count picks one of three wordings. Above 1 it uses the plural term plus the count, so
      // a count of 3 gives "element.suts" with "3". Exactly 1 uses the singular term with "1". At
      // 0 it uses the not-impacting key with no count and no line break. A negative count matches
      // no branch and leaves only the style head and closing tags.
      if (p_defectList != null) {
         buf = new StringBuffer() ;
         buf.append("<html><head>   <style TYPE=\"text/css\">\n" +
         "      BODY {background: #edf0f5; color: black; font-size: 11pt; font-family: \"Century Gothic\", Helvetica, Arial, sans-serif;}\n" +
         "      .highlight_green {font-weight:bold; font-size:18pt; color:#449A42}\n" +
         "      .highlight_red {font-weight:bold; font-size:16pt; color:#da0000}\n" +
         "   </style></head>\n") ;
         if  (p_defectList.getObjectCount() > 1) {
            buf.append("<span class=\"highlight_green\">&nbsp;</span>") ;
            // getTerm receives the key followed by substitution terms. The count is turned into a
            // String by concatenating it with an empty string.
            buf.append(AppContext.translator.getTerm("label.This_object_is_impacting", "element.This_defect", "element.suts", "" + p_defectList.getObjectCount()) + "<br/>") ;
         }
         else if  (p_defectList.getObjectCount() == 1) {
            buf.append("<span class=\"highlight_green\">&nbsp;</span>") ;
            buf.append(AppContext.translator.getTerm("label.This_object_is_impacting", "element.This_defect", "element.sut", "" + p_defectList.getObjectCount()) + "<br/>") ;
         }
         else if  (p_defectList.getObjectCount() == 0) {
            buf.append("<span class=\"highlight_green\">&nbsp;</span>") ;
            buf.append(AppContext.translator.getTerm("label.This_object_is_not_impacting", "element.This_defect", "element.sut")) ;
         }
         buf.append("</body></html>") ;

         // Swing renders JLabel text as HTML because the string starts with "<html>".
         text = new JLabel(buf.toString()) ;
         text.setFont(IConstantsStyle.FONT_SMALL_PLAIN) ;

         panel2 = new JPanel(new BorderLayout()) ;
         // The empty border sets the insets to top 2, left 8, bottom 8 and right 4 (2 + 2).
         panel2.setBorder(BorderFactory.createEmptyBorder(2,8,8,2 + 2)) ;
         panel2.add(text, BorderLayout.CENTER) ;

         // The header sits in the NORTH slot so the list panel in CENTER takes all remaining
         // height.
         panel1 = new JPanel(new BorderLayout()) ;
         panel1.add(panel2, BorderLayout.NORTH) ;
         panel1.add(p_defectList.getPanel(), BorderLayout.CENTER) ;
         // JTabbedPane.add(Component, Object) uses a String constraint as the tab title, here the
         // translated "element.Suts".
         pane.add(panel1, AppContext.translator.getTerm("element.Suts")) ;
      }

      // The requirements tab uses the same header layout, with requirement terms in place of SUT
      // terms.
      if (p_requirementList != null) {
         buf = new StringBuffer() ;
         buf.append("<html><head>   <style TYPE=\"text/css\">\n" +
         "      BODY {background: #edf0f5; color: black; font-size: 11pt; font-family: \"Century Gothic\", Helvetica, Arial, sans-serif;}\n" +
         "      .highlight_green {font-weight:bold; font-size:18pt; color:#449A42}\n" +
         "      .highlight_red {font-weight:bold; font-size:16pt; color:#da0000}\n" +
         "   </style></head>\n") ;
         if  (p_requirementList.getObjectCount() > 1) {
            buf.append("<span class=\"highlight_green\">&nbsp;</span>") ;
            buf.append(AppContext.translator.getTerm("label.This_object_is_impacting", "element.This_defect", "element.requirements", "" + p_requirementList.getObjectCount()) + "<br/>") ;
         }
         else if  (p_requirementList.getObjectCount() == 1) {
            buf.append("<span class=\"highlight_green\">&nbsp;</span>") ;
            buf.append(AppContext.translator.getTerm("label.This_object_is_impacting", "element.This_defect", "element.requirement", "" + p_requirementList.getObjectCount()) + "<br/>") ;
         }
         else if  (p_requirementList.getObjectCount() == 0) {
            buf.append("<span class=\"highlight_green\">&nbsp;</span>") ;
            buf.append(AppContext.translator.getTerm("label.This_object_is_not_impacting", "element.This_defect", "element.requirement")) ;
         }
         buf.append("</body></html>") ;

         text = new JLabel(buf.toString()) ;
         text.setFont(IConstantsStyle.FONT_SMALL_PLAIN) ;
         panel2 = new JPanel(new BorderLayout()) ;
         panel2.setBorder(BorderFactory.createEmptyBorder(2,8,8,2 + 2)) ;
         panel2.add(text, BorderLayout.CENTER) ;

         panel1 = new JPanel(new BorderLayout()) ;
         panel1.add(panel2, BorderLayout.NORTH) ;
         panel1.add(p_requirementList.getPanel(), BorderLayout.CENTER) ;
         pane.add(panel1, AppContext.translator.getTerm("element.Requirements")) ;
      }

      // The specifications tab repeats the same pattern with specification terms.
      if (p_specList != null) {
         buf = new StringBuffer() ;
         buf.append("<html><head>   <style TYPE=\"text/css\">\n" +
         "      BODY {background: #edf0f5; color: black; font-size: 11pt; font-family: \"Century Gothic\", Helvetica, Arial, sans-serif;}\n" +
         "      .highlight_green {font-weight:bold; font-size:18pt; color:#449A42}\n" +
         "      .highlight_red {font-weight:bold; font-size:16pt; color:#da0000}\n" +
         "   </style></head>\n") ;
         if  (p_specList.getObjectCount() > 1) {
            buf.append("<span class=\"highlight_green\">&nbsp;</span>") ;
            buf.append(AppContext.translator.getTerm("label.This_object_is_impacting", "element.This_defect", "element.specifications", "" + p_specList.getObjectCount()) + "<br/>") ;
         }
         else if  (p_specList.getObjectCount() == 1) {
            buf.append("<span class=\"highlight_green\">&nbsp;</span>") ;
            buf.append(AppContext.translator.getTerm("label.This_object_is_impacting", "element.This_defect", "element.specification", "" + p_specList.getObjectCount()) + "<br/>") ;
         }
         else if  (p_specList.getObjectCount() == 0) {
            buf.append("<span class=\"highlight_green\">&nbsp;</span>") ;
            buf.append(AppContext.translator.getTerm("label.This_object_is_not_impacting", "element.This_defect", "element.specification")) ;
         }
         buf.append("</body></html>") ;

         text = new JLabel(buf.toString()) ;
         text.setFont(IConstantsStyle.FONT_SMALL_PLAIN) ;

         panel2 = new JPanel(new BorderLayout()) ;
         panel2.setBorder(BorderFactory.createEmptyBorder(2,8,8,2 + 2)) ;
         panel2.add(text, BorderLayout.CENTER) ;

         panel1 = new JPanel(new BorderLayout()) ;
         panel1.add(panel2, BorderLayout.NORTH) ;
         panel1.add(p_specList.getPanel(), BorderLayout.CENTER) ;
         pane.add(panel1, AppContext.translator.getTerm("element.Specifications")) ;
      }

      // The tests tab comes last, so when all four lists are present it is index 3.
      if (p_testList != null) {
         buf = new StringBuffer() ;
         buf.append("<html><head>   <style TYPE=\"text/css\">\n" +
         "      BODY {background: #edf0f5; color: black; font-size: 11pt; font-family: \"Century Gothic\", Helvetica, Arial, sans-serif;}\n" +
         "      .highlight_green {font-weight:bold; font-size:18pt; color:#449A42}\n" +
         "      .highlight_red {font-weight:bold; font-size:16pt; color:#da0000}\n" +
         "   </style></head>\n") ;
         if  (p_testList.getObjectCount() > 1) {
            buf.append("<span class=\"highlight_green\">&nbsp;</span>") ;
            buf.append(AppContext.translator.getTerm("label.This_object_is_impacting", "element.This_defect", "element.tests", "" + p_testList.getObjectCount()) + "<br/>") ;
         }
         else if  (p_testList.getObjectCount() == 1) {
            buf.append("<span class=\"highlight_green\">&nbsp;</span>") ;
            buf.append(AppContext.translator.getTerm("label.This_object_is_impacting", "element.This_defect", "element.test", "" + p_testList.getObjectCount()) + "<br/>") ;
         }
         else if  (p_testList.getObjectCount() == 0) {
            buf.append("<span class=\"highlight_green\">&nbsp;</span>") ;
            buf.append(AppContext.translator.getTerm("label.This_object_is_not_impacting", "element.This_defect", "element.test")) ;
         }
         buf.append("</body></html>") ;

         text = new JLabel(buf.toString()) ;
         text.setFont(IConstantsStyle.FONT_SMALL_PLAIN) ;

         panel2 = new JPanel(new BorderLayout()) ;
         panel2.setBorder(BorderFactory.createEmptyBorder(2,8,8,2+2)) ;
         panel2.add(text, BorderLayout.CENTER) ;

         panel1 = new JPanel(new BorderLayout()) ;
         panel1.add(panel2, BorderLayout.NORTH) ;
         panel1.add(p_testList.getPanel(), BorderLayout.CENTER) ;
         pane.add(panel1, AppContext.translator.getTerm("element.Tests")) ;
      }
      // panel is an inherited field. The tabbed pane is placed in its center so it fills the whole
      // sub-panel.
      panel = new JPanel(new BorderLayout()) ;
      panel.setBorder(AppContext.panelBorder) ;

      panel.add(pane, BorderLayout.CENTER) ;
      // The listener is registered before the saved index is applied. A restored non-zero index
      // therefore fires stateChanged, which stores the same value back.
      pane.addChangeListener(this) ;

      // setSelectedIndex throws when the saved index is at or beyond the tab count. For example, a
      // saved 3 with only two tabs is swallowed here, leaving the default selection of the first
      // tab.
      try { pane.setSelectedIndex(AppContext.gSelectedTabIndex) ; }
      catch(Exception e) { }
   }

   /**
    * Writes every selection change to the static AppContext.gSelectedTabIndex, which all instances
    * share. The index can be -1 when the pane has no selected tab.
    */
   @Override
   public void stateChanged(ChangeEvent e) {
      JTabbedPane sourceTabbedPane = (JTabbedPane) e.getSource();
      int index = sourceTabbedPane.getSelectedIndex();
      AppContext.gSelectedTabIndex = index ;
   }
}
