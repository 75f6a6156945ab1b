/*
 * Builds a panel that shows XML list data as a table, with a toolbar header on top and an
 * ItemTablePanel in the center. The full constructor reads column definitions from the Type/Column
 * elements of formDefs and turns each item node under listData into a row of cell objects, chosen
 * by each column's type attribute. It then hands the columns, the rows and the column key indexes
 * to the table. When selection data is given, it first writes "select" and "value" attributes onto
 * every item node, so columns whose source attribute names them show the selection state. The
 * shorter constructors delegate to the full one, and the remaining methods forward queries to the
 * table.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.type.CPercentageNumber;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.w3c.dom.Attr;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

@SuppressWarnings("serial")
public class ListPanel extends NodeSubPanel implements AppConstants, IConstants, IConstantsResults
{
	/**
	 * Toolbar shown above the table; it is the only component that receives panelContextDepths.
	 */
	private final ToolbarPanel header;
	/**
	 * Table that owns the rows and answers the selection and value queries below.
	 */
	private final ItemTablePanel table;
	
	
	// no selection data, all column keys default to -1, editable
	public ListPanel(BaseNodePanel parent, long[] panelContextDepths,
						   Node formDefs, Node listData)
	{
		this(parent, panelContextDepths, 
					     formDefs, listData,
					     null, (short) -1, 
					     (short) -1, (short) -1,
					     (short) -1, (short) -1,
					     (short) -1, (short) -1,
					     (short) -1, true);
	}
	
	
	// key column and remaining columns default to -1, editable
	public ListPanel(BaseNodePanel parent, long[] panelContextDepths,
		                       Node formDefs, Node listData,
					           Node selectedListData, 
					           short columnTypeKey,
							   short columnSelectIndex,
							   short columnValueKey,
							   short columnExtraKey)
	{
		// columnSelectIndex fills the select slot, the key slot gets -1, and columnValueKey and
		// columnExtraKey fill the value and extra slots.
		this(parent, panelContextDepths,
				          formDefs, listData,
					      selectedListData, 
					      columnTypeKey, 
					      columnSelectIndex, (short) -1,
					      columnValueKey, columnExtraKey,
					      (short) -1, (short) -1,
					      (short) -1, true);
	}
	
	
	// remaining columns default to -1, editable
	public ListPanel(BaseNodePanel parent, long[] panelContextDepths,
			                           Node formDefs, Node listData,
					                   Node selectedListData, 
					                   short columnTypeKey,
						               short columnSelectIndex,
						               short columnKeyKey)
	{
		// columnKeyKey fills the key slot, and the value, extra, rank, index and reserved slots
		// all get -1.
		this(parent, panelContextDepths, 
				           formDefs, listData,
					       selectedListData, 
					       columnTypeKey, 
					       columnSelectIndex,
					       columnKeyKey, 
					       (short) -1, (short) -1,
					       (short) -1, (short) -1,
					       (short) -1, true);
	}

	
	// remaining columns default to -1
	public ListPanel(BaseNodePanel parent, long[] panelContextDepths,
			                Node formDefs, Node listData,
					        Node selectedListData, 
					        short columnTypeIndex,
						    short columnSelectKey,
						    short columnKeyKey, boolean editable)
	{
		// This is the only shorter constructor that passes its editable flag through instead of
		// forcing true.
		this(parent, panelContextDepths, 
				           formDefs, listData,
					       selectedListData, columnTypeIndex, 
					       columnSelectKey, columnKeyKey,
					       (short) -1, (short) -1,
					       (short) -1, (short) -1,
					       (short) -1, editable);
	}
	
	
	/**
	 * Every column key except columnReservedKey is passed to the table, and -1 marks an unused
	 * key. formDefs must contain a Type element with a nodeName attribute. Every Column needs
	 * name, preferedSize, minimumSize, maximumSize, readOnly, sourceAttribute and type attributes.
	 * A missing one makes getNamedItem return null and the constructor throw.
	 */
	public ListPanel(BaseNodePanel parent, long[] panelContextDepths,
			                           Node formDefs, 
					                   Node listData, 
			                           Node selectedListData, 
					                   short columnTypeKey,
						               short columnSelectKey, 
						               short columnKeyKey, 
						               short columnValueKey, 
						               short columnExtraKey,
						               short columnRankKey,
						               short columnIndexKey, 
						               // not passed on to the table
						               short columnReservedKey,
						               boolean editable)
	{
		super(parent);
		
		CTraceUtils.trace((short) 4, true, "[disp list     ]  ", "disp panel list constructed");
		
		this.header = new ToolbarPanel(this, panelContextDepths);
		
		// This name is later used as an XPath relative to listData. For example, nodeName "object"
		// selects the object children of listData as rows.
		final String targetTypeNodeName =
			CXmlDocumentFactory.getNodeFromXPath(formDefs, "Type").getAttributes().
				getNamedItem("nodeName").getNodeValue();
		
		final NodeList targetColumnDefs = CXmlDocumentFactory.getNodeObjListFromXPath(formDefs, "Type/Column");		
		final int targetColumnCount = targetColumnDefs.getLength();
		
		final ColumnDef[] columnDefs = new ColumnDef[targetColumnCount];
		
		CTraceUtils.trace((short) 4, true, "[disp list     ]  ", "preparing " + 
					    targetColumnCount + " columns...");
									
		// Each Column element becomes one ColumnDef, in document order, and its index k is the
		// cell index i used in every row below.
		for (int k = 0; k < targetColumnCount; k++)
		{
			final String columnName = 
				targetColumnDefs.item(k).getAttributes().getNamedItem("name").getNodeValue();
			
			// Each size must be a decimal integer, otherwise new Integer throws
			// NumberFormatException.
			final int preferredWidth = 
				new Integer(targetColumnDefs.item(k).getAttributes().
									 getNamedItem("preferedSize").getNodeValue());

			final int minimumWidth = 
				new Integer(targetColumnDefs.item(k).getAttributes().
									 getNamedItem("minimumSize").getNodeValue());

			final int maximumWidth = 
				new Integer(targetColumnDefs.item(k).getAttributes().
									 getNamedItem("maximumSize").getNodeValue());
			
			// Holds the readOnly text. The flag passed to ColumnDef is true only when that text
			// equals "false" in any case; "no" or an empty value gives false.
			final String isEditable = 
				targetColumnDefs.item(k).getAttributes().getNamedItem("readOnly").getNodeValue();
			
			final String targetSourceAttribute = 
				targetColumnDefs.item(k).getAttributes().getNamedItem("sourceAttribute").getNodeValue();
						
			final String typeAttribute = 
				targetColumnDefs.item(k).getAttributes().getNamedItem("type").getNodeValue();
		
			// The next four attributes are optional: a missing attribute, or a treeType that is
			// not a short, is swallowed, leaving null or -1.
			String targetColorRGBAttribute = null;
			try
			{
				targetColorRGBAttribute =
					targetColumnDefs.item(k).getAttributes().getNamedItem("colorRGBAttribute").getNodeValue();
			}
			catch (Exception e)
			{
				
			}
			
			short targetTreeType = (short) -1;			
			try
			{
				targetTreeType = Short.parseShort(
					targetColumnDefs.item(k).getAttributes().getNamedItem("treeType").getNodeValue());
			}
			catch (Exception e)
			{
				
			}
			
			String targetUniqueIdAttribute = null;			
			try
			{
				targetUniqueIdAttribute =
					targetColumnDefs.item(k).getAttributes().getNamedItem("uniqueIdAttribute").getNodeValue();
			}
			catch (Exception e)
			{
				
			}
			
			String targetUniqueSubIdAttribute = null;			
			try
			{
				targetUniqueSubIdAttribute =
					targetColumnDefs.item(k).getAttributes().getNamedItem("uniqueSubIdAttribute").getNodeValue();
			}
			catch (Exception e)
			{
				
			}
						
			columnDefs[k] = new ColumnDef(columnName, preferredWidth, minimumWidth, maximumWidth, 
										    isEditable.equalsIgnoreCase("false"), 
										    	targetSourceAttribute, targetColorRGBAttribute, 
										    	targetUniqueIdAttribute, targetUniqueSubIdAttribute, targetTreeType, typeAttribute);											    
		}
		
		// fill up rows
		Object[][] rowData;
		
		// Without listData there are no rows, but the column definitions are still built and
		// passed on.
		if (listData != null)
		{
			NodeList items = CXmlDocumentFactory.getNodeObjListFromXPath(listData, targetTypeNodeName);
			
			// prepare checkbox values
			if (selectedListData != null)
			{
				// Each item must carry typeAttr and id attributes; these reads are not guarded and
				// throw when either is missing.
				for (int m = 0; m < items.getLength(); m++)
				{
					Node node = items.item(m);
					
					String paramType = node.getAttributes().getNamedItem("typeAttr").getNodeValue();
					String paramRank = node.getAttributes().getNamedItem("id").getNodeValue();
	
					boolean selected = false;
					// Default value: "0" for items whose typeAttr is boolean in any case, ""
					// otherwise. A match replaces it with its own value attribute when it has one.
					String scanSetValue = "";
					
					if (paramType.equalsIgnoreCase("boolean"))
						scanSetValue = "0";
					
					// The search covers the whole document that owns selectedListData, not only
					// the subtree under selectedListData.
					Node node2 = CXmlDocumentFactory.getNodeFromXPath(selectedListData.getOwnerDocument(), "//object[@typeAttr='" + paramType + "' and @id='" + paramRank + "']");
				
					if (node2 != null)
					{
						selected = true;
						
						try
						{
							scanSetValue = node2.getAttributes().getNamedItem("value").getNodeValue();
						}
						catch (Exception e)
						{
							
						}
					}
					
					NamedNodeMap attrMap = node.getAttributes();
					
					// setNamedItem replaces any existing attribute of the same name, so the
					// caller's listData nodes are changed in place. For example, a boolean item
					// with no match ends with select="false" and value="0".
					Attr selectAttr = node.getOwnerDocument().createAttribute("select");
					selectAttr.setNodeValue("" + selected);
					attrMap.setNamedItem(selectAttr);
					
					Attr valueAttr  = node.getOwnerDocument().createAttribute("value");
					valueAttr.setNodeValue(scanSetValue);
					attrMap.setNamedItem(valueAttr);
				}				
			}
			
			int itemCount = items.getLength();
			rowData = new Object[itemCount][];
			
			CTraceUtils.trace((short) 4, true, "[disp list     ]  ", "preparing " + 
						    itemCount + " items for listing...");
			
			for (int j = 0; j < itemCount; j++)
			{
				CTraceUtils.trace((short) 4, true, "[disp list     ]  ", "line #" + j);
				
				rowData[j] = new Object[targetColumnCount];
				
				// These values are reset per row but shared by all columns of that row. A lookup
				// that fails in a later column keeps the value found by an earlier column of the
				// same row.
				int targetTypeCode = 0;
				
				String targetUniqueId = "";
				String targetUniqueSubId = "";
				
				String targetIntNormalValues = "";
				String targetIntInvalidValues = "";
				
				for (int i = 0; i < targetColumnCount; i++)
				{
					CTraceUtils.trace((short) 4, true, "[disp list     ]  ", "column #" + i);
					
					String targetSourceAttribute = columnDefs[i].getSourceAttribute();
					CTraceUtils.trace((short) 4, true, "[disp list     ]  ", "- targetSourceAttribute       = " + targetSourceAttribute);				
						
					String targetColorRGBAttribute = columnDefs[i].getColorRGBAttribute();
					CTraceUtils.trace((short) 4, true, "[disp list     ]  ", "- targetColorRGBAttribute     = " + targetColorRGBAttribute);
					
					String targetUniqueIdAttribute = columnDefs[i].getUniqueIdAttribute();
					CTraceUtils.trace((short) 4, true, "[disp list     ]  ", "- targetUniqueIdAttribute     = " + targetUniqueIdAttribute);
					
					String targetUniqueSubIdAttribute = columnDefs[i].getUniqueSubIdAttribute();
					CTraceUtils.trace((short) 4, true, "[disp list     ]  ", "- targetUniqueSubIdAttribute  = " + targetUniqueSubIdAttribute);
					
					short targetTreeType = columnDefs[i].getTreeType();
					CTraceUtils.trace((short) 4, true, "[disp list     ]  ", "- targetTreeType              = " + targetTreeType);
										
					String targetTypeAttribute = columnDefs[i].getTypeAttribute();
					CTraceUtils.trace((short) 4, true, "[disp list     ]  ", "- targetTypeAttribute         = " + targetTypeAttribute);					
					
					// Columns are processed in ColumnDef order, each reading its sourceAttribute
					// from the item node.
					String targetValue;
					try
					{
						targetValue = items.item(j).getAttributes().getNamedItem(targetSourceAttribute).getNodeValue();
					}
					catch (Exception e)
					{
						// This literal becomes the cell text for string-like types, but makes the
						// integer and icon parses below throw NumberFormatException.
						targetValue = "attr_not_found";
					}
										
					CTraceUtils.trace((short) 4, true, "[disp list     ]  ", "- targetValue             = " + targetValue);				
					
					// Types are matched case-insensitively. A type matching no branch leaves the
					// cell null, and the cell is then set to "".
					if (targetTypeAttribute.equalsIgnoreCase("string"))
					{
						rowData[j][i] = targetValue;  
					}
					else if (targetTypeAttribute.equalsIgnoreCase("colored_string"))
					{	
						try
						{
							// The attribute is read as a packed RGB integer. For example, 16711680
							// (0xFF0000) gives red, while a missing or non-numeric value keeps the
							// code from an earlier column or 0, which is black.
							targetTypeCode = Integer.parseInt(items.item(j).getAttributes().getNamedItem(targetColorRGBAttribute).getNodeValue());
						}
						catch (Exception e)
						{
							
						}
						
						JLabel label = new JLabel(targetValue);
						
						label.setForeground(new Color(targetTypeCode));
						
						rowData[j][i] = label;
					}
					else if (targetTypeAttribute.equalsIgnoreCase("anchor"))
					{
						try
						{
							// If the unique id attribute is missing, the id from an earlier anchor
							// column of this row is reused, or "" if there was none.
							targetUniqueId = items.item(j).getAttributes().getNamedItem(targetUniqueIdAttribute).getNodeValue();
						}
						catch (Exception e)
						{
							
						}
						
						rowData[j][i] = new ClickableLabel(targetValue, targetTreeType, targetUniqueId);
					}
					else if (targetTypeAttribute.equalsIgnoreCase("subanchor"))
					{
						try
						{
							targetUniqueId = items.item(j).getAttributes().getNamedItem(targetUniqueIdAttribute).getNodeValue();
							targetUniqueSubId = items.item(j).getAttributes().getNamedItem(targetUniqueSubIdAttribute).getNodeValue();
						}
						catch (Exception e)
						{						
						}
						
						// A failure on the sub id still keeps a unique id read just before it in
						// the same try block.
						rowData[j][i] = new ClickableLabel(targetValue, targetTreeType, targetUniqueId, targetUniqueSubId);
					}
					else if (targetTypeAttribute.equalsIgnoreCase("boolean"))
					{	
						// Only "true" or "1", in any case, give true; "yes" or "attr_not_found"
						// give false.
						rowData[j][i] = targetValue.equalsIgnoreCase("true") || targetValue.equalsIgnoreCase("1") ?
								new Boolean(true) : new Boolean(false);
					}
					else if (targetTypeAttribute.equalsIgnoreCase("integer"))
					{
						// No guard here: a non-integer value throws and aborts construction of the
						// whole panel.
						rowData[j][i] = new Integer(targetValue);
					}
					else if (targetTypeAttribute.equalsIgnoreCase("icon"))
					{	
						rowData[j][i] =	new ResultIconLabel(Short.parseShort(targetValue));
					}
					else if (targetTypeAttribute.equalsIgnoreCase("icon_dynamic"))
					{	
						// Uses the same "true"/"1" rule as the boolean column.
						rowData[j][i] =	new StatusIconLabel( 
								targetValue.equalsIgnoreCase("true") || targetValue.equalsIgnoreCase("1") ?
										true : false);
					}
					else if (targetTypeAttribute.equalsIgnoreCase("icon_node_type"))
					{	
						rowData[j][i] =	new TypeIconLabel(Short.parseShort(targetValue));
					}
					else if (targetTypeAttribute.equalsIgnoreCase("icon_locked"))
					{	
						// Boolean.parseBoolean accepts only "true" in any case, so "1" gives false
						// here, unlike icon_dynamic.
						rowData[j][i] =	new LockIconLabel(Boolean.parseBoolean(targetValue));
					}
					else if (targetTypeAttribute.equalsIgnoreCase("percentage"))
					{	
						rowData[j][i] = new CPercentageNumber(targetValue);
					}
					else if (targetTypeAttribute.equalsIgnoreCase("attribute_type"))
					{
						// The value names map to codes 1 string, 2 integer and 3 boolean; any
						// other text uses the no-argument constructor.
						if (targetValue.equalsIgnoreCase("integer"))
						{
							rowData[j][i] = new AttributeType((short) 2);
						}
						else if (targetValue.equalsIgnoreCase("boolean"))
						{
							rowData[j][i] = new AttributeType((short) 3);
						}
						else if (targetValue.equalsIgnoreCase("string"))
						{
							rowData[j][i] = new AttributeType((short) 1);
						}
						else
						{
							rowData[j][i] = new AttributeType();
						}
					}
					else if (targetTypeAttribute.equalsIgnoreCase("attribute_typed_value"))
					{
						// When normalValues is missing, the text from an earlier typed-value
						// column in this row is used, or "".
						try
						{
							targetIntNormalValues = items.item(j).getAttributes().getNamedItem("normalValues").getNodeValue();
						}
						catch (Exception e)
						{							
						}
												
						rowData[j][i] = new AttributeTypedValue(targetIntNormalValues, 
									targetValue);
					}
					else if (targetTypeAttribute.equalsIgnoreCase("custom_field_type"))
					{
						// Same mapping as attribute_type, plus 4 for html and 5 for string_choice.
						if (targetValue.equalsIgnoreCase("integer"))
						{
							rowData[j][i] = new CustomFieldType((short) 2);
						}
						else if (targetValue.equalsIgnoreCase("boolean"))
						{
							rowData[j][i] = new CustomFieldType((short) 3);
						}
						else if (targetValue.equalsIgnoreCase("string"))
						{
							rowData[j][i] = new CustomFieldType((short) 1);
						}
						else if (targetValue.equalsIgnoreCase("html"))
						{
							rowData[j][i] = new CustomFieldType((short) 4);
						}
						else if (targetValue.equalsIgnoreCase("string_choice"))
						{
							rowData[j][i] = new CustomFieldType((short) 5);
						}
						else
						{
							rowData[j][i] = new CustomFieldType();
						}
					}
					else if (targetTypeAttribute.equalsIgnoreCase("custom_field_typed_value"))
					{
						rowData[j][i] = new CustomFieldTypedValue(targetValue);
					}
					
					else if (targetTypeAttribute.equalsIgnoreCase("param_type"))
					{
						if (targetValue.equalsIgnoreCase("integer"))
						{
							rowData[j][i] = new ParamType((short) 2);
						}
						else if (targetValue.equalsIgnoreCase("boolean"))
						{
							rowData[j][i] = new ParamType((short) 3);
						}
						else if (targetValue.equalsIgnoreCase("string"))
						{
							rowData[j][i] = new ParamType((short) 1);
						}
						else
						{
							rowData[j][i] = new ParamType();
						}
					}
					else if (targetTypeAttribute.equalsIgnoreCase("param_typed_value"))
					{
						try
						{
							targetIntNormalValues = items.item(j).getAttributes().getNamedItem("normalValues").getNodeValue();
						}
						catch (Exception e)
						{							
						}
												
						// The param_typed_value and param_combination_typed_value branches build
						// the same type and differ only in this boolean argument.
						rowData[j][i] = new ParamValue(targetIntNormalValues, 
									targetValue, true);
					}
					else if (targetTypeAttribute.equalsIgnoreCase("param_combination_typed_value"))
					{
						try
						{
							targetIntNormalValues = items.item(j).getAttributes().getNamedItem("normalValues").getNodeValue();
						}
						catch (Exception e)
						{							
						}
												
						rowData[j][i] = new ParamValue(targetIntNormalValues, 
									targetValue, false);
					}
					
					// A cell is null here only when its type matched no branch above.
					if (rowData[j][i] == null)
					{
						rowData[j][i] = ""; // Default
					}						
				}
			}
		}
		else
			// prepare empty array
		{
			rowData = new Object[0][];
		}
		
		// build item list panel		
		this.table = new ItemTablePanel(parent, columnDefs, 
											    rowData,  
										        17,
											        columnTypeKey,
											        columnSelectKey,
											        columnKeyKey,
											        columnValueKey,
											        columnExtraKey,
											        columnRankKey,
											        columnIndexKey, editable);

		// The panel field is inherited from NodeSubPanel. The table must already exist here,
		// because its panel is placed in the center under the header toolbar.
		this.panel = new JPanel();
		
		this.panel.setLayout(new BorderLayout());
		this.panel.setBorder(AppContext.panelBorder);
				
		this.panel.add(this.header.getToolBar(), "North");
		this.panel.add(this.table.getPanel(), "Center");
	}
	
	
	/**
	 * Passes the vector of ids to the table's selectIds.
	 */
	public void setRows(Vector selectedItemIds)
	{
		this.table.selectIds(selectedItemIds);
	}
	
	
	/**
	 * Forwards to getCheckedMap with the key and value column indexes.
	 */
	public Hashtable getValuesById(short columnKey, short columnValue)
	{
		return this.table.getCheckedMap(columnKey, columnValue);
	}
	
		
	/**
	 * Forwards to getValuesByType with the column indexes in the same order.
	 */
	public Hashtable getValuesByIds(short columnType, short columnValue, short selectionKey)
	{
		return this.table.getValuesByType(columnType, columnValue, selectionKey);
	}
	
	
	/**
	 * Forwards to getNestedValues, passing the extra column index alongside the type and value
	 * ones.
	 */
	public Hashtable getValuesByKeys(short columnType, short columnValue, short columnExtra, short selectionKey)
	{
		return this.table.getNestedValues(columnType, columnValue, columnExtra, selectionKey);
	}
	
	
	/**
	 * Forwards to getValueMap with the two indexes unchanged.
	 */
	public Hashtable getValuesByParent(short parentType, short targetId)
	{
		return this.table.getValueMap(parentType, targetId);
	}

	
	/**
	 * Forwards to getCompositeValueMap with the three indexes unchanged.
	 */
	public Hashtable getValuesByParentKeys(short parentType, short targetId, short extraId)
	{
		return this.table.getCompositeValueMap(parentType, targetId, extraId);
	}
	
	
	/**
	 * Gives callers direct access to the table for operations that this panel does not forward.
	 */
	public ItemTablePanel getTable()
	{
		return this.table;
	}
}
