/*
 * Builds a Swing panel that shows a tool bar above a table whose columns come from the Type/Column
 * entries of the handler XML and whose rows come from the data XML. The constructor first reads
 * each column definition, then, when a values node is given, writes select and value attributes
 * onto every data object it finds. It then turns each attribute of each data object into a cell
 * object chosen by the column's type. The finished column definitions and cell grid go to a
 * ResultTablePanel. The remaining public methods pass selections and value collection straight
 * through to that table.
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
import org.w3c.dom.DOMException;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Column and row layout is fixed when the object is built; afterwards the panel only delegates to
 * the tool bar and the table it owns.
 */
public class DispListPanel extends BasePanel implements IConstants, IConstantsResults, ActionSet {
    // members
    private final ToolBarPanel toolBar;                 // tool bar panel
    /**
     * Built once in the constructor from the merged definitions and data; every selection and
     * collection method below forwards to it.
     */
    private final ResultTablePanel resultTable;         // result table

    // constructors
    public DispListPanel(final BasePanel2 parent, long[] actions, final Node handler, final Node data) {
        // Shortest form: no values node, every key column index set to -1 and the check box column
        // enabled.
        this(parent, actions, handler, data, null, (short) -1, (short) -1, (short) -1, (short) -1, (short) -1, (short) -1, (short) -1, (short) -1, true);
    }

    public DispListPanel(final BasePanel2 parent, long[] actions, final Node handler, final Node data, final Node values, final short sTypeAttribute, final short sSelectedAttribute, final short sKeyAttribute2anchor, final short sKeyAttribute2) {
        // Passes -1 for the first anchor index and for the last three key indexes, and fills the
        // two slots between them with its own two key indexes.
        this(parent, actions, handler, data, values, sTypeAttribute, sSelectedAttribute, (short) -1, sKeyAttribute2anchor, sKeyAttribute2, (short) -1, (short) -1, (short) -1, true);
    }

    public DispListPanel(final BasePanel2 parent, long[] actions, final Node handler, final Node data, final Node values, final short sTypeAttribute, final short sSelectedAttribute, final short sKeyAttributeAnchor) {
        // Only the first anchor index is set; every other key index is -1 and the check box column
        // is on.
        this(parent, actions, handler, data, values, sTypeAttribute, sSelectedAttribute, sKeyAttributeAnchor, (short) -1, (short) -1, (short) -1, (short) -1, (short) -1, true);
    }

    public DispListPanel(final BasePanel2 parent, long[] actions, final Node handler, final Node data, final Node values, final short sTypeAttribute, final short sSelectedAttribute, final short sKeyAttributeAnchor, boolean hasCheckBox) {
        // Same as the previous form except that the caller decides whether the table shows a check
        // box column.
        this(parent, actions, handler, data, values, sTypeAttribute, sSelectedAttribute, sKeyAttributeAnchor, (short) -1, (short) -1, (short) -1, (short) -1, (short) -1, hasCheckBox);
    }

    public DispListPanel(final BasePanel2 parent, long[] actions, final Node handler, final Node data, final Node values, final short sTypeAttribute, final short sSelectedAttribute, final short sKeyAttributeAnchor, final short sKeyAttributeAnchor2, final short sKeyAttribute2anchor, final short sKeyAttribute2, final short sKeyChildAttribute, final short sKeyChildAttribute2, boolean hasCheckBox) {
        super(parent);
        CTraceUtils.trace((short) 4, true, "[disp list     ]  ", "disp panel list constructed");

        // tool bar
        toolBar = new ToolBarPanel(this, actions);

        // table
        // merge data with def -> def provide what to show and how, data hold content
        // read what to show in format
        Node def = CXmlDocumentFactory.getNodeFromXPath(handler, "Type");
        String strName = def.getAttributes().getNamedItem("nodeName").getNodeValue();
        // read def
        NodeList nlTypeAttributes = CXmlDocumentFactory.getNodeObjListFromXPath(handler, "Type/Column");
        // With no Column entries ncol is 0; rows are still built, but each of them has no cells.
        final int ncol = nlTypeAttributes.getLength();
        ColumnDefinition colDefs[] = new ColumnDefinition[ncol];
        CTraceUtils.trace((short) 4, true, "[disp list     ]  ", "preparing " + ncol + " columns...");
        // name, preferedSize, minimumSize, maximumSize, readOnly, sourceAttribute and type must
        // all be present: a missing one makes getNamedItem return null, and the
        // NullPointerException ends construction. The three sizes must also parse as int.
        for (int i = 0; i < ncol; i++) {
            // collect name
            String name = nlTypeAttributes.item(i).getAttributes().getNamedItem("name").getNodeValue();
            // collect preferedSize
            int preferedSize = new Integer(nlTypeAttributes.item(i).getAttributes().getNamedItem("preferedSize").getNodeValue()).intValue();
            // collect minimumSize
            int minimumSize = new Integer(nlTypeAttributes.item(i).getAttributes().getNamedItem("minimumSize").getNodeValue()).intValue();
            // collect maximumSize
            int maximumSize = new Integer(nlTypeAttributes.item(i).getAttributes().getNamedItem("maximumSize").getNodeValue()).intValue();
            // collect readOnly
            String readOnly = nlTypeAttributes.item(i).getAttributes().getNamedItem("readOnly").getNodeValue();
            // collect sourceAttribute
            String sourceAttribute = nlTypeAttributes.item(i).getAttributes().getNamedItem("sourceAttribute").getNodeValue();
            // collect type
            String type = nlTypeAttributes.item(i).getAttributes().getNamedItem("type").getNodeValue();

            // prepare for optional topic
            String colorRGBAttribute = null;
            // Optional attributes: when one is absent, getNamedItem returns null, the call on it
            // throws, and the empty catch keeps the default (null, or -1 for treeType).
            try {
                colorRGBAttribute = nlTypeAttributes.item(i).getAttributes().getNamedItem("colorRGBAttribute").getNodeValue();
            } catch (Exception exc) {
            }
            // prepare for optional topic
            short treeType = -1;
            try {
                // A treeType that is missing or not a valid short leaves -1.
                treeType = Short.parseShort(nlTypeAttributes.item(i).getAttributes().getNamedItem("treeType").getNodeValue());
            } catch (Exception exc) {
            }
            // prepare for optional topic
            String uniqueIdAttribute = null;
            try {
                uniqueIdAttribute = nlTypeAttributes.item(i).getAttributes().getNamedItem("uniqueIdAttribute").getNodeValue();
            } catch (Exception exc) {
            }
            // prepare for optional topic
            String uniqueSubIdAttribute = null;
            try {
                uniqueSubIdAttribute = nlTypeAttributes.item(i).getAttributes().getNamedItem("uniqueSubIdAttribute").getNodeValue();
            } catch (Exception exc) {
            }

            // The editable flag passed is true only when readOnly reads "false" in any case; "no"
            // or "0" gives false.
            colDefs[i] = new ColumnDefinition(name, preferedSize, minimumSize, maximumSize, readOnly.equalsIgnoreCase("false"), sourceAttribute, colorRGBAttribute, uniqueIdAttribute, uniqueSubIdAttribute, treeType, type);
        }

        Object objects[][];
        // With no data node the table gets zero rows but keeps all its column definitions.
        if (data != null) {
            NodeList nlDataObjects = CXmlDocumentFactory.getNodeObjListFromXPath(data, strName);
            // optional: mark the objects present in values
            if (values != null) {
                // This pass runs before any cell is built, so columns whose sourceAttribute is
                // "select" or "value" read the attributes written here. Each data object must
                // carry typeAttr and id, or the lookup throws.
                for (int t = 0; t < nlDataObjects.getLength(); t++) {
                    Node obj = nlDataObjects.item(t);
                    String objTypeAttr = obj.getAttributes().getNamedItem("typeAttr").getNodeValue();
                    String objId = obj.getAttributes().getNamedItem("id").getNodeValue();
                    // select true or false
                    boolean select = false;
                    // find value in values
                    String val = "";
                    // Default when nothing is found: "0" for boolean objects and "" for others.
                    // Example: a boolean object with no match gets select="false" and value="0".
                    if (objTypeAttr.equalsIgnoreCase("boolean"))
                        val = "0";
                    // Searches the whole document that owns values for an object element with the
                    // same typeAttr and id, not only the children of values.
                    Node objVal = CXmlDocumentFactory.getNodeFromXPath(values.getOwnerDocument(), "//object[@typeAttr='" + objTypeAttr + "' and @id='" + objId + "']");
                    if (objVal != null) {
                        select = true;
                        try {
                            val = objVal.getAttributes().getNamedItem("value").getNodeValue();
                        } catch (Exception exc) {// attribute is missing
                        }
                    }
                    // add them to all objects - for obj = node from data
                    final NamedNodeMap attribs = obj.getAttributes();

                    // setNamedItem replaces any select or value attribute already on the data
                    // object, so the data DOM is changed in place.
                    Attr attr = obj.getOwnerDocument().createAttribute("select");
                    attr.setNodeValue("" + select);// true false
                    attribs.setNamedItem(attr);
                    Attr value = obj.getOwnerDocument().createAttribute("value");
                    value.setNodeValue(val);
                    attribs.setNamedItem(value);
                }
            }

            // read what you get from data
            final int nbRows = nlDataObjects.getLength();
            objects = new Object[nbRows][];
            CTraceUtils.trace((short) 4, true, "[disp list     ]  ", "preparing " + nbRows + " items for listing...");
            for (int i = 0; i < nbRows; i++) {
                CTraceUtils.trace((short) 4, true, "[disp list     ]  ", "line #" + i);
                // for each item, browse the column definitions in order
                objects[i] = new Object[ncol];
                // These per-row holders start empty for each row. Within a row, a failed lookup
                // keeps whatever an earlier column of the same row had read.
                int rgbColor = 0;
                String keyAttribute = "";
                String keyAttribute2 = "";
                String normalValues = "";
                String invalidValues = "";
                // Columns are filled in definition order, so cell k of every row matches
                // colDefs[k].
                for (int k = 0; k < ncol; k++) {
                    CTraceUtils.trace((short) 4, true, "[disp list     ]  ", "column #" + k);
                    // collect sourceAttribute
                    final String targetSourceAttribute = colDefs[k].getSourceAttribute();
                    CTraceUtils.trace((short) 4, true, "[disp list     ]  ", "- targetSourceAttribute       = " + targetSourceAttribute);
                    final String targetColorRGBAttribute = colDefs[k].getColorRGBAttribute();
                    CTraceUtils.trace((short) 4, true, "[disp list     ]  ", "- targetColorRGBAttribute     = " + targetColorRGBAttribute);
                    final String targetUniqueIdAttribute = colDefs[k].getUniqueIdAttribute();
                    CTraceUtils.trace((short) 4, true, "[disp list     ]  ", "- targetUniqueIdAttribute     = " + targetUniqueIdAttribute);
                    final String targetUniqueSubIdAttribute = colDefs[k].getUniqueSubIdAttribute();
                    CTraceUtils.trace((short) 4, true, "[disp list     ]  ", "- targetUniqueSubIdAttribute  = " + targetUniqueSubIdAttribute);
                    final short targetTreeType = colDefs[k].getTreeType();
                    CTraceUtils.trace((short) 4, true, "[disp list     ]  ", "- targetTreeType              = " + targetTreeType);
                    // prepare type
                    final String typeAttribute = colDefs[k].getTypeAttribute();
                    CTraceUtils.trace((short) 4, true, "[disp list     ]  ", "- targetTypeAttribute         = " + typeAttribute);

                    // find extract the corresponding value from the result set
                    String val;
                    // A missing source attribute (a null from getNamedItem) becomes the literal
                    // attr_not_found. That text then fails to parse for integer, icon and
                    // icon_node_type columns, and the exception leaves the constructor.
                    try {
                        val = nlDataObjects.item(i).getAttributes().getNamedItem(targetSourceAttribute).getNodeValue();
                    } catch (Exception exc) {
                        val = "attr_not_found";
                    }

                    CTraceUtils.trace((short) 4, true, "[disp list     ]  ", "- targetValue             = " + val);

                    if (typeAttribute.equalsIgnoreCase("string")) {
                        objects[i][k] = val;
                    } else if (typeAttribute.equalsIgnoreCase("colored_string")) {
                        try {
                            // Reads the colour from the attribute named by colorRGBAttribute. If
                            // that fails, rgbColor stays 0 (black) or keeps a colour read by an
                            // earlier column of this row.
                            rgbColor = Integer.parseInt(nlDataObjects.item(i).getAttributes().getNamedItem(targetColorRGBAttribute).getNodeValue());
                        } catch (Exception exc) {
                        }

                        JLabel cell = new JLabel(val);
                        cell.setForeground(new Color(rgbColor));
                        objects[i][k] = cell;
                    } else if (typeAttribute.equalsIgnoreCase("anchor")) {
                        try {
                            // The unique id becomes the label's key; a missing one leaves
                            // keyAttribute "" or its value from an earlier column of the row.
                            keyAttribute = nlDataObjects.item(i).getAttributes().getNamedItem(targetUniqueIdAttribute).getNodeValue();
                        } catch (Exception exc) {
                        }

                        objects[i][k] = new StyledLabel(val, targetTreeType, keyAttribute);
                    } else if (typeAttribute.equalsIgnoreCase("subanchor")) {
                        try {
                            keyAttribute = nlDataObjects.item(i).getAttributes().getNamedItem(targetUniqueIdAttribute).getNodeValue();
                            // If the first read succeeds and the second throws, keyAttribute is
                            // updated while keyAttribute2 keeps its earlier value.
                            keyAttribute2 = nlDataObjects.item(i).getAttributes().getNamedItem(targetUniqueSubIdAttribute).getNodeValue();
                        } catch (Exception exc) {
                        }

                        objects[i][k] = new StyledLabel(val, targetTreeType, keyAttribute, keyAttribute2);
                    } else if (typeAttribute.equalsIgnoreCase("boolean")) {
                        // Only "true" or "1" in any case give true; for example "yes" or "" give
                        // false.
                        boolean bval = val.equalsIgnoreCase("true") || val.equalsIgnoreCase("1");
                        objects[i][k] = new Boolean(bval);
                    } else if (typeAttribute.equalsIgnoreCase("integer")) {
                        // Throws NumberFormatException for any text that is not a decimal int,
                        // including "".
                        objects[i][k] = new Integer(val);
                    } else if (typeAttribute.equalsIgnoreCase("icon")) {
                        // The value must parse as a short, for example "3"; otherwise the
                        // exception ends construction.
                        short sVal = Short.parseShort(val);
                        objects[i][k] = new IconCell(sVal);
                    } else if (typeAttribute.equalsIgnoreCase("icon_dynamic")) {
                        final boolean tval = val.equalsIgnoreCase("true") || val.equalsIgnoreCase("1");
                        objects[i][k] = new BooleanIconLabel(tval);
                    } else if (typeAttribute.equalsIgnoreCase("icon_node_type")) {
                        final short sVal = Short.parseShort(val);
                        objects[i][k] = new NodeTypeLabel(sVal);
                    } else if (typeAttribute.equalsIgnoreCase("icon_locked")) {
                        // Boolean.parseBoolean accepts only "true" in any case, so unlike the
                        // boolean and icon_dynamic columns, "1" gives false here.
                        final boolean tval = Boolean.parseBoolean(val);
                        objects[i][k] = new LockIndicatorLabel(tval);
                    } else if (typeAttribute.equalsIgnoreCase("percentage")) {
                        objects[i][k] = new CPercentageNumber(val);
                    } else if (typeAttribute.equalsIgnoreCase("attribute_type")) {
                        // Maps the value name to a code: integer to 2, boolean to 3, string to 1.
                        // Any other text uses the no-argument constructor.
                        if (val.equalsIgnoreCase("integer")) {
                            objects[i][k] = new AttributeType((short) 2);
                        } else if (val.equalsIgnoreCase("boolean")) {
                            objects[i][k] = new AttributeType((short) 3);
                        } else if (val.equalsIgnoreCase("string")) {
                            objects[i][k] = new AttributeType((short) 1);
                        } else {
                            objects[i][k] = new AttributeType();
                        }
                    } else if (typeAttribute.equalsIgnoreCase("attribute_typed_value")) {
                        try {
                            // normalValues is read from a fixed attribute name, not from the
                            // column definition; if it is missing, the value from an earlier
                            // column of the row or "" is used.
                            normalValues = nlDataObjects.item(i).getAttributes().getNamedItem("normalValues").getNodeValue();
                        } catch (Exception exc) {
                        }

                        objects[i][k] = new AttributeTypedValue(normalValues, val);
                    } else if (typeAttribute.equalsIgnoreCase("custom_field_type")) {
                        // Same mapping as attribute_type for integer, boolean and string, plus
                        // html to 4 and string_choice to 5.
                        if (val.equalsIgnoreCase("integer")) {
                            objects[i][k] = new CustomFieldType((short) 2);
                        } else if (val.equalsIgnoreCase("boolean")) {
                            objects[i][k] = new CustomFieldType((short) 3);
                        } else if (val.equalsIgnoreCase("string")) {
                            objects[i][k] = new CustomFieldType((short) 1);
                        } else if (val.equalsIgnoreCase("html")) {
                            objects[i][k] = new CustomFieldType((short) 4);
                        } else if (val.equalsIgnoreCase("string_choice")) {
                            objects[i][k] = new CustomFieldType((short) 5);
                        } else {
                            objects[i][k] = new CustomFieldType();
                        }
                    } else if (typeAttribute.equalsIgnoreCase("custom_field_typed_value")) {
                        objects[i][k] = new CustomFieldTypedValue(val);
                    } else if (typeAttribute.equalsIgnoreCase("param_type")) {
                        // Same mapping as attribute_type: integer 2, boolean 3, string 1, anything
                        // else uses the no-argument constructor.
                        if (val.equalsIgnoreCase("integer")) {
                            objects[i][k] = new ParamType((short) 2);
                        } else if (val.equalsIgnoreCase("boolean")) {
                            objects[i][k] = new ParamType((short) 3);
                        } else if (val.equalsIgnoreCase("string")) {
                            objects[i][k] = new ParamType((short) 1);
                        } else {
                            objects[i][k] = new ParamType();
                        }
                    } else if (typeAttribute.equalsIgnoreCase("param_typed_value")) {
                        try {
                            normalValues = nlDataObjects.item(i).getAttributes().getNamedItem("normalValues").getNodeValue();
                        } catch (Exception exc) {
                        }
                        // third parameter = true
                        objects[i][k] = new ParamTypedValue(normalValues, val, true);
                    } else if (typeAttribute.equalsIgnoreCase("param_combination_typed_value")) {
                        try {
                            normalValues = nlDataObjects.item(i).getAttributes().getNamedItem("normalValues").getNodeValue();
                        } catch (Exception exc) {
                        }
                        // Built from the same inputs as param_typed_value; the only difference is
                        // the third argument, false here.
                        objects[i][k] = new ParamTypedValue(normalValues, val, false);
                    }

                    // Cells of an unmatched type are never left null; they become empty strings.
                    if (objects[i][k] == null) {
                        objects[i][k] = "";
                    }
                }
            }
        } else {
            objects = new Object[0][];
        }

        // result table panel
        resultTable = new ResultTablePanel(parent, colDefs, objects, 17, sTypeAttribute, sSelectedAttribute, sKeyAttributeAnchor, sKeyAttributeAnchor2, sKeyAttribute2anchor, sKeyAttribute2, sKeyChildAttribute, hasCheckBox);

        // main panel
        panel = new JPanel();
        // The tool bar sits at the top and the result table fills the remaining space.
        panel.setLayout(new BorderLayout());
        panel.setBorder(AppContext.panelBorder);
        panel.add(toolBar.getPanel(), BorderLayout.NORTH);
        panel.add(resultTable.getPanel(), BorderLayout.CENTER);
    }

    public void selectIds(Vector v) {
        // Forwards the ids to the result table, which decides which rows become selected.
        resultTable.selectIds(v);
    }
    
    // return the current check boxes state (when displaying CParam objects)
    public Hashtable collectTypedValues(short sKeyAttribute, short sAttributeValue, short sAttributeTypeValue) {
        // Each collect method passes its column indexes unchanged to the result table and returns
        // that table's Hashtable as it is.
        return resultTable.collectTypedValues(sKeyAttribute, sAttributeValue, sAttributeTypeValue);
    }

    public Hashtable collectStringValues(short sKeyColumn, short sValueColumn) {
        return resultTable.collectStringValues(sKeyColumn, sValueColumn);
    }

    public Hashtable collectNestedValues(short sPrimaryKeyNode1, short sPrimaryKeyNode2, short sAttributeNode, short sValueAttribute) {
        return resultTable.collectNestedValues(sPrimaryKeyNode1, sPrimaryKeyNode2, sAttributeNode, sValueAttribute);
    }

    public Hashtable collectValuesByKey(short sKeyAttribute, short sAttributeValue) {
        return resultTable.collectValuesByKey(sKeyAttribute, sAttributeValue);
    }

    public Hashtable collectCompositeKeyValues(short sKeyAttribute1, short sKeyAttribute2, short sAttributeValue) {
        return resultTable.collectCompositeKeyValues(sKeyAttribute1, sKeyAttribute2, sAttributeValue);
    }

    // accessors
    public ResultTablePanel getResultTable() {
        // Gives callers direct access to the table built in the constructor, beyond the forwarding
        // methods above.
        return resultTable;
    }
}
