/*
 * Builds a tabbed view of how an item is covered, with up to three tabs for requirements,
 * specifications and tests. Each tab puts an HTML summary label above the list panel passed in for
 * it. A tab is built only when its list argument is non-null, so tab positions depend on which
 * lists are given. The summary lines are worked out from the node's weights and each list's
 * selected count, and the words come from AppContext.terms. The selected tab index is kept in
 * AppContext, so every instance restores and updates the same shared value.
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

public class CoverageDisplayPanel extends BasePanel implements AppConstants, ChangeListener
{
   /**
    * The host panel must be an ItemDetailsPanel6 whose tree node carries a SutNodeData, or the
    * casts below throw ClassCastException. Any of rp, sp and tp may be null to leave out its tab.
    */
   public CoverageDisplayPanel( final BasePanel2 panel,
                                final String description,
                                final SutRequestTreePanel rp,
                                final SpecDisplayPanel2 sp,
                                final XmlNodeListPanel tp )
   {
      super( panel );

      CTraceUtils.trace( (short) 3, true, "[disp cvg sut  ]  ", "disp panel list constructed" );

      // One node data object feeds all three tabs: getWeight for requirements, getLegacyWeight for
      // specifications, and for tests either getLifecycleWeight or getLegacyWeight.
      final SutNodeData nodeData = (SutNodeData) ((ItemDetailsPanel6) panel).getTreeNode( ).getUserObject( );

      final JTabbedPane tabbedPane = new JTabbedPane( );
      tabbedPane.setBorder( AppContext.tabBorder );

      // text panel with information
      if ( rp != null )
      {
         // The whole tab text is one HTML string, because a JLabel whose text starts with <html>
         // renders it as HTML; the style block sets the background and the highlight class used by
         // the spans.
         StringBuffer bufferText = new StringBuffer( );
         bufferText.append( "<html><head>" +
                            "   <style TYPE=\"text/css\">\n" +
                            "      BODY {background: #edf0f5; color: black; font-size: 11pt; font-family: \"Century Gothic\", Helvetica, Arial, sans-serif;}\n" +
                            "      .highlight_green {font-weight:bold; font-size:18pt; color:#449A42}\n" +
                            "      .highlight_red {font-weight:bold; font-size:16pt; color:#da0000}\n" +
                            "   </style></head>\n" );
         // The manual weight line is always written first, whatever the selected count.
         bufferText.append( "<span class=\"highlight_green\">&nbsp;</span>" );
         bufferText.append( AppContext.terms.getTerm( "label.This_object_manually_set_as_covered",
                                              "element.This_sut", "element.some_requirements",
                                              "" + nodeData.getWeight( )) + "<br/>" );

         // The count picks singular or plural wording: above 1 uses the plural element key,
         // exactly 1 the singular key, and 0 adds no covered-by line at all.
         if ( rp.getSelectedCount( ) > 1 )
         {
            bufferText.append( "<span class=\"highlight_green\">&nbsp;</span>" );
            bufferText.append( AppContext.terms.getTerm( "label.This_object_is_covered_by",
                                                 "element.This_sut", "element.requirements",
                                                 "" + rp.getSelectedCount( ) ) + "<br/>" );
         }
         else if ( rp.getSelectedCount( ) == 1 )
         {
            bufferText.append( "<span class=\"highlight_green\">&nbsp;</span>" );
            bufferText.append( AppContext.terms.getTerm( "label.This_object_is_covered_by",
                                                 "element.This_sut", "element.requirement",
                                                 "" + rp.getSelectedCount( ) ) + "<br/>" );
         }
         // A weight strictly between 0 and 100 with at least one selected requirement leads to the
         // estimate below. A weight of 0 leads to the must-be-covered line. A weight of 100 or
         // more, or a positive weight with nothing selected, adds nothing further.
         if ( nodeData.getWeight( ) < 100 && nodeData.getWeight( ) > 0 && rp.getSelectedCount( ) > 0 )
         {
            bufferText.append( "<span class=\"highlight_green\">&nbsp;</span>" );
            // Estimates how many more items would raise the weight to 100 at the same weight per
            // item. For example, weight 40 with 2 selected gives (60 * 2) / 40 = 3.
            int nbObjectsNeeded = ( 100 - nodeData.getWeight( )) * rp.getSelectedCount( ) / nodeData.getWeight( );
            // Integer division has already dropped the fraction, so the max only lifts 0 to 1. For
            // example, weight 80 with 1 selected gives 20 / 80 = 0, which is shown as 1. This is
            // why one of the two branches below always runs.
            nbObjectsNeeded = Math.max( (int) Math.floor( nbObjectsNeeded ), 1 );
            if ( nbObjectsNeeded > 1 )
               bufferText.append( AppContext.terms.getTerm( "label.This_object_needs_more_coverage",
                                                    "element.this_sut", "element.requirements",
                                                    "" + nbObjectsNeeded ));
            else if ( nbObjectsNeeded == 1 )
               bufferText.append( AppContext.terms.getTerm( "label.This_object_needs_more_coverage",
                                                    "element.this_sut", "element.requirement",
                                                    "" + nbObjectsNeeded ));
         }
         else if ( nodeData.getWeight( ) == 0 )
         {
            bufferText.append( "<span class=\"highlight_green\">&nbsp;</span>" );
            bufferText.append( AppContext.terms.getTerm( "label.This_object_needs_to_be_covered",
                                                 "element.this_sut", "element.some_requirements" ));
         }

         bufferText.append( "</body></html>" );

         final JLabel labelText = new JLabel( bufferText.toString( ));
         labelText.setFont( IConstantsStyle.FONT_SMALL_PLAIN );
         final JPanel textPanel = new JPanel( new BorderLayout( ));
         // Pads the text 2, 8, 8 and 4 pixels on the top, left, bottom and right.
         textPanel.setBorder( BorderFactory.createEmptyBorder( 2, 8, 8, 4 ));
         textPanel.add( labelText, BorderLayout.CENTER );

         // The text sits NORTH and the list CENTER, so the list takes all spare height while the
         // text keeps its preferred height.
         final JPanel subpanel = new JPanel( new BorderLayout( ));
         subpanel.add( textPanel, BorderLayout.NORTH );
         subpanel.add( rp.getPanel( ), BorderLayout.CENTER );

         tabbedPane.add( subpanel, AppContext.terms.getTerm( "element.Requirements" ));
      }

      // text panel with information
      if ( sp != null )
      {
         StringBuffer bufferText = new StringBuffer( );
         bufferText.append( "<html><head>" +
                            "   <style TYPE=\"text/css\">\n" +
                            "      BODY {background: #edf0f5; color: black; font-size: 11pt; font-family: \"Century Gothic\", Helvetica, Arial, sans-serif;}\n" +
                            "      .highlight_green {font-weight:bold; font-size:18pt; color:#449A42}\n" +
                            "      .highlight_red {font-weight:bold; font-size:16pt; color:#da0000}\n" +
                            "   </style></head>\n" );
         bufferText.append( "<span class=\"highlight_green\">&nbsp;</span>" );
         // The specification tab follows the requirement tab step for step, but reads
         // getLegacyWeight and uses the automatic-coverage wording.
         bufferText.append( AppContext.terms.getTerm( "label.This_object_automatically_set_as_covered",
                                              "element.This_sut", "element.some_specifications",
                                              "" + nodeData.getLegacyWeight( )) + "<br/>" );

         if ( sp.getSelectedCount( ) > 1 )
         {
            bufferText.append( "<span class=\"highlight_green\">&nbsp;</span>" );
            bufferText.append( AppContext.terms.getTerm( "label.This_object_is_covered_by",
                                                 "element.This_sut", "element.specifications",
                                                 "" + sp.getSelectedCount( ) ) + "<br/>" );
         }
         else if ( sp.getSelectedCount( ) == 1 )
         {
            bufferText.append( "<span class=\"highlight_green\">&nbsp;</span>" );
            bufferText.append( AppContext.terms.getTerm( "label.This_object_is_covered_by",
                                                 "element.This_sut", "element.specification",
                                                 "" + sp.getSelectedCount( ) ) + "<br/>" );
         }
         if ( nodeData.getLegacyWeight( ) < 100 && nodeData.getLegacyWeight( ) > 0 && sp.getSelectedCount( ) > 0 )
         {
            bufferText.append( "<span class=\"highlight_green\">&nbsp;</span>" );
            // Same estimate on the legacy weight: weight 25 with 3 selected specifications gives
            // (75 * 3) / 25 = 9.
            int nbObjectsNeeded = ( 100 - nodeData.getLegacyWeight( )) * sp.getSelectedCount( ) / nodeData.getLegacyWeight( );
            nbObjectsNeeded = Math.max( (int) Math.floor( nbObjectsNeeded ), 1 );
            if ( nbObjectsNeeded > 1 )
               bufferText.append( AppContext.terms.getTerm( "label.This_object_needs_more_coverage",
                                                    "element.this_sut", "element.specifications",
                                                    "" + nbObjectsNeeded ));
            else if ( nbObjectsNeeded == 1 )
               bufferText.append( AppContext.terms.getTerm( "label.This_object_needs_more_coverage",
                                                    "element.this_sut", "element.specification",
                                                    "" + nbObjectsNeeded ));
         }
         else if ( nodeData.getLegacyWeight( ) == 0 )
         {
            bufferText.append( "<span class=\"highlight_green\">&nbsp;</span>" );
            bufferText.append( AppContext.terms.getTerm( "label.This_object_needs_to_be_covered",
                                                 "element.this_sut", "element.some_specifications" ));
         }

         bufferText.append( "</body></html>" );

         final JLabel labelText = new JLabel( bufferText.toString( ));
         labelText.setFont( IConstantsStyle.FONT_SMALL_PLAIN );
         final JPanel textPanel = new JPanel( new BorderLayout( ));
         textPanel.setBorder( BorderFactory.createEmptyBorder( 2, 8, 8, 4 ));
         textPanel.add( labelText, BorderLayout.CENTER );

         final JPanel subpanel = new JPanel( new BorderLayout( ));
         subpanel.add( textPanel, BorderLayout.NORTH );
         subpanel.add( sp.getPanel( ), BorderLayout.CENTER );

         tabbedPane.add( subpanel, AppContext.terms.getTerm( "element.Specifications" ));
      }

      // text panel with information
      if ( tp != null )
      {
         // The lifecycle switch decides which node weight the tests tab reports, and the same
         // value drives every branch below.
         int legacyWeight = 0;
         if ( AppContext.lifecycle.isSpecificationInLifecycleEnabled( ))
         {
            legacyWeight = nodeData.getLifecycleWeight( );
         }
         else
         {
            legacyWeight = nodeData.getLegacyWeight( );
         }
         StringBuffer bufferText = new StringBuffer( );
         bufferText.append( "<html><head>" +
                            "   <style TYPE=\"text/css\">\n" +
                            "      BODY {background: #edf0f5; color: black; font-size: 11pt; font-family: \"Century Gothic\", Helvetica, Arial, sans-serif;}\n" +
                            "      .highlight_green {font-weight:bold; font-size:18pt; color:#449A42}\n" +
                            "      .highlight_red {font-weight:bold; font-size:16pt; color:#da0000}\n" +
                            "   </style></head>\n" );
         bufferText.append( "<span class=\"highlight_green\">&nbsp;</span>" );
         bufferText.append( AppContext.terms.getTerm( "label.This_object_automatically_set_as_covered",
                                              "element.This_sut", "element.some_tests",
                                              "" + legacyWeight ) + "<br/>" );

         if ( tp.getSelectedCount( ) > 1 )
         {
            bufferText.append( "<span class=\"highlight_green\">&nbsp;</span>" );
            bufferText.append( AppContext.terms.getTerm( "label.This_object_is_covered_by",
                                                 "element.This_sut", "element.tests",
                                                 "" + tp.getSelectedCount( ) ) + "<br/>" );
         }
         else if ( tp.getSelectedCount( ) == 1 )
         {
            bufferText.append( "<span class=\"highlight_green\">&nbsp;</span>" );
            bufferText.append( AppContext.terms.getTerm( "label.This_object_is_covered_by",
                                                 "element.This_sut", "element.test",
                                                 "" + tp.getSelectedCount( ) ) + "<br/>" );
         }
         if ( legacyWeight < 100 && legacyWeight > 0 && tp.getSelectedCount( ) > 0 )
         {
            bufferText.append( "<span class=\"highlight_green\">&nbsp;</span>" );
            // For example, weight 50 with 1 selected test gives (50 * 1) / 50 = 1, so the singular
            // wording is used.
            int nbObjectsNeeded = ( 100 - legacyWeight ) * tp.getSelectedCount( ) / legacyWeight;
            nbObjectsNeeded = Math.max( (int) Math.floor( nbObjectsNeeded ), 1 );
            if ( nbObjectsNeeded > 1 )
               bufferText.append( AppContext.terms.getTerm( "label.This_object_needs_more_coverage",
                                                    "element.this_sut", "element.tests",
                                                    "" + nbObjectsNeeded ));
            else if ( nbObjectsNeeded == 1 )
               bufferText.append( AppContext.terms.getTerm( "label.This_object_needs_more_coverage",
                                                    "element.this_sut", "element.test",
                                                    "" + nbObjectsNeeded ));
         }
         else if ( legacyWeight == 0 )
         {
            bufferText.append( "<span class=\"highlight_green\">&nbsp;</span>" );
            bufferText.append( AppContext.terms.getTerm( "label.This_object_needs_to_be_covered",
                                                 "element.this_sut", "element.some_tests" ));
         }

         bufferText.append( "</body></html>" );

         final JLabel labelText = new JLabel( bufferText.toString( ));
         labelText.setFont( IConstantsStyle.FONT_SMALL_PLAIN );
         final JPanel textPanel = new JPanel( new BorderLayout( ));
         textPanel.setBorder( BorderFactory.createEmptyBorder( 2, 8, 8, 4 ));
         textPanel.add( labelText, BorderLayout.CENTER );

         final JPanel subpanel = new JPanel( new BorderLayout( ));
         subpanel.add( textPanel, BorderLayout.NORTH );
         subpanel.add( tp.getPanel( ), BorderLayout.CENTER );

         tabbedPane.add( subpanel, AppContext.terms.getTerm( "element.Tests" ));
      }

      // The inherited panel field is what the host shows; it wraps the tabbed pane with the shared
      // tab border.
      this.panel = new JPanel( new BorderLayout( ));
      this.panel.setBorder( AppContext.tabBorder );
      this.panel.add( tabbedPane, BorderLayout.CENTER );

      // The listener is added only after all tabs exist, so the change events fired while tabs are
      // added cannot overwrite the remembered index.
      tabbedPane.addChangeListener( this );
      try
      {
         // Setting the index fires stateChanged, which writes the same value back. If the shared
         // index does not fit this panel's tab count, JTabbedPane throws
         // IndexOutOfBoundsException. That exception is caught and ignored, which leaves the first
         // tab, selected when it was added, in place.
         tabbedPane.setSelectedIndex( AppContext.selectedTabIndex );
      }
      catch ( Exception nfe )
      {
      }
   }

   /**
    * remembers the selected tab index
    */
   @Override
   public void stateChanged( ChangeEvent e ) // from ChangeListener
   {
      // The listener is registered only on the tabbed pane, so the source is always that pane. The
      // index is stored for the next panel built.
      final JTabbedPane pane = (JTabbedPane) e.getSource( );
      AppContext.selectedTabIndex = pane.getSelectedIndex( );
   }

}
