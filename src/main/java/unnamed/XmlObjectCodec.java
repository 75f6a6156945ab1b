/*
 * Converts between the program's XML elements and its in-memory objects: the parse methods read a
 * DOM Node's attributes, and sometimes its child elements or text content, to build tree node
 * data, form items, schedules, rights, filters and expressions, and the Xml and Tag methods build
 * the matching XML as strings. Every method is static and no state is kept between calls. Writers
 * pair with readers: formToXml and formItemToXml produce what parseFormItem reads, and the
 * operator, operand, comparator and expression writers produce what parseFilterNode and
 * parseExpression read. Tag methods emit only their own fragment, so callers must nest open and
 * close calls themselves. Most parsers treat attributes as required and throw when one is absent
 * or not a number.
 */
package unnamed;

import com.zenrano.xcommon.CAttribute;
import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Color;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JLabel;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlObjectCodec implements AppConstants, IConstants, IConstantsResults, IConstantsThread
{
	// === factories ===
	public static CAttribute parseAttribute(Node node)
	{
		// element value

		// récupérer le type (string, int, boolean ...)
		short typeOfValue = CAttribute.typeStringToShort( node.getAttributes().getNamedItem("typeAttr").getNodeValue() );
		// Like typeAttr, the name and value attributes are required: DOM getNamedItem returns null
		// for an absent attribute, so getNodeValue then throws NullPointerException.
		String name = node.getAttributes().getNamedItem("name").getNodeValue();

		String value = node.getAttributes().getNamedItem("value").getNodeValue();
		Object anObject = null;
		// Type codes 1 and 2 keep the raw string. Code 3 becomes a Boolean, and any other code
		// yields no object, so the method returns null.
		switch (typeOfValue)
		{
			case 1:
			case 2:
				anObject = value;
				break;
			// Only "true" or "false", ignoring case, give a Boolean; "yes" or "1" leave anObject
			// null and the whole attribute is dropped.
			case 3:
				if ( value.equalsIgnoreCase("true") )
					anObject = new Boolean(true);
				else if ( value.equalsIgnoreCase("false") )
					anObject = new Boolean(false);
				break;
			default:
		}

		// A null return tells parseObject to skip this attribute instead of storing a null value.
		if (anObject != null)
			return new CAttribute(typeOfValue, name, anObject);

		return null;
	}
	// factory
	public static TreeNodeData parseReference(Node node)
	{
		// element reference

		// reference : {target_type, idObject, name_of_object}
		short typeTarget = TreeNodeData.parseType( node.getAttributes().getNamedItem("type").getNodeValue() );
		// The id must be a decimal integer; anything else makes Integer.parseInt throw
		// NumberFormatException to the caller.
		int idObject = Integer.parseInt( node.getAttributes().getNamedItem("id").getNodeValue() );
		String nameObject = node.getAttributes().getNamedItem("name").getNodeValue();

		return new TreeNodeData( typeTarget, idObject, nameObject );
	}
	// factory
	public static TestNodeData parseObjectFromString(String aContent)
	{
		// The object element must be the document's first child; a leading comment or processing
		// instruction would be returned instead and have no attributes.
		Node aNodeTestCase = CXmlDocumentFactory.createXMLDoc( aContent ).getFirstChild();
		return XmlObjectCodec.parseObject( aNodeTestCase );
	}
	// factory
	public static TestNodeData parseObject(Node node)
	{
		// element object
	
		// reference : {target_type, idObject, name_of_object}
		short nodeType = TreeNodeData.parseType( node.getAttributes().getNamedItem("type").getNodeValue() );
		int idObject = Integer.parseInt( node.getAttributes().getNamedItem("id").getNodeValue() );
		String nameObject = node.getAttributes().getNamedItem("name").getNodeValue();

		// Type code 7 carries a required numeric index attribute and nothing else is read for it.
		if (nodeType==7) {
			int index = Integer.parseInt( node.getAttributes().getNamedItem("index").getNodeValue() );
			return new TestNodeData( nodeType, idObject, nameObject, (short) -1, index );
		}
		
		// Type code 6 is the only case that reads child attribute objects and a test case count.
		if (nodeType==6) {
			int nbTestcases = 0;
			// A missing or non-numeric nbtestcases attribute is swallowed and leaves the count at
			// 0.
			try { nbTestcases = Integer.parseInt( node.getAttributes().getNamedItem("nbtestcases").getNodeValue() ); } catch (Exception ignored){}
			HashMap attributes = new HashMap();
			if (nodeType==6) {
				// Only direct child elements named object whose type attribute is "attribute" are
				// collected.
				NodeList nl = CXmlDocumentFactory.getNodeObjListFromXPath ( node, "object[@type='attribute']" );
				if (nl.getLength() > 0) {
					for (int i = 0; i < nl.getLength(); i++) {
						CAttribute att = parseAttribute( nl.item(i) );
						// Attributes that parseAttribute rejects are skipped; two children with
						// the same name keep the later one, since HashMap.put replaces the earlier
						// entry.
						if (att != null)
							attributes.put( att.getName(), att);
					}
				}
		 	}
			return new TestNodeData( nodeType, idObject, nameObject, (short) -1, attributes, nbTestcases );
		}
		else {
			// Every other type gets an empty attribute map and fixed default values.
			return new TestNodeData( nodeType, idObject, nameObject, (short) -1, (short) 1, new HashMap(), -1, 0, false, false, 0 );
		}
	}
	// factory
	public static NamedNodeData parseFileSpec(Node node)
	{
		// element file_spec

		short type = TreeNodeData.parseType(node.getAttributes().getNamedItem("type").getNodeValue() );
		int id = Integer.parseInt( node.getAttributes().getNamedItem("id").getNodeValue() );
		String name = node.getAttributes().getNamedItem("name").getNodeValue();
		// path and priority are optional: if the attribute is absent, getNodeValue on null throws
		// and the catch keeps "???" or -1.
		String path = "???";
		try {
			path = node.getAttributes().getNamedItem("path").getNodeValue();
		} catch (Exception ignored) { }
		short priority = (short)-1; 
		try {
			// A priority that is present but not a valid short is also swallowed and stays -1.
			priority = Short.parseShort( node.getAttributes().getNamedItem("priority").getNodeValue() );
		} catch (Exception ignored) { }
		return new NamedNodeData(type, id, name, path, priority);
	}
	// factory
	public static SavedQueryData parseMessage(Node node)
	{
		// element message: the text content is the message itself
		int idRequest = Integer.parseInt( node.getAttributes().getNamedItem("id").getNodeValue() );
		String description = node.getAttributes().getNamedItem("description").getNodeValue();
		// The message is the first child node's value, so an empty element makes getFirstChild
		// return null and this line throw; text split over several child nodes yields only the
		// first part.
		String message = node.getFirstChild().getNodeValue();
		return new SavedQueryData(idRequest, description, message);
	}

	// factory <link typeFrom="..." idFrom="..." typeTo="..." idTo="..."/>
	public static TestNodeLink parseLink(Node node)
	{
		// All four attributes are required; types go through TreeNodeData.parseType and ids must
		// be integers.
		short typeFrom = TreeNodeData.parseType( node.getAttributes().getNamedItem("typeFrom").getNodeValue() );
		int idFrom = Integer.parseInt( node.getAttributes().getNamedItem("idFrom").getNodeValue() );
		short typeTo = TreeNodeData.parseType( node.getAttributes().getNamedItem("typeTo").getNodeValue() );
		int idTo = Integer.parseInt( node.getAttributes().getNamedItem("idTo").getNodeValue() );
		return new TestNodeLink( typeFrom, idFrom, typeTo, idTo );
	}

	public static String formToXml(Form aForm)
	{
		StringBuffer buff = new StringBuffer();

		// The iterative attribute is written only when true, so readers must treat its absence as
		// false.
		if (aForm.isIterative())
			buff.append("<form name=\"" + CTextUtils.escapeAttributeString(aForm.getName()) + "\" iterative=\"true\">");
		else
			buff.append("<form name=\"" + CTextUtils.escapeAttributeString(aForm.getName()) + "\">");

		FormItem[] items = aForm.getItems();
		// Items are written in array order, and each item is a complete formItem element.
		for (int i = 0; i < items.length; i++)
		{
			buff.append( formItemToXml( items[i] ) );
		}

		buff.append("</form>");

		return buff.toString();
	}

	public static String formItemToXml(FormItem item)
	{
		StringBuffer buff = new StringBuffer();

		String info = "";
		// Only slider, percentage_multiple and launcher add extra attributes. min and max are
		// written for sliders and percentage_multiple items, with the four titles and values of the
		// latter, and read back by parseFormItem.
		if (item.getType().equalsIgnoreCase( "slider" ) || item.getType().equalsIgnoreCase( "percentage_multiple" ))
			info = "min=\"" + item.getMinValue() + "\" "+
					"max=\"" + item.getMaxValue() + "\" ";
		// A percentage_multiple item must have a PercentageSliderPanel as its handler or the cast
		// throws ClassCastException.
		if (item.getType().equalsIgnoreCase( "percentage_multiple" ))
		{
			PercentageSliderPanel sliders = (PercentageSliderPanel) item.getHandler();
			JLabel[] titles = { sliders.firstLabel, sliders.secondLabel, sliders.thirdLabel, sliders.fourthLabel };
			// Writes title1..title4 and value1..value4 after min and max; for example the first
			// label "Low" with value 25 gives title1="Low" value1="25".
			for (int i = 0; i < titles.length; i++)
				info += "title" + (i + 1) + "=\"" + CTextUtils.escapeAttributeString(titles[i].getText()) + "\" " +
						"value" + (i + 1) + "=\"" + sliders.getStringValue(i) + "\" ";
		}
		// For a launcher, info is replaced by the update attribute, holding the launcher
		// configuration text.
		if (item.getType().equalsIgnoreCase( "launcher" ))
			info = "update=\"" + item.getLauncherConfig() + "\" ";

			// Both flags are written as the literal strings "true" or "false"; markReadOnly
			// depends on the exact text readOnly="false" produced here.
			String readOnly = "false";
			if ( item.isReadOnly() ) readOnly = "true";

			String mandatory = "false";
			if ( item.isMandatory() ) mandatory = "true";

			// The element is always opened with > and closed separately, so string_choice can add
			// child elements in between.
			buff.append(
			"<formItem type=\"" + item.getType() + "\" "+
					"id=\"" + item.getItemId() + "\" "+
					"name=\"" + CTextUtils.escapeAttributeString(item.getName()) + "\" " +
					"value=\"" + CTextUtils.escapeAttributeString(item.getValue()) + "\" " +
					"readOnly=\"" + readOnly + "\" " +
					"mandatory=\"" + mandatory + "\" " +
					info +
					">");

			// Each choice becomes a child element with a value attribute, which parseFormItem
			// reads back through the XPath "choice".
			if ( item.getType().equalsIgnoreCase( "string_choice" ) )
			{
				String[] choices = item.getChoices();
				for (int i = 0; i < choices.length; i++)
				{
					buff.append("<choice value=\"" + CTextUtils.escapeAttributeString( choices[i]) + "\"/>");
				}
			}
			buff.append("</formItem>");

			return buff.toString();
	}

	public static FormItem parseFormItem(Node aNode, Form form)
	{
		// type, id, name and readOnly are required; value, mandatory, sourceId and helpString are
		// optional.
		String type = aNode.getAttributes().getNamedItem("type").getNodeValue();
		int id = Integer.parseInt( aNode.getAttributes().getNamedItem("id").getNodeValue());
		String name = aNode.getAttributes().getNamedItem("name").getNodeValue();
		String value;
		// A missing value attribute becomes the empty string, not null.
		Node attValue = aNode.getAttributes().getNamedItem("value");
		if (attValue!=null) value = attValue.getNodeValue();
		else value = "";

		boolean mandatory;
		Node attMandatory = aNode.getAttributes().getNamedItem("mandatory");
		// Anything other than "true", ignoring case, including an absent attribute, means not
		// mandatory.
		if (attMandatory!=null && attMandatory.getNodeValue().equalsIgnoreCase("true"))
			mandatory = true;
		else
			mandatory = false;
		

		boolean readOnly;
		// Unlike mandatory, readOnly has no null check, so an element without it throws
		// NullPointerException here.
		if (aNode.getAttributes().getNamedItem("readOnly").getNodeValue().equalsIgnoreCase("true"))
			readOnly = true;
		else
			readOnly = false;

		// sourceId stays -1 when absent, but a present non-numeric value throws
		// NumberFormatException.
		int sourceId = -1;
		Node attSourceId = aNode.getAttributes().getNamedItem("sourceId");
		if (attSourceId!=null) sourceId = Integer.parseInt(attSourceId.getNodeValue());

		// get help string if available
		String helpString = null;
		Node helpStringAttribute = aNode.getAttributes().getNamedItem("helpString");
		if (helpStringAttribute!=null) helpString = helpStringAttribute.getNodeValue();

		// The three string types share a path; maxLength is optional and picks between two
		// constructors.
		if ( type.equalsIgnoreCase("string") ||
				type.equalsIgnoreCase("alpha_string") ||
				type.equalsIgnoreCase("unrestricted_string") )
		{
			Node attMaxLength = aNode.getAttributes().getNamedItem("maxLength");
			if ( attMaxLength==null )
				return new FormItem(type,
						id,
						name,
						value,
						helpString,
						readOnly,
						mandatory,
						sourceId);
			int maxLength = Integer.parseInt(attMaxLength.getNodeValue());

			return new FormItem(type,
					id,
					name,
					value,
					helpString,
					readOnly, 
					mandatory,
					sourceId, 
					maxLength);
		}
		else if ( type.equalsIgnoreCase("slider") )
		{
			// A slider needs both min and max as integers, with no defaults.
			int min = Integer.parseInt(aNode.getAttributes().getNamedItem("min").getNodeValue());
			int max = Integer.parseInt(aNode.getAttributes().getNamedItem("max").getNodeValue());
			return new FormItem(type,
					id,
					name,
					value,
					helpString,
					readOnly,
					mandatory,
					sourceId, 
					min,
					max);
		}
		else if ( type.equalsIgnoreCase("percentage_multiple") )
		{
			// The four titles are required, while each valueN is optional and defaults to the
			// empty string.
			int min = Integer.parseInt(aNode.getAttributes().getNamedItem("min").getNodeValue());
			int max = Integer.parseInt(aNode.getAttributes().getNamedItem("max").getNodeValue());
			String title1 = aNode.getAttributes().getNamedItem("title1").getNodeValue();
			String value1 = "";
			Node n = aNode.getAttributes().getNamedItem("value1");
			if ( n!=null ) value1 = (n!=null?n.getNodeValue():"");
			String title2 = aNode.getAttributes().getNamedItem("title2").getNodeValue();
			String value2 = "";
			n = aNode.getAttributes().getNamedItem("value2");
			if ( n!=null ) value2 = (n!=null?n.getNodeValue():"");
			String title3 = aNode.getAttributes().getNamedItem("title3").getNodeValue();
			String value3 = "";
			n = aNode.getAttributes().getNamedItem("value3");
			if ( n!=null ) value3 = (n!=null?n.getNodeValue():"");
			String title4 = aNode.getAttributes().getNamedItem("title4").getNodeValue();
			String value4 = "";
			n = aNode.getAttributes().getNamedItem("value4");
			if ( n!=null ) value4 = (n!=null?n.getNodeValue():"");

			return new FormItem(type,
					id,
					name,
					title1, value1,
					title2, value2,
					title3, value3,
					title4, value4,
					helpString,
					readOnly, 
					mandatory,
					sourceId, min, max);
		} 
		else if ( type.equalsIgnoreCase("slider_string") )
		{
			// direction and parameters are required. parameters holds label:colour:term triples
			// separated by semicolons.
			int direction = Integer.parseInt(aNode.getAttributes().getNamedItem("direction").getNodeValue());
			String parameters = aNode.getAttributes().getNamedItem("parameters").getNodeValue();

			// parsing parameters: label1:color1:term1;label2:color2:term2; .. ; labelN:colorN:termN
			String[] parsedParameters = parameters.split( ";" );
			// creating arrays of labels and terms
			JLabel[] labels = new JLabel[parsedParameters.length];
			String[] terms = new String[parsedParameters.length];
			for (int i = 0; i < parsedParameters.length; i++)
			{
				// For "Low:#00FF00:low" the label is " Low" in green with term "low"; fewer than
				// three fields throws ArrayIndexOutOfBoundsException, and Color.decode throws
				// NumberFormatException on a bad colour.
				String[] elements = parsedParameters[i].split( ":" );
				labels[i] = new JLabel(" " + elements[0]);
				labels[i].setForeground( Color.decode(elements[1]) );
				labels[i].setFont(IConstantsStyle.FONT_SMALL_PLAIN);
				terms[i] = elements[2];
			}

			return new FormItem ( type, id, name, value, helpString, readOnly, mandatory, sourceId, direction, labels, terms );
		} 
		else if ( type.equalsIgnoreCase("slider_status_defect") )
		{
			String parameters = aNode.getAttributes().getNamedItem("parameters").getNodeValue();

			// Each entry has four fields, label:colour:term:flag, and flag "1" marks the status as
			// enabled.
			String[] parsedParameters = parameters.split( ";" );

			// creating arrays of labels and terms
			JLabel[] labels = new JLabel[parsedParameters.length];

			String[] terms = new String[parsedParameters.length];
			Vector v = new Vector();
			for (int i = 0; i < parsedParameters.length; i++)
			{
				// For "New:#0000FF:new:1;Closed:#808080:closed:0" terms is {new, closed}, v is
				// {new}, and labels are " New" in blue and " (Closed)" in light grey italic.
				String[] elements = parsedParameters[i].split( ":" );

				terms[i] = elements[2];
				// The colour field is decoded only for enabled entries; disabled entries ignore it
				// and use the fixed grey.
				if (elements[3].equals("1"))
				{
					labels[i] = new JLabel(" " + elements[0]);
					labels[i].setForeground( Color.decode(elements[1]) );
					labels[i].setFont(IConstantsStyle.FONT_SMALL_PLAIN);

					v.add(elements[2]);
				}
				else
				{
					labels[i] = new JLabel(" (" + elements[0] + ")");
					labels[i].setForeground(IConstantsStyle.COLOR_VERY_LIGHT_GREY);
					labels[i].setFont(IConstantsStyle.FONT_SMALL_ITALIC);
				}
			}

			return new FormItem ( type, id, name, value, helpString, readOnly, mandatory, sourceId, labels, terms, v, form );
		} 
		else if ( type.equalsIgnoreCase("slider_status_generic") )
		{
			// Same four-field format and handling as slider_status_defect; only the item type
			// passed to FormItem differs.
			String parameters = aNode.getAttributes().getNamedItem("parameters").getNodeValue();

			String[] parsedParameters = parameters.split( ";" );

			// creating arrays of labels and terms
			JLabel[] labels = new JLabel[parsedParameters.length];

			String[] terms = new String[parsedParameters.length];
			Vector v = new Vector();
			for (int i = 0; i < parsedParameters.length; i++)
			{
				String[] elements = parsedParameters[i].split( ":" );

				terms[i] = elements[2];
				if (elements[3].equals("1"))
				{
					labels[i] = new JLabel(" " + elements[0]);
					labels[i].setForeground( Color.decode(elements[1]) );
					labels[i].setFont(IConstantsStyle.FONT_SMALL_PLAIN);

					v.add(elements[2]);
				}
				else
				{
					labels[i] = new JLabel(" (" + elements[0] + ")");
					labels[i].setForeground(IConstantsStyle.COLOR_VERY_LIGHT_GREY);
					labels[i].setFont(IConstantsStyle.FONT_SMALL_ITALIC);
				}
			}

			return new FormItem ( type, id, name, value, helpString, readOnly, mandatory, sourceId, labels, terms, v, form );
		} 
		else if ( type.equalsIgnoreCase("string_choice") )
		{
			// Empty arrays, not null, are passed when the element has no choice children.
			String[] choices = new String[] {};
			String[][] enable = new String[][] {};
			String[][] disable = new String[][] {};

			NodeList nl = CXmlDocumentFactory.getNodeObjListFromXPath( aNode, "choice" );
			if ( nl!=null )
			{
				int nbChoices = nl.getLength();
				if ( nbChoices>0 )
				{
					// initialize choices
					choices = new String[nbChoices];
					enable = new String[nbChoices][];
					disable = new String[nbChoices][];

					for (int i = 0; i < nbChoices; i++)
					{
						// Each choice needs a value attribute; choices keep document order.
						choices[i] = nl.item(i).getAttributes().getNamedItem("value").getNodeValue();

						// checking if we have enable and disable parameter
						if ( nl.item(i).getAttributes().getNamedItem("enable")!=null && nl.item(i).getAttributes().getNamedItem("disable")!=null )
						{
							// For enable="a;b" the entry is {a, b}; when either attribute is
							// missing, both entries stay null for that choice.
							enable[i] = nl.item(i).getAttributes().getNamedItem("enable").getNodeValue().split( ";" );
							disable[i] = nl.item(i).getAttributes().getNamedItem("disable").getNodeValue().split( ";" );
						}
					}
				}
			}
			return new FormItem(type, 
					id,
					name,
					value,
					helpString, 
					readOnly,
					mandatory,
					sourceId,
					choices, enable, disable,
					form );
		}
		else if (type.equalsIgnoreCase("launcher"))
		{
			// A missing update attribute gives an empty launcher configuration.
			String update = "";
			Node attUpdate = aNode.getAttributes().getNamedItem("update");
			if (attUpdate!=null)
				update = attUpdate.getNodeValue();

			return new FormItem(type,
					id,
					name,
					value,
					helpString,
					readOnly,
					mandatory,
					sourceId,
					update, form);
		}
		else if (type.equalsIgnoreCase("launcher_configuration"))
		{
			// launcher_configuration needs no extra attributes and uses the base constructor.
			return new FormItem(type,
					id,
					name,
					value,
					helpString,
					readOnly,
					mandatory,
					sourceId);
		}
		else if (type.equalsIgnoreCase("html"))
		{
			// 2 = display mode, 1 = edit mode
			int mode = 2;
			// Any mode other than exactly "edit", including a missing attribute, keeps display
			// mode.
			Node n = aNode.getAttributes().getNamedItem("mode");
			if ((n != null) && (n.getNodeValue().equals("edit")))
				mode = 1;
			// For html the value comes from the element's text content, not from the value
			// attribute. An empty element falls back to the value attribute.
			Node n2 = aNode.getFirstChild();
			// The first child's value is used, so only the leading text node counts when the
			// content is split.
			if (n2!=null)
				return new FormItem(type,
					id,
					name,
					n2.getNodeValue(),
					helpString,
					readOnly,
					mandatory,
					sourceId, (short) mode, form);
			else return new FormItem(type,
					id,
					name,
					value,
					helpString,
					readOnly,
					mandatory,
					sourceId, (short) mode, form);
		}
		else if (type.equalsIgnoreCase("sql_query"))
		{
			// The query text is the element's text content.
			Node n = aNode.getFirstChild();
			// An empty element gives an empty query instead of null.
			if (n!=null)
				return new FormItem(type,
					id,
					name,
					n.getNodeValue(),
					helpString,
					readOnly,
					mandatory,
					sourceId);
			else return new FormItem(type,
					id,
					name,
					"",
					helpString,
					readOnly,
					mandatory,
					sourceId);
		}
		else if (type.equalsIgnoreCase("url_link"))
		{
			// Both button attributes must be present; otherwise getNodeValue on null throws and
			// the catch below is used.
			try {
				String label = aNode.getAttributes().getNamedItem("buttonLabel").getNodeValue();
				String icon = aNode.getAttributes().getNamedItem("buttonIcon").getNodeValue();
				return new FormItem(type,
					id,
					name,
					value,
					helpString,
					readOnly,
					mandatory,
					sourceId, label, IconLoader.getPreloadedIcon(icon));
			} catch (Exception e) {
				// Any exception in the try block, including one from loading the icon, falls back
				// to the translated "label.Edit" label and the EDIT icon.
				return new FormItem(type,
						id,
						name,
						value,
						helpString,
						readOnly,
						mandatory,
						sourceId, AppContext.translator.getTerm("label.Edit"),
						IconLoader.getPreloadedIcon("EDIT"));
			}
		} else {
			// Unlisted types are built with the common attributes only.
			return new FormItem(type,
					id,
					name,
					value,
					helpString,
					readOnly,
					mandatory,
					sourceId);
		}
	}

	// === node data extractor ===
	public static StepTreeNodeData parseNodeData(Node node)
	{
		String strNodeData;
		Operator operator;
		FilterTreeNodeData filterData;

		// The type string is mapped by StepTreeNodeData.parseType, and the returned code selects
		// which attributes are read.
		short type = StepTreeNodeData.parseType( node.getAttributes().getNamedItem("type").getNodeValue() );

		strNodeData="";
		filterData=null;
		// Codes 16, 18 and 20 carry an escaped description attribute, codes 17 and 19 get a
		// translated fixed label, and code 14 reads an operator.
		switch( type )
		{
			case 1:
				return new StepTreeNodeData(type);
			case 14:
				operator = XmlObjectCodec.parseOperator(node);
				return new StepTreeNodeData(type, operator);
			case 16:
				// The description is required for these codes and is unescaped after DOM has
				// already decoded entities.
				strNodeData = node.getAttributes().getNamedItem("description").getNodeValue();
				strNodeData = CTextUtils.unescapeAttributeString(strNodeData);
				return new StepTreeNodeData(type, strNodeData);
			case 17:
				strNodeData = AppContext.translator.getTerm("element.parameters");
				return new StepTreeNodeData(type, strNodeData);
			case 19:
				strNodeData = AppContext.translator.getTerm("element.checks");
				return new StepTreeNodeData(type, strNodeData);
			case 18:
				strNodeData = node.getAttributes().getNamedItem("description").getNodeValue();
				strNodeData = CTextUtils.unescapeAttributeString(strNodeData);
				return new StepTreeNodeData(type, strNodeData);
			case 20:
				strNodeData = node.getAttributes().getNamedItem("description").getNodeValue();
				strNodeData = CTextUtils.unescapeAttributeString(strNodeData);
				return new StepTreeNodeData(type, strNodeData);
			default:
				// Unknown codes are not rejected; they get the placeholder text "???".
				return new StepTreeNodeData(type, "???");
		}
	}

	// === campaigns ===
	/**
	 * Parse schedule that is defined as a string containing an xml document.
	 * @param xmlSchedule - xml document that contains node to be parsed
	 * @return campaign node parsed
	 */
	public static CampaignNode parseScheduleFromString(String xmlSchedule)
	{
		// As with parseObjectFromString, the campaign element must be the document's first child.
		Node aNodeCampaign = CXmlDocumentFactory.createXMLDoc( xmlSchedule ).getFirstChild();
		return ( parseSchedule( aNodeCampaign ) );
	}
	public static CampaignNode parseSchedule(Node node)
	{
		String startDate = "";
		String stopDate = "";
		// Launch status defaults to 4 and dates to empty strings for every type other than 9.
		short launchStatus = 4;

		short type = CampaignNode.parseType( node.getAttributes().getNamedItem("type").getNodeValue() );
		int id = Integer.parseInt( node.getAttributes().getNamedItem("id").getNodeValue() );
		String name = node.getAttributes().getNamedItem("name").getNodeValue();

		// Only type code 9 requires startDate, stopDate and a numeric status attribute.
		if (type==9)
		{
			startDate = node.getAttributes().getNamedItem("startDate").getNodeValue();
			stopDate = node.getAttributes().getNamedItem("stopDate").getNodeValue();
			launchStatus = Short.parseShort( node.getAttributes().getNamedItem("status").getNodeValue() );
		}

		return new CampaignNode( type, id, name, startDate, stopDate, launchStatus);
	}

	public static RightNodeData parseActionRule(Node node)
	{
		// The name is unescaped here, while the other node parsers keep names as they are.
		short type = RightNodeData.parseType( node.getAttributes().getNamedItem("type").getNodeValue() );
		int id = Integer.parseInt( node.getAttributes().getNamedItem("id").getNodeValue() );
		String name = CTextUtils.unescapeAttributeString( node.getAttributes().getNamedItem("name").getNodeValue() );

		RightNodeData aSecurityNode = new RightNodeData(type, id, name);
		// Only type code 21 reads the action and target attributes; other types return with name,
		// id and type alone.
		if (type==21)
		{
			String action = node.getAttributes().getNamedItem( "action" ).getNodeValue();
			Vector items = new Vector();

			// collect every action code (1 to 6) whose name appears in the action attribute
			if ( action.indexOf(RightNodeData.actionToString((short) 1))>=0 )
				items.add(Short.valueOf((short) 1));

			if ( action.indexOf(RightNodeData.actionToString((short) 2))>=0 )
				items.add(Short.valueOf((short) 2));

			if ( action.indexOf(RightNodeData.actionToString((short) 3))>=0 )
				items.add(Short.valueOf((short) 3));

			if ( action.indexOf(RightNodeData.actionToString((short) 4))>=0 )
				items.add(Short.valueOf((short) 4));

			if ( action.indexOf(RightNodeData.actionToString((short) 5))>=0 )
				items.add(Short.valueOf((short) 5));

			if ( action.indexOf(RightNodeData.actionToString((short) 6))>=0 )
				items.add(Short.valueOf((short) 6));

			aSecurityNode.setItems(items);
			// target is required for type 21 and is mapped through TreeNodeData.parseTargetType.
			aSecurityNode.setAction( TreeNodeData.parseTargetType( node.getAttributes().getNamedItem("target").getNodeValue() ) );
		}
		return aSecurityNode;
	}

	// ===  filtre ===
	public static FilterTreeNodeData parseFilterNode(Node node)
	{
	    // Child nodes without a type attribute, such as text nodes whose getAttributes is null,
	    // would fail here; elements without the attribute take the else branch.
	    Node typeAttribute = node.getAttributes().getNamedItem("type");

	    if (typeAttribute != null)
	    {
	            short type = FilterTreeNodeData.parseType( typeAttribute.getNodeValue() );
	            // Code 1 has no payload, code 14 holds an operator and code 15 an expression read
	            // from child elements.
	            switch( type )
	            {
	            	case 1:
	            		return new FilterTreeNodeData(type);
	                case 14:
	                    Operator operator = XmlObjectCodec.parseOperator(node);
	                    return new FilterTreeNodeData(type, operator);
	                case 15:
	                    NodeTriple expression = XmlObjectCodec.parseExpression(node);
	                    return new FilterTreeNodeData(type, expression);
	                default:
	                	// Unrecognised codes are traced and return null, so callers must check the
	                	// result.
	                	CTraceUtils.trace((short)2, true, "[filt node data]  ", "node not identified");
	                	return null;
	            }
	    }
	    else
	    {
	        // Elements without a type attribute are reported on standard output and return null.
	        System.out.println( " we voluntarily do not decode this type of childs" );
	        return null;
	    }
	}
	
	/**
	 * Builds an empty root object.
	 */
	public static String rootObjectXml ()
	{
		// Gives "<object type=\"root\"></object>", an empty root element.
		return XmlObjectCodec.rootOpenTag() + XmlObjectCodec.closeObjectTag();
	}
	public static String rootOpenTag()
	{
		return "<object type=\"root\">";
	}
	public static String closeObjectTag()
	{
		return "</object>";
	}
	public static String operatorOpenTag(Operator operator)
	{
		// A null operator gives the empty string, so callers can concatenate the result
		// unconditionally; the name comes from Operator.toName and is read back by parseOperator
		// through Operator.fromName.
		if (operator != null)
			return "<object type=\"operator\" operator=\"" + Operator.toName( operator.getValue() ) + "\">";
		return "";
	}
	public static String operatorCloseTag()
	{
		return "</object>";
	}
	public static Operator parseOperator(Node node)
	{
		// The operator attribute is required on the element passed in.
		short operatorType = Operator.fromName( node.getAttributes().getNamedItem( "operator" ).getNodeValue() );
		return new Operator(operatorType);
	}
	// operand
	public static String leftOperandXml (Operand opLeft)
	{
		// Null operands give the empty string so expressionXml can omit them.
		if ( opLeft != null)
			return "<leftOperand "+ operandAttributesXml(opLeft) +"/>";
		return "";
	}
	public static String rightOperandXml (Operand opRight)
	{
		if ( opRight != null)
			return "<rightOperand "+ operandAttributesXml(opRight) +"/>";
		return "";
	}
	private static String operandAttributesXml(Operand operand)
	{
		// node type 2 is an input value operand
		if (operand.getNodeType() == 2)
			return "type=\"" + Operand.nodeTypeToString( operand.getNodeType() ) + "\" " +
			"typeAttr=\"" + Operand.operandTypeToString( operand.getType() ) + "\" " +
			"inputValue=\"" + CTextUtils.escapeAttributeString( operand.getInputValue() ) + "\"";
		else
			return "type=\"" + Operand.nodeTypeToString( operand.getNodeType() ) + "\" " +
			"typeAttr=\"" + Operand.operandTypeToString( operand.getType() ) + "\" " +
			"name=\"" + CTextUtils.escapeAttributeString( operand.getName() ) + "\"" ;
	}
	public static Operand parseOperand(Node node)
	{
		// Both branches need typeAttr; an input value operand also needs inputValue, any other
		// node type needs name.
		short nodeType = Operand.parseNodeType( node.getAttributes().getNamedItem( "type").getNodeValue() );
		if (nodeType == 2)
		{
			short operandType = Operand.parseOperandType( node.getAttributes().getNamedItem( "typeAttr").getNodeValue() );
			String inputValue = node.getAttributes().getNamedItem( "inputValue" ).getNodeValue();
			return new Operand(operandType, inputValue);
		}
		else
		{
			short operandType = Operand.parseOperandType( node.getAttributes().getNamedItem( "typeAttr").getNodeValue() );
			String operandName = node.getAttributes().getNamedItem( "name" ).getNodeValue();
			return new Operand(nodeType, operandType, operandName);
		}
	}
	// comparator
	public static String comparatorXml (ComparatorType comparator)
	{
		// The comparator is written by name and read back through ComparatorType.nameToShort.
		if (comparator != null)
			return "<comparator value=\""+ ComparatorType.shortToName( comparator.getType() ) +"\"/>";
		return "";
	}
	public static ComparatorType parseComparator(Node node)
	{
		short comparatorType = ComparatorType.nameToShort( node.getAttributes().getNamedItem( "value" ).getNodeValue() );
		return new ComparatorType(comparatorType);
	}
	// expression
	public static String expressionXml (NodeTriple expression)
	{
		if (expression != null)
		{
			Operand opLeft = expression.getFirst();
			ComparatorType comparator = expression.getSecond();
			Operand opRight = expression.getThird();

			// expression must have a non-null left operand. When its operand type is 2, the right
			// operand is not written and parseExpression leaves it null.
			if (opLeft.getType()==2)
			{
				return "<object type=\"expression\">" +
				leftOperandXml(opLeft) +
				comparatorXml(comparator) +
				"</object>";
			}
			else
			{
				return "<object type=\"expression\">" +
				leftOperandXml(opLeft) +
				comparatorXml(comparator) +
				rightOperandXml(opRight) +
				"</object>";
			}
		}
		// A null expression gives the empty string.
		return "";
	}
	public static NodeTriple parseExpression(Node node)
	{
		Operand opLeft = null;
		ComparatorType comparator = null;
		Operand opRight = null;

		// Each of the three parts is optional; an absent child element leaves that part of the
		// triple null.
		Node nodeOp = CXmlDocumentFactory.getNodeFromXPath( node, "leftOperand" );
		if (nodeOp != null)
			opLeft = parseOperand(nodeOp);

		nodeOp = CXmlDocumentFactory.getNodeFromXPath( node, "comparator" );
		if (nodeOp != null)
			comparator = XmlObjectCodec.parseComparator(nodeOp);

		nodeOp = CXmlDocumentFactory.getNodeFromXPath( node, "rightOperand" );
		if (nodeOp != null)
			opRight = parseOperand(nodeOp);

		return new NodeTriple(opLeft, comparator, opRight);
	}

	// procedure
	public static String stepOpenTag(String label)
	{
		// The label is escaped so quotes and ampersands can't break the attribute; parseNodeData
		// unescapes the description when reading it back.
		label = CTextUtils.escapeAttributeString(label);
		return "<object type=\"step\" description=\"" + label + "\">";
	}

	public static String stepCloseTag()
	{
		// stepCloseTag, parametersCloseTag, checksCloseTag, closeObjectTag and operatorCloseTag
		// all return the same "</object>", so correct pairing depends on call order.
		return "</object>";
	}

	/**
	 * Parameters and checks are self-closing elements; only the parameters and checks containers
	 * need a close tag.
	 */
	public static String parameterXml (String label)
	{
		label = CTextUtils.escapeAttributeString(label);
		return "<object type=\"parameter\" description=\"" + label + "\"/>";
	}
	public static String parametersOpenTag()
	{
		return "<object type=\"parameters\">";
	}
	public static String parametersCloseTag()
	{
		return "</object>";
	}
	public static String checkXml (String label)
	{
		label = CTextUtils.escapeAttributeString(label);
		// Same escaping as parameterXml; the description is the only attribute.
		return "<object type=\"check\" description=\"" + label + "\"/>";
	}
	public static String checksOpenTag()
	{
		return "<object type=\"checks\">";
	}
	public static String checksCloseTag()
	{
		return "</object>";
	}
        
        public static String markReadOnly(String value) {
            // Turns every readOnly="false" in the string into readOnly="true", so a form from
            // formToXml such as <formItem ... readOnly="false" ...> comes back read-only; flags
            // written in any other form are left unchanged.
            return value.replaceAll("readOnly=\"false\"", "readOnly=\"true\"");
        }
}
