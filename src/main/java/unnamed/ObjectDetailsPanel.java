/*
 * Builds the detail view for one user: a header label, a toolbar whose flags depend on the current
 * user's rights, and tabs where every tab after Details is added only if a right is held. Each
 * tab's content is fetched from the user DAO as XML and parsed into a panel. The calendar and
 * absences panels are kept in fields so the calendar can be rebuilt for another period and
 * absences reloaded; the swap onto the tab is posted to the Swing event queue through refresher
 * runnables.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.w3c.dom.Node;

/**
 * Shows one user's details in tabs. The selected tab is stored in AppContext.selectedTabIndex, so the next
 * panel of this kind opens on the same tab.
 */
public class ObjectDetailsPanel extends BaseNodePanel implements ChangeListener {
	/**
	 * Tree data of the displayed node; its id, as a string, is the user id passed to each DAO call
	 * below.
	 */
	private final TreeNodeData item;
	final JTabbedPane tabs;
    /**
     * Null unless right 207 is held, since only then does createTabs build it; each calendar
     * method checks that right before using it.
     */
    TaskPanel calendarPanel;
    DisplayTestDetailPanel absencesPanel;
    /**
     * Expanded calendar node ids that the period navigation methods re-expand after a rebuild;
     * null until resetCalendarView or setSelection sets it.
     */
    private Vector selection;

    public ObjectDetailsPanel(SearchTreeNode userNode) {
		super(userNode);
        corePanel = new JPanel();
		corePanel.setLayout(new BorderLayout());
		corePanel.setBorder(AppContext.panelBorder);
		
		TreeNodeData treeNodeData = (TreeNodeData) userNode.getUserObject();
		item = treeNodeData;

		treeTable = new HeaderLabel(item);
		ToolbarPanel loadToolbar = buildLoadFlags();
		tabs = createTabs(userNode);

        // Auto-expands only when the node table is smaller than the configured limit: with a limit
        // of 50, a 49-node tree expands and a 50-node tree does not.
        if ((calendarPanel != null) && (calendarPanel.getTree().getNodeTable().size() < (AppContext.settings.getMaxNumberSelectedNodesAutoExpanded()))) {
            calendarPanel.getTree().expandAll();
        }
        JPanel topPanel = new JPanel(new BorderLayout());
		topPanel.add(loadToolbar.getToolBar(), BorderLayout.NORTH);
		topPanel.add(tabs, BorderLayout.CENTER);
		corePanel.add(treeTable.getLabel(), BorderLayout.NORTH);
		corePanel.add(topPanel, BorderLayout.CENTER);
		
		// The listener is added before the saved index is restored, so restoring it also writes
		// the index back to AppContext.selectedTabIndex.
		tabs.addChangeListener(this);
		// An index outside the tabs built here, such as a saved 4 when missing rights left only
		// two tabs, makes setSelectedIndex throw; that is swallowed and the first tab stays
		// selected.
		try {
			tabs.setSelectedIndex(AppContext.selectedTabIndex);
		} catch (Exception ex) {}
	}

	private ToolbarPanel buildLoadFlags() {
		// One flag word per toolbar slot; only slots 9 and 8 receive a bit here, and the rest stay
		// zero.
		long[] loadFlags = new long[17];
		// Both bits are withheld for node id 10, even when the right is held.
		if ((AppContext.hasRight(202)) && ((item.getId() != 10))) {
			loadFlags[9] += 4L;
		}
		if ((AppContext.hasRight(231)) && ((item.getId() != 10))) {
			loadFlags[8] += 16L;
		}
		return new ToolbarPanel(this, loadFlags);
	}

	private JTabbedPane createTabs(SearchTreeNode userNode) {
		// Tabs go in a fixed order but some may be skipped, so a given index can mean a different
		// tab for users with different rights.
		JTabbedPane result = new JTabbedPane();
		result.setBorder(AppContext.tabsBorder);
		
		result.addTab(AppContext.translator.getTerm("label.Details"), null,
				createDetailsPanel().getPanel(),
				AppContext.translator.getTerm("tooltip.item._get", "label.some_details"));
		
		if (AppContext.hasRight(222)) {
			result.addTab(AppContext.translator.getTerm("element.User_groups"), null,
					createGroupsPanel().getPanel(),
					AppContext.translator.getTerm("tooltip.item._get", "element.the_user_groups"));
		}
		
		if (AppContext.hasRight(205)) {
			result.addTab(AppContext.translator.getTerm("element.User_profile"), null,
					createProfilePanel().getPanel(),
					AppContext.translator.getTerm("tooltip.item._get", "label.the_user_rights"));
		}

        if (AppContext.hasRight(207)) {
            // Built into the field before addTab reads it; the constructor also reads the field
            // afterwards to decide on auto-expansion.
            createCalendarPanel((short) 2, Calendar.getInstance());
            result.addTab(AppContext.translator.getTerm("label.Calendar"), null,
				calendarPanel.getPanel(),
				AppContext.translator.getTerm("tooltip.item._get", "label.the_user_calendar"));
		}

		if (AppContext.hasRight(208)) {
			result.addTab(AppContext.translator.getTerm("element.Absences"), null,
					createAbsencesPanel().getPanel(),
					AppContext.translator.getTerm("tooltip.item._get", "element.the_absences"));
		}
		
		return result;
	}
	
	private UserDetailPanel createDetailsPanel() {
        String userAttributes = ServiceRegistry.getUserDao().getUserXml("" + item.getId());
        // Read-only unless the current user holds right 204, is user "10", or is viewing their own
        // record; ids are compared as strings, ignoring case.
        if ((!AppContext.hasRight(204)) && (!AppContext.currentUserId.equalsIgnoreCase("10")) && (!AppContext.currentUserId.equalsIgnoreCase("" + item.getId()))) {
            userAttributes = XmlObjectCodec.markReadOnly(userAttributes);
        }

        // The panel gets the document's first child, normally its root element, not the document
        // itself.
        Node userAttributesXml = CXmlDocumentFactory.createXMLDoc(userAttributes).getFirstChild();
		return new UserDetailPanel(this, null, userAttributesXml);
	}

	private SpecDisplayPanel createGroupsPanel() {		
		String groupsXml = ServiceRegistry.getUserDao().getUserGroupsXml("" + item.getId());
        Node UserGroupsXml = CXmlDocumentFactory.createXMLDoc(groupsXml).getFirstChild();
		// A cloned user tree, with its nodes indexed by id and by name into two fresh tables, is
		// handed to the groups panel.
		SearchTreeNode tree = BaseTreePanel.cloneTree((short) 1, AppContext.getUserRoot());
		Hashtable idHashtable = new Hashtable();
		Hashtable nameHashtable = new Hashtable();
		BaseTreePanel.registerAll(tree, idHashtable, nameHashtable);
		
		return new SpecDisplayPanel(this, null,
				tree, UserGroupsXml, idHashtable,
				nameHashtable);
	}

	private UserRightsPanel createProfilePanel() {
        Node profilesXml = CXmlDocumentFactory.createXMLDoc(RightsTree.rightsXml).getFirstChild();

        EncodedRights encRights;

		String encodedProfileName = ServiceRegistry.getUserDao().getProfileName("" + item.getId());
		// An empty profile name means no stored profile; the else branch then uses built-in
		// encoded rights and the name "-".
		if (encodedProfileName.length()>0) {
			String encodedProfile = ServiceRegistry.getUserDao().getEncodedRights("" + item.getId());
			encRights = new EncodedRights(encodedProfile);
			// Each failed check shows its own error code but does not stop the method; the panel
			// is still built from whatever getRights returns.
			if (!encRights.matchesProfileName(encodedProfileName)) {
				CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Invalid_rights"), AppContext.translator.getTerm("error.content._Invalid_rights", "104"), AppContext.translator.getTerm("error.resolution.Install_latest_xstudio"), 0
				);
			}
			if (!encRights.verifyDigest()) {
				CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Invalid_rights"), AppContext.translator.getTerm("error.content._Invalid_rights", "101"), AppContext.translator.getTerm("error.resolution.Install_latest_xstudio"), 0
				);
			}
			if (!encRights.isVersionSupported()) {
				CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Invalid_rights"), AppContext.translator.getTerm("error.content._Invalid_rights", "103"), AppContext.translator.getTerm("error.resolution.Install_latest_xstudio"), 0
				);
			}
			if (encRights.getRights()=="") {
				CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Invalid_rights"), AppContext.translator.getTerm("error.content._Invalid_rights", "111"), AppContext.translator.getTerm("error.resolution.Install_latest_xstudio"), 0
				);
			}
		} else {
			encodedProfileName = "-";
			encRights = new EncodedRights("6CF001282C3266F418FCC78CEFCCF0360E6E898C79FD8B653AC662AC01");
		}
		return new UserRightsPanel(this, null, profilesXml, encodedProfileName, encRights.getRights(), AppContext.hasRight(206), AppContext.hasRight(206));
	}

    private void createCalendarPanel(short type, Calendar date) {
        // Builds a fresh calendar tree, passing this user's id to cloneFiltered, and replaces
        // calendarPanel with a new TaskPanel rather than updating the old one.
        SearchTreeNode tree = BaseTreePanel.cloneFiltered(
                (short) 15, AppContext.getCalendarSource(),(short) 12,item.getId());
        Hashtable idHashtable = new Hashtable();
        Hashtable nameHashtable = new Hashtable();
        BaseTreePanel.registerAll(tree, idHashtable, nameHashtable);

        calendarPanel = new TaskPanel(this, null,
				tree, idHashtable,
				nameHashtable,
                false, AppContext.calendarPeriod, date);
	}

	private DisplayTestDetailPanel createAbsencesPanel() {
		// Assigns back to the shared static string, so each call applies markReadOnly to the
		// result of the previous call.
		attributesXml = XmlObjectCodec.markReadOnly(attributesXml);
        Node defXml = CXmlDocumentFactory.createXMLDoc(attributesXml).getFirstChild();
        String absXml = ServiceRegistry.getUserDao().getAbsencesXml("" + item.getId());
        Node datasXml = CXmlDocumentFactory.createXMLDoc(absXml).getFirstChild();

		absencesPanel = new DisplayTestDetailPanel(this,defXml, datasXml);
        return absencesPanel;
	}

	/**
	 * Absences table layout: a 1-pixel id column, then type, start, stop, comment, and a status
	 * column coloured from statusColorRGB; titles are translated once, at class initialisation.
	 */
	static String attributesXml = "<Presentation>"+
		"<Type name=\"Attributes\""+
		" nodeName=\"object\""+
		" detailsEnabled=\"false\""+
		">"+
		"<Column name=\"\"                                                                preferedSize=\"1\"       minimumSize=\"1\"    maximumSize=\"1\"     readOnly=\"true\"  sourceAttribute=\"id\"            type=\"integer\"></Column>"+
		"<Column name=\""+AppContext.translator.getTerm("label.Type")+"\" preferedSize=\"100\"     minimumSize=\"10\"   maximumSize=\"1000\"  readOnly=\"true\"  sourceAttribute=\"typeAbsence\"   type=\"string\"></Column>"+
		"<Column name=\""+AppContext.translator.getTerm("label.Start_date")+"\" preferedSize=\"60\"      minimumSize=\"10\"   maximumSize=\"500\"  readOnly=\"true\"  sourceAttribute=\"startDate\"     type=\"string\"></Column>"+
		"<Column name=\""+AppContext.translator.getTerm("label.Stop_date")+"\" preferedSize=\"60\"      minimumSize=\"10\"   maximumSize=\"500\"  readOnly=\"true\"  sourceAttribute=\"stopDate\"      type=\"string\"></Column>"+
		"<Column name=\""+AppContext.translator.getTerm("label.Comment")+"\" preferedSize=\"280\"     minimumSize=\"10\"   maximumSize=\"2000\"  readOnly=\"true\"  sourceAttribute=\"comment\"       type=\"string\"></Column>"+
		"<Column name=\""+AppContext.translator.getTerm("label.Status")+"\" preferedSize=\"50\"      minimumSize=\"10\"   maximumSize=\"100\"  readOnly=\"true\"  sourceAttribute=\"status\"        type=\"colored_string\"  colorRGBAttribute=\"statusColorRGB\"></Column>"+
		"</Type>"+
		"</Presentation>";
    /**
     * Ids stored here are the ones the next and previous period methods re-expand.
     */
    public void setSelection(Vector ids) {
        selection = ids;
    }

    public void resetCalendarView() {
        if (AppContext.hasRight(207)) {
            // Expanded ids are taken from the old tree before it is replaced, then applied to the
            // new one.
            selection = calendarPanel.getTree().getExpandedNodeIds();
            createCalendarPanel(AppContext.calendarPeriod, calendarPanel.getDate());
            calendarPanel.getTree().expandNodes(selection);
            revalidateTabs();
        }
    }

    public void nextCalendarPeriod() {
        if (AppContext.hasRight(207)) {
            // The new panel is built for a date taken from getStartDate, using the type that
            // refreshExpansion returns; selection is not refreshed here, so the ids stored last
            // are re-expanded.
            short type = ((CalendarTreePanel)calendarPanel.getTree()).refreshExpansion();
            Calendar date_in_period = CalendarTreeModel.getStartDate(calendarPanel.getDate(), type);
            createCalendarPanel(type, date_in_period);
            calendarPanel.getTree().expandNodes(selection);
            revalidateTabs();
        }
    }

    public void previousCalendarPeriod() {
        if (AppContext.hasRight(207)) {
            short type = ((CalendarTreePanel)calendarPanel.getTree()).refreshExpansion();
            // Same steps as nextCalendarPeriod, except the date comes from getEndDate.
            Calendar date_in_period = CalendarTreeModel.getEndDate(calendarPanel.getDate(), type);
            createCalendarPanel(type, date_in_period);
            calendarPanel.getTree().expandNodes(selection);
            revalidateTabs();
        }
    }

    private void revalidateTabs() {
        // DefaultTabRefresher does the tab update later on the event dispatch thread, after this
        // method returns.
        SwingUtilities.invokeLater(new DefaultTabRefresher(this));
    }

    public void reloadAbsences() {
        absencesPanel = createAbsencesPanel();
        // The new absences panel is put in place by SecurityTabRefresher, also deferred to the
        // event dispatch thread.
        SwingUtilities.invokeLater(new SecurityTabRefresher(this));
    }

    @Override
    public void stateChanged(ChangeEvent e) {
		JTabbedPane sourceTabbedPane = (JTabbedPane) e.getSource(); 
		int index = sourceTabbedPane.getSelectedIndex();

		// getSelectedIndex gives -1 when no tab is selected, and that value is stored as well.
		AppContext.selectedTabIndex = index;
	}                                               


} // ObjectDetailsPanel
