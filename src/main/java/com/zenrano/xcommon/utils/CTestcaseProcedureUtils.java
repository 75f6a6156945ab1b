/*
 * Turns a test-case procedure string into table markup with bracket tags such as [table], [tr] and
 * [td]. Both public methods parse the input, read the string value of its first node with XPath
 * ".", and parse that text as a second XML document. They then walk the `object[@type='step']`
 * children of its root. The grid form gives one row per step with a steps cell and an
 * expected-results cell. The tree form gives one cell per step holding the description, the
 * parameter list and the checks tree, which recursivelyCheck renders into the shared buffer.
 */
package com.zenrano.xcommon.utils;

import com.zenrano.xcommon.CXmlDocumentFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CTestcaseProcedureUtils
{
	public static String testcaseGridProcedureXmlToHtml(String iProcedure)
	{
		StringBuffer sb = new StringBuffer();

		Document doc = CXmlDocumentFactory.createXMLDoc(iProcedure);

		// The input wraps the real procedure as text, so this inner string must be parsed again
		// before steps can be found.
		String xml_procedure = CXmlDocumentFactory.getNodeStringValueFromXPath(doc.getFirstChild(), ".");

		doc = CXmlDocumentFactory.createXMLDoc(xml_procedure);

		Node node = doc.getFirstChild();

		// Only direct children of the inner root are taken as steps; nested step objects are not
		// listed.
		NodeList list = CXmlDocumentFactory.getNodeObjListFromXPath(node, "object[@type='step']");

		sb.append("[table]");
		sb.append("[tr][th]Steps[/th][th]Expected Results[/th][/tr]");
		for (int i = 0; i < list.getLength(); i++)
		{
			sb.append("[tr]");
			Node node2 = list.item(i);

			/* append steps */
			sb.append("[td]");
			String step = CXmlDocumentFactory.getNodeStringValueFromXPath(node2, "@description");
			step = CTextUtils.unescapeAttributeString(step);
			sb.append(step + "[/td]");

			/* append expected results */
			NodeList lsubNodeList = CXmlDocumentFactory.getNodeObjListFromXPath(node2, ".//object[@type='check']");
			// The descendant path `.//` gathers checks at any depth below the step. For two checks
			// described "A" and "B", the cell becomes "[td]A\nB[/td]".
			if (lsubNodeList.getLength() > 0)
			{
				StringBuffer sb_exp_res = new StringBuffer();
				for (int j = 0; j < lsubNodeList.getLength(); j++)
				{
					String exp_res = CXmlDocumentFactory.getNodeStringValueFromXPath(lsubNodeList.item(j), "@description");
					exp_res = CTextUtils.unescapeAttributeString(exp_res);
					sb_exp_res.append(exp_res);

					if (j < lsubNodeList.getLength() - 1)
					{
						sb_exp_res.append("\n");
					}
				}

				sb.append("[td]" + sb_exp_res.toString() + "[/td]");
			}
			else
			{
				// A step with no checks still gets an empty cell, so every row keeps two columns.
				sb.append("[td][/td]");
			}

			sb.append("[/tr]");
		}

		sb.append("[/table]");

		return sb.toString();
	}

	public static String testcaseTreeProcedureXmlToHtml(String iProcedure)
	{
		StringBuffer sb = new StringBuffer();

		Document doc = CXmlDocumentFactory.createXMLDoc(iProcedure);

		String xml_procedure = CXmlDocumentFactory.getNodeStringValueFromXPath(doc.getFirstChild(), ".");

		doc = CXmlDocumentFactory.createXMLDoc(xml_procedure);

		Node node = doc.getFirstChild();

		NodeList list = CXmlDocumentFactory.getNodeObjListFromXPath(node, "object[@type='step']");

		sb.append("[table]");
		for (int i = 0; i < list.getLength(); i++)
		{
			sb.append("[tr][td]");
			Node node2 = list.item(i);

			/* append steps */
			String step = CXmlDocumentFactory.getNodeStringValueFromXPath(node2, "@description");
			step = CTextUtils.unescapeAttributeString(step);
			sb.append(step + "\n");
			// Unlike the grid form, parameters and checks here are matched only through the direct
			// `parameters` and `checks` children of the step.
			NodeList lParametersNodeList = CXmlDocumentFactory.getNodeObjListFromXPath(node2, "object[@type='parameters']/object[@type='parameter']");
			if (lParametersNodeList.getLength() > 0)
			{
				sb.append("[ul]");
				for (int j = 0; j < lParametersNodeList.getLength(); j++)
				{
					String lParameter = CXmlDocumentFactory.getNodeStringValueFromXPath(lParametersNodeList.item(j), "@description");
					sb.append("[li]");
					lParameter = CTextUtils.unescapeAttributeString(lParameter);
					sb.append(lParameter);
					sb.append("[/li]");
				}
				sb.append("[/ul]");
			}
			sb.append("\n");

			sb.append("[u]Expected Results[/u]\n");
			// If a step has no `checks` child, only the "Expected Results" heading is written for
			// it.
			Node lMainCheckNode = CXmlDocumentFactory.getNodeFromXPath(node2, "object[@type='checks']");
			if (lMainCheckNode != null)
			{
				recursivelyCheck(lMainCheckNode, sb, true);
			}

			sb.append("[/td][/tr]");
		}
		sb.append("[/table]");

		return sb.toString();
	}

	/**
	 * Appends to iResultString in place. Every check and operator child must carry a `description`
	 * or `operator` attribute, because getNamedItem is dereferenced without a null test.
	 */
	public static void recursivelyCheck(Node iCheckNode, StringBuffer iResultString, boolean isTopLevel)
	{

		NodeList lCheckChildrenList = CXmlDocumentFactory.getNodeObjListFromXPath(iCheckNode, "object[@type='check']");
		if (lCheckChildrenList.getLength() > 0)
		{
			iResultString.append("[ul]");
			for (int i = 0; i < lCheckChildrenList.getLength(); i++)
			{
				// Checks at this level are listed before any operators, whatever their order in
				// the XML.
				String lDescription = lCheckChildrenList.item(i).getAttributes().getNamedItem("description").getNodeValue();
				lDescription = CTextUtils.unescapeAttributeString(lDescription);
				iResultString.append("[li]" + lDescription + "[/li]");
			}
			iResultString.append("[/ul]");
		}

		NodeList lOperatorChildrenList = CXmlDocumentFactory.getNodeObjListFromXPath(iCheckNode, "object[@type='operator']");
		if (lOperatorChildrenList.getLength() > 0)
		{
			// At the top level, operators sit directly in the step cell. Deeper levels nest them
			// as list items inside their own [ul].
			if (!isTopLevel)
			{
				iResultString.append("[ul]");
			}
			
			for (int i = 0; i < lOperatorChildrenList.getLength(); i++)
			{
				Node currentCheckOperatorNode = lOperatorChildrenList.item(i);
				String lOperatorType = currentCheckOperatorNode.getAttributes().getNamedItem("operator").getNodeValue();

				// Operator values other than "and", "or" and "not" add nothing, and their subtrees
				// are skipped.
				if (lOperatorType.equals("and"))
				{
					if (!isTopLevel)
					{
						iResultString.append("[li]");
					}
	
					iResultString.append("[b][AND][/b]");
					recursivelyCheck(lOperatorChildrenList.item(i), iResultString, false);
					
					if (!isTopLevel)
					{
						iResultString.append("[/li]");
					}
				}
				else if (lOperatorType.equals("or"))
				{
					if (!isTopLevel)
					{
						iResultString.append("[li]");
					}
					
					iResultString.append("[b][OR][/b]");
					recursivelyCheck(lOperatorChildrenList.item(i), iResultString, false);
					
					if (!isTopLevel)
					{
						iResultString.append("[/li]");
					}					
				}
				else if (lOperatorType.equals("not"))
				{
					if (!isTopLevel)
					{
						iResultString.append("[li]");
					}
					iResultString.append("[b][NOT][/b]");
					recursivelyCheck(lOperatorChildrenList.item(i), iResultString, false);	
					
					if (!isTopLevel)
					{
						iResultString.append("[/li]");
					}					
				}
			}
			
			// This closes the [ul] opened above for nested levels, keeping the list tags balanced.
			if (!isTopLevel)
			{
				iResultString.append("[/ul]");
			}
		}
	}
}
