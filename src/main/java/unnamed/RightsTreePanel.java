/*
 * Builds and drives a tree table of access rights, one node for each nested "object" element of an
 * XML document, with checkbox columns that can be edited unless the panel type is 1. buildTree
 * replaces the model, node lookup tables, table, scroll pane, toolbar and panel each time it is
 * called. Select states spread downward through setSelectState and are summed upward through
 * checkSelectState. Two fixed maps link rights: includedRights maps a right to the rights it
 * includes, and includingRights is its inverse. selectIncludedRights and selectIncludingRights use
 * those maps to set the linked nodes' states.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RightsTreePanel extends BaseTreePanel implements AppConstants, RightsTree
{

  /**
   * Handed to the toolbar and to the selection listener in each buildTree call.
   */
  private final TreeView rightsModel;

  private ToolbarPanel toolbar;

  /**
   * Built once in the constructor and never changed; keys are Integer right ids and values are
   * Lists of Integer ids.
   */
  private final Hashtable includedRights;
  private final Hashtable includingRights;

    /**
     * includedRights must be assigned first, because createIncludingRightsMap reads that field to
     * build its inverse.
     */
    public RightsTreePanel(TreeView rightsPanel)
    {
        this.rightsModel = rightsPanel;

        includedRights = refreshExpansion();
        includingRights = createIncludingRightsMap();
    }


  /**
   * Delegates with an empty Vector and no selected node.
   */
  public void buildTree( short panelType, Node rightsDocument )
  {
    buildTree( panelType, new Vector(), rightsDocument );
  }


  /**
   * Delegates with no selected node.
   */
  public void buildTree( short panelType, Vector treeData, Node rightsDocument )
  {
    buildTree( panelType, treeData, rightsDocument, null );
  }


  /**
   * Every call replaces the inherited model, root, lookup tables, table, scroll pane, toolbar and
   * panel, so the result of any earlier build is dropped.
   */
  public void buildTree( short panelType, Vector treeData, Node rightsDocument, SearchTreeNode selectedNode )
  {

    // ------------------------------------------------------------------------
    //                 Create the Tree display
    // ------------------------------------------------------------------------
    CTraceUtils.trace((short) 3, true, "[rght tree fact]  ", "   > building tree...");

    // Read-only applies only to panel type 1, and it controls the UI, the renderers, the
    // background colour and whether any editors are installed.
    boolean readOnly = ( panelType == 1 );
    nodeContext = new RightsTreeModel( panelType );

    // The comparator gets this same model instance, so it can read the model while comparing
    // nodes.
    nodeContext.setComparator( new NodeComparator( (RightsTreeModel) nodeContext ) );

    nodeContext.setRoot( new SearchTreeNode() );
    rootNode = (SearchTreeNode) nodeContext.getRoot();
    // The root node's data is parsed from the document element itself; its children are parsed
    // from its "object" children.
    rootNode.setUserObject( XmlObjectCodec.parseActionRule( rightsDocument ) );

    // New tables are made before populateChildren, so lookups start empty on each build; the
    // toolbar later receives this same searchNodes table.
    nodesByKey = new Hashtable();
    searchNodes = new Hashtable();
    populateChildren( rightsDocument, rootNode );

    // The TreeTable wraps the model built above, so the columns it shows come from that
    // RightsTreeModel.
    treeView = new TreeTable( nodeContext );
    treeView.getSelectionModel().setSelectionMode( ListSelectionModel.SINGLE_INTERVAL_SELECTION );
    treeView.getTableHeader().setReorderingAllowed( false );
    treeView.setAutoResizeMode( JTable.AUTO_RESIZE_ALL_COLUMNS );

    // The width arrays are indexed by column, so each of them needs at least getColumnCount
    // entries.
    for( int nIdx = 0; nIdx < nodeContext.getColumnCount(); nIdx++ )
    {
      treeView.getColumnModel().getColumn( nIdx ).setPreferredWidth( ( (RightsTreeModel) nodeContext ).getColumnWidths()[ nIdx ] );
      treeView.getColumnModel().getColumn( nIdx ).setMinWidth( ( (RightsTreeModel) nodeContext ).getMinWidths()[ nIdx ] );
      treeView.getColumnModel().getColumn( nIdx ).setMaxWidth( ( (RightsTreeModel) nodeContext ).getMaxWidths()[ nIdx ] );
    }

    CTraceUtils.trace((short) 4, true, "[rght tree fact]  ", "setting renderer for the tree...");
    // Type 14 is the same value later passed to the ToolbarPanel.
    treeView.getTree().setUI( new CampaignTreeUI( (short) 14, readOnly ) );
    treeView.getTree().setCellRenderer( new TreeNodeRenderer( readOnly ) );

    // The selection listener gets the caller's treeData and selectedNode as they are; with the
    // one- and two-argument overloads these are an empty Vector and null.
    treeView.getTree().addTreeSelectionListener( new TreeActivityListener( treeView.getTree(), rightsModel, treeData, selectedNode ) );

    // A column gets a renderer only when its input type is one of the two renderer classes; any
    // other non-null class, or null, leaves the default renderer in place.
    for( int nIdx = 0; nIdx < nodeContext.getColumnCount(); nIdx++ )
    {
      Class cellRendererClass = ( (RightsTreeModel) nodeContext ).getInputTypes()[ nIdx ];

      if( cellRendererClass != null )
      {
        CTraceUtils.trace((short) 4, true, "[rght tree fact]  ", "setting renderer for column " + nIdx + "...");

        if( cellRendererClass == AnyNodeCheckBoxCellRenderer.class )
        {
          treeView.getColumnModel().getColumn( nIdx ).setCellRenderer( new AnyNodeCheckBoxCellRenderer( treeView, readOnly ) );
        }
        else if( cellRendererClass == RightNodeTableRenderer.class )
        {

          treeView.getColumnModel().getColumn( nIdx ).setCellRenderer( new RightNodeTableRenderer( treeView, nodeContext, readOnly ) );
        }
      }

      // Editors are installed only on editable panels, and only for columns whose output type is
      // AnyNodeCheckBoxCellEditor; that editor gets this panel, so check actions can call back
      // into it.
      if( !readOnly )
      {
        Class cellEditorClass = ( (RightsTreeModel) nodeContext ).getOutputTypes()[ nIdx ];

        if( cellEditorClass != null )
        {
          CTraceUtils.trace((short) 4, true, "[rght tree fact]  ", "setting editor for column " + nIdx + "...");

          if( cellEditorClass == AnyNodeCheckBoxCellEditor.class )
          {
            treeView.getColumnModel().getColumn( nIdx ).setCellEditor( new AnyNodeCheckBoxCellEditor( treeView, this ) );
          }
        }
      }
    }

    // The viewport background follows readOnly through CampaignTreeUI, so empty space below the
    // rows matches the tree style.
    scrollPane = new JScrollPane( treeView );
    scrollPane.getViewport().setBackground( CampaignTreeUI.getBackgroundFor( readOnly ) );

    // ------------------------------------------------------------------------
    //                               creation of toolbar panel
    // ------------------------------------------------------------------------

    long i_buttonParams[] = new long[ 17 ];
    // Only the first entry is set, to the flag sum 1 + 2 + 8 + 4194304 = 4194315; the values are
    // distinct powers of two, so the sum equals their bitwise OR. The other 16 entries stay 0.
    i_buttonParams[ 0 ] += 1L;
    i_buttonParams[ 0 ] += 2L;
    i_buttonParams[ 0 ] += 8L;
    i_buttonParams[ 0 ] += 4194304L;

    // The toolbar shares searchNodes, so it sees the nodes registered while the tree was
    // populated.
    toolbar = new ToolbarPanel( rightsModel, i_buttonParams, (short) 14, searchNodes );

    panel = new JPanel( new BorderLayout() );

    panel.setBorder( AppContext.treeBorder );
    panel.add( toolbar.getToolBar(), BorderLayout.NORTH );
    panel.add( scrollPane, BorderLayout.CENTER );
  }


  /**
   * Depth-first build: each node is registered before its children, and each child is attached to
   * its parent before its own subtree is read.
   */
  public void populateChildren( Node treeDocument, SearchTreeNode parentNode )
  {
    CTraceUtils.trace((short) 4, true, "[rght tree fact]  ", "recursively populating right tree for node " + getNodePath( parentNode ) + "...");

    addNodeToLookup( parentNode );

    // The XPath "object" is relative to the current element, so only direct children are read
    // here; deeper levels are reached by the recursion.
    NodeList children = CXmlDocumentFactory.getNodeObjListFromXPath( treeDocument, "object" );

    for( int i = 0; i < children.getLength(); i++ )
    {
      Node node = children.item( i );

      RightNodeData rightTreeNode = XmlObjectCodec.parseActionRule( node );

      SearchTreeNode childNode = new SearchTreeNode( rightTreeNode );
      parentNode.add( childNode );

      // The recursion ends at an element that has no "object" children.
      populateChildren( node, childNode );
    }
  }


  /**
   * Pre-order: the node gets the state first, then every descendant down to the leaves gets the
   * same state.
   */
  @Override
  public void setSelectState( SearchTreeNode node, short state )
  {
    CTraceUtils.trace((short) 4, true, "[rght tree fact]  ", "recursively setting node select state all for \"" + node.getUserObject() + "\" with state " + RightNodeData.selectStateToString( state ) + "...");
    ( (RightNodeData) node.getUserObject() ).setSelectState( state );
    for( Enumeration enumeration = node.children(); enumeration.hasMoreElements(); )
    {
      setSelectState( (SearchTreeNode) enumeration.nextElement(), state );
    }
  }


  /**
   * Sets the node's state from its direct children only: all 2 gives 2, all 1 gives 1, and any
   * mix, or any child in state 3, gives 3. A node with no children, or with only unrecognised
   * child states, also gets 3.
   */
  @Override
  public void checkSelectState( SearchTreeNode node )
  {
    CTraceUtils.trace((short) 4, true, "[rght tree fact]  ", "checking node select state for " + node.getUserObject() + "...");

    RightNodeData treeNode = (RightNodeData) node.getUserObject();

    boolean selected = false;
    boolean unselected = false;

    // Children in a state other than 1, 2 or 3 are logged and do not count toward either flag.
    for( Enumeration enumeration = node.children(); enumeration.hasMoreElements(); )
    {
      switch( ( (RightNodeData) ( (SearchTreeNode) enumeration.nextElement() ).getUserObject() ).getSelectState() )
      {
        case 1:
          unselected = true;
          break;
        case 2:
          selected = true;
          break;
        case 3:
          selected = true;
          unselected = true;
          break;
        default:
          CTraceUtils.trace((short) 2, true, "[rght tree fact]  ", "state not identified");
      }
      // Once both flags are set the result can only be 3, so the loop stops early.
      if( selected && unselected )
      {
        break;
      }
    }
    if( selected && !unselected )
    {
      treeNode.setSelectState( (short) 2 );
    }
    else if( !selected && unselected )
    {
      treeNode.setSelectState( (short) 1 );
    }
    else
    {
      treeNode.setSelectState( (short) 3 );
    }
  }


  /**
   * Fixed table: each key is a right id, and its List holds the ids that key includes. Lookups go
   * one level only; for example 202 lists 206, and 206 lists 205, so 202 lists 205 directly as
   * well.
   */
  private Hashtable refreshExpansion()
  {
    Hashtable result = new Hashtable();

    /*
    * Create the Map of included elements. For a given right, the rights it includes
    * are contained in the value part of the item.
    */
    result.put( 206, Arrays.asList( new Integer[]{ 205 } ) );
    result.put( 411, Arrays.asList( new Integer[]{ 407 } ) );
    result.put( 606, Arrays.asList( new Integer[]{ 605 } ) );
    result.put( 608, Arrays.asList( new Integer[]{ 607 } ) );
    result.put( 620, Arrays.asList( new Integer[]{ 619 } ) );
    result.put( 621, Arrays.asList( new Integer[]{ 616 } ) );
    result.put( 633, Arrays.asList( new Integer[]{ 632 } ) );
    result.put( 806, Arrays.asList( new Integer[]{ 805 } ) );
    result.put( 733, Arrays.asList( new Integer[]{ 728 } ) );
    result.put( 821, Arrays.asList( new Integer[]{ 820 } ) );
    result.put( 753, Arrays.asList( new Integer[]{ 752 } ) );
    result.put( 755, Arrays.asList( new Integer[]{ 754 } ) );
    result.put( 765, Arrays.asList( new Integer[]{ 764 } ) );
    result.put( 767, Arrays.asList( new Integer[]{ 766 } ) );
    result.put( 757, Arrays.asList( new Integer[]{ 756 } ) );
    result.put( 759, Arrays.asList( new Integer[]{ 758 } ) );
    result.put( 761, Arrays.asList( new Integer[]{ 760 } ) );
    result.put( 763, Arrays.asList( new Integer[]{ 762 } ) );
    result.put( 810, Arrays.asList( new Integer[]{ 809 } ) );
    result.put( 1106, Arrays.asList( new Integer[]{ 1105 } ) );
    result.put( 1110, Arrays.asList( new Integer[]{ 1109 } ) );
    result.put( 1157, Arrays.asList( new Integer[]{ 1156 } ) );
    result.put( 1159, Arrays.asList( new Integer[]{ 1158 } ) );
    result.put( 742, Arrays.asList( new Integer[]{ 726 } ) );
    result.put( 743, Arrays.asList( new Integer[]{ 737 } ) );
    result.put( 706, Arrays.asList( new Integer[]{ 705 } ) );
    result.put( 789, Arrays.asList( new Integer[]{ 788 } ) );
    result.put( 791, Arrays.asList( new Integer[]{ 790 } ) );
    // A key can list many ids: right 630 includes 631, 633, 632 and 635, while 633 is also a key
    // of its own that includes 632.
    result.put( 630, Arrays.asList( new Integer[]{ 631, 633, 632, 635 } ) );
    result.put( 720, Arrays.asList( new Integer[]{ 722, 726, 737, 740, 741, 727, 724, 725, 733, 728 } ) );
    result.put( 750, Arrays.asList( new Integer[]{ 751, 753, 752, 755, 754, 765, 764, 767, 766, 757, 756, 759, 758, 761, 760,
      763, 762 } ) );
    result.put( 210, Arrays.asList( new Integer[]{ 209, 208 } ) );
    result.put( 112, Arrays.asList( new Integer[]{ 111, 110 } ) );
    result.put( 121, Arrays.asList( new Integer[]{ 120 } ) );
    result.put( 311, Arrays.asList( new Integer[]{ 310 } ) );
    result.put( 1116, Arrays.asList( new Integer[]{ 1115 } ) );
    result.put( 1136, Arrays.asList( new Integer[]{ 1135 } ) );
    result.put( 1166, Arrays.asList( new Integer[]{ 1165 } ) );
    result.put( 711, Arrays.asList( new Integer[]{ 710 } ) );
    result.put( 409, Arrays.asList( new Integer[]{ 408 } ) );
    result.put( 510, Arrays.asList( new Integer[]{ 509 } ) );
    result.put( 618, Arrays.asList( new Integer[]{ 617 } ) );
    result.put( 812, Arrays.asList( new Integer[]{ 811 } ) );
    result.put( 739, Arrays.asList( new Integer[]{ 738 } ) );
    result.put( 783, Arrays.asList( new Integer[]{ 782 } ) );
    result.put( 202, Arrays.asList( new Integer[]{ 204, 206, 205 } ) );
    result.put( 220, Arrays.asList( new Integer[]{ 221, 222, 223 } ) );
    result.put( 302, Arrays.asList( new Integer[]{ 304 } ) );
    result.put( 402, Arrays.asList( new Integer[]{ 404, 406 } ) );
    result.put( 502, Arrays.asList( new Integer[]{ 504, 506, 508 } ) );
    result.put( 602, Arrays.asList( new Integer[]{ 604, 605, 606, 607, 608, 619, 620, 611, 613 } ) );
    result.put( 702, Arrays.asList( new Integer[]{ 704, 705, 706 } ) );
    result.put( 785, Arrays.asList( new Integer[]{ 780, 781, 788, 789, 790, 791 } ) );
    result.put( 1102, Arrays.asList( new Integer[]{ 1104, 1105, 1106, 1107, 1109, 1110 } ) );
    result.put( 1129, Arrays.asList( new Integer[]{ 1130 } ) );
    result.put( 1149, Arrays.asList( new Integer[]{ 1150 } ) );
    result.put( 802, Arrays.asList( new Integer[]{ 804, 820, 821, 809, 810 } ) );

    return result;
  }


  /**
   * Inverts includedRights in two passes: the first creates an empty list for each id that appears
   * in any value list, and the second appends every key to the list of each id it includes.
   * Example: 632 appears under keys 633 and 630, so includingRights maps 632 to a list holding
   * both; ids that appear only as keys get no entry.
   */
  private Hashtable createIncludingRightsMap()
  {
    Hashtable result = new Hashtable();
    /*
    * Creation of the map of including rights. This table is built from the included rights map and aims at accelerating the selections. A right references all the rights including it
    */
    for( Enumeration elements = includedRights.elements(); elements.hasMoreElements(); )
    {
      // Ids that appear in several lists get one list only, because a list is created just when
      // none exists yet.
      for( ListIterator iterator = ( (List) elements.nextElement() ).listIterator(); iterator.hasNext(); )
      {
        Integer element = (Integer) iterator.next();
        if( result.get( element ) == null )
        {
          result.put( element, new ArrayList() );
        }
      }
    }
    // The lists are filled in Hashtable key order, so the order inside each list is not fixed.
    for( Enumeration keys = includedRights.keys(); keys.hasMoreElements(); )
    {
      Integer key = (Integer) keys.nextElement();
      for( ListIterator iterator = ( (List) includedRights.get( key ) ).listIterator(); iterator.hasNext(); )
      {
        ( (List) result.get( (Integer) iterator.next() ) ).add( key );
      }
    }

    return result;
  }


  /**
   * Sets to state 2 the tree nodes of every right listed directly for id; ids that are not a key
   * do nothing, and listed rights with no node in the table are skipped.
   */
  public void selectIncludedRights( int id )
  {
    // Hashtable lookup uses equals, so a new Integer finds the boxed key stored by put.
    Collection ids = (Collection) includedRights.get( new Integer( id ) );
    CTraceUtils.trace((short) 3, true, "[checkbox edit ]  ", "automatically select included rights " + ids);
    if( ids != null )
    {
      Vector rightNodes = new Vector();
      for( Iterator iterator = ids.iterator(); iterator.hasNext(); )
      {
        Integer currentId = (Integer) iterator.next();
        // Right node keys are built with type 21 and the right id, matching how the node table is
        // keyed for right nodes.
        String currentNodeId = TreeNodeData.uniqueIdOf( (short) 21, currentId.intValue() );
        SearchTreeNode currentNode = (SearchTreeNode) getNodeTable().get( currentNodeId );
        if( currentNode != null )
        {
          rightNodes.add( currentNode );
        }
      }
      // All matched nodes are passed to one setNodesSelectState call, even when the Vector is
      // empty.
      setNodesSelectState( rightNodes, (short) 2 );
    }
  }


  /**
   * Inverse of selectIncludedRights: every right that includes id gets state 1. With id 632, for
   * example, the nodes for 633 and 630 are set to 1.
   */
  public void selectIncludingRights( int id )
  {
    Collection ids = (Collection) includingRights.get( new Integer( id ) );
    CTraceUtils.trace((short) 3, true, "[checkbox edit ]  ", "automatically select including rights " + ids);
    if( ids != null )
    {
      Vector rightNodes = new Vector();
      for( Iterator iterator = ids.iterator(); iterator.hasNext(); )
      {
        Integer currentId = (Integer) iterator.next();
        String currentNodeId = TreeNodeData.uniqueIdOf( (short) 21, currentId.intValue() );
        SearchTreeNode currentNode = (SearchTreeNode) getNodeTable().get( currentNodeId );
        if( currentNode != null )
        {
          rightNodes.add( currentNode );
        }
      }
      // State 1 is the state that checkSelectState treats as unselected.
      setNodesSelectState( rightNodes, (short) 1 );
    }
  }


  /**
   * Returns null until buildTree has run, since the toolbar is created there.
   */
  @Override
  public ToolbarPanel getButtonPanel()
  {
    return this.toolbar;
  }
}
