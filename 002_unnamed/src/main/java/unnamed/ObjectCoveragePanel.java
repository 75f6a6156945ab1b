/*
 * Builds a tabbed view of how a requirement is covered, with one tab for each of the SUT,
 * specification and test panels passed in that is not null. Each tab shows an HTML message above
 * the wrapped panel. The message counts the selected items and, for specifications and tests,
 * estimates how many more are needed from the requirement's coverage level. The requirement data
 * comes from the parent's tree node. The chosen tab is shared through AppContext.selectedTab: the
 * constructor restores it and stateChanged writes each new choice back.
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

/** Panel with one tab per kind of coverage (SUTs, specifications, tests) of a requirement.
 */
public class ObjectCoveragePanel extends BasePanel implements ActionSet, ChangeListener {

   /** Builds one tab for each of the given panels that is not null. */
   public ObjectCoveragePanel(BasePanel2 parent, String fullPath, NodeSelectionPanel p_agentPanel,
      DisplaySpecPanel p_SpecPanel, BasePanel p_TestPanel) {
      super(parent);
      // Both the specification and the test estimate reuse this working value; each block
      // overwrites it before reading it.
      int csst = 0;
      // Holds either the sync state or the level, picked by a setting when the test tab is built,
      // and drives the test messages the way the level drives the specification messages.
      short confirmedCoverage;

      CTraceUtils.trace((short) 3, true, "[disp cvg req  ]  ", "disp panel list constructed");
      RequirementNodeData rnd = null;

      // Only these three parent types supply the requirement data. The specification and test
      // blocks read its level, so those tabs rely on one of these parents being passed.
      if (parent instanceof RequirementContext) {
         rnd = (RequirementNodeData) ((RequirementContext) parent).getTreeNode().getUserObject();
      } else if (parent instanceof ItemTabbedPanel2) {
         rnd = (RequirementNodeData) ((ItemTabbedPanel2) parent).getTreeNode().getUserObject();
      } else if (parent instanceof ItemDetailsPanel) {
         rnd = (RequirementNodeData) ((ItemDetailsPanel) parent).getTreeNode().getUserObject();
      }

      JTabbedPane tabbedPane = new JTabbedPane();
      tabbedPane.setBorder(AppContext.panelBorder);

      if (p_agentPanel != null) {
         StringBuffer sb = new StringBuffer();
         // Every tab message starts with this same style header, and each message line below is
         // preceded by a green-styled non-breaking-space span.
         sb.append("<html><head>   <style TYPE=\"text/css\">\n" + "      BODY {background: #edf0f5; color: black; font-size: 11pt; font-family: \"Century Gothic\", Helvetica, Arial, sans-serif;}\n" + "      .highlight_green {font-weight:bold; font-size:18pt; color:#449A42}\n" + "      .highlight_red {font-weight:bold; font-size:16pt; color:#da0000}\n" + "   </style></head>\n");

         // The count picks the plural or singular element key and is passed to the term lookup as
         // text. A negative count appends no message.
         if (p_agentPanel.getSelectedCount() > 1) {
            sb.append("<span class=\"highlight_green\">&nbsp;</span>");
            sb.append(AppContext.terms.getTerm("label.This_object_is_covering", "element.This_requirement", "element.suts", "" + p_agentPanel.getSelectedCount()) + "<br/>");
         } else if (p_agentPanel.getSelectedCount() == 1) {
            sb.append("<span class=\"highlight_green\">&nbsp;</span>");
            sb.append(AppContext.terms.getTerm("label.This_object_is_covering", "element.This_requirement", "element.sut", "" + p_agentPanel.getSelectedCount()) + "<br/>");
         } else if (p_agentPanel.getSelectedCount() == 0) {
            sb.append("<span class=\"highlight_green\">&nbsp;</span>");
            sb.append(AppContext.terms.getTerm("label.This_object_is_not_covering", "element.This_requirement", "element.sut"));
         }

         sb.append("</body></html>");

         // auditPanelDisabled is the global info message displayed above each tab.
         JLabel auditPanelDisabled = new JLabel(sb.toString());
         auditPanelDisabled.setFont(IConstantsStyle.FONT_SMALL_PLAIN);

         // The message sits in the north of the tab and the supplied panel's own component fills
         // the centre.
         JPanel infoPanel;
         infoPanel = new JPanel(new BorderLayout());
         infoPanel.setBorder(BorderFactory.createEmptyBorder(2, 8, 8, 4));
         infoPanel.add(auditPanelDisabled, BorderLayout.CENTER);
         JPanel jp2 = new JPanel(new BorderLayout());
         jp2.add(infoPanel, BorderLayout.NORTH);
         jp2.add(p_agentPanel.getPanel2(), BorderLayout.CENTER);

         tabbedPane.add(jp2, AppContext.terms.getTerm("element.Suts"));
      }

      if (p_SpecPanel != null) {
         StringBuffer sb = new StringBuffer();
         sb.append("<html><head>   <style TYPE=\"text/css\">\n" + "      BODY {background: #edf0f5; color: black; font-size: 11pt; font-family: \"Century Gothic\", Helvetica, Arial, sans-serif;}\n" + "      .highlight_green {font-weight:bold; font-size:18pt; color:#449A42}\n" + "      .highlight_red {font-weight:bold; font-size:16pt; color:#da0000}\n" + "   </style></head>\n");
         sb.append("<span class=\"highlight_green\">&nbsp;</span>");
         // This line always reports the current level, whatever the selection count.
         sb.append(AppContext.terms.getTerm("label.This_object_automatically_set_as_covered", "element.This_requirement", "element.some_specifications", "" + rnd.getLevel()) + "<br/>");

         if (p_SpecPanel.getSelectedCount() > 1) {
            sb.append("<span class=\"highlight_green\">&nbsp;</span>");
            sb.append(AppContext.terms.getTerm("label.This_object_is_covered_by", "element.This_requirement", "element.specifications", "" + p_SpecPanel.getSelectedCount()) + "<br/>");
         } else if (p_SpecPanel.getSelectedCount() == 1) {
            sb.append("<span class=\"highlight_green\">&nbsp;</span>");
            sb.append(AppContext.terms.getTerm("label.This_object_is_covered_by", "element.This_requirement", "element.specification", "" + p_SpecPanel.getSelectedCount()) + "<br/>");
         }

         // An estimate is shown only for partial coverage, strictly between 0 and 100, with at
         // least one specification selected.
         if ((rnd.getLevel() < 100) && (rnd.getLevel() > 0) && (p_SpecPanel.getSelectedCount() > 0)) {
            sb.append("<span class=\"highlight_green\">&nbsp;</span>");
            // The count is scaled by missing over present coverage. For example, level 40 with 2
            // selected gives 60, then 120, then 120 / 40 = 3 more specifications. The division is
            // integer division, so the result is already rounded down.
            csst = 100 - rnd.getLevel();
            csst *= p_SpecPanel.getSelectedCount();
            csst /= rnd.getLevel();
            csst = (int) Math.floor (csst);
            // Any partial coverage asks for at least one more item. Level 75 with 1 selected gives
            // 25 / 75 = 0, which is raised to 1 and so uses the singular key.
            csst = Math.max(csst, 1);

            if (csst > 1) {
               sb.append(AppContext.terms.getTerm(
                  "label.This_object_needs_more_coverage", "element.this_requirement", "element.specifications", "" + csst));
            } else if (csst == 1) {
               sb.append(AppContext.terms.getTerm(
                  "label.This_object_needs_more_coverage", "element.this_requirement", "element.specification", "" + csst));
            }
         } else {
            // A zero level gets the "needs to be covered" line. A level of 100, or a partial level
            // with nothing selected, adds no further line.
            if (rnd.getLevel() == 0) {
               sb.append("<span class=\"highlight_green\">&nbsp;</span>");
               sb.append(AppContext.terms.getTerm("label.This_object_needs_to_be_covered", "element.this_requirement", "element.some_specifications"));
            }
         }

         sb.append("</body></html>");

         // auditPanelDisabled is the global info message displayed above each tab.
         JLabel auditPanelDisabled = new JLabel(sb.toString());
         auditPanelDisabled.setFont(IConstantsStyle.FONT_SMALL_PLAIN);

         JPanel infoPanel;
         infoPanel = new JPanel(new BorderLayout());
         infoPanel.setBorder(BorderFactory.createEmptyBorder(2, 8, 8, 4));
         infoPanel.add(auditPanelDisabled, BorderLayout.CENTER);
         JPanel jp2 = new JPanel(new BorderLayout());
         jp2.add(infoPanel, BorderLayout.NORTH);
         jp2.add(p_SpecPanel.getPanel2(), BorderLayout.CENTER);

         tabbedPane.add(jp2, AppContext.terms.getTerm("element.Specifications"));
      }

      if (p_TestPanel != null) {
         // With the lifecycle setting on, the test messages use the requirement's sync state
         // instead of its level. The same formula and thresholds below are then applied to that
         // value.
         if (AppContext.appSettings.isSpecificationInLifecycleEnabled()) {
            confirmedCoverage = rnd.getSyncState();
         } else {
            confirmedCoverage = rnd.getLevel();
         }

         // The test panel must also implement SelectedCountProvider, or this cast throws
         // ClassCastException before the tab is built.
         SelectedCountProvider sc = (SelectedCountProvider) p_TestPanel;
         StringBuffer sb = new StringBuffer();
         sb.append("<html><head>   <style TYPE=\"text/css\">\n" + "      BODY {background: #edf0f5; color: black; font-size: 11pt; font-family: \"Century Gothic\", Helvetica, Arial, sans-serif;}\n" + "      .highlight_green {font-weight:bold; font-size:18pt; color:#449A42}\n" + "      .highlight_red {font-weight:bold; font-size:16pt; color:#da0000}\n" + "   </style></head>\n");
         sb.append("<span class=\"highlight_green\">&nbsp;</span>");
         sb.append(AppContext.terms.getTerm("label.This_object_automatically_set_as_covered", "element.This_requirement", "element.some_tests", "" + confirmedCoverage) + "<br/>");

         if (sc.getSelectedCount() > 1) {
            sb.append("<span class=\"highlight_green\">&nbsp;</span>");
            sb.append(AppContext.terms.getTerm("label.This_object_is_covered_by", "element.This_requirement", "element.tests", "" + sc.getSelectedCount()) + "<br/>");
         } else if (sc.getSelectedCount() == 1) {
            sb.append("<span class=\"highlight_green\">&nbsp;</span>");
            sb.append(AppContext.terms.getTerm("label.This_object_is_covered_by", "element.This_requirement", "element.test", "" + sc.getSelectedCount()) + "<br/>");
         }

         // Same estimate as for specifications. For example, a value of 20 with 4 tests selected
         // gives 80 * 4 / 20 = 16 more tests.
         if ((confirmedCoverage < 100) && (confirmedCoverage > 0) && (sc.getSelectedCount() > 0)) {
            sb.append("<span class=\"highlight_green\">&nbsp;</span>");
            csst = 100 - confirmedCoverage;
            csst *= sc.getSelectedCount();
            csst /= confirmedCoverage;
            csst = (int) Math.floor (csst);
            csst = Math.max(csst, 1);

            if (csst > 1) {
               sb.append(AppContext.terms.getTerm(
                  "label.This_object_needs_more_coverage", "element.this_requirement", "element.tests", "" + csst));
            } else if (csst == 1) {
               sb.append(AppContext.terms.getTerm(
                  "label.This_object_needs_more_coverage", "element.this_requirement", "element.test", "" + csst));
            }
         } else {
            if (confirmedCoverage == 0) {
               sb.append("<span class=\"highlight_green\">&nbsp;</span>");
               sb.append(AppContext.terms.getTerm("label.This_object_needs_to_be_covered", "element.this_requirement", "element.some_tests"));
            }
         }

         sb.append("</body></html>");

         // auditPanelDisabled is the global info message displayed above each tab.
         JLabel auditPanelDisabled = new JLabel(sb.toString());
         auditPanelDisabled.setFont(IConstantsStyle.FONT_SMALL_PLAIN);

         JPanel infoPanel;
         infoPanel = new JPanel(new BorderLayout());
         infoPanel.setBorder(BorderFactory.createEmptyBorder(2, 8, 8, 4));
         infoPanel.add(auditPanelDisabled, BorderLayout.CENTER);
         JPanel jp2 = new JPanel(new BorderLayout());
         jp2.add(infoPanel, BorderLayout.NORTH);
         jp2.add(p_TestPanel.getPanel2(), BorderLayout.CENTER);

         tabbedPane.add(jp2, AppContext.terms.getTerm("element.Tests"));

      }

      // The outer panel is the component the base class exposes, holding only the tab pane.
      panel = new JPanel(new BorderLayout());
      panel.setBorder(AppContext.panelBorder);
      panel.add(tabbedPane, BorderLayout.CENTER);

      // The listener is added after the tabs, so the automatic selection of the first added tab
      // does not overwrite the stored index.
      tabbedPane.addChangeListener(this);

      // setSelectedIndex throws IndexOutOfBoundsException when the stored index does not exist
      // here, for example index 2 when only one tab was built. That exception is swallowed, and
      // the default first tab stays selected.
      try {
         tabbedPane.setSelectedIndex(AppContext.selectedTab);
      } catch (Exception e) {};

   }

   /**
    * Remembers the selected tab.
    * @see ChangeListener#stateChanged	 */
   @Override
   public void stateChanged(ChangeEvent ce) {
      // Every tab switch updates the shared index, so the next coverage panel built opens on the
      // same tab position.
      AppContext.selectedTab = ((JTabbedPane) ce.getSource()).getSelectedIndex();
   }
}
