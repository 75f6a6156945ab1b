package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/***********************************************************************************************************************
 * Functions for XML conversion of a test step.
 * @see ExecutionStep
 */
public class StepXml {

    /*****************************************************************************************************************
    * Start message XML tag.
    * @return starting tag
    */

    public static String messageStartTag() {
        return "<message>";
    }

    /*****************************************************************************************************************
    * End message XML tag.
    * @return ending tag
    */

    public static String messageEndTag() {
        return "</message>";
    }

    /*****************************************************************************************************************
    * Conversion to XML.
    * @return XML fragment
    */

    public static String toXml(ExecutionStep step) {
        // Writes one self-closing step element ending in a newline; the attribute names must match
        // those read in parseStep.
        String s = "<step " +
                       "timeStamp=\""+step.getTimestamp()+"\" "+
                       "status=\""+step.getResult()+"\" "+
                       "message=\""+step.getMessage()+"\"/>\n";
        return s;
    }

    /*****************************************************************************************************************
    * Create a Vector of ExecutionStep from an XML fragment.
    * @return vector of steps
    */

    public static Vector parseSteps(String s) {
        Vector items = new Vector();
        Document doc = CXmlDocumentFactory.createXMLDoc(s);
        // Only "step" elements that are direct children of the document's first child are read.
        Node root = doc.getFirstChild();
        NodeList nodes = CXmlDocumentFactory.getNodeObjListFromXPath(root,"step");

        for (int i=0; i<nodes.getLength(); i++) {
            items.add(parseStep(nodes.item(i)));
        }
        return items;
    }

    /*****************************************************************************************************************
     * Create an ExecutionStep from an XML node.
     * @return step
    */
    public static ExecutionStep parseStep(Node node) {
        // All three attributes are required; a missing one makes getNamedItem return null and
        // throws NullPointerException. A non-numeric status throws NumberFormatException.
        String timeStamp = node.getAttributes().getNamedItem("timeStamp").getNodeValue();
        short result =(short) Short.parseShort(node.getAttributes().getNamedItem("status").getNodeValue());
        String message = node.getAttributes().getNamedItem("message").getNodeValue();
        return new ExecutionStep(timeStamp,result,message);
    }

}
