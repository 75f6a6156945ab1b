package unnamed;

import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import org.w3c.dom.Node;

/**
 * This class represents the detail panel for a node. It contains its attributes. The panel layout is formed with a description and a tool bar on the top, and the
 * list panel for the rest
 */
public class TestAttributesPanel
    extends NodeSubPanel 
    implements AppConstants, IConstants, IConstantsResults, PanelProvider
{
  ListPanel     detailsPanel;
  private final TestNodeData testNode;
  private final ToolbarPanel attributeTable;
  
  /**
   * Constructs a new detail panel
   */
  public TestAttributesPanel(BaseNodePanel panel2, Node nodeAttrRef, Node viewMetaData)
  {
    super(panel2);
    CTraceUtils.trace((short) 3, true, "[disp test det ]  ", "disp panel list constructed");
    
    // The model's user object must be a TestNodeData, or construction throws ClassCastException.
    testNode = (TestNodeData) panel2.getModel().getUserObject();
         
    // There are 17 slots, all zero unless feature 613 is enabled. Adding to a zero slot just sets
    // that bit, so the enabled case stores 1024 at index 6, 2048 at index 8 and 1 at index 11.
    long[]  flags = new long[17];
    
    if (AppContext.hasRight(613))
    {
      flags[6]    += 1024L;
      flags[8]    += 2048L;
      flags[11]   += 1L;
    }
    this.attributeTable = new ToolbarPanel(this, flags);
    
    DescriptionLabel desc = new DescriptionLabel(AppContext.translator.getTerm("description.attributes"));
    detailsPanel = new ListPanel(panel2, null, nodeAttrRef, viewMetaData, null, (short) 1, (short) -1, (short) -1);
    
    JPanel p = new JPanel(new BorderLayout());
    p.add(desc, BorderLayout.NORTH);
    p.add(attributeTable.getToolBar(), BorderLayout.CENTER);
    
    // The inherited panel field holds the description and toolbar stacked at the top, with the
    // attribute list filling the rest.
    panel = new JPanel(new BorderLayout());
    panel.setBorder(AppContext.panelBorder);
    panel.add(p, BorderLayout.NORTH);
    panel.add(detailsPanel.getPanel(), BorderLayout.CENTER);
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public ListPanel getSessionRepository()
  {
    return detailsPanel;
  }

  /** {@inheritDoc} */
  @Override
  public void dispose()
  {
    // Only traces. No listener or resource is released here.
    CTraceUtils.trace((short) 3, true, "[disp test det ]  ", "cancel pressed");
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void init()
  {
    // detailsPanel is not final, so it is checked before being initialised.
    if(detailsPanel != null)
    {
        detailsPanel.init();
    }
  }
}
