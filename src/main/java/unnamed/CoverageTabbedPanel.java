/*
 * Builds a tabbed view of a requirement's coverage, with one tab for each sub-panel supplied:
 * SUTs, specifications and tests, in that order, skipping null ones. Each tab puts an HTML summary
 * label above the sub-panel's own component. The summary states how many items cover the
 * requirement and, for specifications and tests, estimates how many more would reach 100%. The
 * requirement is read from the parent's tree model, in a way that depends on the parent's concrete
 * type. The selected tab index is shared through AppContext.selectedTabIndex: stateChanged stores
 * every change, and each new instance restores it.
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

public class CoverageTabbedPanel extends NodeSubPanel implements AppConstants,
    ChangeListener {
  public CoverageTabbedPanel(BaseNodePanel parent, String title, RequirementSutPanel SutPanel, RequirementSpecificationsPanel SpecificationPanel,
      NodeSubPanel testPanel) {
    super(parent);
    CTraceUtils.trace((short) 3, true, "[disp cvg req  ]  ",
        "disp panel list constructed");
    
    // Stays null when the parent is none of the three types below; the specification and test
    // sections read it, so those tabs rely on one of these parents.
    RequirementNodeData requirement=null;
    if(parent instanceof ItemDetailsTabs) {
       requirement=(RequirementNodeData)((ItemDetailsTabs)parent).getModel().getUserObject();
    }
    else if(parent instanceof GenericRequirementDetailsPanel) {
      
      requirement=(RequirementNodeData)((GenericRequirementDetailsPanel)parent).getModel().getUserObject();
    }
    else if(parent instanceof StatisticsPanel) {
      
      requirement=(RequirementNodeData)((StatisticsPanel)parent).getModel().getUserObject();
    }
    
    JTabbedPane tabbedPane = new JTabbedPane();
    tabbedPane.setBorder(AppContext.panelBorder);

    if (SutPanel != null) {
      StringBuffer htmlPozBuffer = new StringBuffer();
      htmlPozBuffer
          .append("<html><head>   <style TYPE=\"text/css\">"
              + "\n"
              + "      BODY {background: #edf0f5; color: black; font-size: 11pt; font-family: \"Century Gothic\", Helvetica, Arial, sans-serif;}"
              + "\n"
              + "      .highlight_green {font-weight:bold; font-size:18pt; color:#449A42}"
              + "\n"
              + "      .highlight_red {font-weight:bold; font-size:16pt; color:#da0000}"
              + "\n" + "   </style></head>" + "\n");

      // The count picks the message: above 1 uses the plural element key, exactly 1 the singular
      // key, and 0 a "not covering" text with no count; a negative count adds no line.
      if (SutPanel.getObjectCount() > 1) {
        htmlPozBuffer.append("<span class=\"highlight_green\">&nbsp;</span>");
        htmlPozBuffer.append(AppContext.translator.getTerm(
            "label.This_object_is_covering",
            "element.This_requirement",
            "element.suts",
            "" + SutPanel.getObjectCount()) + "<br/>");
      }
      else if (SutPanel.getObjectCount() == 1) {
        htmlPozBuffer.append("<span class=\"highlight_green\">&nbsp;</span>");
        htmlPozBuffer.append(AppContext.translator.getTerm(
            "label.This_object_is_covering",
            "element.This_requirement",
            "element.sut",
            "" + SutPanel.getObjectCount()) + "<br/>");

      }
      else if (SutPanel.getObjectCount() == 0) {
        htmlPozBuffer.append("<span class=\"highlight_green\">&nbsp;</span>");
        htmlPozBuffer.append(AppContext.translator.getTerm(
            "label.This_object_is_not_covering", "element.This_requirement",
            "element.sut"));

      }

      htmlPozBuffer.append("</body></html>");

      JLabel coverageStringsLabel = new JLabel(htmlPozBuffer.toString());
      coverageStringsLabel.setFont(IConstantsStyle.FONT_SMALL_PLAIN);

      JPanel coverageStringsPanel = new JPanel(new BorderLayout());
      coverageStringsPanel.setBorder(BorderFactory.createEmptyBorder(2, 8, 8,
          4));
      coverageStringsPanel.add(coverageStringsLabel, BorderLayout.CENTER);

      JPanel SutPanel2 = new JPanel(new BorderLayout());
      SutPanel2.add(coverageStringsPanel, BorderLayout.NORTH);
      SutPanel2.add(SutPanel.getPanel(), BorderLayout.CENTER);

      tabbedPane.add(SutPanel2, AppContext.translator.getTerm("element.Suts"));
    }

    if (SpecificationPanel != null) {
      StringBuffer htmlPozBuffer = new StringBuffer();
      htmlPozBuffer
          .append("<html><head>   <style TYPE=\"text/css\">"
              + "\n"
              + "      BODY {background: #edf0f5; color: black; font-size: 11pt; font-family: \"Century Gothic\", Helvetica, Arial, sans-serif;}"
              + "\n"
              + "      .highlight_green {font-weight:bold; font-size:18pt; color:#449A42}"
              + "\n"
              + "      .highlight_red {font-weight:bold; font-size:16pt; color:#da0000}"
              + "\n" + "   </style></head>" + "\n");

      htmlPozBuffer.append("<span class=\"highlight_green\">&nbsp;</span>");
      // The requirement's kind is passed as the percentage argument; the checks below treat it as
      // a value in 0..100.
      htmlPozBuffer.append(AppContext.translator.getTerm("label.This_object_automatically_set_as_covered","element.This_requirement","element.some_specifications",""+requirement.getKind())+"<br/>");

        
      if (SpecificationPanel.getObjectCount() > 1) {
        htmlPozBuffer.append("<span class=\"highlight_green\">&nbsp;</span>");
        htmlPozBuffer.append(AppContext.translator.getTerm(
            "label.This_object_is_covered_by",
            "element.This_requirement",
            "element.specifications",
            "" + SpecificationPanel.getObjectCount()) + "<br/>");
      }
      else if (SpecificationPanel.getObjectCount() == 1) {
        htmlPozBuffer.append("<span class=\"highlight_green\">&nbsp;</span>");
        htmlPozBuffer.append(AppContext.translator.getTerm(
            "label.This_object_is_covered_by",
            "element.This_requirement",
            "element.specification",
            "" + SpecificationPanel.getObjectCount()) + "<br/>");

      }
      
      // The hint appears only for a kind strictly between 0 and 100 with at least one
      // specification; a kind of 100 or more adds nothing, and 0 gets the "needs to be covered"
      // line instead.
      if(requirement.getKind()<100&&requirement.getKind()>0&&SpecificationPanel.getObjectCount()>0)
      {
        htmlPozBuffer.append("<span class=\"highlight_green\">&nbsp;</span>");
        
        // estimate how many more covering items are needed to reach 100%
        int moreNeeded = (int)Math.floor(((double)((100-requirement.getKind())*SpecificationPanel.getObjectCount()))/requirement.getKind());
        // The floor gives 0 when the gap is smaller than one item's share, e.g. kind 90 with 1
        // item gives floor(10 / 90) = 0, so the hint is raised to at least one item.
        moreNeeded=Math.max(moreNeeded,1);
        
        // Chooses the plural or singular element key from the estimate.
        if (moreNeeded>1) {
          htmlPozBuffer.append(AppContext.translator.getTerm("label.This_object_needs_more_coverage","element.this_requirement","element.specifications",""+moreNeeded));
        }
        else if (moreNeeded==1) {
          htmlPozBuffer.append(AppContext.translator.getTerm("label.This_object_needs_more_coverage","element.this_requirement","element.specification",""+moreNeeded));
        } 
        
      }
      else if(requirement.getKind()==0)
      {
        htmlPozBuffer.append("<span class=\"highlight_green\">&nbsp;</span>");
        htmlPozBuffer.append(AppContext.translator.getTerm("label.This_object_needs_to_be_covered","element.this_requirement","element.some_specifications"));
      }
      
     

      htmlPozBuffer.append("</body></html>");

      JLabel coverageStringsLabel = new JLabel(htmlPozBuffer.toString());
      coverageStringsLabel.setFont(IConstantsStyle.FONT_SMALL_PLAIN);

      JPanel coverageStringsPanel = new JPanel(new BorderLayout());
      coverageStringsPanel.setBorder(BorderFactory.createEmptyBorder(2, 8, 8,
          4));
      coverageStringsPanel.add(coverageStringsLabel, BorderLayout.CENTER);

      JPanel SutPanel2 = new JPanel(new BorderLayout());
      SutPanel2.add(coverageStringsPanel, BorderLayout.NORTH);
      SutPanel2.add(SpecificationPanel.getPanel(), BorderLayout.CENTER);

      tabbedPane.add(SutPanel2, AppContext.translator.getTerm("element.Specifications"));
    }

    if (testPanel != null) {
      // With specification in lifecycle enabled, the requirement's state serves as the coverage
      // percentage; otherwise its kind does.
      int setPercent=0;
      if(AppContext.settings.isSpecificationInLifecycleEnabled())
        setPercent=requirement.getState();
      else
        setPercent=requirement.getKind();
      // The test panel must also implement CountableNode, or this cast throws and the panel is not
      // built.
      CountableNode testCountableNode=(CountableNode)testPanel;
      
      StringBuffer htmlPozBuffer = new StringBuffer();
      htmlPozBuffer
          .append("<html><head>   <style TYPE=\"text/css\">"
              + "\n"
              + "      BODY {background: #edf0f5; color: black; font-size: 11pt; font-family: \"Century Gothic\", Helvetica, Arial, sans-serif;}"
              + "\n"
              + "      .highlight_green {font-weight:bold; font-size:18pt; color:#449A42}"
              + "\n"
              + "      .highlight_red {font-weight:bold; font-size:16pt; color:#da0000}"
              + "\n" + "   </style></head>" + "\n");

      htmlPozBuffer.append("<span class=\"highlight_green\">&nbsp;</span>");
      htmlPozBuffer.append(AppContext.translator.getTerm("label.This_object_automatically_set_as_covered","element.This_requirement","element.some_tests",""+setPercent)+"<br/>");

        
      if (testCountableNode.getObjectCount() > 1) {
        htmlPozBuffer.append("<span class=\"highlight_green\">&nbsp;</span>");
        htmlPozBuffer.append(AppContext.translator.getTerm(
            "label.This_object_is_covered_by",
            "element.This_requirement",
            "element.tests",
            "" + testCountableNode.getObjectCount()) + "<br/>");
      }
      else if (testCountableNode.getObjectCount() == 1) {
        htmlPozBuffer.append("<span class=\"highlight_green\">&nbsp;</span>");
        htmlPozBuffer.append(AppContext.translator.getTerm(
            "label.This_object_is_covered_by",
            "element.This_requirement",
            "element.test",
            "" + testCountableNode.getObjectCount()) + "<br/>");

      }
      
      // Same estimate as for specifications, using setPercent; e.g. 50% with 4 tests gives
      // floor(50 * 4 / 50) = 4 more tests.
      if(setPercent<100&&setPercent>0&&testCountableNode.getObjectCount()>0)
      {
        htmlPozBuffer.append("<span class=\"highlight_green\">&nbsp;</span>");
        
        // estimate how many more covering items are needed to reach 100%
        int moreNeeded = (int)Math.floor(((double)((100-setPercent)*testCountableNode.getObjectCount()))/setPercent);
        moreNeeded=Math.max(moreNeeded,1);
        
        if (moreNeeded>1) {
          htmlPozBuffer.append(AppContext.translator.getTerm("label.This_object_needs_more_coverage","element.this_requirement","element.tests",""+moreNeeded));
        }
        else if (moreNeeded==1) {
          htmlPozBuffer.append(AppContext.translator.getTerm("label.This_object_needs_more_coverage","element.this_requirement","element.test",""+moreNeeded));
        } 
        
      }
      else if(setPercent==0)
      {
        htmlPozBuffer.append("<span class=\"highlight_green\">&nbsp;</span>");
        htmlPozBuffer.append(AppContext.translator.getTerm("label.This_object_needs_to_be_covered","element.this_requirement","element.some_tests"));
      }

      htmlPozBuffer.append("</body></html>");

      JLabel coverageStringsLabel = new JLabel(htmlPozBuffer.toString());
      coverageStringsLabel.setFont(IConstantsStyle.FONT_SMALL_PLAIN);

      JPanel coverageStringsPanel = new JPanel(new BorderLayout());
      coverageStringsPanel.setBorder(BorderFactory.createEmptyBorder(2, 8, 8,
          4));
      coverageStringsPanel.add(coverageStringsLabel, BorderLayout.CENTER);

      JPanel SutPanel2 = new JPanel(new BorderLayout());
      SutPanel2.add(coverageStringsPanel, BorderLayout.NORTH);
      SutPanel2.add(testPanel.getPanel(), BorderLayout.CENTER);

      tabbedPane.add(SutPanel2, AppContext.translator.getTerm("element.Tests"));
    }

    // Assigns the inherited panel field, which holds the outer container wrapping the tabs.
    panel = new JPanel(new BorderLayout());
    panel.setBorder(AppContext.panelBorder);
    panel.add(tabbedPane, BorderLayout.CENTER);

    // Registered only after all tabs are added: adding the first tab selects index 0 and fires a
    // change, which would otherwise overwrite the stored index with 0.
    tabbedPane.addChangeListener(this);
    try {
      // Throws when the stored index is beyond the tabs present, for example when fewer sub-panels
      // were supplied this time; the exception is swallowed and the first tab stays selected.
      // Because absent panels are skipped, one index can point at different content in different
      // instances.
      tabbedPane.setSelectedIndex(AppContext.selectedTabIndex);
    }
    catch (Exception e) {

    }
  }

  /**
   * Records each tab switch globally so the next coverage panel opens on the same index.
   */
  @Override
  public void stateChanged(ChangeEvent e) {
    AppContext.selectedTabIndex = ((JTabbedPane) e.getSource()).getSelectedIndex();
  }
}
