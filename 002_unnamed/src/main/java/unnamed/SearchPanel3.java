/*
 * Lets the user tick users and action types in two check-box lists and shows the matching
 * change-history rows in a table below, which refreshResults rebuilds after every tick. The ticked
 * ids live in Global.searchUserIds and Global.searchActionIds rather than in the panel. A new
 * panel therefore restores them through syncCheckBoxes, and the same lists feed the SQL criteria,
 * the saved criteria XML and loadCriteria. The SearchActions callbacks open, save, save as, rename
 * and delete stored searches; the dialogs they open are given this panel, and afterwards the
 * callbacks read the content, id, custom name and proceed flag that setTitle, setMessage, setLabel
 * and setEnabled2 store. setModified keeps Global.searchModified, the criteria border title and
 * the save, rename and delete buttons in step.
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
 * Panel searching the change history by user and by action.
 */
public class SearchPanel3 extends ListenedPanel implements SearchActions, IConstantsStyle, ActionSet, DefectLookup {

	/**
	 * Built once, when the class loads, so the column titles use the dictionary terms current at
	 * that moment. It describes five read-only columns for "object" rows, each filled from the
	 * attribute named in sourceAttribute. The user column is an anchor that also reads
	 * userUniqueId.
	 */
	static final String presentationXml = "<Presentation>"
			+ "<Type name=\"changes\" nodeName=\"object\" detailsEnabled=\"false\">"
			+ "<Column name=\"" + Global.dictionary.getTerm("label.Date")
			+ "\" preferedSize=\"130\"  minimumSize=\"10\" maximumSize=\"150\"   readOnly=\"true\" sourceAttribute=\"date\"         type=\"string\"></Column>"
			+ "<Column name=\"" + Global.dictionary.getTerm("element.Object")
			+ "\" preferedSize=\"100\"  minimumSize=\"10\" maximumSize=\"100\"   readOnly=\"true\" sourceAttribute=\"itemId\"       type=\"string\"></Column>"
			+ "<Column name=\"" + Global.dictionary.getTerm("element.User")
			+ "\" preferedSize=\"50\"   minimumSize=\"10\" maximumSize=\"250\"   readOnly=\"true\" sourceAttribute=\"user\"         type=\"anchor\"  "
			+ "        uniqueIdAttribute=\"userUniqueId\"  treeType= \""
			+ 1
			+ "\"></Column>"
			+ "<Column name=\""
			+ Global.dictionary.getTerm("label.Action")
			+ "\" preferedSize=\"120\"  minimumSize=\"10\" maximumSize=\"500\"   readOnly=\"true\" sourceAttribute=\"action\"       type=\"string\"></Column>"
			+ "<Column name=\"" + Global.dictionary.getTerm("label.Additional_information")
			+ "\" preferedSize=\"250\"  minimumSize=\"10\" maximumSize=\"1000\"  readOnly=\"true\" sourceAttribute=\"information\"  type=\"string\"></Column>"
			+ "</Type>" + "</Presentation>";;

	/**
	 * Ordered list of the user boxes; itemStateChanged uses it to tell which list an event's
	 * source belongs to.
	 */
	private final Vector userBoxes = new Vector();

	/**
	 * Stays null unless the PUBLIC_SEARCH_FILTERS setting exists, so every use of it checks for
	 * null or sits under that same setting check.
	 */
	protected AccessMask publicFilters;

	private final Vector actionBoxes = new Vector();

	private final JPanel criteriaPanel;

	private final JPanel filterPanel;

	private final JPanel topPanel;

	private DispListPanel resultTable;

	/**
	 * Maps each user check box to its integer id; the box itself is the key.
	 */
	private final Hashtable userBoxIds = new Hashtable();

	private final Hashtable actionBoxIds = new Hashtable();

	/**
	 * Criteria XML of the current search, stored by setTitle and read by loadCriteria and the save
	 * paths.
	 */
	private String searchContent;

	/**
	 * Id of the stored search, stored by setMessage; null means the current criteria have not been
	 * saved yet.
	 */
	private String searchId;

	private String customName;

	/**
	 * Set only through setEnabled2 and checked right after a dialog returns, to decide whether to
	 * go on.
	 */
	private boolean saveEnabled;

	/**
	 * Constructor.
	 * 
	 * @param rootNode
	 *            node
	 */
	public SearchPanel3(Node rootNode) {

		super(null);

		if (Global.settings.get("PUBLIC_SEARCH_FILTERS") != null) {
			// Index 3 ends up as 1+2+4+8+16+32 = 63 and index 16 as 64; every other slot stays 0.
			long[] filterMask = new long[17];
			filterMask[3] += 1L;
			filterMask[3] += 2L;
			filterMask[3] += 4L;
			filterMask[3] += 8L;
			filterMask[3] += 16L;
			filterMask[3] += 32L;
			filterMask[16] += 64L;
			publicFilters = new AccessMask(this, filterMask);

		}
		JPanel user = buildObjectCheckPanel(rootNode, userBoxes, userBoxIds,
				Global.dictionary.getTerm("element.Users"));
		user.setPreferredSize(new Dimension(2, 200));

		JPanel action = buildActionCheckPanel(actionBoxes, actionBoxIds,
				Global.dictionary.getTerm("label.Action"));
		action.setPreferredSize(new Dimension(2, 200));

		JPanel check = new JPanel();
		check.setLayout(new BoxLayout(check, BoxLayout.LINE_AXIS));
		check.add(user);
		check.add(action);

		// The first argument is true exactly when the PUBLIC_SEARCH_FILTERS setting is absent.
		PublicFilterPanel publicFilterPanel = new PublicFilterPanel((Global.settings
				.get("PUBLIC_SEARCH_FILTERS") == null), Global.dictionary.getTerm(
				"ads.info.public_search_filter", Global.adsParameter));

		criteriaPanel = new JPanel(new BorderLayout());
		if (Global.settings.get("PUBLIC_SEARCH_FILTERS") != null) {
			criteriaPanel.setBorder(BorderFactory.createTitledBorder(Global.searchName));
		}
		criteriaPanel.add(check, BorderLayout.CENTER);

		filterPanel = new JPanel(new BorderLayout());
		if (Global.settings.get("PUBLIC_SEARCH_FILTERS") != null) {
			filterPanel.add(publicFilters.getToolbar(), BorderLayout.NORTH);
		}
		filterPanel.add(criteriaPanel, BorderLayout.CENTER);

		topPanel = new JPanel(new BorderLayout());
		if (publicFilterPanel.isDisplayed()) {
			topPanel.add(publicFilterPanel.getInfoPanel(), BorderLayout.NORTH);
		}
		topPanel.add(filterPanel, BorderLayout.CENTER);

		// The empty centre panel is only a placeholder until refreshResults puts the result table
		// there.
		rootPanel = new JPanel();
		rootPanel.setLayout(new BorderLayout());
		rootPanel.setBorder(Global.panelBorder);
		rootPanel.add(topPanel, BorderLayout.NORTH);
		rootPanel.add(new JPanel(), BorderLayout.CENTER);

		/*
		 * Sync check boxes
		 */
		syncCheckBoxes();
		// Must come after publicFilters and criteriaPanel exist, because setModified updates both.
		// It restores the modified state carried over in Global.searchModified.
		setModified(Global.searchModified);
		refreshResults();

	}

	/**
	 * Construit le panneau de cases a cocher des objets.
	 * 
	 * @return JPanel
	 */
	public JPanel buildObjectCheckPanel(Node rootNode, Vector boxes,
			Hashtable boxIds, String perspective) {

		JPanel check = new JPanel();
		check.setLayout(new BoxLayout(check, BoxLayout.PAGE_AXIS));

		/*
		 * Recupere les objets
		 */
		String xpath = "//object";
		// //object matches object elements at any depth. Each one needs an integer id and a name
		// attribute, or building the box throws.
		NodeList childList = CXmlDocumentFactory.getNodeObjListFromXPath(
				rootNode, xpath);

		JCheckBox box;

		/*
		 * Cree les checkboxes, les ajoute au panneau de checkboxes,
		 * enregistre les checkboxes, valorise les checkboxes
		 */
		for (int i = 0; i < childList.getLength(); i++) {

			Integer id = new Integer(childList.item(i).getAttributes()
					.getNamedItem("id").getNodeValue());
			String name = childList.item(i).getAttributes().getNamedItem(
					"name").getNodeValue();
			box = new JCheckBox(name, false);
			box.addItemListener(this);
			check.add(box);

			boxes.add(box);
			boxIds.put(box, id);

		}

		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createTitledBorder(" " + perspective
				+ " "));
		panel.add(new JScrollPane(check), BorderLayout.CENTER);

		return panel;

	}

	/**
	 * Construit le panneau de cases a cocher des actions.
	 * 
	 * @return JPanel
	 */
	public JPanel buildActionCheckPanel(Vector boxes, Hashtable boxIds,
			String perspective) {

		JPanel check = new JPanel();
		check.setLayout(new BoxLayout(check, BoxLayout.PAGE_AXIS));

		Hashtable actions = new Hashtable();

		for (int i = 0; i < ActionSet.supportedCodes.length; i++) {
			Short shortValue = ActionSet.supportedCodes[i];
			// The label is the key, so two codes with the same label leave one box, holding the
			// code put last. The order of the boxes follows the map returned by sortMapByKey.
			actions.put(AgentUtils
					.getActionLabel(ActionSet.supportedCodes[i]), shortValue);
		}

		Map sorteds = CUtils.sortMapByKey(actions);

		/*
		 * Cree les checkboxes, les ajoute au panneau de checkboxes,
		 * enregistre les checkboxes, valorise les checkboxes
		 */

		for (Iterator iter = (sorteds.keySet()).iterator(); iter.hasNext();) {
			String key = (String) iter.next();
			// The Short code becomes an Integer through its text; for example, 12 gives "12",
			// which gives 12.
			Integer id = new Integer(Integer.parseInt(""
					+ (Short) sorteds.get(key)));

			JCheckBox box = new JCheckBox(key, false);
			box.addItemListener(this);
			check.add(box);

			boxes.add(box);
			boxIds.put(box, id);

		}

		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createTitledBorder(" " + perspective
				+ " "));
		panel.add(new JScrollPane(check), BorderLayout.CENTER);

		return panel;

	}

	/**
	 * Construit le tableau des changements.
	 * 
	 * @return DispListPanel
	 */
	public DispListPanel createResultTable(String criteriaCondition) {

		// The reader's changes XML is parsed, and its first child becomes the data node for the
		// table.
		Node presentationNode = CXmlDocumentFactory.createXMLDoc(
				ServiceLocator.reader().getChanges(criteriaCondition))
				.getFirstChild();

		Node attributeNode = CXmlDocumentFactory.createXMLDoc(presentationXml)
				.getFirstChild();

		// Also stored in the field, so refreshResults always holds the newest table.
		resultTable = new DispListPanel(ownerPanel, null, attributeNode,
				presentationNode);

		return resultTable;

	}

	private void clearSelections() {

		// The shared id list is emptied first, because the boxes below are unticked with their
		// listener off and would not update it themselves.
		Global.searchUserIds.clear();
		JCheckBox box;

		/*
		 * users
		 */
		Enumeration boxes = userBoxIds.keys();
		while (boxes.hasMoreElements()) {
			box = (JCheckBox) boxes.nextElement();
			if (box.isSelected()) {
				// A listener is taken off while the box is unticked and this panel is added back
				// afterwards, so the change made here does not run itemStateChanged, which would
				// edit the shared lists and query again for each box.
				box.removeItemListener(box.getItemListeners()[0]);
				box.setSelected(false);
				box.addItemListener(SearchPanel3.this);
			}
		}

		/*
		 * actions
		 */

		Global.searchActionIds.clear();
		boxes = actionBoxIds.keys();
		while (boxes.hasMoreElements()) {
			box = (JCheckBox) boxes.nextElement();
			if (box.isSelected()) {
				box.removeItemListener(box.getItemListeners()[0]);
				box.setSelected(false);
				box.addItemListener(SearchPanel3.this);
			}
		}

	}

	public void refreshResults() {

		// Shows the wait cursor while the server query and the table rebuild run.
		rootPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		StringBuffer criteria = new StringBuffer();

		/*
		 * users
		 */
		if (Global.searchUserIds.size() > 0) {

			FilterBuilder.appendIdInClause(
					criteria, "table_change.user_id",
					Global.searchUserIds);
		}

		/*
		 * actions
		 */
		if (Global.searchActionIds.size() > 0) {

			FilterBuilder.appendIdInClause(
					criteria, "table_change.action",
					Global.searchActionIds);
		}

		// Each refresh builds a new table from the server. removeAll then drops the old one, which
		// is why topPanel has to be added back.
		resultTable = createResultTable(criteria.toString());

		/*
		 * Fabrique le panneau complet
		 */
		rootPanel.removeAll();
		rootPanel.add(topPanel, BorderLayout.NORTH);
		rootPanel.add(resultTable.getViewPanel(), BorderLayout.CENTER);

		// Needed after removeAll and add so the layout picks up the new table.
		rootPanel.revalidate();

		rootPanel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

	}

	/**
	 * Handle actions
	 */
	@Override
	public void actionPerformed(ActionEvent e) {

		// Any action event marks the search modified and runs the query again.
		setModified(true);

		refreshResults();

	}

	/**
	 * Une checkbox est selectionnee/deselectionnee.
	 */
	@Override
	public void itemStateChanged(ItemEvent e) {

		ItemSelectable source = e.getItemSelectable();

		int id = -1;

		boolean selected = (e.getStateChange() == ItemEvent.SELECTED);

		// A source found in neither box list changes no id list, but it still marks the search
		// modified and refreshes.
		if (userBoxes.contains(source)) {

			/*
			 * Recuperer une user
			 */
			id = ((Integer) userBoxIds.get(source)).intValue();

			if (selected) {

				/*
				 * Une user a ete selectionee
				 */
				if (!Global.searchUserIds.contains(id)) {
					Global.searchUserIds.add(id);
				}

			} else {

				/*
				 * Une user a ete deselectionee
				 */
				if (Global.searchUserIds.contains(id)) {
					// The int id is boxed, so the entry is removed by value, not used as an index.
					Global.searchUserIds.removeElement(id);
				}

			}

		} else if (actionBoxes.contains(source)) {

			/*
			 * Recuperer une action
			 */
			id = ((Integer) actionBoxIds.get(source)).intValue();
			if (selected) {

				/*
				 * Une action a ete selectionee
				 */
				if (!Global.searchActionIds.contains(id)) {
					Global.searchActionIds.add(id);
				}

			} else {

				/*
				 * Une action a ete deselectionee
				 */
				if (Global.searchActionIds.contains(id)) {
					Global.searchActionIds.removeElement(id);
				}

			}
		}

		// Every tick or untick queries the server again through refreshResults.
		setModified(true);

		refreshResults();

	}

	@Override
	public void focusGained(FocusEvent arg0) {

	}

	@Override
	public void focusLost(FocusEvent arg0) {

	}

	private String buildCriteriaXml() {

		// For users 3 and 7 and action 12, the result is
		// <user>3</user><user>7</user><action>12</action>. With nothing ticked it is an empty
		// string.
		StringBuffer searchCriteria = new StringBuffer();
		for (int i = 0; i < Global.searchUserIds.size(); i++) {
			searchCriteria.append("<user>").append(Global.searchUserIds.get(i))
					.append("</user>");
		}

		for (int i = 0; i < Global.searchActionIds.size(); i++) {
			searchCriteria.append("<action>").append(Global.searchActionIds.get(i)).append(
					"</action>");
		}

		return searchCriteria.toString();

	}

	/**
	 * Convert the criteria xml into objects-id vectors
	 */
	private void loadCriteria(String criteriaXml) {

		// The XPaths expect an object root element. The ids are appended without clearing the
		// lists first, so callers clear them beforehand; text that is not an integer throws
		// NumberFormatException.
		Document doc = CXmlDocumentFactory.createXMLDoc(criteriaXml);

		String xpath;
		NodeList childList;

		xpath = "/object/user";
		childList = CXmlDocumentFactory.getNodeObjListFromXPath(doc, xpath);
		for (int i = 0; i < childList.getLength(); i++) {
			Global.searchUserIds
					.add(Integer.parseInt(childList.item(i).getFirstChild()
							.getNodeValue()));
		}

		xpath = "/object/action";
		childList = CXmlDocumentFactory.getNodeObjListFromXPath(doc, xpath);
		for (int i = 0; i < childList.getLength(); i++) {
			Global.searchActionIds
					.add(Integer.parseInt(childList.item(i).getFirstChild()
							.getNodeValue()));
		}

	}

	/**
	 * Synchronise les checkboxes d'apres le modele.
	 */
	private void syncCheckBoxes() {

		JCheckBox box;

		/*
		 * users
		 */
		Enumeration boxes = userBoxIds.keys();
		// Only ticks boxes whose ids are in the shared lists and never unticks any, so it is run
		// after clearSelections or on fresh boxes.
		while (boxes.hasMoreElements()) {
			box = (JCheckBox) boxes.nextElement();
			int id = ((Integer) userBoxIds.get(box)).intValue();
			if (Global.searchUserIds.contains(id)) {
				box.removeItemListener(box.getItemListeners()[0]);
				box.setSelected(true);
				box.addItemListener(SearchPanel3.this);
			}
		}

		/*
		 * actions
		 */
		boxes = actionBoxIds.keys();
		while (boxes.hasMoreElements()) {
			box = (JCheckBox) boxes.nextElement();
			int id = ((Integer) actionBoxIds.get(box)).intValue();
			if (Global.searchActionIds.contains(id)) {
				box.removeItemListener(box.getItemListeners()[0]);
				box.setSelected(true);
				box.addItemListener(SearchPanel3.this);
			}
		}

	}

	// -------------- SearchActions Interface Implementation -----------------

	@Override
	public void onStart() {

		// Resets to a new, unsaved search: the selections are cleared, the content goes back to
		// the default, and the id and name become null.
		clearSelections();

		setTitle(SearchContentXml.defaultContent());
		setMessage(null);
		setStatus(null);

		setModified(false);

		refreshResults();

	}

	@Override
	public void onStop() {

		CTraceUtils.trace(
				(short) 3,
				true,
				"[panel search  ]  ",
				"opening search conf...");

		// The dialog is given this panel; the criteria are reloaded only if saveEnabled was set to
		// true by the time it returns.
		SearchDialogs.showOpenDialog(this, (short) 9);

		/*
		 * Load the opened search content
		 */
		if (saveEnabled) {
			// Clear, load, then sync must run in this order: loadCriteria appends to the lists and
			// syncCheckBoxes only ticks boxes.
			clearSelections();
			loadCriteria(searchContent);
			syncCheckBoxes();
			refreshResults();
			setModified(false);
		}

	}

	@Override
	public void onClose() {

		CTraceUtils.trace(
				(short) 3,
				true,
				"[panel search  ]  ",
				"saving search conf...");

		String criteriaXml = buildCriteriaXml();
		/*
		 * Check that at least one criteria has been selected
		 */
		if (criteriaXml.length() <= 0 && Global.searchPublicFilters.size() <= 0) {
			CTraceUtils.trace(
					(short) 1,
					true,
					"[panel search  ]  ",
					"no criteria have been selected");

		} else {

			// Wraps the criteria between the content header and footer and stores the result as
			// searchContent through setTitle.
			setTitle(SearchContentXml.contentHeader() + criteriaXml + SearchContentXml.contentFooter());

			/* Save it */
			if (this.searchId != null && Global.searchName != null
					&& this.searchContent != null) {

				// Only an existing search can be updated here; new ones go through onNext.
				int resultCode = ServiceLocator.writer()
						.updateSearch(
								searchId, searchContent);
				if (resultCode >= 0) {
					setModified(false);
				} else {


					/* Show it */
					CUtils.showErrorMessage(rootPanel, Global.dictionary.getTerm(
							"error.title.Sql_error"), Global.dictionary.getTerm(
							"error.content.Sql_error"), Global.dictionary.getTerm(
							"error.resolution.Check_sql_access"),
							0);

				}

				/*
				 * Save public filters
				 */
				resultCode = ServiceLocator.creator()
						.savePublicFilters(searchId, Global.searchPublicFilters);
				if (resultCode <= 0) {


					/* Show it */
					CUtils.showErrorMessage(rootPanel, Global.dictionary.getTerm(
							"error.title.Sql_error"), Global.dictionary.getTerm(
							"error.content.Sql_error"), Global.dictionary.getTerm(
							"error.resolution.Check_sql_access"),
							0);

				}

			} else {
				CTraceUtils.trace(
						(short) 1,
						true,
						"[panel search  ]  ",
						"cannot save a not already existing search !");
			}
		}
	}

	@Override
	public void onNext() {

		CTraceUtils.trace(
				(short) 3,
				true,
				"[panel search  ]  ",
				"saving as search conf...");

		String criteriaXml = buildCriteriaXml();
		/*
		 * Check that at least one criteria has been selected
		 */
		if (criteriaXml.length() <= 0 && Global.searchPublicFilters.size() <= 0) {
			CTraceUtils.trace(
					(short) 1,
					true,
					"[panel search  ]  ",
					"no criteria have been selected");

		} else {

			setTitle(SearchContentXml.contentHeader() + criteriaXml + SearchContentXml.contentFooter());

			// The name dialog is expected to set customName and saveEnabled through setLabel and
			// setEnabled2.
			SearchDialogs
					.showNameDialog(this);
			if (saveEnabled) {

				/* Save it */
				if (customName != null && searchContent != null) {
					// On success, the returned code becomes the new searchId through setMessage,
					// and customName becomes the global search name.
					int resultCode = ServiceLocator.creator()
							.createSearch(
									customName,
									"9", searchContent);
					if (resultCode >= 0) {
						setMessage("" + resultCode);
						setStatus(customName);

						setModified(false);
					} else {

						/* Show it */
						CUtils.showErrorMessage(rootPanel, Global.dictionary.getTerm(
								"error.title.Sql_error"), Global.dictionary.getTerm(
								"error.content.Sql_error"), Global.dictionary.getTerm(
								"error.resolution.Check_sql_access"),
								0);
						// Returning here skips the public filter save after a failed create.
						return;

					}

					/*
					 * Save public filters
					 */
					resultCode = ServiceLocator.creator()
							.savePublicFilters(searchId, Global.searchPublicFilters);
					if (resultCode <= 0) {


						/* Show it */
						CUtils.showErrorMessage(rootPanel, Global.dictionary.getTerm(
								"error.title.Sql_error"), Global.dictionary.getTerm(
								"error.content.Sql_error"), Global.dictionary.getTerm(
								"error.resolution.Check_sql_access"),
								0);

					}

				} else {
					CTraceUtils
							.trace(
									(short) 1,
									true,
									"[panel search  ]  ",
									"customName or searchContent is null !");
				}
			}
		}
	}

	@Override
	public void onBack() {

		CTraceUtils.trace(
				(short) 3,
				true,
				"[panel search  ]  ",
				"renaming search conf...");

		// Renaming needs a stored search, so a null searchId only writes a trace.
		if (searchId != null) {

			SearchDialogs
					.showNameDialog(this);
			if (saveEnabled) {

				int resultCode = ServiceLocator.writer().renameSearch(searchId,
						customName);
				if (resultCode >= 0) {
					setStatus(customName);

					setModified(false);
				} else {

					/* Show it */
					CUtils.showErrorMessage(rootPanel, Global.dictionary.getTerm(
							"error.title.Sql_error"), Global.dictionary.getTerm(
							"error.content.Sql_error"), Global.dictionary.getTerm(
							"error.resolution.Check_sql_access"),
							0);

				}

			}

		} else {
			CTraceUtils
					.trace(
							(short) 1,
							true,
							"[panel search  ]  ",
							"searchId is null !");
		}

	}

	@Override
	public void onReset() {

		CTraceUtils.trace(
				(short) 3,
				true,
				"[panel search  ]  ",
				"deleting search conf...");

		if (searchId != null) {

			/* Delete it */
			int resultCode = ServiceLocator.deleter().deleteSearch(searchId);

			// Only -1 counts as failure here. Any other code resets the panel to a new search
			// through onStart.
			if (resultCode != -1) {
				onStart();
			} else {

				/* Show it */
				CUtils.showErrorMessage(rootPanel, Global.dictionary.getTerm(
						"error.title.Sql_error"), Global.dictionary.getTerm(
						"error.content.Sql_error"), Global.dictionary.getTerm(
						"error.resolution.Check_sql_access"),
						0);

			}

		} else {
			CTraceUtils
					.trace(
							(short) 1,
							true,
							"[panel search  ]  ",
							"searchId is null !");
		}

	}

	@Override
	public void setTitle(String searchContent) {
		CTraceUtils.trace(
				(short) 3,
				true,
				"[panel search  ]  ",
				"setting search content to " + searchContent);
		// Despite the method's name, the value stored is the search content XML.
		this.searchContent = searchContent;

	}

	@Override
	public void setMessage(String searchId) {
		CTraceUtils.trace(
				(short) 3,
				true,
				"[panel search  ]  ",
				"setting search id to " + searchId);
		// Stores the search id; the save button rule in setModified depends on whether it is null.
		this.searchId = searchId;

	}

	@Override
	public void setStatus(String customName) {
		CTraceUtils.trace(
				(short) 3,
				true,
				"[panel search  ]  ",
				"setting search name to " + customName);
		// Writes the shared Global.searchName rather than a field of this panel.
		Global.searchName = customName;
	}

	public void setModified(boolean modified) {

		CTraceUtils.trace(
				(short) 3,
				true,
				"[panel search  ]  ",
				"setting search modified to " + modified);

		// While modified, save is enabled only for a search that already has an id, and rename and
		// delete are disabled. When not modified, save is disabled and rename and delete are
		// enabled. Each button is touched only when publicFilters exists.
		Global.searchModified = modified;
		if (Global.searchName == null) {
			// A search without a name shows the dictionary's New label in brackets.
			updateBorderTitle("[" + Global.dictionary.getTerm("label.New") + "]",
					modified);
		} else {
			updateBorderTitle(Global.searchName, modified);
		}

		/*
		 * Buttons
		 */
		if (modified) {
			if (searchId == null) {
				if (publicFilters != null) {
					publicFilters.getSaveButton().setEnabled(false);
				}
			} else {
				if (publicFilters != null) {
					publicFilters.getSaveButton().setEnabled(true);
				}
			}
			if (publicFilters != null) {
				publicFilters.getRenameButton().setEnabled(false);
			}
			if (publicFilters != null) {
				publicFilters.getDeleteButton().setEnabled(false);
			}
		} else {
			if (publicFilters != null) {
				publicFilters.getSaveButton().setEnabled(false);
			}
			if (publicFilters != null) {
				publicFilters.getRenameButton().setEnabled(true);
			}
			if (publicFilters != null) {
				publicFilters.getDeleteButton().setEnabled(true);
			}

		}

	}

	@Override
	public void setLabel(String customName) {

		this.customName = customName;

	}

	@Override
	public void setEnabled2(boolean enabled) {
		this.saveEnabled = enabled;

	}

	public void updateBorderTitle(String title, boolean modified) {

		// For title "Foo", modified gives " *Foo " in red, and unmodified gives " Foo ".
		StringBuffer t = new StringBuffer();
		if (modified) {
			t.append(" *");
		} else {
			t.append(" ");
		}
		t.append(title + " ");
		TitledBorder border = BorderFactory.createTitledBorder(t.toString());

		if (modified)
			border.setTitleColor(Color.red);

		// The border is applied only when the PUBLIC_SEARCH_FILTERS setting exists.
		if (Global.settings.get("PUBLIC_SEARCH_FILTERS") != null) {
			criteriaPanel.setBorder(border);
		}

	}

}
