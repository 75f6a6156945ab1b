/*
 * Builds a JGraph view of objects and links read from XML. layoutGraph installs a fresh model,
 * adds one cell per object element and one edge per link element, then runs a layout and applies
 * the positions it computed. Vertices are indexed by unique id in cellsById so that edge insertion
 * can find its end cells, which is why insertVertices must run before insertEdges. Selected
 * objects and links get red and orange highlight styles. In filtered mode only selected objects,
 * and links whose ends both became cells, are kept.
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

public class TestGraph extends JGraph
                implements AppConstants,
                           IConstantsStyle,
                           GraphModelListener
{
  /**
   * XML element whose "object" children insertVertices reads as vertices; layoutGraph sets it.
   */
  private Node verticesNode;
  private Node edgesNode;
  /**
   * Ids of selected objects. Edge checks box the int link ids to Integer before contains, so the
   * vector must hold Integer values for edges to match.
   */
  private Vector selectedIds;
  /**
   * When true, only selected objects become vertices, and only links with both end cells present
   * become edges.
   */
  private boolean filteredOnly;
  public GraphModel model;
  /**
   * Maps each vertex's unique id to its cell; insertEdges looks up link ends here through
   * TreeNodeData.uniqueIdOf of a type and an id.
   */
  private final Hashtable cellsById;
  protected Image backgroundImage = null;
  /**
   * setScale(float) overloads JGraph's setScale(double) rather than overriding it, so this value
   * only feeds getZoom.
   */
  private float scale = 1.0f;
  
  public TestGraph()
  {
    super();
    cellsById = new Hashtable();
  }
  
  /**
   * Steps must stay in this order: set the model, then add vertices, then add edges, because edges
   * need the cells and ports already present.
   */
  public void layoutGraph(Node vertices, Node edges, Vector selectedObjects, boolean displayFilteredOnly, JGraphLayout layout)
  {
    this.verticesNode  = vertices;
    this.edgesNode     = edges;
    this.selectedIds   = selectedObjects;
    this.filteredOnly  = displayFilteredOnly;
    // A fresh model on each call drops the cells of any earlier layout from the view.
    this.model  = new DefaultGraphModel();
    model.addGraphModelListener(this);
    setModel(this.model);
    
    insertVertices();
    insertEdges();

    setBackground (COLOR_GRAPH_BG);
    clearSelection();

    // Update the View from the Model
    getGraphLayoutCache().reload();
    
    setBackgroundImage(IconLoader.getPreloadedIcon("PANEL_BACKGROUND").getImage());
    // Resolves to the float overload below, which only records 0.75 for getZoom.
    setScale(0.75f);
    
    JGraphFacade fig = new JGraphFacade(this);

    // run takes the facade as argument
    layout.run(fig);
    
    // Gathers the layout's results as a nested cell-to-attributes map, which edit then applies to
    // the cached view.
    Map map = fig.createNestedMap(true, true);
    
    getGraphLayoutCache().edit(map);
  }
  
  public void insertVertices()
  {
    CTraceUtils.trace((short) 4, true, "[graph         ]  ", "insert vertices...");
    final Map map = new Hashtable();
    
    final Hashtable vertexAtt = new Hashtable();
    // hvAtt gives highlighted vertices a 2-pixel dark red border and an orange gradient; vertexAtt
    // gives the rest a 1-pixel green border. Both use a 90x17 box.
    final Hashtable hvAtt = new Hashtable();

    GraphConstants.setBounds(vertexAtt, new Rectangle(90,17));
    GraphConstants.setOpaque(vertexAtt, true);
    GraphConstants.setBorder(vertexAtt, BorderFactory.createLineBorder(COLOR_VERY_DARK_GREEN, 1));
    GraphConstants.setBackground(vertexAtt, COLOR_DARK_GREEN);
    GraphConstants.setGradientColor(vertexAtt, COLOR_GREEN);
    
    GraphConstants.setBounds(hvAtt, new Rectangle(90,17));
    GraphConstants.setOpaque(hvAtt, true);
    GraphConstants.setBorder(hvAtt, BorderFactory.createLineBorder(COLOR_DARK_RED, 2));
    GraphConstants.setBackground(hvAtt, COLOR_LIGHT_ORANGE);
    GraphConstants.setGradientColor (hvAtt, COLOR_VERY_LIGHT_ORANGE);
    
    final NodeList vertices = CXmlDocumentFactory.getNodeObjListFromXPath(verticesNode, "object");
    final Vector v   = new Vector();

    DefaultGraphCell vertex;
    DefaultPort port;
    
    TreeNodeData nodeRef; 
    String          label;
    
    for (int i = 0; i < vertices.getLength(); i++)
    {
      nodeRef = XmlObjectCodec.parseReference(vertices.item(i));
      
      //display object only if not filterddisplay or (filterd display and cuurent traget id existing in selected list)
      if(!filteredOnly || (filteredOnly && selectedIds.contains(nodeRef.getId()) ))
      {
        label = nodeRef.toString();
        vertex = new DefaultGraphCell(label);
        v.add(vertex);

        // Highlighting depends only on selection. In filtered mode every shown vertex is therefore
        // highlighted, while in unfiltered mode only the selected ones are.
        if (selectedIds.contains(nodeRef.getId()))
        {
          map.put(vertex, hvAtt);  
        }
        else
        {
          map.put(vertex, vertexAtt);
        }

        // add one port to each vertex
        port = new DefaultPort();
        // The port becomes the vertex's first child, which getVertexPort relies on when attaching
        // edges.
        vertex.add(port);
        port.setParent(vertex);
        
        // Map from Node ID to the cell
        cellsById.put(nodeRef.getUniqueId(), vertex);
      }
    }

    model.insert(toCellArray(v), map, null, null, null);
  }
  
  public void insertEdges()
  {
    CTraceUtils.trace((short) 4, true, "[graph         ]  ", "insert edges...");
    final Map map = new Hashtable();
    final Hashtable edgeAtt = new Hashtable();
    final Hashtable hedgeAtt = new Hashtable();
    // Each edge gets a filled end decoration of style 1 at the target and none (0) at the source;
    // hedgeAtt differs only in its dark red colour.
    GraphConstants.setLineEnd(edgeAtt, 1);
    GraphConstants.setLineBegin(edgeAtt, 0);
    GraphConstants.setLineColor(edgeAtt, COLOR_VERY_DARK_GREY);
    GraphConstants.setEndFill(edgeAtt, true);
    
    GraphConstants.setLineEnd(hedgeAtt, 1);
    GraphConstants.setLineBegin(hedgeAtt, 0);
    GraphConstants.setLineColor(hedgeAtt, COLOR_DARK_RED);
    GraphConstants.setEndFill(hedgeAtt, true);
    
    final NodeList edges = CXmlDocumentFactory.getNodeObjListFromXPath(edgesNode, "object");
    final Vector e   = new Vector();
    
    TestNodeLink lnk;
    DefaultEdge edge;
    ConnectionSet cs;
    cs  = new ConnectionSet();
    GraphCell source;
    GraphCell target;
    
    for (int i = 0; i < edges.getLength(); i++)
    {
      lnk = XmlObjectCodec.parseLink(edges.item(i));
      // Ends are found by unique id, so a link to an object that never became a vertex gives null
      // here.
      source = (GraphCell) cellsById.get(TreeNodeData.uniqueIdOf(lnk.getSourceType(), lnk.getSourceId()));
      target = (GraphCell) cellsById.get(TreeNodeData.uniqueIdOf(lnk.getDestinationType(), lnk.getDestinationId()));
      //display edge only if not filterd display or (filtered display and source and target existing in the graph)
      if(!filteredOnly || (filteredOnly && source != null && target != null))
      {
        edge = new DefaultEdge(lnk);
        e.add(edge);
        
        final int sourceId = lnk.getSourceId();
        final int destinationId = lnk.getDestinationId();
        
        // An edge is highlighted only when both its source and destination ids are selected.
        if (this.selectedIds.contains(sourceId)
         && this.selectedIds.contains(destinationId))
        {
          map.put(edge, hedgeAtt);
        }
        else
        {
          map.put(edge, edgeAtt);
        }
       
         
        // Attaches each edge to the first-child port of its end cells.
        cs.connect(edge, getVertexPort(source), getVertexPort(target)); 
      }
    }
    // The connection set is inserted together with the edges, so each edge is joined to its ports
    // in the same model edit.
    model.insert(toEdgeArray(e), map, cs, null, null);
  }
  
  /**
   * Copies the vector into a typed array in element order for model.insert; an empty vector gives
   * an empty array.
   */
  public static DefaultGraphCell[] toCellArray(Vector v)
  {
    DefaultGraphCell[] elements = new DefaultGraphCell[v.size()];
    Enumeration emuration = v.elements();
    for (int i = 0; i < v.size(); i++)
    {
      elements[i] = (DefaultGraphCell) emuration.nextElement();
    }
    return elements;
  }


  public static DefaultEdge[] toEdgeArray(Vector v)
  {
    DefaultEdge[] elements = new DefaultEdge[v.size()];
    Enumeration emuration = v.elements();
    for (int i = 0; i < v.size(); i++)
    {
      elements[i] = (DefaultEdge) emuration.nextElement();
    }
    return elements;
  }
  
  /**
   * Returns the port added by insertVertices, or null when the cell is not in the model or has no
   * children.
   */
  Port getVertexPort(Object vertex)
  {
    if (model.contains(vertex))
    {
      // the first child of a vertex is its port
      if (0 < model.getChildCount(vertex))
      {
        Object child = model.getChild(vertex, 0);
        return (Port) child;
      }
    }
    else
    {
      CTraceUtils.trace((short) 1, true, "[graph         ]  ", "vertex does NOT exist !!!");
    }
    return null;
  }
  
  public void setBackgroundImage(Image backgroundImage2)
  {
    backgroundImage = backgroundImage2;
  }
  
  public Image getBackgroundPicture()
  {
    return backgroundImage;
  }
  
  public void setScale(float scl)
  {
    scale = scl;
  }

  public float getZoom()
  {
    return scale;
  }

  /**
   * {@inheritDoc}
   */
  public void updateUI() 
  {
    // Swing calls updateUI whenever the look and feel is refreshed, so ImageBackgroundGraphUI is
    // reinstalled in place of the default UI each time.
    setUI(new ImageBackgroundGraphUI());
    invalidate();
  }

  /** {@inheritDoc} */
  public void graphChanged(GraphModelEvent e)
  {
  }
}
