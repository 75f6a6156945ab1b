/*
 * Shows a search panel that filters tests and test cases by free text and by custom field values,
 * and lists the matches in two stacked tables. The criteria live in static fields of AppContext
 * (search text, custom field criteria, search name, modified flag). applyCriteriaToUi pushes that
 * state into the widgets, and the action, focus and item handlers pull it back, then call
 * refreshResults, which runs fresh queries and rebuilds both tables. The lifecycle overrides reset
 * (onStart), load (onStop), update (onRefresh), save as new (onClose), rename (onSave) and delete
 * (onReset) a stored search. The setName, setPath, setUser, setMessage and setVisible overrides
 * hold the search content, id, name, chosen name and confirmation flag that those steps read.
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

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The panel field this class fills and lays out is inherited from ListenedComponent. This instance
 * registers itself as the action, focus and item listener of its own widgets.
 */
public class TestSearchPanel extends ListenedComponent implements ViewListener, AppConstants, IConstantsStyle, DisplayLevelsConstants {

       /**
        * Column layout for the tests table. Column titles come from AppContext.translator while
        * the class is initialised, so the translator must be ready before this class is first
        * used. The name column is an anchor keyed by testUniqueId, and its treeType value is
        * passed through unchanged.
        */
       static final String testsPresentation = "<Presentation>"+
                     "<Type name=\"tests\" nodeName=\"test\" detailsEnabled=\"false\">"+
                     "<Column name=\"" + AppContext.translator.getTerm("label.Identifier") + "\" preferedSize=\"60\"  minimumSize=\"1\"  maximumSize=\"100\"  readOnly=\"true\"  sourceAttribute=\"id\"             type=\"integer\"></Column>"+
                     "<Column name=\"" + AppContext.translator.getTerm("element.Tests") + "\" preferedSize=\"300\" minimumSize=\"10\" maximumSize=\"3000\" readOnly=\"true\"  sourceAttribute=\"name\"           type=\"anchor\"    uniqueIdAttribute=\"testUniqueId\"  treeType= \"" + 7 + "\"></Column>"+
                     "<Column name=\"" + AppContext.translator.getTerm("label.Last_modified") + "\" preferedSize=\"90\"  minimumSize=\"30\" maximumSize=\"100\"  readOnly=\"true\"  sourceAttribute=\"lastModified\"   type=\"string\"></Column>"+
                     "</Type>"+
                     "</Presentation>";

       /**
        * Column layout for the test case table. It adds the parent test's name, makes the test
        * case name a subanchor keyed by both testUniqueId and uniqueId, and has two boolean
        * completion columns whose preferred, minimum and maximum sizes are all fixed at 22.
        */
       static final String testcasesPresentation = "<Presentation>"+
                     "<Type name=\"testcases\" nodeName=\"testcase\" detailsEnabled=\"false\">"+
                     "<Column name=\"" + AppContext.translator.getTerm("label.Identifier") + "\" preferedSize=\"60\"  minimumSize=\"1\"  maximumSize=\"100\"  readOnly=\"true\"  sourceAttribute=\"id\"             type=\"integer\"></Column>"+
                     "<Column name=\"" + AppContext.translator.getTerm("element.Tests") + "\" preferedSize=\"300\" minimumSize=\"10\" maximumSize=\"2000\" readOnly=\"true\"  sourceAttribute=\"testName\"       type=\"string\"></Column>"+
                     "<Column name=\"" + AppContext.translator.getTerm("element.Testcases") + "\" preferedSize=\"300\" minimumSize=\"10\" maximumSize=\"2000\" readOnly=\"true\"  sourceAttribute=\"name\"           type=\"subanchor\"    uniqueIdAttribute=\"testUniqueId\"  uniqueSubIdAttribute=\"uniqueId\"  treeType= \"" + 7 + "\"></Column>"+
                     "<Column name=\"" + AppContext.translator.getTerm("label.Authoring_completed") + "\" preferedSize=\"" + 22 + "\" minimumSize=\"" + 22 + "\" maximumSize=\"" + 22 + "\" readOnly=\"true\"  sourceAttribute=\"authCompleted\"   type=\"boolean\"></Column>"+
                     "<Column name=\"" + AppContext.translator.getTerm("label.Development_completed") + "\" preferedSize=\"" + 22 + "\" minimumSize=\"" + 22 + "\" maximumSize=\"" + 22 + "\" readOnly=\"true\"  sourceAttribute=\"devCompleted\"    type=\"boolean\"></Column>"+
                     "<Column name=\"" + AppContext.translator.getTerm("label.Last_modified") + "\" preferedSize=\"90\"  minimumSize=\"30\" maximumSize=\"100\"  readOnly=\"true\"  sourceAttribute=\"lastModified\"   type=\"string\"></Column>"+
                     "</Type>"+
                     "</Presentation>";

       /**
        * Created only when PUBLIC_SEARCH_FILTERS is present in AppContext.enabledLicenses and null
        * otherwise. Every use below is null-checked or sits behind the same check.
        */
       protected ToolbarPanel                 publicFilters;

       private final JTextField                searchField;                

       /**
        * Filled with the custom field check boxes by FilterUtils.createCustomFieldsPanel.
        * itemStateChanged uses it to tell those boxes apart from other event sources.
        */
       private final Vector                    customFieldBoxes = new Vector();

       private final JPanel                    searchRow;

       private final JPanel                    criteriaPanel, topPanel, headerPanel;

       /**
        * Both tables are replaced on every refreshResults call.
        */
       private ListPanel                testsTable, testcasesTable;

       /**
        * Maps each custom field check box to its descriptor. The descriptor's valueField holds the
        * editor whose value the box filters on.
        */
       private final Hashtable                 checkBoxDescriptors = new Hashtable();

       /**
        * searchContent is the XML content of the current search, searchId is the stored id as a
        * string (null while the search has never been saved), and customName is the name chosen in
        * the name dialog.
        */
       private String                          searchContent, searchId, customName;

       /**
        * Set only through setVisible and read after the chooser dialogs to decide whether to go
        * on.
        */
       private boolean                         searchSaved;


       /**
        * The build order matters. criteriaPanel must exist before updateModifiedState, because
        * updateTitle sets its border. headerPanel and panel must exist before refreshResults,
        * which rebuilds the panel around them.
        */
       public TestSearchPanel(BaseNodePanel nodePanel, Node messageNode)         
       {

              super(nodePanel);


              // Sets the low six bits of slot 3 (1+2+4+8+16+32 = 63) in a 17-slot action array and
              // leaves every other slot 0, then hands it to the toolbar.
              if (AppContext.enabledLicenses.get("PUBLIC_SEARCH_FILTERS") != null)                
              { 
                     long[] actions = new long[17]; 
                     actions[3] += 1L;
                     actions[3] += 2L;
                     actions[3] += 4L;
                     actions[3] += 8L;
                     actions[3] += 16L;
                     actions[3] += 32L;
                     this.publicFilters = new ToolbarPanel(this, actions);
              }

              JPanel customFieldsPanel = null;

              // Without CUSTOM_FIELDS this stays null. The check further down adds it only when
              // the same entry is present and at least one box was created.
              if (AppContext.enabledLicenses.get("CUSTOM_FIELDS") != null)                
              { 
                     customFieldsPanel = FilterUtils.createCustomFieldsPanel(this, messageNode, this.customFieldBoxes, this.checkBoxDescriptors, AppContext.translator.getTerm("label.Custom_fields"));
              }

              JLabel label = new JLabel(AppContext.translator.getTerm("label.Text_to_search_opt")+ ": ");

              this.searchField = new JTextField();
              this.searchField.addActionListener(this);
              this.searchField.addFocusListener(this);
              this.searchField.setForeground(COLOR_USER_INPUT_READWRITE_FG);              
              this.searchField.setMinimumSize(new Dimension(50, 18));                
              this.searchField.setPreferredSize(new Dimension(120, 18));              
              this.searchField.setMaximumSize(new Dimension(120, 18));
              this.searchField.setToolTipText(AppContext.translator.getTerm("tooltip.search_keyword"));
              

              // A single row holding the label, the fixed-width text field and glue that keeps
              // both at the left edge.
              this.searchRow = new JPanel();                                                
              this.searchRow.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));                                                
              this.searchRow.setLayout(new BoxLayout(this.searchRow, BoxLayout.LINE_AXIS));
              this.searchRow.add(label);
              this.searchRow.add(this.searchField);
              this.searchRow.add(Box.createHorizontalGlue());


              // The first argument is true when PUBLIC_SEARCH_FILTERS is absent. The ad is added
              // to the header only if isVisibleAd reports it as visible.
              AdLabel adBar = new AdLabel(AppContext.enabledLicenses.get("PUBLIC_SEARCH_FILTERS") == null, 
                        AppContext.translator.getTerm("ads.info.public_search_filter", AppContext.adsParameter));

              // criteria panel
              this.criteriaPanel = new JPanel(new BorderLayout());

              if (AppContext.enabledLicenses.get("PUBLIC_SEARCH_FILTERS") != null)
              {
                     // The border shows the current search name. updateTitle later replaces it
                     // with the modified marker, but only under the same entry check.
                     this.criteriaPanel.setBorder(BorderFactory.createTitledBorder(AppContext.searchName));
              }

              this.criteriaPanel.add(this.searchRow, BorderLayout.NORTH);

              if ((AppContext.enabledLicenses.get("CUSTOM_FIELDS") != null) && (customFieldBoxes.size() > 0))
              {
                     this.criteriaPanel.add(customFieldsPanel, BorderLayout.CENTER);       
              }


              // top panel
              this.topPanel = new JPanel(new BorderLayout());

              if (AppContext.enabledLicenses.get("PUBLIC_SEARCH_FILTERS") != null)
              {
                     topPanel.add(publicFilters.getToolBar(), BorderLayout.NORTH);
              }

              topPanel.add(this.criteriaPanel, BorderLayout.CENTER);


              // header panel
              this.headerPanel = new JPanel(new BorderLayout());

              if (adBar.isVisibleAd())
              { 
                     this.headerPanel.add(adBar.asLabel(), BorderLayout.NORTH);
              }

              this.headerPanel.add(topPanel, BorderLayout.CENTER);


              // main panel
              this.panel = new JPanel();
              this.panel.setLayout(new BorderLayout());
              this.panel.setBorder(AppContext.panelBorder);

              this.panel.add(headerPanel, BorderLayout.NORTH);
              // refreshResults replaces this placeholder with the two stacked tables.
              this.panel.add(new JPanel(), BorderLayout.CENTER); // views (place holder)

              // Copies the stored text into searchField before the first query, because
              // refreshResults reads the field, not AppContext.searchText.
              applyCriteriaToUi();

              // Keeps the modified flag from AppContext, so the title and buttons reflect the
              // state the panel was opened with.
              updateModifiedState(AppContext.searchModified);

              refreshResults();

       }                      

       public ListPanel buildTestsTable(String query)
       {

              // query is the extra SQL clause from refreshResults, empty when no text is entered.
              // The first child of the parsed reply becomes the table's data root.
              Node xmlDoc = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getTestsByCriteria(query)).getFirstChild();
              Node presentation = CXmlDocumentFactory.createXMLDoc(this.testsPresentation).getFirstChild();
              this.testsTable = new ListPanel(this.parent, null, presentation, xmlDoc);

              return this.testsTable;
       }

       /**
        * Same as buildTestsTable, but with the test case query and layout, storing into
        * testcasesTable.
        */
       public ListPanel buildTestcasesTable(String query)
       {

              Node xmlDoc = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getTestcasesByCriteria(query)).getFirstChild();
              Node presentation = CXmlDocumentFactory.createXMLDoc(this.testcasesPresentation).getFirstChild();
              this.testcasesTable = new ListPanel(this.parent, null, presentation, xmlDoc);

              return this.testcasesTable;
       }

       /**
        * Empties the text field and the shared text, empties the shared criteria list, and unticks
        * each ticked custom field box, blanking its editor. Unticked boxes are left as they are.
        */
       private void clearSearch()
       {

              this.searchField.setText("");

              AppContext.searchText = "";

              AppContext.customFieldCriteria.clear();

              Enumeration keys = this.checkBoxDescriptors.keys();

              while (keys.hasMoreElements())
              {
                     JCheckBox box = (JCheckBox)keys.nextElement();
                     CCustomFieldValueDescriptor valueDescriptor = (CCustomFieldValueDescriptor)this.checkBoxDescriptors.get(box);

                     if (box.isSelected())
                     { 

                            // Each ticked box must have at least one item listener. The first
                            // listener is detached so setSelected does not fire itemStateChanged,
                            // which would refresh the results once per box. This panel is then
                            // re-attached.
                            box.removeItemListener(box.getItemListeners()[0]);
                            box.setSelected(false);

                            // Type codes follow loadCustomCriteria: 3 is the boolean check box
                            // editor, 2 the integer field, and any other code is treated as a text
                            // field. The casts assume valueField holds the matching editor class.
                            switch (valueDescriptor.type)
                            {

                            case 3:

                                   JCheckBox checkField = (JCheckBox)((CheckBoxFormField)valueDescriptor.valueField).getComponent();
                                   checkField.setSelected(false);
                                   break;

                            case 2:

                                   JTextField integerField = (JTextField)((IntegerInputField)valueDescriptor.valueField).getComponent();
                                   integerField.setText("");
                                   break;

                            default:
                                   JTextField stringField = (JTextField)((TextInputField)valueDescriptor.valueField).getComponent();
                                   stringField.setText("");
                                   break;
                            }

                            box.addItemListener(this);
                     } 
              }

       }

       /**
        * Shows the wait cursor, builds two SQL clauses from the current criteria, queries and
        * rebuilds both tables, lays them out under the header, then restores the cursors.
        */
       public void refreshResults() {

              panel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
              searchField.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

              StringBuffer testClause = new StringBuffer();

              StringBuffer testcaseClause = new StringBuffer();

              // plain text field
              if (this.searchField.getText().length() > 0)
              { 
                     // The same escaped text is matched as a substring of three test columns. For
                     // the text login this appends " AND (test_name like '%login%' OR
                     // test_description like '%login%' OR test_prerequisites like '%login%') ".
                     testClause.append(" AND ("+
                                   "test_name like '%" + CTextUtils.escapeStringForDatabase(searchField.getText()) + "%' OR " +
                                   "test_description like '%" + CTextUtils.escapeStringForDatabase(searchField.getText()) + "%' OR " +
                                   "test_prerequisites like '%" + CTextUtils.escapeStringForDatabase(searchField.getText()) + "%') ");
                     // The test case clause matches the text against name, description and steps
                     // in the same way.
                     testcaseClause.append(" AND ("+
                                   "testcase_name like '%" + CTextUtils.escapeStringForDatabase(searchField.getText()) + "%' OR " +
                                   "testcase_description like '%" + CTextUtils.escapeStringForDatabase(searchField.getText()) + "%' OR " +
                                   "testcase_steps like '%" + CTextUtils.escapeStringForDatabase(searchField.getText()) + "%') ");
              }

              // custom fields
              FilterUtils.appendCustomFieldClause(testcaseClause, AppContext.customFieldCriteria, (short) 1, "case");
              // With the call just above, this appends clauses for type codes 1 through 5 to the
              // test case clause only. Custom field criteria therefore never narrow the tests
              // table.
              FilterUtils.appendCustomFieldClause(testcaseClause, AppContext.customFieldCriteria, (short) 2, "case");
              FilterUtils.appendCustomFieldClause(testcaseClause, AppContext.customFieldCriteria, (short) 3, "case");
              FilterUtils.appendCustomFieldClause(testcaseClause, AppContext.customFieldCriteria, (short) 4, "case");
              FilterUtils.appendCustomFieldClause(testcaseClause, AppContext.customFieldCriteria, (short) 5, "case");


              // Prints the full test case clause to standard error on every refresh.
              System.err.println("query=" + testcaseClause);              


              // Each table gets a minimum height of 90, and a preferred height below 90 is raised
              // to 90 with the width kept. For example, a preferred size of 400x40 becomes 400x90.
              testsTable = buildTestsTable(testClause.toString());                
              testsTable.getPanel().setMinimumSize(new Dimension(10, 90)); 
              final double _pw = testsTable.getPanel().getPreferredSize().getWidth();
              if (testsTable.getPanel().getPreferredSize().getHeight() < 90.0)
              { 
                     testsTable.getPanel().setPreferredSize(new Dimension((int)_pw, 90));
              }

              // The test case table gets the same 90-high floor as the tests table above.
              testcasesTable = buildTestcasesTable(testcaseClause.toString());                
              testcasesTable.getPanel().setMinimumSize(new Dimension(10, 90)); 
              final double _pw2 = testcasesTable.getPanel().getPreferredSize().getWidth();
              if (testcasesTable.getPanel().getPreferredSize().getHeight() < 90.0)
              { 
                     testcasesTable.getPanel().setPreferredSize(new Dimension((int)_pw2, 90));
              }


              // views panel
              panel.removeAll();             
              // The page-axis BoxLayout stacks the tests table above the test case table.
              JPanel split = new JPanel();
              split.setLayout(new BoxLayout(split, BoxLayout.PAGE_AXIS));
              split.add(testsTable.getPanel());
              split.add(testcasesTable.getPanel());
              // removeAll above also dropped the header, so it is re-added before the new tables.
              panel.add(headerPanel, BorderLayout.NORTH);
              panel.add(split, BorderLayout.CENTER);           
              // revalidate makes Swing lay out the replaced children again.
              panel.revalidate();

              panel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
              searchField.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));

       }


       @Override
       public void actionPerformed(ActionEvent e)
       {
              // Pressing Enter in the search field commits its text to the shared state, marks the
              // search modified and re-queries.
              AppContext.searchText = this.searchField.getText();
              this.updateModifiedState(true);
              refreshResults();
       }

       /**
        * A ticked custom field box adds its descriptor, unless one with the same id and type is
        * already listed. An unticked box removes the listed match; if there is none,
        * Vector.removeElement(null) leaves the list unchanged. Sources outside customFieldBoxes
        * only mark the search modified and refresh.
        */
       @Override
       public void itemStateChanged(ItemEvent e)
       {

              ItemSelectable source = e.getItemSelectable();

              Object valueField = null;

              boolean selected = (e.getStateChange() == ItemEvent.SELECTED);

              if (this.customFieldBoxes.contains(source))
              {
                     CCustomFieldValueDescriptor valueDescriptor = (CCustomFieldValueDescriptor)this.checkBoxDescriptors.get(source);

                     if (selected)
                     {
                            if (findMatchingDescriptor(valueDescriptor) == null) 
                            {
                                   // The list now holds the box's own descriptor object, not a
                                   // copy, so it shares that box's editor.
                                   AppContext.customFieldCriteria.add(valueDescriptor);
                            }                                   
                     }
                     else
                     {
                            AppContext.customFieldCriteria.removeElement(findMatchingDescriptor(valueDescriptor));
                     }
              }

              updateModifiedState(true);
              refreshResults();              

       }

       @Override
       public void focusGained(FocusEvent e)
       {    
       }

       /**
        * For the search field, an unchanged text returns early with no refresh. Any other source
        * that reports a focus loss always marks the search modified and re-queries.
        */
       @Override
       public void focusLost(FocusEvent e)
       {

              if (e.getSource().equals(this.searchField))
              { 
                     // Debug trace printed to standard error each time the search field loses
                     // focus.
                     System.err.println("         >>> plain text field");
                     if (this.searchField.getText().equals(AppContext.searchText)) return;
                     AppContext.searchText = this.searchField.getText();
              }

              this.updateModifiedState(true);
              refreshResults();
       }


       /**
        * Only the free text goes into the content XML. Custom field criteria are stored separately
        * through insertSearchCustomFields.
        */
       private String buildContentXml()
       {

              StringBuffer xml = new StringBuffer();

              xml.append("<text>" + CTextUtils.escapeXmlText(AppContext.searchText) + "</text>");

              return xml.toString();

       }

       private void loadTextCriteria(String xmlContent)
       {   
              // Reads the text element under an object root and overwrites AppContext.searchText
              // with it.
              AppContext.searchText = CXmlDocumentFactory.getNodeStringValueFromXPath(CXmlDocumentFactory.createXMLDoc(xmlContent), "/object/text");
       }

       /**
        * For each of the five custom field kinds, fetches the stored values for searchId and
        * appends one descriptor per object node, using its id and value attributes. Hashtable
        * iteration order is unspecified, so the criteria order across kinds is not fixed. A
        * non-numeric id attribute makes Integer.parseInt throw NumberFormatException.
        */
       private void loadCustomCriteria(String searchId)
       {

              Hashtable types = new Hashtable();

              types.put("cust_string",  Short.valueOf((short) 1));
              types.put("cust_integer", Short.valueOf((short) 2));
              types.put("cust_boolean", Short.valueOf((short) 3));
              types.put("cust_html",    Short.valueOf((short) 4));
              types.put("cust_choice",  Short.valueOf((short) 5));

              Enumeration keys = types.keys();

              while (keys.hasMoreElements())
              {

                     String fieldName = (String)keys.nextElement();

                     short fieldType = ((Short)types.get(fieldName)).shortValue();

                     String xmlContent = ServiceRegistry.getUserDao().selectCustomFieldValues(searchId, fieldName);
                     // Prints each raw reply to standard error.
                     System.err.println("- - -  xmlContent = " + xmlContent);
                     NodeList nodeList = CXmlDocumentFactory.getNodeObjListFromXPath(CXmlDocumentFactory.createXMLDoc(xmlContent), "/objects/object");

                     for (int i = 0; i < nodeList.getLength(); i++)
                     {

                            Node node = nodeList.item(i);
                            int id = Integer.parseInt(node.getAttributes().getNamedItem("id").getNodeValue());
                            String value = node.getAttributes().getNamedItem("value").getNodeValue();

                            // The editor matches the kind: 2 (cust_integer) gets an integer field,
                            // 3 (cust_boolean) a check box field, and every other code a text
                            // field.
                            switch (fieldType)
                            {
                            case 2:
                                   AppContext.customFieldCriteria.add(new CCustomFieldValueDescriptor(id, fieldType, new IntegerInputField(value, false)));
                                   break;
                            case 3:
                                   AppContext.customFieldCriteria.add(new CCustomFieldValueDescriptor(id, fieldType, new CheckBoxFormField(value, false)));
                                   break;
                            default:
                                   AppContext.customFieldCriteria.add(new CCustomFieldValueDescriptor(id, fieldType, new TextInputField(value, false)));
                                   break;
                            }
                     }
              }
       }

       /**
        * Sets the text field from the shared text. Then, for each box whose id and type match a
        * listed criterion, ticks the box and copies the listed value into the box's own editor.
        * Boxes without a match are not unticked, which is why onStop calls clearSearch first.
        */
       private void applyCriteriaToUi()
       {               

              searchField.setText(AppContext.searchText);

              Enumeration keys = this.checkBoxDescriptors.keys();

              while (keys.hasMoreElements())
              {

                     JCheckBox box = (JCheckBox)keys.nextElement();                  

                     CCustomFieldValueDescriptor valueDescriptor = (CCustomFieldValueDescriptor)this.checkBoxDescriptors.get(box);

                     CCustomFieldValueDescriptor selectedDescriptor = findMatchingDescriptor(valueDescriptor);

                     if (selectedDescriptor != null)
                     {

                            // The listener is detached while ticking so no itemStateChanged, and
                            // no duplicate add or refresh, is fired.
                            box.removeItemListener(box.getItemListeners()[0]);
                            box.setSelected(true);

                            switch (valueDescriptor.type)
                            {

                            case 3:

                                   JCheckBox checkField = (JCheckBox)((CheckBoxFormField)valueDescriptor.valueField).getComponent(); 
                                   // The boolean editor is ticked only when the stored string is
                                   // exactly "1".
                                   checkField.setSelected(selectedDescriptor.valueField.getStringValue().equals("1"));
                                   break;

                            case 2:

                                   JTextField integerField = (JTextField)((IntegerInputField)valueDescriptor.valueField).getComponent();
                                   integerField.setText(selectedDescriptor.valueField.getStringValue());
                                   break;

                            default:

                                   JTextField stringField = (JTextField)((TextInputField)valueDescriptor.valueField).getComponent();
                                   stringField.setText(selectedDescriptor.valueField.getStringValue());
                                   break;
                            }

                            box.addItemListener(this);
                     }
              }

       }

       /**
        * Linear search of the shared criteria for the first entry with the same id and type.
        * Returns null when none matches; value must not be null.
        */
       private CCustomFieldValueDescriptor findMatchingDescriptor(CCustomFieldValueDescriptor value)
       {

              Enumeration e = AppContext.customFieldCriteria.elements();

              while (e.hasMoreElements())
              { 
                     CCustomFieldValueDescriptor selectedDescriptor = (CCustomFieldValueDescriptor)e.nextElement();

                     if ((selectedDescriptor.id == value.id) && (selectedDescriptor.type == value.type))
                     {
                            return selectedDescriptor;
                     }
              }

              return null;
       }


       // panel actions

       @Override
       public void onStart() 
       {       
              // Resets to a new, empty search. setUser(null) clears AppContext.searchName before
              // updateModifiedState runs, so the title shows the New label.
              clearSearch();
              this.setName(XmlObjectCodec.rootObjectXml());
              this.setPath(null);
              this.setUser(null);
              updateModifiedState(false);
    
              refreshResults();
       }

       @Override
       public void onStop() 
       {

              // Opens the search chooser and reloads only when searchSaved is set afterwards.
              // clearSearch runs first so loaded criteria are not appended to old ones, and the
              // criteria are loaded before applyCriteriaToUi and refreshResults read them.
              CTraceUtils.trace((short) 3, true, "[panel search  ]  ", "opening search conf...");

              ActionHandler.showSearchChooser(this, (short) 7);

              if (this.searchSaved)
              { 
                     clearSearch();
                     loadTextCriteria(this.searchContent);
                     loadCustomCriteria(this.searchId);
                     applyCriteriaToUi();
                     refreshResults();
                     updateModifiedState(false);
              }

       }

       @Override
       public void onRefresh() 
       {

              // Overwrites the stored search. A save needs non-empty text or at least one
              // criterion, plus a known searchId, searchName and searchContent.
              CTraceUtils.trace((short) 3, true, "[panel search  ]  ", "saving search conf...");

              String content = buildContentXml();                    

              if (((AppContext.searchText != null) && (AppContext.searchText.length() > 0)) || (AppContext.customFieldCriteria.size() > 0))
              { 
                     this.setName(XmlObjectCodec.rootOpenTag() + content + XmlObjectCodec.closeObjectTag());                      

                     if ((this.searchId != null) && (AppContext.searchName != null) && (this.searchContent != null))
                     { 

                            // A result of zero or more counts as success and clears the modified
                            // state. A negative result shows an SQL error dialog.
                            if (ServiceRegistry.getRoleDao().updateSearchContent(this.searchId, this.searchContent) >= 0) 
                            {
                                   updateModifiedState(false);
                            }
                            else 
                            {
                                   CUtils.showErrorMessage(panel, AppContext.translator.getTerm("error.title.Sql_error"),
                                                         AppContext.translator.getTerm("error.content.Sql_error"), AppContext.translator.getTerm("error.resolution.Check_sql_access"), 0);
                            }                   

                            // The custom fields are written whether or not the content update
                            // above succeeded. A result of zero or less shows the error dialog.
                            if (ServiceRegistry.getUserGroupDao().insertSearchCustomFields(this.searchId, AppContext.customFieldCriteria) <= 0)
                            {    
                                   CUtils.showErrorMessage(panel, AppContext.translator.getTerm("error.title.Sql_error"),
                                                         AppContext.translator.getTerm("error.content.Sql_error"), AppContext.translator.getTerm("error.resolution.Check_sql_access"), 0);
                            }

                     } 
                     else 
                     { 
                            CTraceUtils.trace((short) 1, true, "[panel search  ]  ", "cannot save a not already existing search !");
                     }

              }
              else
              {
                     CTraceUtils.trace((short) 1, true, "[panel search  ]  ", "no criteria have been selected");
              }
       }

       @Override
       public void onClose() 
       {

              // Saves the criteria as a new search under a name picked in the name dialog. It
              // needs non-empty text or criteria, a confirmed dialog, and a non-null name and
              // content.
              CTraceUtils.trace((short) 3, true, "[panel search  ]  ", "saving as search conf...");

              String content = buildContentXml();

              if (((AppContext.searchText != null) && (AppContext.searchText.length() > 0)) || (AppContext.customFieldCriteria.size() > 0))
              { 
                     this.setName(XmlObjectCodec.rootOpenTag() + content + XmlObjectCodec.closeObjectTag());                     

                     ActionHandler.showNameChooser(this);

                     if (this.searchSaved)
                     { 

                            if ((this.customName != null) && (this.searchContent != null))
                            {
                                   // A non-negative new id is stored as searchId through setPath,
                                   // and the chosen name becomes the search name. A negative id
                                   // shows the error and returns before any custom fields are
                                   // written.
                                   int newId = ServiceRegistry.getUserGroupDao().insertSearch(this.customName, "7", this.searchContent);

                                   if (newId >= 0) 
                                   {                                                                     
                                          this.setPath("" + newId);
                                          this.setUser(this.customName);
                                          updateModifiedState(false);
                                   }
                                   else 
                                   {
                                          CUtils.showErrorMessage(panel, AppContext.translator.getTerm("error.title.Sql_error"),
                                                        AppContext.translator.getTerm("error.content.Sql_error"), AppContext.translator.getTerm("error.resolution.Check_sql_access"), 0);
                                          return;
                                   }

                                   // searchId here is the new id set by setPath above.
                                   if (ServiceRegistry.getUserGroupDao().insertSearchCustomFields(this.searchId, AppContext.customFieldCriteria) <= 0)
                                   {    
                                          CUtils.showErrorMessage(panel, AppContext.translator.getTerm("error.title.Sql_error"),
                                                        AppContext.translator.getTerm("error.content.Sql_error"), AppContext.translator.getTerm("error.resolution.Check_sql_access"), 0);
                                   }

                            }
                            else { CTraceUtils.trace((short) 1, true, "[panel search  ]  ", "customName or searchContent is null !"); }
                     }

              } 
              else
              { 
                     CTraceUtils.trace((short) 1, true, "[panel search  ]  ", "no criteria have been selected");                 
              }

       }

       @Override
       public void onSave()
       {

              // Renames the current stored search. Without a searchId it only logs a trace; after
              // a confirmed dialog, a non-negative update result adopts the new name as the title.
              CTraceUtils.trace((short) 3, true, "[panel search  ]  ", "renaming search conf...");

              if (this.searchId != null)
              {

                     ActionHandler.showNameChooser(this);

                     if (this.searchSaved)
                     { 

                            if (ServiceRegistry.getRoleDao().updateSearchName(this.searchId, this.customName) >= 0) 
                            {
                                   this.setUser(this.customName);
                                   updateModifiedState(false);
                            }
                            else 
                            {
                                   CUtils.showErrorMessage(panel, AppContext.translator.getTerm("error.title.Sql_error"),
                                                         AppContext.translator.getTerm("error.content.Sql_error"), AppContext.translator.getTerm("error.resolution.Check_sql_access"), 0);
                            }

                     }        

              }
              else 
              { 
                     CTraceUtils.trace((short) 1, true, "[panel search  ]  ", "searchId is null !"); 
              }
       }

       @Override
       public void onReset()
       {

              // Deletes the current stored search. Any result other than -1 counts as success and
              // resets the panel through onStart.
              CTraceUtils.trace((short) 3, true, "[panel search  ]  ", "deleting search conf...");

              if (this.searchId != null)
              {

                     if (ServiceRegistry.getUserTableDao().deleteSearch(this.searchId) != -1) 
                     {
                            onStart();
                     }
                     else 
                     {
                            CUtils.showErrorMessage(panel, AppContext.translator.getTerm("error.title.Sql_error"),
                                          AppContext.translator.getTerm("error.content.Sql_error"), AppContext.translator.getTerm("error.resolution.Check_sql_access"), 0);
                     }        

              }
              else 
              { 
                     CTraceUtils.trace((short) 1, true, "[panel search  ]  ", "searchId is null !"); 
              }
       }

       /**
        * Holds the search content XML, not a component name.
        */
       @Override
       public void setName(String content)
       {
              CTraceUtils.trace((short) 3, true, "[panel search  ]  ", "setting search content to " + content);
              searchContent = content;
       }

       /**
        * Holds the stored search id; null marks a search that was never saved.
        */
       @Override
       public void setPath(String id)
       {
              CTraceUtils.trace((short) 3, true, "[panel search  ]  ", "setting search id to " + id);
              this.searchId = id;
       }

       /**
        * Writes the shared AppContext.searchName, which updateModifiedState uses as the title.
        */
       @Override
       public void setUser(String message)
       {
              CTraceUtils.trace((short) 3, true, "[panel search  ]  ", "setting search name to " + message);
              AppContext.searchName = message;
       }


       /**
        * Records the flag, redraws the title, and sets the toolbar buttons. When modified, save is
        * enabled only if searchId is known, and rename and delete are disabled. When not modified,
        * save is disabled and rename and delete are enabled, even with no searchId; onSave and
        * onReset then only log a trace.
        */
       public void updateModifiedState(boolean modified)
       {

              CTraceUtils.trace((short) 3, true, "[panel search  ]  ", "setting search modified to " + modified);

              AppContext.searchModified = modified;

              if (AppContext.searchName == null)
              {
                     // With no search name, the title is the translated New label in brackets.
                     updateTitle("[" + AppContext.translator.getTerm("label.New") + "]", modified);
              } else 
              { 
                     updateTitle(AppContext.searchName, modified);                   
              }


              if (modified)
              {     

                     if (this.searchId == null) 
                     { 
                            if (publicFilters != null) publicFilters.saveButton.setEnabled(false);
                     }
                     else { if (publicFilters != null) publicFilters.saveButton.setEnabled(true); }

                     if (publicFilters != null) publicFilters.renameButton.setEnabled(false);
                     if (publicFilters != null) publicFilters.deleteButton.setEnabled(false);                                          
              }
              else 
              { 

                     if (publicFilters != null) publicFilters.saveButton.setEnabled(false);

                     if (publicFilters != null) publicFilters.renameButton.setEnabled(true);
                     if (publicFilters != null) publicFilters.deleteButton.setEnabled(true);
              }
    

       }


       @Override
       public void setMessage(String message)
       {
              // Holds the name picked in the name dialog, read by onClose and onSave.
              this.customName = message;
       }

       @Override
       public void setVisible(boolean visible)
       {
              // Holds the searchSaved flag read after the chooser dialogs, instead of changing
              // visibility.
              this.searchSaved = visible;
       }

       /**
        * Builds " *title " in red when modified and " title " otherwise. It is applied to
        * criteriaPanel only when PUBLIC_SEARCH_FILTERS is present.
        */
       public void updateTitle(String title, boolean modified)
       {

              StringBuffer out = new StringBuffer();

              if (modified)
                     out.append(" *");
              else 
                     out.append(" ");

              out.append(title + " ");

              TitledBorder border = BorderFactory.createTitledBorder(out.toString());

              if (modified) border.setTitleColor(Color.red);            

              if (AppContext.enabledLicenses.get("PUBLIC_SEARCH_FILTERS") != null)
              {
                     criteriaPanel.setBorder(border);
              }

       }

}
