/*
 * Holds one requirement parsed from an XML element: id, name and treePath come from its
 * attributes, and each child testcase element becomes a CompletionRecord. label and subtitle stay
 * empty until resolveLabels fills them and lets each record load its status. toString renders the
 * requirement and its records as text.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;

import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Stores requirement data read from an XML node, together with its list of test cases.
 */
public class RequirementNode {
    private final int nodeId;
    private final String name;
    private final String treePath;
    private String label;
    private String subtitle;
    private final Vector testCases;	/* of CompletionRecord objects */

    public RequirementNode(Node node) {
        NamedNodeMap attrs = node.getAttributes();
        // If the id, name or treePath attribute is missing, getNamedItem returns null and the
        // chained call throws; a non-numeric id throws NumberFormatException.
        nodeId = Integer.parseInt(attrs.getNamedItem("id").getNodeValue());
        name = attrs.getNamedItem("name").getNodeValue();
        treePath = attrs.getNamedItem("treePath").getNodeValue();
    
        label = "";
        subtitle = "";
        testCases = new Vector();
    
        NodeList testcases = CXmlDocumentFactory.getNodeObjListFromXPath(node, "testcase");
        for (int i = 0; i < testcases.getLength(); i++) {
            Node testcase = testcases.item(i);
            addTestCase(testcase);
        }
    }

    public void resolveLabels(Hashtable labels, Hashtable subtitles, Hashtable fulfillment) {
        // Lookups use the autoboxed nodeId as key. A missing entry sets the field to null, which
        // toString prints as the text null.
        label = (String) labels.get(nodeId);
        subtitle = (String) subtitles.get(nodeId);
    
        for (int i = 0; i < testCases.size(); i++) {
            CompletionRecord testCase = (CompletionRecord) testCases.get(i);
            testCase.loadStatus(fulfillment);
        }
    }

    public void addTestCase(Node testcase) {
        testCases.add(new CompletionRecord(testcase));
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(
            "* " + label + " (" + nodeId + ") " +
            name + " {" + subtitle + "} [" +
            treePath + "]");
        buffer.append("\n");
        // Records are separated by line breaks, with none after the last. For example, label R1,
        // id 7, name Login, subtitle S and path /a give "* R1 (7) Login {S} [/a]", then one record
        // per line.
        for (int j = 0; j < testCases.size(); j++) {
            buffer.append(testCases.get(j));
            if (j < testCases.size() - 1) {
                buffer.append("\n");
            }
        }
        return buffer.toString();
    }

    public int getTestCaseCount() {
        return testCases.size();
    }

    public int getNodeId() {
        return nodeId;
    }

    public String getLabel() {
        return label;
    }

    public String getTreePath() {
        return treePath;
    }

    public String getName() {
        return name;
    }

    public String getSubtitle() {
        return subtitle;
    }

    /**
     * Returns the live list, so callers' changes alter this node's records.
     */
    public Vector getTestCases() {
        return testCases;
    }

}
