/*
 * Builds a Swing defect search screen: checkbox groups for reporter, assignee, found-in, fixed-in,
 * status, severity, priority and custom fields, a free-text field, and a result list below them. A
 * checkbox toggle, Enter, or leaving the text field updates the filter lists shared in AppContext;
 * refreshResults then turns those lists into AND clauses, runs selectDefects and swaps a new
 * ListPanel into the center. clearSelections and restoreSelections bring the boxes in line with
 * the AppContext filters without firing item events. The toolbar callbacks open, store, store as
 * new, rename and delete saved searches. They serialize the filters with buildSearchXml, read them
 * back with parseSearchXml, and keep custom field values apart. Dialogs report back through the
 * ViewListener setters, and applyModified keeps the modified flag, title and buttons in step.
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

/**
 * Acts as its own listener: the checkboxes built here and the search field report to this panel,
 * and dialogs opened through ActionHandler report back through setName, setPath, setUser,
 * setMessage and setVisible. this.panel is the root component that the constructor fills and
 * refreshResults rebuilds.
 */
public class DefectSearchPanel extends ListenedComponent implements ViewListener, AppConstants, IConstantsStyle, DisplayLevelsConstants {

  /**
   * Built once when the class loads, so AppContext.translator must be ready by then, and later
   * language changes do not reach the column names. Terms go inside the attribute quotes as they
   * are. Each sourceAttribute and uniqueIdAttribute must name an attribute of the defect nodes
   * that selectDefects returns.
   */
  static final String presentationXml =
    "<Presentation>"
      + "<Type name=\"defects\" "
      + "nodeName=\"defect\" "
      + "detailsEnabled=\"false\">"
      +
      "<Column "
      + "name=\""
      + AppContext.translator.getTerm("label.Identifier")
      + "\" "
      + "preferedSize=\"60\" "
      + "minimumSize=\"1\" "
      + "maximumSize=\"100\" "
      + "readOnly=\"true\" "
      + "sourceAttribute=\"id\" "
      + "type=\"integer\"></Column>"
      +
      "<Column "
      + "name=\""
      + AppContext.translator.getTerm("label.Name")
      + "\" "
      + "preferedSize=\"400\" "
      + "minimumSize=\"10\" "
      + "maximumSize=\"2000\" "
      + "readOnly=\"true\" "
      + "sourceAttribute=\"name\" "
      + "type=\"anchor\" "
      + "uniqueIdAttribute=\"defectUniqueId\" "
      + "treeType= \""
      + 9
      + "\"></Column>"
      +
      "<Column "
      + "name=\""
      + AppContext.translator.getTerm("label.Reported_by")
      + "\" "
      + "preferedSize=\"100\" "
      + "minimumSize=\"60\" "
      + "maximumSize=\"500\" "
      + "readOnly=\"true\" "
      + "sourceAttribute=\"reportedByName\" "
      + "type=\"anchor\" "
      + "uniqueIdAttribute=\"reportedByUniqueId\" "
      + "treeType= \""
      + 1
      + "\"></Column>"
      +
      "<Column "
      + "name=\""
      + AppContext.translator.getTerm("label.Assigned_to")
      + "\" "
      + "preferedSize=\"100\" "
      + "minimumSize=\"60\" "
      + "maximumSize=\"500\" "
      + "readOnly=\"true\" "
      + "sourceAttribute=\"assignedToName\" "
      + "type=\"anchor\" "
      + "uniqueIdAttribute=\"assignedToUniqueId\" "
      + "treeType= \""
      + 1
      + "\"></Column>"
      +
      "<Column "
      + "name=\""
      + AppContext.translator.getTerm("label.Status")
      + "\" "
      + "preferedSize=\"80\" "
      + "minimumSize=\"30\" "
      + "maximumSize=\"500\" "
      + "readOnly=\"true\" "
      + "sourceAttribute=\"status\" "
      + "type=\"colored_string\" "
      + "colorRGBAttribute=\"statusColorRGB\"></Column>"
      +
      "<Column "
      + "name=\""
      + AppContext.translator.getTerm("label.Severity")
      + "\" "
      + "preferedSize=\"80\" "
      + "minimumSize=\"30\" "
      + "maximumSize=\"500\" "
      + "readOnly=\"true\" "
      + "sourceAttribute=\"severity\" "
      + "type=\"colored_string\" "
      + "colorRGBAttribute=\"severityColorRGB\"></Column>"
      +
      "<Column "
      + "name=\""
      + AppContext.translator.getTerm("label.Priority")
      + "\" "
      + "preferedSize=\"80\" "
      + "minimumSize=\"30\" "
      + "maximumSize=\"500\" "
      + "readOnly=\"true\" "
      + "sourceAttribute=\"priority\" "
      + "type=\"colored_string\" "
      + "colorRGBAttribute=\"priorityColorRGB\"></Column>"
      +
      "<Column "
      + "name=\""
      + AppContext.translator.getTerm("label.Last_modified")
      + "\" "
      + "preferedSize=\"90\" "
      + "minimumSize=\"30\" "
      + "maximumSize=\"500\" "
      + "readOnly=\"true\" "
      + "sourceAttribute=\"lastModified\" "
      + "type=\"string\"></Column>"
      + "</Type>"
      + "</Presentation>";

  /**
   * Created only when the PUBLIC_SEARCH_FILTERS license is present and null otherwise;
   * applyModified checks for null before each use, and the constructor adds its toolbar under the
   * same license test.
   */
  protected ToolbarPanel actionBar;
  /**
   * Enter fires actionPerformed and leaving the field fires focusLost; both copy the text into
   * AppContext.searchText and rerun the query.
   */
  private final JTextField searchField;
  /**
   * Each vector holds the checkboxes of one criteria group in creation order; itemStateChanged
   * calls contains on them in turn to find which group a toggled box belongs to.
   */
  private final Vector reportedByBoxes = new Vector();
  private final Vector assignedToBoxes = new Vector();
  private final Vector foundInBoxes = new Vector();
  private final Vector fixedInBoxes = new Vector();
  private final Vector statusBoxes = new Vector();
  private final Vector severityBoxes = new Vector();
  private final Vector priorityBoxes = new Vector();
  private final Vector customFieldBoxes = new Vector();
  private final JPanel searchPanel;
  private final JPanel contentPanel;
  private final JPanel outerPanel;

  /**
   * Replaced on every refreshResults; getSearchResults reads whichever view is current.
   */
  private ListPanel resultsView;
  /**
   * Map each object checkbox to the Integer id read from its object node, so a toggle becomes a
   * filter entry without parsing the label.
   */
  private final Hashtable reportedByIds = new Hashtable();
  private final Hashtable assignedToIds = new Hashtable();
  private final Hashtable foundInIds = new Hashtable();
  private final Hashtable fixedInIds = new Hashtable();
  /**
   * Maps each custom field checkbox to its descriptor, whose id, type and value editor belong to
   * that box; it is filled together with customFieldBoxes when the custom fields panel is built.
   */
  private final Hashtable customFieldDescriptors = new Hashtable();
  /**
   * State of the stored search, set through callbacks: searchContent by setName, searchId by
   * setPath, searchName by setMessage and searchExists by setVisible. searchId stays null for a
   * search that is not stored, which keeps save disabled and makes rename and delete only write a
   * trace.
   */
  private String searchContent;
  private String searchId;
  private String searchName;
  private boolean searchExists;

  /**
   * Builds every criteria group from the passed nodes and value lists, lays them out, then syncs
   * the boxes with the AppContext filters and runs the first query. Each object node must hold
   * object elements with a numeric id and a name attribute; the value vectors hold the label
   * strings for status, severity and priority.
   */
  public DefectSearchPanel(
    BaseNodePanel parent,
    Node assignedToNode,
    Node reportedByNode,
    Node foundInNode,
    Node fixedInNode,
    Vector statusValues,
    Vector severityValues,
    Vector priorityValues,
    Node customFieldsNode) {

    super(parent);

    if (AppContext.enabledLicenses.get("PUBLIC_SEARCH_FILTERS") != null) {
      // The array is handed to ToolbarPanel as built: slot 3 gets the sum 1+2+4+8+16+32 = 63, slot
      // 16 gets 64, and every other slot stays 0.
      long[] buttons = new long[17];
      buttons[3] += 1L;
      buttons[3] += 2L;
      buttons[3] += 4L;
      buttons[3] += 8L;
      buttons[3] += 16L;
      buttons[3] += 32L;
      buttons[16] += 64L;
      actionBar = new ToolbarPanel(this, buttons);
    }

    // All four object groups are built the same way: one checkbox per object element, registered
    // in the matching box vector and id table.
    JPanel reportedByPanel =
      createObjectPanel(
        reportedByNode,
        reportedByBoxes,
        reportedByIds,
        AppContext.translator.getTerm("label.Reported_by"));
    reportedByPanel.setPreferredSize(new Dimension(2000, 2));
    JPanel assignedToPanel =
      createObjectPanel(
        assignedToNode,
        assignedToBoxes,
        assignedToIds,
        AppContext.translator.getTerm("label.Assigned_to"));
    assignedToPanel.setPreferredSize(new Dimension(2000, 2));
    JPanel foundInPanel =
      createObjectPanel(
        foundInNode,
        foundInBoxes,
        foundInIds,
        AppContext.translator.getTerm("label.Found_in"));
    foundInPanel.setPreferredSize(new Dimension(2000, 2));
    JPanel fixedInPanel =
      createObjectPanel(
        fixedInNode,
        fixedInBoxes,
        fixedInIds,
        AppContext.translator.getTerm("label.Fixed_in"));
    fixedInPanel.setPreferredSize(new Dimension(2000, 2));

    // Status, severity and priority use two columns each; because their titles are the translated
    // labels, createValuePanel also colors each box.
    JPanel statusPanel =
      createValuePanel(
        statusValues,
        statusBoxes,
        2,
        AppContext.translator.getTerm("label.Status"));
    JPanel severityPanel =
      createValuePanel(
        severityValues,
        severityBoxes,
        2,
        AppContext.translator.getTerm("label.Severity"));
    JPanel priorityPanel =
      createValuePanel(
        priorityValues,
        priorityBoxes,
        2,
        AppContext.translator.getTerm("label.Priority"));
    JPanel customFieldsPanel = null;
    // Without the CUSTOM_FIELDS license customFieldsPanel stays null, which is why the later add
    // repeats the license test.
    if (AppContext.enabledLicenses.get("CUSTOM_FIELDS") != null) {
      customFieldsPanel = FilterUtils.createCustomFieldsPanel(
        this,
        customFieldsNode,
        customFieldBoxes,
        customFieldDescriptors,
        AppContext.translator.getTerm("label.Custom_fields"));
      customFieldsPanel.setPreferredSize(new Dimension(5000, 2));
    }

    // The reported/found column, the assigned/fixed column and the value column sit side by side
    // in criteriaPanel; the custom fields panel joins them as a fourth column when it has boxes.
    JPanel valuePanels = new JPanel();
    valuePanels.setLayout(new BoxLayout(valuePanels, BoxLayout.PAGE_AXIS));
    valuePanels.add(statusPanel);
    valuePanels.add(severityPanel);
    valuePanels.add(priorityPanel);

    JPanel reportedFoundPanel = new JPanel();
    reportedFoundPanel.setLayout(new BoxLayout(reportedFoundPanel, BoxLayout.PAGE_AXIS));
    reportedFoundPanel.add(reportedByPanel);
    reportedFoundPanel.add(foundInPanel);
    JPanel assignedFixedPanel = new JPanel();
    assignedFixedPanel.setLayout(new BoxLayout(assignedFixedPanel, BoxLayout.PAGE_AXIS));
    assignedFixedPanel.add(assignedToPanel);
    assignedFixedPanel.add(fixedInPanel);
    JPanel criteriaPanel = new JPanel();
    criteriaPanel.setLayout(new BoxLayout(criteriaPanel, BoxLayout.LINE_AXIS));
    criteriaPanel.add(reportedFoundPanel);
    criteriaPanel.add(assignedFixedPanel);
    criteriaPanel.add(valuePanels);
    // Both tests are needed: without the license the panel is null, and with the license but no
    // boxes the empty panel is left out.
    if (AppContext.enabledLicenses.get("CUSTOM_FIELDS") != null)
      if (customFieldBoxes.size() > 0)
        criteriaPanel.add(customFieldsPanel);

    JLabel searchLabel =
      new JLabel(AppContext.translator.getTerm("label.Text_to_search_opt") + ": ");
    searchField = new JTextField();
    searchField.addActionListener(this);
    searchField.addFocusListener(this);
    searchField.setForeground(
      COLOR_USER_INPUT_READWRITE_FG);
    searchField.setMinimumSize(new Dimension(50, 18));
    searchField.setPreferredSize(new Dimension(120, 18));
    searchField.setMaximumSize(new Dimension(120, 18));
    searchField.setToolTipText(AppContext.translator.getTerm("tooltip.search_keyword"));

    JPanel searchRow = new JPanel();
    searchRow.setBorder(
      BorderFactory.createEmptyBorder(4, 4, 4, 4));
    searchRow.setLayout(new BoxLayout(searchRow, BoxLayout.LINE_AXIS));
    searchRow.add(searchLabel);
    searchRow.add(searchField);
    searchRow.add(Box.createHorizontalGlue());

    // The AdLabel receives true when the license is missing, and its label is placed above the
    // content only if isVisibleAd reports it visible.
    AdLabel adLabel =
      new AdLabel(
        AppContext.enabledLicenses.get("PUBLIC_SEARCH_FILTERS") == null,
        AppContext.translator.getTerm("ads.info.public_search_filter", AppContext.adsParameter));

    // searchPanel carries the titled border that updateTitle replaces; without the license it gets
    // no border here, and updateTitle leaves it alone as well.
    searchPanel = new JPanel(new BorderLayout());

    if (AppContext.enabledLicenses.get("PUBLIC_SEARCH_FILTERS") != null)
      searchPanel.setBorder(BorderFactory.createTitledBorder(AppContext.currentSearchName));
    searchPanel.add(searchRow, BorderLayout.NORTH);
    searchPanel.add(criteriaPanel, BorderLayout.CENTER);

    contentPanel = new JPanel(new BorderLayout());

    // actionBar is non-null exactly when this test passes, so getToolBar is never reached on a
    // null toolbar.
    if (AppContext.enabledLicenses.get("PUBLIC_SEARCH_FILTERS") != null)
      contentPanel.add(actionBar.getToolBar(), BorderLayout.NORTH);
    contentPanel.add(searchPanel, BorderLayout.CENTER);

    outerPanel = new JPanel(new BorderLayout());

    if (adLabel.isVisibleAd())
      outerPanel.add(adLabel.asLabel(), BorderLayout.NORTH);
    outerPanel.add(contentPanel, BorderLayout.CENTER);

    // Final tree: this.panel holds outerPanel at the top (the optional ad label above
    // contentPanel, which holds the optional toolbar and searchPanel) and the result list in the
    // center.
    this.panel = new JPanel();
    this.panel.setLayout(new BorderLayout());
    this.panel.setBorder(AppContext.panelBorder);
    this.panel.add(outerPanel, BorderLayout.NORTH);
    // Placeholder until refreshResults puts the results view in the center.
    this.panel.add(new JPanel(), BorderLayout.CENTER);

    // Order matters here. The boxes must exist before restoreSelections checks them against the
    // AppContext filters. searchPanel must exist before applyModified retitles it. rootPanel and
    // outerPanel must exist before refreshResults rebuilds the center.
    restoreSelections();
    // The stored modified flag is applied again so the title, its asterisk and the toolbar buttons
    // match the state left in AppContext.
    applyModified(AppContext.searchModified);
    refreshResults();
  }

  /**
   * Returns a titled, scrollable column of unchecked boxes, one per object element found from the
   * node. Each element needs an id attribute that parses as an integer and a name attribute; a
   * missing attribute or a non-numeric id throws while the panel is built. The boxes go into
   * vector and the box-to-id pairs into hashtable, both owned by the caller.
   */
  public JPanel createObjectPanel(
    Node node,
    Vector vector,
    Hashtable hashtable,
    String title) {

    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));

    NodeList nodeObjListFromXPath =
      CXmlDocumentFactory.getNodeObjListFromXPath(node, "//object");
    for (int i = 0; i < nodeObjListFromXPath.getLength(); i++) {
      Integer integer =
        new Integer(
          nodeObjListFromXPath.item(i).getAttributes().getNamedItem("id").getNodeValue());
      String nodeValue =
        nodeObjListFromXPath.item(i).getAttributes().getNamedItem("name").getNodeValue();
      // Boxes start unchecked; restoreSelections checks the ones already in the filters
      // afterwards.
      JCheckBox box = new JCheckBox(nodeValue, false);
      box.addItemListener(this);
      panel.add(box);
      vector.add(box);
      // Boxes are the keys, and JCheckBox keeps identity equality, so two objects with the same
      // name still get separate entries.
      hashtable.put(box, integer);
    }

    JPanel titledPanel = new JPanel(new BorderLayout());
    titledPanel.setBorder(BorderFactory.createTitledBorder(" " + title + " "));
    // The scroll pane keeps a long object list from stretching the layout.
    titledPanel.add(new JScrollPane(panel), BorderLayout.CENTER);

    return titledPanel;
  }

  /**
   * Returns a titled grid of unchecked boxes, one per string in values, each also stored in boxes.
   * No id table is filled, so itemStateChanged later derives the numeric code from the box label.
   */
  public JPanel createValuePanel(
    Vector values,
    Vector boxes,
    int columns,
    String title) {

    JPanel panel = new JPanel();
    int size = values.size();
    // Ceiling division for the row count: 5 values in 2 columns give 5 % 2 = 1, so 5 / 2 + 1 = 3
    // rows, while 4 values give 2 rows. With no values rows is 0, which GridLayout accepts because
    // columns is nonzero.
    int rows = size % columns > 0 ? size / columns + 1 : size / columns;
    panel.setLayout(new GridLayout(rows, columns));
    for (int i = 0; i < values.size(); i++) {
      String value = (String)values.get(i);
      Color color = null;

      // The color is chosen by comparing the title with the translated labels, so it depends on
      // the caller passing exactly those terms; any other title leaves color null.
      if (title.equals(AppContext.translator.getTerm("label.Status")))
        color = BtdValueMappings.statusColor(BtdValueMappings.statusCode(value));
      else if (title.equals(AppContext.translator.getTerm("label.Severity")))
        color = BtdValueMappings.severityColor(BtdValueMappings.severityCode(value));
      else if (title.equals(AppContext.translator.getTerm("label.Priority")))
        color = BtdValueMappings.priorityColor(BtdValueMappings.priorityCode(value));

      JCheckBox box = new JCheckBox(value, false);
      box.setForeground(color);
      box.addItemListener(this);
      panel.add(box);
      boxes.add(box);
    }

    JPanel titledPanel = new JPanel(new BorderLayout());
    titledPanel.setBorder(BorderFactory.createTitledBorder(" " + title + " "));
    titledPanel.add(panel, BorderLayout.CENTER);

    return titledPanel;
  }

  public ListPanel buildResultsView(String category, String key) {
    // category carries the AND clauses built by refreshResults and key the extra table list. Each
    // call replaces resultsView.
    Node firstChild =
      CXmlDocumentFactory.createXMLDoc(
        ServiceRegistry.getUserDao().selectDefects(category, key)).getFirstChild();
    // presentationXml is parsed again on every call; ListPanel gets the presentation root together
    // with the root of the defect data.
    Node firstChild2 = CXmlDocumentFactory.createXMLDoc(presentationXml).getFirstChild();
    resultsView =
      new ListPanel(parent, null, firstChild2, firstChild);
    return resultsView;
  }

  /**
   * Empties the search text, every AppContext filter and every box, without firing item events. It
   * does not rerun the query; callers follow with refreshResults.
   */
  private void clearSelections() {
    // The field and AppContext.searchText are emptied together, so a later focusLost finds them
    // equal and does not mark the search modified.
    searchField.setText("");
    AppContext.searchText = "";

    AppContext.reportedByFilter.clear();
    Enumeration enumeration = reportedByIds.keys();
    JCheckBox box;
    while (enumeration.hasMoreElements()) {
      box = (JCheckBox)enumeration.nextElement();
      if (box.isSelected()) {
        // The first listener is taken to be this panel, which createObjectPanel and
        // createValuePanel register on their boxes; removing it makes setSelected fire no
        // itemStateChanged, and adding it back restores the single registration.
        box.removeItemListener(box.getItemListeners()[0]);
        box.setSelected(false);
        box.addItemListener(this);
      }
    }

    AppContext.assignedToFilter.clear();
    Enumeration enumeration2 = assignedToIds.keys();
    JCheckBox box2;
    while (enumeration2.hasMoreElements()) {
      box2 = (JCheckBox)enumeration2.nextElement();
      if (box2.isSelected()) {
        box2.removeItemListener(box2.getItemListeners()[0]);
        box2.setSelected(false);
        box2.addItemListener(this);
      }
    }

    AppContext.foundInFilter.clear();
    Enumeration enumeration1 = foundInIds.keys();
    JCheckBox box1;
    while (enumeration1.hasMoreElements()) {
      box1 = (JCheckBox)enumeration1.nextElement();
      if (box1.isSelected()) {
        box1.removeItemListener(box1.getItemListeners()[0]);
        box1.setSelected(false);
        box1.addItemListener(this);
      }
    }

    AppContext.fixedInFilter.clear();
    Enumeration enumeration3 = fixedInIds.keys();
    JCheckBox box3;
    while (enumeration3.hasMoreElements()) {
      box3 = (JCheckBox)enumeration3.nextElement();
      if (box3.isSelected()) {
        box3.removeItemListener(box3.getItemListeners()[0]);
        box3.setSelected(false);
        box3.addItemListener(this);
      }
    }

    // Status, severity and priority boxes have no id tables, so they are walked through their
    // vectors.
    AppContext.statusFilter.clear();
    Enumeration enumeration4 = statusBoxes.elements();
    JCheckBox box4;
    while (enumeration4.hasMoreElements()) {
      box4 = (JCheckBox)enumeration4.nextElement();

      if (box4.isSelected()) {
        box4.removeItemListener(box4.getItemListeners()[0]);
        box4.setSelected(false);
        box4.addItemListener(this);
      }
    }

    AppContext.severityFilter.clear();
    Enumeration enumeration5 = severityBoxes.elements();
    JCheckBox box5;
    while (enumeration5.hasMoreElements()) {
      box5 = (JCheckBox)enumeration5.nextElement();

      if (box5.isSelected()) {
        box5.removeItemListener(box5.getItemListeners()[0]);
        box5.setSelected(false);
        box5.addItemListener(this);
      }
    }

    AppContext.priorityFilter.clear();
    Enumeration enumeration6 = priorityBoxes.elements();
    JCheckBox box6;
    while (enumeration6.hasMoreElements()) {
      box6 = (JCheckBox)enumeration6.nextElement();

      if (box6.isSelected()) {
        box6.removeItemListener(box6.getItemListeners()[0]);
        box6.setSelected(false);
        box6.addItemListener(this);
      }
    }

    // Custom field boxes also get their value editor reset, chosen by descriptor type: 2 is a text
    // field inside an IntegerInputField, 3 a checkbox inside a CheckBoxFormField, and any other
    // type a text field inside a TextInputField. These casts must agree with the editor classes
    // built for each type.
    AppContext.customFieldFilter.clear();
    Enumeration enumeration7 = customFieldDescriptors.keys();
    JCheckBox box7;
    CCustomFieldValueDescriptor descriptor;
    while (enumeration7.hasMoreElements()) {
      box7 = (JCheckBox)enumeration7.nextElement();
      descriptor = (CCustomFieldValueDescriptor)customFieldDescriptors.get(box7);

      if (box7.isSelected()) {
        box7.removeItemListener(box7.getItemListeners()[0]);
        box7.setSelected(false);
        switch (descriptor.type) {
          case 2 : // cust_integer
            ((JTextField)((IntegerInputField)descriptor.valueField).getComponent()).setText("");
            break;
          case 3 : // cust_boolean
            ((JCheckBox)((CheckBoxFormField)descriptor.valueField).getComponent()).setSelected(false);
            break;
          default :
            ((JTextField)((TextInputField)descriptor.valueField).getComponent()).setText("");
            break;
        }
        box7.addItemListener(this);
      }
    }
  }

  /**
   * Rebuilds the result area from the AppContext filters rather than the boxes, except for
   * getExtraTables, which reads the found-in and fixed-in boxes. Each non-empty criterion adds an
   * AND clause to one string that goes to selectDefects as the condition, and the fresh ListPanel
   * then replaces the center of this.panel.
   */
  public void refreshResults() {
    // The wait cursor goes on the root and on the search field, and both get their normal cursor
    // back at the end of the method.
    this.panel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    searchField.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

    // Debug output to standard error showing each filter list before the query is built.
    System.err.println(" ........ REFRESH()");
    System.err.println(" ........    reported by " + AppContext.reportedByFilter);
    System.err.println(" ........    assigned to " + AppContext.assignedToFilter);
    System.err.println(" ........    found in    " + AppContext.foundInFilter);
    System.err.println(" ........    fixed in    " + AppContext.fixedInFilter);
    System.err.println(" ........    status      " + AppContext.statusFilter);
    System.err.println(" ........    severity    " + AppContext.severityFilter);
    System.err.println(" ........    priority    " + AppContext.priorityFilter);
    System.err.println(" ........    cust. fields" + AppContext.customFieldFilter);

    StringBuffer buffer = new StringBuffer();
    // The text is read from the field, not from AppContext.searchText. Example: "crash" adds an
    // AND clause of defect_name LIKE '%crash%' OR defect_description LIKE '%crash%', after
    // escapeStringForDatabase has processed the text.
    if (searchField.getText().length() > 0) {
      buffer.append(" AND (defect_name LIKE '%" + CTextUtils.escapeStringForDatabase(searchField.getText()) + "%' ");
      buffer.append("      OR ");
      buffer.append("      defect_description LIKE '%" + CTextUtils.escapeStringForDatabase(searchField.getText()) + "%') ");
    }

    // In this method only the assigned-to clause is guarded by a size check; the other lists go to
    // FilterUtils as they are.
    if (AppContext.assignedToFilter.size() > 0) {
      FilterUtils.appendIdInClause(
        buffer,
        "table_def_int_assigned_to.assigned_to",
        AppContext.assignedToFilter);
    }

    // The status, severity and priority lists hold the numeric codes that itemStateChanged and
    // parseSearchXml put there.
    FilterUtils.appendIdInClause(buffer, "reporter", AppContext.reportedByFilter);
    FilterUtils.appendIdInClause(buffer, "status", AppContext.statusFilter);
    FilterUtils.appendIdInClause(buffer, "severity", AppContext.severityFilter);
    FilterUtils.appendIdInClause(buffer, "priority", AppContext.priorityFilter);
    // Found-in and fixed-in both go through appendSutClause, told apart by the shorts 1 and 2;
    // getExtraTables adds the table these clauses refer to.
    FilterUtils.appendSutClause(
      buffer,
      (short) 1,
      AppContext.foundInFilter);
    FilterUtils.appendSutClause(
      buffer,
      (short) 2,
      AppContext.fixedInFilter);

    // appendCustomFieldClause runs once for each custom field type 1 to 5, the same codes
    // loadCustomFields gives cust_string through cust_choice, each time over the whole
    // customFieldFilter.
    FilterUtils.appendCustomFieldClause(
      buffer,
      AppContext.customFieldFilter,
      (short) 1,
      "def_int");
    FilterUtils.appendCustomFieldClause(
      buffer,
      AppContext.customFieldFilter,
      (short) 2,
      "def_int");
    FilterUtils.appendCustomFieldClause(
      buffer,
      AppContext.customFieldFilter,
      (short) 3,
      "def_int");
    FilterUtils.appendCustomFieldClause(
      buffer,
      AppContext.customFieldFilter,
      (short) 4,
      "def_int");
    FilterUtils.appendCustomFieldClause(
      buffer,
      AppContext.customFieldFilter,
      (short) 5,
      "def_int");

    String query = buffer.toString();
    System.err.println(" ........ QUERY=" + query);

    // The second argument is ", table_def_int_sut" when any found-in or fixed-in box is checked,
    // and empty otherwise.
    resultsView =
      buildResultsView(query, getExtraTables());

    // update the embedded search panel
    this.panel.removeAll();
    // outerPanel is added back first so the criteria stay at the top, and revalidate makes Swing
    // lay out the replaced center.
    this.panel.add(outerPanel, BorderLayout.NORTH);
    this.panel.add(resultsView.getPanel(), BorderLayout.CENTER);
    this.panel.revalidate();

    this.panel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    searchField.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
  }

  /**
   * Returns the join table at most once, since it returns at the first checked box found. Example:
   * one checked fixed-in box and no found-in box give ", table_def_int_sut"; nothing checked gives
   * "". It reads the boxes, so after a search is loaded it depends on restoreSelections having
   * checked them.
   */
  private String getExtraTables() {
    for (int i = 0; i < foundInBoxes.size(); i++)
      if (((JCheckBox)foundInBoxes.get(i)).isSelected())
        return ", table_def_int_sut";

    for (int i = 0; i < fixedInBoxes.size(); i++)
      if (((JCheckBox)fixedInBoxes.get(i)).isSelected())
        return ", table_def_int_sut";

    return "";
  }

  /****************************************
   * ActionListener Implementation
   ****************************************/

  @Override
  public void actionPerformed(ActionEvent event) {
    // Enter in the search field: the text becomes the shared search text, the search is marked
    // modified and the query runs again.
    AppContext.searchText = searchField.getText();

    applyModified(true);
    refreshResults();
  }

  /****************************************
   * ItemListener implementation
   ****************************************/

  @Override
  public void itemStateChanged(ItemEvent event) {
    // Finds the toggled box's group by testing each box vector in turn and updates the matching
    // AppContext filter. Whatever the group, it then marks the search modified and reruns the
    // query. Boxes that clearSelections and restoreSelections change silently never reach this
    // method.
    ItemSelectable itemSelectable = event.getItemSelectable();

    int integer_ = -1;
    Object object = null;
    String string = "";
    // True when the box became checked, false when it became unchecked.
    boolean _0_to_1 = (event.getStateChange() == ItemEvent.SELECTED);

    if (reportedByBoxes.contains(itemSelectable)) {
      // Object groups look the id up in their table; contains and removeElement get the int boxed
      // as an Integer, so a repeated add is skipped and removal matches by value.
      integer_ = ((Integer)reportedByIds.get(itemSelectable)).intValue();
      if (_0_to_1) {
        if (!AppContext.reportedByFilter.contains(integer_))
          AppContext.reportedByFilter.add(new Integer(integer_));
      } else {
        if (AppContext.reportedByFilter.contains(integer_))
          AppContext.reportedByFilter.removeElement(integer_);
      }
    } else if (assignedToBoxes.contains(itemSelectable)) {
      integer_ = ((Integer)assignedToIds.get(itemSelectable)).intValue();
      if (_0_to_1) {
        if (!AppContext.assignedToFilter.contains(integer_))
          AppContext.assignedToFilter.add(new Integer(integer_));
      } else {
        if (AppContext.assignedToFilter.contains(integer_))
          AppContext.assignedToFilter.removeElement(integer_);
      }
    } else if (foundInBoxes.contains(itemSelectable)) {
      integer_ = ((Integer)foundInIds.get(itemSelectable)).intValue();
      if (_0_to_1) {
        if (!AppContext.foundInFilter.contains(integer_))
          AppContext.foundInFilter.add(new Integer(integer_));
      } else {
        if (AppContext.foundInFilter.contains(integer_))
          AppContext.foundInFilter.removeElement(integer_);
      }
    } else if (fixedInBoxes.contains(itemSelectable)) {
      integer_ = ((Integer)fixedInIds.get(itemSelectable)).intValue();
      if (_0_to_1) {
        if (!AppContext.fixedInFilter.contains(integer_))
          AppContext.fixedInFilter.add(new Integer(integer_));
      } else {
        if (AppContext.fixedInFilter.contains(integer_))
          AppContext.fixedInFilter.removeElement(integer_);
      }
    } else if (statusBoxes.contains(itemSelectable)) {
      // Value groups have no id table, so the code comes from FilterUtils.getFilterValue for the
      // box label and must parse as an int, or parseInt throws. restoreSelections matches these
      // boxes through BtdValueMappings codes instead, so both must give the same number for a
      // label to survive a save and reload.
      integer_ =
        Integer.parseInt(
          FilterUtils.getFilterValue(
            (short) 9,
            "status",
            ((JCheckBox)itemSelectable).getText(),
            (JCheckBox)itemSelectable));
      if (_0_to_1) {
        if (!AppContext.statusFilter.contains(integer_))
          AppContext.statusFilter.add(new Integer(integer_));
      } else {
        if (AppContext.statusFilter.contains(integer_))
          AppContext.statusFilter.removeElement(integer_);
      }
    } else if (severityBoxes.contains(itemSelectable)) {
      integer_ =
        Integer.parseInt(
          FilterUtils.getFilterValue(
            (short) 9,
            "severity",
            ((JCheckBox)itemSelectable).getText(),
            (JCheckBox)itemSelectable));
      if (_0_to_1) {
        if (!AppContext.severityFilter.contains(integer_))
          AppContext.severityFilter.add(new Integer(integer_));
      } else {
        if (AppContext.severityFilter.contains(integer_))
          AppContext.severityFilter.removeElement(integer_);
      }
    } else if (priorityBoxes.contains(itemSelectable)) {
      integer_ =
        Integer.parseInt(
          FilterUtils.getFilterValue(
            (short) 9,
            "priority",
            ((JCheckBox)itemSelectable).getText(),
            (JCheckBox)itemSelectable));
      if (_0_to_1) {
        if (!AppContext.priorityFilter.contains(integer_))
          AppContext.priorityFilter.add(new Integer(integer_));
      } else {
        if (AppContext.priorityFilter.contains(integer_))
          AppContext.priorityFilter.removeElement(integer_);
      }
    } else if (customFieldBoxes.contains(itemSelectable)) {
      // Custom fields are compared by id and type through findCustomField, not as objects.
      // Checking adds the box's own descriptor unless a match is present; unchecking removes the
      // matching entry, which may be one that loadCustomFields created, and removes nothing when
      // there is no match.
      object = (CCustomFieldValueDescriptor)customFieldDescriptors.get(itemSelectable);
      if (_0_to_1) {
        if (findCustomField((CCustomFieldValueDescriptor) object) == null)
          AppContext.customFieldFilter.add(object);
      } else {
        AppContext.customFieldFilter.removeElement(findCustomField((CCustomFieldValueDescriptor) object));
      }
    }

    applyModified(true);
    refreshResults();
  }

  /****************************************
   * FocusListener implementation
   ****************************************/

  @Override
  public void focusGained(FocusEvent event) {
    // Gaining focus needs no action; the work happens when focus is lost.
    return;
  }

  @Override
  public void focusLost(FocusEvent event) {
    // Only the search field copies its text; a focus loss marks the search modified and reruns
    // the query, unless the search field's text is unchanged.
    if (event.getSource().equals(searchField)) {
      // Unchanged text means nothing to do, so tabbing through the field triggers no query.
      if (searchField.getText().equals(AppContext.searchText))
        return;
      System.err.println("         >>> plain text field");

      AppContext.searchText = searchField.getText();
    }

    applyModified(true);
    refreshResults();
  }

  /**
   * Serializes the AppContext filters as a flat run of elements with no root, one per entry.
   * Example: text "crash", status 3 and severity 2 give
   * "<text>crash</text><status>3</status><severity>2</severity>". Custom field values are not
   * included; they are stored separately with insertSearchCustomFields. An empty result means
   * there are no plain criteria.
   */
  private String buildSearchXml() {
    StringBuffer buffer = new StringBuffer();

    // the free text is escaped so that the saved search stays well-formed XML
    String text = CTextUtils.escapeXmlText(AppContext.searchText);
    // Empty or null text writes no text element.
    if (text != null && text.length() > 0)
      buffer.append("<text>" + text + "</text>");
    for (int i = 0; i < AppContext.reportedByFilter.size(); i++)
      buffer.append("<reported_by>" + AppContext.reportedByFilter.get(i) + "</reported_by>");
    for (int i = 0; i < AppContext.assignedToFilter.size(); i++)
      buffer.append("<assigned_to>" + AppContext.assignedToFilter.get(i) + "</assigned_to>");
    for (int i = 0; i < AppContext.foundInFilter.size(); i++)
      buffer.append("<found_in>" + AppContext.foundInFilter.get(i) + "</found_in>");
    for (int i = 0; i < AppContext.fixedInFilter.size(); i++)
      buffer.append("<fixed_in>" + AppContext.fixedInFilter.get(i) + "</fixed_in>");
    for (int i = 0; i < AppContext.statusFilter.size(); i++)
      buffer.append("<status>" + AppContext.statusFilter.get(i) + "</status>");
    for (int i = 0; i < AppContext.severityFilter.size(); i++)
      buffer.append("<severity>" + AppContext.severityFilter.get(i) + "</severity>");
    for (int i = 0; i < AppContext.priorityFilter.size(); i++)
      buffer.append("<priority>" + AppContext.priorityFilter.get(i) + "</priority>");

    return buffer.toString();
  }

  /**
   * Reads a stored search back into the AppContext filters. The XPaths expect the elements under
   * an object root. Entries are appended, so callers clear the filters first, as onStop does
   * through clearSelections. Every element must contain a text node that parses as an integer, or
   * the read throws.
   */
  private void parseSearchXml(String xml) {
    Document document = CXmlDocumentFactory.createXMLDoc(xml);
    AppContext.searchText = CXmlDocumentFactory.getNodeStringValueFromXPath(document, "/object/text");

    NodeList nodeObjListFromXPath;

    nodeObjListFromXPath =
      CXmlDocumentFactory.getNodeObjListFromXPath(document, "/object/reported_by");
    for (int i = 0; i < nodeObjListFromXPath.getLength(); i++)
      AppContext.reportedByFilter.add(
        new Integer(
          Integer.parseInt(nodeObjListFromXPath.item(i).getFirstChild().getNodeValue())));

    nodeObjListFromXPath =
      CXmlDocumentFactory.getNodeObjListFromXPath(document, "/object/assigned_to");
    for (int i = 0; i < nodeObjListFromXPath.getLength(); i++)
      AppContext.assignedToFilter.add(
        new Integer(
          Integer.parseInt(nodeObjListFromXPath.item(i).getFirstChild().getNodeValue())));

    nodeObjListFromXPath =
      CXmlDocumentFactory.getNodeObjListFromXPath(document, "/object/found_in");
    for (int i = 0; i < nodeObjListFromXPath.getLength(); i++)
      AppContext.foundInFilter.add(
        new Integer(
          Integer.parseInt(nodeObjListFromXPath.item(i).getFirstChild().getNodeValue())));

    nodeObjListFromXPath =
      CXmlDocumentFactory.getNodeObjListFromXPath(document, "/object/fixed_in");
    for (int i = 0; i < nodeObjListFromXPath.getLength(); i++)
      AppContext.fixedInFilter.add(
        new Integer(
          Integer.parseInt(nodeObjListFromXPath.item(i).getFirstChild().getNodeValue())));

    nodeObjListFromXPath =
      CXmlDocumentFactory.getNodeObjListFromXPath(document, "/object/status");
    for (int i = 0; i < nodeObjListFromXPath.getLength(); i++)
      AppContext.statusFilter.add(
        new Integer(
          Integer.parseInt(nodeObjListFromXPath.item(i).getFirstChild().getNodeValue())));

    nodeObjListFromXPath =
      CXmlDocumentFactory.getNodeObjListFromXPath(document, "/object/severity");
    for (int i = 0; i < nodeObjListFromXPath.getLength(); i++)
      AppContext.severityFilter.add(
        new Integer(
          Integer.parseInt(nodeObjListFromXPath.item(i).getFirstChild().getNodeValue())));

    nodeObjListFromXPath =
      CXmlDocumentFactory.getNodeObjListFromXPath(document, "/object/priority");
    for (int i = 0; i < nodeObjListFromXPath.getLength(); i++)
      AppContext.priorityFilter.add(
        new Integer(
          Integer.parseInt(nodeObjListFromXPath.item(i).getFirstChild().getNodeValue())));
  }

  /**
   * Loads the stored custom field values of the given search into AppContext.customFieldFilter,
   * one query per field type name. Hashtable gives no fixed key order, but each type is loaded on
   * its own, so the order does not matter. Each returned object needs a numeric id and a value
   * attribute.
   */
  private void loadCustomFields(String searchId) {
    Hashtable hashtable = new Hashtable();
    hashtable.put("cust_string", new Short((short) 1));
    hashtable.put("cust_integer", new Short((short) 2));
    hashtable.put("cust_boolean", new Short((short) 3));
    hashtable.put("cust_html", new Short((short) 4));
    hashtable.put("cust_choice", new Short((short) 5));

    Enumeration enumeration = hashtable.keys();
    while (enumeration.hasMoreElements()) {
      String string = (String)enumeration.nextElement();
      short short_1 = ((Short)hashtable.get(string)).shortValue();
      Node node =
        CXmlDocumentFactory.createXMLDoc(
          ServiceRegistry.getUserDao().selectCustomFieldValues(searchId, string));
      NodeList nodeObjListFromXPath =
        CXmlDocumentFactory.getNodeObjListFromXPath(node, "/objects/object");

      for (int i = 0; i < nodeObjListFromXPath.getLength(); i++) {
        Node node1 = nodeObjListFromXPath.item(i);

        int id =
          Integer.parseInt(
            node1.getAttributes().getNamedItem("id").getNodeValue());
        String nodeValue = node1.getAttributes().getNamedItem("value").getNodeValue();
        // The editor class follows the type code in the same way as in clearSelections and
        // restoreSelections: 2 IntegerInputField, 3 CheckBoxFormField, any other TextInputField.
        // restoreSelections reads them back through getStringValue.
        switch (short_1) {
          case 2 : // cust_integer
            AppContext.customFieldFilter.add(
              new CCustomFieldValueDescriptor(
                id,
                short_1,
                (IntegerInputField)new IntegerInputField(nodeValue, false)));
            break;
          case 3 : // cust_boolean
            AppContext.customFieldFilter.add(
              new CCustomFieldValueDescriptor(
                id,
                short_1,
                (CheckBoxFormField)new CheckBoxFormField(nodeValue, false)));
            break;
          default :
            AppContext.customFieldFilter.add(
              new CCustomFieldValueDescriptor(
                id,
                short_1,
                (TextInputField)new TextInputField(nodeValue, false)));
            break;
        }
      }
    }
  }

  /**
   * Makes the boxes match the AppContext filters without firing item events. It only checks boxes,
   * never unchecks them, so callers that load a new search run clearSelections first.
   */
  private void restoreSelections() {
    // The field gets the shared text so a later focusLost sees no change.
    searchField.setText(AppContext.searchText);

    Enumeration enumeration = reportedByIds.keys();
    JCheckBox box;
    while (enumeration.hasMoreElements()) {
      box = (JCheckBox)enumeration.nextElement();
      int integer_ = ((Integer)reportedByIds.get(box)).intValue();

      if (AppContext.reportedByFilter.contains(integer_)) {
        // Same silent update as in clearSelections. Without it, every box checked here would run
        // itemStateChanged and rerun refreshResults once per box.
        box.removeItemListener(box.getItemListeners()[0]);
        box.setSelected(true);
        box.addItemListener(this);
      }
    }
    Enumeration enumeration2 = assignedToIds.keys();
    JCheckBox box2;
    while (enumeration2.hasMoreElements()) {
      box2 = (JCheckBox)enumeration2.nextElement();
      int integer_ = ((Integer)assignedToIds.get(box2)).intValue();

      if (AppContext.assignedToFilter.contains(integer_)) {
        box2.removeItemListener(box2.getItemListeners()[0]);
        box2.setSelected(true);
        box2.addItemListener(this);
      }
    }
    Enumeration enumeration1 = foundInIds.keys();
    JCheckBox box1;
    while (enumeration1.hasMoreElements()) {
      box1 = (JCheckBox)enumeration1.nextElement();
      int integer_ = ((Integer)foundInIds.get(box1)).intValue();

      if (AppContext.foundInFilter.contains(integer_)) {
        box1.removeItemListener(box1.getItemListeners()[0]);
        box1.setSelected(true);
        box1.addItemListener(this);
      }
    }
    Enumeration enumeration3 = fixedInIds.keys();
    JCheckBox box3;
    while (enumeration3.hasMoreElements()) {
      box3 = (JCheckBox)enumeration3.nextElement();
      int integer_ = ((Integer)fixedInIds.get(box3)).intValue();

      if (AppContext.fixedInFilter.contains(integer_)) {
        box3.removeItemListener(box3.getItemListeners()[0]);
        box3.setSelected(true);
        box3.addItemListener(this);
      }
    }
    Enumeration enumeration4 = statusBoxes.elements();
    JCheckBox box4;
    while (enumeration4.hasMoreElements()) {
      box4 = (JCheckBox)enumeration4.nextElement();
      // Value boxes are matched by turning the label into its code with BtdValueMappings; the
      // short is widened and boxed as an Integer so it can equal the Integer codes held in the
      // filter.
      short short_ = BtdValueMappings.statusCode(box4.getText());

      if (AppContext.statusFilter.contains(new Integer(short_))) {
        box4.removeItemListener(box4.getItemListeners()[0]);
        box4.setSelected(true);
        box4.addItemListener(this);
      }
    }
    Enumeration enumeration5 = severityBoxes.elements();
    JCheckBox box5;
    while (enumeration5.hasMoreElements()) {
      box5 = (JCheckBox)enumeration5.nextElement();
      short short_ = BtdValueMappings.severityCode(box5.getText());

      if (AppContext.severityFilter.contains(new Integer(short_))) {
        box5.removeItemListener(box5.getItemListeners()[0]);
        box5.setSelected(true);
        box5.addItemListener(this);
      }
    }
    Enumeration enumeration6 = priorityBoxes.elements();
    JCheckBox box6;
    while (enumeration6.hasMoreElements()) {
      box6 = (JCheckBox)enumeration6.nextElement();
      short short_ = BtdValueMappings.priorityCode(box6.getText());

      if (AppContext.priorityFilter.contains(new Integer(short_))) {
        box6.removeItemListener(box6.getItemListeners()[0]);
        box6.setSelected(true);
        box6.addItemListener(this);
      }
    }
    // For custom fields, the box's descriptor is looked up in the filter by id and type, and the
    // found descriptor's value is copied into the box's own editor; the filter keeps the found
    // descriptor, not the box's.
    Enumeration enumeration7 = customFieldDescriptors.keys();
    JCheckBox box7;
    CCustomFieldValueDescriptor descriptor;
    while (enumeration7.hasMoreElements()) {
      box7 = (JCheckBox)enumeration7.nextElement();
      descriptor = (CCustomFieldValueDescriptor)customFieldDescriptors.get(box7);

      CCustomFieldValueDescriptor availableDescriptor =
        findCustomField(descriptor);
      if (availableDescriptor != null) {
        box7.removeItemListener(box7.getItemListeners()[0]);
        box7.setSelected(true);
        switch (descriptor.type) {
          case 2 : // cust_integer
            ((JTextField)((IntegerInputField)descriptor.valueField).getComponent()).setText(
              availableDescriptor.valueField.getStringValue());
            break;
          // A boolean value counts as true only when its string is exactly "1"; any other string
          // unchecks the editor.
          case 3 : // cust_boolean
            ((JCheckBox)((CheckBoxFormField)descriptor.valueField).getComponent()).setSelected(
              (availableDescriptor.valueField.getStringValue().equals("1") ? true : false));
            break;
          default :
            ((JTextField)((TextInputField)descriptor.valueField).getComponent()).setText(
              availableDescriptor.valueField.getStringValue());
            break;
        }
        box7.addItemListener(this);
      }
    }
  }

  public Hashtable getSearchResults() {
    // resultsView is set by refreshResults, which the constructor runs.
    return resultsView.getValuesByParent((short)0, (short)1);
  }

  /**
   * Returns the first filter entry with the same id and type, or null when there is none; values
   * are not compared, which is how itemStateChanged keeps one entry per id and type.
   */
  private CCustomFieldValueDescriptor findCustomField(CCustomFieldValueDescriptor descriptor) {
    Enumeration enumeration = AppContext.customFieldFilter.elements();

    while (enumeration.hasMoreElements()) {
      CCustomFieldValueDescriptor descriptor2 =
        (CCustomFieldValueDescriptor)enumeration.nextElement();
      if (descriptor2.id == descriptor.id && descriptor2.type == descriptor.type)
        return descriptor2;
    }
    return null;
  }

  /**
   * Starts a new unsaved search: it clears everything, sets the content to the root object XML,
   * drops the id and name, marks the search unmodified and reruns the query. setUser(null) runs
   * before applyModified so the title shows the New label.
   */
  @Override
  public void onStart() {
    clearSelections();
    setName(XmlObjectCodec.rootObjectXml());
    setPath(null);
    setUser(null);
    applyModified(false);
    refreshResults();
  }

  /**
   * Opens a stored search picked in a dialog. searchExists, which in this class only setVisible
   * sets, decides whether anything is loaded, and the load uses searchContent and searchId as they
   * stand after the dialog returns.
   */
  @Override
  public void onStop() {
    CTraceUtils.trace(
      (short) 3,
      true,
      "[panel search  ]  ",
      "opening search conf...");
    ActionHandler.openSearch(this, (short) 9);

    if (searchExists) {
      // Order matters: the filters are cleared because parseSearchXml and loadCustomFields append
      // to them. The boxes are restored after both, the query runs on the restored filters, and
      // only then is the search marked unmodified.
      clearSelections();
      parseSearchXml(searchContent);
      loadCustomFields(searchId);
      restoreSelections();
      refreshResults();

      applyModified(false);
    }
  }

  /**
   * Writes the current criteria over the stored search named by searchId. Nothing is written when
   * there is no text, no id filter and no custom field filter; the update also needs searchId, a
   * current search name and content, and otherwise only writes a trace.
   */
  @Override
  public void onRefresh() {
    CTraceUtils.trace(
      (short) 3,
      true,
      "[panel search  ]  ",
      "saving search conf...");

    String string = buildSearchXml();
    if (string.length() <= 0 && AppContext.customFieldFilter.size() <= 0)
      CTraceUtils.trace(
        (short) 1,
        true,
        "[panel search  ]  ",
        "no criteria have been selected");
    else {
      // searchContent becomes the buildSearchXml elements wrapped in the XmlObjectCodec root tags;
      // updateSearchContent stores this string and parseSearchXml later reads it.
      setName(XmlObjectCodec.rootOpenTag() + string + XmlObjectCodec.closeObjectTag());

      if (searchId != null && AppContext.currentSearchName != null && searchContent != null) {
        // A result of 0 or more counts as success and clears the modified flag. The custom fields
        // are written next in either case, and a result of 0 or less from that insert shows the
        // SQL error dialog.
        if (ServiceRegistry.getRoleDao().updateSearchContent(searchId, searchContent) >= 0)
          applyModified(false);
        else
          CUtils.showErrorMessage(
            this.panel,
            AppContext.translator.getTerm("error.title.Sql_error"),
            AppContext.translator.getTerm("error.content.Sql_error"),
            AppContext.translator.getTerm("error.resolution.Check_sql_access"),
            0);

        if (ServiceRegistry.getUserGroupDao().insertSearchCustomFields(searchId, AppContext.customFieldFilter) <= 0)
          CUtils.showErrorMessage(
            this.panel,
            AppContext.translator.getTerm("error.title.Sql_error"),
            AppContext.translator.getTerm("error.content.Sql_error"),
            AppContext.translator.getTerm("error.resolution.Check_sql_access"),
            0);
      } else
        CTraceUtils.trace(
          (short) 1,
          true,
          "[panel search  ]  ",
          "cannot save a not already existing search !");
    }
  }

  /**
   * Stores the current criteria as a new search under a name asked for in a dialog; the name comes
   * back through setMessage and the go-ahead through setVisible. If insertSearch returns a
   * negative id, the SQL error is shown and the id and name stay unchanged.
   */
  @Override
  public void onClose() {
    CTraceUtils.trace(
      (short) 3,
      true,
      "[panel search  ]  ",
      "saving as search conf...");

    String string = buildSearchXml();
    if (string.length() <= 0 && AppContext.customFieldFilter.size() <= 0)
      CTraceUtils.trace(
        (short) 1,
        true,
        "[panel search  ]  ",
        "no criteria have been selected");
    else {
      setName(XmlObjectCodec.rootOpenTag() + string + XmlObjectCodec.closeObjectTag());

      ActionHandler.askSearchName((ViewListener)this);
      if (searchExists) {
        if (searchName != null && searchContent != null) {
          // insertSearch returns the new id, for example 42, which setPath keeps as the string
          // "42" while setUser makes searchName the current name, so later saves, renames and
          // deletes act on this search.
          int integer_ =
            ServiceRegistry.getUserGroupDao().insertSearch(
              searchName,
              "9",
              searchContent);
          if (integer_ >= 0) {
            setPath(integer_ + "");
            setUser(searchName);
            applyModified(false);
          } else
            CUtils.showErrorMessage(
              this.panel,
              AppContext.translator.getTerm("error.title.Sql_error"),
              AppContext.translator.getTerm("error.content.Sql_error"),
              AppContext.translator.getTerm("error.resolution.Check_sql_access"),
              0);

          // Runs only when the insert succeeded, and by then setPath has set searchId to the new
          // id, so the custom field values attach to the new search.
          if (integer_ >= 0 && ServiceRegistry.getUserGroupDao().insertSearchCustomFields(searchId, AppContext.customFieldFilter) <= 0)
            CUtils.showErrorMessage(
              this.panel,
              AppContext.translator.getTerm("error.title.Sql_error"),
              AppContext.translator.getTerm("error.content.Sql_error"),
              AppContext.translator.getTerm("error.resolution.Check_sql_access"),
              0);
        } else
          CTraceUtils.trace(
            (short) 1,
            true,
            "[panel search  ]  ",
            "customName or searchContent is null !");
      }
    }
  }

  /**
   * Renames the stored search: it asks for a name and, when setVisible has reported true, updates
   * it in the database and makes it the current name. Without a searchId it only writes a trace.
   */
  @Override
  public void onSave() {
    CTraceUtils.trace(
      (short) 3,
      true,
      "[panel search  ]  ",
      "renaming search conf...");

    if (searchId != null) {
      ActionHandler.askSearchName((ViewListener)this);
      if (searchExists) {
        if (ServiceRegistry.getRoleDao().updateSearchName(searchId, searchName) >= 0) {
          setUser(searchName);
          applyModified(false);
        } else
          CUtils.showErrorMessage(
            this.panel,
            AppContext.translator.getTerm("error.title.Sql_error"),
            AppContext.translator.getTerm("error.content.Sql_error"),
            AppContext.translator.getTerm("error.resolution.Check_sql_access"),
            0);
      }
    } else
      CTraceUtils.trace(
        (short) 1,
        true,
        "[panel search  ]  ",
        "searchId is null !");
  }

  /**
   * Deletes the stored search; any result other than -1 counts as success, and onStart then resets
   * the panel to a new empty search.
   */
  @Override
  public void onReset() {
    CTraceUtils.trace(
      (short) 3,
      true,
      "[panel search  ]  ",
      "deleting search conf...");

    if (searchId != null) {
      if (ServiceRegistry.getUserTableDao().deleteSearch(searchId) != -1)
        onStart();
      else
        CUtils.showErrorMessage(
          this.panel,
          AppContext.translator.getTerm("error.title.Sql_error"),
          AppContext.translator.getTerm("error.content.Sql_error"),
          AppContext.translator.getTerm("error.resolution.Check_sql_access"),
          0);
    } else
      CTraceUtils.trace(
        (short) 1,
        true,
        "[panel search  ]  ",
        "searchId is null !");
  }

  /**
   * The ViewListener setters act as callbacks. setName holds the search content, setPath
   * the id and setUser the current name shared in AppContext.
   */
  @Override
  public void setName(String string) {
    CTraceUtils.trace(
      (short) 3,
      true,
      "[panel search  ]  ",
      "setting search content to " + string);

    searchContent = string;
  }

  @Override
  public void setPath(String string) {
    CTraceUtils.trace(
      (short) 3,
      true,
      "[panel search  ]  ",
      "setting search id to " + string);

    searchId = string;
  }

  @Override
  public void setUser(String string) {
    CTraceUtils.trace(
      (short) 3,
      true,
      "[panel search  ]  ",
      "setting search name to " + string);

    AppContext.currentSearchName = string;
  }

  /**
   * Records the modified flag in AppContext, retitles the search panel and sets the toolbar
   * buttons. When modified, save is enabled only for a stored search, while rename and delete are
   * disabled; when unmodified, save is disabled and rename and delete are enabled. Example: a
   * toggle on a new search (searchId null) leaves all three disabled.
   */
  public void applyModified(boolean bool) {
    CTraceUtils.trace(
      (short) 3,
      true,
      "[panel search  ]  ",
      "setting search modified to " + bool);

    AppContext.searchModified = bool;

    // A search with no current name is titled with the translated New label in brackets.
    if (AppContext.currentSearchName == null)
      updateTitle("[" + AppContext.translator.getTerm("label.New") + "]", bool);
    else
      updateTitle(AppContext.currentSearchName, bool);

    if (bool) {
      // some filter has been modified

      if (searchId == null) {
        // search not exist yet
        if (actionBar != null)
          actionBar.saveButton.setEnabled(false);
      } else {
        // search already exist
        if (actionBar != null)
          actionBar.saveButton.setEnabled(true);
      }

      if (actionBar != null)
        actionBar.renameButton.setEnabled(false);
      if (actionBar != null)
        actionBar.getDeleteButton().setEnabled(false);
    } else {
      // no filter has been modified
      if (actionBar != null)
        actionBar.saveButton.setEnabled(false);
      if (actionBar != null)
        actionBar.renameButton.setEnabled(true);
      if (actionBar != null)
        actionBar.getDeleteButton().setEnabled(true);
    }
  }

  /**
   * Callback from the name dialog; onClose and onSave read the stored name after the dialog
   * returns.
   */
  @Override
  public void setMessage(String string) {
    searchName = string;
  }

  /**
   * Stores the flag in searchExists, which onStop, onClose and onSave check after their dialogs;
   * no component is shown or hidden here.
   */
  @Override
  public void setVisible(boolean bool) {
    searchExists = bool;
  }

  /**
   * Builds the border title: when modified it is " *" plus the name plus a space, in red, for
   * example " *Bugs "; when unmodified it is " Bugs " in the default color. The border is applied
   * only with the PUBLIC_SEARCH_FILTERS license; otherwise it is built and dropped.
   */
  public void updateTitle(String customName, boolean modified) {
    StringBuffer buffer = new StringBuffer();

    if (modified)
      buffer.append(" *");
    else
      buffer.append(" ");

    buffer.append(customName + " ");

    TitledBorder titledBorder = BorderFactory.createTitledBorder(buffer.toString());

    if (modified)
      titledBorder.setTitleColor(Color.red);
    if (AppContext.enabledLicenses.get("PUBLIC_SEARCH_FILTERS") != null)
      searchPanel.setBorder(titledBorder);
  }
}
