/*
 * Builds a tabbed coverage view for one node, adding a requirements, a specifications and a tests
 * tab for each given sub-panel that is not null. Each tab stacks an HTML header over the
 * sub-panel's own component. The header uses a percentage-like figure of the node (status,
 * priority or level) and the sub-panel's object count to report how many linked objects exist and
 * roughly how many more are needed. The chosen tab index is shared through
 * AppContext.selectedTabIndex: the listener writes it on every change and the constructor restores
 * it, so a rebuilt panel reopens the same tab.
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
 *  Custom tabbed panel with report about coverage details for given node
 */
public class CoverageTabPanel extends NodeSubPanel implements AppConstants, ChangeListener { 


   /**
    * nodePanel must be a SutViewPanel whose model holds a SutNodeData, or the cast below throws
    * ClassCastException; tabs are added in fixed order, so a tab's index depends on which
    * sub-panels were passed.
    */
   public CoverageTabPanel(BaseNodePanel nodePanel, String otop, DispSutRequestPanel sutPanel, SpecResultPanel specResPanel, TestCoverageDisplayPanel sutDispPanel) { 
   
      super(nodePanel);
   
      CTraceUtils.trace((short)3,true,"[disp cvg sut  ]  ","disp panel list constructed");
   
      // retrieve connected object
      SutNodeData currentSutNode = (SutNodeData)((SutViewPanel)nodePanel).getModel().getUserObject();
   
      // create tab container
      // remember index of recently selected tab and pass as selected tab index !!!
   
      JTabbedPane sutTab = new JTabbedPane();
      sutTab.setBorder(AppContext.panelBorder);
   
      // construct requirements tab
      if (sutPanel != null) { 
      
         // The header is a style block followed by one line per fact, each led by a bold
         // non-breaking-space span and ended with <br/>.
         StringBuffer sb = new StringBuffer();
         sb.append("<html><head>");
         sb.append("   <style TYPE=\"text/css\">\n"+
            "      BODY {background: #edf0f5; color: black; font-size: 11pt; font-family: \"Century Gothic\", Helvetica, Arial, sans-serif;}\n"+
            "      .highlight_green {font-weight:bold; font-size:18pt; color:#449A42}\n"+
            "      .highlight_red {font-weight:bold; font-size:16pt; color:#da0000}\n"+
            "   </style>");
         sb.append("</head>\n");
         sb.append("<span class=\"highlight_green\">&nbsp;</span>");
         // The node status goes in as the last argument of the translated text, as the manually
         // set coverage figure.
         sb.append(AppContext.translator.getTerm("label.This_object_manually_set_as_covered","element.This_sut","element.some_requirements",""+currentSutNode.getStatus())+"<br/>");
         // Plural or singular wording is picked from the count; with zero linked requirements no
         // count line is written.
         if (sutPanel.getObjectCount() > 1) { 
            sb.append("<span class=\"highlight_green\">&nbsp;</span>");
            sb.append(AppContext.translator.getTerm("label.This_object_is_covered_by","element.This_sut","element.requirements",""+sutPanel.getObjectCount())+"<br/>");
         }
         else if (sutPanel.getObjectCount() == 1) { 
            sb.append("<span class=\"highlight_green\">&nbsp;</span>");
            sb.append(AppContext.translator.getTerm("label.This_object_is_covered_by","element.This_sut","element.requirement",""+sutPanel.getObjectCount())+"<br/>");
         }
      
         // Only a partly covered node (status 1 to 99) with at least one linked object gets a
         // shortfall line; 100 or more adds nothing, and 0 takes the branch below.
         if ((currentSutNode.getStatus() < 100) && (currentSutNode.getStatus() > 0) && (sutPanel.getObjectCount() > 0)) { 
            sb.append("<span class=\"highlight_green\">&nbsp;</span>");
         
            // at least one more object is needed
            int missingCount = Math.max((int)Math.floor((double)((100-currentSutNode.getStatus()) * sutPanel.getObjectCount()) / currentSutNode.getStatus()),1);
         
            // missingCount scales the current count up to 100: status 40 with 2 requirements gives
            // floor(60*2/40) = 3; status 90 with 1 gives floor(10/90) = 0, raised to 1 by
            // Math.max, so one of these two branches always runs.
            if (missingCount > 1) { 
               sb.append(AppContext.translator.getTerm("label.This_object_needs_more_coverage","element.this_sut","element.requirements",""+missingCount));
            }
            else if (missingCount == 1) { 
               sb.append(AppContext.translator.getTerm("label.This_object_needs_more_coverage","element.this_sut","element.requirement",""+missingCount));
            }
         
         }
         else if (currentSutNode.getStatus() == 0) { 
            sb.append("<span class=\"highlight_green\">&nbsp;</span>");
            sb.append(AppContext.translator.getTerm("label.This_object_needs_to_be_covered","element.this_sut","element.some_requirements"));
         }
      
         sb.append("</body></html>");
         // JLabel renders the text as HTML because it begins with <html>.
         JLabel label1 = new JLabel(sb.toString());
         label1.setFont(IConstantsStyle.FONT_SMALL_PLAIN);
      
         JPanel headerPanel = new JPanel(new BorderLayout());
         headerPanel.setBorder(BorderFactory.createEmptyBorder(2,8,8,4));
         headerPanel.add(label1,BorderLayout.CENTER);
      
         JPanel infoPanel1 = new JPanel(new BorderLayout());
         infoPanel1.add(headerPanel,BorderLayout.NORTH);
         infoPanel1.add(sutPanel.getPanel(),BorderLayout.CENTER);
      
         // The tab title comes from the translator, so it follows the current language.
         sutTab.add(infoPanel1,AppContext.translator.getTerm("element.Requirements"));
      }
   
   
      // Same layout as the requirements tab, driven by the node's priority and the number of
      // linked specifications.
      if (specResPanel != null) { 
      
         StringBuffer sb = new StringBuffer();
         sb.append("<html><head>");
         sb.append("   <style TYPE=\"text/css\">\n"+
            "      BODY {background: #edf0f5; color: black; font-size: 11pt; font-family: \"Century Gothic\", Helvetica, Arial, sans-serif;}\n"+
            "      .highlight_green {font-weight:bold; font-size:18pt; color:#449A42}\n"+
            "      .highlight_red {font-weight:bold; font-size:16pt; color:#da0000}\n"+
            "   </style>");
         sb.append("</head>\n");
         sb.append("<span class=\"highlight_green\">&nbsp;</span>");
         sb.append(AppContext.translator.getTerm("label.This_object_automatically_set_as_covered","element.This_sut","element.some_specifications",""+currentSutNode.getPriority())+"<br/>");
         if (specResPanel.getObjectCount() > 1) { 
            sb.append("<span class=\"highlight_green\">&nbsp;</span>");
            sb.append(AppContext.translator.getTerm("label.This_object_is_covered_by","element.This_sut","element.specifications",""+specResPanel.getObjectCount())+"<br/>");
         }
         else if (specResPanel.getObjectCount() == 1) { 
            sb.append("<span class=\"highlight_green\">&nbsp;</span>");
            sb.append(AppContext.translator.getTerm("label.This_object_is_covered_by","element.This_sut","element.specification",""+specResPanel.getObjectCount())+"<br/>");
         }
      
         // Same shortfall rule with priority: priority 25 and 3 specifications give floor(75*3/25)
         // = 9 more.
         if ((currentSutNode.getPriority() < 100) && (currentSutNode.getPriority() > 0) && (specResPanel.getObjectCount() > 0)) { 
            sb.append("<span class=\"highlight_green\">&nbsp;</span>");
         
            // at least one more object is needed
            int missingCount = Math.max((int)Math.floor((double)((100-currentSutNode.getPriority()) * specResPanel.getObjectCount()) / currentSutNode.getPriority()),1);
         
            if (missingCount > 1) { 
               sb.append(AppContext.translator.getTerm("label.This_object_needs_more_coverage","element.this_sut","element.specifications",""+missingCount));
            }
            else if (missingCount == 1) { 
               sb.append(AppContext.translator.getTerm("label.This_object_needs_more_coverage","element.this_sut","element.specification",""+missingCount));
            }
         
         }
         else if (currentSutNode.getPriority() == 0) { 
            sb.append("<span class=\"highlight_green\">&nbsp;</span>");
            sb.append(AppContext.translator.getTerm("label.This_object_needs_to_be_covered","element.this_sut","element.some_specifications"));
         }
      
         sb.append("</body></html>");
         JLabel label2 = new JLabel(sb.toString());
         label2.setFont(IConstantsStyle.FONT_SMALL_PLAIN);
      
         JPanel headerPanel = new JPanel(new BorderLayout());
         headerPanel.setBorder(BorderFactory.createEmptyBorder(2,8,8,4));
         headerPanel.add(label2,BorderLayout.CENTER);
      
         JPanel infoPanel2 = new JPanel(new BorderLayout());
         infoPanel2.add(headerPanel,BorderLayout.NORTH);
         infoPanel2.add(specResPanel.getPanel(),BorderLayout.CENTER);
      
         sutTab.add(infoPanel2,AppContext.translator.getTerm("element.Specifications"));
      }
   
   
      // The tests tab uses the same header scheme with a coverage figure chosen by a setting.
      if (sutDispPanel != null) { 
      
      
         // When specifications are part of the lifecycle, the node level is the coverage figure;
         // otherwise the priority is, the same value the specifications tab shows.
         short finalPath;
         if (AppContext.settings.isSpecificationInLifecycleEnabled()) { 
            finalPath = currentSutNode.getLevel();
         }
         else { 
            finalPath = currentSutNode.getPriority();
         }
      
         StringBuffer sb = new StringBuffer();
         sb.append("<html><head>");
         sb.append("   <style TYPE=\"text/css\">\n"+
            "      BODY {background: #edf0f5; color: black; font-size: 11pt; font-family: \"Century Gothic\", Helvetica, Arial, sans-serif;}\n"+
            "      .highlight_green {font-weight:bold; font-size:18pt; color:#449A42}\n"+
            "      .highlight_red {font-weight:bold; font-size:16pt; color:#da0000}\n"+
            "   </style>");
         sb.append("</head>\n");
         sb.append("<span class=\"highlight_green\">&nbsp;</span>");
         sb.append(AppContext.translator.getTerm("label.This_object_automatically_set_as_covered","element.This_sut","element.some_tests",""+finalPath)+"<br/>");
         if (sutDispPanel.getObjectCount() > 1) { 
            sb.append("<span class=\"highlight_green\">&nbsp;</span>");
            sb.append(AppContext.translator.getTerm("label.This_object_is_covered_by","element.This_sut","element.tests",""+sutDispPanel.getObjectCount())+"<br/>");
         }
         else if (sutDispPanel.getObjectCount() == 1) { 
            sb.append("<span class=\"highlight_green\">&nbsp;</span>");
            sb.append(AppContext.translator.getTerm("label.This_object_is_covered_by","element.This_sut","element.test",""+sutDispPanel.getObjectCount())+"<br/>");
         }
      
         // Example: finalPath 50 with 4 tests gives floor(50*4/50) = 4 more tests.
         if ((finalPath < 100) && (finalPath > 0) && (sutDispPanel.getObjectCount() > 0)) { 
            sb.append("<span class=\"highlight_green\">&nbsp;</span>");
         
            // at least one more object is needed
            int missingCount = Math.max((int)Math.floor((double)((100-finalPath) * sutDispPanel.getObjectCount()) / finalPath),1);
         
            if (missingCount > 1) { 
               sb.append(AppContext.translator.getTerm("label.This_object_needs_more_coverage","element.this_sut","element.tests",""+missingCount));
            }
            else if (missingCount == 1) { 
               sb.append(AppContext.translator.getTerm("label.This_object_needs_more_coverage","element.this_sut","element.test",""+missingCount));
            }
         
         }
         else if (finalPath == 0) { 
            sb.append("<span class=\"highlight_green\">&nbsp;</span>");
            sb.append(AppContext.translator.getTerm("label.This_object_needs_to_be_covered","element.this_sut","element.some_tests"));
         }
      
         sb.append("</body></html>");
         JLabel label3 = new JLabel(sb.toString());
         label3.setFont(IConstantsStyle.FONT_SMALL_PLAIN);
      
         JPanel headerPanel = new JPanel(new BorderLayout());
         headerPanel.setBorder(BorderFactory.createEmptyBorder(2,8,8,4));
         headerPanel.add(label3,BorderLayout.CENTER);
      
         JPanel infoPanel3 = new JPanel(new BorderLayout());
         infoPanel3.add(headerPanel,BorderLayout.NORTH);
         infoPanel3.add(sutDispPanel.getPanel(),BorderLayout.CENTER);
      
         sutTab.add(infoPanel3,AppContext.translator.getTerm("element.Tests"));
      }
   
   
   // initialize core panel
   
      panel = new JPanel(new BorderLayout());
      panel.setBorder(AppContext.panelBorder);
      panel.add(sutTab,BorderLayout.CENTER);
   
      // The listener is added only after all tabs exist, so auto-selecting the first tab while
      // adding is not recorded; the restore below then writes back the same stored index.
      sutTab.addChangeListener(this);
   
      try { 
         // An index past the tab count makes JTabbedPane throw IndexOutOfBoundsException, which is
         // swallowed, leaving the first tab selected.
         sutTab.setSelectedIndex(AppContext.selectedTabIndex);
      }
      catch (Exception e) { 
      // stored index may be out of range
      }
   
   }


// ************************ override listener interface ***********************


   @Override
   public void stateChanged(ChangeEvent e){ 
      // Records the selection for the next panel built; this is -1 when no tab is selected.
      AppContext.selectedTabIndex = ((JTabbedPane)e.getSource()).getSelectedIndex (); 
   }


}
