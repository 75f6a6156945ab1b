/*
 * Shows a Swing search over specifications, filtered by free text, status, priority and, when the
 * CUSTOM_FIELDS feature is on, custom field values, with matches listed in a DispListPanel laid
 * out by presentationXml. Text entry, focus loss and check box changes copy the criteria into
 * shared AppContext state, mark the search modified and call refreshResults, which builds a filter
 * fragment and replaces the result view. The lifecycle callbacks load, save, save-as, rename and
 * delete stored searches. Criteria leave as XML from buildCriteriaXml and return through
 * parseCriteriaXml and loadCustomFieldValues before applyCriteriaToControls pushes them into the
 * widgets. setTitle, setMessage, setStatus, setLabel and setEnabled2 store the content, id, name,
 * prompted name and dialog flag that those callbacks read.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.type.descriptor.CCustomFieldValueDescriptor;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.ItemSelectable;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The instance registers itself as action, focus and item listener on its widgets and is passed as
 * this to ToolBarPanel, FilterBuilder and DialogActions.
 */
public class SearchPanel4 extends BasePanel  implements SearchActions, IConstantsStyle, ActionSet, DefectLookup {

    /**
     * Built once at class initialization, so the localized column names come from
     * AppContext.dictionary at that moment and later dictionary changes are not picked up. It
     * describes specification nodes under a specifications type with six read-only columns mapping
     * the attributes id, name, isFormal, status, priority and lastModified to cell types. Status
     * and priority take their colour from the statusColorRGB and priorityColorRGB attributes.
     */
    final static String presentationXml = new StringBuilder()
    .append("<Presentation>")
    .append("<Type name=\""+"specifications"+"\" nodeName=\""+"specification"+"\" detailsEnabled=\"false\">")

        .append("<Column name=\"" + AppContext.dictionary.getTerm("label.Identifier") + "\"")
        .append(" preferedSize=\"" + 60 + "\"")
        .append(" minimumSize=\"" + 1 + "\"")
        .append(" maximumSize=\"" + 100 + "\"")
        .append(" readOnly=\"true\" ")
        .append(" sourceAttribute=\"" + "id" + "\"")
        .append(" type=\"" + "integer" + "\">")
        .append("</Column>")

        .append("<Column name=\"" + AppContext.dictionary.getTerm("label.Name") + "\"")
        .append(" preferedSize=\"" + 300 + "\"")
        .append(" minimumSize=\"" + 10 + "\"")
        .append(" maximumSize=\"" + 2000 + "\"")
        .append(" readOnly=\"true\" ")
        .append(" sourceAttribute=\"" + "name" + "\"")
        .append(" type=\"" + "anchor" + "\"")
        .append(" uniqueIdAttribute=\"" + "specificationUniqueId" + "\"")
        .append(" treeType= \"" + 5 + "\">")
        .append("</Column>")

        .append("<Column name=\"" + AppContext.dictionary.getTerm("label.Formal") + "\"")
        .append(" preferedSize=\"" + 22 + "\"")
        .append(" minimumSize=\"" + 22 + "\"")
        .append(" maximumSize=\"" + 22 + "\"")
        .append(" readOnly=\"true\" ")
        .append(" sourceAttribute=\"" + "isFormal" + "\"")
        .append(" type=\"" + "boolean" + "\">")
        .append("</Column>")

        .append("<Column name=\"" + AppContext.dictionary.getTerm("label.Status") + "\"")
        .append(" preferedSize=\"" + 80 + "\"")
        .append(" minimumSize=\"" + 30 + "\"")
        .append(" maximumSize=\"" + 120 + "\"")
        .append(" readOnly=\"true\" ")
        .append(" sourceAttribute=\"" + "status" + "\"")
        .append(" type=\"" + "colored_string" + "\"")
        .append(" colorRGBAttribute=\"" + "statusColorRGB" + "\">")
        .append("</Column>")

        .append("<Column name=\"" + AppContext.dictionary.getTerm("label.Priority") + "\"")
        .append(" preferedSize=\"" + 80 + "\"")
        .append(" minimumSize=\"" + 30 + "\"")
        .append(" maximumSize=\"" + 120 + "\"")
        .append(" readOnly=\"true\" ")
        .append(" sourceAttribute=\"" + "priority" + "\"")
        .append(" type=\"" + "colored_string" + "\"")
        .append(" colorRGBAttribute=\"" + "priorityColorRGB" + "\">")
        .append("</Column>")

        .append("<Column name=\"" + AppContext.dictionary.getTerm("label.Last_modified") + "\"")
        .append(" preferedSize=\"" + 90 + "\"")
        .append(" minimumSize=\"" + 30 + "\"")
        .append(" maximumSize=\"" + 100 + "\"")
        .append(" readOnly=\"true\" ")
        .append(" sourceAttribute=\"" + "lastModified" + "\"")
        .append(" type=\"" + "string" + "\">")
        .append("</Column>")

    .append("</Type>")
    .append("</Presentation>")
    .toString();


    /**
     * Created only when the PUBLIC_SEARCH_FILTERS feature is present and null otherwise, so each
     * use first tests that feature or null.
     */
    protected ToolBarPanel toolBar;

    private final JTextField     searchText      ;

    /**
     * One check box per status or priority label, in display order; refreshResults, clearCriteria
     * and applyCriteriaToControls walk them directly.
     */
    private final Vector         statusBoxes        = new Vector();
    private final Vector         priorityBoxes      = new Vector();
    /**
     * Handed to FilterBuilder.createSelectionPanel together with customFieldMap. The constructor
     * adds the custom field panel only if this vector is non-empty afterwards, and
     * itemStateChanged uses it to recognize custom field boxes.
     */
    private final Vector         customFieldBoxes   = new Vector();

    private final JPanel         searchPanel        ;
    private final JPanel         mainPanel          ;
    private final JPanel         topPanel           ;


    private DispListPanel resultView;

    /**
     * Maps each custom field check box to its CCustomFieldValueDescriptor. clearCriteria and
     * applyCriteriaToControls iterate its keys, and itemStateChanged looks up the descriptor of
     * the toggled box.
     */
    private final Hashtable customFieldMap = new Hashtable();

    /**
     * Written only through the interface setters: setTitle sets searchContent, setMessage sets
     * searchId, setLabel sets customName and setEnabled2 sets searchEnabled. The callbacks read
     * them right after the DialogActions calls return.
     */
    private String    searchContent      ;
    private String    searchId           ;
    private String    customName         ;
    private boolean   searchEnabled      ;


    /**
     * Builds the widget tree from the inside out, from the check box panels up to rootPanel. It
     * then restores the shared AppContext criteria into the widgets and shows the first result
     * list. pStatus and pPriority hold the String labels of the boxes, and pCustomFieldNDef is
     * passed unchanged to FilterBuilder.
     */
    public SearchPanel4(BasePanel2 p, Vector pStatus, Vector pPriority, Node pCustomFieldNDef) {
        super(p);

        if(AppContext.features.get("PUBLIC_SEARCH_FILTERS") != null) {
            // toolbar entry mask
            long[] mask = new long[17];

            // Adds 1, 2, 4, 8, 16 and 32 to entry 3, leaving it at 63 with its six lowest bits
            // set; every other entry stays 0.
            mask[3] += 1L;
            mask[3] += 2L;

            mask[3] += 4L;
            mask[3] += 8L;
            mask[3] += 16L;
            mask[3] += 32L;

            toolBar = new ToolBarPanel(this, mask);
        }

        // Two columns each. The title also selects the box colours inside buildCheckBoxPanel, so
        // it must be the same dictionary term that method compares with.
        JPanel statusPanel = buildCheckBoxPanel(pStatus, statusBoxes, 2,
                AppContext.dictionary.getTerm("label.Status"));

        JPanel priorityPanel = buildCheckBoxPanel(pPriority, priorityBoxes, 2,
                AppContext.dictionary.getTerm("label.Priority"));


        JPanel row = new JPanel();
        row.setLayout(new BoxLayout(row, BoxLayout.PAGE_AXIS));
        row.add(statusPanel);
        row.add(priorityPanel);

        JPanel advancedPanel = null;

        if(AppContext.features.get("CUSTOM_FIELDS") != null) {
            advancedPanel = FilterBuilder.createSelectionPanel(
                    this,
                    pCustomFieldNDef,
                    customFieldBoxes,
                    customFieldMap,
                    AppContext.dictionary.getTerm("label.Custom_fields"));
            advancedPanel.setPreferredSize(new Dimension(5000, 2));
        }

        JPanel   criterias = new JPanel();
        criterias.setLayout(new BoxLayout(criterias, BoxLayout.LINE_AXIS));
        criterias.add(row);

        // Repeats the feature test because advancedPanel is null without it; an empty selection
        // panel is left out.
        if( ( AppContext.features.get("CUSTOM_FIELDS") != null)
                && (customFieldBoxes.size() > 0)) {
            criterias.add(advancedPanel);
        }


        JLabel label = new JLabel(AppContext.dictionary.getTerm("label.Text_to_search_opt") + ": ");

        searchText   = new JTextField();
        // Pressing Enter reaches actionPerformed and leaving the field reaches focusLost; both
        // store the text and reload the list.
        searchText.addActionListener(this);
        searchText.addFocusListener(this);

        searchText.setForeground(COLOR_USER_INPUT_READWRITE_FG);
        searchText.setMinimumSize(new Dimension(50,  18));
        searchText.setPreferredSize(new Dimension(120, 18));
        searchText.setMaximumSize(new Dimension(120,18));
        searchText.setToolTipText(AppContext.dictionary.getTerm("tooltip.search_keyword"));

        JPanel searchPin = new JPanel();
        searchPin.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        searchPin.setLayout(new BoxLayout(searchPin, BoxLayout.LINE_AXIS));
        searchPin.add(label);
        searchPin.add(searchText);
        searchPin.add(Box.createHorizontalGlue());

        // The first argument is true exactly when PUBLIC_SEARCH_FILTERS is absent; the label is
        // placed above mainPanel only if isShown reports true.
        AdLabel     ad    = new AdLabel(AppContext.features.get("PUBLIC_SEARCH_FILTERS") == null, AppContext.dictionary.getTerm("ads.info.public_search_filter", AppContext.adsTermParameter));


        searchPanel= new JPanel(new BorderLayout());

        if(AppContext.features.get("PUBLIC_SEARCH_FILTERS") != null) {
            // Without the feature this panel gets no border, and updateTitledBorder leaves it
            // without one too.
            searchPanel.setBorder(BorderFactory.createTitledBorder(AppContext.specSearchName));
        }
        searchPanel.add(searchPin, BorderLayout.NORTH);
        searchPanel.add(criterias, BorderLayout.CENTER);

        mainPanel= new JPanel(new BorderLayout());

        if(AppContext.features.get("PUBLIC_SEARCH_FILTERS") != null) {
            mainPanel.add(toolBar.getToolBar(), BorderLayout.NORTH);
        }
        mainPanel.add(searchPanel, BorderLayout.CENTER);


        topPanel = new JPanel(new BorderLayout());
        if(ad.isShown()) {
            topPanel.add(ad.getLabel(), BorderLayout.NORTH);
        }
        topPanel.add(mainPanel, BorderLayout.CENTER);

        // rootPanel is declared outside this class. The empty centre panel holds the place that
        // refreshResults fills with the result list.
        rootPanel= new JPanel();
        rootPanel.setLayout(new BorderLayout());
        rootPanel.setBorder(AppContext.panelBorder);
        rootPanel.add(topPanel, BorderLayout.NORTH);
        rootPanel.add(new JPanel(), BorderLayout.CENTER);

        // Restores criteria already held in AppContext, so a newly built panel shows the previous
        // selection; it needs every box to exist. setModified must come after searchPanel is
        // assigned because it redraws that panel's border.
        applyCriteriaToControls();
        setModified(AppContext.specSearchModified);

        refreshResults();
    }

    /**
     * Lays the boxes out in pColumns columns with just enough rows. For example, 5 values in 2
     * columns give 5 % 2 = 1, so 5 / 2 + 1 = 3 rows, while 4 values give 2 rows; pColumns must not
     * be 0. Each box starts unchecked, listens through this panel and is appended to pWidgetList
     * in list order.
     */
    public JPanel buildCheckBoxPanel(Vector pList, Vector pWidgetList, int pColumns, String pTitle) {
        int       nbElements= pList.size();

        JPanel    tmp = new JPanel();

        int lines = (nbElements%pColumns > 0) ? ( nbElements/pColumns + 1) : (nbElements/pColumns)  ;

        tmp.setLayout(new GridLayout(lines, pColumns));
        for(int i=0;i < pList.size();i++) {
            String  value = (String)pList.get(i);

            Color   color=null;

            // The colour is chosen by comparing the title with the localized Status and Priority
            // terms; any other title leaves the foreground null.
            if( pTitle.equals(AppContext.dictionary.getTerm("label.Status")) == true) {
                color = SpecificationUtils.getStatusColor(SpecificationUtils.parseStatus(value));
            } else if( pTitle.equals(AppContext.dictionary.getTerm("label.Priority")) == true) {
                color = SpecificationUtils.getPriorityColor(SpecificationUtils.parsePriority(value));
            }

            JCheckBox      box = new JCheckBox(value, false);
            box.setForeground(color);
            box.addItemListener(this);
            tmp.add(box);
            pWidgetList.add(box);
        }

        JPanel    pan = new JPanel(new BorderLayout());
        pan.setBorder(BorderFactory.createTitledBorder(" " + pTitle + " "));

        pan.add(tmp, BorderLayout.CENTER);

        return pan;
    }

    /**
     * Fetches the specifications XML for the filter and parses it and presentationXml into DOM
     * documents. It then builds a DispListPanel from their first children and also stores that
     * panel in resultView.
     */
    public DispListPanel createResultView(String pFilter) {
        // 1] Get the xml (filtered)
        String    filter      = pFilter;
        String    nodeContent = DataAccess.getSpecificationRequests().getSpecificationsXml(filter);

        final Document   content       = CXmlDocumentFactory.createXMLDoc(nodeContent);
        final Node   rootNode      = content.getFirstChild();

        // 2] Get the presentation
        final Document   prefDocument  = CXmlDocumentFactory.createXMLDoc(presentationXml);
        final Node prefRootNode  = prefDocument.getFirstChild();

        resultView = new DispListPanel(this.parent, null, prefRootNode,  rootNode);

        return resultView;
    }

	/**
	 * Empties the text field and the shared text, status, priority and custom field lists, and
	 * unchecks every checked box. It calls neither setModified nor refreshResults; callers do
	 * that. Each box is unchecked with its first item listener detached, so itemStateChanged does
	 * not run and reload the list once per box.
	 */
	private void clearCriteria() {
        // 1 _ text
		searchText.setText("");
		AppContext.specSearchText = "";

		// 2 - status values
		AppContext.specSearchStatuses.clear();

		Enumeration    it  = statusBoxes.elements();
		JCheckBox      box = null;
		while(it.hasMoreElements() == true) {
            box = (JCheckBox)it.nextElement();
			if(box.isSelected() == true) {

				// Relies on the box having at least one item listener, the one added when it was
				// built; this panel is added back right after the change.
				box.removeItemListener( box.getItemListeners()[0] );
				box.setSelected(false);
				box.addItemListener(this);
		    }
        }

		// 3 - priority values
		AppContext.specSearchPriorities.clear();

		it  = priorityBoxes.elements();
        while(it.hasMoreElements() == true) {
            box = (JCheckBox)it.nextElement();
			if(box.isSelected() == true) {

				box.removeItemListener( box.getItemListeners()[0] );
				box.setSelected(false);
				box.addItemListener(this);
		    }
        }

		// 4 - custom fields
		AppContext.specSearchCustomFields.clear();

		it  = customFieldMap.keys();
        while(it.hasMoreElements() == true) {
            box = (JCheckBox)it.nextElement();
            CCustomFieldValueDescriptor   valueDescriptor = (CCustomFieldValueDescriptor)customFieldMap.get(box);
			if(box.isSelected() == true) {
				box.removeItemListener( box.getItemListeners()[0] );
				box.setSelected(false);

				// The descriptor type picks the value widget class, matching what
				// loadCustomFieldValues creates: 2 is a TextFieldItem, 3 a CheckBoxField and any
				// other type a TextInputField2. A descriptor built with another class would throw
				// ClassCastException here.
				switch(valueDescriptor.type) {
				case 2:
				    ((JTextField)((TextFieldItem)valueDescriptor.valueField).createComponent()).setText("");
					break;

                case 3:
                    ((JCheckBox)((CheckBoxField)valueDescriptor.valueField).getComponent()).setSelected(false);
				    break;

				default:
				    ((JTextField)((TextInputField2)valueDescriptor.valueField).getComponent()).setText("");
					break;
				}

				box.addItemListener(this);
		    }
        }
	}

    /**
     * The text and the status and priority filters are read from the live widgets, while custom
     * fields come from AppContext.specSearchCustomFields, so controls must be up to date before
     * this runs. The wait cursor covers the whole rebuild and is restored at the end.
     */
    public void refreshResults() {

        rootPanel.setCursor( Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) );
        searchText.setCursor( Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) );

        StringBuffer   criteria = new StringBuffer();

        // 1 _ create filter
        if(searchText.getText().length() > 0) {
            // Typing abc adds " AND (specification_name like '%abc%' OR specification_description
            // like '%abc%') ", so either column may contain the text anywhere. The input is passed
            // through CTextUtils.escapeStringForDatabase first, and an empty field adds nothing.
            criteria.append(" AND (specification_name like '%" +
                    CTextUtils.escapeStringForDatabase(searchText.getText()) + "%'" +
                    " OR specification_description like '%" +
                    CTextUtils.escapeStringForDatabase(searchText.getText()) + "%') " );
        }

        FilterBuilder.appendCheckedInClause(criteria, "status", statusBoxes, (short)5);
        FilterBuilder.appendCheckedInClause(criteria, "priority", priorityBoxes, (short)5);

        // One call per custom field type code, 1 to 5: the same codes loadCustomFieldValues
        // assigns to cust_string, cust_integer, cust_boolean, cust_html and cust_choice.
        FilterBuilder.appendCustomFieldFilter(criteria, AppContext.specSearchCustomFields, (short)1, "spec");
        FilterBuilder.appendCustomFieldFilter(criteria, AppContext.specSearchCustomFields, (short)2, "spec");
        FilterBuilder.appendCustomFieldFilter(criteria, AppContext.specSearchCustomFields, (short)3, "spec");
        FilterBuilder.appendCustomFieldFilter(criteria, AppContext.specSearchCustomFields, (short)4, "spec");
        FilterBuilder.appendCustomFieldFilter(criteria, AppContext.specSearchCustomFields, (short)5, "spec");

        resultView = createResultView(criteria.toString());

        // Rebuilds the whole root content: topPanel is added back, the new result panel takes the
        // centre, and revalidate lays it out again.
        rootPanel.removeAll();
        rootPanel.add(topPanel, BorderLayout.NORTH);
        rootPanel.add(resultView.getPanel(), BorderLayout.CENTER);
        rootPanel.revalidate();

        rootPanel.setCursor( Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR) );
        searchText.setCursor( Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR) );
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // searchText registers this panel as its action listener, so Enter there copies the text
        // into AppContext.specSearchText, marks the search modified and reloads the list.
        AppContext.specSearchText = searchText.getText();
        setModified(true);
        refreshResults();
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        ItemSelectable source = e.getItemSelectable();

        int            i = -1;
        Object         object = null;
        String         tmp = "";
        boolean        selected = (e.getStateChange() == ItemEvent.SELECTED);

        if(statusBoxes.contains(source) == true) {
            // lookupFilterValue returns the value as text; Integer.parseInt throws
            // NumberFormatException if it is not a decimal integer.
            i = Integer.parseInt(FilterBuilder.lookupFilterValue((short)5,
                    "status", ((JCheckBox)source).getText(), (JCheckBox)source));
            if(selected == true) {
                if(AppContext.specSearchStatuses.contains(i) == false) {
                    AppContext.specSearchStatuses.add(i);
                }
            } else {
                if(AppContext.specSearchStatuses.contains(i) == true) {
                    // The contains tests keep each value in the list at most once. removeElement
                    // receives the int boxed as an Integer and removes the first equal element,
                    // not the element at that index.
                    AppContext.specSearchStatuses.removeElement(i);
                }
            }
        } else if(priorityBoxes.contains(source) == true) {
            i = Integer.parseInt(FilterBuilder.lookupFilterValue((short)5,
                    "priority", ((JCheckBox)source).getText(), (JCheckBox)source));
            if(selected == true) {
                if(AppContext.specSearchPriorities.contains(i) == false) {
                    AppContext.specSearchPriorities.add(i);
                }
            } else {
                if(AppContext.specSearchPriorities.contains(i) == true) {
                    AppContext.specSearchPriorities.removeElement(i);
                }
            }
        } else if(customFieldBoxes.contains(source) == true) {
            CCustomFieldValueDescriptor   valueDescriptor = (CCustomFieldValueDescriptor)customFieldMap.get(source);
            if(selected == true) {
                // A descriptor is added only when none with the same id and type is stored. On
                // uncheck, removeElement gets the stored match, or null when there is none.
                if(findMatchingValue(valueDescriptor) == null) {
                    AppContext.specSearchCustomFields.add(valueDescriptor);
                }
            } else {
                AppContext.specSearchCustomFields.removeElement(findMatchingValue(valueDescriptor));
            }
        }

        setModified(true);
        refreshResults();
    }

    @Override
    public void focusGained(FocusEvent e) {
    }

    @Override
    public void focusLost(FocusEvent e) {
        // Every focus loss reloads the list, even if the text did not change; the text is copied
        // only when the event came from searchText.
        Object   source = e.getSource();
        if(source.equals(searchText) == true) {
            System.err.println("         >>> plain text field");
            AppContext.specSearchText = searchText.getText();
        }
        setModified(true);
        refreshResults();
    }

    /**
     * Produces sibling elements with no root: one text element, always present, then one status
     * and one priority element per stored value. For example, text abc with statuses 1 and 3 gives
     * <text>abc</text><status>1</status><status>3</status>. Callers wrap the result in
     * XmlFormCodec root tags, and custom field values are saved separately.
     */
    private String buildCriteriaXml() {
        // <text></text>
        // <status></status>
        // <status></status>
        // <priority></priority>
        StringBuffer   buff = new StringBuffer();

        buff.append("<text>" + escapeXmlText(AppContext.specSearchText) + "</text>");

        for(int i=0;i < AppContext.specSearchStatuses.size(); i++) {
	        buff.append("<status>" + AppContext.specSearchStatuses.get(i) + "</status>");
        }

        for(int i=0;i < AppContext.specSearchPriorities.size(); i++) {
	        buff.append("<priority>" + AppContext.specSearchPriorities.get(i) + "</priority>");
        }

        return buff.toString();
    }

    /**
     * Replaces & first so the ampersands of entities added afterwards are not escaped again; a<b&c
     * becomes a&lt;b&amp;c. Quotes stay as they are, and null is returned as null.
     */
    private static String escapeXmlText(String pText) {
        if(pText == null) {
            return null;
        }
        return pText.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * Reads the format buildCriteriaXml writes, with a root element named object. It appends to
     * the shared lists without clearing them, so clearCriteria must run first, and each status and
     * priority element must hold a decimal integer.
     */
    private void parseCriteriaXml(String pCriteria) {
        Document  sourceDocument = CXmlDocumentFactory.createXMLDoc(pCriteria);

        Node      node = null;

        // Replaces the stored text with whatever is found at /object/text.
        AppContext.specSearchText = CXmlDocumentFactory.getNodeStringValueFromXPath(sourceDocument, "/object/text");

        NodeList  list = CXmlDocumentFactory.getNodeObjListFromXPath(sourceDocument, "/object/status");

        for(int i=0;i < list.getLength(); i++) {
            node = list.item(i);
            AppContext.specSearchStatuses.add(Integer.parseInt(node.getFirstChild().getNodeValue()));
        }

        list = CXmlDocumentFactory.getNodeObjListFromXPath(sourceDocument, "/object/priority");

        for(int i=0;i < list.getLength(); i++) {
            node = list.item(i);
            AppContext.specSearchPriorities.add(Integer.parseInt(node.getFirstChild().getNodeValue()));
        }
    }

    /**
     * Queries each of the five custom field type tables for the values stored under pSearchId. It
     * appends one descriptor per /objects/object element, reading its id and value attributes.
     * Hashtable enumeration order is unspecified, so the types arrive in no fixed order. Like
     * parseCriteriaXml, it only appends.
     */
    private void loadCustomFieldValues(String pSearchId) {
        Hashtable nameTable = new Hashtable();
        nameTable.put("cust_string",  new Short((short)1));
        nameTable.put("cust_integer", new Short((short)2));
        nameTable.put("cust_boolean", new Short((short)3));
        nameTable.put("cust_html",    new Short((short)4));
        nameTable.put("cust_choice",  new Short((short)5));

        Enumeration   keys = nameTable.keys();
        String        item = null;
        short         value;
        String        nodeContent = null;
        Document      xmlDoc = null;
	    Node          field = null;
	    NodeList      list1 = null;

        int       id     = -1;
        String    val    = null;

        while(keys.hasMoreElements() == true) {
            item = (String)keys.nextElement();
            value = ((Short)nameTable.get(item)).shortValue();

            nodeContent = DataAccess.getSpecificationRequests().getSearchCustomValuesXml(pSearchId, item);

            System.err.println("- - -  xmlContent = " + nodeContent);

            // parse content
            xmlDoc = CXmlDocumentFactory.createXMLDoc(nodeContent);
            list1  = CXmlDocumentFactory.getNodeObjListFromXPath(xmlDoc, "/objects/object");

            // handle field values
            for(int i = 0; i < list1.getLength(); i++) {
                field = list1.item(i);
                id    = Integer.parseInt(field.getAttributes().getNamedItem("id").getNodeValue());
                val   = field.getAttributes().getNamedItem("value").getNodeValue();

                // The value widget class follows the type code, which clearCriteria and
                // applyCriteriaToControls cast back to: 2 gets TextFieldItem, 3 CheckBoxField, and
                // 1, 4 and 5 TextInputField2.
                switch(value) {
                case 2:
                    AppContext.specSearchCustomFields.add(new CCustomFieldValueDescriptor(id, value, new TextFieldItem(val, false)));
                    break;

                case 3:
                    AppContext.specSearchCustomFields.add(new CCustomFieldValueDescriptor(id, value, new CheckBoxField(val, false)));
                    break;

                default:
                    AppContext.specSearchCustomFields.add(new CCustomFieldValueDescriptor(id, value, new TextInputField2(val, false)));
                    break;
                }
            }
        }
    }

    /**
     * Pushes the AppContext criteria into the widgets, checking boxes with their first listener
     * detached so no itemStateChanged, setModified or refresh follows. Boxes are only checked
     * here, never unchecked, which is why onStop clears before loading another search.
     */
    private void applyCriteriaToControls() {
        // 1 _ text
        searchText.setText(AppContext.specSearchText);

        // 2 - status values
        Enumeration    it  = statusBoxes   .elements();
        short          loc = -1;
        JCheckBox      box = null;
        while(it.hasMoreElements() == true) {
            box = (JCheckBox)it.nextElement();
            // The short is boxed as an Integer on purpose: contains compares with equals, and a
            // Short would never equal the Integer values stored in the list.
            loc = SpecificationUtils.parseStatus(box.getText());
            if(AppContext.specSearchStatuses.contains(new Integer(loc)) == true) {
                box.removeItemListener( box.getItemListeners()[0] );
                box.setSelected(true);
                box.addItemListener(this);
            }
        }

        // 3 - priority values
        it  = priorityBoxes        .elements();
        loc = -1;
        box = null;
        while(it.hasMoreElements() == true) {
            box = (JCheckBox)it.nextElement();
            loc = SpecificationUtils.parsePriority(box.getText());
            if(AppContext.specSearchPriorities.contains(new Integer(loc)) == true) {
                box.removeItemListener( box.getItemListeners()[0] );
                box.setSelected(true);
                box.addItemListener(this);
            }
        }

        // 4 - custom fields
        it  = customFieldMap.keys();
        box = null;
        CCustomFieldValueDescriptor   valueDescriptor = null;
        while(it.hasMoreElements() == true) {
            box = (JCheckBox)it.nextElement();

            valueDescriptor = (CCustomFieldValueDescriptor)customFieldMap.get(box);
            // The box's own descriptor supplies id and type, and the stored match supplies the
            // value written into the box's value widget. For booleans, the stored string 1 means
            // checked and anything else unchecked.
            CCustomFieldValueDescriptor   descriptor = findMatchingValue(valueDescriptor);

            if(descriptor != null) {
                box.removeItemListener( box.getItemListeners()[0] );
                box.setSelected(true);
                switch(valueDescriptor.type) {
                case 2:
                    ((JTextField)((TextFieldItem)valueDescriptor.valueField).createComponent()).setText(descriptor.valueField.getStringValue());
                    break;

                case 3:
                    ((JCheckBox)((CheckBoxField)valueDescriptor.valueField).getComponent()).setSelected( descriptor.valueField.getStringValue().equals("1") );
                    break;

                default:
                    ((JTextField)((TextInputField2)valueDescriptor.valueField).getComponent()).setText(descriptor.valueField.getStringValue());
                    break;
                }
                box.addItemListener(this);
            }
        }
    }

	/**
	 * Scans linearly and returns the first stored descriptor with the same id and type, ignoring
	 * the value, or null when none matches; callers use it to keep one entry per field and type.
	 */
	private CCustomFieldValueDescriptor   findMatchingValue(CCustomFieldValueDescriptor pDescriptor) {
        Enumeration                   it = AppContext.specSearchCustomFields.elements();
        CCustomFieldValueDescriptor   item = null;

		while(it.hasMoreElements() == true) {
            item = (CCustomFieldValueDescriptor)it.nextElement();
            if( (item.id == pDescriptor.id) && (item.type == pDescriptor.type) ) {
                return item;
            }
        }

		return null;
	}

    @Override
    public void onStart() {
    	clearCriteria();
        setTitle(XmlFormCodec.rootXml());
        setMessage(null);
        setStatus(null);
        setModified(false);

        refreshResults();
    }

    @Override
    public void onStop() {
        // Opens the stored-search dialog and, only if searchEnabled is true afterwards, loads
        // searchContent and searchId. Order matters: clear first because parsing and loading only
        // append, then apply to the widgets, then refresh, since refresh reads the widgets.
        CTraceUtils.trace((short)3, true, "[panel search  ]  ", "opening search conf...");

        DialogActions.openSearchDialog(this, (short)5);

        if(searchEnabled == true) {
        	clearCriteria();
        	parseCriteriaXml(searchContent);
        	loadCustomFieldValues(searchId);
        	applyCriteriaToControls();

            refreshResults();
            setModified(false);
        }
    }

    @Override
    public void onClose() {
        // Saves the criteria over an existing stored search, so searchId, the shared search name
        // and searchContent must all be set. The content update treats 0 or more as success and
        // clears the modified flag. The custom value insert runs either way and treats 0 or less
        // as failure.
        CTraceUtils.trace((short)3, true, "[panel search  ]  ", "saving search conf...");

        StringBuffer   buff = null;
        String         nodeContent = null;

        // 1 - get content
        nodeContent = buildCriteriaXml();
        if( (nodeContent.length() <= 0) && (AppContext.specSearchCustomFields.size() <= 0) ) {
            CTraceUtils.trace((short)1, true, "[panel search  ]  ", "no criteria have been selected");
            return;
        }

        buff = new StringBuffer();
        buff.append( XmlFormCodec.rootStartTag() + nodeContent + XmlFormCodec.rootEndTag());
        nodeContent = buff.toString();

        // setTitle stores the wrapped XML in searchContent, which is the value the update below
        // sends.
        setTitle(nodeContent);

        // check we have an id
    	if( (searchId      == null)
    	 || (AppContext.specSearchName    == null)
         || (searchContent == null) ) {
        	CTraceUtils.trace((short)1, true, "[panel search  ]  ", "cannot save a not already existing search !");
    	    return;
        }

        // 1 _ save standard criterias
        int         result = DataAccess.getUpdateRequests().updateSearchContent(searchId, searchContent);

        if(result >= 0) {
            setModified(false);
        } else {
            CUtils.showErrorMessage(rootPanel, AppContext.dictionary.getTerm("error.title.Sql_error"), AppContext.dictionary.getTerm("error.content.Sql_error"), AppContext.dictionary.getTerm("error.resolution.Check_sql_access"), 0);
        }

        // 2 _ save custom values criterias
        result = DataAccess.getInsertRequests().insertSearchCustomValues(searchId, AppContext.specSearchCustomFields);

        if(result <= 0) {
            CUtils.showErrorMessage(rootPanel, AppContext.dictionary.getTerm("error.title.Sql_error"), AppContext.dictionary.getTerm("error.content.Sql_error"), AppContext.dictionary.getTerm("error.resolution.Check_sql_access"), 0);
        }
    }

    @Override
    public void onNext() {
        // Saves the criteria as a new stored search under a name from promptSearchName. If
        // searchEnabled is false after the prompt, it stops; it also stops when customName or
        // searchContent is null.
        CTraceUtils.trace((short)3, true, "[panel search  ]  ", "saving as search conf...");

        StringBuffer   buff = null;
        String         nodeContent = null;

        // 1 - get content
        nodeContent = buildCriteriaXml();
        if( (nodeContent.length() <= 0) && (AppContext.specSearchCustomFields.size() <= 0) ) {
            CTraceUtils.trace((short)1, true, "[panel search  ]  ", "no criteria have been selected");
            return;
        }

        buff = new StringBuffer();
        buff.append( XmlFormCodec.rootStartTag() + nodeContent + XmlFormCodec.rootEndTag());
        nodeContent = buff.toString();

        setTitle(nodeContent);

        // 2 - prompt for name
        DialogActions.promptSearchName(this);

        if(searchEnabled == false) {
            return;
        }

        // 3 - check the given name is ok
        if( (customName    == null)
         || (searchContent == null) ) {
        	CTraceUtils.trace((short)1, true, "[panel search  ]  ", "customName or searchContent is null !");
    	    return;
        }

	    // 4 - update SQL (custom criterias)
	    int   newId = DataAccess.getInsertRequests().insertSearch(customName, "5", searchContent);

        // On success setMessage stores the new id in searchId, so the custom value insert below is
        // keyed by the new search. setStatus makes customName the shared name before setModified
        // redraws the border with it.
        if(newId >= 0) {
            setMessage("" + newId);
            setStatus(customName);
            setModified(false);
        } else {
            CUtils.showErrorMessage(rootPanel, AppContext.dictionary.getTerm("error.title.Sql_error"), AppContext.dictionary.getTerm("error.content.Sql_error"), AppContext.dictionary.getTerm("error.resolution.Check_sql_access"), 0);
            return;
        }

        int merge = DataAccess.getInsertRequests().insertSearchCustomValues(searchId, AppContext.specSearchCustomFields);
        if(merge <= 0) {
            CUtils.showErrorMessage(rootPanel, AppContext.dictionary.getTerm("error.title.Sql_error"), AppContext.dictionary.getTerm("error.content.Sql_error"), AppContext.dictionary.getTerm("error.resolution.Check_sql_access"), 0);
        }
    }

    @Override
    public void onBack() {
        // Renames the search identified by searchId. setStatus runs before setModified so the
        // redrawn border shows the new name.
        CTraceUtils.trace((short)3, true, "[panel search  ]  ", "renaming search conf...");

        // 1 - prompt for name
    	if(searchId != null) {

            DialogActions.promptSearchName(this);

        	if(searchEnabled == false) {
        		return;
        	}

            // 2 - update SQL
            int   newId = -1;
            newId = DataAccess.getUpdateRequests().updateSearchName(searchId, customName);

            if(newId >= 0) {
    	        setStatus(customName);
                setModified(false);
            } else {
                CUtils.showErrorMessage(rootPanel, AppContext.dictionary.getTerm("error.title.Sql_error"), AppContext.dictionary.getTerm("error.content.Sql_error"), AppContext.dictionary.getTerm("error.resolution.Check_sql_access"), 0);
            }
    	} else {
    	    CTraceUtils.trace((short)1, true, "[panel search  ]  ", "searchId is null !");
    	}
    }

    @Override
    public void onReset() {
        // Deletes the stored search and resets the panel through onStart unless the delete returns
        // -1; any other value, including other negatives, counts as success.
        CTraceUtils.trace((short)3, true, "[panel search  ]  ", "deleting search conf...");

        // 1 - delete from SQL
        if(searchId != null) {
            int   newId = -1;
            newId = DataAccess.getDeleteRequests().deleteSearch(searchId);

            if(newId != -1) {
            	// 2 - reset the fields
            	onStart();
            } else {
                CUtils.showErrorMessage(rootPanel, AppContext.dictionary.getTerm("error.title.Sql_error"), AppContext.dictionary.getTerm("error.content.Sql_error"), AppContext.dictionary.getTerm("error.resolution.Check_sql_access"), 0);
            }
        } else {
    	    CTraceUtils.trace((short)1, true, "[panel search  ]  ", "searchId is null !");
        }
    }

    @Override
    public void setTitle(String pContent) {
        CTraceUtils.trace((short)3, true, "[panel search  ]  ", "setting search content to " + pContent);
        this.searchContent = pContent;
    }

    @Override
    public void setMessage(String pId) {
        CTraceUtils.trace((short)3, true, "[panel search  ]  ", "setting search id to " + pId);
        this.searchId = pId;
    }

    @Override
    public void setStatus(String pName) {
        CTraceUtils.trace((short)3, true, "[panel search  ]  ", "setting search name to " + pName);
        AppContext.specSearchName = pName;
    }

    /**
     * Records the flag in AppContext and redraws the border title. When modified, the lock button
     * is enabled only if searchId is set, and the unlock and info buttons are disabled; when not
     * modified, lock is disabled and the other two enabled. Each toolbar access checks for null
     * because the toolbar exists only with PUBLIC_SEARCH_FILTERS.
     */
    public void setModified(boolean pFlag) {
        CTraceUtils.trace((short)3, true, "[panel search  ]  ", "setting search modified to " + pFlag);
        AppContext.specSearchModified = pFlag;

        if(AppContext.specSearchName == null) {
            updateTitledBorder("[" + AppContext.dictionary.getTerm("label.New") + "]", pFlag);
        } else {
            updateTitledBorder(AppContext.specSearchName, pFlag);
        }

        if( pFlag == true) {
            if(searchId == null) {
                if(toolBar != null) {
                	toolBar.getLockButton()  .setEnabled(false);
                }
            } else {
                if(toolBar != null) {
                    toolBar.getLockButton()  .setEnabled(true);
                }
            }
            if(toolBar != null) {
                toolBar.getUnlockButton().setEnabled(false);
            }
            if(toolBar != null) {
                   toolBar.getInfoButton()  .setEnabled(false);
            }
        } else {
            if(toolBar != null) {
                toolBar.getLockButton()  .setEnabled(false);
            }
            if(toolBar != null) {
                toolBar.getUnlockButton().setEnabled(true);
            }
            if(toolBar != null) {
                toolBar.getInfoButton()  .setEnabled(true);
            }
        }
    }

    @Override
    public void setLabel(String pName) {
        this.customName = pName;
    }

    @Override
    public void setEnabled2(boolean pFlag) {
        this.searchEnabled = pFlag;
    }

    /**
     * Builds the title as " *" + label + " " in red when modified, or " " + label + " " otherwise,
     * so label Open modified gives " *Open ". A new border is created each call but installed only
     * when PUBLIC_SEARCH_FILTERS is present.
     */
    public void updateTitledBorder(String pLabel, boolean pModified) {
		StringBuffer   label = new StringBuffer();

		if(pModified == true) {
			label.append(" *");
		} else {
		 	label.append(" ");
		}
        label.append(pLabel + " ");
        TitledBorder   b = BorderFactory.createTitledBorder(label.toString());
        if(pModified == true) {
        	b.setTitleColor(Color.red);
        }

    	if(AppContext.features.get("PUBLIC_SEARCH_FILTERS") != null) {
            searchPanel.setBorder(b);
    	}
    }
}
