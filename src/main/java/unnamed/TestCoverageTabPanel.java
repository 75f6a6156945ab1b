/*
 * Builds a tabbed coverage view for a test node with up to three tabs, for SUTs, requirements and
 * specifications, in that order. Each tab is added only when its source is non-null. Each tab
 * stacks an HTML header above the source's own panel; the header holds a translated sentence with
 * the count of covered objects. The selected tab is written to AppContext.coverageTabIndex on
 * every change and read back when a new panel is built, so the last tab chosen is reselected
 * across instances.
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

public class TestCoverageTabPanel extends NodeSubPanel implements AppConstants, ChangeListener {

	public TestCoverageTabPanel(BaseNodePanel parent, String tabName, NodeListPanel suts, NodeSubPanel reqs, TestSpecPanel specParent) {
		super(parent);

		CTraceUtils.trace((short) 3, true, "[disp cvg test ]  ", "disp panel list constructed");

		// parent must be an ItemDetailsView whose model's user object is a TestNodeData, or this
		// cast throws ClassCastException.
		TestNodeData uoTestNodeData = (TestNodeData) ((ItemDetailsView) parent).getModel().getUserObject();

		// Tabs are appended in a fixed order, so a tab's index depends on which sources are
		// non-null; with suts null, index 0 is the requirements tab.
		JTabbedPane tabbedPane = new JTabbedPane();
		tabbedPane.setBorder(AppContext.panelBorder);

		if (suts != null) {
			StringBuffer info = new StringBuffer();

			// JLabel renders text that starts with <html> as HTML, so the translated sentence is
			// shown with this stylesheet's background and font.
			info.append("<html><head>" +
					"   <style TYPE=\"text/css\">" + "\n" +
					"      BODY {background: #edf0f5; color: black; font-size: 11pt; font-family: \"Century Gothic\", Helvetica, Arial, sans-serif;}" + "\n" +
					"      .highlight_green {font-weight:bold; font-size:18pt; color:#449A42}" + "\n" +
					"      .highlight_red {font-weight:bold; font-size:16pt; color:#da0000}" + "\n" +
					"   </style></head>" + "\n");

			// The count picks the wording: above 1 uses the plural element key and passes the
			// count, exactly 1 the singular key, and 0 the not-covering sentence with no count. A
			// negative count matches no branch and leaves the header without a sentence.
			if (suts.getObjectCount() > 1) {
				info.append("<span class=\"highlight_green\">&nbsp;</span>");
				info.append(AppContext.translator.getTerm("label.This_object_is_covering", "element.This_test", "element.suts", "" + suts.getObjectCount()) + "<br/>");
			} else if (suts.getObjectCount() == 1) {
				info.append("<span class=\"highlight_green\">&nbsp;</span>");
				info.append(AppContext.translator.getTerm("label.This_object_is_covering", "element.This_test", "element.sut", "" + suts.getObjectCount()) + "<br/>");
			} else if (suts.getObjectCount() == 0) {
				info.append("<span class=\"highlight_green\">&nbsp;</span>");
				info.append(AppContext.translator.getTerm("label.This_object_is_not_covering", "element.This_test", "element.sut"));
			}

			info.append("</body></html>");

			JLabel header = new JLabel(info.toString());
			header.setFont(IConstantsStyle.FONT_SMALL_PLAIN);

			JPanel headerPanel = new JPanel(new BorderLayout());
			headerPanel.setBorder(BorderFactory.createEmptyBorder(2, 8, 8, 4));
			headerPanel.add(header, BorderLayout.CENTER);

			JPanel mainPanel = new JPanel(new BorderLayout());
			mainPanel.add(headerPanel, BorderLayout.NORTH);
			// A Swing component has only one parent, so adding suts.getPanel() here removes it
			// from any container that held it before.
			mainPanel.add(suts.getPanel(), BorderLayout.CENTER);
			tabbedPane.add(mainPanel, AppContext.translator.getTerm("element.Suts"));
		}

		if (reqs != null) {
			// reqs must also be a CountableNode, which supplies the count. Its panel is still
			// taken through NodeSubPanel.
			CountableNode reqsCN = (CountableNode) reqs;

			StringBuffer info = new StringBuffer();

			info.append("<html><head>" +
					"   <style TYPE=\"text/css\">" + "\n" +
					"      BODY {background: #edf0f5; color: black; font-size: 11pt; font-family: \"Century Gothic\", Helvetica, Arial, sans-serif;}" + "\n" +
					"      .highlight_green {font-weight:bold; font-size:18pt; color:#449A42}" + "\n" +
					"      .highlight_red {font-weight:bold; font-size:16pt; color:#da0000}" + "\n" +
					"   </style></head>" + "\n");

			// Same three-way rule as the SUT tab, with requirement keys; for example a count of 3
			// passes "element.requirements" and "3".
			if (reqsCN.getObjectCount() > 1) {
				info.append("<span class=\"highlight_green\">&nbsp;</span>");
				info.append(AppContext.translator.getTerm("label.This_object_is_covering", "element.This_test", "element.requirements", "" + reqsCN.getObjectCount()) + "<br/>");
			} else if (reqsCN.getObjectCount() == 1) {
				info.append("<span class=\"highlight_green\">&nbsp;</span>");
				info.append(AppContext.translator.getTerm("label.This_object_is_covering", "element.This_test", "element.requirement", "" + reqsCN.getObjectCount()) + "<br/>");
			} else if (reqsCN.getObjectCount() == 0) {
				info.append("<span class=\"highlight_green\">&nbsp;</span>");
				info.append(AppContext.translator.getTerm("label.This_object_is_not_covering", "element.This_test", "element.requirement"));
			}

			info.append("</body></html>");

			JLabel header = new JLabel(info.toString());
			header.setFont(IConstantsStyle.FONT_SMALL_PLAIN);

			JPanel headerPanel = new JPanel(new BorderLayout());
			headerPanel.setBorder(BorderFactory.createEmptyBorder(2, 8, 8, 4));
			headerPanel.add(header, BorderLayout.CENTER);

			JPanel mainPanel = new JPanel(new BorderLayout());
			mainPanel.add(headerPanel, BorderLayout.NORTH);
			mainPanel.add(reqs.getPanel(), BorderLayout.CENTER);
			tabbedPane.add(mainPanel, AppContext.translator.getTerm("element.Requirements"));
		}

		if (specParent != null) {
			StringBuffer info = new StringBuffer();

			info.append("<html><head>" +
					"   <style TYPE=\"text/css\">" + "\n" +
					"      BODY {background: #edf0f5; color: black; font-size: 11pt; font-family: \"Century Gothic\", Helvetica, Arial, sans-serif;}" + "\n" +
					"      .highlight_green {font-weight:bold; font-size:18pt; color:#449A42}" + "\n" +
					"      .highlight_red {font-weight:bold; font-size:16pt; color:#da0000}" + "\n" +
					"   </style></head>" + "\n");

			// specParent supplies its own count with no cast, and the same plural, singular and
			// zero wording applies.
			if (specParent.getObjectCount() > 1) {
				info.append("<span class=\"highlight_green\">&nbsp;</span>");
				info.append(AppContext.translator.getTerm("label.This_object_is_covering", "element.This_test", "element.specifications", "" + specParent.getObjectCount()) + "<br/>");
			} else if (specParent.getObjectCount() == 1) {
				info.append("<span class=\"highlight_green\">&nbsp;</span>");
				info.append(AppContext.translator.getTerm("label.This_object_is_covering", "element.This_test", "element.specification", "" + specParent.getObjectCount()) + "<br/>");
			} else if (specParent.getObjectCount() == 0) {
				info.append("<span class=\"highlight_green\">&nbsp;</span>");
				info.append(AppContext.translator.getTerm("label.This_object_is_not_covering", "element.This_test", "element.specification"));
			}

			info.append("</body></html>");

			JLabel header = new JLabel(info.toString());
			header.setFont(IConstantsStyle.FONT_SMALL_PLAIN);

			JPanel headerPanel = new JPanel(new BorderLayout());
			headerPanel.setBorder(BorderFactory.createEmptyBorder(2, 8, 8, 4));
			headerPanel.add(header, BorderLayout.CENTER);

			JPanel mainPanel = new JPanel(new BorderLayout());
			mainPanel.add(headerPanel, BorderLayout.NORTH);
			mainPanel.add(specParent.getPanel(), BorderLayout.CENTER);
			tabbedPane.add(mainPanel, AppContext.translator.getTerm("element.Specifications"));
		}

		// panel is a field of NodeSubPanel, assigned here to wrap the tab pane.
		panel = new JPanel(new BorderLayout());
		panel.setBorder(AppContext.panelBorder);
		panel.add(tabbedPane, BorderLayout.CENTER);

		// The listener is added before the saved index is applied, so a real change of tab there
		// fires stateChanged, which stores the same index again.
		tabbedPane.addChangeListener(this);
		try {
			// An index outside the tabs present, for example 2 when only two tabs exist, throws
			// IndexOutOfBoundsException. It is swallowed, so the pane keeps its current selection.
			tabbedPane.setSelectedIndex(AppContext.coverageTabIndex);
		} catch (Exception e) {
		}

	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// getSelectedIndex returns -1 when no tab is selected, and that value is stored like any
		// other.
		JTabbedPane pane = (JTabbedPane) e.getSource();
		int sel = pane.getSelectedIndex();

		//set the value of the current tab.  This will ultimately
		//be used in the constructor for this panel
		AppContext.coverageTabIndex = sel;
	}

}
