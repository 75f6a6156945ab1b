/*
 * Runs a requirement search in a Swing panel and manages saved searches. Free text, status and
 * priority check boxes, and optional custom-field check boxes each write their criteria into
 * shared AppContext fields (searchText, statusFilter, priorityFilter, customFieldFilter) and then
 * call refreshResults. refreshResults turns the criteria into an " AND (...)" condition string,
 * fetches the matching results XML and shows it through a ChartSection laid out by
 * presentationTemplate. The onStart, onStop, onClose, onNext, onBack and onReset handlers start a
 * new search, open, save, save as, rename and delete a saved search. After each DialogActions
 * dialog returns, they read the state left by setTitle, setMessage, setStatus, setLabel and
 * setEnabled2. Whenever check boxes are set from code, the panel's item listener is detached
 * first, so the change does not feed back into itemStateChanged.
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
 * Acts as its own listener: the text field's action and focus events and every check box's item
 * events all come back to this panel.
 */
public class SearchPanel5 extends ListenedPanel
       implements PanelActions, IConstantsStyle, AppConstants, SelectionLevels
{
  /**
   * Result table layout parsed by loadResults: six read-only columns, each bound to a result
   * attribute via sourceAttribute. Column headers come from AppContext.bundle and are read once,
   * when the class is initialized.
   */
  static final String presentationTemplate =
    "<Presentation>" +
    "<Type name=\"requirements\" nodeName=\"requirement\" detailsEnabled=\"false\">" +

    "<Column " +
      "name=\""             + AppContext.bundle.getTerm("label.Identifier") + "\" " +
      "preferedSize=\"60\"  minimumSize=\"1\"  maximumSize=\"100\"  readOnly=\"true\"  sourceAttribute=\"id\"             type=\"integer\"></Column>" +

    "<Column " +
      "name=\""             + AppContext.bundle.getTerm("label.Name") + "\" " +
      "preferedSize=\"300\" minimumSize=\"10\" maximumSize=\"2000\" readOnly=\"true\"  sourceAttribute=\"name\"           type=\"anchor\"          uniqueIdAttribute=\"requirementUniqueId\"  treeType= \"" + 4 + "\"></Column>" +

    "<Column " +
      "name=\""             + AppContext.bundle.getTerm("label.Type") + "\" " +
      "preferedSize=\"300\" minimumSize=\"10\" maximumSize=\"1000\" readOnly=\"true\"  sourceAttribute=\"type\"           type=\"string\"></Column>" +
 
    "<Column " +
      "name=\""             + AppContext.bundle.getTerm("label.Status") + "\" " +
      "preferedSize=\"80\"  minimumSize=\"30\" maximumSize=\"120\"  readOnly=\"true\"  sourceAttribute=\"status\"         type=\"colored_string\"  colorRGBAttribute=\"statusColorRGB\"></Column>" +
  
    "<Column " +
      "name=\""             + AppContext.bundle.getTerm("label.Priority") + "\" " +
      "preferedSize=\"80\"  minimumSize=\"30\" maximumSize=\"120\"  readOnly=\"true\"  sourceAttribute=\"priority\"       type=\"colored_string\"  colorRGBAttribute=\"priorityColorRGB\"></Column>" +

    "<Column " +
      "name=\""             + AppContext.bundle.getTerm("label.Last_modified") + "\" " +
      "preferedSize=\"90\"  minimumSize=\"30\" maximumSize=\"100\"  readOnly=\"true\"  sourceAttribute=\"lastModified\"   type=\"string\"></Column>" +

    "</Type>" +
    "</Presentation>";

////////////////////////////////////////////////////////////////////////////////

  // Attributes
  protected  ToolBarPanel         filterPanel;
  /**
   * Free-text criterion; Enter runs actionPerformed and losing focus runs focusLost, and both
   * rerun the search.
   */
  private final JTextField        textField;
  /**
   * Status check boxes in the order of the status list given to the constructor; filled by
   * buildCheckBoxGroup.
   */
  private final Vector            statusBoxes        = new Vector();
  private final Vector            priorityBoxes      = new Vector();
  /**
   * Filled by FilterBuilder.createSelectionPanel; the custom-field panel is only added to the
   * layout when this ends up non-empty.
   */
  private final Vector            customFieldBoxes   = new Vector();
  private final JPanel            criteriaPanel;
  private final JPanel            contentPanel;
  private final JPanel            filterContainer;

  /**
   * Replaced by a new ChartSection on every refreshResults call.
   */
  private ChartSection             resultView;

  /**
   * Maps each custom-field JCheckBox to the CCustomFieldValueDescriptor whose id and type identify
   * its filter entry in AppContext.customFieldFilter.
   */
  private final Hashtable         customFieldMap = new Hashtable();

  // Actions
  private String                  searchContent;   //is null on start and not null when loading search
  /**
   * Set through setMessage; a non-null value is required by onClose, onBack and onReset, and it
   * enables the lock button in setModified.
   */
  private String                  searchId;        //is null on start and not null when loading search
  /**
   * Set through setLabel; onNext and onBack read it as the name typed in the name dialog.
   */
  private String                  customName;      //is null on start and not null when do actions
  /**
   * Set through setEnabled2; onStop, onNext and onBack act on a dialog's result only when this is
   * true after the dialog returns.
   */
  private boolean                 configLoaded;    //if user has validated with Ok
  
////////////////////////////////////////////////////////////////////////////////

  /**
   * Builds the ui components
   */
  public SearchPanel5(BasePanel2 initiatorPanel, Vector liststatus, Vector listprior, Node xmlNodeForCustom)
  {
    // Builds the whole panel tree, then restores the shared criteria into the controls and runs a
    // first search, so a reopened panel shows the previous criteria and results.
    super(initiatorPanel);

    // Building tool bar
    if (AppContext.settings.get("PUBLIC_SEARCH_FILTERS")!=null)
    {
      // Mask for the tool bar: only entry 3 is set, to 1+2+4+8+16+32 = 63, the low six bits; the
      // other sixteen entries stay 0.
      long[] publicMask = new long[17];
      publicMask[3]     += 1L;
      publicMask[3]     += 2L;
      publicMask[3]     += 4L;
      publicMask[3]     += 8L;
      publicMask[3]     += 16L;
      publicMask[3]     += 32L;
      // filterPanel exists only under this setting; otherwise it stays null, which is why
      // setModified checks it before every use.
      filterPanel    = new ToolBarPanel( this, publicMask);
    }

    // Argument dialogue Box
    JPanel statusPanel    = buildCheckBoxGroup( liststatus, statusBoxes, 2, AppContext.bundle.getTerm( "label.Status"));
    JPanel priorityPanel  = buildCheckBoxGroup( listprior, priorityBoxes, 2, AppContext.bundle.getTerm( "label.Priority"));
    
    JPanel statusPriorityPanel = new JPanel();
    statusPriorityPanel.setLayout( new BoxLayout(statusPriorityPanel, BoxLayout.PAGE_AXIS) );
    statusPriorityPanel.add( statusPanel);
    statusPriorityPanel.add( priorityPanel);
    
    // Stays null unless the CUSTOM_FIELDS setting is present.
    JPanel customFieldPanel = null;
    if (AppContext.settings.get("CUSTOM_FIELDS")!=null)
    {
      customFieldPanel = FilterBuilder.createSelectionPanel( this, xmlNodeForCustom, customFieldBoxes, customFieldMap, AppContext.bundle.getTerm( "label.Custom_fields"));
      customFieldPanel.setPreferredSize( new Dimension( 5000, 2));
    }

    JPanel selectionPanel = new JPanel();
    selectionPanel.setLayout( new BoxLayout( selectionPanel, BoxLayout.LINE_AXIS) );
    selectionPanel.add( statusPriorityPanel);
    // Repeats the setting test so customFieldPanel is known to be non-null here; the second test
    // skips the panel when no custom-field boxes were created.
    if (   AppContext.settings.get("CUSTOM_FIELDS")!=null
        && customFieldBoxes.size() > 0)
      selectionPanel.add( customFieldPanel);

    JLabel label = new JLabel( AppContext.bundle.getTerm( "label.Text_to_search_opt") + ": ");

    // This is the only control registered for action and focus events, so actionPerformed and
    // focusLost are driven by it alone.
    textField        = new JTextField();
    textField.addActionListener( this);
    textField.addFocusListener(  this);
    textField.setForeground( COLOR_USER_INPUT_READWRITE_FG);
    textField.setMinimumSize( new Dimension( 50, 18));
    textField.setPreferredSize( new Dimension( 120, 18));
    textField.setMaximumSize( new Dimension( 120, 18));
    textField.setToolTipText( AppContext.bundle.getTerm( "tooltip.search_keyword"));

    JPanel textFieldPanel = new JPanel();
    textFieldPanel.setBorder( BorderFactory.createEmptyBorder( 4, 4, 4, 4));
    textFieldPanel.setLayout( new BoxLayout(textFieldPanel, BoxLayout.LINE_AXIS) );
    textFieldPanel.add( label);
    textFieldPanel.add( textField);
    textFieldPanel.add( Box.createHorizontalGlue());

    // The first argument is true only when the PUBLIC_SEARCH_FILTERS setting is absent; the label
    // is added below only if isShown reports true.
    AdLabel adLabel = new AdLabel( AppContext.settings.get("PUBLIC_SEARCH_FILTERS")==null,
                                   AppContext.bundle.getTerm( "ads.info.public_search_filter", AppContext.adsTermArgument));

    // The titled border is only set when public filters are enabled; updateTitledBorder later
    // replaces it under the same condition.
    criteriaPanel = new JPanel(new BorderLayout());
    if (AppContext.settings.get("PUBLIC_SEARCH_FILTERS")!=null)
      criteriaPanel.setBorder( BorderFactory.createTitledBorder( AppContext.currentSearchName));
    criteriaPanel.add( textFieldPanel,  BorderLayout.NORTH);
    criteriaPanel.add( selectionPanel,  BorderLayout.CENTER);

    contentPanel = new JPanel(new BorderLayout());
    // filterPanel is non-null here because it was created under this same condition.
    if (AppContext.settings.get("PUBLIC_SEARCH_FILTERS")!=null)
      contentPanel.add( filterPanel.getToolBar(), BorderLayout.NORTH);
    contentPanel.add( criteriaPanel, BorderLayout.CENTER);

    filterContainer = new JPanel( new BorderLayout());
    if (adLabel.isShown())
      filterContainer.add( adLabel.getLabel(), BorderLayout.NORTH);
    filterContainer.add( contentPanel, BorderLayout.CENTER);
  
    // Root panel building
    rootPanel     = new JPanel();
    // The empty CENTER panel is a placeholder; refreshResults clears rootPanel and puts the result
    // view there.
    rootPanel.setLayout( new BorderLayout());
    rootPanel.setBorder( AppContext.panelBorder);
    rootPanel.add( filterContainer,        BorderLayout.NORTH);      
    rootPanel.add( new JPanel(),             BorderLayout.CENTER);

    // Restore criteria on window
    applyCriteriaToControls();
    setModified( AppContext.searchModified);
  
    // Runs after applyCriteriaToControls because the status and priority clauses are read from the
    // check boxes, which must already show the restored filters.
    refreshResults();
  }

////////////////////////////////////////////////////////////////////////////////
  
  public JPanel buildCheckBoxGroup( Vector list, Vector boxes, int col, String title)
  {
    // Builds a titled grid of unchecked check boxes, one per string in list, and appends each box
    // to the caller's boxes vector in list order.
    JPanel boxPanel = new JPanel();
  
    // Rounds up so every value gets a cell: 5 values in 2 columns gives 5 % 2 = 1, so 5 / 2 + 1 =
    // 3 rows; 4 values give exactly 2 rows.
    int row = list.size() % col > 0 ? (list.size() / col) + 1 : (list.size() / col);
    boxPanel.setLayout( new GridLayout( row, col));
    
    for(int i=0; i< list.size(); i++)
    {
      String value = (String)list.get(i);
      Color color = null;
      // The group is recognised by comparing the title with the localized labels; any other title
      // leaves color null and the box keeps its default text colour.
      if (title.equals( AppContext.bundle.getTerm( "label.Status")))
        color = RequirementUtils.getStatusColor( RequirementUtils.parseStatus( value));
      else if (title.equals( AppContext.bundle.getTerm( "label.Priority")))
        color = RequirementUtils.getPriorityColor( RequirementUtils.parsePriority( value));
      
      JCheckBox cBox = new JCheckBox( value, false);
      cBox.setForeground( color);   //color text
      // Every box reports to itemStateChanged, which uses the boxes vectors to tell which group
      // the box belongs to.
      cBox.addItemListener( this);
      boxPanel.add( cBox);
      boxes.add( cBox);
    }
  
    // Title
    JPanel container = new JPanel(new BorderLayout());
    container.setBorder( BorderFactory.createTitledBorder( " " + title + " "));
    container.add( boxPanel, BorderLayout.CENTER);

    return container;
  }

////////////////////////////////////////////////////////////////////////////////

  /*
   * Runs the query and builds the result view from its results
   */ 
  public ChartSection loadResults( String query)
  {
    // The query string is passed as given to getResultsXml; the first child of the parsed reply is
    // used as the result root.
    Document document = CXmlDocumentFactory.createXMLDoc( ServiceLocator.getRequirementAccess().getResultsXml( query));
    Node root         = document.getFirstChild(); // <objects> node

    // The template is parsed again on each call, so every ChartSection gets its own presentation
    // document.
    Document presentationDocument = CXmlDocumentFactory.createXMLDoc( presentationTemplate);
    Node root_                    = presentationDocument.getFirstChild(); // <Presentation> node
    
    // Also stored in resultView; refreshResults assigns the returned value again.
    resultView = new ChartSection( parentPanel, null, root_, root);
    return resultView;
  }

////////////////////////////////////////////////////////////////////////////////

  /**
   * remove concordance filter values
   */
  private void clearCriteria()
  {
    // Empties the text box and every shared filter, and unchecks each selected box without firing
    // itemStateChanged, so no search runs while clearing.
    textField.setText("");
    AppContext.searchText = "";
  
    AppContext.statusFilter.clear();
    for( Enumeration e=statusBoxes.elements(); e.hasMoreElements();)
    {
      JCheckBox current =(JCheckBox)e.nextElement();
      if (current.isSelected())
      {
        // Assumes this panel is the first registered item listener: it is detached so that
        // unchecking does not change the filters or rerun the search, then added back.
        current.removeItemListener( current.getItemListeners()[0]);
        current.setSelected( false);
        current.addItemListener( this);
      }
    }
  
    AppContext.priorityFilter.clear();
    for( Enumeration e=priorityBoxes.elements(); e.hasMoreElements();)
    {
      JCheckBox current =(JCheckBox)e.nextElement();
      if (current.isSelected())
      {
        current.removeItemListener( current.getItemListeners()[0]);
        current.setSelected( false);
        current.addItemListener( this);
      }
    }
    
    // Custom-field boxes are found through the map keys, so the descriptor for each box is at hand
    // for resetting its value field.
    AppContext.customFieldFilter.clear();
    for( Enumeration e=customFieldMap.keys(); e.hasMoreElements();)
    {
      JCheckBox current = (JCheckBox)e.nextElement();
      CCustomFieldValueDescriptor descriptor = (CCustomFieldValueDescriptor)customFieldMap.get( current);
      if (current.isSelected())
      {
        current.removeItemListener( current.getItemListeners()[0]);
        current.setSelected( false);
        // The value field's class is chosen by descriptor.type: 2 is a TextFieldItem and 3 a
        // CheckBoxField, and any other type a TextInputField2. The same mapping is used in
        // loadCustomFieldValues and applyCriteriaToControls.
        switch( descriptor.type)
        {
          case 2 : ((JTextField)((TextFieldItem)descriptor.valueField).createComponent()).setText("");  break;
          case 3 : ((JCheckBox)((CheckBoxField)descriptor.valueField).createComponent()).setSelected( false);  break;
          default: ((JTextField)((TextInputField2)descriptor.valueField).createComponent()).setText(""); break;
        }
        current.addItemListener( this);
      }
    }
  }

////////////////////////////////////////////////////////////////////////////////

  /**
   * Builds the result display tab
   */
  public void refreshResults()
  {
    // Wait cursors stay in place until the result view has been rebuilt at the end of this method.
    rootPanel.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR));
    textField.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR));
  
    // Each fragment starts with " AND (", so the string is a set of extra conditions appended to a
    // base query. Empty criteria add nothing.
    StringBuffer query = new StringBuffer();
    
    // Plain text
    if (textField.getText().length()>0)
      query.append(" AND ("+
        "requirement_name like '%"+CTextUtils.escapeStringForDatabase(textField.getText())+"%'"+
        " OR "+
        "requirement_description like '%"+CTextUtils.escapeStringForDatabase(textField.getText())+"%') ");

    // Status and priority filters
    FilterBuilder.appendCheckedInClause( query, "status"  , statusBoxes  , (short)4);
    // Status and priority clauses come from which boxes are checked, while custom-field clauses
    // below come from AppContext.customFieldFilter.
    FilterBuilder.appendCheckedInClause( query, "priority", priorityBoxes, (short)4);
    
    // Called once for each custom-field type 1 to 5, the same type numbers used in
    // loadCustomFieldValues.
    FilterBuilder.appendCustomFieldFilter( query, AppContext.customFieldFilter, (short)1, "req_int");
    FilterBuilder.appendCustomFieldFilter( query, AppContext.customFieldFilter, (short)2, "req_int");
    FilterBuilder.appendCustomFieldFilter( query, AppContext.customFieldFilter, (short)3, "req_int");
    FilterBuilder.appendCustomFieldFilter( query, AppContext.customFieldFilter, (short)4, "req_int");
    FilterBuilder.appendCustomFieldFilter( query, AppContext.customFieldFilter, (short)5, "req_int");
    
    System.out.println("query="+query);

    // The text clause escapes the input and matches it as a substring of name or description:
    // "abc" gives " AND (requirement_name like '%abc%' OR requirement_description like '%abc%') ".
    resultView = loadResults( query.toString());
    // Removes everything and re-adds the filter area, so the previous result component is dropped
    // rather than stacked.
    rootPanel.removeAll();
    rootPanel.add( filterContainer, BorderLayout.NORTH);      
    rootPanel.add( resultView.getComponent(), BorderLayout.CENTER);
    rootPanel.revalidate();
    
    rootPanel.setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR));
    textField.setCursor( Cursor.getPredefinedCursor( Cursor.TEXT_CURSOR));
  }

////////////////////////////////////////////////////////////////////////////////
// Listener methods
////////////////////////////////////////////////////////////////////////////////

  @Override
  public void actionPerformed( ActionEvent event)
  {
    // Copies the text into the shared state before searching, so buildCriteriaXml and a later
    // panel see the same value.
    AppContext.searchText = textField.getText();
    setModified( true);
    refreshResults();
  }

  /**
   * Finds which group the toggled box belongs to and updates the matching shared filter. Any
   * toggle, even from a box in none of the groups, marks the search modified and reruns it.
   */
  @Override
  public void itemStateChanged( ItemEvent event)
  {
    ItemSelectable si = event.getItemSelectable();
    int state         = -1;
    Object valueField = null;
    String value      = "";
  
    // Only SELECTED adds; any other state change is handled as a removal.
    boolean select = (event.getStateChange()==ItemEvent.SELECTED);
  
    // Status or priority modification
    if( statusBoxes.contains(si))
    {
      // The box's label is turned into the stored integer by lookupFilterValue; the contains check
      // keeps duplicates out of statusFilter.
      int val = Integer.parseInt( FilterBuilder.lookupFilterValue( (short)4, "status", ((JCheckBox)si).getText(), (JCheckBox)si));
      if( select)
      {
        if( !AppContext.statusFilter.contains( val))
          AppContext.statusFilter.add( val);
      }
      else
      {
        // val is boxed, so removeElement removes by equality with the stored Integer and not by
        // index.
        if( AppContext.statusFilter.contains( val))
          AppContext.statusFilter.removeElement( val);
      }
    }
    else if( priorityBoxes.contains(si))
    {
      int val = Integer.parseInt( FilterBuilder.lookupFilterValue( (short)4, "priority", ((JCheckBox)si).getText(), (JCheckBox)si));
      if( select)
      {
        if( !AppContext.priorityFilter.contains( val))
          AppContext.priorityFilter.add( val);
      }
      else
      {
        if( AppContext.priorityFilter.contains( val))
          AppContext.priorityFilter.removeElement( val);
      }
    }
    else if( customFieldBoxes.contains(si))
    {
      // Custom entries are kept unique by id and type through findMatchingDescriptor rather than
      // by object identity.
      CCustomFieldValueDescriptor descriptor = (CCustomFieldValueDescriptor)customFieldMap.get(si);
      if( select)
      {
        if( findMatchingDescriptor( descriptor) == null)
          AppContext.customFieldFilter.add( descriptor);
      }
      else
      {
        // When no matching entry exists the lookup gives null and the vector is left as it is,
        // unless it holds a null.
        AppContext.customFieldFilter.removeElement( findMatchingDescriptor( descriptor));
      }
    }
  
    // Always runs, so even a toggle that left the filters unchanged reruns the query.
    setModified( true);
    refreshResults();
  }

////////////////////////////////////////////////////////////////////////////////

  @Override
  public void focusGained( FocusEvent event) // needed but not used
  { }

  /**
   * Reruns the search on every focus loss of the text field, even when its text did not change.
   */
  @Override
  public void focusLost( FocusEvent event)
  {
    // Criteria based on plain text
    if( event.getSource().equals( textField))
    {
      System.err.println("         >>> plain text field");
      AppContext.searchText = textField.getText();
    }
  
    // Runs even when the source is not the text field, though only the text field registers this
    // listener.
    setModified( true);
    refreshResults();
  }

////////////////////////////////////////////////////////////////////////////////

  private String buildCriteriaXml()
  {
    // Serializes text, status and priority criteria as sibling elements without a root;
    // custom-field filters are not included and are saved separately through saveFilterCriteria.
    StringBuffer values = new StringBuffer();
  
    // The text element is always written, even for empty text, so the returned string is never
    // empty.
    values.append("<text>"+escapeXmlText( AppContext.searchText)+"</text>");

    // Statuses [1, 3] with text "a<b" give
    // "<text>a&lt;b</text><status>1</status><status>3</status>".
    for( int i=0; i<AppContext.statusFilter.size(); i++)
      values.append("<status>"+AppContext.statusFilter.get(i)+"</status>");
    for( int i=0; i<AppContext.priorityFilter.size(); i++)
      values.append("<priority>"+AppContext.priorityFilter.get(i)+"</priority>");

    return values.toString();    
  }

  /**
   * Escapes the three characters that matter in element text; quotes are left alone because the
   * value never sits in an attribute. null is returned as null.
   */
  private static String escapeXmlText( String text)
  {
    if (text == null)
      return null;
    // & is replaced first so the entities added next are not escaped twice: "a&<b" becomes
    // "a&amp;&lt;b".
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }

  /**
   * Reads a saved search whose root element is object. Values are appended to the shared filters
   * without clearing them, so callers clear first, as onStop does.
   */
  private void loadCriteriaXml( String xml)
  {
    Document xmlDocument = CXmlDocumentFactory.createXMLDoc( xml);
  
    // Plain text
    AppContext.searchText = CXmlDocumentFactory.getNodeStringValueFromXPath( xmlDocument, "/object/text");
  
    // Status
    NodeList statuss = CXmlDocumentFactory.getNodeObjListFromXPath( xmlDocument, "/object/status");
    // Each status element needs a text child holding a decimal integer; a missing child or a
    // non-number makes this loop fail.
    for( int i=0; i<statuss.getLength(); i++)
      AppContext.statusFilter.add( Integer.valueOf( Integer.parseInt( statuss.item(i).getFirstChild().getNodeValue())));
  
    NodeList priors = CXmlDocumentFactory.getNodeObjListFromXPath( xmlDocument, "/object/priority");
    for( int i=0; i<priors.getLength(); i++)
      AppContext.priorityFilter.add( Integer.valueOf(Integer.parseInt( priors.item(i).getFirstChild().getNodeValue())));
  }
////////////////////////////////////////////////////////////////////////////////

  private void loadCustomFieldValues( String requestId)
  {
    // Pairs each custom-field XML name with the type number used by the descriptors and by the
    // FilterBuilder calls in refreshResults.
    Hashtable xmlCusts = new Hashtable();
    xmlCusts.put( "cust_string" , Short.valueOf( (short)1));
    xmlCusts.put( "cust_integer", Short.valueOf( (short)2));
    xmlCusts.put( "cust_boolean", Short.valueOf( (short)3));
    xmlCusts.put( "cust_html"   , Short.valueOf( (short)4));
    xmlCusts.put( "cust_choice" , Short.valueOf( (short)5));

    // Hashtable key order is unspecified, so the five types are fetched and appended in no fixed
    // order.
    for( Enumeration t = xmlCusts.keys(); t.hasMoreElements();)
    {
      String   name         = (String)t.nextElement();
      short   type         = ((Short)xmlCusts.get( name )).shortValue();
      String   xmlContent   = ServiceLocator.getRequirementAccess().getCustomFieldValuesXml( requestId, name );
      System.err.println("- - -  xmlContent = " + xmlContent);

      // Each /objects/object entry must carry id and value attributes, and id must parse as an
      // integer.
      NodeList values       = CXmlDocumentFactory.getNodeObjListFromXPath( CXmlDocumentFactory.createXMLDoc( xmlContent), "/objects/object");
  
      for( int i=0; i<values.getLength(); i++)
      {
        Node current  = values.item(i);
        int   id      = Integer.parseInt( current.getAttributes().getNamedItem("id"   ).getNodeValue());
        String value  = current.getAttributes().getNamedItem("value").getNodeValue();
        // Uses the same type-to-field mapping as clearCriteria: 2 gives a TextFieldItem, 3 a
        // CheckBoxField and the rest a TextInputField2.
        switch( type)
        {
          case 2 : AppContext.customFieldFilter.add( new CCustomFieldValueDescriptor( id, type, new TextFieldItem( value, false)));   break;
          case 3 : AppContext.customFieldFilter.add( new CCustomFieldValueDescriptor( id, type, new CheckBoxField( value, false)));   break;
          default: AppContext.customFieldFilter.add( new CCustomFieldValueDescriptor( id, type, new TextInputField2( value, false)));   break;
        }
      }
    }
  }

////////////////////////////////////////////////////////////////////////////////

  private void applyCriteriaToControls()
  {
    // Plain text search
    textField.setText( AppContext.searchText);
  
    // Statuses
    for( Enumeration e=statusBoxes.elements(); e.hasMoreElements();)
    {
      JCheckBox current = (JCheckBox)e.nextElement();
      short value       = RequirementUtils.parseStatus( current.getText());
      // Matches by value: the status parsed from the label is boxed and compared with the Integers
      // held in statusFilter.
      if( AppContext.statusFilter.contains( new Integer(value)))
      {
        // Only checks boxes and never unchecks them, so stale ticks remain unless clearCriteria
        // ran first; the listener is detached so no search runs.
        current.removeItemListener( current.getItemListeners()[0]);
        current.setSelected( true);
        current.addItemListener( this);
      }
    }
    for( Enumeration e=priorityBoxes.elements(); e.hasMoreElements();)
    {
      JCheckBox current = (JCheckBox)e.nextElement();
      short value       = RequirementUtils.parsePriority( current.getText());
      if( AppContext.priorityFilter.contains( new Integer(value)))
      {
        current.removeItemListener( current.getItemListeners()[0]);
        current.setSelected( true);
        current.addItemListener( this);
      }
    }
    // Each custom box whose id and type appear in customFieldFilter is checked, and its value
    // field is filled from the stored entry.
    for( Enumeration e=customFieldMap.keys(); e.hasMoreElements();)
    {
      JCheckBox current = (JCheckBox)e.nextElement();
      CCustomFieldValueDescriptor arg         = (CCustomFieldValueDescriptor)customFieldMap.get( current);
      CCustomFieldValueDescriptor descriptor = findMatchingDescriptor( arg);
      if( descriptor!=null)
      {
        current.removeItemListener( current.getItemListeners()[0]);
        current.setSelected( true);
        switch( arg.type)
        {
          case 2 : ((JTextField)((TextFieldItem)arg.valueField).createComponent()).setText(descriptor.valueField.getStringValue());   break;
          // A boolean field is ticked only when the stored string is exactly "1".
          case 3 : ((JCheckBox)((CheckBoxField)arg.valueField).createComponent()).setSelected(descriptor.valueField.getStringValue().equals("1"));   break;
          default: ((JTextField)((TextInputField2)arg.valueField).createComponent()).setText(descriptor.valueField.getStringValue());   break;
        }
        current.addItemListener( this);
      }
    }
  }

////////////////////////////////////////////////////////////////////////////////

  private CCustomFieldValueDescriptor findMatchingDescriptor( CCustomFieldValueDescriptor criteria)
  {
    // Linear scan that returns the first filter entry with the same id and type as criteria, or
    // null when none matches.
    CCustomFieldValueDescriptor descriptor = null;
    for( Enumeration e=AppContext.customFieldFilter.elements(); e.hasMoreElements();)
    {
      CCustomFieldValueDescriptor current = (CCustomFieldValueDescriptor)e.nextElement();
      if( current.id == criteria.id && current.type == criteria.type)
        return current;
    }
    return descriptor;
  }

////////////////////////////////////////////////////////////////////////////////
/*
 answers to corresponding action
 */
////////////////////////////////////////////////////////////////////////////////

  /**
   * Resets to a new, empty search
   */
  @Override
  public void onStart()
  {
    // Clears the criteria, forgets the loaded search and redraws the border as new before running
    // an unfiltered search.
    clearCriteria();
    // setTitle stores the empty root XML as searchContent.
    setTitle( XmlFormCodec.rootXml());
    setMessage( null);
    setStatus( null);
    // Runs after setStatus(null), so the border shows the "[New]" label without the modified
    // marker.
    setModified( false);
    
    refreshResults();
  }

  /**
   * Opens a saved search configuration and applies its criteria
   */
  @Override
  public void onStop()
  {
    // Opens the saved-search dialog and, if it confirmed, replaces all criteria with the saved
    // ones.
    CTraceUtils.trace( (short)3, true, "[panel search  ]  ", "opening search conf...");
    DialogActions.showSearchConfDialog( this, (short)4);
    // Expects searchContent and searchId to hold the chosen search by the time the dialog returns.
    if (configLoaded)
    {
      // Clears first because loadCriteriaXml and loadCustomFieldValues only append and
      // applyCriteriaToControls only ticks boxes.
      clearCriteria();
      loadCriteriaXml( searchContent);
      loadCustomFieldValues( searchId);
      applyCriteriaToControls();
      refreshResults();
      setModified( false);
    }
  }

////////////////////////////////////////////////////////////////////////////////

  @Override
  public void onClose()
  {
    // Saves the current criteria over the loaded search; this needs a known id, name and content.
    CTraceUtils.trace( (short)3, true, "[panel search  ]  ", "saving search conf...");
  
    // Never empty, since the text element is always written, so this branch is taken for any
    // criteria.
    String criteria = buildCriteriaXml();
    if (criteria.length() > 0 || AppContext.customFieldFilter.size() > 0)
    {
      setTitle( XmlFormCodec.rootStartTag() + criteria + XmlFormCodec.rootEndTag());
    
      // A search that was never saved has no searchId, so it cannot be updated here; onNext
      // creates one.
      if (   searchId        != null
          && AppContext.currentSearchName  != null
          && searchContent  != null)
      {
        // The content is updated when the result is zero or more; a negative result shows the SQL
        // error dialog.
        int result = ServiceLocator.getSearchAccess().updateSearchContent( searchId, searchContent);
        if (result>=0)
          setModified(false);
        else
        {
          CUtils.showErrorMessage(
            rootPanel, AppContext.bundle.getTerm( "error.title.Sql_error"),
            AppContext.bundle.getTerm( "error.content.Sql_error"),
            AppContext.bundle.getTerm( "error.resolution.Check_sql_access"), 0);
        }

        // Custom-field filters are stored apart from the XML content; unlike the update above,
        // zero counts as failure here.
        int saveCustomValues =  ServiceLocator.getFilterAccess().saveFilterCriteria( searchId, AppContext.customFieldFilter);
        if (saveCustomValues <= 0)
          CUtils.showErrorMessage(
            rootPanel, AppContext.bundle.getTerm( "error.title.Sql_error"),
            AppContext.bundle.getTerm( "error.content.Sql_error"),
            AppContext.bundle.getTerm( "error.resolution.Check_sql_access"), 0);
      }
      else
        CTraceUtils.trace( (short)1, true, "[panel search  ]  ", "cannot save a not already existing search !");
    }
    else
      CTraceUtils.trace( (short)1, true, "[panel search  ]  ", "no criteria have been selected");
  }

////////////////////////////////////////////////////////////////////////////////

  @Override
  public void onNext()
  {
    // Saves the current criteria under a new name obtained from the name dialog.
    CTraceUtils.trace( (short)3, true, "[panel search  ]  ", "saving as search conf...");
  
    String criteria = buildCriteriaXml();
    if (criteria.length() > 0 || AppContext.customFieldFilter.size() > 0)
    {
      setTitle( XmlFormCodec.rootStartTag() + criteria + XmlFormCodec.rootEndTag());
      // The dialog is expected to provide the name through setLabel and confirmation through
      // setEnabled2.
      DialogActions.showNameDialog( this);
      if (configLoaded)
      {
        if (customName != null && searchContent != null)
        {
          // A non-negative result is taken as the new search id.
          int id = ServiceLocator.getFilterAccess().createSearch( customName, "4", searchContent);
          if (id >= 0)
          {
            // Setting the id and name before setModified(false) makes the border show the new name
            // and enables the unlock and info buttons.
            setMessage( id+"");
            setStatus( customName);
            setModified( false);
          }
          else
          {
            CUtils.showErrorMessage(
              rootPanel, AppContext.bundle.getTerm( "error.title.Sql_error"),
              AppContext.bundle.getTerm( "error.content.Sql_error"),
              AppContext.bundle.getTerm( "error.resolution.Check_sql_access"), 0);
          }

          // searchId now holds the new id from setMessage. When creation failed, 1 is used so only
          // one error dialog appears.
          int saveCustomValues =  id >= 0 ? ServiceLocator.getFilterAccess().saveFilterCriteria( searchId, AppContext.customFieldFilter) : 1;
          if (saveCustomValues <= 0)
            CUtils.showErrorMessage(
              rootPanel, AppContext.bundle.getTerm( "error.title.Sql_error"),
              AppContext.bundle.getTerm( "error.content.Sql_error"),
              AppContext.bundle.getTerm( "error.resolution.Check_sql_access"), 0);
        }
        else
          CTraceUtils.trace( (short)1, true, "[panel search  ]  ", "customName or searchContent is null !");
      }
    }
    else
      CTraceUtils.trace( (short)1, true, "[panel search  ]  ", "no criteria have been selected");
  }

////////////////////////////////////////////////////////////////////////////////

   @Override
   public void onBack()
   {
     // Renames the loaded search to the name entered in the dialog; nothing happens without a
     // searchId.
     CTraceUtils.trace( (short)3, true, "[panel search  ]  ", "renaming search conf...");
     if (searchId!=null)
     {
       DialogActions.showNameDialog( this);
       if (configLoaded)
       {
         // On success the new name becomes the current search name and is shown in the border
         // through setModified.
         int result = ServiceLocator.getSearchAccess().renameSearch( searchId, customName);
         if (result>=0)
         {
           setStatus( customName);
           setModified(false);
         }
         else
         {
           CUtils.showErrorMessage(
             rootPanel, AppContext.bundle.getTerm( "error.title.Sql_error"),
             AppContext.bundle.getTerm( "error.content.Sql_error"),
             AppContext.bundle.getTerm( "error.resolution.Check_sql_access"), 0);
         }
       }
     }
     else
       CTraceUtils.trace( (short)1, true, "[panel search  ]  ", "searchId is null !");
   }

////////////////////////////////////////////////////////////////////////////////


   @Override
   public void onReset()
   {
     // Deletes the loaded search and resets the panel to a new search.
     CTraceUtils.trace( (short)3, true, "[panel search  ]  ", "deleting search conf...");
     if (searchId != null)
     {
       int result = ServiceLocator.getSearchRemovalAccess().deleteSearch( searchId);
       // Any result other than -1 counts as success here, unlike the other handlers, which test
       // the sign.
       if (result != -1)
         onStart();
       else
       {
         CUtils.showErrorMessage(
           rootPanel, AppContext.bundle.getTerm( "error.title.Sql_error"),
           AppContext.bundle.getTerm( "error.content.Sql_error"),
           AppContext.bundle.getTerm( "error.resolution.Check_sql_access"), 0);
       }
     }
     else
       CTraceUtils.trace( (short)1, true, "[panel search  ]  ", "searchId is null !");
   }

////////////////////////////////////////////////////////////////////////////////
/*
 set content, message and status for further use
 */
////////////////////////////////////////////////////////////////////////////////

  @Override
  public void setTitle(  String content)
  {
    // Stores the value as the search XML content; onClose and onNext pass it to the data layer.
    CTraceUtils.trace( (short)3, true, "[panel search  ]  ", "setting search content to "+content);
    searchContent = content;

  }

  /**
   * Stores the value as the search id, not as a message.
   */
  @Override
  public void setMessage(  String id)
  {
    CTraceUtils.trace( (short)3, true, "[panel search  ]  ", "setting search id to "+id);
    searchId = id;
  }

  /**
   * Writes the shared current search name, which is read by setModified and by the constructor's
   * border title.
   */
  @Override
  public void setStatus(  String name)
  {
    CTraceUtils.trace( (short)3, true, "[panel search  ]  ", "setting search name to "+name);
    AppContext.currentSearchName = name;
  }

////////////////////////////////////////////////////////////////////////////////

  public void setModified( boolean modified)
  {
    // Records the modified flag globally, redraws the border title and sets which tool bar buttons
    // can be used.
    CTraceUtils.trace( (short)3, true, "[panel search  ]  ", "setting search modified to "+modified);
    
    AppContext.searchModified = modified;
    // redraw filter panel border
    if (AppContext.currentSearchName == null)
       updateTitledBorder( "["+ AppContext.bundle.getTerm( "label.New") +"]", modified);
    else
      updateTitledBorder( AppContext.currentSearchName, modified);
    // While modified, lock is enabled only for a search that already has an id, and unlock and
    // info are disabled.
    if (modified)
    {
      if( searchId == null)
      {
        if( filterPanel !=null) filterPanel.getLockButton().setEnabled( false);
      }
      else
        if( filterPanel !=null) filterPanel.getLockButton().setEnabled( true);
      if( filterPanel !=null) filterPanel.getUnlockButton().setEnabled( false);
      if( filterPanel !=null) filterPanel.getInfoButton().setEnabled( false);
    }
    else
    {
        // When unmodified, lock is disabled and unlock and info are enabled.
        if( filterPanel !=null) filterPanel.getLockButton().setEnabled( false);
        if( filterPanel !=null) filterPanel.getUnlockButton().setEnabled( true);
        if( filterPanel !=null) filterPanel.getInfoButton().setEnabled( true);
    }
  }

////////////////////////////////////////////////////////////////////////////////

  @Override
  public void setLabel(  String name)
  {
    // Holds the name from the name dialog for onNext and onBack.
    customName = name;
  }

////////////////////////////////////////////////////////////////////////////////

  @Override
  public void setEnabled2( boolean ok)
  {
    // Records whether the last dialog was confirmed; onStop, onNext and onBack read it after their
    // dialogs.
    configLoaded = ok;
  }

////////////////////////////////////////////////////////////////////////////////

  public void updateTitledBorder( String title, boolean modified)
  {
    // "Mine" while modified gives " *Mine " in red; unmodified gives " Mine " in the default
    // colour.
    StringBuffer label = new StringBuffer();
    if (modified)
      label.append(" *");
    else
      label.append(" ");
    label.append(title + " ");
    TitledBorder border = BorderFactory.createTitledBorder(label.toString());
    if (modified)
      border.setTitleColor(Color.red);
    // Without public search filters the border is built but not applied, matching the constructor,
    // which gives criteriaPanel no border then.
    if (AppContext.settings.get("PUBLIC_SEARCH_FILTERS")!=null) criteriaPanel.setBorder( border);
  }

////////////////////////////////////////////////////////////////////////////////
}
