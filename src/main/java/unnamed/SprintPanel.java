/*
 * Builds the panel for one sprint tree node: a header, a rights-driven toolbar and a tabbed pane
 * whose tabs depend on the user's rights, each filled from XML the user DAO returns for the sprint
 * id. Each create method parses its XML and stores the resulting panel in a field. The refresh
 * methods rebuild one of these fields and then queue a tab update on the Swing event thread. The
 * selected tab index is shared through AppContext.sprintTabIndex: the constructor restores it and
 * stateChanged saves it. As an OptionSource it exports the two velocity charts as JPEG files.
 */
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

public class SprintPanel extends BaseNodePanel implements ChangeListener, OptionSource
{
    private final SpecNodeData sprint;
    private final int sprintId;
    private final String sprintName;
    /**
     * Read once from the form item with id 3. The value 30 makes the backlog agile, both when the
     * tabs are built and when the backlog is refreshed.
     */
    private final short itemType;
    final JTabbedPane tabbedPane;
    private final Node formNode;
    /**
     * These panel fields are replaced whenever the matching create or refresh method runs.
     */
    SprintDetailPanel detailsPanel;
    private SprintResourcesPanel resourcesPanel;
    SprintTaskPanel backlogPanel;
    SprintBurnChartPanel velocityPanel;
    AttachmentPanel attachmentsPanel;
    //--------------------------------------------------------------------------

    public SprintPanel(SearchTreeNode node)
    {   super(node);

        corePanel = new JPanel();
        corePanel.setLayout(new BorderLayout());
        corePanel.setBorder(AppContext.panelBorder);
        this.sprint = (SpecNodeData)node.getUserObject();
        this.sprintId = sprint.getId();
        this.sprintName = sprint.getName();

        String sSprint = ServiceRegistry.getUserDao().getSprintXml(""+sprint.getId());

        // This copy is only used to read the item type; the details tab fetches its own copy,
        // whose read-only mode depends on right 1150 instead.
        if (!AppContext.hasRight(804) ) sSprint = XmlObjectCodec.markReadOnly(sSprint);

        // get sprint infos
        Document sprintDoc = CXmlDocumentFactory.createXMLDoc(sSprint);
        formNode =sprintDoc.getFirstChild();
        String sItemType =
                CXmlDocumentFactory.getNodeStringValueFromXPath(formNode,"formItem[@id='3']/@value");
        // Form item 3 must hold a value that parses as a short, or parseShort throws and the panel
        // is not built.
        this.itemType = Short.parseShort(sItemType);

        // header
        this.treeTable = new HeaderLabel(sprint);
        // toolbar
        ToolbarPanel toolbar = createFlagsPanel();

        // sprint tabbed pane
        tabbedPane = buildTabs(node);

        // gather all together
        JPanel centerPanel = new JPanel(new BorderLayout());
        centerPanel.add(toolbar.getToolBar(), BorderLayout.NORTH);
        centerPanel.add(tabbedPane, BorderLayout.CENTER);
        corePanel.add(treeTable.getLabel(), BorderLayout.NORTH);
        corePanel.add(centerPanel, BorderLayout.CENTER);

        // The listener is added only after all tabs exist, so the selection events fired while
        // tabs are added do not overwrite the saved index.
        tabbedPane.addChangeListener(this);
        // A saved index beyond the tabs this user can see makes setSelectedIndex throw; the
        // exception is ignored and the current selection is kept.
        try {   tabbedPane.setSelectedIndex(AppContext.sprintTabIndex); }
        catch (Exception ignore) { }
    }

    private ToolbarPanel createFlagsPanel()
    {
        // The array starts at zero, so each += only sets the given bit value in entries 8 and 16
        // when the user holds the matching right.
        long[] flags = new long[17];

        if (AppContext.hasRight(1175))
        {   flags[8] += 524288;
        }

        if (AppContext.hasRight(905))
        {   flags[16] += 32;
        }

        return new ToolbarPanel(this,flags);
    }

    private JTabbedPane buildTabs(SearchTreeNode node)
    {
        // Details is always the first tab, while every other tab depends on a right, so a tab's
        // index varies with the user's rights.
        JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.setBorder(AppContext.tabsBorder);
        tabbedPane.addTab(AppContext.translator.getTerm("label.Details"), null,
                createDetailsPanel().getPanel(), AppContext.translator.getTerm("tooltip.item._get","label.some_details") );

        if (AppContext.hasRight(1156) )
        {   tabbedPane.addTab(AppContext.translator.getTerm("element.Resources"), null,
                    createResourcesPanel().getPanel(), AppContext.translator.getTerm("tooltip.item._get","element.the_resources") );
        }

        if (AppContext.hasRight(1158) )
        {   boolean isAgile = (itemType==30) ;
            tabbedPane.addTab(AppContext.translator.getTerm("label.Backlog"), null,
                    createBacklogPanel(isAgile).getPanel(), AppContext.translator.getTerm("tooltip.item._get","element.the_backlog") );
        }

        if (AppContext.hasRight(1160) )
        {   tabbedPane.addTab(AppContext.translator.getTerm("label.Velocity"), null,
                    createVelocityPanel().getPanel(), AppContext.translator.getTerm("tooltip.item._get","element.the_velocity") );
        }

        if (AppContext.hasRight(1165) )
        {   tabbedPane.addTab(AppContext.translator.getTerm("label.Attachments"), null,
                    createAttachmentsPanel().getPanel(), AppContext.translator.getTerm("tooltip.item._get","label.the_attachments") );
        }

        if (AppContext.hasRight(103) )
        {   tabbedPane.addTab(AppContext.translator.getTerm("label.Changes"), null,
                    createChangesPanel().getPanel(), AppContext.translator.getTerm("tooltip.item._get","label.the_changes"));
        }

        return tabbedPane;
    }

    public SprintDetailPanel createDetailsPanel()
    {
        String sSprint = ServiceRegistry.getUserDao().getSprintXml(""+sprint.getId());

        if (!AppContext.hasRight(1150) ) sSprint = XmlObjectCodec.markReadOnly(sSprint);

        Document sprintDoc = CXmlDocumentFactory.createXMLDoc(sSprint);
        Node node = sprintDoc.getFirstChild(); // form

        // dynamic week-ends
            // get all associated users
        NodeList nl = CXmlDocumentFactory.getNodeObjListFromXPath(
                CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getSprintResourcesXml(""+sprint.getId())),"//user");
            // count week-ends statistics among users
        Hashtable hTable = new Hashtable();
        Node nNode;  String nodeVal;  int id; Vector v;
        for (int i=0; i<nl.getLength(); i++)
        {   nNode = nl.item(i);
            nodeVal = nNode.getAttributes().getNamedItem("id").getNodeValue();
            // Each user element needs a numeric id attribute, or parseInt throws.
            id = Integer.parseInt(nodeVal);
            v = (Vector) AppContext.userWeekendDays.get(id);
            nodeVal = CConversionUtils.vectorToDelimitedString(v);
            if (hTable.get(nodeVal)!=null)
                hTable.put(nodeVal,((Integer)hTable.get(nodeVal)).intValue()+1);
            else hTable.put(nodeVal, 1);
        }
            // find the most common week-end settings
        int nOccurrences = 0;  String sOccurrences = "";
        // Keeps the key with the highest count. Because the comparison is strict, a tie goes to
        // the key enumerated first, and Hashtable does not define that order. With no users the
        // loop never runs and nOccurrences stays 0.
        Enumeration enum0 = hTable.keys();
        while (enum0.hasMoreElements())
        {   String eE = (String)enum0.nextElement();
            if (((Integer)hTable.get(eE)).intValue()>nOccurrences)
            {   nOccurrences = ((Integer)hTable.get(eE)).intValue();
                sOccurrences = eE;
            }
        }
            // convert string into vector
        v = CConversionUtils.delimitedStringToIntegerVector(sOccurrences);
        CTraceUtils.trace((short) 3, true, "[disp sprn task]  ",
                "week-end settings selected for this sprint: "+v);

        // determine working days number
        int duration = CCalendarUtils.computeWorkingDaysDuration(v,
                CCalendarUtils.stringToCalendar(CXmlDocumentFactory.getNodeStringValueFromXPath(sprintDoc, "form/formItem[@id='5']/@value")),
                CCalendarUtils.stringToCalendar(CXmlDocumentFactory.getNodeStringValueFromXPath(sprintDoc, "form/formItem[@id='6']/@value")) );

        // fill in the "sprint duration" form item
        Element item = sprintDoc.createElement("formItem");
        item.setAttribute("type","integer");
        item.setAttribute("id","7");
        item.setAttribute("name",AppContext.translator.getTerm("label.Duration"));
        item.setAttribute("value",""+duration);
        item.setAttribute("readOnly","true");
        node.appendChild(item);

        // -> creating the panel
        detailsPanel = new SprintDetailPanel(this, null, node, v);
        return detailsPanel;
    }

    private SprintResourcesPanel createResourcesPanel()
    {
        String resourcesXml = ServiceRegistry.getUserDao().getSprintResourcesXml(""+sprint.getId());

        // get resources infos
        Document doc = CXmlDocumentFactory.createXMLDoc(resourcesXml);
        Node resourcesNode = doc.getFirstChild();

        // The user tree is cloned and its nodes registered in the two tables before the whole set
        // is handed to the resources panel.
        SearchTreeNode tree =
                BaseTreePanel.cloneTree((short) 1, AppContext.getUserRoot());

        Hashtable nTable=new Hashtable();
        Hashtable nParentTable=new Hashtable();

        BaseTreePanel.registerAll(tree, nTable, nParentTable);

        resourcesPanel = new SprintResourcesPanel(this, null,
                tree, nTable, nParentTable,
                resourcesNode);
        return resourcesPanel;
        }

    public SprintTaskPanel createBacklogPanel(boolean isAgile)
        {
        String appliesToXml = ServiceRegistry.getUserDao().getSprintTasksXml(""+sprint.getId());
        Document doc = CXmlDocumentFactory.createXMLDoc(appliesToXml);
        Node node = doc.getFirstChild();

        // applicable tasks and categories filter
        String sCategories = ServiceRegistry.getUserDao().getSprintCategoryId(""+sprint.getId());
        // The category id returned for the sprint must be numeric, or the Integer constructor
        // throws; it filters the cloned project tree.
        Integer nCategoryId = new Integer(sCategories);

        SearchTreeNode filterTree = BaseTreePanel.cloneFiltered((short) 6,
                ServiceRegistry.getSessionManager().getProjectTree(true, true), (short) 26, nCategoryId.intValue());

        Hashtable nTable=new Hashtable();
        Hashtable nParentTable=new Hashtable();

        BaseTreePanel.registerAll(filterTree, nTable, nParentTable);

        backlogPanel = new SprintTaskPanel(this, null,
                filterTree, nTable, nParentTable, node, isAgile);
        return backlogPanel;
        }

    private SprintBurnChartPanel createVelocityPanel()
        {
        // Velocity chart
        String sprintVelocityXml = ServiceRegistry.getUserDao().getSprintVelocityXml(""+sprint.getId());
        Document doc = CXmlDocumentFactory.createXMLDoc(sprintVelocityXml);
        Node velocityNode =doc.getFirstChild();
        // Velocity theoretical chart
        String sprintTheoreticalXml = ServiceRegistry.getUserDao().getSprintTheoreticalVelocityXml(""+sprint.getId());
        doc = CXmlDocumentFactory.createXMLDoc(sprintTheoreticalXml);
        Node theoreticalNode =doc.getFirstChild();

        velocityPanel = new SprintBurnChartPanel(this, null,
                theoreticalNode, velocityNode);
        return velocityPanel;
        }

    private AttachmentPanel createAttachmentsPanel()
        {
        String sAttachmentsXml = ServiceRegistry.getUserDao().getAttachmentsXml(
                "table_sprint", "sprint", ""+sprint.getId());
        Document filterDoc = CXmlDocumentFactory.createXMLDoc(sAttachmentsXml);
        Node filterNode = filterDoc.getFirstChild();

        // The attachments are fetched for the sprint table and the sprint id, and the panel
        // receives the type values 6 and 28.
        attachmentsPanel = new AttachmentPanel(this, filterNode,
                (short) 6, (short) 28);
        return attachmentsPanel;
        }

    private ChangesPanel createChangesPanel()
    {
        String sChanges = ServiceRegistry.getUserDao().getChangesXml("28", ""+sprint.getId());
        Document changesDoc = CXmlDocumentFactory.createXMLDoc(sChanges);
        Node changesNode = changesDoc.getFirstChild();

        return new ChangesPanel(this, changesNode, (short) 28);
    }

    /**
     * Saves the two velocity charts as JPEG files in the given directory.
     *
     * @param directoryPathname the directory in which the files are created
     * @return the files that could be created
     */
    @Override
    public Vector getOptions(String directoryPathname)
    {
        Vector options = new Vector();
        // Without a velocity panel, for instance when right 1160 is missing, an empty vector is
        // returned and no file is written.
        if (velocityPanel == null) return options;
        //----------------------------------------------------------------------
        File velocityFile = AppUtilities.saveChartAsJpeg(AppUtilities.cloneChart(velocityPanel.getTheoreticalChart()),
                directoryPathname+File.separator+"velocity_graph_details.jpg", 650, 300);
        // A chart that fails to save is skipped, so the vector holds zero, one or two files.
        if (velocityFile != null)
            options.add(velocityFile);
        //----------------------------------------------------------------------
        velocityFile = AppUtilities.saveChartAsJpeg(AppUtilities.cloneChart(velocityPanel.getRelativeChart()),
                directoryPathname+File.separator+"velocity_graph_relative.jpg", 650, 300);
        if (velocityFile != null)
            options.add(velocityFile);
        //----------------------------------------------------------------------
        return options;
    }

    @Override
    public void onOpen() {
        // Only the details panel is initialised on open, and only once it exists.
        if (detailsPanel != null) detailsPanel.init();
    }

    /**
     * Refresh the details of the panel
     */
    public void refreshDetails()
    {
        // The detailsPanel field is replaced at once, while the tab update is left to the event
        // dispatch thread through invokeLater.
        createDetailsPanel();
        SwingUtilities.invokeLater(new FirstTabRefresher(this));
    }

    /**
     * Refresh the backlog of the panel
     */
    public void refreshBacklog()
    {
        // This is the same right that decides whether the backlog tab exists at all.
        if (AppContext.hasRight(1158) == false) return;

        createBacklogPanel(itemType==30);
        SwingUtilities.invokeLater(new TabIndexRefresherB(this));
    }

    /**
     * Refresh the velocity of the panel
     */
    public void refreshVelocity()
    {
        // This is the same right that decides whether the velocity tab exists at all.
        if (AppContext.hasRight(1160) == false) return;
        // creating the panel
        createVelocityPanel();
        SwingUtilities.invokeLater(new RequirementsTabSelector(this));
    }

    public void refreshAttachments()
    {
        // createAttachmentsPanel already stores the new panel in the field; the assignment here
        // stores it again.
        attachmentsPanel = createAttachmentsPanel();
        SwingUtilities.invokeLater(new ExtendedTabSelector(this));
    }
    //--------------------------------------------------------------------------

    public SprintDetailPanel getDetailsPanel()
        { return detailsPanel; }

    public SprintTaskPanel getBacklogPanel()
        { return backlogPanel; }

    public SprintBurnChartPanel getVelocityPanel()
        { return velocityPanel; }

    public int getSprintId()
        { return sprintId; }

    public String getSprintName()
        { return sprintName; }

    @Override
    public void stateChanged(ChangeEvent changeEvent)
        { AppContext.sprintTabIndex = ((JTabbedPane)changeEvent.getSource()).getSelectedIndex(); }
    }
