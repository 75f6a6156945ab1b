/*
 * Converts execution steps to and from XML. stepToXml writes one self-closing step element holding
 * timeStamp, status and message attributes. parseSteps reads every step child of the document's
 * first node, and parseStep rebuilds each step from those three attributes.
 */
package unnamed;

import com.zenrano.xagent.launcher.CExecutionStep;
import com.zenrano.xcommon.CXmlDocumentFactory;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ExecutionStepXml {
	public static String getMessageStartTag() {
		return "<message>";
	}
	public static String getMessageEndTag() {
		return "</message>";
	}
	public static String stepToXml(CExecutionStep step) {
		return "<step timeStamp=\""+step.getTimestamp()
			+"\" status=\""+step.getResult()
			+"\" message=\""+step.getMessage()+"\"/>\n"; 
	}
	public static Vector parseSteps(String steps) {
		Vector results = new Vector();
		Document steplist = CXmlDocumentFactory.createXMLDoc(steps);
		NodeList ndl = CXmlDocumentFactory
		.getNodeObjListFromXPath(steplist.getFirstChild(),"step");
		for(int i=0;i<ndl.getLength();i++) {
			results.add(parseStep(ndl.item(i)));
		}
		return results;
	}
	public static CExecutionStep parseStep(Node n) {
		// A missing attribute makes getNamedItem return null, so the call fails; status must also
		// parse as a short.
		String timeStamp = n.getAttributes().getNamedItem("timeStamp")
			.getNodeValue();
		short result = Short.parseShort(n.getAttributes().getNamedItem("status")
			.getNodeValue());
		String message = n.getAttributes().getNamedItem("message")
			.getNodeValue();
		return new CExecutionStep(timeStamp,result,message);
	}
}
