/*
 * Builds a Swing panel that filters requirements by free text, status, priority and custom-field
 * values, and lists the matches below the filter controls. Checkbox, Enter and focus-loss events
 * update the shared selection state in AppContext and then call refreshResults. refreshResults
 * turns the current control state into a query fragment, fetches the matching requirements as XML
 * and swaps in a new ListPanel. The onStart, onStop, onRefresh, onClose, onSave and onReset
 * handlers start, open, save, save as, rename and delete a stored search. They keep its content,
 * id and name in fields written by setName, setPath and setUser; text, status and priority travel
 * as criteria XML, while custom-field values are stored and loaded separately.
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
 * Holds no result data of its own beyond the current ListPanel; the selected criteria live in
 * AppContext, so they survive this panel being rebuilt.
 */
public class RequirementSearchPanel extends ListenedComponent implements ViewListener, AppConstants, IConstantsStyle, DisplayLevelsConstants
{
	/**
	 * Built once at class load. AppContext.translator must be ready before this class is first used.
	 * The column names are the translated labels.
	 */
	static final String presentationXml =
		  "<Presentation>"
		+	"<Type name=\"requirements\" nodeName=\"requirement\" detailsEnabled=\"false\">"
		
		+		"<Column name=\"" + AppContext.translator.getTerm("label.Identifier") + "\" preferedSize=\"60\"  minimumSize=\"1\"  maximumSize=\"100\"  readOnly=\"true\"  sourceAttribute=\"id\"" + "             type=\"integer\"></Column>"
		+		"<Column name=\"" + AppContext.translator.getTerm("label.Name") + "\" preferedSize=\"300\" minimumSize=\"10\" maximumSize=\"2000\" readOnly=\"true\"  sourceAttribute=\"name\"" + "           type=\"anchor\"          uniqueIdAttribute=\"requirementUniqueId\"  treeType= \"" + 4 + "\"></Column>" 
		+		"<Column name=\"" + AppContext.translator.getTerm("label.Type") + "\" preferedSize=\"300\" minimumSize=\"10\" maximumSize=\"1000\" readOnly=\"true\"  sourceAttribute=\"type\"" + "           type=\"string\"></Column>"
		+		"<Column name=\"" + AppContext.translator.getTerm("label.Status") + "\" preferedSize=\"80\"  minimumSize=\"30\" maximumSize=\"120\"  readOnly=\"true\"  sourceAttribute=\"status\"" + "         type=\"colored_string\"  colorRGBAttribute=\"statusColorRGB\"></Column>"
		+		"<Column name=\"" + AppContext.translator.getTerm("label.Priority") + "\" preferedSize=\"80\"  minimumSize=\"30\" maximumSize=\"120\"  readOnly=\"true\"  sourceAttribute=\"priority\"" + "       type=\"colored_string\"  colorRGBAttribute=\"priorityColorRGB\"></Column>"
		+		"<Column name=\"" + AppContext.translator.getTerm("label.Last_modified") + "\" preferedSize=\"90\"  minimumSize=\"30\" maximumSize=\"100\"  readOnly=\"true\"  sourceAttribute=\"lastModified\"" + "   type=\"string\"></Column>"
		
		+	"</Type>"
		+ "</Presentation>"
		;
	
	/**
	 * Exists only when the PUBLIC_SEARCH_FILTERS entry is enabled, so every use of it is guarded
	 * by a null check or by that same lookup.
	 */
	protected ToolbarPanel	searchToolbar;
	
	private final JTextField searchField;
	/**
	 * Status and priority checkboxes, in the order of the names passed to createCheckBoxGroup;
	 * itemStateChanged tells event sources apart by membership in these vectors.
	 */
	private final Vector statusBoxes = new Vector();
	private final Vector priorityBoxes = new Vector();
	private final Vector customFieldBoxes = new Vector();
	private final JPanel filterPanel;
	private final JPanel contentPanel;
	private final JPanel headerPanel;
	private ListPanel resultPanel;
	/**
	 * Maps each custom-field checkbox to the descriptor whose value field holds the value typed
	 * for it; clearCriteria and applyCriteriaToControls iterate its keys.
	 */
	private final Hashtable customFieldValues = new Hashtable();
	
	/**
	 * Criteria XML of the current search, written through setName.
	 */
	private String searchContent;
	/**
	 * Database id of the stored search as a string, written through setPath; null means the search
	 * has never been saved, which gates the save, rename and delete paths.
	 */
	private String searchId;
	/**
	 * Name entered in the name chooser, written through setMessage.
	 */
	private String customName;
	
	/**
	 * Written through setVisible; onStop, onClose and onSave read it right after showing a chooser
	 * to decide whether to go on.
	 */
	private boolean searchExists;
	
	public RequirementSearchPanel(final BaseNodePanel theNodePanel, final Vector theStatusNames, final Vector thePriorityNames,
		final Node theCustomFieldNode)
	{
		super(theNodePanel);
		
		if (AppContext.enabledLicenses.get("PUBLIC_SEARCH_FILTERS") != null)
		{
			// operations granted to the search toolbar
			final long[] grantedOperations = new long[17];
			// The six additions set bits 0 to 5 of entry 3, so it ends at 1+2+4+8+16+32 = 63;
			// every other entry stays 0.
			grantedOperations[3] += 1L;
			grantedOperations[3] += 2L;
			grantedOperations[3] += 4L;
			grantedOperations[3] += 8L;
			grantedOperations[3] += 16L;
			grantedOperations[3] += 32L;
			
			searchToolbar = new ToolbarPanel(this, grantedOperations);
		}
		
		final JPanel statusBox = createCheckBoxGroup(theStatusNames, statusBoxes, 2, AppContext.translator.getTerm("label.Status"));
		final JPanel priorityBox = createCheckBoxGroup(thePriorityNames, priorityBoxes, 2, AppContext.translator.getTerm("label.Priority"));
		final JPanel statusAndPriorityPanel = new JPanel();
		statusAndPriorityPanel.setLayout(new BoxLayout(statusAndPriorityPanel, BoxLayout.PAGE_AXIS));
		statusAndPriorityPanel.add(statusBox);
		statusAndPriorityPanel.add(priorityBox);
		JPanel customFieldPanel = null;
		if (AppContext.enabledLicenses.get("CUSTOM_FIELDS") != null)
		{
			customFieldPanel = FilterUtils.createCustomFieldsPanel(this, theCustomFieldNode, customFieldBoxes, customFieldValues,
				AppContext.translator.getTerm("label.Custom_fields"));
			// The height of 2 keeps the panel from adding height of its own to the row, while the
			// large width lets it take the spare horizontal room in the line layout.
			customFieldPanel.setPreferredSize(new Dimension(5000, 2));
		}
		final JPanel filterContentPanel = new JPanel();
		filterContentPanel.setLayout(new BoxLayout(filterContentPanel, BoxLayout.LINE_AXIS));
		filterContentPanel.add(statusAndPriorityPanel);
		// The custom-field panel is added only when customFieldBoxes is non-empty after the call
		// above, so a node without custom fields leaves just the status and priority groups.
		if (AppContext.enabledLicenses.get("CUSTOM_FIELDS") != null && customFieldBoxes.size() > 0)
		{
			filterContentPanel.add(customFieldPanel);
		}
		
		final JLabel label = new JLabel(AppContext.translator.getTerm("label.Text_to_search_opt") + ": ");
		
		searchField = new JTextField();
		searchField.addActionListener(this);
		searchField.addFocusListener(this);
		searchField.setForeground(COLOR_USER_INPUT_READWRITE_FG);
		searchField.setMinimumSize(new Dimension(50, 18));
		searchField.setPreferredSize(new Dimension(120, 18));
		searchField.setMaximumSize(new Dimension(120, 18));
		searchField.setToolTipText(AppContext.translator.getTerm("tooltip.search_keyword"));
		
		final JPanel keywordsPanel = new JPanel();
		keywordsPanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		keywordsPanel.setLayout(new BoxLayout(keywordsPanel, BoxLayout.LINE_AXIS));
		keywordsPanel.add(label);
		keywordsPanel.add(searchField);
		keywordsPanel.add(Box.createHorizontalGlue());
		
		AdLabel ad = new AdLabel(AppContext.enabledLicenses.get("PUBLIC_SEARCH_FILTERS") == null,
			 AppContext.translator.getTerm("ads.info.public_search_filter", AppContext.adsParameter));
		
		filterPanel = new JPanel(new BorderLayout());
		if (AppContext.enabledLicenses.get("PUBLIC_SEARCH_FILTERS") != null)
		{
			// This border is replaced as soon as setModified below calls updateTitle.
			filterPanel.setBorder(BorderFactory.createTitledBorder(AppContext.searchName));
		}
		filterPanel.add(keywordsPanel, BorderLayout.NORTH);
		filterPanel.add(filterContentPanel, BorderLayout.CENTER);
		
		contentPanel = new JPanel(new BorderLayout());
		
		if (AppContext.enabledLicenses.get("PUBLIC_SEARCH_FILTERS") != null)
		{
			contentPanel.add(searchToolbar.getToolBar(), BorderLayout.NORTH);
		}
		contentPanel.add(filterPanel, BorderLayout.CENTER);
		
		headerPanel = new JPanel(new BorderLayout());
		if (ad.isVisibleAd())
		{
			headerPanel.add(ad.asLabel(), BorderLayout.NORTH);
		}
		headerPanel.add(contentPanel, BorderLayout.CENTER);
		
		panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.setBorder(AppContext.panelBorder);
		
		panel.add(headerPanel, BorderLayout.NORTH);
		// Empty placeholder until refreshResults replaces the centre with the result list.
		panel.add(new JPanel(), BorderLayout.CENTER);
		
		// Restores controls from the criteria already held in AppContext before the first query,
		// because refreshResults reads the checkboxes and the text field, not the AppContext
		// lists.
		applyCriteriaToControls();
		
		setModified(AppContext.searchModified);
		
		refreshResults();
	}
	
	/**
	 * Rows are the ceiling of names divided by columns; for example, 5 names in 2 columns give 5/2
	 * = 2 plus 1 for the remainder, so 3 rows. Each box starts unselected, is registered with this
	 * panel as its item listener and is appended to theListOfCheckItems in name order.
	 */
	public JPanel createCheckBoxGroup(final Vector theCheckItemNames, final Vector theListOfCheckItems, final int theColumnNumber, final String theGroupName)
	{
		final JPanel datePanel1 = new JPanel();
		
		final int valuesNumber = theCheckItemNames.size();
		int valuesRows = valuesNumber / theColumnNumber;
		if (valuesNumber % theColumnNumber > 0)
		{
			valuesRows ++;
		}
		
		datePanel1.setLayout(new GridLayout(valuesRows, theColumnNumber));
		
		for (int i = 0; i < theCheckItemNames.size(); i++)
		{
			final String name = (String)theCheckItemNames.get(i);
			
			Color color = null;
			// The colour is chosen by comparing the group title with the translated labels, so any
			// other title leaves the foreground null.
			if (theGroupName.equals(AppContext.translator.getTerm("label.Status")))
			{
				color = RequirementCodes.getStatusColor(RequirementCodes.getStatusCode(name));
			}
			else if (theGroupName.equals(AppContext.translator.getTerm("label.Priority")))
			{
				color = RequirementCodes.getPriorityColor(RequirementCodes.getPriorityCode(name));
			}
			
			final JCheckBox checkItem = new JCheckBox(name, false);
			checkItem.setForeground(color);
			checkItem.addItemListener(this);
			datePanel1.add(checkItem);
			theListOfCheckItems.add(checkItem);
		}
		
		final JPanel datePanel = new JPanel(new BorderLayout());
		datePanel.setBorder(BorderFactory.createTitledBorder(" " + theGroupName + " "));
		datePanel.add(datePanel1, BorderLayout.CENTER);

		return datePanel;
	}
	
	public ListPanel buildResultPanel(final String theQuery)
	{
		// The criteria fragment goes to the user DAO, and the first child of the returned document
		// is the data node; the presentation node is parsed again from presentationXml on every
		// call.
		final Node presentationNode2 = CXmlDocumentFactory.createXMLDoc(
			ServiceRegistry.getUserDao().getRequirementsByCriteria(theQuery)
			).getFirstChild();
		final Node presentationNode = CXmlDocumentFactory.createXMLDoc(presentationXml).getFirstChild();
		
		// Overwrites the resultPanel field as well as returning the panel, and refreshResults
		// assigns the result to that field again.
		resultPanel = new ListPanel(parent, null, presentationNode, presentationNode2);
		
		return resultPanel;
	}
	
	/**
	 * Resets the text and all three AppContext selection lists, then unticks only the boxes that
	 * are ticked. Each box's first item listener, the one this panel added, is removed before
	 * setSelected and re-added afterwards, so no itemStateChanged call and no refresh happen for
	 * each box.
	 */
	private void clearCriteria()
	{
		searchField.setText("");
		AppContext.searchText = "";
		
		// checkboxes are unselected without notifying this listener
		AppContext.selectedStatusIds.clear();
		Enumeration checkItems;
		checkItems = statusBoxes.elements();
		while (checkItems.hasMoreElements())
		{
			final JCheckBox checkItem = (JCheckBox)checkItems.nextElement();
			if (checkItem.isSelected())
			{
				checkItem.removeItemListener(checkItem.getItemListeners()[0]);
				checkItem.setSelected(false);
				checkItem.addItemListener(this);
			}
		}
		
		AppContext.selectedPriorityIds.clear();
		checkItems = priorityBoxes.elements();
		while (checkItems.hasMoreElements())
		{
			final JCheckBox checkItem = (JCheckBox)checkItems.nextElement();
			if (checkItem.isSelected())
			{
				checkItem.removeItemListener(checkItem.getItemListeners()[0]);
				checkItem.setSelected(false);
				checkItem.addItemListener(this);
			}
		}
		
		AppContext.selectedCustomFields.clear();
		checkItems = customFieldValues.keys();
		while (checkItems.hasMoreElements())
		{
			final JCheckBox checkItem = (JCheckBox)checkItems.nextElement();
			final CCustomFieldValueDescriptor checkItemDescriptor = (CCustomFieldValueDescriptor)customFieldValues.get(checkItem);
			if (checkItem.isSelected())
			{
				checkItem.removeItemListener(checkItem.getItemListeners()[0]);
				checkItem.setSelected(false);
				// Besides unticking the box, this empties the matching value control, using the
				// same type-to-class mapping as loadCustomFieldValues.
				switch (checkItemDescriptor.type)
				{
				case 2:
					((JTextField)((IntegerInputField)checkItemDescriptor.valueField).getComponent()).setText("");
					break;
				case 3:
					((JCheckBox)((CheckBoxFormField)checkItemDescriptor.valueField).getComponent()).setSelected(false);
					break;
				default:
					((JTextField)((TextInputField)checkItemDescriptor.valueField).getComponent()).setText("");
					break;
				}
				checkItem.addItemListener(this);
			}
		}
	}
	
	public void refreshResults()
	{
		// The wait cursor is set on both the panel and the text field, and both are reset at the
		// end; an exception between these points leaves the wait cursor showing.
		panel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		searchField.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		
		final StringBuffer query = new StringBuffer();
		
		// An empty field adds no text clause; otherwise the escaped text, wrapped in % on both
		// sides, is matched against either the requirement name or its description, and the clause
		// starts with AND so it follows whatever condition it is appended to.
		if (searchField.getText().length() > 0)
		{
			query.append(" AND (requirement_name like '%" + CTextUtils.escapeStringForDatabase(searchField.getText()) + "%' "
				+ "OR requirement_description like '%" + CTextUtils.escapeStringForDatabase(searchField.getText()) + "%') ");
		}
		
		FilterUtils.appendCheckedInClause(query, "status", statusBoxes, (short) 4);
		FilterUtils.appendCheckedInClause(query, "priority", priorityBoxes, (short) 4);
		// Custom-field clauses are added once for each type id from 1 to 5, the same ids that
		// loadCustomFieldValues assigns to the cust_string to cust_choice field types.
		FilterUtils.appendCustomFieldClause(query, AppContext.selectedCustomFields, (short) 1, "req_int");
		FilterUtils.appendCustomFieldClause(query, AppContext.selectedCustomFields, (short) 2, "req_int");
		FilterUtils.appendCustomFieldClause(query, AppContext.selectedCustomFields, (short) 3, "req_int");
		FilterUtils.appendCustomFieldClause(query, AppContext.selectedCustomFields, (short) 4, "req_int");
		FilterUtils.appendCustomFieldClause(query, AppContext.selectedCustomFields, (short) 5, "req_int");
		
		System.out.println("query=" + query);
		
		resultPanel = buildResultPanel(query.toString());
		
		// Removing everything and re-adding the header keeps the filter controls at the top while
		// the centre gets the new result list; revalidate then lays out the changed children.
		panel.removeAll();
		
		panel.add(headerPanel, BorderLayout.NORTH);
		panel.add(resultPanel.getPanel(), BorderLayout.CENTER);

		panel.revalidate();
		
		panel.setCursor(Cursor.getDefaultCursor());
		searchField.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
	}
	
// ---- listener methods ---------------------------------------------------------------------------------------------
	
	/**
	 * Called when Enter is pressed in the search field.
	 */
	@Override
	public void actionPerformed(final ActionEvent e)
	{
		// Stores the text before refreshing, so a later focusLost with the same text returns early
		// instead of running the query again.
		AppContext.searchText = searchField.getText();
		setModified(true);
		refreshResults();
	}
	
	/**
	 * Called when a checkbox state is changed.
	 * @param e an ItemEvent.
	 */
	@Override
	public void itemStateChanged(final ItemEvent e)
	{
		final ItemSelectable source = e.getItemSelectable();
		// oid and fdesc are filled in only by the branch that matches the event source; a source
		// that is in none of the three groups still marks the search modified and refreshes.
		int oid = -1;
		CCustomFieldValueDescriptor fdesc = null;
		String filterType = "";
		boolean selected = (e.getStateChange() == ItemEvent.SELECTED);
		
		if (statusBoxes.contains(source))
		{
			// Integer.parseInt throws NumberFormatException if the filter value is not a decimal
			// integer. The contains checks keep each id at most once in the list, and
			// removeElement gets the boxed Integer, so it removes by value, not by index.
			oid = Integer.parseInt(FilterUtils.getFilterValue((short) 4, "status", ((JCheckBox)source).getText(), (JCheckBox)source));
			if (selected)
			{
				if (!AppContext.selectedStatusIds.contains(oid))
				{
					AppContext.selectedStatusIds.add(oid);
				}
			}
			else
			{
				if (AppContext.selectedStatusIds.contains(oid))
				{
					AppContext.selectedStatusIds.removeElement(oid);
				}
			}
		}
		else if (priorityBoxes.contains(source))
		{
			oid = Integer.parseInt(FilterUtils.getFilterValue((short) 4, "priority", ((JCheckBox)source).getText(), (JCheckBox)source));
			if (selected)
			{
				if (!AppContext.selectedPriorityIds.contains(oid))
				{
					AppContext.selectedPriorityIds.add(oid);
				}
			}
			else
			{
				if (AppContext.selectedPriorityIds.contains(oid))
				{
					AppContext.selectedPriorityIds.removeElement(oid);
				}
			}
		}
		else if (customFieldBoxes.contains(source))
		{
			// Custom-field selection is matched by id and type through findMatchingDescriptor, so
			// ticking a box whose field is already selected adds nothing, and unticking removes
			// the stored descriptor rather than this box's own one.
			fdesc = (CCustomFieldValueDescriptor)customFieldValues.get(source);
			if (selected)
			{
				if (findMatchingDescriptor(fdesc) == null)
				{
					AppContext.selectedCustomFields.add(fdesc);
				}
			}
			else
			{
				AppContext.selectedCustomFields.removeElement(findMatchingDescriptor(fdesc));
			}
		}
		setModified(true);
		refreshResults();
	}
	
	/**
	 * Called when a JTextField gains focus.
	 * @param e A FocusEvent.
	 */
	@Override
	public void focusGained(final FocusEvent e) {}

	/**
	 * Called when a JTextField loses focus.
	 * @param e A FocusEvent.
	 */
	@Override
	public void focusLost(final FocusEvent e)
	{
		if (e.getSource().equals(searchField))
		{
			System.err.println("         >>> plain text field");
			// Leaving the text field with the same text as the last search returns here without
			// marking the search modified or querying again.
			if (searchField.getText().equals(AppContext.searchText))
			{
				return;
			}
			AppContext.searchText = searchField.getText();
		}
		// Runs only when the text has changed.
		setModified(true);
		refreshResults();
	}
	
// ---- other methods ------------------------------------------------------------------------------------------------
	
	private String buildCriteriaXml()
	{
		// Only text, status and priority are written, with no root element; callers wrap the
		// result with XmlObjectCodec tags. The text element is always written, so the string is
		// never empty. Custom fields are saved separately through insertSearchCustomFields.
		final StringBuffer xmlString = new StringBuffer();
		
		xmlString.append("<text>" + CTextUtils.escapeXmlText(AppContext.searchText) + "</text>");
		
		for (int i = 0; i < AppContext.selectedStatusIds.size(); i ++)
		{
			xmlString.append("<status>" + AppContext.selectedStatusIds.get(i) + "</status>");
		}
		
		for (int i = 0; i < AppContext.selectedPriorityIds.size(); i ++)
		{
			xmlString.append("<priority>" + AppContext.selectedPriorityIds.get(i) + "</priority>");
		}
		
		return xmlString.toString();
	}
	
	/**
	 * Appends to the AppContext lists without clearing them, so onStop calls clearCriteria first.
	 * Each status or priority element must hold integer text, or getFirstChild or parseInt fails.
	 */
	private void loadCriteriaXml(final String theCriteriaXml)
	{
		final Document xmlDoc = CXmlDocumentFactory.createXMLDoc(theCriteriaXml);
		
		AppContext.searchText = CXmlDocumentFactory.getNodeStringValueFromXPath(xmlDoc, "/object/text");
		
		final NodeList statusList = CXmlDocumentFactory.getNodeObjListFromXPath(xmlDoc, "/object/status");
		for (int i = 0; i < statusList.getLength(); i ++)
		{
			AppContext.selectedStatusIds.add(Integer.parseInt(statusList.item(i).getFirstChild().getNodeValue()));
		}
		
		final NodeList priorityList = CXmlDocumentFactory.getNodeObjListFromXPath(xmlDoc, "/object/priority");
		for (int i = 0; i < priorityList.getLength(); i ++)
		{
			AppContext.selectedPriorityIds.add(Integer.parseInt(priorityList.item(i).getFirstChild().getNodeValue()));
		}
	}
	
	/**
	 * Asks the user DAO once for each of the five field types; Hashtable enumeration order is
	 * unspecified, so the order of entries in selectedCustomFields can vary. Each object element
	 * needs id and value attributes, and the id must parse as an integer. The descriptors are
	 * appended, not merged.
	 */
	private void loadCustomFieldValues(final String theRequirementTypeId)
	{
		final Hashtable customFieldTypes = new Hashtable();
		customFieldTypes.put("cust_string", (short) 1);
		customFieldTypes.put("cust_integer", (short) 2);
		customFieldTypes.put("cust_boolean", (short) 3);
		customFieldTypes.put("cust_html", (short) 4);
		customFieldTypes.put("cust_choice", (short) 5);
		
		final Enumeration e = customFieldTypes.keys();
		while (e.hasMoreElements())
		{
			final String customFieldType = (String)e.nextElement();
			final short customFieldTypeId = ((Short)customFieldTypes.get(customFieldType)).shortValue();
			
			final String xmlStr = ServiceRegistry.getUserDao().getCustomFieldXml(
				theRequirementTypeId, customFieldType);
			
			System.err.println("- - -  xmlContent = " + xmlStr);
			
			final NodeList customFieldNodeList = CXmlDocumentFactory.getNodeObjListFromXPath(
				CXmlDocumentFactory.createXMLDoc(xmlStr),
				"/objects/object");
			for (int i = 0; i < customFieldNodeList.getLength(); i ++)
			{
				final Node customFieldNode = customFieldNodeList.item(i);
				
				final int customFieldId = Integer.parseInt(customFieldNode.getAttributes().getNamedItem("id").getNodeValue());
				final String customFieldValue = customFieldNode.getAttributes().getNamedItem("value").getNodeValue();
				
				// Type 2 uses IntegerInputField, 3 CheckBoxFormField, others TextInputField.
				// clearCriteria and applyCriteriaToControls cast by the same mapping.
				switch (customFieldTypeId)
				{
				case 2:
					AppContext.selectedCustomFields.add(new CCustomFieldValueDescriptor(customFieldId, customFieldTypeId,
						new IntegerInputField(customFieldValue, false)));
					break;
				case 3:
					AppContext.selectedCustomFields.add(new CCustomFieldValueDescriptor(customFieldId, customFieldTypeId,
						new CheckBoxFormField(customFieldValue, false)));
					break;
				default:
					AppContext.selectedCustomFields.add(new CCustomFieldValueDescriptor(customFieldId, customFieldTypeId,
						new TextInputField(customFieldValue, false)));
				break;
				}
			}
		}
	}
	
	/**
	 * Only ticks boxes whose code is in the AppContext lists and never unticks any, so callers
	 * that reload criteria clear the controls first. Listeners are detached as in clearCriteria,
	 * so restoring state triggers no refresh.
	 */
	private void applyCriteriaToControls()
	{
		searchField.setText(AppContext.searchText);
		
		Enumeration checkItems;
		checkItems = statusBoxes.elements();
		while (checkItems.hasMoreElements())
		{
			final JCheckBox checkItem = (JCheckBox)checkItems.nextElement();
			final short criteriaId = RequirementCodes.getStatusCode(checkItem.getText());
			
			// The short code is boxed as an Integer so that contains can match the Integer values
			// that loadCriteriaXml and itemStateChanged store.
			if (AppContext.selectedStatusIds.contains(new Integer(criteriaId)))
			{
				checkItem.removeItemListener(checkItem.getItemListeners()[0]);
				checkItem.setSelected(true);
				checkItem.addItemListener(this);
			}
		}
		
		checkItems = priorityBoxes.elements();
		while (checkItems.hasMoreElements())
		{
			final JCheckBox checkItem = (JCheckBox)checkItems.nextElement();
			final short criteriaId = RequirementCodes.getPriorityCode(checkItem.getText());
			
			if (AppContext.selectedPriorityIds.contains(new Integer(criteriaId)))
			{
				checkItem.removeItemListener(checkItem.getItemListeners()[0]);
				checkItem.setSelected(true);
				checkItem.addItemListener(this);
			}
		}
		
		checkItems = customFieldValues.keys();
		while (checkItems.hasMoreElements())
		{
			final JCheckBox checkItem = (JCheckBox)checkItems.nextElement();
			final CCustomFieldValueDescriptor checkItemDescriptor = (CCustomFieldValueDescriptor)customFieldValues.get(checkItem);
			
			// The stored descriptor supplies the value, which is copied into this panel's own
			// value control for the box. For a boolean field, the string "1" ticks the value box
			// and anything else leaves it unticked.
			final CCustomFieldValueDescriptor criteriaDescriptor = findMatchingDescriptor(checkItemDescriptor);
			if (criteriaDescriptor != null)
			{
				checkItem.removeItemListener(checkItem.getItemListeners()[0]);
				checkItem.setSelected(true);
				switch (checkItemDescriptor.type)
				{
					case 2:
						((JTextField)((IntegerInputField)checkItemDescriptor.valueField).getComponent())
							.setText(criteriaDescriptor.valueField.getStringValue());
						break;
					case 3:
						((JCheckBox)((CheckBoxFormField)checkItemDescriptor.valueField).getComponent())
							.setSelected(criteriaDescriptor.valueField.getStringValue().equals("1") ? true : false);
						break;
					default:
						((JTextField)((TextInputField)checkItemDescriptor.valueField).getComponent())
							.setText(criteriaDescriptor.valueField.getStringValue());
				}
				checkItem.addItemListener(this);
			}
		}
	}
	
	/**
	 * Linear scan that returns the first selected descriptor with the same id and type, whatever
	 * its value, or null when none matches.
	 */
	private CCustomFieldValueDescriptor findMatchingDescriptor(final CCustomFieldValueDescriptor theDescriptor)
	{
		final Enumeration customFieldDescriptors = AppContext.selectedCustomFields.elements();
		while (customFieldDescriptors.hasMoreElements())
		{
			final CCustomFieldValueDescriptor descriptor = (CCustomFieldValueDescriptor)customFieldDescriptors.nextElement();
			if ((descriptor.id == theDescriptor.id) && (descriptor.type == theDescriptor.type))
			{
				return descriptor;
			}
		}
		return null;
	}
	
	/**
	 * Starts a fresh, unsaved search: criteria cleared, content reset to the empty root object, no
	 * id and no name. setModified(false) then titles the panel as new.
	 */
	@Override
	public void onStart()
	{
		clearCriteria();
		setName(XmlObjectCodec.rootObjectXml());
		setPath(null);
		setUser(null);
		setModified(false);
		refreshResults();
	}
	
	/**
	 * Shows the search chooser, and only if searchExists is true afterwards loads the stored
	 * search. Clearing comes first because both loaders append; the controls are applied before
	 * refreshResults because the query reads the controls.
	 */
	@Override
	public void onStop()
	{
		CTraceUtils.trace((short) 3, true, "[panel search  ]  ", "opening search conf...");
		ActionHandler.showSearchChooser(this, (short) 4);
		if (searchExists)
		{
			clearCriteria();
			loadCriteriaXml(searchContent);
			loadCustomFieldValues(searchId);
			applyCriteriaToControls();
			refreshResults();
			setModified(false);
		}
	}
	
	/**
	 * Saves over an existing search and needs an id, a name and content. The custom-field insert
	 * runs even when the content update failed, and a result of 0 or less from it is reported as
	 * an error.
	 */
	@Override
	public void onRefresh()
	{
		CTraceUtils.trace((short) 3, true, "[panel search  ]  ", "saving search conf...");
		final String criteriaContent = buildCriteriaXml();
		if (criteriaContent.length() > 0 || AppContext.selectedCustomFields.size() > 0)
		{
			setName(XmlObjectCodec.rootOpenTag() + criteriaContent + XmlObjectCodec.closeObjectTag());
			if (searchId != null && AppContext.searchName != null && searchContent != null)
			{
				if (ServiceRegistry.getRoleDao().updateSearchContent(searchId, searchContent) >= 0)
				{
					setModified(false);
				}
				else
				{
					CUtils.showErrorMessage(panel, AppContext.translator.getTerm("error.title.Sql_error"), AppContext.translator.getTerm("error.content.Sql_error"),
						AppContext.translator.getTerm("error.resolution.Check_sql_access"), 0);
				}
				if (ServiceRegistry.getUserGroupDao().insertSearchCustomFields(searchId, AppContext.selectedCustomFields) <= 0)
				{
					CUtils.showErrorMessage(panel, AppContext.translator.getTerm("error.title.Sql_error"), AppContext.translator.getTerm("error.content.Sql_error"),
						AppContext.translator.getTerm("error.resolution.Check_sql_access"), 0);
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
	
	/**
	 * Save-as path: the name chooser decides whether to go on, through searchExists and
	 * customName.
	 */
	@Override
	public void onClose()
	{
		CTraceUtils.trace((short) 3, true, "[panel search  ]  ", "saving as search conf...");
		final String criteriaContent = buildCriteriaXml();
		if (criteriaContent.length() > 0 || AppContext.selectedCustomFields.size() > 0)
		{
			setName(XmlObjectCodec.rootOpenTag() + criteriaContent + XmlObjectCodec.closeObjectTag());
			ActionHandler.showNameChooser(this);
			if (searchExists)
			{
				if (customName != null && searchContent != null)
				{
					// This local variable hides the field. setPath stores the new id in the field,
					// so this.searchId in the custom-field insert below is that new id as a
					// string; on failure the method returns before that insert.
					int searchId = ServiceRegistry.getUserGroupDao().insertSearch(customName, "4", searchContent);
					if (searchId >= 0)
					{
						setPath("" + searchId);
						setUser(customName);
						setModified(false);
					}
					else
					{
						CUtils.showErrorMessage(panel, AppContext.translator.getTerm("error.title.Sql_error"), AppContext.translator.getTerm("error.content.Sql_error"),
							AppContext.translator.getTerm("error.resolution.Check_sql_access"), 0);
						return;
					}
					if (ServiceRegistry.getUserGroupDao().insertSearchCustomFields(this.searchId, AppContext.selectedCustomFields) <= 0)
					{
						CUtils.showErrorMessage(panel, AppContext.translator.getTerm("error.title.Sql_error"), AppContext.translator.getTerm("error.content.Sql_error"),
							AppContext.translator.getTerm("error.resolution.Check_sql_access"), 0);
					}
				}
				else
				{
					CTraceUtils.trace((short) 1, true, "[panel search  ]  ", "customName or searchContent is null !");
				}
			}
		}
		else
		{
			CTraceUtils.trace((short) 1, true, "[panel search  ]  ", "no criteria have been selected");
		}
	}
	
	/**
	 * Renames the stored search; the chooser's answer arrives through customName, and setUser
	 * updates AppContext.searchName so the title shows the new name.
	 */
	@Override
	public void onSave()
	{
		CTraceUtils.trace((short) 3, true, "[panel search  ]  ", "renaming search conf...");
		if (searchId != null)
		{
			ActionHandler.showNameChooser(this);
			if (searchExists)
			{
				if (ServiceRegistry.getRoleDao().updateSearchName(searchId, customName) >= 0)
				{
					setUser(customName);
					setModified(false);
				}
				else
				{
					CUtils.showErrorMessage(panel, AppContext.translator.getTerm("error.title.Sql_error"), AppContext.translator.getTerm("error.content.Sql_error"),
						AppContext.translator.getTerm("error.resolution.Check_sql_access"), 0);
				}
			}
		}
		else
		{
			CTraceUtils.trace((short) 1, true, "[panel search  ]  ", "searchId is null !");
		}
	}
	
	/**
	 * Any result other than -1 counts as a successful delete, after which onStart resets the panel
	 * to a new search.
	 */
	@Override
	public void onReset()
	{
		CTraceUtils.trace((short) 3, true, "[panel search  ]  ", "deleting search conf...");
		if (searchId != null)
		{
			if (ServiceRegistry.getUserTableDao().deleteSearch(searchId) != -1)
			{
				onStart();
			}
			else
			{
				CUtils.showErrorMessage(panel, AppContext.translator.getTerm("error.title.Sql_error"), AppContext.translator.getTerm("error.content.Sql_error"),
					AppContext.translator.getTerm("error.resolution.Check_sql_access"), 0);
			}
		}
		else
		{
			CTraceUtils.trace((short) 1, true, "[panel search  ]  ", "searchId is null !");
		}
	}
	
	/**
	 * Stores the criteria content rather than a component name.
	 */
	@Override
	public void setName(final String theString)
	{
		CTraceUtils.trace((short) 3, true, "[panel search  ]  ", "setting search content to " + theString);
		searchContent = theString;
	}
	
	/**
	 * Stores the search id rather than a path.
	 */
	@Override
	public void setPath(final String theString)
	{
		CTraceUtils.trace((short) 3, true, "[panel search  ]  ", "setting search id to " + theString);
		searchId = theString;
	}
	
	/**
	 * Stores the search's display name in AppContext.searchName, which setModified uses for the
	 * panel title.
	 */
	@Override
	public void setUser(final String theString)
	{
		CTraceUtils.trace((short) 3, true, "[panel search  ]  ", "setting search name to " + theString);
		AppContext.searchName = theString;
	}
	
	/**
	 * Updates the title, then sets the toolbar buttons. While modified, save is enabled only for a
	 * search that already has an id, and rename and delete are disabled; when unmodified, save is
	 * disabled and rename and delete are enabled. Each button step is skipped when the toolbar
	 * does not exist.
	 */
	public void setModified(final boolean modified)
	{
		CTraceUtils.trace((short) 3, true, "[panel search  ]  ", "setting search modified to " + modified);
		AppContext.searchModified = modified;
		if (AppContext.searchName == null)
		{
			updateTitle("[" + AppContext.translator.getTerm("label.New") + "]", modified);
		}
		else
		{
			updateTitle(AppContext.searchName, modified);
		}
		if (modified)
		{
			if (searchId == null)
			{
				if (searchToolbar != null)
				{
					searchToolbar.saveButton.setEnabled(false);
				}
			}
			else
			{
				if (searchToolbar != null)
				{
					searchToolbar.saveButton.setEnabled(true);
				}
			}
			if (searchToolbar != null)
			{
				searchToolbar.renameButton.setEnabled(false);
			}
			if (searchToolbar != null)
			{
				searchToolbar.deleteButton.setEnabled(false);
			}
		}
		else
		{
			if (searchToolbar != null)
			{
				searchToolbar.saveButton.setEnabled(false);
			}
			if (searchToolbar != null)
			{
				searchToolbar.renameButton.setEnabled(true);
			}
			if (searchToolbar != null)
			{
				searchToolbar.deleteButton.setEnabled(true);
			}
		}
	}
	
	/**
	 * Stores the name returned from the name chooser.
	 */
	@Override
	public void setMessage(final String theString)
	{
		customName = theString;
	}
	
	/**
	 * Records whether the last chooser went ahead, not panel visibility.
	 */
	@Override
	public void setVisible(final boolean theBoolean)
	{
		searchExists = theBoolean;
	}
	
	/**
	 * A modified search named Foo gets the title " *Foo " in red; unmodified, it gets " Foo " in
	 * the default colour. The border is applied only when the PUBLIC_SEARCH_FILTERS entry is
	 * enabled.
	 */
	public void updateTitle(final String title, final boolean asModified)
	{
		final StringBuffer titleText = new StringBuffer();
		if (asModified)
		{
			titleText.append(" *");
		}
		else
		{
			titleText.append(" ");
		}
		titleText.append(title + " ");
		final TitledBorder border = BorderFactory.createTitledBorder(titleText.toString());
		if (asModified)
		{
			border.setTitleColor(Color.red);
		}
		
		if (AppContext.enabledLicenses.get("PUBLIC_SEARCH_FILTERS") != null)
		{
			filterPanel.setBorder(border);
		}
	}
}
