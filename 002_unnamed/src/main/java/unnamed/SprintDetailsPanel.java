package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CConversionUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Composite panel that displays all details about a sprint through a tabbed pane.
 * Depending on the rights, it contains the <b>Details</b>, <b>Resources</b>, <b>Backlog</b>,
 * <b>Velocity</b>, <b>Attachments</b> and <b>Changes</b> tabs.
 * Each sub-panel gets its data from the database individually.
 * 
 * @see SprintDetailPanel
 * @see UserSelectionPanel
 * @see SprintStatisticsPanel
 * @see SprintChartPanel
 * @see AttachmentsPanel
 * @see ChangesPanel
 */
public class SprintDetailsPanel extends BasePanel2 
implements ItemSource, ChangeListener
{
	// Attributes
	/** The sprint displayed in this panel. */
	private final SpecNodeData sprint;
	/** Database ID of the sprint being viewed. */
	private final int sprintId;
	/** Name of the sprint being viewed. */
	private final String sprintName;

	final JTabbedPane tabbedPane;

	/** Root node of the XML form describing this sprint. */
	private final Node formNode;

	/** Type of the sprint, read from the form. */
	private final short itemType;

	//sub panels
	/**
	 * The sub-panel that displays the fields of the sprint, 
	 * including its duration in working days.
	 * 
	 * @see SprintDetailPanel
	 */
	SprintDetailPanel detailPanel;

	/**
	 * The sub-panel that displays the users assigned to the sprint.
	 */
	private UserSelectionPanel resourcesPanel;

	/**
	 * The sub-panel that displays the backlog of the sprint.
	 */
	SprintStatisticsPanel backlogPanel;

	/**
	 * The sub-panel that displays the velocity charts of the sprint.
	 */
	SprintChartPanel velocityPanel;

	/**
	 * The sub-panel that displays the attachments of the sprint.
	 */
	AttachmentsPanel attachmentsPanel;

	// Constructors
	/**
	 * Creates a presentation panel for the sprint object provided as parameter.
	 * The last selected tab is selected again.
	 * 
	 * @param sprintNode the sprint object to be displayed through this component
	 */
	public SprintDetailsPanel(FilterableTreeNode sprintNode)
	{
		super(sprintNode);

		// Initialize fields
		this.panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.setBorder(Globals.panelBorder);

		this.sprint = (SpecNodeData) sprintNode.getUserObject();
		this.sprintId = this.sprint.getId();
		this.sprintName = this.sprint.getName();

		//get form
		String xmlForm = (ServiceLocator.getQueryService(
		).getSprintForm(sprint.getId() + ""));   //$NON-NLS-1$
		// Without right 804 the form text is decoded before parsing. createDetailsPanel makes the
		// same decision with right 1150 instead.
		if(!Globals.hasRight(804)) 
			xmlForm = XmlFormCodec.decodeForm(xmlForm);
		Document xmlDocument = CXmlDocumentFactory.createXMLDoc(xmlForm);
		// The form is taken to be the document's first child. A leading comment or processing
		// instruction would become formNode instead.
		this.formNode = xmlDocument.getFirstChild();

		String nodeId = CXmlDocumentFactory.getNodeStringValueFromXPath(this.formNode, 
		"formItem[@id='3']/@value"); //$NON-NLS-1$
		// A missing or non-numeric value in formItem 3 throws NumberFormatException, and the panel
		// cannot be built.
		this.itemType = Short.parseShort(nodeId);
		extraPanel = new HeaderLabel(sprint);

		ToolBarPanel headerPanel = this.createHeader();
		//build tabbed pane
		tabbedPane = this.createTabbedPane(sprintNode);

		JPanel bodyPanel = new JPanel(new BorderLayout());
		bodyPanel.add(headerPanel.getToolBar(), BorderLayout.NORTH);
		bodyPanel.add(tabbedPane, BorderLayout.CENTER);

		panel.add(this.extraPanel.asLabel(), BorderLayout.NORTH);
		panel.add(bodyPanel, BorderLayout.CENTER);

		// The listener is added only after every tab exists, because adding the first tab selects
		// index 0 and would otherwise overwrite the saved tab index.
		tabbedPane.addChangeListener(this);
		
		// Which tabs exist depends on the user's rights, so an index saved from another sprint or
		// user may be out of range. The exception is swallowed and the first tab stays selected.
		try
		{
			//select the last selected tab
			tabbedPane.setSelectedIndex(Globals.selectedSprintTab);
		}
		catch(Exception e)
		{
			//the saved tab index may be out of range
		}

	}

	private ToolBarPanel createHeader()
	{
		// All 17 slots start at zero, so each += simply sets one bit; for example, 524288 is 1L <<
		// 19 and 32 is 1L << 5.
		long[] rights = new long[17];
		if(Globals.hasRight(1175))
		{
			rights[8] += 524288L;
		}  
		if(Globals.hasRight(905))
		{
			rights[16] += 32L;
		}
		return new ToolBarPanel(this, rights);
	}

	/**
	 * Details is always the first tab, while the others appear only with their rights. A tab's
	 * index therefore differs from one user to another.
	 */
	private JTabbedPane createTabbedPane(FilterableTreeNode node)
	{
		JTabbedPane tabbedPane = new JTabbedPane();

		//set borders
		tabbedPane.setBorder(Globals.tabbedPaneBorder);

		tabbedPane.addTab(Globals.translator.getTerm("label.Details"),null, 
				this.createDetailsPanel().getPanel(), Globals.translator.getTerm("tooltip.item._get", //$NON-NLS-1$
				"label.some_details")); //$NON-NLS-1$


		//resources panel
		if(Globals.hasRight(1156))
		{
			String label = Globals.translator.getTerm("element.Resources"); //$NON-NLS-1$
			tabbedPane.addTab(label, null, this.createResourcesPanel().getPanel(), 
					Globals.translator.getTerm("tooltip.item._get", "element.the_resources")); //$NON-NLS-1$ //$NON-NLS-2$
		}

		//backlog
		if(Globals.hasRight(1158))
		{
			//user story
			boolean isUserStory = (this.itemType == 30);
			String tabLabel = Globals.translator.getTerm("label.Backlog"); //$NON-NLS-1$
			tabbedPane.addTab(tabLabel, null, 
					this.createBacklogPanel(isUserStory).getPanel(), 
					Globals.translator.getTerm("tooltip.item._get", "element.the_backlog")); //$NON-NLS-1$ //$NON-NLS-2$
		}

		//velocity
		if(Globals.hasRight(1160))
		{
			String velocityLabel = Globals.translator.getTerm("label.Velocity"); //$NON-NLS-1$
			tabbedPane.addTab(velocityLabel, null, ((BaseTabPanel) this.createVelocityPanel()).getPanel(), 
					Globals.translator.getTerm("tooltip.item._get", "element.the_velocity")); //$NON-NLS-1$ //$NON-NLS-2$
		}

		//attachments
		if(Globals.hasRight(1165))
		{
			tabbedPane.addTab(Globals.translator.getTerm("label.Attachments"), null, this.createAttachmentsPanel().getPanel(), 
					Globals.translator.getTerm("tooltip.item._get", "label.the_attachments")); //$NON-NLS-1$ //$NON-NLS-2$
		}

		//changes
		if(Globals.hasRight(103))
		{
			tabbedPane.addTab(Globals.translator.getTerm("label.Changes"), null, this.createChangesPanel().getPanel(), 
					Globals.translator.getTerm("tooltip.item._get", "label.the_changes")); //$NON-NLS-1$ //$NON-NLS-2$
		}

		return tabbedPane;
	}

	/**
	 * Each call parses a fresh copy of the form, so the appended duration item never piles up
	 * across refreshes.
	 */
	public SprintDetailPanel createDetailsPanel()
	{
		//get form
		String xmlForm = (ServiceLocator.getQueryService(
		).getSprintForm(sprint.getId() + ""));    //$NON-NLS-1$
		if(!Globals.hasRight(1150))
		{
			xmlForm = XmlFormCodec.decodeForm(xmlForm);
		}
		Document xmlDocument = CXmlDocumentFactory.createXMLDoc(xmlForm);
		Node formNode = xmlDocument.getFirstChild();

		//count the sprint's users per week-end setting
		NodeList xmlWorkingDays = CXmlDocumentFactory.getNodeObjListFromXPath(
		CXmlDocumentFactory.createXMLDoc(ServiceLocator.getQueryService(
				).getSprintResources(this.sprint.getId() + "")), "//user");  //$NON-NLS-1$ //$NON-NLS-2$
		// Users are grouped by their week-end list turned into a delimited string. Users with
		// identical settings share one key, and its value is their count.
		Hashtable temp = new Hashtable();
		for(int x = 0; x < xmlWorkingDays.getLength(); x++)
		{
			int userId = Integer.parseInt(xmlWorkingDays.item(x).getAttributes().getNamedItem("id").getNodeValue()); //$NON-NLS-1$
			Vector v = (Vector)Globals.userWeekEnds.get(new Integer(userId));
			String userPassHash = CConversionUtils.vectorToDelimitedString(v);
			if(temp.get(userPassHash) != null)
			{
				int hits = ((Integer)temp.get(userPassHash)).intValue();
				temp.put(userPassHash, hits + 1 );
			}
			else
			{
				temp.put(userPassHash , 1);
			}

		}
		//find the most used week-end setting
		String maxKey = ""; //$NON-NLS-1$
		// Only a strictly greater count replaces the current choice. On a tie, whichever key
		// Hashtable enumerates first wins, and that order is not defined. For example, settings A,
		// A, B give A with 2 hits.
		int maxHits = 0;
		Enumeration keyEnum = temp.keys();
		while(keyEnum.hasMoreElements())
		{
			String key = (String)keyEnum.nextElement();
			if( ((Integer)temp.get(key)).intValue() > maxHits )
			{
				maxKey = key;
				maxHits = ((Integer)temp.get(key)).intValue();
			}
		}
		Vector weekEnds = CConversionUtils.delimitedStringToIntegerVector(maxKey);
		CTraceUtils.trace((short) 3, true, "[disp sprn task]  ", //$NON-NLS-1$
			"week-end settings selected for this sprint: " + weekEnds); //$NON-NLS-1$

		// Working days are counted from the date in formItem 5 to the date in formItem 6, skipping
		// the week-end days chosen above.
		int duration = CCalendarUtils.computeWorkingDaysDuration(weekEnds, 
			CCalendarUtils.stringToCalendar(CXmlDocumentFactory.getNodeStringValueFromXPath(
			xmlDocument, "form/formItem[@id='5']/@value")), //$NON-NLS-1$
			CCalendarUtils.stringToCalendar(CXmlDocumentFactory.getNodeStringValueFromXPath(
			xmlDocument, "form/formItem[@id='6']/@value"))); //$NON-NLS-1$

		//create and add duration element
		Element duree = xmlDocument.createElement("formItem"); //$NON-NLS-1$
		duree.setAttribute("type", "integer"); //$NON-NLS-1$ //$NON-NLS-2$
		duree.setAttribute("id", "7"); //$NON-NLS-1$ //$NON-NLS-2$
		duree.setAttribute("name", Globals.translator.getTerm("label.Duration")); //$NON-NLS-1$ //$NON-NLS-2$
		duree.setAttribute("value", duration + ""); //$NON-NLS-1$ //$NON-NLS-2$
		duree.setAttribute("readOnly", "true"); //$NON-NLS-1$ //$NON-NLS-2$
		formNode.appendChild(duree);

		// The field is replaced on every call; refreshDetails relies on this to swap in the new
		// panel.
		this.detailPanel = new SprintDetailPanel(this, null, formNode, weekEnds);
		return this.detailPanel;
	}

	private UserSelectionPanel createResourcesPanel()
	{
		Document xmlDocument = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getQueryService(
		).getSprintResources(this.sprint.getId() + ""));  //$NON-NLS-1$
		Node node = xmlDocument.getFirstChild();

		//build the users tree
		FilterableTreeNode xmlRoot = NodeTree.buildTree(
			(short) 1, Globals.getUsers());

		//create element references
		Hashtable rootChilds = new Hashtable();
		Hashtable allNodesHash = new Hashtable();
		NodeTree.indexNodes(xmlRoot, rootChilds, allNodesHash);

		this.resourcesPanel = new UserSelectionPanel(this, null, 
				xmlRoot, rootChilds, allNodesHash, node);
		return this.resourcesPanel;
	}

	public SprintStatisticsPanel createBacklogPanel(boolean isUserStory)
	{
		Document xmlDocument = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getQueryService(
		).getSprintBacklog(this.sprint.getId() + ""));   //$NON-NLS-1$
		Node node = xmlDocument.getFirstChild();

		String projectIdsForm = ServiceLocator.getQueryService(
		).getSprintProjectId(this.sprint.getId() + "");   //$NON-NLS-1$
		// The sprint's project id must be numeric, or new Integer throws NumberFormatException.
		FilterableTreeNode xmlRoot = NodeTree.buildFilteredTree((short) 6, 
				ServiceLocator.getProjectService().getProjects(true, true), 
				(short) 26, 
				(new Integer(projectIdsForm)).intValue());

		//create element references
		Hashtable rootChilds = new Hashtable();
		Hashtable allNodesHash = new Hashtable();
		NodeTree.indexNodes(xmlRoot, rootChilds, allNodesHash);

		this.backlogPanel = new SprintStatisticsPanel(this, null, 
				xmlRoot, rootChilds, allNodesHash, node, isUserStory);

		return this.backlogPanel;
	}

	private SprintChartPanel createVelocityPanel()
	{
		Document xmlDocument = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getQueryService(
		).getSprintStatistics(this.sprint.getId() + ""));  //$NON-NLS-1$
		Node backlogNode = xmlDocument.getFirstChild();

		xmlDocument = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getQueryService(
		).getSprintVelocity(this.sprint.getId() + ""));   //$NON-NLS-1$
		Node velocityNode = xmlDocument.getFirstChild();

		this.velocityPanel = new SprintChartPanel(
			this, null, backlogNode, velocityNode);

		return this.velocityPanel;
	}

	private AttachmentsPanel createAttachmentsPanel()
	{
		//get node
		Document xmlDocument = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getQueryService(
		).getAttachments("table_sprint", "sprint", this.sprint.getId() + ""));  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		Node node = xmlDocument.getFirstChild();

		this.attachmentsPanel = new AttachmentsPanel(
			this, node, (short) 6, (short) 28);
		return(this.attachmentsPanel);
	}

	private ChangesPanel createChangesPanel()
	{
		//get node
		Document xmlDocument = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getQueryService(
		).getChanges("28", this.sprint.getId() + ""));  //$NON-NLS-1$ //$NON-NLS-2$
		Node node = xmlDocument.getFirstChild();

		return new ChangesPanel(this, node, (short) 28);
	}

	//implements ItemSource
	/**
	 * Exports the two velocity charts as JPEG images into the chosen directory.
	 * <p>A chart that could not be saved is left out of the result.
	 * 
	 * @param chosenDirectoryPath the directory in which the images are written
	 * @return the files written
	 */
	@Override
	public Vector getSubItems(String chosenDirectoryPath)
	{
		Vector fileVector = new Vector();
		if(this.velocityPanel == null)
		{
			return fileVector;
		}

		// Requires the velocity panel, which exists only when right 1160 was granted while the
		// tabs were built. Both charts are cloned and written at 650×300 pixels.
		File exportedGraph = Utilities.saveChartAsJpeg(Utilities.cloneChart(this.velocityPanel.getVelocityChart()), 
				chosenDirectoryPath + File.separator + "velocity_graph_details.jpg",   //$NON-NLS-1$
				(int)(650 ), (int)(300 ));
		if(exportedGraph != null)
		{
			fileVector.add(exportedGraph);
		}

		exportedGraph = Utilities.saveChartAsJpeg(Utilities.cloneChart(this.velocityPanel.getPanel2()), 
				chosenDirectoryPath + File.separator + "velocity_graph_relative.jpg",   //$NON-NLS-1$
				(int)(650 ), (int)(300 ));
		if(exportedGraph != null)
		{
			fileVector.add(exportedGraph);
		}

		return fileVector;
	}

	@Override
	public void disposeComponents()
	{
		if(this.detailPanel != null)
		{
			this.detailPanel.init();
		}
		return;
	}

	/**
	 * Rebuilds the details panel through {@link #createDetailsPanel()} 
	 * and schedules its tab to be refreshed.
	 */
	public void refreshDetails()
	{
		// The panel is rebuilt, with its database queries, on the calling thread. Only the tab
		// update is handed to the event dispatch thread.
		this.createDetailsPanel();
		SwingUtilities.invokeLater(new FirstTabRefresher(this));
	}

	/**
	 * Rebuilds the backlog panel through 
	 * {@link #createBacklogPanel(boolean)} and schedules its tab to be refreshed.
	 */
	public void refreshBacklog()
	{
		if(Globals.hasRight(1158))
		{
			// This is guarded by the same right that creates the tab, so no backlog panel is built
			// for a tab that does not exist.
			this.createBacklogPanel( (this.itemType == 30) );
			SwingUtilities.invokeLater(new OptionalTabRefresher(this));
		}
	}

	/**
	 * Rebuilds the velocity panel through 
	 * {@link #createVelocityPanel()} and schedules its tab to be refreshed.
	 */
	public void refreshVelocity()
	{
		if(Globals.hasRight(1160))
		{
			this.createVelocityPanel();
			SwingUtilities.invokeLater(new TabRefreshThreeTask(this));
		}
	}

	/**
	 * Rebuilds the attachments panel through 
	 * {@link #createAttachmentsPanel()} and schedules its tab to be refreshed.
	 */
	public void refreshAttachments()
	{
		this.attachmentsPanel = this.createAttachmentsPanel();
		SwingUtilities.invokeLater(new TabRefreshFourTask(this));
	}

	//cast accessors
	public SprintDetailPanel getDetailsPanel()
	{
		return this.detailPanel;
	}

	public SprintStatisticsPanel getBacklogPanel()
	{
		return this.backlogPanel;
	}

	public SprintChartPanel getVelocityPanel()
	{
		return this.velocityPanel;
	}

	public int getSprintId()
	{
		return this.sprintId;
	}

	public String getSprintName()
	{
		return this.sprintName;
	}

	@Override
	public void stateChanged(ChangeEvent evt)
	{
		JTabbedPane tabbedPane = (JTabbedPane)evt.getSource();
		// The index is kept globally, so the next sprint panel reopens on the same tab.
		Globals.selectedSprintTab = tabbedPane.getSelectedIndex();
	}
}
