/*
 * Shows which suts, requirements, specifications and tests the current defect impacts, with one
 * tab per non-null panel passed in, always in that order. Each tab stacks an HTML summary label
 * above the given panel's own component. The label wording comes from the dictionary and depends
 * on that panel's selected count. The chosen tab index is kept in AppContext.selectedTab: it is
 * restored when the panel is built and updated on every tab change, so the view reopens on the
 * same position.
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

public class ImpactTabsPanel extends BasePanel implements AppConstants, ChangeListener {

   public ImpactTabsPanel(BasePanel2 parent_use, String name_use,
                          ObjectListPanel2 getPanel2Sut,
                          RequestTreePanel getPanel2Requirements,
                          SpecDisplayPanel2 getPanel2Specification,
                          TestDefinitionPanel getPanel2Test) {

      super(parent_use);
      CTraceUtils.trace((short) 3, true, "[disp cvg def  ]  ", "disp panel list constructed");

      // Tabs exist only for non-null panels, so an index depends on which panels were supplied:
      // with the sut panel null, index 0 is the requirements tab.
      JTabbedPane tabBar = new JTabbedPane();
      tabBar.setBorder(AppContext.panelBorder);
      // sut
      if (getPanel2Sut != null) {
         // A Swing HTML label: the style block sets background colour, font and the green
         // highlight class used by the leading span.
         StringBuffer sbHtmlSut = new StringBuffer();
         sbHtmlSut.append("<html><head>");
         sbHtmlSut.append("   <style TYPE=\"text/css\">\n");
         sbHtmlSut.append("      BODY {background: #edf0f5; color: black; font-size: 11pt; font-family: \"Century Gothic\", Helvetica, Arial, sans-serif;}\n");
         sbHtmlSut.append("      .highlight_green {font-weight:bold; font-size:18pt; color:#449A42}\n");
         sbHtmlSut.append("      .highlight_red {font-weight:bold; font-size:16pt; color:#da0000}\n");
         sbHtmlSut.append("   </style></head>\n");

         // Wording by count: above 1 uses the plural element plus the count (three suts pass
         // "element.suts" and "3"); exactly 1 uses the singular element with the count; 0 uses the
         // not-impacting sentence. A negative count matches no case, so the label shows no
         // sentence.
         if (getPanel2Sut.getSelectedCount() > 1) {
            // A bold 18pt green non-breaking space precedes each sentence.
            sbHtmlSut.append("<span class=\"highlight_green\">&nbsp;</span>");
            sbHtmlSut.append(AppContext.dictionary.getTerm("label.This_object_is_impacting", "element.This_defect", "element.suts", getPanel2Sut.getSelectedCount() + "") + "<br/>");
         }
         else if (getPanel2Sut.getSelectedCount() == 1) {
            sbHtmlSut.append("<span class=\"highlight_green\">&nbsp;</span>");
            sbHtmlSut.append(AppContext.dictionary.getTerm("label.This_object_is_impacting", "element.This_defect", "element.sut", getPanel2Sut.getSelectedCount() + "") + "<br/>");
         }
         else if (getPanel2Sut.getSelectedCount() == 0) {
            sbHtmlSut.append("<span class=\"highlight_green\">&nbsp;</span>");
            sbHtmlSut.append(AppContext.dictionary.getTerm("label.This_object_is_not_impacting", "element.This_defect", "element.sut"));
         }
         sbHtmlSut.append("</body></html>");
         JLabel htmlLabel = new JLabel(sbHtmlSut.toString());
         htmlLabel.setFont(IConstantsStyle.FONT_SMALL_PLAIN);
         // Empty border insets are 2 top, 8 left, 8 bottom and 4 right.
         JPanel htmlPanel = new JPanel(new BorderLayout());
         htmlPanel.setBorder(BorderFactory.createEmptyBorder(2, 8, 8, 4));
         htmlPanel.add(htmlLabel, BorderLayout.CENTER);

         // The summary sits NORTH and the supplied panel fills the remaining CENTER space.
         JPanel panel2d = new JPanel(new BorderLayout());
         panel2d.add(htmlPanel, BorderLayout.NORTH);
         panel2d.add(getPanel2Sut.getPanel2(), BorderLayout.CENTER);

         // The tab title comes from the dictionary, and the tab's position is its order of
         // addition.
         tabBar.add(panel2d, AppContext.dictionary.getTerm("element.Suts"));


      }
      // requirements
      if (getPanel2Requirements != null) {
         // Same builder as the sut tab with requirement terms: one selected requirement gives the
         // singular element and count 1.
         StringBuffer sbHtmlReq = new StringBuffer();
         sbHtmlReq.append("<html><head>");
         sbHtmlReq.append("   <style TYPE=\"text/css\">\n");
         sbHtmlReq.append("      BODY {background: #edf0f5; color: black; font-size: 11pt; font-family: \"Century Gothic\", Helvetica, Arial, sans-serif;}\n");
         sbHtmlReq.append("      .highlight_green {font-weight:bold; font-size:18pt; color:#449A42}\n");
         sbHtmlReq.append("      .highlight_red {font-weight:bold; font-size:16pt; color:#da0000}\n");
         sbHtmlReq.append("   </style></head>\n");

         if (getPanel2Requirements.getSelectedCount() > 1) {
            sbHtmlReq.append("<span class=\"highlight_green\">&nbsp;</span>");
            sbHtmlReq.append(AppContext.dictionary.getTerm("label.This_object_is_impacting", "element.This_defect", "element.requirements", getPanel2Requirements.getSelectedCount() + "") + "<br/>");
         }
         else if (getPanel2Requirements.getSelectedCount() == 1) {
            sbHtmlReq.append("<span class=\"highlight_green\">&nbsp;</span>");
            sbHtmlReq.append(AppContext.dictionary.getTerm("label.This_object_is_impacting", "element.This_defect", "element.requirement", getPanel2Requirements.getSelectedCount() + "") + "<br/>");
         }
         else if (getPanel2Requirements.getSelectedCount() == 0) {
            sbHtmlReq.append("<span class=\"highlight_green\">&nbsp;</span>");
            sbHtmlReq.append(AppContext.dictionary.getTerm("label.This_object_is_not_impacting", "element.This_defect", "element.requirement"));
         }
         sbHtmlReq.append("</body></html>");
         JLabel htmlLabel = new JLabel(sbHtmlReq.toString());
         htmlLabel.setFont(IConstantsStyle.FONT_SMALL_PLAIN);
         JPanel htmlPanel = new JPanel(new BorderLayout());
         htmlPanel.setBorder(BorderFactory.createEmptyBorder(2, 8, 8, 4));
         htmlPanel.add(htmlLabel, BorderLayout.CENTER);

         JPanel panel2b = new JPanel(new BorderLayout());
         panel2b.add(htmlPanel, BorderLayout.NORTH);
         panel2b.add(getPanel2Requirements.getPanel2(), BorderLayout.CENTER);

         tabBar.add(panel2b, AppContext.dictionary.getTerm("element.Requirements"));


      }
      // specifications
      if (getPanel2Specification != null) {
         // Repeats the builder with specification terms; a change to the shared style or layout
         // must be made in all four blocks to keep the tabs alike.
         StringBuffer sbHtmlSp = new StringBuffer();
         sbHtmlSp.append("<html><head>");
         sbHtmlSp.append("   <style TYPE=\"text/css\">\n");
         sbHtmlSp.append("      BODY {background: #edf0f5; color: black; font-size: 11pt; font-family: \"Century Gothic\", Helvetica, Arial, sans-serif;}\n");
         sbHtmlSp.append("      .highlight_green {font-weight:bold; font-size:18pt; color:#449A42}\n");
         sbHtmlSp.append("      .highlight_red {font-weight:bold; font-size:16pt; color:#da0000}\n");
         sbHtmlSp.append("   </style></head>\n");

         if (getPanel2Specification.getSelectedCount() > 1) {
            sbHtmlSp.append("<span class=\"highlight_green\">&nbsp;</span>");
            sbHtmlSp.append(AppContext.dictionary.getTerm("label.This_object_is_impacting", "element.This_defect", "element.specifications", getPanel2Specification.getSelectedCount() + "") + "<br/>");
         }
         else if (getPanel2Specification.getSelectedCount() == 1) {
            sbHtmlSp.append("<span class=\"highlight_green\">&nbsp;</span>");
            sbHtmlSp.append(AppContext.dictionary.getTerm("label.This_object_is_impacting", "element.This_defect", "element.specification", getPanel2Specification.getSelectedCount() + "") + "<br/>");
         }
         else if (getPanel2Specification.getSelectedCount() == 0) {
            sbHtmlSp.append("<span class=\"highlight_green\">&nbsp;</span>");
            sbHtmlSp.append(AppContext.dictionary.getTerm("label.This_object_is_not_impacting", "element.This_defect", "element.specification"));
         }
         sbHtmlSp.append("</body></html>");
         JLabel htmlLabel = new JLabel(sbHtmlSp.toString());
         htmlLabel.setFont(IConstantsStyle.FONT_SMALL_PLAIN);
         JPanel htmlPanel = new JPanel(new BorderLayout());
         htmlPanel.setBorder(BorderFactory.createEmptyBorder(2, 8, 8, 4));
         htmlPanel.add(htmlLabel, BorderLayout.CENTER);

         JPanel panel2c = new JPanel(new BorderLayout());

         panel2c.add(htmlPanel, BorderLayout.NORTH);
         panel2c.add(getPanel2Specification.getPanel2(), BorderLayout.CENTER);

         tabBar.add(panel2c, AppContext.dictionary.getTerm("element.Specifications"));


      }
      // test
      if (getPanel2Test != null) {
         // Test tab, built exactly like the others with test terms.
         StringBuffer sbHtmlTest = new StringBuffer();
         sbHtmlTest.append("<html><head>");
         sbHtmlTest.append("   <style TYPE=\"text/css\">\n");
         sbHtmlTest.append("      BODY {background: #edf0f5; color: black; font-size: 11pt; font-family: \"Century Gothic\", Helvetica, Arial, sans-serif;}\n");
         sbHtmlTest.append("      .highlight_green {font-weight:bold; font-size:18pt; color:#449A42}\n");
         sbHtmlTest.append("      .highlight_red {font-weight:bold; font-size:16pt; color:#da0000}\n");
         sbHtmlTest.append("   </style></head>\n");

         if (getPanel2Test.getSelectedCount() > 1) {
            sbHtmlTest.append("<span class=\"highlight_green\">&nbsp;</span>");
            sbHtmlTest.append(AppContext.dictionary.getTerm("label.This_object_is_impacting", "element.This_defect", "element.tests", getPanel2Test.getSelectedCount() + "") + "<br/>");
         }
         else if (getPanel2Test.getSelectedCount() == 1) {
            sbHtmlTest.append("<span class=\"highlight_green\">&nbsp;</span>");
            sbHtmlTest.append(AppContext.dictionary.getTerm("label.This_object_is_impacting", "element.This_defect", "element.test", getPanel2Test.getSelectedCount() + "") + "<br/>");
         }
         else if (getPanel2Test.getSelectedCount() == 0) {
            sbHtmlTest.append("<span class=\"highlight_green\">&nbsp;</span>");
            sbHtmlTest.append(AppContext.dictionary.getTerm("label.This_object_is_not_impacting", "element.This_defect", "element.test"));
         }
         sbHtmlTest.append("</body></html>");
         JLabel htmlLabel = new JLabel(sbHtmlTest.toString());
         htmlLabel.setFont(IConstantsStyle.FONT_SMALL_PLAIN);
         JPanel htmlPanel = new JPanel(new BorderLayout());
         htmlPanel.setBorder(BorderFactory.createEmptyBorder(2, 8, 8, 4));
         htmlPanel.add(htmlLabel, BorderLayout.CENTER);

         // panel2d here is a new local scoped to this block, separate from the sut tab's variable
         // of the same name.
         JPanel panel2d = new JPanel(new BorderLayout());
         panel2d.add(htmlPanel, BorderLayout.NORTH);
         panel2d.add(getPanel2Test.getPanel2(), BorderLayout.CENTER);

         tabBar.add(panel2d, AppContext.dictionary.getTerm("element.Tests"));


      }

      panel = new JPanel(new BorderLayout());
      panel.setBorder(AppContext.panelBorder);
      panel.add(tabBar, BorderLayout.CENTER);

      // The listener is attached after every tab exists, so selection changes made while tabs are
      // added cannot overwrite the stored index. Restoring the index below does fire stateChanged,
      // which writes back the same value.
      tabBar.addChangeListener(this);
      // A stored index outside the current tab range makes setSelectedIndex throw; the exception
      // is swallowed and the default selection stays.
      try {
         tabBar.setSelectedIndex(AppContext.selectedTab);
      } catch (Exception e) {
      }
   }

   /**
    * Records the new index on each tab switch, so switching to the third tab stores 2. The value
    * is shared by every instance through AppContext.
    */
   @Override
   public void stateChanged(ChangeEvent e) {
      AppContext.selectedTab = ((JTabbedPane) e.getSource()).getSelectedIndex();
   }
}
