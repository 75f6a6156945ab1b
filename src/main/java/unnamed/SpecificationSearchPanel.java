/*
 * Implements a Swing panel that searches specifications by free text, status, priority and
 * custom-field values, and manages saved searches. The current criteria live in shared AppContext
 * fields: searchText, selectedStatuses, selectedPriorities and selectedCustomFields. The listener
 * methods update those fields from the widgets. runSearch turns the widgets and the selected
 * custom fields into an SQL fragment, fetches matching specifications through the DAO and shows
 * them in a ListPanel described by SEARCH_PRESENTATION_XML. The toolbar callbacks load (onStop),
 * overwrite (onRefresh), save as new (onClose), rename (onSave) and delete (onReset) a saved
 * search. resetCriteria, restoreCriteria, loadCustomFields and applyCriteria move the criteria
 * between storage, AppContext and the widgets.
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

public class SpecificationSearchPanel extends ListenedComponent implements ViewListener, AppConstants, IConstantsStyle, DisplayLevelsConstants {

  /**
   * Describes the six result columns and which attribute of each specification element feeds each
   * one. Status and priority are coloured from their RGB attributes, and the name column is an
   * anchor keyed by specificationUniqueId. The headers are translated when the class is
   * initialised, so AppContext.translator must already be set before this class is first used.
   */
  static final String SEARCH_PRESENTATION_XML =
    "<Presentation><Type name=\"specifications\" nodeName=\"specification\" detailsEnabled=\"false\">" +
    "<Column name=\"" + AppContext.translator.getTerm("label.Identifier") +
    "\" preferedSize=\"60\"                     minimumSize=\"1\"                      maximumSize=\"100\"                    readOnly=\"true\"  sourceAttribute=\"id\"             type=\"integer\"></Column>" +
    "<Column name=\"" + AppContext.translator.getTerm("label.Name") +
    "\" preferedSize=\"300\"                    minimumSize=\"10\"                     maximumSize=\"2000\"                   readOnly=\"true\"  sourceAttribute=\"name\"           type=\"anchor\"          uniqueIdAttribute=\"specificationUniqueId\"  treeType= \"5\"></Column>" +
    "<Column name=\"" + AppContext.translator.getTerm("label.Formal") +
    "\" preferedSize=\"22\" minimumSize=\"22\" maximumSize=\"22\" readOnly=\"true\"  sourceAttribute=\"isFormal\"       type=\"boolean\"></Column>" +
    "<Column name=\"" + AppContext.translator.getTerm("label.Status") +
    "\" preferedSize=\"80\"                     minimumSize=\"30\"                     maximumSize=\"120\"                    readOnly=\"true\"  sourceAttribute=\"status\"         type=\"colored_string\"  colorRGBAttribute=\"statusColorRGB\"></Column>" +
    "<Column name=\"" + AppContext.translator.getTerm("label.Priority") +
    "\" preferedSize=\"80\"                     minimumSize=\"30\"                     maximumSize=\"120\"                    readOnly=\"true\"  sourceAttribute=\"priority\"       type=\"colored_string\"  colorRGBAttribute=\"priorityColorRGB\"></Column>" +
    "<Column name=\"" + AppContext.translator.getTerm("label.Last_modified") +
    "\" preferedSize=\"90\"                     minimumSize=\"30\"                     maximumSize=\"100\"                    readOnly=\"true\"  sourceAttribute=\"lastModified\"   type=\"string\"></Column>" +
    "</Type>" +
    "</Presentation>";

  /**
   * Created only when the PUBLIC_SEARCH_FILTERS license is enabled and left null otherwise, which
   * is why setModified tests it before each use.
   */
  protected ToolbarPanel toolbar;

  private final JTextField searchField;

  /**
   * Every checkbox added here has this panel as an item listener. itemStateChanged uses membership
   * in these vectors to tell which filter group fired.
   */
  private final Vector statusCheckBoxes = new Vector();
  private final Vector priorityCheckBoxes = new Vector();
  /**
   * Filled by FilterUtils.createCustomFieldsPanel, and a size above zero decides whether the
   * custom-field panel is shown at all.
   */
  private final Vector customFieldCheckBoxes = new Vector();

  private final JPanel layoutPanel;
  private final JPanel contentPanel;
  /**
   * The outer filter area, holding the optional ad label above contentPanel. runSearch empties
   * panel and re-adds this field on every search, so it must stay the same instance; the
   * constructor's local filtersPanel is a different, inner panel.
   */
  private final JPanel filtersPanel;

  private ListPanel resultView;

  /**
   * Maps each custom-field checkbox to its CCustomFieldValueDescriptor, whose valueField is the
   * editor that holds the value to filter on.
   */
  private final Hashtable customFieldDescriptors = new Hashtable();

  /**
   * Criteria XML of the current search, stored by setName and written to the database by onRefresh
   * and onClose.
   */
  private String searchContent;
  /**
   * Database id of the loaded or newly saved search, stored by setPath. It is null for a search
   * never saved, which blocks onRefresh, onSave and onReset.
   */
  private String searchId;
  /**
   * Name typed into the name chooser, stored by setMessage.
   */
  private String customName;

  /**
   * Stored by setVisible. After a chooser dialog returns, onStop, onClose and onSave act only when
   * it is true.
   */
  private boolean persistable;


  /**
   * Builds the widgets in order, then calls applyCriteria, setModified and runSearch.
   * applyCriteria pushes any criteria already held in AppContext into the new checkboxes before
   * runSearch reads them, so the first result list matches the shared state.
   */
  public SpecificationSearchPanel(BaseNodePanel parent, Vector statuses, Vector priorities, Node customFieldsDescriptors) {

    super(parent);

    if (AppContext.enabledLicenses.get("PUBLIC_SEARCH_FILTERS") != null) {

      long[] filters = new long[17];
      // Only slot 3 of the 17 is non-zero, and it has its six low bits set (1+2+4+8+16+32 = 63).
      filters[3] = 1L + 2L + 4L + 8L + 16L + 32L;
      toolbar = new ToolbarPanel(this, filters);
    }

    JPanel statusPanel = buildCheckBoxPanel(statuses, statusCheckBoxes, 2, AppContext.translator.getTerm("label.Status"));
    JPanel priorityPanel = buildCheckBoxPanel(priorities, priorityCheckBoxes, 2, AppContext.translator.getTerm("label.Priority"));

    JPanel valuesPanel = new JPanel();
    valuesPanel.setLayout(new BoxLayout(valuesPanel, BoxLayout.PAGE_AXIS));
    valuesPanel.add(statusPanel);
    valuesPanel.add(priorityPanel);

    JPanel customFieldsfilters = null;
    if (AppContext.enabledLicenses.get("CUSTOM_FIELDS") != null) {
      customFieldsfilters = FilterUtils.createCustomFieldsPanel(
        this,
        customFieldsDescriptors,
        customFieldCheckBoxes,
        customFieldDescriptors,
        AppContext.translator.getTerm("label.Custom_fields")
      );
      customFieldsfilters.setPreferredSize(new Dimension(5000, 2));
    }

    JPanel filtersPanel = new JPanel();
    filtersPanel.setLayout(new BoxLayout(filtersPanel, BoxLayout.LINE_AXIS));
    filtersPanel.add(valuesPanel);
    // customFieldsfilters is assigned only under the same license check, and the size test keeps
    // an empty custom-field panel out of the layout.
    if (AppContext.enabledLicenses.get("CUSTOM_FIELDS") != null && customFieldCheckBoxes.size() > 0)
      filtersPanel.add(customFieldsfilters);

    JLabel searchLabel = new JLabel(AppContext.translator.getTerm("label.Text_to_search_opt") + ": ");

    searchField = new JTextField();
    searchField.addActionListener(this);
    searchField.addFocusListener(this);
    searchField.setForeground(COLOR_USER_INPUT_READWRITE_FG);
    searchField.setMinimumSize(new Dimension(50, 18));
    searchField.setPreferredSize(new Dimension(120, 18));
    searchField.setMaximumSize(new Dimension(120, 18));
    searchField.setToolTipText(AppContext.translator.getTerm("tooltip.search_keyword"));

    JPanel searchPanel = new JPanel();
    searchPanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

    searchPanel.setLayout(new BoxLayout(searchPanel, BoxLayout.LINE_AXIS));
    searchPanel.add(searchLabel);
    searchPanel.add(searchField);
    searchPanel.add(Box.createHorizontalGlue());

    // The first argument is true when the PUBLIC_SEARCH_FILTERS license is absent. The label is
    // placed above the filters only if isVisibleAd reports it should show.
    AdLabel adLabel = new AdLabel(
      AppContext.enabledLicenses.get("PUBLIC_SEARCH_FILTERS") == null,
      AppContext.translator.getTerm("ads.info.public_search_filter", AppContext.adsParameter)
    );

    layoutPanel= new JPanel(new BorderLayout());

    if (AppContext.enabledLicenses.get("PUBLIC_SEARCH_FILTERS") != null)
      layoutPanel.setBorder(BorderFactory.createTitledBorder(AppContext.searchName));
    layoutPanel.add(searchPanel, BorderLayout.NORTH);
    layoutPanel.add(filtersPanel, BorderLayout.CENTER);

    contentPanel = new JPanel(new BorderLayout());
    // The toolbar was created under this same license check at the start, so it is non-null here.
    if (AppContext.enabledLicenses.get("PUBLIC_SEARCH_FILTERS") != null)
      contentPanel.add(toolbar.getToolBar(), BorderLayout.NORTH);
    contentPanel.add(layoutPanel, BorderLayout.CENTER);

    this.filtersPanel = new JPanel(new BorderLayout());
    if (adLabel.isVisibleAd())
      this.filtersPanel.add(adLabel.asLabel(), BorderLayout.NORTH);
    this.filtersPanel.add(contentPanel, BorderLayout.CENTER);

    panel = new JPanel();
    panel.setLayout(new BorderLayout());
    panel.setBorder(AppContext.panelBorder);
    panel.add(this.filtersPanel, BorderLayout.NORTH);
    // An empty placeholder that runSearch replaces with the result list.
    panel.add(new JPanel(), BorderLayout.CENTER);

    // Listeners are detached while applyCriteria sets the boxes, so no extra searches run during
    // construction.
    applyCriteria();

    setModified(AppContext.modified);

    runSearch();

  }

  /**
   * Lays items out in a grid with numcolonne columns and a ceiling-divided row count: 5 items in 2
   * columns give 5/2 = 2 plus 1 for the remainder, so 3 rows. Each checkbox is appended to
   * checkboxes in item order and listens through this panel. A numcolonne of zero makes the
   * integer division throw ArithmeticException.
   */
  public JPanel buildCheckBoxPanel(Vector items, Vector checkboxes, int numcolonne, String title) {

    JPanel tempPanel = new JPanel();
    int size = items.size();
    int rows;
    if (size % numcolonne > 0)
      rows = size / numcolonne + 1;
    else
      rows = size / numcolonne;
    tempPanel.setLayout(new GridLayout(rows, numcolonne));
    for (int i = 0; i < items.size(); i++) {
      String item = (String) items.get(i);
      Color color = null;
      // The colour is chosen by comparing the title with the translated labels, so only the Status
      // and Priority panels get coloured text; any other title leaves the foreground null.
      if (title.equals(AppContext.translator.getTerm("label.Status"))) {
        color = SpecificationUtils.statusColor(SpecificationUtils.statusCode(item));
      }
      else if (title.equals(AppContext.translator.getTerm("label.Priority"))) {
        color = SpecificationUtils.priorityColor(SpecificationUtils.priorityCode(item));
      }
      JCheckBox checkbox = new JCheckBox(item, false);
      checkbox.setForeground(color);
      checkbox.addItemListener(this);
      tempPanel.add(checkbox);
      checkboxes.add(checkbox);
    }

    JPanel fieldPanel = new JPanel(new BorderLayout());
    fieldPanel.setBorder(BorderFactory.createTitledBorder(" " + title + " "));
    fieldPanel.add(tempPanel, BorderLayout.CENTER);

    return fieldPanel;
  }

  /**
   * Sends the criteria fragment to the DAO, parses the returned XML, and passes the first child of
   * each document as the data source and the column model. The new view is also kept in
   * resultView.
   */
  public ListPanel createResultView(String searchCriteria) {

    Document doc1 = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getSpecificationsByCriteria(searchCriteria));
    Node objectSource = doc1.getFirstChild();

    Document doc2 = CXmlDocumentFactory.createXMLDoc(SEARCH_PRESENTATION_XML);
    Node sourceModel = doc2.getFirstChild();

    resultView = new ListPanel(
      parent,
      null,
      sourceModel,
      objectSource);

    return resultView;
  }

  /**
   * Clears the search text, the three AppContext selections and every checked box. Each box has
   * its first item listener removed while it is unchecked, so itemStateChanged does not fire and
   * rerun the search for every box; this relies on that listener being this panel, which is
   * re-added afterwards.
   */
  private void resetCriteria() {

    searchField.setText("");
    AppContext.searchText = "";

    AppContext.selectedStatuses.clear();
    Enumeration items = statusCheckBoxes.elements();

    while (items.hasMoreElements()) {
      JCheckBox item = (JCheckBox) items.nextElement();
      if (item.isSelected()) {
        item.removeItemListener(item.getItemListeners()[0]);
        item.setSelected(false);
        item.addItemListener(this);
      }
    }

    AppContext.selectedPriorities.clear();
    items = priorityCheckBoxes.elements();

    while (items.hasMoreElements()) {
      JCheckBox item = (JCheckBox) items.nextElement();
      if (item.isSelected()) {
        item.removeItemListener(item.getItemListeners()[0]);
        item.setSelected(false);
        item.addItemListener(this);
      }
    }

    AppContext.selectedCustomFields.clear();
    items = customFieldDescriptors.keys();
    while (items.hasMoreElements()) {
      JCheckBox item = (JCheckBox) items.nextElement();
      CCustomFieldValueDescriptor customFieldDesctiptor =
        (CCustomFieldValueDescriptor) customFieldDescriptors.get(item);
      if (item.isSelected()) {
        item.removeItemListener(item.getItemListeners()[0]);
        item.setSelected(false);
        // Custom-field editors are also emptied, by type code: 2 is an integer field, 3 a
        // checkbox, and any other code a text field.
        switch (customFieldDesctiptor.type) {
          case 2:
            ((JTextField) ((IntegerInputField) customFieldDesctiptor.valueField).getComponent()).setText("");
            break;
          case 3:
            ((JCheckBox) ((CheckBoxFormField) customFieldDesctiptor.valueField).getComponent()).setSelected(false);
            break;
          default:
            ((JTextField) ((TextInputField) customFieldDesctiptor.valueField).getComponent()).setText("");
            break;
        }
        item.addItemListener(this);
      }
    }
  }

  /**
   * Builds an SQL fragment in which every clause starts with AND, so an empty fragment means no
   * filtering. The text "abc" gives " AND (specification_name like '%abc%' OR
   * specification_description like '%abc%') ". The query runs synchronously between the wait and
   * restore cursor calls.
   */
  public void runSearch() {

    panel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    searchField.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

    StringBuffer searchCriteria = new StringBuffer();

    if (searchField.getText().length() > 0)
      searchCriteria.append(" AND (specification_name like '%" + CTextUtils.escapeStringForDatabase(searchField.getText()) + "%' " +
                                   "OR specification_description like '%" + CTextUtils.escapeStringForDatabase(searchField.getText()) + "%') ");

    // Status and priority clauses are read from the checkbox states, while the custom-field
    // clauses are read from AppContext.selectedCustomFields.
    FilterUtils.appendCheckedInClause(searchCriteria, "status", statusCheckBoxes, (short) 5);
    FilterUtils.appendCheckedInClause(searchCriteria, "priority", priorityCheckBoxes, (short) 5);

    // One pass for each custom-field type code 1 to 5, the same codes loadCustomFields assigns to
    // its tables.
    FilterUtils.appendCustomFieldClause(searchCriteria, AppContext.selectedCustomFields, (short) 1, "spec");
    FilterUtils.appendCustomFieldClause(searchCriteria, AppContext.selectedCustomFields, (short) 2, "spec");
    FilterUtils.appendCustomFieldClause(searchCriteria, AppContext.selectedCustomFields, (short) 3, "spec");
    FilterUtils.appendCustomFieldClause(searchCriteria, AppContext.selectedCustomFields, (short) 4, "spec");
    FilterUtils.appendCustomFieldClause(searchCriteria, AppContext.selectedCustomFields, (short) 5, "spec");

    resultView = createResultView(searchCriteria.toString());

    // The content is rebuilt from scratch, and revalidate makes the layout pick up the new result
    // panel.
    panel.removeAll();
    panel.add(filtersPanel, BorderLayout.NORTH);
    panel.add(resultView.getPanel(), BorderLayout.CENTER);
    panel.revalidate();

    panel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    searchField.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
  }

  /*****************************************************  ACTION LISTENER INTERFACE  */

  @Override
  public void actionPerformed(ActionEvent e) {
    // Fired by Enter in the search field, the only component given this action listener here.
    AppContext.searchText = searchField.getText();
    setModified(true);
    runSearch();
  }

  /*****************************************************  ITEM LISTENER INTERFACE  */

  @Override
  public void itemStateChanged(ItemEvent e) {

    // Works out which filter group the box belongs to, updates the matching AppContext selection,
    // then marks the search modified and reruns it. An event from any other component skips the
    // update but still reruns the search.
    ItemSelectable selectedField = e.getItemSelectable();

    String selectedFieldName = "";
    int stateChanged = e.getStateChange();

    int selectedCode = -1;
    Object selectedValue = null;

    boolean selectItem = (stateChanged == ItemEvent.SELECTED);
    if (statusCheckBoxes.contains(selectedField)) {
      // The code comes from FilterUtils for type 5, the box's text and the box itself, and must
      // parse as an int or parseInt throws.
      selectedCode = Integer.parseInt(
        FilterUtils.getFilterValue(
          (short) 5, "status", ((JCheckBox) selectedField).getText(), (JCheckBox) selectedField));
      if (selectItem) {
        if (!AppContext.selectedStatuses.contains(selectedCode))
          AppContext.selectedStatuses.add(Integer.valueOf(selectedCode));
      }
      else {
        if (AppContext.selectedStatuses.contains(selectedCode))
          AppContext.selectedStatuses.removeElement(selectedCode);
      }
    }
    else if (priorityCheckBoxes.contains(selectedField)) {
      selectedCode = Integer.parseInt(
        FilterUtils.getFilterValue(
          (short) 5, "priority", ((JCheckBox) selectedField).getText(), (JCheckBox) selectedField));
      if (selectItem) {
        if (!AppContext.selectedPriorities.contains(selectedCode))
          AppContext.selectedPriorities.add(Integer.valueOf(selectedCode));
      }
      else {
        if (AppContext.selectedPriorities.contains(selectedCode))
          AppContext.selectedPriorities.removeElement(selectedCode);
      }
    }
    else if (customFieldCheckBoxes.contains(selectedField)) {
      CCustomFieldValueDescriptor customFieldDesctiptor =
        (CCustomFieldValueDescriptor) customFieldDescriptors.get(selectedField);
      if (selectItem) {
        // Added only if no selected descriptor has the same id and type, so checking a box twice
        // cannot duplicate it. The object added is the one held in customFieldDescriptors.
        if (findMatchingDescriptor(customFieldDesctiptor) == null) {
          AppContext.selectedCustomFields.add(customFieldDesctiptor);
        }
      }
      else {
        // Removes by id and type rather than identity, because after onStop the selected
        // descriptors are created by loadCustomFields and are not the checkbox's own. If nothing
        // matches, null is passed and nothing is removed.
        AppContext.selectedCustomFields.removeElement(findMatchingDescriptor(customFieldDesctiptor));
      }
    }

    setModified(true);
    runSearch();
  }

  /*****************************************************  FOCUS LISTENER INTERFACE  */

  @Override
  public void focusGained(FocusEvent e) {
  }

  @Override
  public void focusLost(FocusEvent e) {
    // A focus loss reruns the search, unless the search field's text is unchanged; only the
    // search field's text is copied into AppContext.
    if (e.getSource().equals(searchField)) {
      System.err.println("         >>> plain text field");
      if (searchField.getText().equals(AppContext.searchText))
        return;
      AppContext.searchText = searchField.getText();
    }
    setModified(true);
    runSearch();
  }

  /**
   * Serialises only text, statuses and priorities; custom fields are stored separately through
   * insertSearchCustomFields. Text "x" with statuses 1 and 3 gives
   * "<text>x</text><status>1</status><status>3</status>". The text element is written even when no
   * text was entered.
   */
  private String buildCriteriaXml() {

    StringBuffer criteriasXML = new StringBuffer();

    criteriasXML.append("<text>" + CTextUtils.escapeXmlText(AppContext.searchText) + "</text>");

    for (int i=0; i<AppContext.selectedStatuses.size(); i++) {
      criteriasXML.append("<status>" + AppContext.selectedStatuses.get(i) + "</status>");
    }

    for (int i=0; i<AppContext.selectedPriorities.size(); i++) {
      criteriasXML.append("<priority>" + AppContext.selectedPriorities.get(i) + "</priority>");
    }

    return criteriasXML.toString();
  }

  /**
   * Reads the inverse of buildCriteriaXml wrapped in an object root element. It appends to the
   * AppContext lists without clearing them, so callers reset first. Each status and priority
   * element must contain a number as its text, or parsing fails.
   */
  private void restoreCriteria(String content) {

    Document doc = CXmlDocumentFactory.createXMLDoc(content);

    AppContext.searchText = CXmlDocumentFactory.getNodeStringValueFromXPath(doc, "/object/text");

    NodeList status = CXmlDocumentFactory.getNodeObjListFromXPath(doc, "/object/status");
    for (int i = 0; i < status.getLength(); i++) {
      AppContext.selectedStatuses.add(Integer.valueOf(Integer.parseInt(status.item(i).getFirstChild().getNodeValue())));
    }

    NodeList priority = CXmlDocumentFactory.getNodeObjListFromXPath(doc, "/object/priority");
    for (int i = 0; i < priority.getLength(); i++) {
      AppContext.selectedPriorities.add(Integer.valueOf(Integer.parseInt(priority.item(i).getFirstChild().getNodeValue())));
    }
  }

  /**
   * Mirrors resetCriteria: it sets the text, then checks every box whose code is in the AppContext
   * selections, with its first listener detached so no search runs per box. Boxed Integer values
   * are compared by equals, so a short code matches the stored Integer of the same value.
   */
  private void applyCriteria() {

    searchField.setText(AppContext.searchText);

    Enumeration items = statusCheckBoxes.elements();
    while (items.hasMoreElements()) {
      JCheckBox item = (JCheckBox) items.nextElement();
      short choiceCode = SpecificationUtils.statusCode(item.getText());
      if (AppContext.selectedStatuses.contains(new Integer(choiceCode))) {
        item.removeItemListener( item.getItemListeners()[0] );
        item.setSelected(true);
        item.addItemListener(this);
      }
    }

    items = priorityCheckBoxes.elements();
    while (items.hasMoreElements()) {
      JCheckBox item = (JCheckBox) items.nextElement();
      short choiceCode = SpecificationUtils.priorityCode(item.getText());
      if (AppContext.selectedPriorities.contains(new Integer(choiceCode))) {
        item.removeItemListener( item.getItemListeners()[0] );
        item.setSelected(true);
        item.addItemListener(this);
      }
    }

    Enumeration items1 = customFieldDescriptors.keys();
    while (items1.hasMoreElements()) {

      JCheckBox item = (JCheckBox) items1.nextElement();
      CCustomFieldValueDescriptor cfvdescriptor =
        (CCustomFieldValueDescriptor) customFieldDescriptors.get(item);

      // Matched by id and type, so the stored value in cfc is copied into the checkbox's own
      // editor field.
      CCustomFieldValueDescriptor cfc =
        findMatchingDescriptor(cfvdescriptor);
      if (cfc != null) {
        item.removeItemListener( item.getItemListeners()[0] );
        item.setSelected(true);
        // These casts must match the field classes that loadCustomFields creates for each type
        // code: 2 is an IntegerInputField, 3 a CheckBoxFormField, and any other code a
        // TextInputField.
        switch (cfvdescriptor.type) {
          case 2:
            ((JTextField) ((IntegerInputField) cfvdescriptor.valueField).getComponent())
              .setText(cfc.valueField.getStringValue());
            break;
          case 3:
            ((JCheckBox) ((CheckBoxFormField) cfvdescriptor.valueField).getComponent())
              .setSelected(cfc.valueField.getStringValue().equals("1"));
            break;
          default:
            ((JTextField) ((TextInputField) cfvdescriptor.valueField).getComponent())
              .setText(cfc.valueField.getStringValue());
            break;
        }
        item.addItemListener(this);
      }
    }

  }

  /**
   * Scans the selected custom fields linearly and returns the first one with the same id and type,
   * or null if none matches.
   */
  private CCustomFieldValueDescriptor findMatchingDescriptor(CCustomFieldValueDescriptor customFieldDesctiptor) {

    Enumeration items = AppContext.selectedCustomFields.elements();
    CCustomFieldValueDescriptor cfvd;
    while (items.hasMoreElements()) {
      cfvd = (CCustomFieldValueDescriptor) items.nextElement();
      if (cfvd.id == customFieldDesctiptor.id &&
          cfvd.type == customFieldDesctiptor.type) {
        return cfvd;
      }
    }
    return null;
  }

/*******************************************************  PUBLIC ***/

  @Override
  public void onStart() {

    // Starts a new, unsaved search: the criteria are cleared, the id and name are dropped, and the
    // result list is refreshed with no filters.
    resetCriteria();

    setName(XmlObjectCodec.rootObjectXml());
    setPath(null);
    setUser(null);
    // With searchId null and modified false, setModified disables save and enables rename and
    // delete.
    setModified(false);

    runSearch();
  }

  @Override
  public void onStop() {

    CTraceUtils.trace((short) 3, true, "[panel search  ]  ", "opening search conf...");

    // Opens the saved-search chooser for type 5. What it leaves in persistable, searchContent and
    // searchId decides whether the load below runs.
    ActionHandler.showSearchChooser(this, (short) 5);

    if (persistable) {

      // The order matters: resetCriteria clears the AppContext lists that restoreCriteria and
      // loadCustomFields then append to, applyCriteria copies them into the widgets, and runSearch
      // reads the widgets last.
      resetCriteria();

      restoreCriteria(searchContent);

      loadCustomFields(searchId);

      applyCriteria();
      runSearch();
      setModified(false);
    }
  }

  @Override
  public void onRefresh() {

    CTraceUtils.trace((short) 3, true, "[panel search  ]  ", "saving search conf...");

    String criteriaXml = buildCriteriaXml();

    // Overwrites the saved search in place. It needs an id, a name and content; otherwise it only
    // traces.
    if (criteriaXml.length() > 0 || AppContext.selectedCustomFields.size() > 0) {

      setName(XmlObjectCodec.rootOpenTag() + criteriaXml + XmlObjectCodec.closeObjectTag());

      if (searchId != null && AppContext.searchName != null && searchContent != null) {

        // A result of zero or more counts as success and clears the modified mark.
        if (ServiceRegistry.getRoleDao().updateSearchContent(searchId, searchContent) >= 0)
          setModified(false);
        else
          CUtils.showErrorMessage(
            panel,
            AppContext.translator.getTerm("error.title.Sql_error"),
            AppContext.translator.getTerm("error.content.Sql_error"),
            AppContext.translator.getTerm("error.resolution.Check_sql_access"),
            0);

          // This call is outside the if/else above, so it runs whether or not the content update
          // succeeded. A result of zero or below is reported as an SQL error.
          if (ServiceRegistry.getUserGroupDao().insertSearchCustomFields(searchId, AppContext.selectedCustomFields) <= 0)
            CUtils.showErrorMessage(
              panel,
              AppContext.translator.getTerm("error.title.Sql_error"),
              AppContext.translator.getTerm("error.content.Sql_error"),
              AppContext.translator.getTerm("error.resolution.Check_sql_access"),
              0);
      }
      else {
        CTraceUtils.trace((short) 1, true, "[panel search  ]  ", "cannot save a not already existing search !" );
      }
    }
    else {
      CTraceUtils.trace((short) 1, true, "[panel search  ]  ", "no criteria have been selected");
    }
  }

  @Override
  public void onClose() {

    CTraceUtils.trace((short) 3, true, "[panel search  ]  ", "saving as search conf...");

    String criteriaXml = buildCriteriaXml();

    if (criteriaXml.length() > 0 || AppContext.selectedCustomFields.size() > 0) {

      setName(XmlObjectCodec.rootOpenTag() + criteriaXml + XmlObjectCodec.closeObjectTag());

      // The name chooser sets customName and persistable; nothing is stored unless persistable is
      // true afterwards.
      ActionHandler.showNameChooser(this);

      if (persistable) {

        if (customName != null && searchContent != null) {

          // Stores a new search of type "5". On success, setPath records the new id in searchId
          // before the custom fields are written with it below.
          int newId = ServiceRegistry.getUserGroupDao().insertSearch(customName, "5", searchContent);
          if (newId >= 0) {
            setPath(Integer.toString(newId));
            setUser(customName);
            setModified(false);
          }
          else {
            CUtils.showErrorMessage(
              panel,
              AppContext.translator.getTerm("error.title.Sql_error"),
              AppContext.translator.getTerm("error.content.Sql_error"),
              AppContext.translator.getTerm("error.resolution.Check_sql_access"),
              0);
            // Returns early so the custom fields are not stored against a search that was never
            // created.
            return;
          }

          if (ServiceRegistry.getUserGroupDao().insertSearchCustomFields(searchId, AppContext.selectedCustomFields) <= 0)
            CUtils.showErrorMessage(
              panel,
              AppContext.translator.getTerm("error.title.Sql_error"),
              AppContext.translator.getTerm("error.content.Sql_error"),
              AppContext.translator.getTerm("error.resolution.Check_sql_access"),
              0);
        }
        else {
          CTraceUtils.trace((short) 1, true, "[panel search  ]  ", "customName or searchContent is null !" );
        }
      }
    }
    else {
      CTraceUtils.trace((short) 1, true, "[panel search  ]  ", "no criteria have been selected");
    }
  }

  @Override
  public void onSave() {

    CTraceUtils.trace((short) 3, true, "[panel search  ]  ", "renaming search conf...");

    // Renaming needs an existing saved search; the new name comes from the name chooser through
    // setMessage.
    if (searchId != null) {

      ActionHandler.showNameChooser(this);
      if (persistable) {

        if (ServiceRegistry.getRoleDao().updateSearchName(searchId, customName) >= 0) {
          setUser(customName);
          setModified(false);
        }
        else
          CUtils.showErrorMessage(
            panel,
            AppContext.translator.getTerm("error.title.Sql_error"),
            AppContext.translator.getTerm("error.content.Sql_error"),
            AppContext.translator.getTerm("error.resolution.Check_sql_access"),
            0);

      }
    }
    else {
      CTraceUtils.trace((short) 1, true, "[panel search  ]  ", "searchId is null !");
    }
  }

  @Override
  public void onReset() {

    CTraceUtils.trace((short) 3, true, "[panel search  ]  ", "deleting search conf...");

    if (searchId != null) {
      int error = ServiceRegistry.getUserTableDao().deleteSearch(searchId);
      // Only -1 is treated as failure; any other result starts a fresh search through onStart.
      if (error != -1) {
        onStart();
      }
      else
        CUtils.showErrorMessage(
          panel,
          AppContext.translator.getTerm("error.title.Sql_error"),
          AppContext.translator.getTerm("error.content.Sql_error"),
          AppContext.translator.getTerm("error.resolution.Check_sql_access"),
          0);
    }
    else {
      CTraceUtils.trace((short) 1, true, "[panel search  ]  ", "searchId is null !");
    }

  }

  /**
   * Reads the saved values of each custom-field table for searchId and appends one descriptor per
   * value to AppContext.selectedCustomFields. Each descriptor gets a detached editor of the kind
   * matching its type code. Hashtable key order is unspecified, so the order of descriptors across
   * tables is not fixed.
   */
  private void loadCustomFields(String searchId) {

    Hashtable cfs = new Hashtable();

    cfs.put("cust_string", (short) 1);
    cfs.put("cust_integer", (short) 2);
    cfs.put("cust_boolean", (short) 3);
    cfs.put("cust_html", (short) 4);
    cfs.put("cust_choice", (short) 5);

    Enumeration items = cfs.keys();
    while (items.hasMoreElements()) {

      String tableName = (String) items.nextElement();
      short cfValueType = ((Short) cfs.get(tableName)).shortValue();

      String cfValuesXml = ServiceRegistry.getUserDao().getCustomFieldXml(searchId, tableName);

      System.err.println("- - -  xmlContent = " + cfValuesXml);

      NodeList objects = CXmlDocumentFactory.getNodeObjListFromXPath(
        CXmlDocumentFactory.createXMLDoc(cfValuesXml),
        "/objects/object" );

      for (int i = 0; i < objects.getLength(); i++) {
        Node object = objects.item(i);

        // Each object element must carry an integer id and a value attribute, or this lookup
        // fails.
        int templateId = Integer.parseInt(object.getAttributes().getNamedItem("id").getNodeValue());
        String value = object.getAttributes().getNamedItem("value").getNodeValue();

        switch (cfValueType) {
          case 2:
            AppContext.selectedCustomFields.add(new CCustomFieldValueDescriptor(templateId, cfValueType, new IntegerInputField(value, false)));
            break;
          case 3:
            AppContext.selectedCustomFields.add(new CCustomFieldValueDescriptor(templateId, cfValueType, new CheckBoxFormField(value, false)));
            break;
          default:
            AppContext.selectedCustomFields.add(new CCustomFieldValueDescriptor(templateId, cfValueType, new TextInputField(value, false)));
            break;
        }
      }
    }
  }

  @Override
  public void setName(String content) {
    CTraceUtils.trace((short) 3, true, "[panel search  ]  ", "setting search content to " + content);
    // Holds the search's criteria XML, not a display name.
    searchContent = content;
  }

  @Override
  public void setPath(String id) {
    CTraceUtils.trace((short) 3, true, "[panel search  ]  ", "setting search id to " + id);
    // Holds the search's database id; null marks a search not yet saved.
    searchId = id;
  }

  @Override
  public void setUser(String name) {
    CTraceUtils.trace((short) 3, true, "[panel search  ]  ", "setting search name to " + name);
    // Holds the display name shown in the title by setModified.
    AppContext.searchName = name;
  }

  /**
   * Stores the flag in AppContext and refreshes the title and toolbar. While modified, save is
   * enabled only for a search that already has an id, and rename and delete are disabled; when
   * unmodified, save is disabled and rename and delete are enabled.
   */
  public void setModified(boolean flag) {
    CTraceUtils.trace((short) 3, true, "[panel search  ]  ", "setting search modified to " + flag);
    AppContext.modified = flag;

    if (AppContext.searchName == null)
      setTitle("[" + AppContext.translator.getTerm("label.New") + "]", AppContext.modified);
    else
      setTitle(AppContext.searchName, AppContext.modified);

    if (AppContext.modified) {
      if (searchId == null) {
        if (toolbar != null) toolbar.saveButton.setEnabled(false);
      }
      else {
        if (toolbar != null) toolbar.saveButton.setEnabled(true);
      }
      if (toolbar != null) toolbar.renameButton.setEnabled(false);
      if (toolbar != null) toolbar.deleteButton.setEnabled(false);
    }
    else {
      if (toolbar != null) toolbar.saveButton.setEnabled(false);
      if (toolbar != null) toolbar.renameButton.setEnabled(true);
      if (toolbar != null) toolbar.deleteButton.setEnabled(true);
    }
  }

  @Override
  public void setMessage(String message) {
    customName = message;
  }

  @Override
  public void setVisible(boolean visible) {
    persistable = visible;
  }

  /**
   * Prefixes " *" and colours the border title red when modified: "Bugs" becomes " *Bugs ". The
   * border is applied only under the PUBLIC_SEARCH_FILTERS license, the same condition under which
   * the constructor gave layoutPanel its titled border.
   */
  public void setTitle(String title, boolean modified) {
    StringBuffer sb = new StringBuffer();
    if (modified)
      sb.append(" *");
    else
      sb.append(" ");
    sb.append(title + " ");
    TitledBorder fieldBorder = BorderFactory.createTitledBorder(sb.toString());
    if (modified)
      fieldBorder.setTitleColor(Color.RED);
    if (AppContext.enabledLicenses.get("PUBLIC_SEARCH_FILTERS") != null) {

      layoutPanel.setBorder(fieldBorder);
    }
  }

}
