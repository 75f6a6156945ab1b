/*
 * Builds a test detail view with two parts, both placed in the inherited panel field. On top sits
 * an attribute toolbar table with its caption; below it sits a chart section for the given
 * references and links. The same chart section is what getPanel returns and what init forwards to.
 */
package unnamed;

import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import org.w3c.dom.Node;

// ...............................................................................................................................
/**
 * Detail panel for a test: an attribute table on top and a related chart section below.
 */

public class TestDetailPanel5 extends BasePanel implements IConstants, IConstantsResults, ActionSet, PanelProvider2
{
  // ..............................................................................................................................
  private final TestNodeData2    testElement;
  /**
   * Built with a 17-entry mask array whose contents depend on a feature flag.
   */
  private final ToolBarPanel     attributeTable;
  ChartSection                   detailPanel;

  // ..............................................................................................................................
  /**
   * Key constructor.
   * 
   * @param parent
   *          owner panel
   * @param references
   *          node passed to the chart section
   * @param links
   *          node passed to the chart section
   */

  public TestDetailPanel5(BasePanel2 parent, Node references, Node links )
  {
    // After super, the parent's tree node must carry a TestNodeData2 user object; any other type
    // fails with ClassCastException.
    super( parent );

    CTraceUtils.trace( (short) 3, true, "[disp test det ]  ", "disp panel list constructed" );

    // target testcase ...............................
    testElement = (TestNodeData2) parent.getTreeNode().getUserObject();

    // attribute table ................................................................................................
    long[] mask = new long[ 17 ];
    // The array starts all zero, so each += sets exactly one bit: 1024 is bit 10 of entry 6, 2048
    // is bit 11 of entry 8, and 1 is bit 0 of entry 11. Without the feature all entries stay 0.
    if(AppContext.isFeatureEnabled( 613 ))
    {
      mask[ 6 ] += 1024L; 
      mask[ 8 ] += 2048L; 
      mask[ 11 ] += 1L;
    }

    attributeTable = new ToolBarPanel( this, mask );
    InfoLabel elementName = new InfoLabel( AppContext.dictionary.getTerm( "description.attributes" ) );

    detailPanel = new ChartSection( parent, null, references, links, null, (short) 1, (short) -1, (short) -1 );

    // table panel ..........................................................................................
    JPanel attrPan = new JPanel( new BorderLayout() );
    attrPan.add( elementName, BorderLayout.NORTH );
    attrPan.add( attributeTable.getToolBar(), BorderLayout.CENTER );

    // final panel ..........................................................................................

    panel = new JPanel( new BorderLayout() );
    panel.setBorder( AppContext.sectionBorder );

    panel.add( attrPan, BorderLayout.NORTH );
    // The chart section fills the space under the attribute block.
    panel.add( detailPanel.getContent(), BorderLayout.CENTER );
  }

  // ..............................................................................................................................

  @Override
  public ChartSection getPanel()
  {
    // Returns the same section that was added to the panel.
    return this.detailPanel;
  }

  // ..............................................................................................................................

  @Override
  public void close()
  {
    // Closing only writes a trace; nothing is released.
    CTraceUtils.trace( (short) 3, true, "[disp test det ]  ", "cancel pressed" );
  }

  // ..............................................................................................................................

  @Override
  public void init()
  {
    // Forwards initialisation to the chart section; the null check guards the non-final,
    // package-visible field.
    if( detailPanel != null ) detailPanel.init();
  }
  // ..............................................................................................................................
}///~
