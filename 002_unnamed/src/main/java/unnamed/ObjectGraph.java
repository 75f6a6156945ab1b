/*
 * Renders objects and their links, read from two XML nodes, as a JGraph diagram and arranges it
 * with a supplied layout. loadGraph drives the whole build: it stores the inputs, creates a fresh
 * model, inserts vertices and then edges, and finally runs the layout and applies the resulting
 * positions. Vertices are registered in cellsById under their unique id, and insertEdges resolves
 * each link's endpoints through that table, so vertex insertion must come first. selectedIds
 * decides which vertices and edges get the highlighted style and, when filterToSelected is set,
 * which ones are shown at all.
 */
package unnamed;

import com.jgraph.layout.JGraphFacade;
import com.jgraph.layout.JGraphLayout;
import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Image;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;

import org.jgraph.JGraph;
import org.jgraph.event.GraphModelEvent;
import org.jgraph.event.GraphModelListener;
import org.jgraph.graph.ConnectionSet;
import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.DefaultPort;
import org.jgraph.graph.GraphCell;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphModel;
import org.jgraph.graph.Port;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ObjectGraph extends JGraph implements IConstantsStyle, ActionSet, GraphModelListener
{
  // XML node holding the objects shown as vertices.
  private Node                 vertexNode;

  // XML node holding the links shown as edges.
  private Node                 edgeNode;

  // Identifiers of the highlighted objects; also used as filter when filterToSelected is set.
  private Vector               selectedIds;
  
  /**
   * When true, only objects whose id is in selectedIds become vertices, and only links with both
   * ends among them become edges.
   */
  private boolean              filterToSelected;

  /**
   * Replaced with a new DefaultGraphModel on every loadGraph; insertVertices, insertEdges and
   * getVertexPort all work on the current one.
   */
  public GraphModel            model;

  protected Image              backgroundImage = null;

  /**
   * Kept apart from the JGraph scale; setZoom and getZoom only write and read this field.
   */
  private float                zoom            = 1;
  
  // Vertex cells by unique object id.
  private final Hashtable cellsById;

  // .............................................................................................................................
  public ObjectGraph()
  {
    // Cleared on each loadGraph, so it only holds cells of the current model.
    this.cellsById = new Hashtable();
  }

  // .............................................................................................................................
  public void loadGraph( Node vertexNode, Node edgeNode, Vector selectedIds, boolean filterToSelected, JGraphLayout layout )
  {
    this.vertexNode = vertexNode;
    this.edgeNode = edgeNode;
    this.selectedIds = selectedIds;
    this.filterToSelected = filterToSelected;

    // A new model per load discards the cells of any previous graph, which is why cellsById is
    // cleared alongside it.
    model = new DefaultGraphModel();
    model.addGraphModelListener( this );
    setModel( model );

    cellsById.clear();
    // insertEdges looks up endpoint cells in cellsById, which insertVertices fills, so this order
    // must hold.
    insertVertices();
    insertEdges();

    setBackground( COLOR_GRAPH_BG );
    clearSelection();
    getGraphLayoutCache().reload();

    setBackgroundImage( IconCache.getImageIcon( "PANEL_BACKGROUND" ).getImage() );

    setZoom( 0.75f );

    // The layout runs on a facade over the fully populated graph; createNestedMap turns its result
    // into attribute changes, and editing the layout cache applies them to the cells.
    final JGraphFacade facade = new JGraphFacade( this );
    layout.run( facade );
    final Map nested = facade.createNestedMap( true, true );
    getGraphLayoutCache().edit( nested );

  }

  // .............................................................................................................................
  public void insertVertices()
  {
    CTraceUtils.trace( (short) 4, true, "[graph         ]  ", "insert vertices..." );

    final Map vertexAttr = new Hashtable();
    final Hashtable noresultAttr = new Hashtable();
    final Hashtable resultAttr = new Hashtable();

    // Normal vertex
    GraphConstants.setBounds( noresultAttr, new Rectangle( 90, 17 ) );
    GraphConstants.setOpaque( noresultAttr, true );
    GraphConstants.setBorder( noresultAttr, BorderFactory.createLineBorder( COLOR_VERY_DARK_GREEN, 1 ) );
    GraphConstants.setBackground( noresultAttr, COLOR_DARK_GREEN );
    GraphConstants.setGradientColor( noresultAttr, COLOR_GREEN );

    // Selected objects
    GraphConstants.setBounds( resultAttr, new Rectangle( 90, 17 ) );
    GraphConstants.setOpaque( resultAttr, true );
    GraphConstants.setBorder( resultAttr, BorderFactory.createLineBorder( COLOR_DARK_RED, 2 ) );
    GraphConstants.setBackground( resultAttr, COLOR_LIGHT_ORANGE );
    GraphConstants.setGradientColor( resultAttr, COLOR_VERY_LIGHT_ORANGE );

    // Construct Vertices from Objects
    final NodeList oEdges = CXmlDocumentFactory.getNodeObjListFromXPath( vertexNode, "object" );

    final Vector oGraphCellSet = new Vector();
    final String value = "";
    for( int i = 0; i < oEdges.getLength(); i++ )
    {
      final TestNode edge = XmlFormCodec.parseReference( oEdges.item( i ) );

      // With filterToSelected false every object becomes a vertex; otherwise only objects whose
      // getId is in selectedIds do.
      if( !filterToSelected || selectedIds.contains( edge.getId() ) )
      {
        final String elementName = edge.toString();
        DefaultGraphCell dgc = new DefaultGraphCell( elementName );

        oGraphCellSet.add( dgc );

        // Highlighting is checked separately from filtering: while filtering, every inserted
        // vertex already passed this test, so all of them get the highlighted style.
        if( selectedIds.contains( edge.getId() ) )
        {
          vertexAttr.put( dgc, resultAttr );
        }
        else
        {
          vertexAttr.put( dgc, noresultAttr );
        }

        // Add a Floating Port
        final DefaultPort port = new DefaultPort();
        dgc.add( port );
        port.setParent( dgc );

        // The key must equal what TestNode.uniqueIdOf builds from a link's type and id, or
        // insertEdges will not find this cell.
        cellsById.put( edge.getUniqueId(), dgc );
      }
    }
    // Insert the nodes
    model.insert( toCellArray( oGraphCellSet ), vertexAttr, null, null, null );
  }

  // .............................................................................................................................
  public void insertEdges()
  {
    CTraceUtils.trace( (short) 4, true, "[graph         ]  ", "insert edges..." );

    // Construct Edges from Relationships
    final Map edgeAttrMap = new Hashtable();
    final Hashtable linkAttr = new Hashtable();
    final Hashtable resultLinkAttr = new Hashtable();

    // default link
    GraphConstants.setLineEnd( linkAttr, 1 );
    GraphConstants.setLineBegin( linkAttr, 0 );
    GraphConstants.setLineColor( linkAttr, COLOR_VERY_DARK_GREY );
    GraphConstants.setEndFill( linkAttr, true );

    // result line/link
    GraphConstants.setLineEnd( resultLinkAttr, 1 );
    GraphConstants.setLineBegin( resultLinkAttr, 0 );
    GraphConstants.setLineColor( resultLinkAttr, COLOR_DARK_RED );
    GraphConstants.setEndFill( resultLinkAttr, true );

    final NodeList oEdges = CXmlDocumentFactory.getNodeObjListFromXPath( edgeNode, "object" );
    final Vector edges = new Vector();
    final ConnectionSet cs = new ConnectionSet();
    for( int i = 0; i < oEdges.getLength(); i++ )
    {
      final TestNodeData edge = XmlFormCodec.parseLinkNode( oEdges.item( i ) );

      // The lookup yields null when the endpoint object was not inserted as a vertex, e.g. because
      // it was filtered out.
      final GraphCell object = (GraphCell) cellsById.get( TestNode.uniqueIdOf( edge.getSourceType(), edge
          .getSourceId() ) );
      final GraphCell other = (GraphCell) cellsById.get( TestNode.uniqueIdOf( edge.getDestinationType(), edge
          .getDestinationId() ) );

      // && binds tighter than ||, so while filtering a link is kept only when both endpoints were
      // found, e.g. with selectedIds {3, 5} a link from 3 to 7 is dropped.
      if( !filterToSelected || object != null && other != null )
      {
        final DefaultEdge oGraphCell = new DefaultEdge( edge );
        edges.add( oGraphCell );

        final int sourceLocalId = edge.getSourceId();
        final int destinationId = edge.getDestinationId();
        // A link is highlighted only when both its source and destination ids, boxed to Integer by
        // contains, are in selectedIds.
        if( selectedIds.contains( sourceLocalId ) && selectedIds.contains( destinationId ) )
        {
          edgeAttrMap.put( oGraphCell, resultLinkAttr );
        }
        else
        {
          edgeAttrMap.put( oGraphCell, linkAttr );
        }

        // Binds the edge to the first port of each endpoint vertex; the connection set takes
        // effect in the model insert below, together with the edge attributes.
        cs.connect( oGraphCell, getVertexPort( object ), getVertexPort( other ) );

      }
    }
    // Insert the Edges
    model.insert( toEdgeArray( edges ), edgeAttrMap, cs, null, null );
  }

  // .............................................................................................................................
  public static DefaultGraphCell[] toCellArray( final Vector vector )
  {
    // Copies the elements in Vector order; any element that is not a DefaultGraphCell raises
    // ClassCastException.
    final DefaultGraphCell[] cellArray = new DefaultGraphCell[ vector.size() ];
    final Enumeration e = vector.elements();
    for( int i = 0; i < vector.size(); i++ )
    {
      cellArray[ i ] = (DefaultGraphCell) e.nextElement();
    }
    return cellArray;
  }

  // .............................................................................................................................
  public static DefaultEdge[] toEdgeArray( final Vector vector )
  {
    final DefaultEdge[] edgeArray = new DefaultEdge[ vector.size() ];
    final Enumeration e = vector.elements();
    for( int i = 0; i < vector.size(); i++ )
    {
      edgeArray[ i ] = (DefaultEdge) e.nextElement();
    }
    return edgeArray;
  }

  // .............................................................................................................................
  Port getVertexPort( final Object vertex )
  {
    // The for loop returns on its first pass, so the result is child 0 when the vertex has
    // children and null otherwise; a vertex absent from the model also yields null after a trace.
    if( model.contains( vertex ) )
    {
      // Return the first (floating) port, if any
      for( int i = 0; i < model.getChildCount( vertex ); i++ )
        return (Port) model.getChild( vertex, i );
    }
    else
      CTraceUtils.trace( (short) 1, true, "[graph         ]  ", "vertex does NOT exist !!!" );
    return null;
  }

  // .............................................................................................................................
  public void setBackgroundImage( final Image image )
  {
    backgroundImage = image;
  }

  // .............................................................................................................................
  public Image getBackgroundImage()
  {
    return backgroundImage;
  }

  // .............................................................................................................................
  /**
   * Sets the zoom.
   */
  public void setZoom( final float f )
  {
    // Only records the factor; this method does not change the graph's scale.
    zoom = f;
  }

  // .............................................................................................................................
  /**
   * Returns the zoom.
   */
  public float getZoom()
  {
    return zoom;
  }

  // .............................................................................................................................
  /**
   * Updates the UI by setting the ui-class to BackgroundGraphUI.
   */
  public void updateUI()
  {
    // Swing calls updateUI when the look and feel is set, so installing BackgroundGraphUI here
    // keeps that UI in place of the default one.
    setUI( new BackgroundGraphUI() );
    invalidate();
  }

  /**
   * Model changes need no reaction; loadGraph registers this listener on each new model.
   */
  public void graphChanged( GraphModelEvent e )
  {
  }
  // .............................................................................................................................
}///~
