/*
 * Builds a tabbed coverage view for one test from up to three supplied panels, in the fixed order
 * SUTs, requirements, specifications, skipping any that is null. For each tab it reads the panel's
 * selected count and turns it into an HTML summary label through the dictionary. That label is
 * stacked above the panel's own component. The finished tab pane is placed in the panel field
 * inherited from BasePanel. The chosen tab index is shared through the static
 * AppContext.lastSelectedTab, which every instance restores on construction and updates on each
 * tab change.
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

// ...............................................................................................................................
/**
 * Tabbed coverage view for a test. One tab is added for each given panel:
 * <ul>
 * <li>SUTs panel.
 * <li>Requirements panel.
 * <li>Specifications panel.
 * </ul>
 * Each tab shows a short coverage summary above the panel content. The last selected tab is restored.
 * 
 */

public class CoverageTabPanel extends BasePanel implements ActionSet,ChangeListener
{
  // ..............................................................................................................................
  /**
   * Key creator.
   * 
   * @param parent
   *          owner panel
   * @param name
   *          panel name
   * @param suts
   *          SUTs panel. No tab if null.
   * @param reqs
   *          Requirements panel. No tab if null.
   * @param specs
   *          Specifications panel. No tab if null.
   */

  public CoverageTabPanel(BasePanel2 parent, String name, ObjectListPanel2 suts, BasePanel reqs, TestSpecificationPanel specs)
  {
    super(parent);

    CTraceUtils.trace( (short) 3, true, "[disp cvg test ]  ", "disp panel list constructed" );

    JLabel lTitle;
    
    // The parent must be a StatisticsPanel2 whose tree node carries a TestNodeData2 user object;
    // any other parent fails here with a ClassCastException before any tab is built.
    TestNodeData2 thisTest = (TestNodeData2) (( StatisticsPanel2)parent ).getTreeNode().getUserObject();

    // tab control ---------------------------------------------------------
    JTabbedPane cvgTabPane = new JTabbedPane();
    cvgTabPane.setBorder( AppContext.sectionBorder );

    if( suts != null )
    {
      // SUTs tab
      StringBuffer sb = new StringBuffer();

      // Each summary label is a complete HTML document with its own style block, which JLabel
      // renders as HTML because the text starts with <html>; the three tabs repeat the same
      // header.
      sb.append( "<html><head>" + "   <style TYPE=\"text/css\">\n"
          + "      BODY {background: #edf0f5; color: black; font-size: 11pt; font-family: \"Century Gothic\", Helvetica, Arial, sans-serif;}\n"
          + "      .highlight_green {font-weight:bold; font-size:18pt; color:#449A42}\n"
          + "      .highlight_red {font-weight:bold; font-size:16pt; color:#da0000}\n" + "   </style></head>\n" );

      // different sizes of lists
      if( suts.getSelectedCount() > 1 )
      {
        // More than one selected item: the plural element key and the count are passed to the
        // dictionary, e.g. a count of 3 fills the covering label with the SUTs term and "3".
        sb.append( "<span class=\"highlight_green\">&nbsp;</span>" );
        sb.append( AppContext.dictionary.getTerm( "label.This_object_is_covering", "element.This_test", "element.suts", ""
            + suts.getSelectedCount() )
            + "<br/>" );
      }
      else if( suts.getSelectedCount() == 1 )
      {
        // Exactly one: same covering label, but with the singular element key, still passing the
        // count.
        sb.append( "<span class=\"highlight_green\">&nbsp;</span>" );
        sb.append( AppContext.dictionary.getTerm( "label.This_object_is_covering", "element.This_test", "element.sut", ""
            + suts.getSelectedCount() )
            + "<br/>" );
      }
      else if( suts.getSelectedCount() == 0 )
      {
        // Zero: a different label key, no count argument and no trailing line break; a negative
        // count matches none of the three branches, so the label holds only the style header and
        // closing tags.
        sb.append( "<span class=\"highlight_green\">&nbsp;</span>" );
        sb.append( AppContext.dictionary.getTerm( "label.This_object_is_not_covering", "element.This_test", "element.sut" ) );
      }

      sb.append( "</body></html>" );

      lTitle = new JLabel( sb.toString() );
      lTitle.setFont( IConstantsStyle.FONT_SMALL_PLAIN );

      JPanel sutTitleDescPanel = new JPanel( new BorderLayout() );
      // Empty border insets are top 2, left 8, bottom 8, right 4, spacing the summary away from
      // the tab edge and from the list below it.
      sutTitleDescPanel.setBorder( BorderFactory.createEmptyBorder( 2, 8, 8, 4 ) );
      sutTitleDescPanel.add( lTitle, BorderLayout.CENTER );

      JPanel sutPanel = new JPanel( new BorderLayout() );
      sutPanel.add( sutTitleDescPanel, BorderLayout.NORTH );
      sutPanel.add( suts.getPanel2(), BorderLayout.CENTER );

      // Tabs are added in sequence, so a tab's index depends on which earlier panels were null:
      // with no SUTs panel the requirements tab is index 0.
      cvgTabPane.add( sutPanel, AppContext.dictionary.getTerm( "element.Suts" ) );
    }

    if( reqs != null )
    {
      // requirements tab
      StringBuffer sb = new StringBuffer();

      // reqs is typed as BasePanel, so its count is reached through this cast; a reqs panel that
      // does not implement SelectedCountProvider throws ClassCastException here.
      SelectedCountProvider scp = (SelectedCountProvider) reqs;

      sb.append( "<html><head>" + "   <style TYPE=\"text/css\">\n"
          + "      BODY {background: #edf0f5; color: black; font-size: 11pt; font-family: \"Century Gothic\", Helvetica, Arial, sans-serif;}\n"
          + "      .highlight_green {font-weight:bold; font-size:18pt; color:#449A42}\n"
          + "      .highlight_red {font-weight:bold; font-size:16pt; color:#da0000}\n" + "   </style></head>\n" );

      // different sizes of lists
      if( scp.getSelectedCount() > 1 )
      {
        sb.append( "<span class=\"highlight_green\">&nbsp;</span>" );
        sb.append( AppContext.dictionary.getTerm( "label.This_object_is_covering", "element.This_test", "element.requirements", ""
            + scp.getSelectedCount() )
            + "<br/>" );
      }
      else if( scp.getSelectedCount() == 1 )
      {
        sb.append( "<span class=\"highlight_green\">&nbsp;</span>" );
        sb.append( AppContext.dictionary.getTerm( "label.This_object_is_covering", "element.This_test", "element.requirement", ""
            + scp.getSelectedCount() )
            + "<br/>" );
      }
      else if( scp.getSelectedCount() == 0 )
      {
        sb.append( "<span class=\"highlight_green\">&nbsp;</span>" );
        // As in the SUTs tab, the zero case uses the not-covering label with the singular element
        // key.
        sb.append( AppContext.dictionary.getTerm( "label.This_object_is_not_covering", "element.This_test", "element.requirement" ) );
      }

      sb.append( "</body></html>" );

      lTitle = new JLabel( sb.toString() );
      lTitle.setFont( IConstantsStyle.FONT_SMALL_PLAIN );

      JPanel coverageTitleDescPanel = new JPanel( new BorderLayout() );
      coverageTitleDescPanel.setBorder( BorderFactory.createEmptyBorder( 2, 8, 8, 4 ) );
      coverageTitleDescPanel.add( lTitle, BorderLayout.CENTER );

      // panel-requirements
      JPanel reqPanel = new JPanel( new BorderLayout() );
      reqPanel.add( coverageTitleDescPanel, BorderLayout.NORTH );
      reqPanel.add( reqs.getPanel2(), BorderLayout.CENTER );

      cvgTabPane.add( reqPanel, AppContext.dictionary.getTerm( "element.Requirements" ) );
    }

    // TestSpecificationPanel exposes getSelectedCount itself, so unlike the requirements tab no
    // cast is needed.
    if( specs != null )
    {
      // specifications tab
      StringBuffer sb = new StringBuffer();

      sb.append( "<html><head>" + "   <style TYPE=\"text/css\">\n"
          + "      BODY {background: #edf0f5; color: black; font-size: 11pt; font-family: \"Century Gothic\", Helvetica, Arial, sans-serif;}\n"
          + "      .highlight_green {font-weight:bold; font-size:18pt; color:#449A42}\n"
          + "      .highlight_red {font-weight:bold; font-size:16pt; color:#da0000}\n" + "   </style></head>\n" );

      // different sizes of lists
      if( specs.getSelectedCount() > 1 )
      {
        sb.append( "<span class=\"highlight_green\">&nbsp;</span>" );
        sb.append( AppContext.dictionary.getTerm( "label.This_object_is_covering", "element.This_test", "element.specifications", ""
            + specs.getSelectedCount() )
            + "<br/>" );
      }
      else if( specs.getSelectedCount() == 1 )
      {
        sb.append( "<span class=\"highlight_green\">&nbsp;</span>" );
        sb.append( AppContext.dictionary.getTerm( "label.This_object_is_covering", "element.This_test", "element.specification", ""
            + specs.getSelectedCount() )
            + "<br/>" );
      }
      else if( specs.getSelectedCount() == 0 )
      {
        sb.append( "<span class=\"highlight_green\">&nbsp;</span>" );
        sb.append( AppContext.dictionary.getTerm( "label.This_object_is_not_covering", "element.This_test", "element.specification" ) );
      }

      sb.append( "</body></html>" );

      lTitle = new JLabel( sb.toString() );
      lTitle.setFont( IConstantsStyle.FONT_SMALL_PLAIN );

      JPanel specTitleDescPanel = new JPanel( new BorderLayout() );
      specTitleDescPanel.setBorder( BorderFactory.createEmptyBorder( 2, 8, 8, 4 ) );
      specTitleDescPanel.add( lTitle, BorderLayout.CENTER );

      JPanel specPanel = new JPanel( new BorderLayout() );
      specPanel.add( specTitleDescPanel, BorderLayout.NORTH );
      specPanel.add( specs.getPanel2(), BorderLayout.CENTER );

      cvgTabPane.add( specPanel, AppContext.dictionary.getTerm( "element.Specifications" ) );
    }

    // final panel
    panel = new JPanel( new BorderLayout() );
    panel.setBorder( AppContext.sectionBorder );
    panel.add( cvgTabPane, BorderLayout.CENTER );

    // The listener is attached only after all tabs exist: adding the first tab selects index 0 and
    // fires a change event, which would otherwise overwrite the stored index with 0 before it is
    // restored below.
    cvgTabPane.addChangeListener( this );

    // initialize with last selected pane
    try
    {
      // Restoring also fires stateChanged, which writes the same index back. Because the index is
      // shared by panels with different tab sets, it may point past this pane's tabs, e.g. 2 when
      // only two tabs exist; setSelectedIndex then throws IndexOutOfBoundsException and the empty
      // catch keeps the first tab selected.
      cvgTabPane.setSelectedIndex( AppContext.lastSelectedTab );
    }
    catch( Exception exc )
    {
    }
  }

  // ..............................................................................................................................
  @Override
  public void stateChanged( ChangeEvent e )
  {
    // The event source is the tab pane this listener was added to in the constructor.
    JTabbedPane sourceTabbedPane = (JTabbedPane) e.getSource();
    // Stored globally so the next CoverageTabPanel opens on the same tab position, whatever
    // element type sits at that position there.
    AppContext.lastSelectedTab = sourceTabbedPane.getSelectedIndex();
  }
  // ..............................................................................................................................
}// /~
