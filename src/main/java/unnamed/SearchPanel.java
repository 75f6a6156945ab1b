/*
 * Shows the change history filtered by checked users and actions, and loads, saves, saves under a
 * new name, renames or deletes a stored search. The selected ids live in
 * AppContext.selectedUserIds and selectedActionIds, so they outlive a panel: the constructor
 * rebuilds the checkboxes, re-checks them from those lists and runs a search. Each checkbox change
 * updates the lists and calls refreshResults, which builds id clauses, loads the matching changes
 * and swaps the results view in under the filter area. The search callbacks share searchContent,
 * searchId, searchName and saveAllowed, which setName, setPath, setMessage and setVisible fill.
 * setModified keeps the border title and toolbar buttons in step.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstantsStyle;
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
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Panel for searching the change history by user and action.
 * 
 * The selected user and action ids are kept in the AppContext class.
 */

public class SearchPanel extends ListenedComponent 
implements ViewListener, AppConstants, IConstantsStyle, DisplayLevelsConstants {
	// column layout of the results table
	// =========
	static final String PRESENTATION_XML = new StringBuilder()
		.append("<Presentation><Type name=\"changes\" nodeName=\"object\" detailsEnabled=\"false\"><Column name=\"")
		.append(AppContext.translator.getTerm("label.Date"))
		.append("\" preferedSize=\"130\"  minimumSize=\"10\" maximumSize=\"150\"   readOnly=\"true\" sourceAttribute=\"date\"         type=\"string\"></Column>")
		.append("<Column name=\"").append(AppContext.translator.getTerm("element.Object"))
		.append("\" preferedSize=\"100\"  minimumSize=\"10\" maximumSize=\"100\"   readOnly=\"true\" sourceAttribute=\"itemId\"       type=\"string\"></Column>")
		.append("<Column name=\"").append(AppContext.translator.getTerm("element.User"))
		.append("\" preferedSize=\"50\"   minimumSize=\"10\" maximumSize=\"250\"   readOnly=\"true\" sourceAttribute=\"user\"         type=\"anchor\"          uniqueIdAttribute=\"userUniqueId\"  treeType= \"")
		.append(1).append("\"></Column>").append("<Column name=\"").append(AppContext.translator.getTerm("label.Action"))
		.append("\" preferedSize=\"120\"  minimumSize=\"10\" maximumSize=\"500\"   readOnly=\"true\" sourceAttribute=\"action\"       type=\"string\"></Column>")
		.append("<Column name=\"").append(AppContext.translator.getTerm("label.Additional_information"))
		.append("\" preferedSize=\"250\"  minimumSize=\"10\" maximumSize=\"1000\"  readOnly=\"true\" sourceAttribute=\"information\"  type=\"string\"></Column>")
		.append("</Type>").append("</Presentation>").toString();

	/**
	 * Stays null unless the PUBLIC_SEARCH_FILTERS license entry exists, which is why every use in
	 * setModified checks for null first.
	 */
	protected ToolbarPanel searchFilters;
	/**
	 * itemStateChanged uses membership in these vectors to tell user boxes from action boxes.
	 */
	private final Vector userBoxes = new Vector();
	private final Vector actionBoxes = new Vector();
	/**
	 * Its titled border appears only when licensed, and updateTitle replaces it on each
	 * setModified.
	 */
	private final JPanel filterPanel;
	private final JPanel filterWrapper;
	/**
	 * Kept as a field because refreshResults empties panel and must add this back on every search.
	 */
	private final JPanel northPanel;
	/**
	 * Replaced on every refreshResults, and the previous view is dropped.
	 */
	private ListPanel resultsView;
	
	// ids behind the checkboxes
	// =========
	private final Hashtable userBoxIds = new Hashtable();
	/**
	 * Maps each checkbox to its user or action id; clearSelections and syncCheckBoxes walk these
	 * maps to reach every box.
	 */
	private final Hashtable actionBoxIds = new Hashtable();

	// current search
	// =========
	private String searchContent;
	/**
	 * searchId is null until a search is loaded or saved; setModified, onRefresh, onSave and
	 * onReset all branch on that.
	 */
	private String searchId;

	// result of the name entry dialog
	//=========
	private String searchName;
	/**
	 * Hold what setMessage and setVisible last stored; onStop, onClose and onSave read them right
	 * after showing a chooser dialog.
	 */
	private boolean saveAllowed;

	public SearchPanel(Node oNode) {
		super(null);

		if(AppContext.enabledLicenses.get("PUBLIC_SEARCH_FILTERS") != null)
		{
			// The bitmap and the toolbar exist only with the license; this is the one place in
			// this class that assigns searchFilters.
			long lBitmap[] = new long[17];
			lBitmap[ 3 ] += 1L;
			lBitmap[ 3 ] += 2L;
			lBitmap[ 3 ] += 4L;
			lBitmap[ 3 ] += 8L;
			lBitmap[ 3 ] += 16L;
			lBitmap[ 3 ] += 32L;
			lBitmap[ 16] += 64L;
			searchFilters = new ToolbarPanel(this, lBitmap);		
		}

		// Both builders fill the vectors and maps passed in, which here are this panel's own
		// fields.
		JPanel userPanel = buildUserPanel(oNode,userBoxes,userBoxIds,
					AppContext.translator.getTerm("element.Users"));
		userPanel.setPreferredSize(new Dimension(2,200));

		JPanel actionPanel = buildActionPanel(actionBoxes,actionBoxIds,
					AppContext.translator.getTerm("label.Action"));
		actionPanel.setPreferredSize(new Dimension(2,200));

		JPanel searchPanel = new JPanel();
		searchPanel.setLayout(new BoxLayout(searchPanel,BoxLayout.LINE_AXIS));
		searchPanel.add(userPanel);
		searchPanel.add(actionPanel);

		// The label is built as a visible ad only when the license entry is missing, and it is
		// placed above the filters only when visible.
		AdLabel searchLabel = new AdLabel(AppContext.enabledLicenses.get("PUBLIC_SEARCH_FILTERS") == null, AppContext.translator.getTerm("ads.info.public_search_filter", AppContext.adsParameter));

		filterPanel = new JPanel(new BorderLayout());

		if(AppContext.enabledLicenses.get("PUBLIC_SEARCH_FILTERS") != null)
			filterPanel.setBorder(BorderFactory.createTitledBorder(AppContext.currentSearchName));

		filterPanel.add(searchPanel, BorderLayout.CENTER);

		filterWrapper = new JPanel(new BorderLayout());

		if(AppContext.enabledLicenses.get("PUBLIC_SEARCH_FILTERS") != null)
			filterWrapper.add(searchFilters.getToolBar(), BorderLayout.NORTH);

		filterWrapper.add(filterPanel, BorderLayout.CENTER);

		northPanel = new JPanel(new BorderLayout());

		if(searchLabel.isVisibleAd())
			northPanel.add(searchLabel.asLabel(), BorderLayout.NORTH);


		northPanel.add(filterWrapper,BorderLayout.CENTER);

		panel =  new JPanel();
		panel.setLayout(new BorderLayout());
		panel.setBorder(AppContext.emptyBorder);
		panel.add(northPanel,BorderLayout.NORTH);
		// A blank placeholder; refreshResults rebuilds panel with the real results.
		panel.add(new JPanel(),BorderLayout.CENTER);

		// update checkboxes
		syncCheckBoxes();

		// apply search criteria
		setModified(AppContext.searchModified);
		// Runs the first search with the ids restored from AppContext. The setModified call just
		// before reuses the stored flag, so an unsaved change keeps its marker when the panel is
		// recreated.
		refreshResults();
	}

	/**
	 * Build the user panel.
	 * 
	 * @param oNode
	 * @param userBoxes
	 * @param userBoxIds
	 * @param name
	 * @return the titled panel holding one checkbox per user
	 */            
	public JPanel buildUserPanel(Node oNode, Vector userBoxes, Hashtable userBoxIds,
			String name) {

		// user panel contents
		// =========
		JPanel contents = new JPanel();
		// An XPath beginning with // searches the whole document that holds oNode, not only its
		// subtree. Each object element needs a numeric id and a name attribute; a missing one
		// throws NullPointerException and a non-numeric id throws NumberFormatException.
		contents.setLayout(new BoxLayout(contents, BoxLayout.PAGE_AXIS));

		// one checkbox per user
		NodeList users = CXmlDocumentFactory.getNodeObjListFromXPath(oNode,
		"//object");
		for (int i = 0; i < users.getLength(); i++) {
			Integer userId = new Integer(users.item(i)
					.getAttributes().getNamedItem("id")
					.getNodeValue());
			String userName = users.item(i).getAttributes().getNamedItem(
			"name").getNodeValue();
			JCheckBox userBox = new JCheckBox(userName, false);
			// This panel is the only item listener this class adds, which clearSelections and
			// syncCheckBoxes depend on when they detach it.
			userBox.addItemListener(this);
			contents.add(userBox);

			// save original checkbox
			userBoxes.add(userBox);
			// Keys are the checkbox objects themselves, so two users with the same id still get
			// separate boxes.
			userBoxIds.put(userBox, userId);
		}

		// user panel main
		// =========
		JPanel userPanel = new JPanel(new BorderLayout());
		userPanel.setBorder(BorderFactory.createTitledBorder(" " + name + " "));

		JScrollPane jsp = new JScrollPane(contents);
		userPanel.add(jsp,BorderLayout.CENTER);

		return userPanel;
	}

	/**
	 * Build the actions panel.
	 * 
	 * @param actionBoxes
	 * @param actionBoxIds
	 * @param name
	 * @return the titled panel holding one checkbox per action
	 */            
	public JPanel buildActionPanel(Vector actionBoxes, Hashtable actionBoxIds, String name) {

		// actions panel contents
		// =========
		JPanel contents = new JPanel();
		// Labels are the keys, so two action types with the same label collapse into one box that
		// carries the id put last.
		contents.setLayout(new BoxLayout(contents, BoxLayout.PAGE_AXIS));

		// save values for sorting
		Hashtable helpHash = new Hashtable();
		for (int i = 0; i < AppConstants.supportedTypeIds.length; i++)
		{
		    helpHash.put(AppUtilities.getActionLabel(AppConstants.supportedTypeIds[i]), AppConstants.supportedTypeIds[i]);
		}
		
		//order the values by label
		Map helpMap = CUtils.sortMapByKey(helpHash);
		
		// fill checkboxes
		Iterator iter = helpMap.keySet().iterator();
		// Boxes are added in the key order of the map returned by sortMapByKey.
		while(iter.hasNext())
		{
			String actionName = (String)iter.next();
			// The cast requires the entries of supportedTypeIds to box to Short; the id is then
			// widened to Integer to match the user map.
			Integer actionId = ((Short)helpMap.get(actionName)).intValue();

			JCheckBox actionBox = new JCheckBox(actionName, false);
			actionBox.addItemListener(this);

			contents.add(actionBox);

			// save original checkbox
			actionBoxes.add(actionBox);
			actionBoxIds.put(actionBox, actionId);
		}
		
		// actions panel main
		// =========
		JPanel actionsPanel = new JPanel(new BorderLayout());
		actionsPanel.setBorder(BorderFactory.createTitledBorder(" " + name + " "));

		JScrollPane jsp = new JScrollPane(contents);
		actionsPanel.add(jsp,BorderLayout.CENTER);

		return actionsPanel;
	}

	/**
	 * Load the changes matching the given criteria and return them as a list panel.
	 * 
	 * @param criteria
	 * @return the list panel showing the changes
	 */
	public ListPanel loadResults(String criteria) {

		// build data
		Node oNode = CXmlDocumentFactory.createXMLDoc(
			ServiceRegistry.getUserDao().getChangesXml(criteria)).getFirstChild();

		// View labels
		Node oPreferences = CXmlDocumentFactory.createXMLDoc(
				PRESENTATION_XML
				).getFirstChild();

		// create new panel
		resultsView = new ListPanel(parent,null,oPreferences,oNode);

		// Also sets resultsView as a side effect. Each call parses the changes XML from the DAO,
		// takes its first child as the data root and uses PRESENTATION_XML for the columns.
		return resultsView;
	}

	/**
	 * Empties both AppContext id lists and unchecks every checked box without starting searches.
	 */
	private void clearSelections() {

		// clear saved user ids
		// =========
		AppContext.selectedUserIds.clear();

		// clear user checkboxes
		// =========
		Enumeration enu = userBoxIds.keys();
		while(enu.hasMoreElements())
		{
			JCheckBox chk = (JCheckBox) enu.nextElement();
			if(chk.isSelected())
			{
				// Detaching the listener while unchecking keeps itemStateChanged from running one
				// search per box; this panel is added back right after.
				chk.removeItemListener(chk.getItemListeners()[0]);
				chk.setSelected(false);
				chk.addItemListener(this);
			}
		}

		// clear saved action ids
		// =========
		AppContext.selectedActionIds.clear();

		// clear action checkboxes
		// =========
		enu = actionBoxIds.keys();
		while(enu.hasMoreElements())
		{
			JCheckBox chk = (JCheckBox) enu.nextElement();
			if(chk.isSelected())
			{
				chk.removeItemListener(chk.getItemListeners()[0]);
				chk.setSelected(false);
				chk.addItemListener(this);
			}
		}

	}

	/**
	 * Refresh the results panel.
	 * Also update the cursor status.
	 */       
	public void refreshResults() {

		// display feedback cursor
		// =========
		panel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		// build criteria from selected user ids
		// =========
		StringBuffer criteria = new StringBuffer();
		// With nothing selected the criteria string stays empty. The user clause is appended
		// before the action clause in the same buffer.
		if(AppContext.selectedUserIds.size() > 0)
		{
			FilterUtils.appendIdInClause(criteria,"table_change.user_id",AppContext.selectedUserIds);
		}

		// build criteria from action ids
		// =========
		if(AppContext.selectedActionIds.size() > 0)
		{
			FilterUtils.appendIdInClause(criteria,"table_change.action",AppContext.selectedActionIds);
		}

		// perform search
		// =========
		resultsView = loadResults(criteria.toString());

		// add panels
		// =========
		panel.removeAll();

		// removeAll also drops northPanel, so it is added back with the new results, and
		// revalidate lays out the swapped content.
		panel.add(northPanel,BorderLayout.NORTH);
		panel.add(resultsView.getPanel(),BorderLayout.CENTER);

		panel.revalidate();

		// restore previous cursor
		// =========	
		panel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

	}

	/**
	 * Any action event marks the search modified and runs it again.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		setModified(true);
		refreshResults();
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		ItemSelectable itemSel = e.getItemSelectable();
		int id = -1;
		// id keeps -1 unless the source is found in one of the vectors; other sources skip both
		// branches but still mark the search modified and run it.
		boolean selected = (e.getStateChange() == ItemEvent.SELECTED);

		// check users box
		if(userBoxes.contains(itemSel)) {
			id = ((Integer) userBoxIds.get(itemSel)).intValue();      
			if(selected) {
				// contains autoboxes the int, so an id is never added twice, and removeElement
				// matches by Integer equality. For example, checking the box with id 7 adds 7 once
				// and unchecking it removes 7.
				if(!AppContext.selectedUserIds.contains(id))
				{
					AppContext.selectedUserIds.add(new Integer(id));
				}
			}
			else {
				if(AppContext.selectedUserIds.contains(id))
				{
					AppContext.selectedUserIds.removeElement(new Integer(id));
				}
			}
		}
		// check actions box
		else if(actionBoxes.contains(itemSel)) {
			id = ((Integer) actionBoxIds.get(itemSel)).intValue();
			if(selected) {
				if(!AppContext.selectedActionIds.contains(id))
				{
					AppContext.selectedActionIds.add(new Integer(id));
				}
			}
			else {
				if(AppContext.selectedActionIds.contains(id))
				{
					AppContext.selectedActionIds.removeElement(new Integer(id));
				}
			}
		}

		// perform search
		// =========
		setModified(true);
		refreshResults();
	}

	/**
	 * Focus changes have no effect on the search.
	 */
	@Override
	public void focusGained(FocusEvent e) {}

	@Override
	public void focusLost(FocusEvent e) {}

	/**
	 * Gives a fragment such as <user>3</user><user>8</user><action>2</action>, with users first.
	 * It is empty when nothing is selected, which the save handlers treat as no criteria unless
	 * criteriaValues has entries.
	 */
	private String buildCriteriaXml() {
		StringBuffer xmlCriteria = new StringBuffer();

		for(int i = 0;i < AppContext.selectedUserIds.size();i++)
		{
			xmlCriteria.append("<user>" + AppContext.selectedUserIds.get(i) + "</user>");
		}
		for(int i = 0;i < AppContext.selectedActionIds.size();i++)
		{
			xmlCriteria.append("<action>" + AppContext.selectedActionIds.get(i) + "</action>");
		}

		return xmlCriteria.toString();
	}

	/**
	 * Only appends to the AppContext lists, so callers clear them first. It reads user and action
	 * children of a root object element; each must hold text that parses as an int, otherwise
	 * getFirstChild or valueOf throws.
	 */
	private void parseCriteria(String xmlCriteria) {

		Document xmlDoc = CXmlDocumentFactory.createXMLDoc(xmlCriteria);

		// ids from users tag
		NodeList list = CXmlDocumentFactory.getNodeObjListFromXPath(
				xmlDoc,"/object/user");
		for (int i = 0; i < list.getLength(); i++) {
			AppContext.selectedUserIds.add(Integer.valueOf(
					list.item(i).getFirstChild().getNodeValue()));
		}

		// ids from actions tag
		list = CXmlDocumentFactory.getNodeObjListFromXPath(
				xmlDoc,"/object/action");
		for (int i = 0; i < list.getLength(); i++) {
			AppContext.selectedActionIds.add(Integer.valueOf(
					list.item(i).getFirstChild().getNodeValue()));
		}

	}

	/**
	 * Only checks boxes whose id is selected and never unchecks any, so callers that reload
	 * criteria run clearSelections first.
	 */
	private void syncCheckBoxes() {
		int id;

		// sync users
		// =========
		Enumeration enu = userBoxIds.keys();
		while(enu.hasMoreElements())
		{
			JCheckBox chk = (JCheckBox) enu.nextElement();
			id = ((Integer)userBoxIds.get(chk)).intValue();
			if(AppContext.selectedUserIds.contains(id))
			{
				// Same listener detach as in clearSelections, so restoring state does not start a
				// search per box.
				chk.removeItemListener(chk.getItemListeners()[0]);
				chk.setSelected(true);
				chk.addItemListener(this);
			}
		}

		// sync actions
		// =========
		enu = actionBoxIds.keys();
		while(enu.hasMoreElements())
		{
			JCheckBox chk = (JCheckBox) enu.nextElement();
			id = ((Integer)actionBoxIds.get(chk)).intValue();
			if(AppContext.selectedActionIds.contains(id))
			{
				chk.removeItemListener(chk.getItemListeners()[0]);
				chk.setSelected(true);
				chk.addItemListener(this);
			}
		}
	}

	/**
	 * Resets to a new, unsaved search: selections cleared, content set to the root object XML, and
	 * id and name cleared. The name is cleared before setModified so the title shows the New
	 * label.
	 */
	@Override
	public void onStart() {

		// clear previous selections
		clearSelections();

		// reset search content, id and name
		setName(XmlObjectCodec.rootObjectXml());
		setPath(null);
		setUser(null);

		setModified(false);

		// show results for the cleared criteria
		refreshResults();
	}

	/**
	 * A stored permission after the chooser reloads from searchContent. It clears first because
	 * parseCriteria only appends and syncCheckBoxes only checks, then searches, then marks the
	 * search unmodified.
	 */
	@Override
	public void onStop() {
		CTraceUtils.trace((short)3,true,"[panel search  ]  ", "opening search conf...");
		ActionHandler.showSearchChooser(this,(short)9);
		if(saveAllowed) {
			clearSelections();
			parseCriteria(searchContent);
			syncCheckBoxes();
			refreshResults();
			setModified(false);
		}
	}

	/**
	 * Saves over the loaded search. It needs at least one selected id or criteria value, plus a
	 * loaded id, name and content; otherwise it only writes a trace line.
	 */
	@Override
	public void onRefresh() {
		CTraceUtils.trace((short)3,true,"[panel search  ]  ", "saving search conf...");

		//check selections
		String sXML = buildCriteriaXml();
		if (sXML.length() <= 0 && AppContext.criteriaValues.size() <= 0)
		{
			CTraceUtils.trace((short)1, true, "[panel search  ]  ",
			"no criteria have been selected");
			return;
		}

		// The content is rebuilt from the current checks, so the stored XML matches what is
		// checked now.
		setName(XmlObjectCodec.rootOpenTag() + sXML + XmlObjectCodec.closeObjectTag());

		if (searchId != null && AppContext.currentSearchName != null &&
				searchContent != null) {
			// update content
			if (ServiceRegistry.getRoleDao().updateSearchContent(
					searchId,searchContent) < 0) {
				// Only a non-negative result clears the modified marker, and the custom field
				// insert runs whatever this result was.
				CUtils.showErrorMessage(panel,
						AppContext.translator.getTerm("error.title.Sql_error"),
						AppContext.translator.getTerm("error.content.Sql_error"),
						AppContext.translator.getTerm("error.resolution.Check_sql_access"),
						0);
			}
			else 
			{
				// update modified
				setModified(false);
			}

			// save criteria values
			if (ServiceRegistry.getUserGroupDao().insertSearchCustomFields(
					searchId,AppContext.criteriaValues) <= 0) {
				// Here a result of zero counts as failure, as do negative results.
				CUtils.showErrorMessage(panel,
						AppContext.translator.getTerm("error.title.Sql_error"),
						AppContext.translator.getTerm("error.content.Sql_error"),
						AppContext.translator.getTerm("error.resolution.Check_sql_access"),
						0);
			}
		}
		else {
			CTraceUtils.trace((short)1, true, "[panel search  ]  ",
			"cannot save a not already existing search !");
		}
	}

	/**
	 * Saves the current criteria as a new search under the name entered in the name dialog.
	 */
	@Override
	public void onClose() {
		CTraceUtils.trace((short)3,true,"[panel search  ]  ", "saving as search conf...");

		//check selections
		String sXML = buildCriteriaXml();
		if (sXML.length() <= 0 && AppContext.criteriaValues.size() <= 0)
		{
			CTraceUtils.trace((short)1, true, "[panel search  ]  ",
			"no criteria have been selected");
			return;
		}

		// create xml content
		setName(XmlObjectCodec.rootOpenTag() + sXML
				+ XmlObjectCodec.closeObjectTag());

		// dialog for name entry
		ActionHandler.showNameChooser(this);

		// update panel content
		if (saveAllowed) {

			if (searchName != null && searchContent != null) {
				// save new search + adjust current title
				int result = ServiceRegistry.getUserGroupDao().insertSearch(
						searchName, "9",searchContent);
				// A non-negative result becomes the new search id. setPath stores it before the
				// custom field insert, which reads searchId, and setUser sets the name before
				// setModified redraws the title. On failure the method returns without saving
				// custom fields.
				if (result >= 0) {
					setPath("" + result);
					setUser(searchName);
					setModified(false);
				}
				else {
					CUtils.showErrorMessage(panel,
							AppContext.translator.getTerm("error.title.Sql_error"),
							AppContext.translator.getTerm("error.content.Sql_error"),
							AppContext.translator.getTerm("error.resolution.Check_sql_access"),
							0);
					return;
				}

				// save criteria values
				if (ServiceRegistry.getUserGroupDao().insertSearchCustomFields(
						searchId,AppContext.criteriaValues) <= 0) {
					CUtils.showErrorMessage(panel,
							AppContext.translator.getTerm("error.title.Sql_error"),
							AppContext.translator.getTerm("error.content.Sql_error"),
							AppContext.translator.getTerm("error.resolution.Check_sql_access"),
							0);
				}
			}
			else {
				CTraceUtils.trace((short)1, true, "[panel search  ]  ",
				"customName or searchContent is null !");
			}

		}
	}

	/**
	 * Renames a loaded search; only the name is written, not the content.
	 */
	@Override
	public void onSave() {
		CTraceUtils.trace((short)3,true,"[panel search  ]  ", "renaming search conf...");

		// only when loaded
		if (searchId != null) {

			// dialog for name entry
			ActionHandler.showNameChooser(this);

			if (saveAllowed) {
				// update title
				if (ServiceRegistry.getRoleDao().updateSearchName(searchId,searchName) >= 0) {
					setUser(searchName);
					setModified(false);
				}
				else {
					CUtils.showErrorMessage(panel,
							AppContext.translator.getTerm("error.title.Sql_error"),
							AppContext.translator.getTerm("error.content.Sql_error"),
							AppContext.translator.getTerm("error.resolution.Check_sql_access"),
							0);
				}
			}

		}
		else {
			CTraceUtils.trace((short)1, true, "[panel search  ]  ",
			"searchId is null !");
		}
	}

	/**
	 * Deletes a loaded search. Any result other than -1 counts as success and resets the panel
	 * through onStart.
	 */
	@Override
	public void onReset() {
		CTraceUtils.trace((short)3,true,"[panel search  ]  ", "deleting search conf...");

		// only when loaded
		if (searchId != null) {

			// delete current search
			if (ServiceRegistry.getUserTableDao().deleteSearch(searchId) != -1) {
				// reset panel
				onStart();
			}
			else {
				CUtils.showErrorMessage(panel,
						AppContext.translator.getTerm("error.title.Sql_error"),
						AppContext.translator.getTerm("error.content.Sql_error"),
						AppContext.translator.getTerm("error.resolution.Check_sql_access"),
						0);
			}

		}
		else {
			CTraceUtils.trace((short)1, true, "[panel search  ]  ",
			"searchId is null !");
		}
	}

	/**
	 * Stores the search content XML, which onStop parses and onRefresh and onClose save.
	 */
	@Override
	public void setName(String searchContent) {
		CTraceUtils.trace((short)3,true,"[panel search  ]  ", "setting search content to " + searchContent);
		this.searchContent = searchContent;
	}

	/**
	 * Stores the search id; null means no stored search is loaded.
	 */
	@Override
	public void setPath(String id) {
		CTraceUtils.trace((short)3,true,"[panel search  ]  ", "setting search id to " + id);
		searchId = id;
	}

	/**
	 * Writes the name into AppContext, where setModified reads it for the title.
	 */
	@Override
	public void setUser(String name) {
		CTraceUtils.trace((short)3,true,"[panel search  ]  ", "setting search name to " + name);
		AppContext.currentSearchName = name;
	}

	/**
	 * Stores the flag in AppContext, redraws the title and sets the toolbar buttons. When
	 * modified, save is on only for a loaded search, and rename and delete are off. When
	 * unmodified, save is off and rename and delete are on. For example, checking a box on a
	 * loaded search enables save and disables rename and delete.
	 */
	public void setModified(boolean modified) {
		CTraceUtils.trace((short)3,true,"[panel search  ]  ", "setting search modified to " + modified);
		AppContext.searchModified = modified;

		// update border title
		if(AppContext.currentSearchName == null) {
			updateTitle("[" + AppContext.translator.getTerm("label.New") + "]",modified);
		}
		else {
			updateTitle(AppContext.currentSearchName,modified);
		}

		// modify buttons
		if(modified) {
			if(searchId == null)
			{
				if(searchFilters != null)
					searchFilters.saveButton.setEnabled(false);				
			}
			else
			{
				if(searchFilters != null)
					searchFilters.saveButton.setEnabled(true);
			}
			if(searchFilters != null)
				searchFilters.renameButton.setEnabled(false);
			if(searchFilters != null)
				searchFilters.getDeleteButton().setEnabled(false);
		}
		else {
			if(searchFilters != null)
				searchFilters.saveButton.setEnabled(false);
			if(searchFilters != null)
				searchFilters.renameButton.setEnabled(true);
			if(searchFilters != null)
				searchFilters.getDeleteButton().setEnabled(true);
		}
	}

	/**
	 * Receives the entered name and keeps it in searchName.
	 */
	@Override
	public void setMessage(String message) {
		searchName = message;
	}

	/**
	 * Records whether the dialog allowed saving; it does not change this panel's visibility.
	 */
	@Override
	public void setVisible(boolean visible) {
		saveAllowed = visible;
	}

	/**
	 * For example, modified with title Daily gives " *Daily " in red, and unmodified gives " Daily
	 * " in the default colour. The border is applied only when licensed.
	 */
	public void updateTitle(String title,boolean modified) {
		StringBuffer sb = new StringBuffer();

		if(modified) {
			sb.append(" *");
		}
		else {
			sb.append(" ");
		}

		sb.append(title + " ");
		TitledBorder tb = BorderFactory.createTitledBorder(sb.toString());
		if(modified)
		{
			tb.setTitleColor(Color.red);
		}

		if(AppContext.enabledLicenses.get("PUBLIC_SEARCH_FILTERS") != null)
			filterPanel.setBorder(tb);
	}
}
