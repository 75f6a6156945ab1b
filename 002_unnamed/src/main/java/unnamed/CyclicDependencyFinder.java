package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import org.jgrapht.alg.CycleDetector;
import org.jgrapht.graph.DefaultDirectedGraph;
import org.jgrapht.graph.DefaultEdge;
import org.jgrapht.traverse.TopologicalOrderIterator;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Builds and analyzes a dependency graph between tests. 
 * It uses the <b>JGraphT</b> library to model dependencies as a directed graph 
 * and offers functionality to:
 * <ul>
 *   <li>Detect cyclic dependencies</li>
 *   <li>Produce a topologically ordered list of vertices</li>
 * </ul>
 *
 * <p>Use {@link #findCycleIds()} to identify elements involved in cyclic
 * relationships and {@link #orderedTestsXml()} to retrieve dependency-respecting
 * order.
 */
public class CyclicDependencyFinder implements ActionSet
{
	// Attributes
	/**
	 * Graph storing all objects as vertices and their dependency 
	 * relationships as edges.
	 */
	DefaultDirectedGraph graph = new DefaultDirectedGraph(DefaultEdge.class);

	/** Lookup table mapping each object's unique ID to its vertex. */
	private Hashtable verticesById;

	/**
	 * Builds the graph from the objects and their dependencies.
	 * 
	 * @param objectsTypesRootNode the root XML node containing the objects
	 * @param objectDependenciesRootNode the root XML node containing the dependencies
	 */
	public CyclicDependencyFinder (Node objectsTypesRootNode, Node objectDependenciesRootNode ) 
	{
		// Vertices must be inserted before edges, because insertEdges resolves both ends through
		// verticesById.
		this.insertVertices(objectsTypesRootNode);
		this.insertEdges (objectDependenciesRootNode);
	}

	/**
	 * Inserts all vertices into the graph based on the provided XML node.
	 *
	 * @param objectsTypesRootNode the root XML node containing {@code <object>} elements
	 */
	public  void insertVertices ( Node objectsTypesRootNode ) 
	{
		CTraceUtils.trace((short) 4, true,  "[cyclic finder ]  ", 
				"insert vertices...");
		// The lookup is rebuilt on every call, but the graph is not cleared. Vertices from an
		// earlier call stay in the graph without being in the lookup.
		this.verticesById = new Hashtable();
		NodeList objectTypesNodes = CXmlDocumentFactory.getNodeObjListFromXPath(objectsTypesRootNode, "object");

		for (int x = 0; x < objectTypesNodes.getLength(); x++) 
		{
			NamedValueItem graphNodeData = XmlFormCodec.parseJob(objectTypesNodes.item(x));
System.out.println(" ---- graphNodeData: " + graphNodeData);
			// A vertex equal to one already in the graph is not added again. The lookup keeps the
			// last item stored for each unique id.
			this.graph.addVertex (graphNodeData);
			this.verticesById.put (graphNodeData.getUniqueId (), graphNodeData);
		}
	}

	/**
	 * Inserts all edges between previously inserted vertices based on dependency data.
	 *
	 * @param dependencyDetailNodes the root XML node containing {@code <object>} elements
	 *                          specifying dependency-relationships.
	 */
	public void insertEdges(Node dependencyDetailNodes) 
	{
		CTraceUtils.trace((short) 4, true,  "[cyclic finder ]  ", 
				"insert edges...");
		NodeList list = CXmlDocumentFactory.getNodeObjListFromXPath(dependencyDetailNodes, "object"); 

		for( int x=0; x < list.getLength(); x++) 
		{
			TestNodeData dependencyNodeData = XmlFormCodec.parseLinkNode (list.item(x));
System.out.println(" ---- dependencyNodeData: " + dependencyNodeData);
			NamedValueItem sourceTest = (NamedValueItem) this.verticesById.get(  
					TestNode.uniqueIdOf(dependencyNodeData.getSourceType(), dependencyNodeData.getSourceId()) );
System.out.println("  from: " + sourceTest);
			NamedValueItem destinationTest = (NamedValueItem) this.verticesById.get(
					TestNode.uniqueIdOf(dependencyNodeData.getDestinationType(), dependencyNodeData.getDestinationId()) );
System.out.println("  to  : " + destinationTest);

			// A dependency whose source or destination is not among the vertices is dropped
			// without notice. The graph allows no parallel edges, so a repeated dependency adds
			// nothing, while a test depending on itself becomes a loop and counts as a cycle.
			if (sourceTest != null && destinationTest != null) 
			{
				this.graph.addEdge (sourceTest, destinationTest);
			}
		}
	}

	/**
	 * Detects cycles in the current dependency graph and returns the involved vertex IDs.
	 *
	 * @return a vector of the vertex IDs involved in cyclic dependencies
	 */
	public Vector findCycleIds() 
	{
		CTraceUtils.trace((short) 3, true,  "[cyclic finder ]  ", 
				"searching for cycles in dependencies...");
		Vector resultIds = new Vector();

		CycleDetector cycleDetector = new CycleDetector (this.graph);

		// findCycles is called only when detectCycles reports at least one cycle.
		if (cycleDetector.detectCycles()) 
		{
			Set set = cycleDetector.findCycles();
			
			CTraceUtils.trace((short) 4, true,  "[cyclic finder ]  ", 
					"All vertices involved in cycles: "+ set);
			// Each pass removes every vertex that shares a cycle with the picked vertex, including
			// itself. The loop therefore ends, and each vertex is added at most once.
			while (!(set.isEmpty())) 
			{
				NamedValueItem vertice = (NamedValueItem) set.iterator().next();
				CTraceUtils.trace((short) 4, true,  "[cyclic finder ]  ", 
						"New vertice involved in a cycle: "+ vertice);
				Set subVertices = cycleDetector.findCyclesContainingVertex(vertice);
				CTraceUtils.trace((short) 4, true,  "[cyclic finder ]  ", 
						"Sub-vertice: "+ subVertices);
				
				for (Iterator p = subVertices.iterator (); p.hasNext();) 
				{
					NamedValueItem s = (NamedValueItem) p.next();
					set.remove(s);
					// Only the plain id is kept, so vertices of different types that share an id
					// produce equal entries.
					resultIds.add (new Integer(s.getId() ));
				}
			}
		}
		return resultIds;
	}

	/**
	 * Returns an XML string representing the vertices in a topologically sorted order.
	 *
	 * @return an XML fragment ordered so that dependencies are respected
	 */
	public String orderedTestsXml () 
	{
		
		CTraceUtils.trace((short) 3, true,  "[cyclic finder ]  ", 
				"ordering test per dependencies...");
		
		// Each source is listed before its destinations. The order is meaningful only when the
		// graph has no cycle, which findCycleIds can check first.
		TopologicalOrderIterator iterator = new TopologicalOrderIterator (this.graph);
		StringBuffer buffer = new StringBuffer ();
		while (iterator.hasNext()) 
		{
			NamedValueItem itemData = (NamedValueItem) iterator.next();
			// The priority attribute is filled from getKind and the path attribute from getLabel.
			buffer.append ("<object " + 
					"type=\"test\" " +
					"id=\"" + itemData.getId() + "\" " + 
					"path=\"" + escapeXml(itemData.getLabel()) + "\" " + 
					"name=\"" + escapeXml(itemData.getName()) + "\" " + 
					"testUniqueId=\"" + escapeXml(itemData.getUniqueId()) + "\" " + 
					"priority=\"" + escapeXml(itemData.getKind()) + "\"/>");
System.out.println(itemData);
		}
		return buffer.toString ();
	}

	/**
	 * Escapes a value for use inside a double-quoted XML attribute.
	 */
	private static String escapeXml (Object value) 
	{
		String text = String.valueOf(value);
		StringBuffer out = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) 
		{
			char c = text.charAt(i);
			switch (c) 
			{
				case '&': out.append("&amp;"); break;
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '"': out.append("&quot;"); break;
				case '\'': out.append("&apos;"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}
}
