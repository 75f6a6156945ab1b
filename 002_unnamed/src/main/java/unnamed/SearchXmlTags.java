/*
 * Converts between XML and the application's in-memory objects in both directions: the parse
 * methods read attributes off DOM nodes into test nodes, jobs, links, form items, step tree data,
 * campaign periods, rights and filter expressions, while the Xml and Tag methods build XML text by
 * string concatenation. CXmlDocumentFactory turns strings into DOM documents and runs the XPath
 * lookups for child elements. Expressions are read by combining parseOperand and parseComparator
 * into a NodeTriple, and both parseElement and parseNodeData reuse parseOperator. The class has no
 * fields and every method is static, so calls share no state and need no order. formToXml hands
 * each item to formItemToXml, and makeReadOnly rewrites already serialized XML by plain text
 * replacement.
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

/** xml encoding and decoding of nodes, form items and expressions
 */
public class SearchXmlTags
	implements 	IConstants,
				IConstantsResults,
				IConstantsThread,
				AppConstants
{
	/** XML decoder
	 */
	public SearchXmlTags()
	{
	}

	/** xml -> CAttribute
	 */
	static public CAttribute parseAttribute(Node node)
	{
		// typeAttr
		String typeAttrStr = node.getAttributes().getNamedItem("typeAttr").getNodeValue();
		// The switch below keeps only the codes 1, 2 and 3 that CAttribute.typeStringToShort
		// returns.
		short typeAttr = CAttribute.typeStringToShort(typeAttrStr);

		// name
		String name = node.getAttributes().getNamedItem("name").getNodeValue();
		// value
		String str = node.getAttributes().getNamedItem("value").getNodeValue();

		// Stays null for any code without a case, which makes the method return null instead of an
		// attribute.
		Object value = null;

		// Codes 1 and 2 keep the raw string. Code 3 becomes a Boolean only for "true" or "false"
		// in any case, so "TRUE" gives true while "yes" gives null.
		switch( typeAttr )
		{
			case 1:
			case 2:
				value = str;
				break;

			case 3:
				// parse boolean value
				if ( str.equalsIgnoreCase("true") )
					value = new Boolean(true);
				else if ( str.equalsIgnoreCase("false") )
					value = new Boolean(false);
				else
					value = null;
				break;

			default :
				value = null;
				break;
		}

		// parseObjectNode skips null results, so an unknown type or unreadable boolean drops the
		// attribute instead of failing the whole node.
		if ( value != null )
			return new CAttribute(typeAttr, name, (Object)value);

		return null;
	}

	/** parse <object type="reference" ... > xml nodes
		- returns the TestNode corresponding to the reference
	*/
	public static TestNode parseReference(Node objectNode)
	{
		// node type
		String nodeTypeStr = objectNode.getAttributes().getNamedItem("type").getNodeValue();
		// The type, id and name attributes are required: a missing one makes getNamedItem return
		// null and getNodeValue throw, and a non-numeric id throws NumberFormatException.
		short nodeType = TestNodeData2.typeFromName(nodeTypeStr);

		// node id
		String idStr = objectNode.getAttributes().getNamedItem("id").getNodeValue();
		int id = Integer.parseInt(idStr);

		// name
		String name = objectNode.getAttributes().getNamedItem("name").getNodeValue();

		// Only the three identifying fields are read; parseObjectNode reads the same three and
		// then builds full node data.
		return new TestNode(nodeType, id, name);
	}

	/** parse xml string of an object
		<object type="" id=""  name=""/>
	*/
	public static TestNodeData2 parseObjectXml(String nodeXmlStr)
	{
		// The first child of the parsed document is expected to be the single object element.
		Node object = CXmlDocumentFactory.createXMLDoc(nodeXmlStr).getFirstChild();
		return parseObjectNode(object);
	}

	/**
	 * Picks one of three TestNodeData2 constructions by the numeric type: type 7 carries an index,
	 * type 6 carries attribute children and a test-case count, and every other type gets fixed
	 * defaults. Type, id and name are required as in parseReference.
	 */
	public static TestNodeData2 parseObjectNode(Node objectNode)
	{
		// node type
		String nodeTypeStr = objectNode.getAttributes().getNamedItem("type").getNodeValue();
		short nodeType = TestNodeData2.typeFromName(nodeTypeStr);

		// node id
		String idStr = objectNode.getAttributes().getNamedItem("id").getNodeValue();
		int id = Integer.parseInt(idStr);

		// name
		String name = objectNode.getAttributes().getNamedItem("name").getNodeValue();

                // node with an index
		if ( nodeType == 7 )
                {
                    // For type 7 the index attribute is required; if it is missing or not numeric,
                    // the method throws.
                    int index = Integer.parseInt(objectNode.getAttributes().getNamedItem("index").getNodeValue());
                    // The same -1 short is passed in this position by all three constructions in
                    // this method.
                    return new TestNodeData2(nodeType, id, name, (short)-1, index);
                }

		// node with test cases and attributes
		if ( nodeType == 6 )
		{
                   // nb test cases
			int nbTestcases	= 0;
			// A missing or malformed nbtestcases attribute is swallowed and leaves the count at 0.
			try{nbTestcases	= Integer.parseInt(objectNode.getAttributes().getNamedItem("nbtestcases").getNodeValue());}
			catch(Exception e){}

			//att node properties
			HashMap props = new HashMap();

			// get attributes
			if ( nodeType == 6 )
			{
				// The XPath selects child object elements whose type is attribute. Each one parsed
				// is stored under its name, so for a duplicate name the later element replaces the
				// earlier one.
				NodeList attNodeList = CXmlDocumentFactory.getNodeObjListFromXPath(objectNode,"object[@type='attribute']");
				if ( attNodeList.getLength() > 0 )
				{
					for (int i=0; i<attNodeList.getLength(); i++)
					{
						// create a binding
						CAttribute attr = parseAttribute( attNodeList.item(i) );

						// if not null, store object
						if ( attr != null )
							props.put(attr.getName(), attr);
					}
				}
			}

			// props may be empty if no attribute child parsed to a non-null value.
			return new TestNodeData2(nodeType, id, name, (short)-1, props, nbTestcases);
		}

		// Types other than 6 and 7 get an empty property map and constant values for the remaining
		// constructor arguments.
		return new TestNodeData2(nodeType, id, name, (short)-1, (short)1, new HashMap(), -1, 0, false, false, 0);
	}

	/** parse object xml with path and priority
	*/
        public static NamedValueItem parseJob(Node objectNode)
	{
		// node type
                String nodeTypeStr = objectNode.getAttributes().getNamedItem("type").getNodeValue();
                // Type, id and name are required here; path and priority are optional.
                short nodeType = TestNodeData2.typeFromName(nodeTypeStr);

		// node id
                String idStr = objectNode.getAttributes().getNamedItem("id").getNodeValue();
		int id = Integer.parseInt(idStr);

		// name
		String name = objectNode.getAttributes().getNamedItem("name").getNodeValue();

		// path
		String path = "???";
		// Without a path attribute, "???" is kept as the path.
		try{path = objectNode.getAttributes().getNamedItem("path").getNodeValue();}
		catch (Exception e){}

		// priority
		short priority = -1;
		// A missing priority, or one Short.parseShort rejects such as "40000" (above 32767),
		// leaves -1.
		try{priority = Short.parseShort(objectNode.getAttributes().getNamedItem("priority").getNodeValue());}
		catch (Exception e){}

                return new NamedValueItem(nodeType, id, name, path, priority);
	}

	/** parse description node
		<object id="" description="xx">content</object>
	*/
	static public DescriptionNodeData parseDescriptionNode(Node descNode)
	{
		// obj sample		
		int id	= Integer.parseInt(descNode.getAttributes().getNamedItem("id").getNodeValue());		
		// The description attribute becomes the sample. The content comes from the element's first
		// child node, so the element needs a child such as a text node or reading it throws.
		String sample = descNode.getAttributes().getNamedItem("description").getNodeValue();

		// content	
		String content = descNode.getFirstChild().getNodeValue();
		
		// id must be numeric or Integer.parseInt above throws.
		return new DescriptionNodeData(id, sample, content);
	}

	/** parse link node, format <object typeFrom="" idFrom="" typeTo="" idTo=""/>
	*/
	static public TestNodeData parseLinkNode(Node linkNode)
	{
		String type1_str 	= linkNode.getAttributes().getNamedItem("typeFrom").getNodeValue();
		// Both ends of the link resolve their type names through TestNode.typeFromName, not
		// through TestNodeData2 as the object parsers do.
		short type1 	= TestNode.typeFromName(type1_str);
		int id1			= Integer.parseInt(linkNode.getAttributes().getNamedItem("idFrom").getNodeValue());

		String type2_str 	= linkNode.getAttributes().getNamedItem("typeTo").getNodeValue();
		short type2 	= TestNode.typeFromName(type2_str);
		int id2			= Integer.parseInt(linkNode.getAttributes().getNamedItem("idTo").getNodeValue());

		// Arguments go in the order from-type, from-id, to-type, to-id.
		return (TestNodeData)new TestNodeData((short)type1, (int)id1, (short)type2, (int)id2);
	}

	/** export panel
	*/
	static public String formToXml(FormPanel panel)
	{
		// The form element carries the escaped form name and gets iterative="true" only for
		// iterative panels; otherwise the attribute is left out.
		StringBuffer sb = new StringBuffer();

		// start of form
		if ( panel.isIterative() )
			sb.append("<form name=\"" + CTextUtils.escapeAttributeString(panel.getFormName()) + "\" iterative=\"true\">");
		else
			sb.append("<form name=\"" + CTextUtils.escapeAttributeString(panel.getFormName()) + "\">");

		// content of form
		FormItem[] items = panel.getItems();
		// Items are written in the order getItems returns them, each as a complete formItem
		// element.
		for (int i=0; i<items.length; i++)
			sb.append( formItemToXml(items[i]) );

		// end of form
		sb.append("</form>");

		return sb.toString();
	}

	/** form item export xml
	*/
	static public String formItemToXml(FormItem item)
	{
		// readOnly and mandatory are always written, as "true" or "false".
		StringBuffer response = new StringBuffer();
		String readOnlyStr = "false";
		String mandatoryStr = "false";
		// Collects type-specific extra attributes appended after the common ones; each piece ends
		// with a space so the pieces join cleanly.
		String minmaxStr = "";

		// min max for slider and percentage_multiple
		if ( item.getType().equalsIgnoreCase("slider") || item.getType().equalsIgnoreCase("percentage_multiple") )
			minmaxStr = "min=\""+item.getRangeStart()+"\" max=\""+item.getRangeEnd()+"\" ";

		// titles and values for percentage_multiple
		if ( item.getType().equalsIgnoreCase("percentage_multiple") )
		{
			// A percentage_multiple item's editor must be a PercentageSlidersPanel or this cast
			// throws ClassCastException.
			PercentageSlidersPanel sliders = (PercentageSlidersPanel) item.getEditor();
			// The four labels become title1..title4 with value1..value4, the same attribute names
			// parseFormItem reads back.
			JLabel[] titles = { sliders.firstLabel, sliders.secondLabel, sliders.thirdLabel, sliders.fourthLabel };
			// For example, a first label reading "Done" adds title1="Done" followed by value1
			// taken from getStringValue(0).
			for (int i=0; i<titles.length; i++)
				minmaxStr += "title"+(i+1)+"=\""+CTextUtils.escapeAttributeString(titles[i].getText())+"\" value"+(i+1)+"=\""+sliders.getStringValue(i)+"\" ";
		}

		// update for launcher
		if ( item.getType().equalsIgnoreCase("launcher") )
			minmaxStr = "update=\""+item.getLauncherConfig()+"\" ";

		// readOnly
		if ( item.isReadOnly() )
			readOnlyStr = "true";

		// mandatory
		if ( item.isMandatory() )
			mandatoryStr = "true";

		// For a launcher, the update attribute replaces minmaxStr instead of adding to it. type
		// and the launcher config are written without escaping, while name and value are escaped.
		response.append("<formItem " +
							"type=\""+item.getType()+"\" " +
							"id=\""+item.getId()+"\" " +
							"name=\""+CTextUtils.escapeAttributeString(item.getName()) + "\" " +
							"value=\""+CTextUtils.escapeAttributeString(item.getValue()) + "\" " +
							"readOnly=\""+readOnlyStr+"\" " +
							"mandatory=\""+mandatoryStr+"\" " +
							minmaxStr +
						">");

		// choices,
		// ex : <choice value="xxx"/> ...
		if ( item.getType().equalsIgnoreCase("string_choice") )
		{
			// Only string_choice items get child choice elements, which parseFormItem finds again
			// with the XPath "choice".
			String[] choices = item.getChoices();
			for (int i=0; i<choices.length; i++)
				response.append("<choice value=\"" + CTextUtils.escapeAttributeString(choices[i]) + "\"/>");
		}

		// Every item, with or without choices, is closed with an explicit end tag.
		response.append("</formItem>");

		// Returns one complete formItem element with its closing tag.
		return response.toString();
	}

	/** parse form item
		<object type="" id="" name=""
			min="" max="" 			( optionnal )
			value="" 				( optionnal )
			mandatory="true|false"  ( optionnal )
		>
			<choice value="">

	*/		
	static public FormItem parseFormItem(Node node, FormPanel formPanel)
	{
		// Reads the common attributes and then chooses a FormItem constructor by a
		// case-insensitive type match. Type, id, name and readOnly are required; value, mandatory,
		// sourceId and helpString are optional. A type matching none of the branches falls through
		// to the generic constructor at the end.
		Node valueNode = null;
		Node aNode = null;
		
		// type
		String type 	= (String)node.getAttributes().getNamedItem("type").getNodeValue();		
		
		// id
		String idStr	= node.getAttributes().getNamedItem("id").getNodeValue();
		int id	= Integer.parseInt(idStr);				
		
		// name
		String name 	= (String)node.getAttributes().getNamedItem("name").getNodeValue();

		// value
		String value 	= "";
		// A missing value attribute leaves the empty string.
		valueNode 		= node.getAttributes().getNamedItem("value");
		if ( valueNode != null )
			value = valueNode.getNodeValue();

		// mandatory
		boolean mandatory = false;
		// Only "true" in any case turns mandatory on; a missing attribute or any other text leaves
		// it false.
		valueNode = node.getAttributes().getNamedItem("mandatory");
		if ( valueNode != null )
		{
			if ( valueNode.getNodeValue().equalsIgnoreCase("true") )
				mandatory = true;
		}

		// read only
		valueNode 		= node.getAttributes().getNamedItem("readOnly");
		// Unlike mandatory, readOnly has no null check, so the attribute must be present.
		boolean readOnly = valueNode.getNodeValue().equalsIgnoreCase("true");

		// parent Id
		int sourceId = -1;
		// A missing sourceId leaves -1.
		aNode	= node.getAttributes().getNamedItem("sourceId");
		if ( aNode != null )
			sourceId = Integer.parseInt(aNode.getNodeValue());

		// help
		String help = null;
		// help stays null when helpString is absent.
		aNode	= node.getAttributes().getNamedItem("helpString");
		if ( aNode != null )
			help = aNode.getNodeValue();

		//--- string -----
		if ( type.equalsIgnoreCase("string")  ||  type.equalsIgnoreCase("alpha_string")  ||  type.equalsIgnoreCase("unrestricted_string") )
		{
			// All three string types share one branch; whether maxLength is present decides
			// between two constructors.
			int maxLength;

			aNode	= node.getAttributes().getNamedItem("maxLength");
			if ( aNode == null )
				return new FormItem(type, id, name, value, help, readOnly, mandatory, sourceId);
			else
			{
				// When present, maxLength must be numeric.
				maxLength = Integer.parseInt(aNode.getNodeValue());
				return new FormItem( type,  id, name,  value, help, readOnly, mandatory, sourceId, maxLength);
			}
		}

		//--- slider ---
		if ( type.equalsIgnoreCase("slider") )
		{
			// A slider requires numeric min and max attributes.
			int min = Integer.parseInt(node.getAttributes().getNamedItem("min").getNodeValue());
			int max = Integer.parseInt(node.getAttributes().getNamedItem("max").getNodeValue());
			return new FormItem(type, id, name, value, help, readOnly, mandatory, sourceId, min, max);
		}

		//--- percentage_multiple ---
		if ( type.equalsIgnoreCase("percentage_multiple") )
		{
			// percentage_multiple needs min and max like a slider, plus the four titles read
			// below.
			int min = Integer.parseInt(node.getAttributes().getNamedItem("min").getNodeValue());
			int max = Integer.parseInt(node.getAttributes().getNamedItem("max").getNodeValue());

			// Each title attribute is required, while each matching value attribute falls back to
			// the empty string.
			String title1 = node.getAttributes().getNamedItem("title1").getNodeValue();
			String value1 = "";
			aNode		  = node.getAttributes().getNamedItem("value1");
			if ( aNode != null )
				value1 	  = aNode != null ? aNode.getNodeValue() : "";

			String title2 = node.getAttributes().getNamedItem("title2").getNodeValue();
			String value2 = "";
			aNode		  = node.getAttributes().getNamedItem("value2");
			if ( aNode != null )
				value2    = aNode != null ? aNode.getNodeValue() : "";

			String title3 = node.getAttributes().getNamedItem("title3").getNodeValue();
			String value3 = "";
			aNode		  = node.getAttributes().getNamedItem("value3");
			if ( aNode != null )
				value3    = aNode != null ? aNode.getNodeValue() : "";

			String title4 = node.getAttributes().getNamedItem("title4").getNodeValue();
			String value4 = "";
			aNode		  = node.getAttributes().getNamedItem("value4");
			if ( aNode != null )
				value4    = aNode != null ? aNode.getNodeValue() : "";

			return new FormItem(type, id, name,
								title1, value1, title2, value2, title3, value3, title4, value4,
								help, readOnly, mandatory, sourceId, min, max);
		}

		//--- slider_string ---
		if ( type.equalsIgnoreCase("slider_string") )
		{
			// slider_string requires both a numeric direction and a parameters attribute.
			int direction	 = Integer.parseInt(node.getAttributes().getNamedItem("direction").getNodeValue());
			String info 	 = node.getAttributes().getNamedItem("parameters").getNodeValue();

			// parse parameters
			//  Label:color:title;Label:color:title;
			String[] parts = info.split(";");
			// parameters holds semicolon-separated Label:color:title entries.
			// "Open:#FF0000:open;Done:#00FF00:done" gives labels " Open" in red and " Done" in
			// green, with titles "open" and "done". An entry with fewer than three parts throws
			// ArrayIndexOutOfBoundsException, and split drops trailing empty strings, so a final
			// semicolon adds no entry.
			int count = parts.length;
			JLabel[] labels = new JLabel[count];
			String[] titles = new String[count];

			String[] args;
			for (int i=0; i<count; i++)
			{
				args = parts[i].split(":");

				// Each label text gets a leading space before the entry's label part.
				labels[i] = new JLabel(" " + args[0]);
				// Color.decode needs a number it can parse, such as "#00FF00", or it throws
				// NumberFormatException.
				labels[i].setForeground(Color.decode(args[1]));
				labels[i].setFont(IConstantsStyle.FONT_SMALL_PLAIN);

				titles[i] = args[2];
			}

			return new FormItem(type, id, name, value, help, readOnly, mandatory, sourceId, direction, labels, titles);
		}

		//--- slider_status_defect ---
		if ( type.equalsIgnoreCase("slider_status_defect") )
		{
			String info 	 = node.getAttributes().getNamedItem("parameters").getNodeValue();

			// parse parameters
			//  Label:color:title:selectable;Label:color:title:selectable;
			String[] parts = info.split(";");
			// Each entry here has four parts, Label:color:title:selectable, so every entry needs
			// all four.
			int count = parts.length;
			JLabel[] labels = new JLabel[count];
			String[] titles = new String[count];

			String[] args;
			Vector selectable = new Vector();
			for (int i=0; i<count; i++)
			{
				// parse selectable status
				args = parts[i].split(":");

				// store title
				titles[i] = args[2];

				// selectable
				if ( args[3].equals("1") )
				{
					// Only the flag "1" makes an entry selectable: the label uses the given color
					// and its title joins the selectable list. Any other flag shows the label in
					// parentheses in grey italic, for example "New:#0000FF:new:0" shows " (New)",
					// and the title is still stored in titles.
					labels[i] = new JLabel(" " + args[0]);
					labels[i].setForeground(Color.decode(args[1]));
					labels[i].setFont(IConstantsStyle.FONT_SMALL_PLAIN);

					// selectable holds titles, not indexes, so titles[i] and the selectable list
					// use the same strings.
					selectable.add(args[2]);
				}
				else
				{
					labels[i] = new JLabel(" (" + args[0] + ")");
					labels[i].setForeground(IConstantsStyle.COLOR_VERY_LIGHT_GREY);
					labels[i].setFont(IConstantsStyle.FONT_SMALL_ITALIC);
				}
			}

			// formPanel is passed on to the item, as in the string_choice, launcher and html
			// branches.
			return new FormItem(type, id, name, value, help, readOnly, mandatory, sourceId, labels, titles, selectable, formPanel);
		}

		//--- slider_status_generic ---
		if ( type.equalsIgnoreCase("slider_status_generic") )
		{
			// Parameters are parsed exactly as for slider_status_defect; only the type string
			// differs.
			String info 	 = node.getAttributes().getNamedItem("parameters").getNodeValue();

			// parse parameters
			//  Label:color:title:selectable;Label:color:title:selectable;
			String[] parts = info.split(";");
			int count = parts.length;
			JLabel[] labels = new JLabel[count];
			String[] titles = new String[count];

			String[] args;
			Vector selectable = new Vector();
			for (int i=0; i<count; i++)
			{
				// parse selectable status
				args = parts[i].split(":");

				// store title
				titles[i] = args[2];

				// selectable
				if ( args[3].equals("1") )
				{
					labels[i] = new JLabel(" " + args[0]);
					labels[i].setForeground(Color.decode(args[1]));
					labels[i].setFont(IConstantsStyle.FONT_SMALL_PLAIN);

					selectable.add(args[2]);
				}
				else
				{
					labels[i] = new JLabel(" (" + args[0] + ")");
					labels[i].setForeground(IConstantsStyle.COLOR_VERY_LIGHT_GREY);
					labels[i].setFont(IConstantsStyle.FONT_SMALL_ITALIC);
				}
			}

			// Same constructor as the defect slider, with its own labels, titles and selectable
			// list.
			return new FormItem(type, id, name, value, help, readOnly, mandatory, sourceId, labels, titles, selectable, formPanel);
		}

		//--- string choice ---
		if ( type.equalsIgnoreCase("string_choice") )
		{
			// Starting with empty arrays means a string_choice with no choice children gets zero
			// choices instead of null arrays.
			String[] choices 	= new String[0];
			String[][] enable 	= new String[0][];
			String[][] disable 	= new String[0][];
			String searchStr;
			NodeList choiceNodes = null;

			// loop through all choice nodes
			searchStr = "choice";
			// Selects the choice child elements of this form item.
			choiceNodes = CXmlDocumentFactory.getNodeObjListFromXPath(node,searchStr);
			if ( choiceNodes != null )
			{
				int count = choiceNodes.getLength();
				if ( count > 0 )
				{
					// All three arrays have one row per choice, in document order.
					choices = new String[count];
					enable 	= new String[count][];
					disable = new String[count][];

					for (int i=0; i<count; i++)
					{
						// value
						String str = (String)choiceNodes.item(i).getAttributes().getNamedItem("value").getNodeValue();
						// Each choice element must have a value attribute.
						choices[i] = str;

						// enable list
						if ( choiceNodes.item(i).getAttributes().getNamedItem("enable")!=null
						&& choiceNodes.item(i).getAttributes().getNamedItem("disable")!=null )
						{
							// Enable and disable lists are read only when both attributes are
							// present; if either is missing, both rows stay null. For example,
							// enable="3;4" disable="5" gives {"3","4"} and {"5"}.
							enable[i] = choiceNodes.item(i).getAttributes().getNamedItem("enable")
										 .getNodeValue().split(";");

							disable[i] = choiceNodes.item(i).getAttributes().getNamedItem("disable")
										 .getNodeValue().split(";");
						}
					}
				}
			}

			// create and return the form item
			return new FormItem(type, id, name, value, help, readOnly, mandatory, sourceId, choices, enable, disable, formPanel);
		}

		//--- launcher item ---
		if ( type.equalsIgnoreCase("launcher") )
		{
			// A launcher without an update attribute gets an empty update list.
			String updateList = "";

			aNode	= node.getAttributes().getNamedItem("update");
			if ( aNode != null )
				updateList = aNode.getNodeValue();
			return new FormItem(type, id, name, value, help, readOnly, mandatory, sourceId, updateList, formPanel);
		}

		//--- launcher configuration ---
		if ( type.equalsIgnoreCase("launcher_configuration") )
		{
			// launcher_configuration uses the generic constructor but is matched before the html,
			// sql_query and url_link checks.
			return new FormItem(type, id, name, value, help, readOnly, mandatory, sourceId);
		}

		//--- html item ---
		if ( type.equalsIgnoreCase("html") )
		{
			// 2: view mode, 1: edit mode
			short htmlMode = 2;
			// Only the exact text "edit" switches to edit mode; any other value or a missing
			// attribute keeps view mode.
			Node htmlModeNode 	= node.getAttributes().getNamedItem("mode");
			if ( htmlModeNode != null )
				if ( htmlModeNode.getNodeValue().equals("edit") )
					htmlMode = 1;

			// value is the text content, empty if none
			Node valueElement = node.getFirstChild();
			// For html the value comes from the first child node and overrides the value attribute
			// read above; with no child it becomes empty.
			if ( valueElement != null )
				value = valueElement.getNodeValue() ;
			else
				value = "";

			return new FormItem(type, id, name, value, help, readOnly, mandatory, sourceId, htmlMode, formPanel);
		}

		//--- sqlQuery item ---
		if ( type.equalsIgnoreCase("sql_query") )
		{
			// value is the text content, empty if none
			Node valueElement = node.getFirstChild();
			// sql_query also takes its value from the first child node instead of the value
			// attribute.
			if ( valueElement != null )
				value = valueElement.getNodeValue() ;
			else
				value = "";

			return new FormItem(type, id, name, value, help, readOnly, mandatory, sourceId);
		}

		//--- url_link item ---
		if ( type.equalsIgnoreCase("url_link") )
		{
			// buttonLabel and buttonIcon are both required for a custom button. Any exception,
			// including a missing attribute, falls back to the "label.Edit" term and the "EDIT"
			// icon.
			try
			{
				String labelButton 	= node.getAttributes().getNamedItem("buttonLabel").getNodeValue();
				String iconButton 	= node.getAttributes().getNamedItem("buttonIcon").getNodeValue();
				return new FormItem(type, id, name, value, help, readOnly, mandatory, sourceId, labelButton, ImageLoader.getImageIcon(iconButton));
			}
			catch (Exception e)
			{
				// default edit button
				return new FormItem(type, id, name, value, help, readOnly, mandatory, sourceId, Sage.be.getTerm("label.Edit"), ImageLoader.getImageIcon("EDIT"));
			}
		}

		//--- other type ---
		return new FormItem(type, id, name, value, help, readOnly, mandatory, sourceId);
	}

	/** parse an element xml, and returns a new node
	*/
	static public StepTreeNodeData parseElement(Node element)
	{
		// Maps the type name through StepTreeNodeData.typeFromName and builds data per code: 14
		// parses an operator, 17 and 19 get labels looked up by term key, 16, 18 and 20 use the
		// description attribute, 1 has no data, and anything else gets "???".
		short elementType;
		StepTreeNodeData data = null;

		//-- node type is attribute "type"
		String tmp		= element.getAttributes().getNamedItem("type").getNodeValue();
		elementType	= StepTreeNodeData.typeFromName(tmp);

		// build specific testmanager data
		switch ( elementType )
		{
			// no data
			case 1:
				String label = "";
				data = new StepTreeNodeData(elementType);
				break;

			// operator
			case 14:
				// The element itself carries the operator attribute that parseOperator reads.
				Operator operator= parseOperator(element);
				data = new StepTreeNodeData(elementType, operator) ;
				break;

			// parameters
			case 17:
				// The label comes from the "element.parameters" term, not from the XML.
				data = new StepTreeNodeData(elementType, Sage.be.getTerm("element.parameters"));
				break;

			// checks
			case 19:
				// Likewise, the label comes from the "element.checks" term.
				data = new StepTreeNodeData(elementType, Sage.be.getTerm("element.checks"));
				break;

			// elements with a description
			case 16:
			// Types 16, 18 and 20 require a description attribute. It is passed through
			// CTextUtils.unescapeAttributeString, which pairs with the escaping in stepStartTag,
			// parameterXml and checkXml.
			case 18:
			case 20:
				// description
				String description = CTextUtils.unescapeAttributeString(element.getAttributes().getNamedItem("description").getNodeValue());

				//initialize node data.
				data = new StepTreeNodeData(elementType, description);
				break;

			// by default data is initialized with "???"
			default:
				// Any code without a case still gets a node, labeled "???", so the method never
				// returns null.
				data = new StepTreeNodeData(elementType, "???");
				break;
		}

		return data;
	}

	/** parse period xml and return the corresponding node
		<object type="period" id="" name="" startDate="" stopDate="" status="">
	*/
	static public CampaignNodeData parsePeriodXml(String nodeXmlStr)
	{
		// As in parseObjectXml, the first child of the parsed document must be the object element.
		Node object = CXmlDocumentFactory.createXMLDoc(nodeXmlStr).getFirstChild();
		return parsePeriod(object);
	}

		/**
		 * Only type 9 reads startDate, stopDate and status; other types keep empty dates and
		 * status 4.
		 */
		static public CampaignNodeData parsePeriod(Node node)
		{
			String startDate = "";
			String stopDate = "";
			short periodStatus = 4;

			// node type
			String nodeTypeStr = node.getAttributes().getNamedItem("type").getNodeValue();
			short nodeType = CampaignNodeData.typeFromName(nodeTypeStr);

			// node id
			String idStr = node.getAttributes().getNamedItem("id").getNodeValue();
			int id = Integer.parseInt(idStr);

			// name
			String name = node.getAttributes().getNamedItem("name").getNodeValue();

			// if period, get startDate, stopDate, status
			if ( nodeType == 9 )
			{
				startDate 	= node.getAttributes().getNamedItem("startDate").getNodeValue();
				stopDate 	= node.getAttributes().getNamedItem("stopDate").getNodeValue();
				// For type 9, status must parse as a short, and all three attributes are required.
				periodStatus = Short.parseShort( node.getAttributes().getNamedItem("status").getNodeValue());
			}

			return new CampaignNodeData(nodeType, id, name, startDate, stopDate, periodStatus);
		}

	/** parse action xml and return the corresponding node
		<object type="action" id="" name="" action="" target=""/>
	*/
        public static RightNode parseAction(Node node)
        {
            // node type
            String nodeTypeStr = node.getAttributes().getNamedItem("type").getNodeValue();
            // Type, id and name are required; the name is unescaped before use.
            short nodeType = RightNode.typeFromName(nodeTypeStr);

            // node id
            String idStr = node.getAttributes().getNamedItem("id").getNodeValue();
            int id = Integer.parseInt(idStr);

            // name
            String name = node.getAttributes().getNamedItem("name").getNodeValue();

				name = CTextUtils.unescapeAttributeString(name);
				
            // create node
            RightNode newNode = new RightNode(nodeType, id, name);

            // set data and children (if actions action)
            if ( nodeType == 21 )
            {
                // actions 1 to 6 found in the action attribute
                String action = node.getAttributes().getNamedItem("action").getNodeValue();

                Vector children = new Vector();
                // Each action code 1 to 6 whose string form, from RightNode.actionToString,
                // appears anywhere in the action attribute is added as a Short child, in ascending
                // code order, whatever the order in the attribute.
                if ( action.indexOf(RightNode.actionToString((short)1)) >=0 )
                        children.add( Short.valueOf((short)1) );
                if ( action.indexOf(RightNode.actionToString((short)2)) >=0 )
                        children.add( Short.valueOf((short)2) );
                if ( action.indexOf(RightNode.actionToString((short)3)) >=0 )
                        children.add( Short.valueOf((short)3) );
                if ( action.indexOf(RightNode.actionToString((short)4)) >=0 )
                        children.add( Short.valueOf((short)4) );
                if ( action.indexOf(RightNode.actionToString((short)5)) >=0 )
                        children.add( Short.valueOf((short)5) );
                if ( action.indexOf(RightNode.actionToString((short)6)) >=0 )
                        children.add( Short.valueOf((short)6) );
                // The collected codes become the node's children; the vector may be empty if no
                // name matched.
                newNode.setChildren(children);

                // target type
                String targetTypeStr = node.getAttributes().getNamedItem("target").getNodeValue();
                // The target name is mapped through TestNode.targetTypeFromName and stored with
                // setAction.
                newNode.setAction(TestNode.targetTypeFromName(targetTypeStr));
            }

            // Types other than 21 return with only type, id and name set.
            return newNode;
        }

	/** parse filter node
	*/
	static public FilterTreeNodeData parseNodeData(Node filterNode)
	{
            // for  all nodes except children
            if ( filterNode.getAttributes().getNamedItem("type") != null )
            {
                // Dispatches on the code: 14 parses an operator, 15 parses an expression, 1
                // carries no payload, and any other code is traced and gives null.
                short filterNodeType = FilterTreeNodeData.typeFromName(filterNode.getAttributes().getNamedItem("type").getNodeValue());

                // create node with proper data
                switch ( filterNodeType )
                {
                        // operator
                        case 14:
                                // Reads the operator attribute of this same element.
                                Operator operator= parseOperator(filterNode);
                                return new FilterTreeNodeData( filterNodeType, operator) ;

                        // expression
                        case 15:
                                // The expression's operand and comparator children are read from
                                // this element.
                                NodeTriple expr = parseExpression(filterNode);
                                return new FilterTreeNodeData( filterNodeType, expr );

                        case 1:
                                return new FilterTreeNodeData(filterNodeType);

                        default:
                                // Execution then falls out of the switch to the return null below.
                                CTraceUtils.trace((short)2, true, "[filt node data]  ", "node not identified");
                }

                return null;
            }
            else
            {
                // Elements without a type attribute are reported on standard output and give null,
                // so callers must handle null from both branches.
                System.out.println(" we voluntarily do not decode this type of childs");
                return null;
            }
	}


// ------- objects -----------------------------------------------------------------------------

/** build root xml
*/
	static public String rootXml()
	{
		// Gives an empty root element, the start tag followed directly by the end tag.
		return rootStartTag() + rootEndTag();
	}

	/** root start tag
	*/
	static public String rootStartTag()
	{
		// Content written between this and rootEndTag forms the root's children.
		return "<object type=\"root\">";
	}

		static public String rootEndTag()
		{
			// The same closing tag closes every object element written by this class.
			return "</object>";
		}

	/** start tag of an operator
			<object type="operator" operator="...">
	*/
	static public String operatorStartTag(Operator operator)
	{
		// A null operator yields an empty string.
		if ( operator != null )
		{
			// Operator.nameOf turns the code into the name that parseOperator maps back with
			// Operator.codeOf.
			return "<object type=\"operator\" operator=\""+Operator.nameOf(operator.getCode())+"\">";
		}
		return "";
	}

		static public String objectEndTag()
		{
			// Closes an operator or expression object element.
			return "</object>";
		}

	/** extract operator from xml tree
	*/
	static public Operator parseOperator(Node expressionNode)
	{
		// name
		String name = expressionNode.getAttributes().getNamedItem("operator").getNodeValue();
		// Operator.codeOf maps the operator name back to a code, the reverse of operatorStartTag.
		short val	= Operator.codeOf(name);
		return new Operator(val);
	}

	/** left operand xml
			<leftOperand type="" typeAttr="" .../>
	*/
	static public String leftOperandXml(OperandNode operand)
	{
		// A null operand produces no element, so the expression is written without it.
		if ( operand != null )
			return  "<leftOperand " + operandAttributes(operand)+ "/>" ;
		else
			return "" ;
	}

	/** right operand xml
			<rightOperand type="" typeAttr="" .../>

	*/
	static public String rightOperandXml(OperandNode operand)
	{
		// Same layout as leftOperandXml, under the rightOperand element name.
		if ( operand != null )
			return  "<rightOperand " + operandAttributes(operand)+ "/>" ;
		else
			return "" ;
	}

	/**
	 * Node type 2 writes an escaped inputValue and every other node type writes an escaped name;
	 * parseOperand reads back the same attribute under the same test.
	 */
	private static String operandAttributes(OperandNode operand)
	{
		if ( operand.getNodeType() == 2 )
		{
			return	"type=\"" + OperandNode.nodeTypeToString(operand.getNodeType()) + "\" " +
					"typeAttr=\"" + OperandNode.operandTypeToString(operand.getType())+ "\" " +
					"inputValue=\"" + CTextUtils.escapeAttributeString(operand.getInputValue())+ "\"";
		}
		else
		{
			return	"type=\"" + OperandNode.nodeTypeToString(operand.getNodeType()) + "\" " +
					"typeAttr=\"" + OperandNode.operandTypeToString(operand.getType())+ "\" " +
					"name=\"" + CTextUtils.escapeAttributeString(operand.getName())+ "\"";
		}
	}

	/** parse operand
	*/
	static public OperandNode parseOperand(Node operandNode)
	{
            // node type
            String nodeTypeStr = operandNode.getAttributes().getNamedItem("type").getNodeValue();
            // The type attribute is turned into a node type code, the reverse of nodeTypeToString
            // in operandAttributes.
            short nodeType = OperandNode.stringToNodeType(nodeTypeStr);

            // Must match the node type 2 test in operandAttributes, since that decides whether
            // inputValue or name was written.
            if ( nodeType == 2 )
            {
                String typeStr = operandNode.getAttributes().getNamedItem("typeAttr").getNodeValue();
                short type = OperandNode.stringToOperandType(typeStr);
                String value = operandNode.getAttributes().getNamedItem("inputValue").getNodeValue();
                // This constructor takes no node type, unlike the named-operand one below.
                return new OperandNode(type, value);
            }
            else
            {
                String typeStr = operandNode.getAttributes().getNamedItem("typeAttr").getNodeValue();
                short type = OperandNode.stringToOperandType(typeStr);
                String name = operandNode.getAttributes().getNamedItem("name").getNodeValue();
                // Other node types keep their code and carry a name instead of an input value.
                return new OperandNode(nodeType, type, name);
            }
	}

	/** comparator xml
			<comparator value=""/>
	*/
	static public String comparatorXml(ComparisonOperator op)
	{
		if ( op != null )
		{
			// The comparator code is stored as a name that parseComparator maps back with
			// fromName.
			String value = ComparisonOperator.toName(op.getCode());
			
			return "<comparator value=\""+ value + "\"/>" ;
		}
		else
			return "" ;
	}

	/** build a comparator from its name in xml
	*/
	static public ComparisonOperator parseComparator(Node comparatorNode)
	{
		String value = comparatorNode.getAttributes().getNamedItem("value").getNodeValue();
		// ComparisonOperator.fromName is the reverse of the toName call in comparatorXml.
		short code =  ComparisonOperator.fromName(value);
		return new ComparisonOperator(code);
	}

		/** export expression
		*/
		static public String expressionXml(NodeTriple nodeData)
		{
			// When the left operand's getType (not its node type) is 2, no right operand is
			// written. The triple's parts must be OperandNode, ComparisonOperator and OperandNode
			// or the casts throw.
			if ( nodeData != null )
			{
				//-- get items
				OperandNode left		= (OperandNode)nodeData.getFirst();
				ComparisonOperator comp	= (ComparisonOperator)nodeData.getSecond();
				OperandNode right		= (OperandNode)nodeData.getThird();

				//-- no right operand when the left operand type is 2
				if ( left.getType() == 2 )
					return "<object type=\"expression\">" + leftOperandXml(left) +
							comparatorXml(comp) +"</object>";
				else
					return "<object type=\"expression\">" + leftOperandXml(left) +
							comparatorXml(comp) + rightOperandXml(right) +"</object>";
			}
			else
			return "" ;
		}

		/** import expression from xml to Triple
		*/
		static public NodeTriple parseExpression(Node expressionNode)
		{
			// Each part stays null when its child element is absent, so an expression written
			// without a right operand comes back with a null third item.
			OperandNode left 	= null;
			ComparisonOperator comp	= null;
			OperandNode right 	= null;

			//-- left operand
			Node node = CXmlDocumentFactory.getNodeFromXPath(expressionNode, "leftOperand");
			// getNodeFromXPath finds the leftOperand child of this expression element.
			if (node != null)
				left = parseOperand(node);

			//-- comparator
			node = CXmlDocumentFactory.getNodeFromXPath(expressionNode, "comparator");
			// The comparator element is optional like the operands.
			if (node != null)
				comp = parseComparator(node);

			//-- right operand
			node = CXmlDocumentFactory.getNodeFromXPath(expressionNode, "rightOperand");
			// The right operand is missing when expressionXml left it out for a type-2 left
			// operand.
			if (node != null)
				right = parseOperand(node);

			//-- create triple
			return new NodeTriple(left, comp, right);
		}

/*
 * step start tag for import/export to xml
 * <object type="step" description="xxx">
 */
	static public String stepStartTag(String description)
	{
		// Description text is escaped for use inside the attribute; parseElement unescapes it on
		// the way back.
		description = CTextUtils.escapeAttributeString(description);
		return "<object type=\"step\" description=\"" + description + "\">";
	}

	/**
	 * Closes the object element opened by stepStartTag.
	 */
	static public String stepEndTag()
	{
		return "</object>";
	}

	/**
	 * A parameter is written as a self-closing element with an escaped description.
	 */
	static public String parameterXml(String description)
	{
		description  = CTextUtils.escapeAttributeString(description);
		return "<object type=\"parameter\" description=\"" + description + "\"/>";
	}

	/**
	 * Parameter elements go between this and parametersEndTag.
	 */
	static public String parametersStartTag()
	{
		return "<object type=\"parameters\">";
	}

	static public String parametersEndTag()
	{
		return "</object>";
	}

	/**
	 * A check is self-closing with an escaped description, like parameterXml.
	 */
	static public String checkXml(String description)
	{
		description  = CTextUtils.escapeAttributeString(description);
		return "<object type=\"check\" description=\"" + description + "\"/>";
	}

	/**
	 * Check elements go between this and checksEndTag.
	 */
	static public String checksStartTag()
	{
		return "<object type=\"checks\">";
	}

	static public String checksEndTag()
	{
		return "</object>";
	}

// ------------------------------------------------------------------

	/**
	 * replace in a xml buffer all readOnly="false" by readOnly="true"
	 * @param xml_from_server xml buffer
	 * @return the modified xml buffer
	 */
	public static String makeReadOnly(String xml_from_server)
	{
		// replaceAll treats the first argument as a regular expression, but it holds no special
		// characters, so only the exact text readOnly="false" changes; for example
		// readOnly='false' or readonly="false" stays as it is.
		String xmlTmp = xml_from_server.replaceAll("readOnly=\"false\"", "readOnly=\"true\"");
		return xmlTmp;
	}

} // end of class
