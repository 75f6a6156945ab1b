/*
 * Swing panel that filters defects by reporter, assignee, found-in and fixed-in ids, status,
 * severity, priority, custom field values and a keyword, and shows the matching defects in a
 * DispListPanel below the filters. Each box toggle, Enter in the keyword field, or a changed
 * keyword on focus loss updates the shared selection collections in Globals. refreshResults then
 * turns those collections into a SQL condition fragment, fetches defect XML from the database
 * service and rebuilds the result view from that XML and the static column layout. Because the
 * selections live in Globals, a new panel restores them in its constructor through
 * updateCheckBoxes. Saved searches are opened, updated, saved under a new name, renamed and
 * deleted by onStop, onClose, onNext, onBack and onReset. Those methods read the content, id,
 * name, custom name and existing-search flag stored by setTitle, setMessage, setStatus, setLabel
 * and setEnabled2.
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
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SearchPanel2 extends BasePanel implements SearchActions, IConstantsStyle, ActionSet, DefectLookup {

    /**
     * Column layout handed to DispListPanel in loadResultView; each Column takes its cell text
     * from the defect node attribute named by sourceAttribute. Anchor columns also carry a
     * uniqueIdAttribute, and colored_string columns a colorRGBAttribute. Being static final, the
     * string is built once when the class initializes, so the headers use the translator terms
     * current at that moment, not those of a later language change.
     */
    static final String columnLayoutXml =
      "<Presentation>" +
        "<Type name=\"defects\" nodeName=\"defect\" detailsEnabled=\"false\">" +

          "<Column name=\"" + Globals.translator.getTerm("label.Identifier") +
                  "\" preferedSize=\"60\"" +
                  " minimumSize=\"1\"" +
                  " maximumSize=\"100\"" +
                  " readOnly=\"true\"" +
                  " sourceAttribute=\"id\"" +
                  " type=\"integer\"" +
                  " ></Column>" +

          "<Column name=\"" + Globals.translator.getTerm("label.Name") +
                  "\" preferedSize=\"400\"" +
                  " minimumSize=\"10\"" +
                  " maximumSize=\"2000\"" +
                  " readOnly=\"true\"" +
                  " sourceAttribute=\"name\"" +
                  " type=\"anchor\"" +
                  " uniqueIdAttribute=\"defectUniqueId\"" +
                  "      treeType= \"9\"" +
                  "></Column>" +

          "<Column name=\"" + Globals.translator.getTerm("label.Reported_by") +
                  "\" preferedSize=\"100\"" +
                  " minimumSize=\"60\"" +
                  " maximumSize=\"500\"" +
                  " readOnly=\"true\"" +
                  " sourceAttribute=\"reportedByName\"" +
                  " type=\"anchor\"" +
                  " uniqueIdAttribute=\"reportedByUniqueId\"" +
                  "  treeType= \"1\"" +
                  "></Column>" +

          "<Column name=\"" + Globals.translator.getTerm("label.Assigned_to") +
                  "\" preferedSize=\"100\"" +
                  " minimumSize=\"60\"" +
                  " maximumSize=\"500\"" +
                  " readOnly=\"true\"" +
                  " sourceAttribute=\"assignedToName\"" +
                  " type=\"anchor\"" +
                  " uniqueIdAttribute=\"assignedToUniqueId\"" +
                  "  treeType= \"1\"" +
                  "></Column>" +

          "<Column name=\"" + Globals.translator.getTerm("label.Status") +
                  "\" preferedSize=\"80\" minimumSize=\"30\" maximumSize=\"500\" readOnly=\"true\" sourceAttribute=\"status\"" +
                  " type=\"colored_string\"" +
                  " colorRGBAttribute=\"statusColorRGB\"" +
                  "></Column>" +

          "<Column name=\"" + Globals.translator.getTerm("label.Severity") +
                  "\" preferedSize=\"80\" minimumSize=\"30\" maximumSize=\"500\" readOnly=\"true\" sourceAttribute=\"severity\"" +
                  " type=\"colored_string\"" +
                  " colorRGBAttribute=\"severityColorRGB\"" +
                  "></Column>" +

          "<Column name=\"" + Globals.translator.getTerm("label.Priority") +
                  "\" preferedSize=\"80\" minimumSize=\"30\" maximumSize=\"500\" readOnly=\"true\" sourceAttribute=\"priority\"" +
                  " type=\"colored_string\"" +
                  " colorRGBAttribute=\"priorityColorRGB\"" +
                  "></Column>" +

          "<Column name=\"" + Globals.translator.getTerm("label.Last_modified") +
                  "\" preferedSize=\"90\" minimumSize=\"30\" maximumSize=\"500\" readOnly=\"true\" sourceAttribute=\"lastModified\"" +
                  " type=\"string\"" +
                  "></Column>" +

        "</Type>" +
      "</Presentation>";

    /**
     * Created only when the PUBLIC_SEARCH_FILTERS feature is present and null otherwise, which is
     * why setModified checks for null before every button access.
     */
    protected AccessMask actions;
    /**
     * Keyword input; refreshResults reads its text directly, while Globals.defectSearchText is
     * only a copy kept in step by actionPerformed, focusLost and the load and clear methods.
     */
    private final JTextField keywordField;

    /**
     * One vector of check boxes per criterion; itemStateChanged finds out which criterion a
     * toggled box belongs to by testing membership in these vectors in a fixed order.
     */
    private final Vector reportedByBoxes = new Vector();
    private final Vector assignedToBoxes = new Vector();
    private final Vector foundInBoxes = new Vector();
    private final Vector fixedInBoxes = new Vector();
    private final Vector statusBoxes = new Vector();
    private final Vector severityBoxes = new Vector();
    private final Vector priorityBoxes = new Vector();
    /**
     * Filled by SearchFilterUtils.createSelectionPanel in the constructor, and only when the
     * CUSTOM_FIELDS feature is present; otherwise it stays empty and the custom field panel is
     * never added.
     */
    private final Vector customFieldBoxes = new Vector();

    private final JPanel filterPanel;
    private final JPanel bodyPanel;
    /**
     * Holds the filters and optional public-filter label; refreshResults re-adds it to the outer
     * panel every time because it removes all children first.
     */
    private final JPanel mainPanel;

    /**
     * Replaced with a new instance on every refresh; getResults always reads the latest one.
     */
    private DispListPanel resultView;

    /**
     * Each map goes from a user or found/fixed check box to the integer parsed from its object's
     * id attribute; clearCriteria and updateCheckBoxes walk the keys to reach the boxes.
     */
    private final Hashtable reportedByIds = new Hashtable();
    private final Hashtable assignedToIds = new Hashtable();
    private final Hashtable foundInIds = new Hashtable();
    private final Hashtable fixedInIds = new Hashtable();

    /**
     * Maps each custom field check box to its CCustomFieldValueDescriptor, whose id and type
     * identify the field and whose valueField holds the editor component.
     */
    private final Hashtable customFieldDescriptors = new Hashtable();

    /**
     * Saved-search state written only through the callbacks: searchContent by setTitle, searchId
     * by setMessage, customName by setLabel and searchExisting by setEnabled2.
     */
    private String searchContent;
    private String searchId;
    private String customName;
    private boolean searchExisting;


    /**
     * Builds all filter panels first, then restores the selections held in Globals with listeners
     * detached. It then re-applies the stored modified flag and runs one query, so the panel opens
     * showing results for whatever criteria were active before.
     */
    public SearchPanel2(BasePanel2 parent,
            Node assignedToNode,
            Node reportedByNode,
            Node foundInNode,
            Node fixedInNode,
            Vector statusValues,
            Vector severityValues,
            Vector priorityValues,
            Node customFieldsNode) {

        super(parent);

        // The mask is built only when this feature is present. flags[3] accumulates 1+2+4+8+16+32
        // = 63, flags[16] becomes 64, and every other of the 17 slots stays 0.
        if (Globals.features.get("PUBLIC_SEARCH_FILTERS") != null) {
            long[] flags = new long[17];
            flags[3] += 1;
            flags[3] += 2;
            flags[3] += 4;
            flags[3] += 8;
            flags[3] += 16;
            flags[3] += 32;
            flags[16] += 64;
            actions = new AccessMask(this, flags);
        }

        // Each user panel gets a preferred size of 2000 by 2 pixels, so in the enclosing
        // BoxLayouts its preferred size no longer depends on how many boxes its scroll pane holds.
        JPanel reportedByPanel = createUserFilterPanel(reportedByNode, reportedByBoxes, reportedByIds, Globals.translator.getTerm("label.Reported_by"));
        reportedByPanel.setPreferredSize(new Dimension(2000, 2));
        JPanel assignedToPanel = createUserFilterPanel(assignedToNode, assignedToBoxes, assignedToIds, Globals.translator.getTerm("label.Assigned_to"));
        assignedToPanel.setPreferredSize(new Dimension(2000, 2));
        JPanel foundInPanel = createUserFilterPanel(foundInNode, foundInBoxes, foundInIds, Globals.translator.getTerm("label.Found_in"));
        foundInPanel.setPreferredSize(new Dimension(2000, 2));
        JPanel fixedInPanel = createUserFilterPanel(fixedInNode, fixedInBoxes, fixedInIds, Globals.translator.getTerm("label.Fixed_in"));
        fixedInPanel.setPreferredSize(new Dimension(2000, 2));

        // Status, severity and priority values are laid out two per row; createValueFilterPanel
        // also colors each box by comparing this title to the same translated labels.
        JPanel statusPanel = createValueFilterPanel(statusValues, statusBoxes, 2, Globals.translator.getTerm("label.Status"));
        JPanel severityPanel = createValueFilterPanel(severityValues, severityBoxes, 2, Globals.translator.getTerm("label.Severity"));
        JPanel priorityPanel = createValueFilterPanel(priorityValues, priorityBoxes, 2, Globals.translator.getTerm("label.Priority"));

        // Stays null when the CUSTOM_FIELDS feature is absent; the guard further down keeps this
        // null from being added to a layout.
        JPanel customFieldsPanel = null;
        if (Globals.features.get("CUSTOM_FIELDS") != null) {
            customFieldsPanel = SearchFilterUtils.createSelectionPanel(this, customFieldsNode, customFieldBoxes, customFieldDescriptors, Globals.translator.getTerm("label.Custom_fields"));
            customFieldsPanel.setPreferredSize(new Dimension(5000, 2));
        }

        JPanel valuePanel = new JPanel();
        valuePanel.setLayout(new BoxLayout(valuePanel, BoxLayout.PAGE_AXIS));
        valuePanel.add(statusPanel);
        valuePanel.add(severityPanel);
        valuePanel.add(priorityPanel);

        JPanel reportedGroup = new JPanel();
        reportedGroup.setLayout(new BoxLayout(reportedGroup, BoxLayout.PAGE_AXIS));
        reportedGroup.add(reportedByPanel);
        reportedGroup.add(foundInPanel);
        JPanel assignedGroup = new JPanel();
        assignedGroup.setLayout(new BoxLayout(assignedGroup, BoxLayout.PAGE_AXIS));
        assignedGroup.add(assignedToPanel);
        assignedGroup.add(fixedInPanel);

        JPanel criteriaPanel = new JPanel();
        criteriaPanel.setLayout(new BoxLayout(criteriaPanel, BoxLayout.LINE_AXIS));
        criteriaPanel.add(reportedGroup);
        criteriaPanel.add(assignedGroup);
        criteriaPanel.add(valuePanel);
        
        // The size check also leaves the custom field panel out when the feature is on but the
        // node yielded no boxes.
        if (Globals.features.get("CUSTOM_FIELDS") != null && customFieldBoxes.size() > 0) {
            criteriaPanel.add(customFieldsPanel);
        }

        JLabel textLabel = new JLabel(Globals.translator.getTerm("label.Text_to_search_opt") + ": ");
        keywordField = new JTextField();
        // Enter fires actionPerformed and losing focus fires focusLost; both copy the text into
        // Globals and refresh the results.
        keywordField.addActionListener(this);
        keywordField.addFocusListener(this);
        keywordField.setForeground(COLOR_USER_INPUT_READWRITE_FG);
        keywordField.setMinimumSize(new Dimension(50, 18));
        keywordField.setPreferredSize(new Dimension(120, 18));
        keywordField.setMaximumSize(new Dimension(120, 18));
        keywordField.setToolTipText(Globals.translator.getTerm("tooltip.search_keyword"));

        JPanel keywordPanel = new JPanel();
        keywordPanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        keywordPanel.setLayout(new BoxLayout(keywordPanel, BoxLayout.LINE_AXIS));
        keywordPanel.add(textLabel);
        keywordPanel.add(keywordField);
        keywordPanel.add(Box.createHorizontalGlue());

        // The first argument is true exactly when PUBLIC_SEARCH_FILTERS is absent; the panel's
        // label is placed above the filters only when isShown reports it.
        PublicFilterPanel publicFilter = new PublicFilterPanel(
                (Globals.features.get("PUBLIC_SEARCH_FILTERS") == null),
                Globals.translator.getTerm("ads.info.public_search_filter", Globals.adsTermArgument)
        );
        
        filterPanel = new JPanel(new BorderLayout());
        // The titled border exists only with this feature, and updatePanelTitle replaces it under
        // the same condition, so without the feature the filter panel never shows a title.
        if (Globals.features.get("PUBLIC_SEARCH_FILTERS") != null) {
            filterPanel.setBorder(BorderFactory.createTitledBorder(Globals.defectSearchName));
        }
        filterPanel.add(keywordPanel, BorderLayout.NORTH);
        filterPanel.add(criteriaPanel, BorderLayout.CENTER);

        bodyPanel = new JPanel(new BorderLayout());
        // actions is non-null here because it was created under the same feature test at the top
        // of the constructor.
        if (Globals.features.get("PUBLIC_SEARCH_FILTERS") != null) {
            bodyPanel.add(actions.getToolBar(), BorderLayout.NORTH);
        }
        bodyPanel.add(filterPanel, BorderLayout.CENTER);

        mainPanel = new JPanel(new BorderLayout());
        if (publicFilter.isShown()) {
            mainPanel.add(publicFilter.getLabel(), BorderLayout.NORTH);
        }
        mainPanel.add(bodyPanel, BorderLayout.CENTER);

        // The outer panel starts with an empty placeholder in its centre; refreshResults removes
        // everything and puts the real result panel there.
        panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.setBorder(Globals.panelBorder);

        panel.add(mainPanel, BorderLayout.NORTH);
        panel.add(new JPanel(), BorderLayout.CENTER);

        // Must run after every box exists and has this panel as listener, since it detaches and
        // re-attaches that listener while selecting restored entries.
        updateCheckBoxes();

        // Re-applies the modified state stored in Globals, which also sets the title border and,
        // when actions exists, the toolbar buttons.
        setModified(Globals.defectSearchModified);
        refreshResults();
    }

    /**
     * Turns every object element into an unselected check box labelled by its name attribute,
     * registers this panel as its item listener, and records it in both the given vector and the
     * id map. The absolute //object path selects object elements anywhere in the document that
     * owns node, not only below node. A missing id or name attribute throws NullPointerException,
     * and a non-numeric id throws NumberFormatException.
     */
    public JPanel createUserFilterPanel(Node node, Vector boxes, Hashtable ids, String title) {
        Integer integer;
        String nodeName;
        JCheckBox box;

        JPanel boxPanel = new JPanel();
        boxPanel.setLayout(new BoxLayout(boxPanel, BoxLayout.PAGE_AXIS));

        NodeList nodeObjListFromXPath = CXmlDocumentFactory.getNodeObjListFromXPath(node, "//object");
        for (int i = 0; i < nodeObjListFromXPath.getLength(); i++) {

            integer = new Integer(nodeObjListFromXPath.item(i).
                    getAttributes().getNamedItem("id").getNodeValue());
            nodeName = nodeObjListFromXPath.item(i).
                    getAttributes().getNamedItem("name").getNodeValue();

            // Boxes start unselected; restoring earlier selections is left to updateCheckBoxes.
            box = new JCheckBox(nodeName, false);
            box.addItemListener(this);

            boxPanel.add(box);
            boxes.add(box);
            ids.put(box, integer);
        }

        // The box list sits in a scroll pane inside a border titled with the padded label, so long
        // user lists scroll within the fixed preferred size set by the constructor.
        JPanel titledPanel = new JPanel(new BorderLayout());
        titledPanel.setBorder(BorderFactory.createTitledBorder(" " + title + " "));
        titledPanel.add(new JScrollPane(boxPanel), BorderLayout.CENTER);

        return titledPanel;
    }

    /**
     * Lays the values out in a grid with the given number of columns, one unselected colored check
     * box per value, appended to boxes in the order of values.
     */
    public JPanel createValueFilterPanel(Vector values, Vector boxes, int columns, String title) {
        JCheckBox box;

        JPanel grid = new JPanel();
        int size = values.size();
        // Rounds the row count up: 5 values in 2 columns give 5 % 2 = 1, so rows = 5 / 2 + 1 = 3.
        // With no values rows is 0, which GridLayout accepts because columns is non-zero.
        int rows = size % columns > 0 ? size / columns + 1 : size / columns;
        grid.setLayout(new GridLayout(rows, columns));

        for (int index=0; index<values.size(); index++) {

            String value = (String)values.get(index);
            Color color = null;
            // The color source is chosen by matching the title against the translated Status,
            // Severity and Priority labels; any other title leaves color null.
            if (title.equals(Globals.translator.getTerm("label.Status"))) {
                color = DefectAttributes.getStatusColor(DefectAttributes.getStatusCode(value));
            } else if (title.equals(Globals.translator.getTerm("label.Severity"))) {
                color = DefectAttributes.getSeverityColor(DefectAttributes.getSeverityCode(value));
            } else if (title.equals(Globals.translator.getTerm("label.Priority"))) {
                color = DefectAttributes.getPriorityColor(DefectAttributes.getPriorityCode(value));
            }
            
            box = new JCheckBox(value, false);
            box.setForeground(color);
            box.addItemListener(this);
            grid.add(box);
            boxes.add(box);

        }

        JPanel titledPanel = new JPanel(new BorderLayout());
        titledPanel.setBorder(BorderFactory.createTitledBorder(" " + title + " "));
        titledPanel.add(grid, BorderLayout.CENTER);

        return titledPanel;
    }

    /**
     * Fetches defect XML for the given condition fragment and extra join text, parses both it and
     * the column layout, and builds a new result panel whose first child nodes are the data and
     * layout roots. The new view is stored in resultView as well as returned.
     */
    public DispListPanel loadResultView(String criteriaXml, String sutJoin) {
        String dataXml = Services.getDatabaseService().getDefectsXml(criteriaXml, sutJoin);
        Node dataNode = CXmlDocumentFactory.createXMLDoc(dataXml).getFirstChild();
        Node columnLayoutNode = CXmlDocumentFactory.createXMLDoc(columnLayoutXml).getFirstChild();
        resultView = new DispListPanel(owner, null, columnLayoutNode, dataNode);
        return resultView;
    }
    
    /**
     * Empties the keyword and every Globals selection collection, then unselects the boxes that
     * were selected. Because Globals is cleared first and listeners are detached, the resulting
     * state is empty no matter which boxes were on.
     */
    private void clearCriteria() {
        JCheckBox box;
        CCustomFieldValueDescriptor descriptor;
        Enumeration keys;

        keywordField.setText("");

        // Only the stored copy is reset here; the field itself was emptied on the line above, and
        // refreshResults reads the field.
        Globals.defectSearchText = "";

        // boxes are unselected with their listener detached so that no event is fired
        Globals.defectReportedByIds.clear();
        keys = reportedByIds.keys();
        while (keys.hasMoreElements()) {
            box = (JCheckBox)keys.nextElement();
            if (box.isSelected()) {
                box.removeItemListener(box.getItemListeners()[0]);
                box.setSelected(false);
                box.addItemListener(this);
            }
        }

        Globals.defectAssignedToIds.clear();
        keys = assignedToIds.keys();
        while (keys.hasMoreElements()) {
            box = (JCheckBox)keys.nextElement();
            if (box.isSelected()) {
                box.removeItemListener(box.getItemListeners()[0]);
                box.setSelected(false);
                box.addItemListener(this);
            }
        }

        Globals.defectFoundInIds.clear();
        keys = foundInIds.keys();
        while (keys.hasMoreElements()) {
            box = (JCheckBox)keys.nextElement();
            if (box.isSelected()) {
                box.removeItemListener(box.getItemListeners()[0]);
                box.setSelected(false);
                box.addItemListener(this);
            }
        }

        Globals.defectFixedInIds.clear();
        keys = fixedInIds.keys();
        while (keys.hasMoreElements()) {
            box = (JCheckBox)keys.nextElement();
            if (box.isSelected()) {
                box.removeItemListener(box.getItemListeners()[0]);
                box.setSelected(false);
                box.addItemListener(this);
            }
        }

        // Status, severity and priority boxes have no id map, so they are walked through their
        // vectors instead.
        Globals.defectStatuses.clear();
        keys = statusBoxes.elements();
        while (keys.hasMoreElements()) {
            box = (JCheckBox)keys.nextElement();
            if (box.isSelected()) {
                box.removeItemListener(box.getItemListeners()[0]);
                box.setSelected(false);
                box.addItemListener(this);
            }
        }

        Globals.defectSeverities.clear();
        keys = severityBoxes.elements();
        while (keys.hasMoreElements()) {
            box = (JCheckBox)keys.nextElement();
            if (box.isSelected()) {
                box.removeItemListener(box.getItemListeners()[0]);
                box.setSelected(false);
                box.addItemListener(this);
            }
        }

        Globals.defectPriorities.clear();
        keys = priorityBoxes.elements();
        while (keys.hasMoreElements()) {
            box = (JCheckBox)keys.nextElement();
            if (box.isSelected()) {
                box.removeItemListener(box.getItemListeners()[0]);
                box.setSelected(false);
                box.addItemListener(this);
            }
        }

        // Custom field boxes are walked through the descriptor map so each box's descriptor is at
        // hand for resetting its value editor.
        Globals.defectCustomFields.clear();
        keys = customFieldDescriptors.keys();
        while (keys.hasMoreElements()) {
            box = (JCheckBox)keys.nextElement();
            descriptor = (CCustomFieldValueDescriptor)customFieldDescriptors.get(box);
            if (box.isSelected()) {
                box.removeItemListener(box.getItemListeners()[0]);
                box.setSelected(false);
                // The editor kind follows the descriptor type, as in loadCustomFieldValues: type 2
                // holds a TextFieldValue, type 3 a CheckBoxValue, and every other type a
                // StringValue. The editor obtained from createComponent is emptied or unchecked
                // accordingly.
                switch (descriptor.type) {
                case (short)2:
                    JTextField textField = (JTextField)((TextFieldValue)descriptor.valueField).createComponent();
                    textField.setText("");
                    break;
                case (short)3:
                    JCheckBox checkBox = (JCheckBox)((CheckBoxValue)descriptor.valueField).createComponent();
                    checkBox.setSelected(false);
                    break;
                case (short)1:
                case (short)4:
                case (short)5:
                default:
                    textField = (JTextField)((StringValue)descriptor.valueField).createComponent();
                    textField.setText("");
                    break;
                }
                box.addItemListener(this);
            }
        }

    }

    /**
     * Runs the query for the current criteria and swaps the new result view into the outer panel,
     * showing wait cursors meanwhile. Each clause written here starts with " AND", so the fragment
     * is a chain of conjuncts with a leading AND. If a step throws, the wait cursors stay because
     * there is no finally block.
     */
    public void refreshResults() {
        panel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        keywordField.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        System.err.println(" ........ REFRESH()");
        System.err.println(" ........    reported by " + Globals.defectReportedByIds);
        System.err.println(" ........    assigned to " + Globals.defectAssignedToIds);
        System.err.println(" ........    found in    " + Globals.defectFoundInIds);
        System.err.println(" ........    fixed in    " + Globals.defectFixedInIds);
        System.err.println(" ........    status      " + Globals.defectStatuses);
        System.err.println(" ........    severity    " + Globals.defectSeverities);
        System.err.println(" ........    priority    " + Globals.defectPriorities);
        System.err.println(" ........    cust. fields" + Globals.defectCustomFields);

        StringBuffer buffer = new StringBuffer();
        
        // Keyword text is taken from the field, escaped by CTextUtils.escapeStringForDatabase, and
        // matched as a substring of either the defect name or the description. Both LIKE tests sit
        // inside one parenthesised OR so the keyword counts as a single condition.
        if (keywordField.getText().length() > 0) {
            buffer.append(" AND (defect_name LIKE '%" + CTextUtils.escapeStringForDatabase(keywordField.getText()) + "%' ");
            buffer.append("      OR ");
            buffer.append("      defect_description LIKE '%" + CTextUtils.escapeStringForDatabase(keywordField.getText()) + "%') ");
        }
        
        // Only the assigned-to clause is guarded by a size check here; the other calls below pass
        // their lists as they are, empty or not.
        if (Globals.defectAssignedToIds.size() > 0) {
            SearchFilterUtils.appendIdInClause(buffer, "table_def_int_assigned_to.assigned_to", Globals.defectAssignedToIds);
        }

        SearchFilterUtils.appendIdInClause(buffer, "reporter", Globals.defectReportedByIds);
        SearchFilterUtils.appendIdInClause(buffer, "status", Globals.defectStatuses);
        SearchFilterUtils.appendIdInClause(buffer, "severity", Globals.defectSeverities);
        SearchFilterUtils.appendIdInClause(buffer, "priority", Globals.defectPriorities);

        // Found-in ids are passed with 1 and fixed-in ids with 2; getSutJoin adds the table these
        // filters need whenever a found-in or fixed-in box is selected.
        SearchFilterUtils.appendDefectSutFilter(buffer, (short) 1, Globals.defectFoundInIds);
        SearchFilterUtils.appendDefectSutFilter(buffer, (short) 2, Globals.defectFixedInIds);

        // One call per custom field type, 1 to 5, the same codes loadCustomFieldValues assigns to
        // the cust_string, cust_integer, cust_boolean, cust_html and cust_choice tables.
        SearchFilterUtils.appendCustomFieldFilter(buffer, Globals.defectCustomFields, (short) 1, "def_int");
        SearchFilterUtils.appendCustomFieldFilter(buffer, Globals.defectCustomFields, (short) 2, "def_int");
        SearchFilterUtils.appendCustomFieldFilter(buffer, Globals.defectCustomFields, (short) 3, "def_int");
        SearchFilterUtils.appendCustomFieldFilter(buffer, Globals.defectCustomFields, (short) 4, "def_int");
        SearchFilterUtils.appendCustomFieldFilter(buffer, Globals.defectCustomFields, (short) 5, "def_int");

        String query = buffer.toString();
        System.err.println(" ........ QUERY=" + query);

        resultView = loadResultView(query, getSutJoin());

        // removeAll drops the previous result panel so only one result view is a child; revalidate
        // makes the layout pick up the new component.
        panel.removeAll();
        panel.add(mainPanel, BorderLayout.NORTH);
        panel.add(resultView.getPanel(), BorderLayout.CENTER);
        panel.revalidate();

        panel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        keywordField.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
    }

    /**
     * Returns the extra table text when at least one found-in or fixed-in box is selected,
     * otherwise an empty string. It reads the boxes rather than Globals, so it depends on boxes
     * and Globals being in step, which updateCheckBoxes and clearCriteria maintain. The returned
     * text begins with a comma so it can follow another table name.
     */
    private String getSutJoin() {
        JCheckBox box;

        for (int i=0; i<foundInBoxes.size(); i++) {
            box = (JCheckBox)foundInBoxes.get(i);
            if (box.isSelected()) {
                return ", table_def_int_sut";
            }
        }

        for (int i=0; i<fixedInBoxes.size(); i++) {
            box = (JCheckBox)fixedInBoxes.get(i);
            if (box.isSelected()) {
                return ", table_def_int_sut";
            }
        }

        return "";
    }

    ////////////////////////////////////////
    // Event listeners
    ////////////////////////////////////////

    @Override
    public void actionPerformed(ActionEvent event) {

        // Enter in the keyword field stores its text as the shared search text, marks the search
        // modified and reruns the query even if the text did not change.
        Globals.defectSearchText = keywordField.getText();

        setModified(true);
        refreshResults();
    }

    /**
     * Mirrors one box toggle into the matching Globals collection and reruns the query. Membership
     * is tested in the order reporter, assignee, found-in, fixed-in, status, severity, priority,
     * custom field. A box in none of these still marks the search modified and refreshes.
     */
    @Override
    public void itemStateChanged(ItemEvent event) {
        int nbr;
        int code;
        ItemSelectable input = event.getItemSelectable();

        int index = -1;
        Object model = null;
        String id = "";
        // SELECTED means add the box's value to the criteria; any other state change removes it.
        boolean isSearchResultSelection = (event.getStateChange() == ItemEvent.SELECTED);
        
        if (reportedByBoxes.contains(input)) {

            nbr = ((Integer)reportedByIds.get(input)).intValue();

            if (isSearchResultSelection) {
                // contains and removeElement receive the int autoboxed to Integer, so they compare
                // by value and remove the element, not an index; the contains check keeps each id
                // at most once.
                if (!Globals.defectReportedByIds.contains(nbr)) {
                    Globals.defectReportedByIds.add(new Integer(nbr));
                }
            } else {
                if (Globals.defectReportedByIds.contains(nbr)) {
                    Globals.defectReportedByIds.removeElement(nbr);
                }
            }

        } else if (assignedToBoxes.contains(input)) {

            nbr = ((Integer)assignedToIds.get(input)).intValue();

            if (isSearchResultSelection) {
                if (!Globals.defectAssignedToIds.contains(nbr)) {
                    Globals.defectAssignedToIds.add(new Integer(nbr));
                }
            } else {
                if (Globals.defectAssignedToIds.contains(nbr)) {
                    Globals.defectAssignedToIds.removeElement(nbr);
                }
            }

        } else if (foundInBoxes.contains(input)) {

            nbr = ((Integer)foundInIds.get(input)).intValue();

            if (isSearchResultSelection) {
                if (!Globals.defectFoundInIds.contains(nbr)) {
                    Globals.defectFoundInIds.add(new Integer(nbr));
                }
            } else {
                if (Globals.defectFoundInIds.contains(nbr)) {
                    Globals.defectFoundInIds.removeElement(nbr);
                }
            }

        } else if (fixedInBoxes.contains(input)) {

            nbr = ((Integer)fixedInIds.get(input)).intValue();

            if (isSearchResultSelection) {
                if (!Globals.defectFixedInIds.contains(nbr)) {
                    Globals.defectFixedInIds.add(new Integer(nbr));
                }
            } else {
                if (Globals.defectFixedInIds.contains(nbr)) {
                    Globals.defectFixedInIds.removeElement(nbr);
                }
            }

        } else if (statusBoxes.contains(input)) {

            // The numeric code comes from SearchFilterUtils.lookupFilterValue on the box text and
            // is parsed with Integer.parseInt, which throws if the lookup returns non-numeric
            // text. updateCheckBoxes derives the same code through DefectAttributes.getStatusCode
            // instead, so the two must agree for restored selections to show.
            code = Integer.parseInt(SearchFilterUtils.lookupFilterValue(
                    (short) 9, "status", ((JCheckBox)input).getText(), (JCheckBox)input));

            if (isSearchResultSelection) {
                if (!Globals.defectStatuses.contains(code)) {
                    Globals.defectStatuses.add(new Integer(code));
                }
            } else {
                if (Globals.defectStatuses.contains(code)) {
                    Globals.defectStatuses.removeElement(code);
                }
            }

        } else if (severityBoxes.contains(input)) {

            code = Integer.parseInt(SearchFilterUtils.lookupFilterValue(
                    (short) 9, "severity", ((JCheckBox)input).getText(), (JCheckBox)input));

            if (isSearchResultSelection) {
                if (!Globals.defectSeverities.contains(code)) {
                    Globals.defectSeverities.add(new Integer(code));
                }
            } else {
                if (Globals.defectSeverities.contains(code)) {
                    Globals.defectSeverities.removeElement(code);
                }
            }

        } else if (priorityBoxes.contains(input)) {

            code = Integer.parseInt(SearchFilterUtils.lookupFilterValue(
                    (short) 9, "priority", ((JCheckBox)input).getText(), (JCheckBox)input));

            if (isSearchResultSelection) {
                if (!Globals.defectPriorities.contains(code)) {
                    Globals.defectPriorities.add(new Integer(code));
                }
            } else {
                if (Globals.defectPriorities.contains(code)) {
                    Globals.defectPriorities.removeElement(code);
                }
            }

        } else if (customFieldBoxes.contains(input)) {

            // A custom field is identified by id and type only; findMatchingCustomField ignores
            // the value, so a field is stored once however its value is edited.
            CCustomFieldValueDescriptor descriptor = (CCustomFieldValueDescriptor)customFieldDescriptors.get(input);

            if (isSearchResultSelection) {
                if (findMatchingCustomField(descriptor) == null) {
                    Globals.defectCustomFields.add(descriptor);
                }
            } else {
                // When no stored entry matches, findMatchingCustomField returns null and
                // removeElement(null) removes nothing unless the list holds a null.
                Globals.defectCustomFields.removeElement(findMatchingCustomField(descriptor));
            }

        }

        // Every handled toggle triggers a full database query; events caused by clearCriteria and
        // updateCheckBoxes are avoided by detaching the listener before changing a box.
        setModified(true);
        refreshResults();
    }

    @Override
    public void focusGained(FocusEvent event) {
        // nothing to do
    }

    /**
     * Only the keyword field registers this panel as a focus listener in this class. Leaving it
     * with unchanged text returns early without a query, while changed text is stored and the
     * query rerun.
     */
    @Override
    public void focusLost(FocusEvent event) {
        if (event.getSource().equals(keywordField)) {
            if (keywordField.getText().equals(Globals.defectSearchText)) {
                return;
            }
            System.err.println("         >>> plain text field");
            Globals.defectSearchText = keywordField.getText();
        }

        setModified(true);
        refreshResults();
    }

    /**
     * Serialises the Globals selections as a sequence of elements with no root, one element per
     * value. Example: text "a<b" and reporter 3 give
     * "<text>a&lt;b</text><reported_by>3</reported_by>". Nothing selected gives an empty string.
     * Custom field values are not included; onClose and onNext save them separately through
     * saveCustomFieldValues.
     */
    private String buildCriteriaXml() {
        StringBuffer buffer = new StringBuffer();

        if (Globals.defectSearchText != null && Globals.defectSearchText.length() > 0) {
            buffer.append("<text>" + escapeXml(Globals.defectSearchText) + "</text>");
        }

        for (int i=0; i<Globals.defectReportedByIds.size(); i++) {
            buffer.append("<reported_by>" + Globals.defectReportedByIds.get(i) + "</reported_by>");
        }

        for (int i=0; i<Globals.defectAssignedToIds.size(); i++) {
            buffer.append("<assigned_to>" + Globals.defectAssignedToIds.get(i) + "</assigned_to>");
        }

        for (int i=0; i<Globals.defectFoundInIds.size(); i++) {
            buffer.append("<found_in>" + Globals.defectFoundInIds.get(i) + "</found_in>");
        }

        for (int i=0; i<Globals.defectFixedInIds.size(); i++) {
            buffer.append("<fixed_in>" + Globals.defectFixedInIds.get(i) + "</fixed_in>");
        }

        for (int i=0; i<Globals.defectStatuses.size(); i++) {
            buffer.append("<status>" + Globals.defectStatuses.get(i) + "</status>");
        }

        for (int i=0; i<Globals.defectSeverities.size(); i++) {
            buffer.append("<severity>" + Globals.defectSeverities.get(i) + "</severity>");
        }

        for (int i=0; i<Globals.defectPriorities.size(); i++) {
            buffer.append("<priority>" + Globals.defectPriorities.get(i) + "</priority>");
        }

        return buffer.toString();
    }

    private static String escapeXml(String text) {
        if (text == null) {
            return null;
        }
        // Ampersands are replaced first so the entities added afterwards are not escaped again:
        // "<&" becomes "<&amp;" and then "&lt;&amp;". Replacing "<" first would turn its "&lt;"
        // into "&amp;lt;".
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * Reads saved criteria rooted at an object element back into Globals. Values are appended
     * without clearing or duplicate checks, so callers clear first, as onStop does with
     * clearCriteria. An element with no text child makes getFirstChild return null and throws, and
     * non-numeric text throws NumberFormatException.
     */
    private void loadCriteriaXml(String xml) {
        Document document = CXmlDocumentFactory.createXMLDoc(xml);
        Globals.defectSearchText = CXmlDocumentFactory.getNodeStringValueFromXPath(document,
                "/object/text");
        NodeList reportedByNodes = CXmlDocumentFactory.getNodeObjListFromXPath(document,
                "/object/reported_by");
        for (int i=0; i<reportedByNodes.getLength(); i++) {
            Globals.defectReportedByIds.add(Integer.valueOf(Integer.parseInt(reportedByNodes.item(i).getFirstChild().getNodeValue())));
        }
        NodeList assignedToNodes = CXmlDocumentFactory.getNodeObjListFromXPath(document,
                "/object/assigned_to");
        for (int i=0; i<assignedToNodes.getLength(); i++) {
            Globals.defectAssignedToIds.add(Integer.valueOf(Integer.parseInt(assignedToNodes.item(i).getFirstChild().getNodeValue())));
        }
        NodeList foundInNodes = CXmlDocumentFactory.getNodeObjListFromXPath(document,
                "/object/found_in");
        for (int i=0; i<foundInNodes.getLength(); i++) {
            Globals.defectFoundInIds.add(Integer.valueOf(Integer.parseInt(foundInNodes.item(i).getFirstChild().getNodeValue())));
        }
        NodeList fixedInNodes = CXmlDocumentFactory.getNodeObjListFromXPath(document,
                "/object/fixed_in");
        for (int i=0; i<fixedInNodes.getLength(); i++) {
            Globals.defectFixedInIds.add(Integer.valueOf(Integer.parseInt(fixedInNodes.item(i).getFirstChild().getNodeValue())));
        }
        NodeList statusNodes = CXmlDocumentFactory.getNodeObjListFromXPath(document,
                "/object/status");
        for (int i=0; i<statusNodes.getLength(); i++) {
            Globals.defectStatuses.add(Integer.valueOf(Integer.parseInt(statusNodes.item(i).getFirstChild().getNodeValue())));
        }
        NodeList severityNodes = CXmlDocumentFactory.getNodeObjListFromXPath(document,
                "/object/severity");
        for (int i=0; i<severityNodes.getLength(); i++) {
            Globals.defectSeverities.add(Integer.valueOf(Integer.parseInt(severityNodes.item(i).getFirstChild().getNodeValue())));
        }
        NodeList priorityNodes = CXmlDocumentFactory.getNodeObjListFromXPath(document,
                "/object/priority");
        for (int i=0; i<priorityNodes.getLength(); i++) {
            Globals.defectPriorities.add(Integer.valueOf(Integer.parseInt(priorityNodes.item(i).getFirstChild().getNodeValue())));
        }
    }



    /**
     * Loads a saved search's custom field values from the five type-specific tables into
     * Globals.defectCustomFields, appending without clearing. Each object row needs id and value
     * attributes; a missing one throws NullPointerException and a non-numeric id throws
     * NumberFormatException.
     */
    private void loadCustomFieldValues(String searchId) {
        Hashtable typeTable = new Hashtable();
        // The shorts are autoboxed to Short, which is why the loop below casts the values back to
        // Short.
        typeTable.put("cust_string", (short)1);
        typeTable.put("cust_integer", (short)2);
        typeTable.put("cust_boolean", (short)3);
        typeTable.put("cust_html", (short)4);
        typeTable.put("cust_choice", (short)5);

        // Hashtable enumeration order is unspecified, so the tables are queried, and their rows
        // appended, in no fixed order across types.
        Enumeration keys = typeTable.keys();
        while (keys.hasMoreElements()) {
            String tableName = (String)keys.nextElement();
            short type = ((Short)typeTable.get(tableName)).shortValue();

            String xml = Services.getDatabaseService().getCustomFieldValuesXml(searchId, tableName);
            NodeList nodeList = CXmlDocumentFactory.getNodeObjListFromXPath(
                    CXmlDocumentFactory.createXMLDoc(xml), "/objects/object");

            Node node;
            int id;
            String value;
            for (int i=0; i<nodeList.getLength(); i++) {
                node = nodeList.item(i);

                id = Integer.parseInt(node.getAttributes().getNamedItem("id").getNodeValue());
                value = node.getAttributes().getNamedItem("value").getNodeValue();

                // Type 2 values get a TextFieldValue, type 3 a CheckBoxValue and all other types a
                // StringValue, matching the editor kinds clearCriteria and updateCheckBoxes expect
                // per type; the value string is passed through unchanged.
                switch (type) {
                case (short)2:
                    Globals.defectCustomFields.add(new CCustomFieldValueDescriptor(
                            id, type, new TextFieldValue(value, false)));
                    break;
                case (short)3:
                    Globals.defectCustomFields.add(new CCustomFieldValueDescriptor(
                            id, type, new CheckBoxValue(value, false)));
                    break;
                case (short)1:
                case (short)4:
                case (short)5:
                default:
                    Globals.defectCustomFields.add(new CCustomFieldValueDescriptor(
                            id, type, new StringValue(value, false)));
                    break;
                }
            }
        }
    }

    /**
     * Selects every box whose value is in the Globals collections and copies the keyword and
     * custom field values into their editors. It never unselects, so boxes outside Globals keep
     * their state; callers start from unselected boxes, either fresh from the constructor or after
     * clearCriteria.
     */
    private void updateCheckBoxes() {
        JCheckBox box;
        int nbr;

        keywordField.setText(Globals.defectSearchText);

        // boxes are selected with their listener detached so that no event is fired
        Enumeration keys = reportedByIds.keys();
        while (keys.hasMoreElements()) {
            box = (JCheckBox)keys.nextElement();
            nbr = ((Integer)reportedByIds.get(box)).intValue();

            if (Globals.defectReportedByIds.contains(nbr)) {
                box.removeItemListener(box.getItemListeners()[0]);
                box.setSelected(true);
                box.addItemListener(this);
            }
        }

        keys = assignedToIds.keys();
        while (keys.hasMoreElements()) {
            box = (JCheckBox)keys.nextElement();
            nbr = ((Integer)assignedToIds.get(box)).intValue();

            if (Globals.defectAssignedToIds.contains(nbr)) {
                box.removeItemListener(box.getItemListeners()[0]);
                box.setSelected(true);
                box.addItemListener(this);
            }
        }

        keys = foundInIds.keys();
        while (keys.hasMoreElements()) {
            box = (JCheckBox)keys.nextElement();
            nbr = ((Integer)foundInIds.get(box)).intValue();

            if (Globals.defectFoundInIds.contains(nbr)) {
                box.removeItemListener(box.getItemListeners()[0]);
                box.setSelected(true);
                box.addItemListener(this);
            }
        }

        keys = fixedInIds.keys();
        while (keys.hasMoreElements()) {
            box = (JCheckBox)keys.nextElement();
            nbr = ((Integer)fixedInIds.get(box)).intValue();

            if (Globals.defectFixedInIds.contains(nbr)) {
                box.removeItemListener(box.getItemListeners()[0]);
                box.setSelected(true);
                box.addItemListener(this);
            }
        }

        // The code is derived from the box label through DefectAttributes and boxed as an Integer,
        // because Vector.contains uses equals and a Short never equals the Integer values stored
        // by itemStateChanged and loadCriteriaXml.
        keys = statusBoxes.elements();
        while (keys.hasMoreElements()) {
            box = (JCheckBox)keys.nextElement();
            short status = DefectAttributes.getStatusCode(box.getText());

            if (Globals.defectStatuses.contains(new Integer(status))) {
                box.removeItemListener(box.getItemListeners()[0]);
                box.setSelected(true);
                box.addItemListener(this);
            }
        }

        keys = severityBoxes.elements();
        while (keys.hasMoreElements()) {
            box = (JCheckBox)keys.nextElement();
            short severity = DefectAttributes.getSeverityCode(box.getText());

            if (Globals.defectSeverities.contains(new Integer(severity))) {
                box.removeItemListener(box.getItemListeners()[0]);
                box.setSelected(true);
                box.addItemListener(this);
            }
        }

        keys = priorityBoxes.elements();
        while (keys.hasMoreElements()) {
            box = (JCheckBox)keys.nextElement();
            short priority = DefectAttributes.getPriorityCode(box.getText());

            if (Globals.defectPriorities.contains(new Integer(priority))) {
                box.removeItemListener(box.getItemListeners()[0]);
                box.setSelected(true);
                box.addItemListener(this);
            }
        }

        CCustomFieldValueDescriptor descriptor;
        keys = customFieldDescriptors.keys();
        while (keys.hasMoreElements()) {
            box = (JCheckBox)keys.nextElement();
            descriptor = (CCustomFieldValueDescriptor)customFieldDescriptors.get(box);

            // A box is selected when Globals holds a descriptor with the same id and type; the
            // stored value, not the box's own descriptor value, is what goes into the editor.
            CCustomFieldValueDescriptor desc = findMatchingCustomField(descriptor);
            if (desc != null) {
                box.removeItemListener(box.getItemListeners()[0]);
                box.setSelected(true);
                switch (descriptor.type) {
                case (short)2:
                    JTextField textField = (JTextField)((TextFieldValue)descriptor.valueField).createComponent();
                    textField.setText(desc.valueField.getStringValue());
                    break;
                case (short)3:
                    JCheckBox checkBox = (JCheckBox)((CheckBoxValue)descriptor.valueField).createComponent();
                    // Boolean custom values are stored as strings, and only exactly "1" checks the
                    // editor; any other string leaves it unchecked.
                    checkBox.setSelected(desc.valueField.getStringValue().equals("1"));
                    break;
                case (short)1:
                case (short)4:
                case (short)5:
                default:
                    textField = (JTextField)((StringValue)descriptor.valueField).createComponent();
                    textField.setText(desc.valueField.getStringValue());
                    break;
                }
                box.addItemListener(this);
            }
        }
    }

    /**
     * Delegates to the current result view, which the constructor's first refreshResults sets, so
     * it is non-null once construction completes.
     */
    public Hashtable getResults() {
        return resultView.getValues((short) 0, (short) 1);
    }

    /**
     * Linear scan that returns the first entry in Globals.defectCustomFields with the same id and
     * type, whatever its value, or null. Example: a descriptor with id 7 and type 3 matches a
     * stored entry with id 7, type 3 and value "1".
     */
    private CCustomFieldValueDescriptor findMatchingCustomField(CCustomFieldValueDescriptor descriptor) {
        CCustomFieldValueDescriptor cfv;
        Enumeration elements = Globals.defectCustomFields.elements();
        while (elements.hasMoreElements()) {
            cfv = (CCustomFieldValueDescriptor)elements.nextElement();
            if (cfv.id == descriptor.id && cfv.type == descriptor.type) {
                return cfv;
            }
        }
        return null;
    }

    /**
     * Starts a fresh unsaved search: no criteria, root-only content, no id, no name and not
     * modified, followed by a query. setMessage and setStatus run before setModified so the title
     * shows the New label and the button states see a null id.
     */
    @Override
    public void onStart() {
        clearCriteria();

        setTitle(SearchContentXml.rootXml());
        setMessage(null);
        setStatus(null);
        setModified(false);

        refreshResults();
    }

    /**
     * Lets the user pick a saved search through the open dialog; the rest runs only if
     * searchExisting is true, and that flag keeps whatever value setEnabled2 last gave it.
     * Criteria are cleared before loading because both loaders append to Globals. Boxes are synced
     * before the refresh so getSutJoin sees the loaded found-in and fixed-in selections.
     */
    @Override
    public void onStop() {
        CTraceUtils.trace((short) 3, true, "[panel search  ]  ", "opening search conf...");
        SearchDialogs.showOpenDialog(this, (short)9);

        if (searchExisting) {
            clearCriteria();

            loadCriteriaXml(searchContent);
            loadCustomFieldValues(searchId);

            updateCheckBoxes();

            refreshResults();
            // Reset after the refresh so the loaded search is shown unmodified.
            setModified(false);
        }
    }

    /**
     * Saves the current criteria over the open search. It needs some criteria or custom field
     * values, plus a search id, a name and content. The criteria go through updateSearchContent
     * and the custom field values through saveCustomFieldValues, each reporting its own error.
     * Otherwise it only traces why nothing was saved.
     */
    @Override
    public void onClose() {
        CTraceUtils.trace((short) 3, true, "[panel search  ]  ", "saving search conf...");
        String currentCriteriaXml = buildCriteriaXml();

        if ((currentCriteriaXml.length() > 0)
            || (Globals.defectCustomFields.size() > 0)) {

            // Wraps the criteria in the root tags and stores them through setTitle, so
            // searchContent holds exactly what is about to be saved.
            setTitle(SearchContentXml.rootStartTag() + currentCriteriaXml + SearchContentXml.rootEndTag());

            if ((searchId != null)
                && (Globals.defectSearchName != null)
                && (searchContent != null)) {

                // A non-negative result counts as success and clears the modified mark.
                if (Services.getReportService().updateSearchContent(searchId, searchContent) >= 0) {    
                    setModified(false);
                } else {
                    CUtils.showErrorMessage(panel,
                            Globals.translator.getTerm("error.title.Sql_error"),
                            Globals.translator.getTerm("error.content.Sql_error"),
                            Globals.translator.getTerm("error.resolution.Check_sql_access"),
                            0);
                }

                // Here a result of zero or less is treated as failure, unlike updateSearchContent
                // above, where zero counts as success. This call runs whether or not the content
                // update succeeded.
                if (Services.getUserService().saveCustomFieldValues(searchId, Globals.defectCustomFields) <= 0) {
                    CUtils.showErrorMessage(panel,
                            Globals.translator.getTerm("error.title.Sql_error"),
                            Globals.translator.getTerm("error.content.Sql_error"),
                            Globals.translator.getTerm("error.resolution.Check_sql_access"),
                            0);
                }

            } else {
                CTraceUtils.trace((short) 1, true, "[panel search  ]  ", "cannot save a not already existing search !");
            }
        } else {
            CTraceUtils.trace((short) 1, true, "[panel search  ]  ", "no criteria have been selected");
        }
    }

    /**
     * Saves the current criteria as a new search under a name from the name dialog, proceeding
     * only when searchExisting is true afterwards and both the name and the content are present.
     */
    @Override
    public void onNext() {
        CTraceUtils.trace((short) 3, true, "[panel search  ]  ", "saving as search conf...");
        String currentCriteriaXml = buildCriteriaXml();

        if ((currentCriteriaXml.length() > 0)
            || (Globals.defectCustomFields.size() > 0)) {

            setTitle(SearchContentXml.rootStartTag() + currentCriteriaXml + SearchContentXml.rootEndTag());

            SearchDialogs.showNameDialog((SearchActions) this);

            if (searchExisting) {

                if ((customName != null)
                    && (searchContent != null)) {

                    // createSearch returns the new id or a negative number. On success setMessage
                    // stores it as a string, so an id of 42 makes searchId "42".
                    int savedId = Services.getUserService().createSearch(
                            customName, "9", searchContent);
                    if (savedId >= 0) {
                        setMessage("" + savedId);
                        setStatus(customName);
                        setModified(false);
                    } else {
                        CUtils.showErrorMessage(panel,
                                Globals.translator.getTerm("error.title.Sql_error"),
                                Globals.translator.getTerm("error.content.Sql_error"),
                                Globals.translator.getTerm("error.resolution.Check_sql_access"),
                                0);
                    }

                    // Custom field values are saved only after a successful create, and the save
                    // uses searchId, which setMessage has just set to the new id.
                    if (savedId >= 0 && Services.getUserService().saveCustomFieldValues(searchId, Globals.defectCustomFields) <= 0) {
                        CUtils.showErrorMessage(panel,
                                Globals.translator.getTerm("error.title.Sql_error"),
                                Globals.translator.getTerm("error.content.Sql_error"),
                                Globals.translator.getTerm("error.resolution.Check_sql_access"),
                                0);
                    }

                } else {
                    CTraceUtils.trace((short) 1, true, "[panel search  ]  ", "customName or searchContent is null !");
                }
            }
        } else {
            CTraceUtils.trace((short) 1, true, "[panel search  ]  ", "no criteria have been selected");
        }
    }

    /**
     * Renames the open search; it needs a search id, and the rename runs only if the name dialog
     * leaves searchExisting true, using the name stored by setLabel.
     */
    @Override
    public void onBack() {
        CTraceUtils.trace((short) 3, true, "[panel search  ]  ", "renaming search conf...");

        if (searchId != null) {

            SearchDialogs.showNameDialog((SearchActions) this);

            if (searchExisting) {
                if (Services.getReportService().renameSearch(
                        searchId, customName) >= 0) {
                    setStatus(customName);
                    setModified(false);
                } else {
                    CUtils.showErrorMessage(panel,
                            Globals.translator.getTerm("error.title.Sql_error"),
                            Globals.translator.getTerm("error.content.Sql_error"),
                            Globals.translator.getTerm("error.resolution.Check_sql_access"),
                            0);
                }
            }
        } else {
            CTraceUtils.trace((short) 1, true, "[panel search  ]  ", "searchId is null !");
        }
    }

    @Override
    public void onReset() {
        CTraceUtils.trace((short) 3, true, "[panel search  ]  ", "deleting search conf...");

        if (searchId != null) {

            // Any result other than -1 counts as success, after which onStart resets the panel to
            // a fresh unsaved search with a null id.
            if (Services.getUserGroupService(
                    ).deleteSearch(searchId) != -1) {
                onStart();
            } else {
                CUtils.showErrorMessage(panel,
                        Globals.translator.getTerm("error.title.Sql_error"),
                        Globals.translator.getTerm("error.content.Sql_error"),
                        Globals.translator.getTerm("error.resolution.Check_sql_access"),
                        0);
            }

        } else {
            CTraceUtils.trace((short) 1, true, "[panel search  ]  ", "searchId is null !");
        }
    }

    /**
     * Stores the search content that onClose and onNext save and that onStop parses with
     * loadCriteriaXml.
     */
    @Override
    public void setTitle(String content) {
        CTraceUtils.trace((short) 3, true, "[panel search  ]  ", "setting search content to " + content);

        searchContent = content;
    }
    
    /**
     * Stores the saved search's id as text; null marks a search not yet saved, which onClose,
     * onBack, onReset and setModified check.
     */
    @Override
    public void setMessage(String id) {
        CTraceUtils.trace((short) 3, true, "[panel search  ]  ", "setting search id to " + id);

        searchId = id;
    }
    
    /**
     * Writes the name to Globals rather than to a field, so the name is shared with any other code
     * reading Globals.defectSearchName; null makes the title show the New label.
     */
    @Override
    public void setStatus(String name) {
        CTraceUtils.trace((short) 3, true, "[panel search  ]  ", "setting search name to " + name);

        Globals.defectSearchName = name;
    }

    /**
     * Records the modified flag in Globals, redraws the title, and sets the toolbar buttons when
     * actions exists. Modified with no search id disables the lock button and enables it when an
     * id exists, and in both cases disables unlock and info. Unmodified disables lock and enables
     * unlock and info.
     */
    public void setModified(boolean modified) {
        CTraceUtils.trace((short) 3, true, "[panel search  ]  ", "setting search modified to " + modified);

        Globals.defectSearchModified = modified;

        // With no saved name the title shows the translated New label in brackets.
        if (Globals.defectSearchName == null) {
            updatePanelTitle("[" + Globals.translator.getTerm("label.New") + "]", modified);
        } else {
            updatePanelTitle(Globals.defectSearchName, modified);
        }

        if (modified) {

            if (searchId == null) {
                if (actions != null) {
                    actions.getLockButton().setEnabled(false);
                }
            } else {
                if (actions != null) {
                    actions.getLockButton().setEnabled(true);
                }
            }

            if (actions != null) {
                actions.getUnlockButton().setEnabled(false);
            }
            if (actions != null) {
                actions.getInfoButton().setEnabled(false);
            }

        } else {

            if (actions != null) {
                actions.getLockButton().setEnabled(false);
            }
            if (actions != null) {
                actions.getUnlockButton().setEnabled(true);
            }
            if (actions != null) {
                actions.getInfoButton().setEnabled(true);
            }

        }
    }

    /**
     * Receives the name chosen in the name dialog; onNext creates the search and onBack renames it
     * with this value.
     */
    @Override
    public void setLabel(String label) {
        this.customName = label;
    }

    /**
     * Sets the flag that onStop, onNext and onBack test to decide whether to continue after their
     * dialogs.
     */
    @Override
    public void setEnabled2(boolean enabled) {
        this.searchExisting = enabled;
    }

    /**
     * Builds a border title padded with spaces, with a leading star when modified: "Open bugs"
     * modified becomes " *Open bugs ", unmodified " Open bugs ". A modified title is drawn in red.
     */
    public void updatePanelTitle(String title, boolean modified) {
        StringBuffer buffer = new StringBuffer();

        if (modified) {
            buffer.append(" *");
        } else {
            buffer.append(" ");
        }
        buffer.append(title + " ");

        TitledBorder border = BorderFactory.createTitledBorder(buffer.toString());
        if (modified) {
            border.setTitleColor(Color.red);
        }

        // Without the PUBLIC_SEARCH_FILTERS feature the border is built but never applied,
        // matching the constructor, which gives the filter panel no title in that case.
        if (Globals.features.get("PUBLIC_SEARCH_FILTERS") != null) {
            filterPanel.setBorder(border);
        }
    }
}
