/*
 * Swing panel for searching tasks by free text and custom field values, with optional saving,
 * loading, renaming and deleting of named searches. Criteria live in shared AppContext state
 * (searchText, selectedCustomFields, searchName, modified), and the widgets are synced to and from
 * that state. Every edit marks the search modified and calls refreshResults, which queries the
 * user DAO and rebuilds the result table under the filter area. The lifecycle callbacks drive the
 * stored-search actions through DAO calls and the chooser dialogs. The dialogs report back only
 * through setVisible (persistable) and setMessage (customName), which those callbacks read once
 * the dialog returns.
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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TaskSearchPanel extends ListenedComponent implements ViewListener, AppConstants, IConstantsStyle, DisplayLevelsConstants {

	/**
	 * Built once when the class loads, so AppContext.translator must already be set by then. It
	 * defines five read-only columns whose headers are translated labels, each mapped to an
	 * attribute of the task nodes.
	 */
	static final String presentationXml =
			"<Presentation>" +
					"<Type name=\"tasks\" nodeName=\"task\" detailsEnabled=\"false\">" +
					"<Column name=\"" + AppContext.translator.getTerm("label.Identifier") +
					"\" preferedSize=\"60\"  minimumSize=\"1\"  maximumSize=\"100\"  readOnly=\"true\"  sourceAttribute=\"id\"             type=\"integer\"></Column>" +
					"<Column name=\"" + AppContext.translator.getTerm("label.Name") +
					"\" preferedSize=\"300\" minimumSize=\"10\" maximumSize=\"2000\" readOnly=\"true\"  sourceAttribute=\"name\"           type=\"anchor\"          uniqueIdAttribute=\"taskUniqueId\"  treeType= \"" +
					6 + "\"></Column>" +
					"<Column name=\"" + AppContext.translator.getTerm("label.Priority") +
					"\" preferedSize=\"80\"  minimumSize=\"30\" maximumSize=\"120\"  readOnly=\"true\"  sourceAttribute=\"priority\"       type=\"integer\"></Column>" +
					"<Column name=\"" + AppContext.translator.getTerm("label.Estimated") +
					"\" preferedSize=\"80\"  minimumSize=\"30\" maximumSize=\"120\"  readOnly=\"true\"  sourceAttribute=\"estimated\"      type=\"integer\"></Column>" +
					"<Column name=\"" + AppContext.translator.getTerm("label.Last_modified") +
					"\" preferedSize=\"90\"  minimumSize=\"30\" maximumSize=\"100\"  readOnly=\"true\"  sourceAttribute=\"lastModified\"   type=\"string\"></Column>" +
					"</Type>" +
					"</Presentation>";

	/**
	 * Stays null when the PUBLIC_SEARCH_FILTERS license is absent, which is why every use in
	 * setModified is guarded.
	 */
	protected ToolbarPanel publicFilters;
	private final JTextField searchField;	// FILTER criteria
	/**
	 * Passed to FilterUtils when the custom fields panel is built. itemStateChanged uses it to
	 * tell custom field check boxes apart from other event sources.
	 */
	private final Vector customFieldBoxes = new Vector();

	private final JPanel filtersPanel, contentPanel, layoutPanel;
	private ListPanel resultTable;
	/**
	 * Keys are check boxes and values are their CCustomFieldValueDescriptor. Hashtable enumeration
	 * order is unspecified, so the loops over it visit boxes in no fixed order.
	 */
	private final Hashtable checkBoxDescriptors = new Hashtable();

	/**
	 * searchContent holds the criteria set through setName, searchId the stored search id set
	 * through setPath, and customName the name passed to setMessage.
	 */
	private String searchContent, searchId, customName;
	/**
	 * Set only through setVisible. onStop, onClose and onSave read it after their dialog returns
	 * to decide whether to go on.
	 */
	private boolean persistable;

	/**
	 * Builds the widgets, then restores criteria from AppContext, then shows the modified state,
	 * then runs the first query. applyCriteria needs searchField and the check box map to exist
	 * first.
	 */
	public TaskSearchPanel(BaseNodePanel owner, Node condensor) {
		super(owner);

		// VISUALISATION..

		// create content panel
		{
			if (AppContext.enabledLicenses.get("PUBLIC_SEARCH_FILTERS") != null) {

				// Adding 1, 2, 4, 8, 16 and 32 into slot 3 leaves it at 63, so the low six bits of
				// that slot are set and the other sixteen slots stay 0.
				long[] iconDescriptor = new long[17];
				iconDescriptor[3] += 1L;
				iconDescriptor[3] += 2L;
				iconDescriptor[3] += 4L;
				iconDescriptor[3] += 8L;
				iconDescriptor[3] += 16L;
				iconDescriptor[3] += 32L;
				publicFilters = new ToolbarPanel(this, iconDescriptor);
			}
			{
				// create custom fields panel
				if (AppContext.enabledLicenses.get("CUSTOM_FIELDS") != null) {
					// Only when this license is present are the custom field boxes and descriptors
					// filled. Without it both collections stay empty and the custom field loops do
					// nothing.
					FilterUtils.createCustomFieldsPanel(this, condensor, customFieldBoxes, checkBoxDescriptors, AppContext.translator.getTerm("label.Custom_fields"));
				}
			}
			{
				// create search panel
				JLabel dummyLabel = new JLabel(AppContext.translator.getTerm("label.Text_to_search_opt") + ": ");
				searchField = new JTextField();
				// Enter in the field triggers actionPerformed, and leaving it triggers focusLost.
				// Both store the text and rerun the search.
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
				searchPanel.add(dummyLabel);
				searchPanel.add(searchField);
				searchPanel.add(Box.createHorizontalGlue());
				// fill filters panel
				AdLabel ala = new AdLabel(AppContext.enabledLicenses.get("PUBLIC_SEARCH_FILTERS") == null, AppContext.translator.getTerm("ads.info.public_search_filter", AppContext.adsParameter));

				filtersPanel = new JPanel(new BorderLayout());
				if (AppContext.enabledLicenses.get("PUBLIC_SEARCH_FILTERS") != null) {
					// The titled border appears only with this license. setTitle later replaces it
					// under the same license check.
					filtersPanel.setBorder(BorderFactory.createTitledBorder(AppContext.searchName));

				}
				filtersPanel.add(searchPanel, BorderLayout.NORTH);

				contentPanel = new JPanel(new BorderLayout());
				if (AppContext.enabledLicenses.get("PUBLIC_SEARCH_FILTERS") != null) {
					contentPanel.add(publicFilters.getToolBar(), BorderLayout.NORTH);
				}
				contentPanel.add(filtersPanel, BorderLayout.CENTER);
				layoutPanel = new JPanel(new BorderLayout());
				// The ad label is shown only when isVisibleAd says so. It was built with a flag
				// that is true when the public filters license is missing.
				if (ala.isVisibleAd()) {
					layoutPanel.add(ala.asLabel(), BorderLayout.NORTH);
				}
				layoutPanel.add(contentPanel, BorderLayout.CENTER);
			}
		}
		{
			// create panel
			panel = new JPanel();
			panel.setLayout(new BorderLayout());
			panel.setBorder(AppContext.panelBorder);
			panel.add(layoutPanel, BorderLayout.NORTH);
			// An empty placeholder that refreshResults removes, together with everything else,
			// before it adds the result table.
			panel.add(new JPanel(), BorderLayout.CENTER);
		}

		// Restores the search text and custom field selections kept in AppContext, so a new panel
		// shows the criteria of the last one.
		applyCriteria();
		setModified(AppContext.modified);

		// UPDATE...
		refreshResults();
	}

	/**
	 * Sends the SQL fragment to the user DAO and parses the reply. The first child of the reply
	 * feeds a new ListPanel laid out by presentationXml. The ListPanel is both stored in
	 * resultTable and returned.
	 */
	public ListPanel runQuery(String criteriaXml) {
		org.w3c.dom.Document criteria = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getTasksByCriteria(criteriaXml));
		Node resultNode = criteria.getFirstChild();

		org.w3c.dom.Document document = CXmlDocumentFactory.createXMLDoc(presentationXml);
		Node presentationNode = document.getFirstChild();
		resultTable = new ListPanel(this.parent, null, presentationNode, resultNode);
		return resultTable;
	}

	/**
	 * Empties the text field, AppContext.searchText and selectedCustomFields. It then unticks each
	 * ticked custom field box and blanks its value widget, without firing itemStateChanged.
	 */
	private void clearCriteria() {
		// empty
		searchField.setText("");
		AppContext.searchText = "";
		AppContext.selectedCustomFields.clear();
		// refresh
		Enumeration enumeration = checkBoxDescriptors.keys();
		while (enumeration.hasMoreElements()) {
			JCheckBox checkBox = (JCheckBox) enumeration.nextElement();
			CCustomFieldValueDescriptor descriptor = (CCustomFieldValueDescriptor) checkBoxDescriptors.get(checkBox);
			if (checkBox.isSelected()) {
				// Taking off the first listener stops setSelected from reaching itemStateChanged,
				// so a reset does not re-add fields or trigger a query. Each box must have at
				// least one listener here, and this panel is added back afterwards.
				checkBox.removeItemListener(checkBox.getItemListeners()[0]);
				checkBox.setSelected(false);
				// empty
				switch (descriptor.type) {
					// Type 2 uses an integer input and type 3 a check box form field. Every other
					// type is handled as a text input, matching how loadCustomFields builds them.
					case 0x0002:
						((JTextField) ((IntegerInputField) descriptor.valueField).getComponent()).setText("");
						break;
					case 0x0003:
						((JCheckBox) ((CheckBoxFormField) descriptor.valueField).getComponent()).setSelected(false);
						break;
					default:
						((JTextField) ((TextInputField) descriptor.valueField).getComponent()).setText("");
						break;
				}
				checkBox.addItemListener(this);
			}
		}
	}

	/**
	 * Reads the text field directly, not AppContext.searchText. It shows a wait cursor while it
	 * queries, then replaces the lower part of the panel with a fresh result table.
	 */
	public void refreshResults() {
		this.panel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		this.searchField.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		// FILTERS
		StringBuffer criteria = new StringBuffer();
		if (searchField.getText().length() > 0) {
			// For input abc this appends " AND (task_name like '%abc%' OR task_description like
			// '%abc%') ", with the text escaped through CTextUtils. An empty field adds nothing,
			// so runQuery gets an empty string.
			criteria.append(" AND (task_name like '%" + CTextUtils.escapeStringForDatabase(searchField.getText()) + "%' OR " +
					"task_description like '%" + CTextUtils.escapeStringForDatabase(searchField.getText()) + "%') ");
		}
		// UPDATE
		this.resultTable = runQuery(criteria.toString());
		// UPDATE
		this.panel.removeAll();
		// removeAll also took out the filter area, so it is added back before the new results.
		this.panel.add(layoutPanel, BorderLayout.NORTH);
		this.panel.add(this.resultTable.getPanel(), BorderLayout.CENTER);
		this.panel.revalidate();
		// CURSOR
		this.panel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		this.searchField.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
	}

	/**
	 * Stores the text before setModified and refreshResults run, so later saves see the current
	 * text.
	 */
	public void actionPerformed(ActionEvent ev) {
		// store search text
		AppContext.searchText = searchField.getText();
		setModified(true);
		refreshResults();
	}

	/**
	 * Keeps AppContext.selectedCustomFields in step with the ticked boxes. Any event, even from a
	 * box that is not a custom field, still marks the search modified and reruns the query.
	 */
	public void itemStateChanged(ItemEvent ev) {
		ItemSelectable source = ev.getItemSelectable();
		CCustomFieldValueDescriptor fvd = null;

		boolean selected = ev.getStateChange() == ItemEvent.SELECTED;

		if (customFieldBoxes.contains(source)) {
			fvd = (CCustomFieldValueDescriptor) checkBoxDescriptors.get(source);

			if (selected) {
				// Matching is by id and type only, so ticking a field that is already selected
				// adds no duplicate.
				if (findMatchingDescriptor(fvd) == null)
					AppContext.selectedCustomFields.add(fvd);
			} else {
				// If nothing matches, findMatchingDescriptor returns null and removeElement
				// removes nothing.
				AppContext.selectedCustomFields.removeElement(findMatchingDescriptor(fvd));
			}
		}
		setModified(true);
		refreshResults();
	}

	public void focusGained(FocusEvent ev) {}

	/**
	 * For the search field, leaving it with unchanged text returns early so no query runs. Focus
	 * loss from any other source always marks the search modified and refreshes.
	 */
	public void focusLost(FocusEvent ev) {
		if (ev.getSource().equals(searchField)) {
			System.err.println("         >>> plain text field");
			if (searchField.getText().equals(AppContext.searchText))
				return;
			// store search text
			AppContext.searchText = searchField.getText();
		}
		setModified(true);
		refreshResults();
	}

	/**
	 * Holds only the escaped search text. Custom field selections are saved apart from it through
	 * insertSearchCustomFields.
	 */
	private String buildCriteriaXml() {
		StringBuffer criteria = new StringBuffer();
		criteria.append("<text>" + CTextUtils.escapeXmlText(AppContext.searchText) + "</text>");
		return criteria.toString();
	}

	/**
	 * Takes AppContext.searchText from the /object/text node of the stored criteria.
	 */
	private void restoreSearchText(String criteria) {
		org.w3c.dom.Document document = CXmlDocumentFactory.createXMLDoc(criteria);
		AppContext.searchText = CXmlDocumentFactory.getNodeStringValueFromXPath(document, "/object/text");
	}

	/**
	 * Asks the DAO for stored values of each of the five custom field kinds and adds one
	 * descriptor per returned object. It does not check for duplicates, which is why onStop calls
	 * clearCriteria first.
	 */
	private void loadCustomFields(String searchId) {
		Hashtable descriptors = new Hashtable();// String -> Short
		descriptors.put("cust_string", (short) 1);
		descriptors.put("cust_integer", (short) 2);
		descriptors.put("cust_boolean", (short) 3);
		descriptors.put("cust_html", (short) 4);
		descriptors.put("cust_choice", (short) 5);
		Enumeration types = descriptors.keys();

		while (types.hasMoreElements()) {
			// A local that hides the customName field, so the field is left as it was.
			String customName = (String) types.nextElement();
			short type = ((Short) descriptors.get(customName)).shortValue();
			// retrieve custom field id and value
			String customsXml = ServiceRegistry.getUserDao().selectCustomFieldValues(searchId, customName);
			System.err.println("- - -  xmlContent = " + customsXml);
			org.w3c.dom.Document customsXmlDoc = CXmlDocumentFactory.createXMLDoc(customsXml);
			NodeList nodes = CXmlDocumentFactory.getNodeObjListFromXPath(customsXmlDoc, "/objects/object");
			for (int i = 0; i < nodes.getLength(); i++) {
				Node node = nodes.item(i);
				// Integer.parseInt throws NumberFormatException if an id attribute is not a whole
				// number.
				int customFieldId = Integer.parseInt(node.getAttributes().getNamedItem("id").getNodeValue());
				String customFieldValue = node.getAttributes().getNamedItem("value").getNodeValue();
				// Kind 2 gets an integer input, kind 3 a check box form field, and kinds 1, 4 and
				// 5 a text input.
				switch (type) {
					case 2:
						AppContext.selectedCustomFields.add(new CCustomFieldValueDescriptor(customFieldId, type, new IntegerInputField(customFieldValue, false)));
						break;
					case 3:
						AppContext.selectedCustomFields.add(new CCustomFieldValueDescriptor(customFieldId, type, new CheckBoxFormField(customFieldValue, false)));
						break;
					default:
						AppContext.selectedCustomFields.add(new CCustomFieldValueDescriptor(customFieldId, type, new TextInputField(customFieldValue, false)));
						break;
				}
			}
		}
	}

	/**
	 * Ticks each box whose descriptor matches a selected field by id and type, and copies the
	 * stored value into that box's widget. Boxes with no match are left as they are, not unticked.
	 */
	private void applyCriteria() {
		searchField.setText(AppContext.searchText);
		Enumeration enumeration = checkBoxDescriptors.keys();
		while (enumeration.hasMoreElements()) {
			JCheckBox checkBox = (JCheckBox) enumeration.nextElement();
			CCustomFieldValueDescriptor descriptor = (CCustomFieldValueDescriptor) checkBoxDescriptors.get(checkBox);
			// lookup descriptor
			CCustomFieldValueDescriptor foundDescriptor = findMatchingDescriptor(descriptor);
			if (foundDescriptor != null) {
				checkBox.removeItemListener(checkBox.getItemListeners()[0]);
				checkBox.setSelected(true);
				// fill field
				switch (descriptor.type) {
					case 0x0002:
						((JTextField) ((IntegerInputField) descriptor.valueField).getComponent()).setText(foundDescriptor.valueField.getStringValue());
						break;
					// A stored boolean value ticks the box only when its string is exactly "1".
					// Any other string leaves it unticked.
					case 0x0003:
						((JCheckBox) ((CheckBoxFormField) descriptor.valueField).getComponent()).setSelected(foundDescriptor.valueField.getStringValue().equals("1"));
						break;
					default:
						((JTextField) ((TextInputField) descriptor.valueField).getComponent()).setText(foundDescriptor.valueField.getStringValue());
				}
				checkBox.addItemListener(this);
			}
		}
	}

	/**
	 * Linear scan that returns the first selected field with the same id and type, or null. Values
	 * are not compared.
	 */
	private CCustomFieldValueDescriptor findMatchingDescriptor(CCustomFieldValueDescriptor ref) {
		Enumeration enumeration = AppContext.selectedCustomFields.elements();
		while (enumeration.hasMoreElements()) {
			CCustomFieldValueDescriptor current = (CCustomFieldValueDescriptor) enumeration.nextElement();
			if (current.id == ref.id && current.type == ref.type)
				return current;
		}
		return null;
	}

	/**
	 * Starts a new, unsaved search: no id and no name, with the stored content set to the empty
	 * root object. Because searchName is then null, setModified titles it as new.
	 */
	public void onStart() {
		clearCriteria();
		setName(XmlObjectCodec.rootObjectXml());
		setPath(null);
		setUser(null);
		// MANAGEMENT
		setModified(false);
		refreshResults();
	}

	/**
	 * Opens the search chooser. If persistable is true afterwards, it loads searchContent and
	 * searchId into the panel.
	 */
	public void onStop() {
		CTraceUtils.trace((short) 3, true, "[panel search  ]  ", "opening search conf...");
		ActionHandler.showSearchChooser(this, (short) 6);
		// The order matters. Clearing comes first so loaded fields do not mix with old ones. Text
		// and custom fields must be in AppContext before applyCriteria copies them to the widgets,
		// and the query runs before the search is marked unmodified.
		if (persistable) {
			// MANAGEMENT
			clearCriteria();
			restoreSearchText(searchContent);
			loadCustomFields(searchId);
			applyCriteria();
			refreshResults();
			setModified(false);
		}
	}

	/**
	 * Saves the current criteria over the existing stored search given by searchId.
	 */
	public void onRefresh() {
		CTraceUtils.trace((short) 3, true, "[panel search  ]  ", "saving search conf...");
		String criteria = buildCriteriaXml();
		// At least one criterion, either nonempty text or a selected custom field, is needed
		// before anything is stored.
		if ((AppContext.searchText == null || AppContext.searchText.length() <= 0) && AppContext.selectedCustomFields.size() <= 0) {
			CTraceUtils.trace((short) 1, true, "[panel search  ]  ", "no criteria have been selected");
		} else {
			setName(XmlObjectCodec.rootOpenTag() + criteria + XmlObjectCodec.closeObjectTag());

			// All three values must be set. A search that was never saved has no searchId and is
			// refused here.
			if (searchId != null && AppContext.searchName != null && searchContent != null) {
				int rows = 0;
				// MANAGEMENT
				rows = ServiceRegistry.getRoleDao().updateSearchContent(searchId, searchContent);
				// Any row count of 0 or more counts as success. Only a negative count shows the
				// SQL error.
				if (rows >= 0)
					setModified(false);
				else
					CUtils.showErrorMessage(this.panel, AppContext.translator.getTerm("error.title.Sql_error"), AppContext.translator.getTerm("error.content.Sql_error"), AppContext.translator.getTerm("error.resolution.Check_sql_access"), JOptionPane.ERROR_MESSAGE);
				// customFields
				rows = ServiceRegistry.getUserGroupDao().insertSearchCustomFields(searchId, AppContext.selectedCustomFields);
				// Here the count must be positive, so 0 rows also shows the error.
				if (rows <= 0)
					CUtils.showErrorMessage(this.panel, AppContext.translator.getTerm("error.title.Sql_error"), AppContext.translator.getTerm("error.content.Sql_error"), AppContext.translator.getTerm("error.resolution.Check_sql_access"), JOptionPane.ERROR_MESSAGE);
			} else {
				CTraceUtils.trace((short) 1, true, "[panel search  ]  ", "cannot save a not already existing search !");
			}
		}
	}

	/**
	 * Saves the criteria as a new named search once the name dialog has set persistable and
	 * customName.
	 */
	public void onClose() {
		CTraceUtils.trace((short) 3, true, "[panel search  ]  ", "saving as search conf...");
		String criteria = buildCriteriaXml();
		if ((AppContext.searchText == null || AppContext.searchText.length() <= 0) && AppContext.selectedCustomFields.size() <= 0) {
			CTraceUtils.trace((short) 1, true, "[panel search  ]  ", "no criteria have been selected");
		} else {
			setName(XmlObjectCodec.rootOpenTag() + criteria + XmlObjectCodec.closeObjectTag());
			// DIALOG
			ActionHandler.showNameChooser(this);
			// After the dialog, customName holds the name passed to setMessage and searchContent
			// the criteria set just above.
			if (persistable) {
				int id;
				if (customName != null && searchContent != null) {
					// MANAGEMENT
					id = ServiceRegistry.getUserGroupDao().insertSearch(customName, "6", searchContent);
					// A non-negative id becomes searchId and the name becomes the displayed name.
					// A negative id shows the error and returns before custom fields are written.
					if (id >= 0) {
						setPath("" + id);
						setUser(customName);
						setModified(false);
					} else {
						CUtils.showErrorMessage(this.panel, AppContext.translator.getTerm("error.title.Sql_error"), AppContext.translator.getTerm("error.content.Sql_error"), AppContext.translator.getTerm("error.resolution.Check_sql_access"), JOptionPane.ERROR_MESSAGE);
						return;
					}
					// customFields
					int rows = ServiceRegistry.getUserGroupDao().insertSearchCustomFields(searchId, AppContext.selectedCustomFields);
					if (rows <= 0)
						CUtils.showErrorMessage(this.panel, AppContext.translator.getTerm("error.title.Sql_error"), AppContext.translator.getTerm("error.content.Sql_error"), AppContext.translator.getTerm("error.resolution.Check_sql_access"), JOptionPane.ERROR_MESSAGE);
				} else
					CTraceUtils.trace((short) 1, true, "[panel search  ]  ", "customName or searchContent is null !");
			}
		}
	}

	/**
	 * Renames the stored search given by searchId to the name chosen in the dialog.
	 */
	public void onSave() {
		CTraceUtils.trace((short) 3, true, "[panel search  ]  ", "renaming search conf...");
		if (searchId != null) {
			// DIALOG
			ActionHandler.showNameChooser(this);
			if (persistable) {
				int rows = 0;
				// MANAGEMENT
				rows = ServiceRegistry.getRoleDao().updateSearchName(searchId, customName);
				// As in onRefresh, 0 or more rows is success. The new name is then shown and the
				// search is marked unmodified.
				if (rows >= 0) {
					setUser(customName);
					setModified(false);
				} else
					CUtils.showErrorMessage(this.panel, AppContext.translator.getTerm("error.title.Sql_error"), AppContext.translator.getTerm("error.content.Sql_error"), AppContext.translator.getTerm("error.resolution.Check_sql_access"), JOptionPane.ERROR_MESSAGE);
			}
		} else {
			CTraceUtils.trace((short) 1, true, "[panel search  ]  ", "searchId is null !");
		}
	}

	/**
	 * Deletes the stored search given by searchId, then resets the panel to a new search.
	 */
	public void onReset() {
		CTraceUtils.trace((short) 3, true, "[panel search  ]  ", "deleting search conf...");
		if (searchId != null) {
			int rows = 0;
			// MANAGEMENT
			rows = ServiceRegistry.getUserTableDao().deleteSearch(searchId);
			// Only -1 counts as failure, so any other result, 0 included, goes on to onStart.
			if (rows != -1)
				onStart();
			else
				CUtils.showErrorMessage(this.panel, AppContext.translator.getTerm("error.title.Sql_error"), AppContext.translator.getTerm("error.content.Sql_error"), AppContext.translator.getTerm("error.resolution.Check_sql_access"), JOptionPane.ERROR_MESSAGE);
		} else {
			CTraceUtils.trace((short) 1, true, "[panel search  ]  ", "searchId is null !");
		}
	}

	/**
	 * Stores its argument as searchContent. The lifecycle methods pass criteria XML here, not a
	 * display name.
	 */
	public void setName(String name) {
		CTraceUtils.trace((short) 3, true, "[panel search  ]  ", "setting search content to " + name);
		this.searchContent = name;
	}

	public void setPath(String path) {
		CTraceUtils.trace((short) 3, true, "[panel search  ]  ", "setting search id to " + path);
		this.searchId = path;
	}

	public void setUser(String name) {
		CTraceUtils.trace((short) 3, true, "[panel search  ]  ", "setting search name to " + name);
		AppContext.searchName = name;
	}

	/**
	 * Writes the shared AppContext.modified flag, retitles the filter border, and sets the toolbar
	 * buttons when the public filters toolbar exists.
	 */
	public void setModified(boolean modified) {
		CTraceUtils.trace((short) 3, true, "[panel search  ]  ", "setting search modified to " + modified);
		AppContext.modified = modified;
		if (AppContext.searchName == null)
			setTitle('[' + AppContext.translator.getTerm("label.New") + ']', modified);
		else
			setTitle(AppContext.searchName, modified);
		// While modified, save is enabled only for a search that has an id, and rename and delete
		// are disabled. When unmodified, save is disabled and rename and delete are enabled.
		if (modified) {
			if (searchId == null) {
				if (publicFilters != null) {
					publicFilters.saveButton.setEnabled(false);
				}
			} else {
				if (publicFilters != null) {
					publicFilters.saveButton.setEnabled(true);
				}
			}
			if (publicFilters != null) {
				publicFilters.renameButton.setEnabled(false);
			}
			if (publicFilters != null) {
				publicFilters.deleteButton.setEnabled(false);
			}
		} else {
			if (publicFilters != null) {
				publicFilters.saveButton.setEnabled(false);
			}
			if (publicFilters != null) {
				publicFilters.renameButton.setEnabled(true);
			}
			if (publicFilters != null) {
				publicFilters.deleteButton.setEnabled(true);
			}
		}
	}

	/**
	 * Holds the name chosen in a dialog as customName, which onClose and onSave then use.
	 */
	public void setMessage(String message) {
		this.customName = message;
	}

	/**
	 * Sets persistable rather than visibility. The chooser dialogs use it to say whether the
	 * caller should go on.
	 */
	public void setVisible(boolean visible) {
		this.persistable = visible;
	}

	/**
	 * Title Foo gives " *Foo " drawn in red when highlighted, and " Foo " in the default colour
	 * otherwise.
	 */
	public void setTitle(String title, boolean highlighted) {
		StringBuffer buf = new StringBuffer();
		if (highlighted)
			buf.append(" *");
		else
			buf.append(' ');
		buf.append(title + ' ');
		TitledBorder b = BorderFactory.createTitledBorder(buf.toString());
		if (highlighted)
			b.setTitleColor(Color.red);
		// Without the license the filter panel never gets a border, so no title is shown.
		if (AppContext.enabledLicenses.get("PUBLIC_SEARCH_FILTERS") != null) {
			filtersPanel.setBorder(b);
		}
	}
}
