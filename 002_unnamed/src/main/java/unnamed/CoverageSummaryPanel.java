/*
 * Builds a tabbed coverage summary for the specification currently shown in the exploratory panel,
 * with one tab for each non-null coverage panel passed in. Each tab holds an HTML footer label
 * above that coverage panel's own component. The footer text comes from localized terms filled
 * with the panel's selected count and, for tests, the specification's level. The tab the user
 * picks is written to the shared AppContext.coverageTab in stateChanged, and the constructor
 * selects that saved index again, so a new summary opens on the last tab used.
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

public class CoverageSummaryPanel
      extends BasePanel
      implements ActionSet, ChangeListener {

   public CoverageSummaryPanel (BasePanel2 panel_exploratory,
                                String dialog_coverage_view,
                                ObjectListPanel2 sut_coverage,
                                SpecificRequirementPanel req_coverage,
                                SpecTestPanel test_coverage) {
      super(panel_exploratory);

      CTraceUtils.trace((short) 3, true, "[disp sut req  ]  ", "disp panel list constructed");
      // The panel passed in must really be an ItemDetailsPanel2 whose current node carries a
      // SpecificationNode, or these casts throw ClassCastException. The specification is only read
      // again for its level in the tests tab.
      FilterableTreeNode selected_spec_node = ((ItemDetailsPanel2)panel_exploratory).getCurrentNode();
      SpecificationNode userObj = (SpecificationNode)selected_spec_node.getUserObject();

      // sut_coverage panel
      JPanel sut_footer_panel = null;
      StringBuffer sut_footer_text = null;
      // Tabs are added in a fixed order (SUTs, requirements, tests), and null panels are skipped.
      // The same saved index can therefore point at a different tab when the set of panels passed
      // in changes.
      JTabbedPane tabgroup = new JTabbedPane();
      tabgroup.setBorder(AppContext.panelBorder);

      if (sut_coverage != null) {
         sut_footer_text = new StringBuffer();
         // JLabel renders text starting with "<html>" as HTML. This style header is built again,
         // identically, for each of the three footers.
         sut_footer_text.append("<html>" +
                                "<head>" +
                                "   <style TYPE=\"text/css\">\n" +
                                "      BODY {background: #edf0f5; color: black; font-size: 11pt; " +
                                "font-family: \"Century Gothic\", Helvetica, Arial, sans-serif;}\n" +
                                "      .highlight_green {font-weight:bold; font-size:18pt; color:#449A42}\n" +
                                "      .highlight_red {font-weight:bold; font-size:16pt; color:#da0000}\n" +
                                "   </style>" +
                                "</head>\n");
         // The count chooses between the plural and singular element keys. For example, 3 selected
         // gives "element.suts" with "3", and 1 gives "element.sut" with "1". A negative count
         // matches no branch, so no message line is added.
         if (sut_coverage.getSelectedCount() > 1) {
            sut_footer_text.append("<span class=\"highlight_green\">&nbsp;</span>");
            sut_footer_text.append(AppContext.terms.getTerm("label.This_object_is_covering",
                                                    "element.This_specification",
                                                    "element.suts",
                                                    ""+sut_coverage.getSelectedCount()) + "<br/>");
         }
         else if (sut_coverage.getSelectedCount() == 1) {
            sut_footer_text.append("<span class=\"highlight_green\">&nbsp;</span>");
            sut_footer_text.append(AppContext.terms.getTerm("label.This_object_is_covering",
                                                    "element.This_specification",
                                                    "element.sut",
                                                    ""+sut_coverage.getSelectedCount()) + "<br/>");
         }
         else if (sut_coverage.getSelectedCount() == 0) {
            // An empty selection uses a different label that takes no count argument.
            sut_footer_text.append("<span class=\"highlight_green\">&nbsp;</span>");
            sut_footer_text.append(AppContext.terms.getTerm("label.This_object_is_not_covering",
                                                    "element.This_specification",
                                                    "element.sut"));
         }
         sut_footer_text.append("</body></html>");
         JLabel sut_footer_report = new JLabel(sut_footer_text.toString());
         sut_footer_report.setFont(IConstantsStyle.FONT_SMALL_PLAIN);
         sut_footer_panel = new JPanel(new BorderLayout());
         // The empty border pads the footer by 2 on top, 8 on the left, 8 at the bottom and 4 on
         // the right.
         sut_footer_panel.setBorder(BorderFactory.createEmptyBorder(2,8,8,4));
         sut_footer_panel.add(sut_footer_report, BorderLayout.CENTER);
         JPanel sut_panel = new JPanel(new BorderLayout());
         // The footer sits at the top and the coverage list takes the remaining centre space.
         sut_panel.add(sut_footer_panel, BorderLayout.NORTH);
         sut_panel.add(sut_coverage.getPanel(), BorderLayout.CENTER);
         // The tab title comes from a capitalised term key, separate from the singular and plural
         // keys used in the footer text.
         tabgroup.add(sut_panel, AppContext.terms.getTerm("element.Suts"));
      }

      // requirement coverage time
      JPanel req_footer_panel = null;
      StringBuffer req_footer_text = null;
      if (req_coverage != null) {
         req_footer_text = new StringBuffer();
         req_footer_text.append("<html>" +
                                "<head>" +
                                "   <style TYPE=\"text/css\">\n" +
                                "      BODY {background: #edf0f5; color: black; font-size: 11pt; " +
                                "font-family: \"Century Gothic\", Helvetica, Arial, sans-serif;}\n" +
                                "      .highlight_green {font-weight:bold; font-size:18pt; color:#449A42}\n" +
                                "      .highlight_red {font-weight:bold; font-size:16pt; color:#da0000}\n" +
                                "   </style>" +
                                "</head>\n");
         // Same plural, singular and zero choice as for SUTs, but using the requirement element
         // keys.
         if (req_coverage.getSelectedCount() > 1) {
            req_footer_text.append("<span class=\"highlight_green\">&nbsp;</span>");
            req_footer_text.append(AppContext.terms.getTerm("label.This_object_is_covering",
                                                    "element.This_specification",
                                                    "element.requirements",
                                                    ""+req_coverage.getSelectedCount()) + "<br/>");
         }
         else if (req_coverage.getSelectedCount() == 1) {
            req_footer_text.append("<span class=\"highlight_green\">&nbsp;</span>");
            req_footer_text.append(AppContext.terms.getTerm("label.This_object_is_covering",
                                                    "element.This_specification",
                                                    "element.requirement",
                                                    ""+req_coverage.getSelectedCount()) + "<br/>");
         }
         else if (req_coverage.getSelectedCount() == 0) {
            req_footer_text.append("<span class=\"highlight_green\">&nbsp;</span>");
            req_footer_text.append(AppContext.terms.getTerm("label.This_object_is_not_covering",
                                                    "element.This_specification",
                                                    "element.requirement"));
         }
         req_footer_text.append("</body></html>");
         JLabel req_footer_report = new JLabel(req_footer_text.toString());
         req_footer_report.setFont(IConstantsStyle.FONT_SMALL_PLAIN);
         req_footer_panel = new JPanel(new BorderLayout());
         req_footer_panel.setBorder(BorderFactory.createEmptyBorder(2,8,8,4));
         req_footer_panel.add(req_footer_report, BorderLayout.CENTER);
         JPanel req_panel = new JPanel(new BorderLayout());
         req_panel.add(req_footer_panel, BorderLayout.NORTH);
         req_panel.add(req_coverage.getPanel(), BorderLayout.CENTER);
         tabgroup.add(req_panel, AppContext.terms.getTerm("element.Requirements"));
      }

      // test coverage time
      JPanel test_footer_panel = null;
      StringBuffer test_footer_text = null;
      if (test_coverage != null) {
         // The test panel's count is read through the SelectedCountProvider interface it
         // implements.
         SelectedCountProvider test_coverage_info_opt2 = test_coverage;
         test_footer_text = new StringBuffer();
         test_footer_text.append("<html>" +
                                 "<head>" +
                                 "   <style TYPE=\"text/css\">\n" +
                                 "      BODY {background: #edf0f5; color: black; font-size: 11pt; " +
                                 "font-family: \"Century Gothic\", Helvetica, Arial, sans-serif;}\n" +
                                 "      .highlight_green {font-weight:bold; font-size:18pt; color:#449A42}\n" +
                                 "      .highlight_red {font-weight:bold; font-size:16pt; color:#da0000}\n" +
                                 "   </style>" +
                                 "</head>\n");
         // This line is always added and reports the specification's level as its argument, before
         // any count-based line.
         test_footer_text.append("<span class=\"highlight_green\">&nbsp;</span>");
         test_footer_text.append(AppContext.terms.getTerm("label.This_object_automatically_set_as_covered",
                                                  "element.This_specification",
                                                  "element.some_tests",
                                                  ""+userObj.getSpecLevel()) + "<br/>");
         // Unlike the other two tabs, there is no zero branch here. With no selected tests, only
         // the level line and possibly the "needs to be covered" line appear.
         if (test_coverage_info_opt2.getSelectedCount() > 1) {
            test_footer_text.append("<span class=\"highlight_green\">&nbsp;</span>");
            test_footer_text.append(AppContext.terms.getTerm("label.This_object_is_covered_by",
                                                     "element.This_specification",
                                                     "element.tests",
                                                     ""+test_coverage_info_opt2.getSelectedCount()) + "<br/>");
         }
         else if (test_coverage_info_opt2.getSelectedCount() == 1) {
            test_footer_text.append("<span class=\"highlight_green\">&nbsp;</span>");
            test_footer_text.append(AppContext.terms.getTerm("label.This_object_is_covered_by",
                                                     "element.This_specification",
                                                     "element.test",
                                                     ""+test_coverage_info_opt2.getSelectedCount()) + "<br/>");
         }

         // An estimate of extra tests is shown only when the level is strictly between 0 and 100
         // and at least one test is selected.
         if ((userObj.getSpecLevel() < 100) &&
             (userObj.getSpecLevel() > 0) && (test_coverage_info_opt2.getSelectedCount() > 0)) {
            test_footer_text.append("<span class=\"highlight_green\">&nbsp;</span>");
            // This computes max(floor((100 - level) * count / level), 1). The product is an int
            // and the division is done in double. Example: level 40 with 3 tests gives 60 * 3 / 40
            // = 4.5, floored to 4. Level 90 with 1 test gives 10 / 90, floored to 0 and raised to
            // 1.
            int test_needed = Math.max((int)Math.floor((double)((100-userObj.getSpecLevel())*test_coverage_info_opt2.getSelectedCount()) / userObj.getSpecLevel()), 1);
            // Because of the max, test_needed is at least 1, so these two branches cover every
            // case and only pick plural or singular.
            if (test_needed > 1) {
               test_footer_text.append(AppContext.terms.getTerm("label.This_object_needs_more_coverage",
                                                        "element.this_specification",
                                                        "element.tests",
                                                        ""+test_needed));
            }
            else if (test_needed == 1) {
               test_footer_text.append(AppContext.terms.getTerm("label.This_object_needs_more_coverage",
                                                        "element.this_specification",
                                                        "element.test",
                                                        ""+test_needed));
            }
         }
         else if (userObj.getSpecLevel() == 0) {
            test_footer_text.append("<span class=\"highlight_green\">&nbsp;</span>");
            test_footer_text.append(AppContext.terms.getTerm("label.This_object_needs_to_be_covered",
                                                     "element.this_specification",
                                                     "element.some_tests"));
         }

         test_footer_text.append("</body></html>");
         JLabel test_footer_report = new JLabel(test_footer_text.toString());
         test_footer_report.setFont(IConstantsStyle.FONT_SMALL_PLAIN);
         test_footer_panel = new JPanel(new BorderLayout());
         test_footer_panel.setBorder(BorderFactory.createEmptyBorder(2,8,8,4));
         test_footer_panel.add(test_footer_report, BorderLayout.CENTER);
         JPanel test_panel = new JPanel(new BorderLayout());
         test_panel.add(test_footer_panel, BorderLayout.NORTH);
         test_panel.add(test_coverage.getPanel(), BorderLayout.CENTER);
         tabgroup.add(test_panel, AppContext.terms.getTerm("element.Tests"));
      }

      // The inherited panel field is the component callers display. It wraps the tab group.
      panel = new JPanel(new BorderLayout());
      panel.setBorder(AppContext.panelBorder);
      panel.add(tabgroup, BorderLayout.CENTER);
      // The listener is attached before the saved index is applied. Restoring the index therefore
      // goes through stateChanged too, which writes the same value back.
      tabgroup.addChangeListener(this);
      try {
         // If the saved index is out of range (for example, fewer tabs than last time),
         // JTabbedPane throws. The exception is swallowed, and the tab selected by default stays
         // selected.
         tabgroup.setSelectedIndex(AppContext.coverageTab);
      } catch (Exception e) {
         // do nothing
      }
   }

   @Override
   public void stateChanged(ChangeEvent e) {
      // Stored in shared application state so the next summary panel can reopen on this tab.
      AppContext.coverageTab = ((JTabbedPane)e.getSource()).getSelectedIndex();
   }
}
