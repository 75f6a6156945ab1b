/*
 * Turns an XML form-item node into a CParam from its type, id, name, optional value and readOnly
 * attributes.
 */
package com.zenrano.xagent.launcher;

import com.zenrano.xcommon.type.CParam;

import org.w3c.dom.Node;

public class CLauncherUtils {

	public static CParam decodeFormItem(final Node node) {
		// decoding form item parameters
		final String type = node.getAttributes().getNamedItem("type").getNodeValue();
		final int id = Integer.parseInt(node.getAttributes().getNamedItem("id").getNodeValue());
		final String name = node.getAttributes().getNamedItem("name").getNodeValue();
		// The value attribute is optional and defaults to the empty string.
		String value = "";
		final Node objFormItemValueNode = node.getAttributes().getNamedItem("value");
		if (objFormItemValueNode != null) {
			value = objFormItemValueNode.getNodeValue();
		}
		boolean readOnly;
		// The comparison ignores case, so "TRUE" counts; a missing readOnly attribute throws
		// NullPointerException.
		if (node.getAttributes().getNamedItem("readOnly").getNodeValue().equalsIgnoreCase("true")) {
			readOnly = true;
		} else {
			readOnly = false;
		}
		return new CParam(type, id, name, value, readOnly);
	}
}
