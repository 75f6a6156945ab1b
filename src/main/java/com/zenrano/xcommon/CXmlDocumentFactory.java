/*
 * Static helpers that parse XML from strings or files with one shared DOM parser, read values by
 * tag name or XPath through one shared evaluator, run XSL transforms, and compare flat lists of
 * child elements keyed by an attribute. Parsing is serialized on the builder and reports through
 * CErrorHandler, whose error and fatal callbacks abort the parse so createXMLDoc returns null.
 * Most helpers print failures to stdout or stderr and return null or a fixed default instead of
 * throwing. diffFlatNodes and intersectFlatNodes build on the XPath lookups and expect the keyed
 * items to be direct children of the node given.
 */
package com.zenrano.xcommon;

import java.io.File;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class CXmlDocumentFactory {
	private static final XPath xPath = XPathFactory.newInstance().newXPath();
	private static DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
	/**
	 * Created in the static block and reused by both createXMLDoc overloads, which lock on it
	 * because a DocumentBuilder is not guaranteed to be thread-safe.
	 */
	private static DocumentBuilder documentBuilder;
	private static TransformerFactory transformerFactory = TransformerFactory.newInstance();
	private static OutputStreamWriter errorWriter;
	
	static {
		// do not resolve external entities
		try {
			// Disables expansion of external general and parameter entities; if the first call
			// throws, the second is skipped, and either failure goes unreported.
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		}
		catch(Exception e){}
		try {
			// If building fails the builder stays null, and every later createXMLDoc call ends in
			// its catch block and returns null.
			documentBuilder = documentBuilderFactory.newDocumentBuilder(); 			
			// init error writer to stderr
			errorWriter = new OutputStreamWriter(System.err, "UTF-8");
			documentBuilder.setErrorHandler(new CErrorHandler(new PrintWriter(errorWriter, true)));				
		}
		catch(Exception e){}
	}
	
	public static String removeBOMIfAnyFromXmlContent(String pContent) {
		if (pContent==null || pContent.length()==0) return pContent;
		// try testing simplest case, faster
		if(pContent.charAt(0)!='<'){
			String pattern = "^([\\W]+)<";		      
		    Pattern ptr = Pattern.compile(pattern); 
		    Matcher matcher;
		    matcher=ptr.matcher(pContent.trim());
		    String mytext= matcher.replaceFirst("<");
		    return mytext;
		}
		return pContent;
	}

	/**
	 * Returns null when the string is not well-formed or parsing fails otherwise; the message goes
	 * to stderr, or to stdout for throwables that are not Exceptions.
	 */
	public synchronized static Document createXMLDoc(String xmlString) {
		Document doc = null;		
		try {
			StringReader sr = new StringReader(xmlString);
			InputSource is = new InputSource(sr);
			synchronized(documentBuilder) {
				doc = documentBuilder.parse(is); 
			}
		} 
		catch (Exception e) {
			System.err.println("create document exception: "+e.toString());
		}	 
		catch(Throwable t) {
			System.out.println("builder.parse: " + t);
		}
		return doc;
	}
	
	public synchronized static Document createXMLDoc(File file) {
		Document doc = null;		
		try { 
			synchronized(documentBuilder) {
				// Parsing through the file's URL lets relative references inside the document
				// resolve against the file's folder.
				doc = documentBuilder.parse((file.toURI().toURL()).toString()); 
			}
		} 
		catch (Exception e) {
			System.err.println("create document exception: "+e.toString());
		}	 
		catch(Throwable t) {
			System.out.println("builder.parse: " + t);
		}
		return doc;
	}	
	
	public static Element getDocumentElement(Document document) {
		Element rootElement = document.getDocumentElement();
		return rootElement;
	}
		
	public static NodeList getNodeList(Document document, String tagName) {
		NodeList nodes = document.getElementsByTagName(tagName);
		return nodes;
	}
	
	public static Node getNode(Document document, String tagName) {
		NodeList nodes = CXmlDocumentFactory.getNodeList(document, tagName);
		Node node = null;
		if (nodes.getLength()>0)
			node = nodes.item(0);
		return node;
	}
	
	public static String getNodeTextOrCDataContent(Node node) {
		if (node==null) return "";
		// Only direct children are checked and only the first text or CDATA child is returned, so
		// "<a>x<b/>y</a>" gives "x" and "<a> <![CDATA[v]]></a>" gives the single space.
		NodeList list = node.getChildNodes();
		for (int idx=0;idx<list.getLength();idx++) {
			Node n = list.item(idx);
			if (n.getNodeType()==Node.CDATA_SECTION_NODE || n.getNodeType()==Node.TEXT_NODE) {
				return n.getNodeValue();
			}
		}
		return "";
	}
	
	public static NodeList getNodeObjListFromXPath(Document document, String xpathExpr) {
		NodeList nodeList = null;
		try {
			// Returns null for an invalid expression, so callers check before calling getLength.
			nodeList = (NodeList) xPath.evaluate(xpathExpr, document, XPathConstants.NODESET);
		}
		catch (XPathExpressionException e) {
			System.out.println("evaluate: " + e);
		}
		return nodeList;
	}
	
	public static NodeList getNodeObjListFromXPath(Node node, String xpathExpr) {
		NodeList nodeList = null;
		try {
			nodeList = (NodeList) xPath.evaluate(xpathExpr, node, XPathConstants.NODESET);
		}
		catch (XPathExpressionException e) {
			System.out.println("evaluate: " + e);
		}
		return nodeList;
	}
	
	public static Node getNodeFromXPath(Document document, String xpathExpr) {
		Node node = null;
		try {
			node = (Node) xPath.evaluate(xpathExpr, document, XPathConstants.NODE);
		}
		catch (XPathExpressionException e) {
			System.out.println("evaluate: " + e);
		}
		return node;
	}
	
	public static Node getNodeFromXPath(Node node, String xpathExpr) {
		Node nodeObj = null;
		try {
			nodeObj = (Node)xPath.evaluate(xpathExpr, node, XPathConstants.NODE);
		}
		catch (XPathExpressionException e) {
			System.out.println("evaluate: " + e);
		}
		return nodeObj;
	}
	
	public static String getNodeStringValueFromXPath(Node node, String xpathExpr) {
		// Takes the first child of the first match: element text for an element path, or the
		// attribute value for an attribute path, since an attribute's child is its text node; null
		// when nothing matches.
		Node vNode = getNodeFromXPath(node, xpathExpr);
		String value=null;
		if (vNode!=null) {
			vNode = vNode.getFirstChild();
			if (vNode!=null)
				value = vNode.getNodeValue();
		}
		return value;
	}
	
	public static int getNodeIntegerValueFromXPath(Node node, String xpathExpr) {
		int value = -1;
		try {
			// A missing node or non-numeric text evaluates to NaN, which intValue turns into 0, so
			// -1 signals only an invalid expression; "3.9" gives 3.
			Double d = (Double) xPath.evaluate(xpathExpr, node, XPathConstants.NUMBER);
			value = d.intValue();
		}
		catch (XPathExpressionException e) {
			System.out.println("evaluate: " + e);
		}
		return value;
	}
	
	public static double getNodeDoubleValueFromXPath(Node node, String xpathExpr) {
		double value = -1;
		try {
			// Yields NaN, not -1, when the node is missing or not numeric.
			value = (Double)xPath.evaluate(xpathExpr, node, XPathConstants.NUMBER);
		}
		catch (XPathExpressionException e) {
			System.out.println("evaluate: " + e);
		}
		return value;
	}	
	
	public static short getNodeShortValueFromXPath(Node node, String xpathExpr) {
		short value = -1;
		try {
			// Narrowing goes through int, so 70000 becomes 4464 and a missing node gives 0.
			value = ((Double)xPath.evaluate(xpathExpr, node, XPathConstants.NUMBER)).shortValue();
		}
		catch (XPathExpressionException e) {
			System.out.println("evaluate: " + e);
		}
		return value;
	}
	
	public static boolean getNodeBooleanValueFromXPath(Node node, String xpathExpr) {
		boolean value = false;
		try {
			// Only a string equal to "true" ignoring case yields true; "1", "yes" and a missing
			// node's empty string yield false.
			value = Boolean.valueOf((String)xPath.evaluate(xpathExpr, node, XPathConstants.STRING));
		}
		catch (XPathExpressionException e) {
			System.out.println("evaluate: " + e);
		}
		return value;
	}
	
	public static String getTransformedXML(String xmlData,String xslData){
		String xmlDocument=null;
		try {
			StreamSource docSS = new StreamSource(new StringReader(xmlData));
			StreamSource xslSS = new StreamSource(new StringReader(xslData));

			StringWriter writer = new StringWriter();
			StreamResult result = new StreamResult(writer);

			// The stylesheet is compiled on every call; any configuration or transform error makes
			// the result null.
			Transformer transformer = transformerFactory.newTransformer(xslSS);
			transformer.transform(docSS, result);
			xmlDocument=writer.getBuffer().toString();
		}
		catch (TransformerConfigurationException tce) {
			System.out.println("XSL: Configuration error: " + tce.getMessage());
		} 
		catch (TransformerException te) {
			System.out.println("XSL: Transform error: " + te.getMessage());
		}
		return xmlDocument;
	}
	
	private static String xpathLiteral(String value) {
		// Picks the quote kind absent from the value; with both present it builds a concat, e.g.
		// a'b"c becomes concat('a',"'",'b"c').
		if (value.indexOf('\'') < 0) return "'" + value + "'";
		if (value.indexOf('"') < 0) return "\"" + value + "\"";
		return "concat('" + value.replace("'", "',\"'\",'") + "')";
	}
	
	/**
	 * Returns a deep copy of fileNode1 without the items fileNode2 also has, matched by attribute
	 * value; neither input changes. With xpathNode "item" and key "id", items a, b, c against b, d
	 * leave a and c. Each fileNode2 item removes at most one copy item, so a key repeated in
	 * fileNode1 survives unless fileNode2 repeats it too.
	 */
	public static Node diffFlatNodes(Node fileNode1,Node fileNode2,String xpathNode,String matchingAttrName) {
		Node file3Node=null;
		Node nodeToDelete;
		String matchingKeyValue;
		
		file3Node=fileNode1.cloneNode(true);
		NodeList file2ItemList = getNodeObjListFromXPath(fileNode2,xpathNode);
		
		for(int i=0; i<file2ItemList.getLength(); i++) {
			try {
				Node matchingAttr = file2ItemList.item(i).getAttributes().getNamedItem(matchingAttrName);
				if (matchingAttr == null) continue;
				matchingKeyValue = matchingAttr.getNodeValue();
				nodeToDelete = getNodeFromXPath(file3Node,xpathNode+ "[@"+matchingAttrName+"="+xpathLiteral(matchingKeyValue)+"]");
				//the node may not exist in file1, i.e. it was added
				if (nodeToDelete!= null)
				{
					// removeChild works only on a direct child of the copy; a deeper match throws
					// DOMException, which is reported before the loop moves on.
					file3Node.removeChild(nodeToDelete);
				}
			}
			catch(DOMException e) {
				System.err.println("error");
			}
		}
		
		return file3Node;
	}

	/** The base node without the items that match an item of fileNode1 or of fileNode2. */
	public static Node diffFlatNodes(Node baseNode, Node fileNode1, Node fileNode2, String xpathNode, String matchingAttrName) {
		return diffFlatNodes(diffFlatNodes(baseNode, fileNode1, xpathNode, matchingAttrName), fileNode2, xpathNode, matchingAttrName);
	}
	
	/**
	 * Returns a deep copy of baseNode keeping items whose key is in both fileNode1 and fileNode2
	 * or in neither, and removes the items found in both from fileNode1 and fileNode2 themselves.
	 * Example: base a, b, c, file1 a, b and file2 a, c give a copy holding only a, leaving file1
	 * with b and file2 with c.
	 */
	public static Node intersectFlatNodes(Node baseNode, Node fileNode1, Node fileNode2, String xpathNode, String matchingAttrName) {
		Node file3Node=null;
		Node node1, node2;
		Node nodeToDelete;
		String matchingKeyValue;
		
		file3Node=baseNode.cloneNode(true);
		NodeList file1ItemList = getNodeObjListFromXPath(baseNode,xpathNode);
		for(int i=0; i<file1ItemList.getLength(); i++) {			
			try {
				matchingKeyValue = file1ItemList.item(i).getAttributes().getNamedItem(matchingAttrName).getNodeValue();
				node1 = getNodeFromXPath(fileNode1,xpathNode+ "[@"+matchingAttrName+"='"+matchingKeyValue+"']");
				node2 = getNodeFromXPath(fileNode2,xpathNode+ "[@"+matchingAttrName+"='"+matchingKeyValue+"']");				
				nodeToDelete = getNodeFromXPath(file3Node,xpathNode+ "[@"+matchingAttrName+"='"+matchingKeyValue+"']");
				
				// Found in both: the copy keeps the item and the inputs lose it; found in exactly
				// one: the copy loses it.
				if (node1!= null && node2!=null) {			
					fileNode1.removeChild(node1);
					fileNode2.removeChild(node2);
				}
				else if(node1 != null || node2 != null) {					
					file3Node.removeChild(nodeToDelete);
				}
			}
			catch(DOMException e) {
				System.err.println("error");
			}
		}
		return file3Node;
	}
		
	/**
	 * Warnings are printed to the given writer and parsing continues; errors and fatal errors are
	 * rethrown as SAXException with the line number and system id, which ends the parse so
	 * createXMLDoc returns null.
	 */
	static class CErrorHandler implements ErrorHandler {
		/**	Error handler output goes here	*/
		private final PrintWriter out;

		CErrorHandler(PrintWriter out) {
		this.out = out;
		}

		/** The following methods are standard SAX ErrorHandler methods.	
		* See SAX documentation for more info.	*/
		@Override
		public void warning(SAXParseException spe) throws SAXException {
			String systemId = spe.getSystemId();
		   	out.println("Warning: Error at line " + spe.getLineNumber()+ ((systemId == null)? "" :(" (system id = "+systemId+")"))+" : "+spe.getMessage());
		}
		@Override
		public void error(SAXParseException spe) throws SAXException {
			String systemId = spe.getSystemId();
		   	String message = "Error: Error at line " + spe.getLineNumber()+ ((systemId == null)? "" :(" (system id = "+systemId+")"))+" : "+spe.getMessage();		
			throw new SAXException(message);
		}	
		@Override
		public void fatalError(SAXParseException spe) throws SAXException {
			String systemId = spe.getSystemId();
		   	String message = "Fatal Error: Error at line " + spe.getLineNumber()+ ((systemId == null)? "" :(" (system id = "+systemId+")"))+" : "+spe.getMessage();		
			throw new SAXException(message);
		}
	}
}
