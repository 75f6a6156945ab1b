package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

import org.jgrapht.alg.CycleDetector;
import org.jgrapht.graph.DefaultDirectedGraph;
import org.jgrapht.graph.DefaultEdge;
import org.jgrapht.traverse.TopologicalOrderIterator;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DependencyGraph implements AppConstants {
    /**
     * In JGraphT, DefaultDirectedGraph keeps at most one edge per ordered pair but allows loops. A
     * repeated dependency adds nothing, and a test depending on itself is found as a cycle.
     */
    DefaultDirectedGraph graph = new DefaultDirectedGraph(DefaultEdge.class);
    private Hashtable nodesById;

    /**
     * Vertices must be inserted first, because insertEdges resolves endpoints through nodesById.
     */
    public DependencyGraph(Node vertexNode, Node edgeNode) {
        insertVertices(vertexNode);
        insertEdges(edgeNode);
    }

    /**
     * Initialize the graph with the tests (as vertices) listed as "object" children of the given node.
     */
    public void insertVertices(Node vertexNode) {
        CTraceUtils.trace((short) 4, true, "[cyclic finder ]  ", "insert vertices...");

        // Load vertices of the graph

        nodesById = new Hashtable();

        NodeList objList = CXmlDocumentFactory.getNodeObjListFromXPath(vertexNode, "object");

        for (int i = 0; i < objList.getLength(); i++) {
            NamedNodeData n = XmlObjectCodec.parseFileSpec(objList.item(i));

            System.out.println(" ---- graphNodeData: " + n);

            graph.addVertex(n);
            // Keyed by unique id; a later object with the same unique id replaces the earlier map
            // entry.
            nodesById.put(n.getUniqueId(), n);
        }

    }

    /**
     * Adds an edge for each dependency listed as "object" children of the given node,
     * from its source test to its destination test.
     */
    public void insertEdges(Node edgeNode) {
        CTraceUtils.trace((short) 4, true, "[cyclic finder ]  ", "insert edges...");

        // Load edges of the graph (oriented dependencies)

        NodeList objList = CXmlDocumentFactory.getNodeObjListFromXPath(edgeNode, "object");

        for (int i = 0; i < objList.getLength(); i++) {
            TestNodeLink l = XmlObjectCodec.parseLink(objList.item(i));

            System.out.println(" ---- dependencyNodeData: " + l);

            // Dependencies whose tests are not among the vertices are skipped
            NamedNodeData from = (NamedNodeData) nodesById.get(TreeNodeData.uniqueIdOf(l.getSourceType(), l.getSourceId()));
            System.out.println("  from: " + from);
            NamedNodeData to = (NamedNodeData) nodesById.get(TreeNodeData.uniqueIdOf(l.getDestinationType(), l.getDestinationId()));
            System.out.println("  to  : " + to);

            if (from != null && to != null) {
                // An edge runs from the source test to the destination test. In topological order
                // the source therefore comes first.
                graph.addEdge(from, to);
            }
        }
    }

    /**
     * Find cycles in the graph
     *
     * @return the ids of the vertices that are involved in cycles.
     */
    public Vector findCycleVertexIds() {
        CTraceUtils.trace((short) 3, true, "[cyclic finder ]  ", "searching for cycles in dependencies...");

        Vector v = new Vector();

        CycleDetector cycleDetector = new CycleDetector(this.graph);

        if (cycleDetector.detectCycles()) {

            Set<NamedNodeData> allVertices = cycleDetector.findCycles();

            CTraceUtils.trace((short) 4, true, "[cyclic finder ]  ", "All vertices involved in cycles: " + allVertices);

            while (!allVertices.isEmpty()) {
                NamedNodeData vertex = allVertices.iterator().next();
                CTraceUtils.trace((short) 4, true, "[cyclic finder ]  ", "New vertice involved in a cycle: " + vertex);

                // The returned set includes the vertex itself, so each pass shrinks allVertices
                // and the loop ends.
                Set<NamedNodeData> cycle = cycleDetector.findCyclesContainingVertex(vertex);
                CTraceUtils.trace((short) 4, true, "[cyclic finder ]  ", "Sub-vertice: " + cycle);

                for (NamedNodeData aVertex : cycle) {
                    allVertices.remove(aVertex);
                    v.add(aVertex.getId());
                }
            }

        }

        return v;
    }

    /**
     * Generate a list of tests ordered per dependencies.
     *
     * @return the ordered tests as XML objects.
     */
    public String orderedTestsXml() {

        CTraceUtils.trace((short) 3, true, "[cyclic finder ]  ", "ordering test per dependencies...");

        TopologicalOrderIterator t = new TopologicalOrderIterator(graph);
        StringBuffer sb = new StringBuffer();
        while (t.hasNext()) {
            NamedNodeData n = (NamedNodeData) t.next();
            sb.append("<object " +
                    "type=\"test\" " +
                    "id=\"" + n.getId() + "\" " +
                    "path=\"" + CTextUtils.escapeAttributeString(n.getPath()) + "\" " +
                    "name=\"" + CTextUtils.escapeAttributeString(n.getName()) + "\" " +
                    "testUniqueId=\"" + n.getUniqueId() + "\" " + //add uniqueId
                    "priority=\"" + n.getPriority() + "\"/>");
            System.out.println(n);
        }
        return sb.toString();
    }
}
