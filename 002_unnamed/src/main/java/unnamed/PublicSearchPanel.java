/*
 * Builds a task search screen: a text field, an optional filter toolbar and custom-field check
 * boxes above a table of tasks whose name or description contains the typed text. The typed text
 * and chosen custom-field descriptors live in SessionData, and restoreCriteria copies them back
 * into the widgets on construction and after a saved search is loaded. Every Enter, focus loss or
 * item change marks the search modified and rebuilds the table through refreshResults and
 * buildResultPanel. Toolbar callbacks save, load, rename and delete searches through the DAO
 * layer, reading searchContent, searchId, customName and searchPersisted, which change only
 * through setTitle, setMessage, setLabel and setEnabled2.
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
import java.awt.ItemSelectable;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PublicSearchPanel
  extends ListenedPanel
  implements PanelActions, IConstantsStyle, AppConstants, SelectionLevels
{  
  /**
   * Built once when the class loads, so column headers use the terms SessionData holds at that
   * moment; each column's sourceAttribute names the task attribute it shows.
   */
  static final String PRESENTATION_XML =
    "<Presentation>" +
      "<Type name=\"tasks\" nodeName=\"task\" " +
      "detailsEnabled=\"false\">" +
        "<Column name=\"" + SessionData.terms.getTerm("label.Identifier") + "\" preferedSize=\"60\"  minimumSize=\"1\"  maximumSize=\"100\"  readOnly=\"true\"  sourceAttribute=\"id\"             type=\"integer\"></Column>" +
        "<Column name=\"" + SessionData.terms.getTerm("label.Name") + "\" preferedSize=\"300\" minimumSize=\"10\" maximumSize=\"2000\" readOnly=\"true\"  sourceAttribute=\"name\"           type=\"anchor\"          uniqueIdAttribute=\"taskUniqueId\"  treeType= \"" + 6 + "\"></Column>" +
        "<Column name=\"" + SessionData.terms.getTerm("label.Priority") + "\" preferedSize=\"80\"  minimumSize=\"30\" maximumSize=\"120\"  readOnly=\"true\"  sourceAttribute=\"priority\"       type=\"integer\"></Column>" +
        "<Column name=\"" + SessionData.terms.getTerm("label.Estimated") + "\" preferedSize=\"80\"  minimumSize=\"30\" maximumSize=\"120\"  readOnly=\"true\"  sourceAttribute=\"estimated\"      type=\"integer\"></Column>" +
        "<Column name=\"" + SessionData.terms.getTerm("label.Last_modified") + "\" preferedSize=\"90\"  minimumSize=\"30\" maximumSize=\"100\"  readOnly=\"true\"  sourceAttribute=\"lastModified\"   type=\"string\"></Column>" +
      "</Type>" +
    "</Presentation>";

  /**
   * icons toolbar
   */
  protected ToolBarPanel searchFilters = null;

  /**
   * text to search field
   */
  private final JTextField     
    searchField;
  /**
   * custom field filters
   */
  private final java.util.Vector
    customFieldBoxes =
      new java.util.Vector();
  /**
   * filter panels
   */
  private final JPanel
    filterPanel, filtersContainer, criteriaWrapper;
  /**
   * result table data
   */
  private ChartSection
    resultPanel;
  /**
   * custom field descriptors by check box
   */
  private final java.util.Hashtable
    descriptorsByBox =
      new java.util.Hashtable();
  /**
   * search content, id and name
   */
  private String
    searchContent, searchId, customName;
  /**
   * validity for persisting
   */
  private boolean
    searchPersisted;
    
  /**
   * create the search panel
   */
  public PublicSearchPanel(BasePanel2 parent, Node customFields)
  {
    // The parent must be set first: buildResultPanel passes the inherited parent to every
    // ChartSection it creates.
    super(parent);

    //-------------------------------------------------------------
    // part 1: filter toolbar
    //-------------------------------------------------------------
    if (SessionData.licensedFeatures.get("PUBLIC_SEARCH_FILTERS") != null)
    {
      // Only slot 3 gets bits; it ends at 1+2+4+8+16+32 = 63, the low six bits set, while the
      // other sixteen slots stay 0.
      long[] buttonMask = new long[17];

      buttonMask[3] += 1L;
      buttonMask[3] += 2L;
      buttonMask[3] += 4L;
      buttonMask[3] += 8L;
      buttonMask[3] += 16L;
      buttonMask[3] += 32L;

      // Without the PUBLIC_SEARCH_FILTERS feature searchFilters stays null, which is why
      // setModified guards every toolbar button access.
      searchFilters = new ToolBarPanel(this, buttonMask);
    }
    
    //-------------------------------------------------------------
    // part 2: custom fields filters
    //-------------------------------------------------------------
    if (SessionData.licensedFeatures.get("CUSTOM_FIELDS") != null)
    {
      // Only with CUSTOM_FIELDS licensed; otherwise both collections stay empty and the check-box
      // loops in clearCriteria and restoreCriteria do nothing.
      FilterBuilder.createSelectionPanel
        (this,
          customFields,
          customFieldBoxes,
          descriptorsByBox,
          SessionData.terms.getTerm("label.Custom_fields"));
    }

    //-------------------------------------------------------------
    // part 3: item name filter
    //-------------------------------------------------------------
    JLabel
      searchLabel = new JLabel(SessionData.terms.getTerm("label.Text_to_search_opt") + ": ");
    
    // The field itself is created here; later code reads its text directly when building the
    // query.
    searchField = new JTextField();
    // Enter reaches actionPerformed and leaving the field reaches focusLost, and each of these
    // rebuilds the table.
    searchField.addActionListener(this);
    searchField.addFocusListener(this);
    searchField.setForeground(COLOR_USER_INPUT_READWRITE_FG);
    searchField.setMinimumSize(new Dimension(50, 18));
    searchField.setPreferredSize(new Dimension(120, 18));
    searchField.setMaximumSize(new Dimension(120, 18));
    searchField.setToolTipText(SessionData.terms.getTerm("tooltip.search_keyword"));

    JPanel
      searchPanel = new JPanel();
    searchPanel.setBorder(BorderFactory.createEmptyBorder(4,4,4,4));
    searchPanel.setLayout(new BoxLayout(searchPanel, BoxLayout.LINE_AXIS));
    searchPanel.add(searchLabel);
    searchPanel.add(searchField);
    searchPanel.add(Box.createHorizontalGlue());

    //-------------------------------------------------------------
    // part 4: filters container
    //-------------------------------------------------------------
 	  AdLabel
		  searchAd = new AdLabel
        (SessionData.licensedFeatures.get("PUBLIC_SEARCH_FILTERS") == null,
		     SessionData.terms.getTerm("ads.info.public_search_filter", SessionData.adTermArgument));

    // Gets a titled border only with the filter feature; setTitle(String, boolean) later replaces
    // that border under the same condition.
    filterPanel = new JPanel(new BorderLayout());
    if (SessionData.licensedFeatures.get("PUBLIC_SEARCH_FILTERS") != null)
    {
      filterPanel.setBorder
        (BorderFactory.createTitledBorder(SessionData.taskSearchName));
    }
    filterPanel.add(searchPanel, BorderLayout.NORTH);

    // Both branches build the same container, and only the licensed one stacks the toolbar above
    // the filter panel.
    if (SessionData.licensedFeatures.get("PUBLIC_SEARCH_FILTERS") != null)
    {
      filtersContainer = new JPanel(new BorderLayout());
      filtersContainer.add(searchFilters.getToolBar(), BorderLayout.NORTH);
      filtersContainer.add(filterPanel, BorderLayout.CENTER);
    }
    else
    {
      filtersContainer = new JPanel(new BorderLayout());
      filtersContainer.add(filterPanel, BorderLayout.CENTER);
    }

    criteriaWrapper = new JPanel(new BorderLayout());
    // The ad's first constructor argument is true exactly when the filter feature is missing, so
    // the label is presumably shown only then.
    if (searchAd.isShown())
    {
		  criteriaWrapper.add(searchAd.getLabel(), BorderLayout.NORTH);
    }
    criteriaWrapper.add(filtersContainer, BorderLayout.CENTER);

    //-------------------------------------------------------------
    // panel building and refreshing
    //-------------------------------------------------------------
    panel = new JPanel();
    panel.setLayout(new BorderLayout());
    panel.setBorder(SessionData.panelBorder);
    panel.add(criteriaWrapper, BorderLayout.NORTH);
    // Empty placeholder until refreshResults swaps in the real result table at the end of the
    // constructor.
    panel.add(new JPanel(), BorderLayout.CENTER);

    // Restore must precede refreshResults, because the query reads searchField, which
    // restoreCriteria fills from SessionData.taskSearchText.
    restoreCriteria();
    // Runs after filterPanel exists, since setModified redraws its titled border and updates
    // toolbar buttons.
    setModified(SessionData.taskSearchModified);
    refreshResults();
  }

  /**
   * Parses the task XML returned for the given SQL condition and a fresh copy of PRESENTATION_XML,
   * taking each document's first child as root, then stores and returns a new ChartSection.
   */
  public ChartSection buildResultPanel(String searchFilter)
  {
    // create data source and presentation
    final Node
      dataSource    = CXmlDocumentFactory.createXMLDoc(DbAccess.getQueryDao().getTasksXml(searchFilter)).getFirstChild(),
      presentations = CXmlDocumentFactory.createXMLDoc(PRESENTATION_XML).getFirstChild();
    resultPanel = new ChartSection(parent, null, presentations, dataSource);

    // return result panel
    return resultPanel;
  }

  /**
   * clean search criteria
   */
  private void clearCriteria()
  {
    // Clears both the visible widgets and the SessionData copies, so a following restoreCriteria
    // or refresh sees no criteria.
    searchField.setText("");
    CCustomFieldValueDescriptor
      desc;
    JCheckBox
      box;
    Enumeration
      keys = descriptorsByBox.keys();
    SessionData.taskSearchText = "";
    SessionData.taskSearchCustomFields.clear();
    while (keys.hasMoreElements())
    {
      box  = (JCheckBox) keys.nextElement();
      desc = (CCustomFieldValueDescriptor) descriptorsByBox.get(box);
      // Only checked boxes are touched; unchecked ones already hold no filter.
      if (box.isSelected())
      {
        // The first item listener is detached while unchecking, so setSelected(false) fires no
        // itemStateChanged and no table rebuild per box; this panel is attached again below.
        box.removeItemListener(box.getItemListeners()[0]);
        box.setSelected(false);
        // Type 2 uses a TextFieldItem, type 3 a CheckBoxField, and all other codes a
        // TextInputField2; loadCustomCriteria and restoreCriteria use the same mapping.
        switch (desc.type) {
          case 2:
            ((JTextField)((TextFieldItem)desc.valueField).createComponent()).setText("");
            break;
          case 3:
            ((JCheckBox)((CheckBoxField)desc.valueField).createComponent()).setSelected(false);
            break;
          default:
            ((JTextField)((TextInputField2)desc.valueField).createComponent()).setText("");
            break;
        }
        box.addItemListener(this);
      }
    }
  }

  /**
   * rebuild the result table from the text filter
   */
  public void refreshResults()
  {
    // Wait cursors are set on the panel and the field, then swapped back to default and text
    // cursors once the new table is in place.
    panel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    searchField.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    
    StringBuffer
      condition = new StringBuffer();
    // Empty text adds no condition, so every task the DAO returns is listed; for "bug" the
    // condition becomes " AND (task_name like '%bug%' OR task_description like '%bug%') ".
    if (searchField.getText().length() > 0)
    {
      condition.append
        (" AND (task_name like '%" + com.zenrano.xcommon.utils.CTextUtils.escapeStringForDatabase(searchField.getText()) + "%' " +
          "OR " +
          "task_description like '%" + com.zenrano.xcommon.utils.CTextUtils.escapeStringForDatabase(searchField.getText()) + "%') ");
    }

    // The field text is used, not SessionData.taskSearchText, so the table follows what is typed
    // even before Enter or focus loss stores it.
    resultPanel = buildResultPanel(condition.toString());

    // Removing all children and re-adding the criteria on top drops the previous result table;
    // revalidate then lays out the new child.
    panel.removeAll();
    panel.add(criteriaWrapper, BorderLayout.NORTH);
    panel.add(resultPanel.getPanel(), BorderLayout.CENTER);
    panel.revalidate();
    panel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    searchField.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
  }

  // ---------------------------------------------------------------
  // GUI events listeners
  // ---------------------------------------------------------------

  @Override
  public void actionPerformed(ActionEvent event)
  {
    // Enter stores the typed text in the session before the refresh.
    SessionData.taskSearchText = searchField.getText();
    setModified(true);
    refreshResults();
  }

  /**
   * Reacts to any item source, but only the custom-field check boxes change the descriptor list;
   * other sources just mark modified and refresh.
   */
  @Override
  public void itemStateChanged(ItemEvent event)
  {
    // track custom field filter selection
    ItemSelectable
      source  = event.getItemSelectable();
    CCustomFieldValueDescriptor
      desc = null;
    boolean
      selected = (event.getStateChange() == ItemEvent.SELECTED);
    if (customFieldBoxes.contains(source))
    {
      // The descriptor mapped to the box is the one added, so its valueField is the widget the
      // user edits.
      desc = (CCustomFieldValueDescriptor)
               descriptorsByBox.get(source);
      if (selected)
      {
        // The id and type test keeps each field in the list at most once.
        if (findMatchingDescriptor(desc) == null) SessionData.taskSearchCustomFields.add(desc);
      }
      else
      {
        // With no id and type match findMatchingDescriptor gives null, and removeElement then
        // finds nothing to remove unless the list holds a null.
        SessionData.taskSearchCustomFields.removeElement(findMatchingDescriptor(desc));
      }
    }
    setModified(true);
    refreshResults();
  }

  @Override
  public void focusGained(FocusEvent event) {}
  /**
   * Any focus loss marks the search modified and rebuilds the table, but only the search field's
   * loss copies its text into the session.
   */
  @Override
  public void focusLost(FocusEvent event)
  {
    if (event.getSource().equals(searchField))
    {
      // Debug trace on standard error.
      System.err.println("         >>> plain text field");
      SessionData.taskSearchText = searchField.getText();
    }
    setModified(true);
    refreshResults();
  }
  
  // ---------------------------------------------------------------
  // GUI criteria management
  // ---------------------------------------------------------------

  /**
   * fill xml value
   */
  private String buildCriteriaXml()
  {
    // Escapes & first so the ampersands of the later entities are not escaped twice: "a<b" becomes
    // "<text>a&lt;b</text>". A null text turns into the string "null". The result always has at
    // least the 13 characters of an empty text element.
    StringBuffer
      xml = new StringBuffer();

    // a. add text field (escaped so that it stays well-formed xml)
    xml.append
     (
      "<text>" + String.valueOf(SessionData.taskSearchText)
                   .replace("&", "&amp;")
                   .replace("<", "&lt;")
                   .replace(">", "&gt;") + "</text>"
    );

    // return xml
    return xml.toString();
  }

  /**
   * extract text field filter
   */
  private void parseTextCriteria(String xml)
  {
    // Expects the saved content under an object root, as the XPath reads /object/text; onStop
    // passes searchContent here.
    SessionData.taskSearchText =
     CXmlDocumentFactory.getNodeStringValueFromXPath
       (CXmlDocumentFactory.createXMLDoc(xml), "/object/text");
  }

  /**
   * extract custom fields filter
   */
  private void loadCustomCriteria(String id)
  {
    // load custom fields
    java.util.Hashtable
      valueTables = new java.util.Hashtable();
    // Maps each value table name to a type code; Hashtable enumeration order is unspecified, so
    // descriptors may be added in any table order.
    valueTables.put("cust_string",  Short.valueOf((short) 1));
    valueTables.put("cust_integer", Short.valueOf((short) 2));
    valueTables.put("cust_boolean", Short.valueOf((short) 3));
    valueTables.put("cust_html",    Short.valueOf((short) 4));
    valueTables.put("cust_choice",  Short.valueOf((short) 5));

    Enumeration
      vtfEnum = valueTables.keys();
    String
      key, xmlContent, value;
    short
      type;
    int
      fieldDescId;
    Node
      data, value_node;
    // Queries the DAO once per table, five calls in all, for the saved search id.
    while (vtfEnum.hasMoreElements())
    {
      key   = (String) vtfEnum.nextElement();
      type  = ((Short) valueTables.get(key)).shortValue();

      // load values by category
      xmlContent = DbAccess.getQueryDao().getSearchCustomFieldValuesXml(id, key);
      // Debug trace of each raw XML reply on standard error.
      System.err.println("- - -  xmlContent = " + xmlContent);
      NodeList
        dataList =
          CXmlDocumentFactory.getNodeObjListFromXPath
            (CXmlDocumentFactory.createXMLDoc(xmlContent), "/objects/object");
      // add a descriptor for each value
      for (int d = 0; d < dataList.getLength(); d++)
      {
        data = dataList.item(d);
        // Each object must carry an integer id and a value attribute; a missing attribute leaves
        // getNamedItem with null, and a non-numeric id makes parseInt throw.
        fieldDescId =
          Integer.parseInt
            (data.getAttributes().getNamedItem("id").getNodeValue());
        value_node = data.getAttributes().getNamedItem("value");
        value = value_node.getNodeValue();
        // cast with type
        switch (type)
        {
          // Integer values get a TextFieldItem, boolean ones a CheckBoxField, and the string, html
          // and choice codes 1, 4 and 5 a TextInputField2.
          case 2:
            // No duplicate check here; onStop calls clearCriteria before this method, so the list
            // starts empty.
            SessionData.taskSearchCustomFields.add
              (new CCustomFieldValueDescriptor
                (fieldDescId, type, new TextFieldItem(value, false)));
            break;
          case 3:
            SessionData.taskSearchCustomFields.add
              (new CCustomFieldValueDescriptor
                (fieldDescId, type, new CheckBoxField(value, false)));
            break;
          default:
            SessionData.taskSearchCustomFields.add
              (new CCustomFieldValueDescriptor
                (fieldDescId, type, new TextInputField2(value, false)));
            break;
        }
      }
    }
  }

  /**
   * display filter
   */
  private void restoreCriteria()
  {
    // 1. text field filter
    searchField.setText(SessionData.taskSearchText);
    CCustomFieldValueDescriptor
      desc, matchingDesc;
    JCheckBox
      box;
    Enumeration
      keys = descriptorsByBox.keys();
    // custom field filters
    while (keys.hasMoreElements())
    {
      // Boxes are matched to saved descriptors by id and type, not by object, because loaded
      // descriptors are new objects built by loadCustomCriteria.
      box  = (JCheckBox) keys.nextElement();
      desc = (CCustomFieldValueDescriptor) descriptorsByBox.get(box);
      
      // Boxes with no match are left as they are, never unchecked, which is why onStop clears
      // criteria before restoring.
      matchingDesc = findMatchingDescriptor(desc);

      // if found, update
      if (matchingDesc != null)
      {
        // The listener is detached so checking the box does not re-run itemStateChanged and add
        // the box's descriptor next to the saved one.
        box.removeItemListener(box.getItemListeners()[0]);
        box.setSelected(true);
        switch (desc.type) {
          case 2:
            ((JTextField)((TextFieldItem)desc.valueField).createComponent())
              .setText(matchingDesc.valueField.getStringValue());
            break;
          // Boolean values are stored as strings; only "1" checks the value box.
          case 3:
            ((JCheckBox)((CheckBoxField)desc.valueField).createComponent())
              .setSelected(matchingDesc.valueField.getStringValue().equals("1"));
            break;
          default:
            ((JTextField)((TextInputField2)desc.valueField).createComponent())
              .setText(matchingDesc.valueField.getStringValue());
            break;
        }
        box.addItemListener(this);
      }
    }
  }

  /**
   * search for a custom field with the given id and type
   */
  private CCustomFieldValueDescriptor findMatchingDescriptor(CCustomFieldValueDescriptor desc)
  {
    CCustomFieldValueDescriptor
      matchingDesc = null;
    boolean
      found = false;
    // Linear scan that stops at the first descriptor with equal id and type; for a saved (4, 2)
    // and a box descriptor (4, 3) nothing matches.
    for
      (Enumeration
        en = SessionData.taskSearchCustomFields.elements();
        en.hasMoreElements() && !found; )
    {
      matchingDesc = (CCustomFieldValueDescriptor) en.nextElement();
      found = (matchingDesc.id == desc.id && matchingDesc.type == desc.type);
    }
    // Null when the list is empty or holds no match; the loop variable may still hold the last
    // element, so the flag decides.
    return (found ? matchingDesc : null);
  }
  
  // ---------------------------------------------------------------
  // toolbar actions mapping
  // ---------------------------------------------------------------

  /**
   * reset to a new search
   */
  @Override
  public void onStart()
  {
    // Resets to an unsaved search: the one-argument setTitle stores the empty root XML as
    // searchContent, setMessage clears the id and setStatus the session name.
    clearCriteria();
    setTitle(XmlFormCodec.rootXml());
    setMessage(null);
    setStatus(null);
    // Runs after setStatus(null), so the border title shows the "[New]" label.
    setModified(false);
    refreshResults();
  }
  @Override
  public void onStop()
  {
    CTraceUtils.trace
       ((short) 3, true, "[panel search  ]  ", "opening search conf...");
    // searchPersisted is read right after this call; only the dialog's setEnabled2 call can change
    // it here.
    DialogActions.showSearchListDialog(this, (short) 6);
    // reload only if a search was chosen
    if (searchPersisted)
    {
      // Order matters: clear, parse the saved text, load the saved custom fields, push both into
      // the widgets, rebuild the table, then mark unmodified.
      clearCriteria();
      parseTextCriteria(searchContent);
      loadCustomCriteria(searchId);
      restoreCriteria();
      refreshResults();
      setModified(false);
    }
  }
  @Override
  public void onClose()
  {
    CTraceUtils.trace
       ((short) 3, true, "[panel search  ]  ", "saving search conf...");
    // The test below always passes, since the XML always holds at least an empty text element.
    String
      searchCriteria = buildCriteriaXml();
    if (searchCriteria.length() > 0 || SessionData.taskSearchCustomFields.size() > 0)
    {
      // Overwrites searchContent with the criteria wrapped in the root tags, which is what gets
      // written to the database.
      setTitle
        (XmlFormCodec.rootStartTag() + searchCriteria + XmlFormCodec.rootEndTag());
      // Saving needs an existing search: an id from a previous save or load, a name and content.
      if (searchId != null && SessionData.taskSearchName != null && searchContent != null)
      {
        // update search content
        int
          updated = DbAccess.getUpdateDao().updateSearchContent(searchId, searchContent);
        // A negative count means failure; zero or more marks the search saved, even before the
        // custom fields are written.
        if (updated >= 0) setModified(false);
        else
        {
          CUtils.showErrorMessage
            (panel,
              SessionData.terms.getTerm("error.title.Sql_error"),
              SessionData.terms.getTerm("error.content.Sql_error"),
              SessionData.terms.getTerm("error.resolution.Check_sql_access"), 0);
        }
        // update custom field filters
        int
          persisted = DbAccess.getInsertDao().insertSearchCustomFields(searchId, SessionData.taskSearchCustomFields);
        // A count of zero or less is treated as an error here.
        if (persisted <= 0)
        {
          CUtils.showErrorMessage
            (panel,
              SessionData.terms.getTerm("error.title.Sql_error"),
              SessionData.terms.getTerm("error.content.Sql_error"),
              SessionData.terms.getTerm("error.resolution.Check_sql_access"), 0);
        }
      }
      else
      {
        CTraceUtils.trace
           ((short) 1, true, "[panel search  ]  ",
            "cannot save a not already existing search !");
      }
    }
    else
    {
      CTraceUtils.trace
         ((short) 1, true, "[panel search  ]  ",
          "no criteria have been selected");
    }
  }
  @Override
  public void onNext()
  {
    // Save-as: wraps the current criteria, asks for a name, inserts a new search, then writes its
    // custom-field filters.
    CTraceUtils.trace
       ((short) 3, true, "[panel search  ]  ", "saving as search conf...");
    String
      searchCriteria = buildCriteriaXml();
    if (searchCriteria.length() > 0 || SessionData.taskSearchCustomFields.size() > 0)
    {
      setTitle
        (XmlFormCodec.rootStartTag() + searchCriteria + XmlFormCodec.rootEndTag());
      // The name dialog sets customName and searchPersisted through setLabel and setEnabled2
      // before this returns.
      DialogActions.showSearchNameDialog(this);
      if (searchPersisted)
      {
        if (customName != null && searchContent != null)
        {
          // insert base item
          int
            inserted = DbAccess.getInsertDao().insertSearch(customName, "6", searchContent);
          if (inserted >= 0)
          {
            // The new id becomes searchId through setMessage, so later saves, renames and deletes
            // work on this row.
            setMessage("" + inserted);
            setStatus(customName);
            // Runs after setStatus, so the border title shows the new name without the dirty mark.
            setModified(false);
          }
          else
          {
            CUtils.showErrorMessage
              (panel,
                SessionData.terms.getTerm("error.title.Sql_error"),
                SessionData.terms.getTerm("error.content.Sql_error"),
                SessionData.terms.getTerm("error.resolution.Check_sql_access"), 0);
          }
          // insert custom field filters
          int
            persisted = (inserted >= 0) ? DbAccess.getInsertDao().insertSearchCustomFields(searchId, SessionData.taskSearchCustomFields) : 0;
          // Runs only when the insert above succeeded, so searchId holds the new id.
          if (inserted >= 0 && persisted <= 0)
          {
            CUtils.showErrorMessage
              (panel,
                SessionData.terms.getTerm("error.title.Sql_error"),
                SessionData.terms.getTerm("error.content.Sql_error"),
                SessionData.terms.getTerm("error.resolution.Check_sql_access"), 0);
          }
        }
        else
        {
          CTraceUtils.trace
           ((short) 1, true, "[panel search  ]  ",
            "customName or searchContent is null !");
        }
      }
    }
    else
    {
      CTraceUtils.trace
         ((short) 1, true, "[panel search  ]  ",
          "no criteria have been selected");
    }
  }
  @Override
  public void onBack()
  {
    CTraceUtils.trace
       ((short) 3, true, "[panel search  ]  ", "renaming search conf...");
    // Renaming needs a search id from a previous save or load.
    if (searchId != null)
    {
      DialogActions.showSearchNameDialog(this);
      if (searchPersisted)
      {
        int
          renamed = DbAccess.getUpdateDao().updateSearchName(searchId, customName);
        // On success the session name is updated and the title redrawn with it through
        // setModified.
        if (renamed >= 0)
        {
          setStatus(customName);
          setModified(false);
        }
        else
        {
          CUtils.showErrorMessage
            (panel,
              SessionData.terms.getTerm("error.title.Sql_error"),
              SessionData.terms.getTerm("error.content.Sql_error"),
              SessionData.terms.getTerm("error.resolution.Check_sql_access"), 0);
        }
      }
    }
    else
    {
      CTraceUtils.trace
         ((short) 1, true, "[panel search  ]  ",
          "searchId is null !");
    }
  }
  @Override
  public void onReset()
  {
    CTraceUtils.trace
       ((short) 3, true, "[panel search  ]  ", "deleting search conf...");
    // Deleting needs an id; on success onStart resets the panel to a new unsaved search.
    if (searchId != null)
    {
      int
        deleted = DbAccess.getDeleteDao().deleteSearch(searchId);
      // Only -1 counts as failure here; any other count, negative included, resets the panel.
      if (deleted != -1)
      {
        onStart();
      }
      else
      {
        CUtils.showErrorMessage
          (panel,
            SessionData.terms.getTerm("error.title.Sql_error"),
            SessionData.terms.getTerm("error.content.Sql_error"),
            SessionData.terms.getTerm("error.resolution.Check_sql_access"), 0);
      }
    }
    else
    {
      CTraceUtils.trace
         ((short) 1, true, "[panel search  ]  ",
          "searchId is null !");
    }
  }
  /**
   * Despite its name, this one-argument override stores the search content XML, not a displayed
   * title.
   */
  @Override
  public void setTitle(String item)
  {
    CTraceUtils.trace
       ((short) 3, true, "[panel search  ]  ",
        "setting search content to " + item);
    searchContent = item;
  }
  /**
   * Stores the search id, with null meaning the search has never been saved.
   */
  @Override
  public void setMessage(String item)
  {
    CTraceUtils.trace
       ((short) 3, true, "[panel search  ]  ",
        "setting search id to " + item);
    searchId = item;
  }
  /**
   * Stores the search name in SessionData, where setModified reads it to label the border.
   */
  @Override
  public void setStatus(String item)
  {
    CTraceUtils.trace
       ((short) 3, true, "[panel search  ]  ",
        "setting search name to " + item);
    SessionData.taskSearchName = item;
  }
  /**
   * Stores the dirty flag in SessionData, redraws the border title, and toggles toolbar buttons
   * when the toolbar exists.
   */
  public void setModified(boolean flag)
  {
    CTraceUtils.trace
       ((short) 3, true, "[panel search  ]  ",
        "setting search modified to " + flag);
    SessionData.taskSearchModified = flag;
    if (SessionData.taskSearchName == null)
      setTitle("[" + SessionData.terms.getTerm("label.New") + "]", SessionData.taskSearchModified);
    else
      setTitle(SessionData.taskSearchName, SessionData.taskSearchModified);

    // enable or disable 'lock' button
    if (flag)
    {
      // While modified, lock is enabled only when an id exists, and unlock and info are disabled.
      if (searchId == null)
      {
        if (searchFilters != null) searchFilters.getLockButton().setEnabled(false);
      }
      else
      {
        if (searchFilters != null) searchFilters.getLockButton().setEnabled(true);
      }
      if (searchFilters != null) searchFilters.getUnlockButton().setEnabled(false);
      if (searchFilters != null) searchFilters.getInfoButton().setEnabled(false);
    }
    else
    {
      // When unmodified, lock is disabled and unlock and info are enabled.
      if (searchFilters != null) searchFilters.getLockButton().setEnabled(false);
      if (searchFilters != null) searchFilters.getUnlockButton().setEnabled(true);
      if (searchFilters != null) searchFilters.getInfoButton().setEnabled(true);
    }
  }
  /**
   * Stores the name chosen in the name dialog for onNext and onBack.
   */
  @Override
  public void setLabel(String item)
  {
    customName = item;
  }
  /**
   * Stores whether the last dialog produced a result; onStop, onNext and onBack read it after
   * their dialogs.
   */
  @Override
  public void setEnabled2(boolean flag)
  {
    searchPersisted = flag;
  }
  /**
   * Builds " *Bugs " in red for a dirty search named "Bugs", or " Bugs " in the default color when
   * clean.
   */
  public void setTitle(String label, boolean dirty)
  {
    StringBuffer
      title = new StringBuffer();
    if (dirty) title.append(" *");
    else       title.append(" ");
    title.append(label + " ");
    TitledBorder
      border = BorderFactory.createTitledBorder(title.toString());
    if (dirty) border.setTitleColor(Color.red);
    // Without the filter feature the border is built but never applied, so the panel shows no
    // title.
    if (SessionData.licensedFeatures.get("PUBLIC_SEARCH_FILTERS") != null)
    {
      filterPanel.setBorder(border);
    }
  }
}
