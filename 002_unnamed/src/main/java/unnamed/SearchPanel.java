/*
 * Provides a search screen for tests and test cases. Criteria come from a keyword field and
 * optional custom-field check boxes, and are mirrored into shared Globals state (searchText,
 * searchCustomFields, searchName, searchModified). refreshResults turns the current criteria into
 * query filters, loads both result charts through the database service, and rebuilds the panel
 * around them. The panel-action overrides load, save, save-as, rename and delete named search
 * configurations through services and dialogs. They read the content, id, name and permission
 * values that setTitle, setMessage, setLabel and setEnabled2 store in fields, so each action
 * relies on those setters having run first.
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
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SearchPanel
extends ListenedPanel
implements PanelActions, IConstantsStyle, AppConstants, SelectionLevels

{
//////////////////////////////////////////////////////////
/////* Constants *////////////////////////////////////////
//////////////////////////////////////////////////////////  

static final String testsPresentationXml = 
	"<Presentation>" +                                                                                                                                                                                   
	  "<Type name=\"tests\" nodeName=" + '"' + "test" + '"' + " detailsEnabled=\"false\"" + ">" +
	    "<Column name=\"" + Globals.translator.getTerm("label.Identifier") + "\" preferedSize=\"" + 60 + "\"  " + 
	    "minimumSize=\"" + 1 + "\"  " + "maximumSize=\"" + 100 + "\"  " + 
	    "readOnly=\"true\"  " + 
	    "sourceAttribute=\"id\"             " + 
	    "type=\"integer\"></Column>" +	    
	    "<Column name=\"" + Globals.translator.getTerm("element.Tests") + "\" preferedSize=\"" + 300 + "\" " + 
	    "minimumSize=\"" + 10 + "\" " + "maximumSize=\"" + 3000 + "\" " + 
	    "readOnly=\"true\"  " + 
	    "sourceAttribute=\"name\"           " + 
	    "type=\"anchor\"    " + 
	    "uniqueIdAttribute=\"testUniqueId\"  " +
	    "treeType= " + '"'+ 7 +'"'+
	  "></Column>" +    
	    "<Column name=\"" + Globals.translator.getTerm("label.Last_modified") + "\" preferedSize=\"" + 90 + "\"  " + 
	    "minimumSize=\"" + 30 + "\" " + "maximumSize=\"" + 100 + "\"  " + 
	    "readOnly=\"true\"  " + 
	    "sourceAttribute=\"lastModified\"   " + 
	    "type=\"string\"></Column>" +
	  "</Type>" +
	"</Presentation>";

/**
 * The test-case layout adds the parent test's name as a plain string column, shows the case name
 * as a subanchor carrying both unique-id attributes, and adds two fixed 22-pixel boolean columns.
 * Both layout strings are built during class initialization from Globals.translator, so the
 * translator must be ready before SearchPanel is first used.
 */
static final String testcasesPresentationXml = 
	"<Presentation>" +                                                                                                                                                                                   
	    "<Type name=\"testcases\" nodeName=" + '"'+ "testcase" + '"' + " detailsEnabled=\"false\"" + ">" +
	    "<Column name=\"" + Globals.translator.getTerm("label.Identifier") + "\" preferedSize=\"" + 60 + "\"  " + 
	    "minimumSize=\"" + 1 + "\"  " + "maximumSize=\"" + 100 + "\"  " + 
	    "readOnly=\"true\"  " + 
	    "sourceAttribute=\"id\"             " + 
	    "type=\"integer\"></Column>" +	    
	    "<Column name=\"" + Globals.translator.getTerm("element.Tests") + "\" preferedSize=\"" + 300 + "\" " + 
	    "minimumSize=\"" + 10 + "\" " + "maximumSize=\"" + 2000 + "\" " + 
	    "readOnly=\"true\"  " + 
	    "sourceAttribute=\"testName\"       " + 
	    "type=\"string\"></Column>" +	    
	    "<Column name=\"" + Globals.translator.getTerm("element.Testcases") + "\" preferedSize=\"" + 300 + "\" " + 
	    "minimumSize=\"" + 10 + "\" " + "maximumSize=\"" + 2000 + "\" " + 
	    "readOnly=\"true\"  " + 
	    "sourceAttribute=\"name\"           " + 
	    "type=\"subanchor\"    " + 
	    "uniqueIdAttribute=\"testUniqueId\"  " +
	    "uniqueSubIdAttribute=\"uniqueId\"  " +
	    "treeType= " + '"'+ 7 +'"'+
	  "></Column>" +    
	    "<Column name=\"" + Globals.translator.getTerm("label.Authoring_completed") + "\" preferedSize=\"" + 22 + "\" " + 
	    "minimumSize=\"" + 22 + "\" " + "maximumSize=\"" + 22 + "\" " + 
	    "readOnly=\"true\"  " + 
	    "sourceAttribute=\"authCompleted\"   " +                            	    
	    "type=\"boolean\"></Column>" +    
	    "<Column name=\"" + Globals.translator.getTerm("label.Development_completed") + "\" preferedSize=\"" + 22 + "\" " + 
	    "minimumSize=\"" + 22 + "\" " + "maximumSize=\"" + 22 + "\" " + 
	    "readOnly=\"true\"  " + 
	    "sourceAttribute=\"devCompleted\"    " + 
	    "type=\"boolean\"></Column>" +	    
	    "<Column name=\"" + Globals.translator.getTerm("label.Last_modified") + "\" preferedSize=\"" + 90 + "\"  " + 
	    "minimumSize=\"" + 30 + "\" " + "maximumSize=\"" + 100 + "\"  " + 
	    "readOnly=\"true\"  " + 
	    "sourceAttribute=\"lastModified\"   " + 
	    "type=\"string\"></Column>" +
	  "</Type>" +
	"</Presentation>";

//////////////////////////////////////////////////////////
/////* Variables *////////////////////////////////////////
//////////////////////////////////////////////////////////  

protected ToolBarPanel searchToolbar;
/**
 * Also carries the title border that updateTitle replaces, so it must exist before the constructor
 * calls setModified.
 */
private final JPanel criteriaPanel;
private final JPanel contentPanel;
private final JPanel outerPanel;

/**
 * refreshResults reads this field's current text directly. Globals.searchText is updated from it
 * only on Enter or focus loss.
 */
private final JTextField searchField;
private final JPanel searchRow;
private final Vector customFieldBoxes = new Vector(); //used to store custom fields, which are matched during searching 
/**
 * Maps each custom-field JCheckBox to its CCustomFieldValueDescriptor, whose valueField holds the
 * input control for that box. clearCriteria and applyCriteriaToControls walk its keys.
 */
private final Hashtable customFieldMap = new Hashtable();

/**
 * Both result charts are replaced on every refreshResults call.
 */
private ChartSection testsResult; 
private ChartSection testcasesResult;

/**
 * Criteria XML as stored through setTitle. onStop restores criteria from it, and onClose and
 * onNext send it to the services.
 */
private String searchContent;
/**
 * Id of the current saved search, stored through setMessage. A null value blocks save, rename and
 * delete, and keeps the lock button disabled.
 */
private String searchId;
private String customName;
/**
 * Stored by setEnabled2 and read right after each DialogActions call returns to decide whether to
 * continue.
 */
private boolean savePermitted;
   
//////////////////////////////////////////////////////////
/////* Constructors *//////////////////////////////////////
//////////////////////////////////////////////////////////  
   
public SearchPanel(BasePanel2 parent, Node log)
{
  super(parent);            

  //toolbar panel
  if(Globals.features.get("PUBLIC_SEARCH_FILTERS") != null)
  {
	// All 17 elements start at zero. The six additions set bits 1 through 32 of element 3, giving
	// 63, and every other element stays zero. ToolBarPanel decides what these bits enable.
	long[] toolbarConfig = new long[17];
	toolbarConfig[3] += 1L;
	toolbarConfig[3] += 2L;  
	toolbarConfig[3] += 4L;  
	toolbarConfig[3] += 8L;
	toolbarConfig[3] += 16L;
	toolbarConfig[3] += 32L;    
		    
	searchToolbar = new ToolBarPanel(this,toolbarConfig);
  }
	
  //criteria  
  JPanel customFieldPanel = null;
  if(Globals.features.get("CUSTOM_FIELDS") != null)
  {
	  // The builder receives customFieldBoxes and customFieldMap. The size check further down
	  // reads the vector after this call to decide whether the panel is shown at all.
	  customFieldPanel = 
		  FilterBuilder.createSelectionPanel(this,log,
	    		                         customFieldBoxes,customFieldMap,
	    		                         Globals.translator.getTerm("label.Custom_fields"));
  }
  
  JLabel searchLabel = new JLabel(Globals.translator.getTerm("label.Text_to_search_opt") + ": ");
  searchField = new JTextField();
  // Both Enter (actionPerformed) and focus loss (focusLost) rerun the search.
  searchField.addActionListener(this);
  searchField.addFocusListener(this);
  searchField.setForeground(COLOR_USER_INPUT_READWRITE_FG);
  // A fixed 18-pixel height and a width kept between 50 and 120 stop the line-axis BoxLayout from
  // stretching the field; the glue added after it takes up the extra space.
  searchField.setMinimumSize(new Dimension(50, 18));
  searchField.setPreferredSize(new Dimension(120, 18));
  searchField.setMaximumSize(new Dimension(120, 18));
  searchField.setToolTipText(Globals.translator.getTerm("tooltip.search_keyword"));
  
  searchRow = new JPanel();
  searchRow.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
  searchRow.setLayout(new BoxLayout(searchRow,BoxLayout.LINE_AXIS));
  searchRow.add(searchLabel);
  searchRow.add(searchField);
  searchRow.add(Box.createHorizontalGlue());  
     
  // Built with a flag that is true exactly when PUBLIC_SEARCH_FILTERS is off, so the notice goes
  // above the content only in that case.
  AdLabel publicSearchFiltersDisabledLabel = 
	new AdLabel(Globals.features.get("PUBLIC_SEARCH_FILTERS") == null,
			    Globals.translator.getTerm("ads.info.public_search_filter",Globals.adsInfoParameter));
  
  criteriaPanel = new JPanel(new BorderLayout());
  TitledBorder criteriaBorder;
  // This initial border is replaced when updateTitle runs through setModified at the end of the
  // constructor.
  if(Globals.features.get("PUBLIC_SEARCH_FILTERS") != null)
  {
	  criteriaBorder = BorderFactory.createTitledBorder(Globals.searchName);
	  criteriaPanel.setBorder(criteriaBorder);
  }
  criteriaPanel.add(searchRow,BorderLayout.NORTH);   
  if(Globals.features.get("CUSTOM_FIELDS") != null)
  {
	// The custom-field panel is added only when at least one box was created, so an empty
	// selection panel never appears.
	if(customFieldBoxes.size() > 0)
	  criteriaPanel.add(customFieldPanel,BorderLayout.CENTER);	  
  }
  
  contentPanel = new JPanel(new BorderLayout());
  if(Globals.features.get("PUBLIC_SEARCH_FILTERS") != null)
  {
	contentPanel.add(searchToolbar.getToolBar(),BorderLayout.NORTH);
  }
  contentPanel.add(criteriaPanel,BorderLayout.CENTER);
    
  outerPanel = new JPanel(new BorderLayout());
  if(publicSearchFiltersDisabledLabel.isShown())
    outerPanel.add(publicSearchFiltersDisabledLabel.getLabel(),BorderLayout.NORTH); 
  outerPanel.add(contentPanel,BorderLayout.CENTER);
       
  mainPanel = new JPanel();
  mainPanel.setLayout(new BorderLayout());
  mainPanel.setBorder(Globals.panelBorder);
  mainPanel.add(outerPanel,BorderLayout.NORTH);
  // The empty center panel is a placeholder. refreshResults clears mainPanel and puts the result
  // charts there.
  mainPanel.add(new JPanel(),BorderLayout.CENTER); 
   
  // Order matters: searchField and the check boxes must exist before criteria are applied, and
  // criteriaPanel must exist before setModified sets its title border. refreshResults then runs
  // the first query with the restored criteria.
  applyCriteriaToControls();      
  setModified(Globals.searchModified);  
  refreshResults();
}

//////////////////////////////////////////////////////////
/////* Public methods */////////////////////////////////////
//////////////////////////////////////////////////////////  

public ChartSection loadTests(String queryFilter)
{
  // The local searchContent shadows the field of the same name, so the stored criteria XML is not
  // changed here.
  String searchContent = ServiceLocator.getDatabaseService().searchTests(queryFilter);
  Document searchDoc = CXmlDocumentFactory.createXMLDoc(searchContent);
  // The first child of the parsed result document serves as the data root handed to the chart.
  Node dataNode = searchDoc.getFirstChild();

  //presentation for tests
  Document presentationDoc = CXmlDocumentFactory.createXMLDoc(testsPresentationXml);
  Node presentationNode = presentationDoc.getFirstChild();  
    
  // Also stored in testsResult. refreshResults assigns the return value to the same field again.
  testsResult = new ChartSection(parentPanel,null,presentationNode,dataNode);
  
  return testsResult;
}

public ChartSection loadTestcases(String queryFilter)
{
  // Same flow as loadTests, but it queries test cases and uses the test-case column layout.
  String searchContent = ServiceLocator.getDatabaseService().searchTestcases(queryFilter);
  Document searchDoc = CXmlDocumentFactory.createXMLDoc(searchContent);
  Node dataNode = searchDoc.getFirstChild();
  
  //presentation for testcases
  Document presentationDoc = CXmlDocumentFactory.createXMLDoc(testcasesPresentationXml);
  Node presentationNode = presentationDoc.getFirstChild(); 
    
  testcasesResult = new ChartSection(parentPanel,null,presentationNode,dataNode);
  
  return testcasesResult;
}

//////////////////////////////////////////////////////////
/////* Private methods */////////////////////////////////////
//////////////////////////////////////////////////////////

private void clearCriteria()
{
  // Resets both the field and the global text, and empties the shared custom-field list before
  // unchecking the boxes. The boxes' listeners are suspended, so the list is not edited again.
  searchField.setText("");
  Globals.searchText = "";
  Globals.searchCustomFields.clear();
  
  Enumeration boxes = customFieldMap.keys();
  

  JCheckBox box;
  CCustomFieldValueDescriptor cfvd;  
  while(boxes.hasMoreElements())
  {
	box = (JCheckBox)boxes.nextElement();
	cfvd = (CCustomFieldValueDescriptor)customFieldMap.get(box);

	// Only checked boxes are touched. Removing the first item listener keeps setSelected(false)
	// from firing itemStateChanged, which would otherwise edit the global list and rerun the
	// search once per box.
	if(box.isSelected())
	{			
	  ItemListener boxListener = (ItemListener)box.getItemListeners()[0];			  
	  box.removeItemListener(boxListener);

	  box.setSelected(false);
	  // Type 2 holds an integer text field, type 3 a check box, and every other type a plain text
	  // field. Each is cleared in the way its control allows.
	  switch(cfvd.type)
	  {
		case 2: 
		  IntegerInputField textInput = ((IntegerInputField)cfvd.valueField);
		  JTextField infoTextField = (JTextField)textInput.getComponent();
		  infoTextField.setText("");	
		  break;
		case 3:
		  CheckBoxField input1 = ((CheckBoxField)cfvd.valueField);
		  JCheckBox infoCheckBox = (JCheckBox) input1.getComponent();
		  infoCheckBox.setSelected(false);
		  break;
		default: 
		  TextInputField2 infoField = ((TextInputField2)cfvd.valueField);
		  JTextField infoTextField1 = (JTextField)infoField.getComponent();
		  infoTextField1.setText("");
	  }
		  
	  // Re-adds this panel as the listener in place of the one removed, so the box's first
	  // listener is expected to be this panel.
	  box.addItemListener(this);		  	
	}
  }    	  	  	  					  	
}

//applies search criteria
public void refreshResults()
{
  // Wait cursors are set before the two queries run and are switched back only after the panel has
  // been rebuilt.
  mainPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
  searchField.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

  StringBuffer testsQueryBuffer = new StringBuffer();
  StringBuffer testcasesQueryBuffer = new StringBuffer();

  // The current field text is used, not Globals.searchText. For example, typing abc makes the test
  // filter " AND (test_name like '%abc%' OR test_description like '%abc%' OR test_prerequisites
  // like '%abc%') ", with each copy passed through CTextUtils.escapeStringForDatabase.
  if(searchField.getText().length() > 0)
  {
    testsQueryBuffer.append(" AND (test_name like '%" + 
    		                 CTextUtils.escapeStringForDatabase(searchField.getText()) + 	
    		                 "%' OR " +
    		                 "test_description like '%" + 
                             CTextUtils.escapeStringForDatabase(searchField.getText()) + 	
    		                 "%' OR " +
    		                 "test_prerequisites like '%" + 
                             CTextUtils.escapeStringForDatabase(searchField.getText()) + 	
  		                     "%') ");
    testcasesQueryBuffer.append(" AND (testcase_name like '%" + 
    		                 CTextUtils.escapeStringForDatabase(searchField.getText()) + 	
		                     "%' OR " +
		                     "testcase_description like '%" + 
		                     CTextUtils.escapeStringForDatabase(searchField.getText()) + 	
		                     "%' OR " +
		                     "testcase_steps like '%" + 
		                     CTextUtils.escapeStringForDatabase(searchField.getText()) + 	
		                     "%') ");		
  }  
  // Custom-field conditions go only into the test-case query, one call per type code from 1 to 5.
  // The test query gets only the keyword clause.
  FilterBuilder.appendCustomFieldFilter(testcasesQueryBuffer,
		 								Globals.searchCustomFields,
		 								(short) 1,
		 								"case");  
  FilterBuilder.appendCustomFieldFilter(testcasesQueryBuffer,
		 								Globals.searchCustomFields,
		 								(short) 2,
		 								"case");
  FilterBuilder.appendCustomFieldFilter(testcasesQueryBuffer,
		 								Globals.searchCustomFields,
		 								(short) 3,
		 								"case");
  FilterBuilder.appendCustomFieldFilter(testcasesQueryBuffer,
		 								Globals.searchCustomFields,
		 								(short) 4,
		 								"case");
  FilterBuilder.appendCustomFieldFilter(testcasesQueryBuffer,
		 								Globals.searchCustomFields,
		 								(short) 5,
		 								"case");
  
  
  System.err.println("query=" + testcasesQueryBuffer);

  testsResult = loadTests(testsQueryBuffer.toString());  
  // Each chart gets a minimum size of 10x90, and its preferred height is raised to at least 90.
  // For example, a preferred size of 400x60 becomes 400x90, while 400x150 is left as it is.
  testsResult.getComponent().setMinimumSize(new Dimension(10,90));
  double testsWidth = testsResult.getComponent().getPreferredSize().getWidth();
  double testsHeight = testsResult.getComponent().getPreferredSize().getHeight();
  if(testsHeight < 90)
    testsResult.getComponent().setPreferredSize(new Dimension((int)testsWidth,90));

  testcasesResult = loadTestcases(testcasesQueryBuffer.toString());
  testcasesResult.getComponent().setMinimumSize(new Dimension(10,90)); 
  double testcasesWidth = testcasesResult.getComponent().getPreferredSize().getWidth();
  double testcasesHeight = testcasesResult.getComponent().getPreferredSize().getHeight();  
  if(testcasesHeight < 90)
    testcasesResult.getComponent().setPreferredSize(new Dimension((int)testcasesWidth,90));      
      
  // Clearing and re-adding outerPanel and a new stacked result panel replaces the previous charts.
  // revalidate makes the layout pick up the new children.
  mainPanel.removeAll();
  JPanel resultPanel = new JPanel();
  resultPanel.setLayout(new BoxLayout(resultPanel,BoxLayout.PAGE_AXIS));
  resultPanel.add(testsResult.getComponent());  
  resultPanel.add(testcasesResult.getComponent());    
  
  mainPanel.add(outerPanel,BorderLayout.NORTH);
  mainPanel.add(resultPanel,BorderLayout.CENTER);    	 
  mainPanel.revalidate();

  mainPanel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
  searchField.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));  
}


//////////////////////////////////////////////////////////////////////////////
/////* Event handlers */////////////////////////////////////////////////////////
//////////////////////////////////////////////////////////////////////////////

//handles the ENTER case
@Override
public void actionPerformed(ActionEvent evt)
{
  // Commits the typed text to the shared criteria before refreshing, so a later save sees it.
  Globals.searchText = searchField.getText();;
  setModified(true);
  refreshResults();
}

//handles check boxes
@Override
public void itemStateChanged(ItemEvent evt)
{	
  ItemSelectable box = evt.getItemSelectable();
  CCustomFieldValueDescriptor cfvd = null;
  // For a box in customFieldBoxes, checking it adds the box's own descriptor to the shared list
  // when no entry with the same id and type exists yet.
  boolean checked = (evt.getStateChange() == evt.SELECTED);
		  
  // Events from components outside customFieldBoxes still mark the search modified and rerun it.
  // The id and type checks keep a field from being listed twice.
  if(customFieldBoxes.contains(box))
  {
	//check boxes
	cfvd = (CCustomFieldValueDescriptor)customFieldMap.get(box);
    if(checked)
    {		  			        	    			        	  
      if(findMatchingDescriptor(cfvd) == null)
    	Globals.searchCustomFields.add(cfvd);
    }  											
    else
    {  											        		    	
      // On uncheck, the matched entry is removed rather than the box's own descriptor, because the
      // shared list may hold a separate descriptor created by loadCustomCriteria for the same id
      // and type.
      cfvd = findMatchingDescriptor(cfvd);
      if(cfvd != null)
    	Globals.searchCustomFields.removeElement(cfvd);
    }  											    					        			  
  }	
  setModified(true);
  refreshResults();
}

@Override
public void focusGained(FocusEvent evt)
{
}

@Override
public void focusLost(FocusEvent evt)
{
  // Only loss of focus from searchField updates the global text, but every focus loss marks the
  // search modified and reruns it.
  if(evt.getSource().equals(searchField))
  {
	//fields
	System.err.println("         >>> plain text field");
	Globals.searchText = searchField.getText();
  }				  
  setModified(true);
  refreshResults();
}


private String buildCriteriaText()
{
  StringBuffer sb = new StringBuffer();
  // Produces only the text element; custom-field criteria are saved separately through
  // saveCustomFieldCriteria.
  sb.append("<text>" + escapeXmlText(Globals.searchText) + "</text>");
  
  return sb.toString();
}

private static String escapeXmlText(String text)
{
  if(text == null)
    return null;
  // Ampersands are replaced first so that the ampersands introduced by &lt; and &gt; are not
  // escaped a second time. For example, a<b&c becomes a&lt;b&amp;c.
  return text.replace("&","&amp;").replace("<","&lt;").replace(">","&gt;");
}

private void restoreCriteriaText(String xmlContent)
{  
  // Reads the text node at /object/text, so the stored XML must have an object root element.
  Globals.searchText = CXmlDocumentFactory.getNodeStringValueFromXPath(CXmlDocumentFactory.createXMLDoc(xmlContent),
                                                          "/object/text");  
}

private void loadCustomCriteria(String id)
{
  // Maps each criteria kind name to the type code used by descriptors and by the query filter
  // calls.
  Hashtable connections = new Hashtable();
  connections.put("cust_string",(short) 1);
  connections.put("cust_integer",(short) 2);
  connections.put("cust_boolean",(short) 3);
  connections.put("cust_html",(short) 4);
  connections.put("cust_choice",(short) 5);
  
  String typeName;
  Short type;
  String xmlContent;
  Document xmlDoc;
  NodeList nodes;
  Node node;
  int nodeId;
  String nodeValue;
  Enumeration keys = connections.keys();
  
  while(keys.hasMoreElements())
  {
	typeName = (String)keys.nextElement();
	type = (Short)connections.get(typeName);
	// One service call per kind, each returning XML whose /objects/object nodes carry id and value
	// attributes.
	xmlContent = ServiceLocator.getDatabaseService().getCustomFieldCriteria(id,typeName);
	System.err.println("- - -  xmlContent = " + xmlContent);
	xmlDoc = CXmlDocumentFactory.createXMLDoc(xmlContent);
	nodes = CXmlDocumentFactory.getNodeObjListFromXPath(xmlDoc,
			                                            "/objects/object");
	for(int i=0;i<nodes.getLength();i++)
	{
	  node = nodes.item(i);	  			
	  // The id attribute must be a decimal integer, or Integer.parseInt throws
	  // NumberFormatException.
	  nodeId = Integer.parseInt(node.getAttributes().getNamedItem("id").getNodeValue());
	  nodeValue = node.getAttributes().getNamedItem("value").getNodeValue();	  
	  // Type 2 gets an integer field, type 3 a check box field, and types 1, 4 and 5 a text field.
	  // Each is built from the stored value string.
	  switch(type.intValue())
	  {	  				            
		case 2:		 
		  Globals.searchCustomFields.add(new CCustomFieldValueDescriptor(nodeId,
			          							    type.shortValue(),
			          							    new IntegerInputField(nodeValue,false)));
		  break;	  				  			              			  
		case 3: 
		  Globals.searchCustomFields.add(new CCustomFieldValueDescriptor(nodeId,
				                                    type.shortValue(),
				                                    new CheckBoxField(nodeValue,false)));		  
		  break;
		default:  				  			             			  
		  // Entries are appended without a duplicate check, so callers clear the shared list
		  // first, as onStop does through clearCriteria. Hashtable key order is not fixed, so the
		  // order of kinds in the list can vary.
		  Globals.searchCustomFields.add(new CCustomFieldValueDescriptor(nodeId,
	          										type.shortValue(),
	          										new TextInputField2(nodeValue,false)));
		  break;
	  }
	}
  }
		 	
}

private void applyCriteriaToControls()
{
  // Pushes the shared criteria into the controls; the reverse direction is handled by the event
  // handlers.
  searchField.setText(Globals.searchText);
    
  CCustomFieldValueDescriptor savedSettingCfvd;  
  Enumeration boxes = customFieldMap.keys();
  JCheckBox box;
  CCustomFieldValueDescriptor cfvd;
  while(boxes.hasMoreElements())
  {
	box = (JCheckBox)boxes.nextElement();
	cfvd = (CCustomFieldValueDescriptor)customFieldMap.get(box);
		      		  
	// Boxes without a saved match are left as they are, not unchecked. Callers clear the boxes
	// first when a full reset is needed.
	savedSettingCfvd = findMatchingDescriptor(cfvd);
	if(savedSettingCfvd != null)
	{
	  // Listener is suspended for the same reason as in clearCriteria: checking the box here must
	  // not add to the list or rerun the search.
	  ItemListener boxListener = (ItemListener)box.getItemListeners()[0];			  
	  box.removeItemListener(boxListener);

	  box.setSelected(true);
	  switch(cfvd.type)
	  {
		case 2: 
		  IntegerInputField textInput = (IntegerInputField)cfvd.valueField;
		  JTextField infoTextField = (JTextField)textInput.getComponent();
		  // Copies the saved value into the box's own input control. The shared list keeps the
		  // saved descriptor, which is why the uncheck path looks entries up by id and type.
		  infoTextField.setText(savedSettingCfvd.valueField.getStringValue());	
		  break;
		case 3:
		  CheckBoxField input1 = (CheckBoxField)cfvd.valueField;
		  JCheckBox infoCheckBox = (JCheckBox) input1.getComponent();
		  // A saved boolean counts as checked only when its string value is exactly "1".
		  infoCheckBox.setSelected(savedSettingCfvd.valueField.getStringValue().equals("1"));
		  break;
		default: 
		  TextInputField2 infoField = (TextInputField2)cfvd.valueField;
		  JTextField infoTextField1 = (JTextField)infoField.getComponent();
		  infoTextField1.setText(savedSettingCfvd.valueField.getStringValue());
	  }
		  
	  box.addItemListener(this);				
	}
  }					         
}

private CCustomFieldValueDescriptor 
	 findMatchingDescriptor(CCustomFieldValueDescriptor cfvd)
{
  CCustomFieldValueDescriptor savedSettingCfvd;  	
  // Linear scan of the shared list; returns the first entry with the same id and type, or null
  // when none matches.
  Enumeration settings = Globals.searchCustomFields.elements();
  while(settings.hasMoreElements())
  {
    savedSettingCfvd = (CCustomFieldValueDescriptor)settings.nextElement();
    if((savedSettingCfvd.id == cfvd.id) &&
      (savedSettingCfvd.type == cfvd.type))
    {
      return savedSettingCfvd;	  
	}	
  }
  return null;
}


//Panel actions

@Override
public void onStart() 
{
  // Resets the panel to an unsaved search: the root XML becomes the content, and the id and name
  // become null. The name is cleared before setModified so the title reads as a new search.
  clearCriteria();
  setTitle(XmlFormCodec.rootXml());    
  setMessage(null);  
  setStatus(null);
  
  setModified(false);
  refreshResults();
}

@Override
public void onStop() 
{
  CTraceUtils.trace((short) 3,
		            true,
                    "[panel search  ]  ",
                    "opening search conf...");
  
  // The dialog is expected to report back through setEnabled2, and through setTitle and setMessage
  // for the chosen search's content and id. All of those are read below only when permission was
  // given.
  DialogActions.chooseSearch(this,(short) 7);
  if(savePermitted)
  {
    //clears previous criteria
    clearCriteria();    
    
	//re-loads criteria
	restoreCriteriaText(searchContent);
	// clearCriteria has already emptied the shared list and text, so the loaded criteria replace
	// the old ones instead of doubling them.
	loadCustomCriteria(searchId);
	applyCriteriaToControls();
	
	refreshResults();
	// Marked unmodified last, after the refresh has loaded the stored search's results.
	setModified(false);
  }
}

@Override
public void onClose() 
{
  CTraceUtils.trace((short) 3,
		            true,
                    "[panel search  ]  ",
                    "saving search conf...");

  // Saves over the current search. A save happens only when there is non-empty text or at least
  // one custom-field criterion.
  String criteriaContent = buildCriteriaText();

  // The single | evaluates both operands. This is harmless here because the left side already
  // guards against a null text.
  if(((Globals.searchText != null) && (Globals.searchText.length() > 0)) | (Globals.searchCustomFields.size() > 0))
  {                                      
    // The freshly built criteria XML replaces searchContent before it is sent.
    setTitle(XmlFormCodec.rootStartTag() +             
           criteriaContent + 
    		    XmlFormCodec.rootEndTag());
    
    // Requires an id, a name and content. An unsaved search goes through onNext instead.
    if((searchId != null) && (Globals.searchName != null) && (searchContent != null))
    {
	  //saves the search
	  int returnValue = ServiceLocator.getReportService().updateSearch(searchId,searchContent);	  
	  // A result of zero or more counts as success here.
	  if(returnValue>=0)
	  {
        setModified(false);
      }
	  else
	  {
	    CUtils.showErrorMessage(mainPanel,
	    		                Globals.translator.getTerm("error.title.Sql_error"),
	    		                Globals.translator.getTerm("error.content.Sql_error"),
	    		                Globals.translator.getTerm("error.resolution.Check_sql_access"),
	    		                JOptionPane.ERROR_MESSAGE);
	  }

      // The custom-field criteria are saved even if the update above failed. For this call, zero
      // also counts as failure.
      int returnValue2 = ServiceLocator.getUserService().saveCustomFieldCriteria(searchId,Globals.searchCustomFields);	  
      if(returnValue2<=0)
      {
    	CUtils.showErrorMessage(mainPanel,
	    		                Globals.translator.getTerm("error.title.Sql_error"),
	    		                Globals.translator.getTerm("error.content.Sql_error"),
	    		                Globals.translator.getTerm("error.resolution.Check_sql_access"),
	    		                JOptionPane.ERROR_MESSAGE);
      }      
    }
    else
    { 
      CTraceUtils.trace((short) 1,
    		            true,
                        "[panel search  ]  ",
                        "cannot save a not already existing search !");
    }    
  } 
  else
  {
	CTraceUtils.trace((short) 1,
			          true,
	                  "[panel search  ]  ",
	                  "no criteria have been selected");
  }
 
}
	
@Override
public void onNext() 
{	
  CTraceUtils.trace((short) 3,
		            true,
                    "[panel search  ]  ",
                    "saving as search conf...");

  // Save-as: builds the same criteria XML as onClose, then asks for a name. setEnabled2 and
  // setLabel store the reply before it is read.
  String criteriaContent = buildCriteriaText();

  if(((Globals.searchText != null) && (Globals.searchText.length() > 0)) | (Globals.searchCustomFields.size() > 0))
  {                     
    setTitle(XmlFormCodec.rootStartTag() +             
   		  criteriaContent + 
  		    XmlFormCodec.rootEndTag());  
  
    DialogActions.askSearchName(this);
    if(savePermitted)
    {    	        
      if((customName != null) && (searchContent != null))
      {
		//Creates new search
		int newPanelId = ServiceLocator.getUserService().createSearch(customName,"7",searchContent); 
		// On success, setMessage stores the new id as searchId, and setStatus makes the chosen
		// name the shared search name.
		if(newPanelId >= 0)
		{
		  setMessage("" + newPanelId); 
		  setStatus(customName);
		  setModified(false);
		}		  
		else
		{
		  CUtils.showErrorMessage(mainPanel,
		    		                Globals.translator.getTerm("error.title.Sql_error"),
		    		                Globals.translator.getTerm("error.content.Sql_error"),
		    		                Globals.translator.getTerm("error.resolution.Check_sql_access"),
		    		                JOptionPane.ERROR_MESSAGE);
		}
		
        // Only after a successful create, when searchId was just set to the new id by setMessage.
        if(newPanelId >= 0)
        {
        int returnValue2 = ServiceLocator.getUserService().saveCustomFieldCriteria(searchId,Globals.searchCustomFields);	  
        if(returnValue2<=0)
        {
      	  CUtils.showErrorMessage(mainPanel,
		                Globals.translator.getTerm("error.title.Sql_error"),
		                Globals.translator.getTerm("error.content.Sql_error"),
		                Globals.translator.getTerm("error.resolution.Check_sql_access"),
		                JOptionPane.ERROR_MESSAGE);
        }
        }
        	  
      } 
      else
      {
        CTraceUtils.trace((short) 1,
          		            true,
                            "[panel search  ]  ",
                            "customName or searchContent is null !");
      }  
    }   
  } 
  else
  {		
    CTraceUtils.trace((short) 1,
	                  true,
                      "[panel search  ]  ",
                      "no criteria have been selected");
  }	
    	
}
		
@Override
public void onBack() 
{	
  CTraceUtils.trace((short) 3,
		          true,
                  "[panel search  ]  ",
                  "renaming search conf...");

  if(searchId != null)
  {
	DialogActions.askSearchName(this);    
	if(savePermitted)
    {            
      // Renames the current search in place; only a saved search, one with a non-null id, can be
      // renamed.
      int status = ServiceLocator.getReportService().renameSearch(searchId,customName); 	
	  if(status>=0)
      {
	    setStatus(customName);
	    setModified(false);
      }
	  else
	  {
	    CUtils.showErrorMessage(mainPanel,
	    		                Globals.translator.getTerm("error.title.Sql_error"),
	    		                Globals.translator.getTerm("error.content.Sql_error"),
	    		                Globals.translator.getTerm("error.resolution.Check_sql_access"),
	    		                JOptionPane.ERROR_MESSAGE);	    
	  }	
    }
  }
  else
  {
	CTraceUtils.trace((short) 1,
			        true,
                    "[panel search  ]  ",
                    "searchId is null !");
  }
}
	
@Override
public void onReset() 
{	
  CTraceUtils.trace((short) 3,
		          true,
                  "[panel search  ]  ",
                  "deleting search conf...");
  
  if(searchId != null)
  {						  					  		
    // Only -1 counts as a failed delete. On success, onStart turns the panel into a new, empty
    // search.
    if(ServiceLocator.getUserGroupService().deleteSearch(searchId)!=-1)
    {
  		onStart();
  	}
    else
    {
      CUtils.showErrorMessage(mainPanel,
                              Globals.translator.getTerm("error.title.Sql_error"),
                              Globals.translator.getTerm("error.content.Sql_error"),
                              Globals.translator.getTerm("error.resolution.Check_sql_access"),
                              JOptionPane.ERROR_MESSAGE);	    
    }  			
  }
  else
  {
	CTraceUtils.trace((short) 1,
			        true,
                    "[panel search  ]  ",
                    "searchId is null !");
  }
}
	
@Override
public void setTitle(String content)
{
  CTraceUtils.trace((short) 3,
		          true,
                  "[panel search  ]  ",
                  "setting search content to " + content);

  // Stores the criteria XML rather than a display title; onClose, onNext and onStop read it back.
  this.searchContent = content;
}

@Override
public void setMessage(String message)
{
  CTraceUtils.trace((short) 3,
		          true,
                  "[panel search  ]  ",
                  "setting search id to " + message);

  // Stores the search id; null means the search has not been saved.
  this.searchId = message;
}	

@Override
public void setStatus(String status)
{
  CTraceUtils.trace((short) 3,
		          true,
                  "[panel search  ]  ",
                  "setting search name to " + status);

  // Writes the shared search name, which setModified and updateTitle use for the title and the
  // constructor uses for the criteria border.
  Globals.searchName = status;
}	

public void setModified(boolean modified)
{
  CTraceUtils.trace((short) 3,
		          true,
                  "[panel search  ]  ",
                  "setting search modified to " + modified);

  // Stores the flag globally, redraws the title, and sets the toolbar buttons. Every button call
  // is guarded because the toolbar exists only when PUBLIC_SEARCH_FILTERS is on.
  Globals.searchModified = modified;
  
  if(Globals.searchName == null)
    updateTitle("[" + Globals.translator.getTerm("label.New") + "]",modified);
  else
    updateTitle(Globals.searchName,modified);
  // When modified, the lock button is enabled only for a search that already has an id, and unlock
  // and info are disabled. When unmodified, lock is disabled and unlock and info are enabled.
  if(modified)
  {  
    if(searchId == null)
    {  
      if(searchToolbar != null)
	    searchToolbar.getLockButton().setEnabled(false);
  	}
    else
    { 	      			           	      			      
      if(searchToolbar != null)
        searchToolbar.getLockButton().setEnabled(true);		        
    }
    if(searchToolbar != null)
	    searchToolbar.getUnlockButton().setEnabled(false);
  	if(searchToolbar != null)
	    searchToolbar.getInfoButton().setEnabled(false);
  }
  else
  {  		    	
    if(searchToolbar != null)
        searchToolbar.getLockButton().setEnabled(false);
    if(searchToolbar != null)
	    searchToolbar.getUnlockButton().setEnabled(true);
    if(searchToolbar != null)
	    searchToolbar.getInfoButton().setEnabled(true);
  }	
}

@Override
public void setLabel(String name)
{	
  this.customName = name;
}

@Override
public void setEnabled2(boolean enabled)
{	
  this.savePermitted = enabled;	
}

public void updateTitle(String newTitle, boolean isModified)
{
  // A modified search gets a leading asterisk and a red title. For example, the name Smoke with
  // modified true gives " *Smoke ", and with false gives " Smoke ".
  StringBuffer titleContent = new StringBuffer();
  if(isModified)
    titleContent.append(" *");
  else
    titleContent.append(" ");    
  titleContent.append(newTitle + " ");
  
  TitledBorder titledBorder = BorderFactory.createTitledBorder(titleContent.toString());
  if(isModified)
    titledBorder.setTitleColor(Color.red);
  
  // The border is applied only when PUBLIC_SEARCH_FILTERS is on, matching the constructor, which
  // sets a criteria border only in that case.
  if(Globals.features.get("PUBLIC_SEARCH_FILTERS") != null)
    criteriaPanel.setBorder(titledBorder);
}

}
