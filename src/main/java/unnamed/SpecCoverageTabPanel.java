/*
 * Builds a tabbed coverage view for a specification node. It adds one tab for each non-null panel
 * among SUTs, requirements and tests, in that order, and tops each with an HTML label summarizing
 * the count from that panel's getObjectCount. The tests tab also reads the node's user object to
 * report automatic coverage and how many more tests would reach full coverage. The selected tab
 * index is shared through AppContext.coverageTabIndex: the constructor restores it and each tab
 * change updates it, so later panels open on the same position.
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

public class SpecCoverageTabPanel extends NodeSubPanel implements AppConstants, ChangeListener {

	/**
	 * Any of the three panels may be null, which leaves its tab out; h must still be a
	 * SpecificationTabsPanel even when testsPanel is null, because the user object is read first.
	 */
	public SpecCoverageTabPanel(BaseNodePanel h, String label, final NodeListPanel sutsPanel, final RequirementSpecPanel requirementsPanel, final SpecTestPanel testsPanel) {
		super(h);

		CTraceUtils.trace((short) 3, true, "[disp sut req  ]  ", "disp panel list constructed");

		// h must be a SpecificationTabsPanel, or the cast throws. userObject is read only by the tests
		// tab.
		SpecificationNodeData userObject = (SpecificationNodeData)((SpecificationTabsPanel)h).getModel().getUserObject();
		JTabbedPane jTabbedPane = new JTabbedPane();
      jTabbedPane.setBorder(AppContext.panelBorder);
      // One variable is reused for every tab's content; each branch assigns a fresh JPanel before
      // adding it.
      JPanel jp = null;

      if (sutsPanel != null)  {
         // build the coverage label
         StringBuffer sb = new StringBuffer();
	      // Text starting with <html> makes the JLabel render it as HTML, with the embedded style
	      // sheet setting background, font and highlight classes.
	      sb.append("<html><head>"+
                  "   <style TYPE=\"text/css\">\n" +
                  "      BODY {background: #edf0f5; color: black; font-size: 11pt; font-family: \"Century Gothic\", Helvetica, Arial, sans-serif;}\n" +
                  "      .highlight_green {font-weight:bold; font-size:18pt; color:#449A42}\n" +
                  "      .highlight_red {font-weight:bold; font-size:16pt; color:#da0000}\n" +
                  "   </style></head>\n");

         // A count above one picks the plural term, exactly one the singular, and zero the
         // not-covering sentence; a negative count appends no sentence.
         if (sutsPanel.getObjectCount() > 1)  {
            // Each sentence is preceded by a span holding a non-breaking space styled with
            // highlight_green.
            sb.append("<span class=\"highlight_green\">&nbsp;</span>");
            sb.append(AppContext.translator.getTerm("label.This_object_is_covering", "element.This_specification", "element.suts", "" + sutsPanel.getObjectCount()) + "<br/>");
         }
         else if (sutsPanel.getObjectCount() == 1)  {
            sb.append("<span class=\"highlight_green\">&nbsp;</span>");
            sb.append(AppContext.translator.getTerm("label.This_object_is_covering", "element.This_specification", "element.sut", "" + sutsPanel.getObjectCount()) + "<br/>");
         }
         else if (sutsPanel.getObjectCount() == 0)  {
            sb.append("<span class=\"highlight_green\">&nbsp;</span>");
            sb.append(AppContext.translator.getTerm("label.This_object_is_not_covering", "element.This_specification", "element.sut"));
         }
	      sb.append("</body></html>");

	      JLabel coverageStatus = new JLabel(sb.toString());
         coverageStatus.setFont(IConstantsStyle.FONT_SMALL_PLAIN);
         JPanel output = new JPanel(new BorderLayout());
         output.setBorder(BorderFactory.createEmptyBorder(2,8,8,4));
         output.add(coverageStatus, BorderLayout.CENTER);

         // build full tabs component    
         jp = new JPanel(new BorderLayout());
         jp.add(output, BorderLayout.NORTH);
         // The status label sits above the panel's own component inside the tab.
         jp.add(sutsPanel.getPanel(), BorderLayout.CENTER);

         jTabbedPane.add( jp, AppContext.translator.getTerm("element.Suts"));
      }

      if (requirementsPanel != null)  {
         // build the coverage label
         StringBuffer sb = new StringBuffer();
	      sb.append("<html><head>"+
                  "   <style TYPE=\"text/css\">\n" +
                  "      BODY {background: #edf0f5; color: black; font-size: 11pt; font-family: \"Century Gothic\", Helvetica, Arial, sans-serif;}\n" +
                  "      .highlight_green {font-weight:bold; font-size:18pt; color:#449A42}\n" +
                  "      .highlight_red {font-weight:bold; font-size:16pt; color:#da0000}\n" +
                  "   </style></head>\n");

         // Same count branches as the SUT tab, using requirement terms.
         if (requirementsPanel.getObjectCount() > 1)  {
            sb.append("<span class=\"highlight_green\">&nbsp;</span>");
            sb.append(AppContext.translator.getTerm("label.This_object_is_covering", "element.This_specification", "element.requirements", "" + requirementsPanel.getObjectCount()) + "<br/>");
         }
         else if (requirementsPanel.getObjectCount() == 1)  {
            sb.append("<span class=\"highlight_green\">&nbsp;</span>");
            sb.append(AppContext.translator.getTerm("label.This_object_is_covering", "element.This_specification", "element.requirement", "" + requirementsPanel.getObjectCount()) + "<br/>");
         }
         else if (requirementsPanel.getObjectCount() == 0)  {
            sb.append("<span class=\"highlight_green\">&nbsp;</span>");
            sb.append(AppContext.translator.getTerm("label.This_object_is_not_covering", "element.This_specification", "element.requirement"));
         }
	      sb.append("</body></html>");

	      JLabel coverageStatus = new JLabel(sb.toString());
         coverageStatus.setFont(IConstantsStyle.FONT_SMALL_PLAIN);
         JPanel output = new JPanel(new BorderLayout());
         output.setBorder(BorderFactory.createEmptyBorder(2,8,8,4));
         output.add(coverageStatus, BorderLayout.CENTER);

         // build full tabs component    
         jp = new JPanel(new BorderLayout());
         jp.add(output, BorderLayout.NORTH);
         jp.add(requirementsPanel.getPanel(), BorderLayout.CENTER);

         jTabbedPane.add( jp, AppContext.translator.getTerm("element.Requirements"));
      }

      if (testsPanel != null)  {
         // The tests panel is used through its CountableNode type for the counts.
         CountableNode objectCount = testsPanel;

         // build the coverage label
         StringBuffer sb = new StringBuffer();
	      sb.append("<html><head>"+
                  "   <style TYPE=\"text/css\">\n" +
                  "      BODY {background: #edf0f5; color: black; font-size: 11pt; font-family: \"Century Gothic\", Helvetica, Arial, sans-serif;}\n" +
                  "      .highlight_green {font-weight:bold; font-size:18pt; color:#449A42}\n" +
                  "      .highlight_red {font-weight:bold; font-size:16pt; color:#da0000}\n" +
                  "   </style></head>\n");

         sb.append("<span class=\"highlight_green\">&nbsp;</span>");
         // Always written for the tests tab, with getKind() passed as the term's last argument.
         sb.append(AppContext.translator.getTerm("label.This_object_automatically_set_as_covered", "element.This_specification", "element.some_tests", ""+userObject.getKind()) + "<br/>");

         // No count sentence is added when there are no tests.
         if (objectCount.getObjectCount() > 1)  {
            sb.append("<span class=\"highlight_green\">&nbsp;</span>");
            sb.append(AppContext.translator.getTerm("label.This_object_is_covered_by", "element.This_specification", "element.tests", "" + objectCount.getObjectCount()) + "<br/>");
         }
         else if (objectCount.getObjectCount() == 1)  {
            sb.append("<span class=\"highlight_green\">&nbsp;</span>");
            sb.append(AppContext.translator.getTerm("label.This_object_is_covered_by", "element.This_specification", "element.test", "" + objectCount.getObjectCount()) + "<br/>");
         }

         // If the object is partially covered by some tests, the number of additional
         // tests needed to reach full coverage is computed and displayed
         if (userObject.getKind() < 100 && userObject.getKind() > 0 && objectCount.getObjectCount() > 0)  {
            sb.append("<span class=\"highlight_green\">&nbsp;</span>");
            // Treating getKind() as the percentage the current tests reach, each test adds
            // kind/count percent, so (100 - kind) * count / kind more tests are needed, rounded
            // down. For example, kind 40 with 2 tests gives 60 * 2 / 40 = 3. The product is
            // computed in int before the cast to double.
            int coveringTestsNeeded = (int)Math.floor( (double)((100 - userObject.getKind()) * objectCount.getObjectCount()) / userObject.getKind() );
            // Rounding down can reach zero: kind 90 with 1 test gives 10 / 90 ≈ 0.11, which
            // becomes 0. This line raises it so at least one test is reported.
            coveringTestsNeeded = Math.max(coveringTestsNeeded, 1);
            if (coveringTestsNeeded > 1)   {
               sb.append(AppContext.translator.getTerm("label.This_object_needs_more_coverage", "element.this_specification", "element.tests", "" + coveringTestsNeeded));
            }
            else if (coveringTestsNeeded == 1)  {
               sb.append(AppContext.translator.getTerm("label.This_object_needs_more_coverage", "element.this_specification", "element.test", "" + coveringTestsNeeded));
            }
         }
         // Otherwise, with no coverage at all, the object needs to be covered
         else if (userObject.getKind() == 0)  {
            // Reached for kind 0 whatever the count; kind 100 or above, a negative kind, or kind 1
            // to 99 with no tests adds no sentence here.
            sb.append("<span class=\"highlight_green\">&nbsp;</span>");
            sb.append(AppContext.translator.getTerm("label.This_object_needs_to_be_covered", "element.this_specification", "element.some_tests"));
         }
	      sb.append("</body></html>");

	      JLabel coverageStatus = new JLabel(sb.toString());
         coverageStatus.setFont(IConstantsStyle.FONT_SMALL_PLAIN);
         JPanel output = new JPanel(new BorderLayout());
         output.setBorder(BorderFactory.createEmptyBorder(2,8,8,4));
         output.add(coverageStatus, BorderLayout.CENTER);

         // build full tabs component    
         jp = new JPanel(new BorderLayout());
         jp.add(output, BorderLayout.NORTH);
         jp.add(testsPanel.getPanel(), BorderLayout.CENTER);

         jTabbedPane.add( jp, AppContext.translator.getTerm("element.Tests"));
      }

		// Assigns the panel field inherited from NodeSubPanel, wrapping the tabbed pane.
		panel = new JPanel(new BorderLayout());
		panel.setBorder(AppContext.panelBorder);
		panel.add(jTabbedPane, BorderLayout.CENTER);
		
		// The listener is registered after all tabs are added, so the automatic selection of the
		// first tab during add does not overwrite the saved index.
		jTabbedPane.addChangeListener(this);
		try {
			// An index outside the current tab range throws IndexOutOfBoundsException, which is
			// swallowed, leaving the default selection. Because tabs are left out for null panels,
			// the same index can land on a different kind of tab.
			jTabbedPane.setSelectedIndex(AppContext.coverageTabIndex);
		} catch (Exception e) {};
	}

	/**
	 * Stores the position, not which tab it was, so the next panel restores the same index; it
	 * also fires when setSelectedIndex above changes the selection.
	 */
	public void stateChanged(ChangeEvent evt) {
		int i = ((JTabbedPane)evt.getSource()).getSelectedIndex();
		AppContext.coverageTabIndex = i;
	}

}
