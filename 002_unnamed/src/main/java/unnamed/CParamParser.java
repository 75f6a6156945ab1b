/*
 * Turns an XML form item node into a CParam from its type, numeric id, name and readOnly
 * attributes, with value optional and empty when absent.
 */
package unnamed;

import com.zenrano.xcommon.type.CParam;

import org.w3c.dom.Node;

public class CParamParser 
{
	/**
	 * Builds a CParam from an xml form item node.
	 * 
	 * @param aXMLParam
	 * @return the parameter
	 */
	public static CParam parseParam(Node aXMLParam)
	{
		String anType = aXMLParam.getAttributes().getNamedItem("type").getNodeValue();
		int anId = Integer.parseInt(aXMLParam.getAttributes().getNamedItem("id").getNodeValue());
		String aName = aXMLParam.getAttributes().getNamedItem("name").getNodeValue();
		String aValue = "";
		
		Node aValueAttRef = aXMLParam.getAttributes().getNamedItem("value");
		if(aValueAttRef != null)
			aValue = aValueAttRef.getNodeValue();
		// Only a case-insensitive "true" makes the parameter read-only; a missing type, id, name
		// or readOnly attribute gives a null node and throws here or above.
		String aReadOnly = aXMLParam.getAttributes().getNamedItem("readOnly").getNodeValue();
		boolean aRealReadOnly = false;
		if(aReadOnly.equalsIgnoreCase("true"))
			aRealReadOnly = true;
		return new CParam(anType, anId, aName, aValue, aRealReadOnly);
	}
}
