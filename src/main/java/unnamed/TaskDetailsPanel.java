/*
 * Builds the detail view for a task node: a header label, a toolbar whose buttons depend on the
 * user's rights, and a tab pane. The tab pane always has a details tab, plus attachment and change
 * tabs when the matching rights are held. Each tab's content is parsed from XML fetched through
 * ServiceRegistry.getUserDao() for the task id. The selected tab index is kept in AppContext, so
 * the next panel built opens on the same tab. reloadAttachments rebuilds the attachment panel and
 * defers the tab update to the event dispatch thread.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.w3c.dom.Node;

public class TaskDetailsPanel extends BaseNodePanel
							   implements ChangeListener {

	private final SpecNodeData taskData;
	final JTabbedPane      tabs;
	
	private TaskDetailPanel detailsPanel;
    AttachmentPanel attachmentsPanel;

	public TaskDetailsPanel(SearchTreeNode node) {
		super(node);
		corePanel = new JPanel();
		corePanel.setLayout(new BorderLayout());
		corePanel.setBorder(AppContext.detailBorder);

		// create the header
		taskData = (SpecNodeData)node.getUserObject();
		treeTable = new HeaderLabel(taskData);

		/* initializing */
		ToolbarPanel flags = createFlags();
		tabs = createTabs(node);

		JPanel core = new JPanel(new BorderLayout());

		core.add(flags.getToolBar(), BorderLayout.NORTH);
		core.add(tabs, BorderLayout.CENTER);

		corePanel.add(treeTable.getLabel(), BorderLayout.NORTH);
		corePanel.add(core, BorderLayout.CENTER);

		// The listener is added before the stored index is restored, so the restore itself fires
		// stateChanged and writes the index back. The catch swallows the IndexOutOfBoundsException
		// raised when the stored index is beyond this panel's tab count, for example 2 when only
		// the details tab exists; the first tab added then stays selected.
		tabs.addChangeListener(this);
		try {
			tabs.setSelectedIndex(AppContext.selectedTabIndex);
		} catch(Exception e) {}
	}


	private ToolbarPanel createFlags() {
		// Each granted right adds a bit value into one slot of the 17-slot map that ToolbarPanel
		// reads; slots start at 0, so += acts as a plain assignment here.
		long buttonMap[] = new long[17];
      	if(AppContext.hasRight(1129))
	     	buttonMap[9]
			  += 4096L;
	  	if(AppContext.hasRight(1173))
			buttonMap[8]
			  += 262144L;
    	return new ToolbarPanel(this, buttonMap);
	}


	private JTabbedPane createTabs(SearchTreeNode parentNode) {
		JTabbedPane tabs = new JTabbedPane();
        tabs.setBorder(AppContext.tabsBorder);

		/* details tab (task) */
		TaskDetailPanel details = createDetailsPanel();
		tabs.addTab(AppContext.translator.
						getTerm("label.Details"),
					null,
					details.getPanel(),
					AppContext.translator.
						getTerm("tooltip.item._get",
								"label.some_details")
					);
	    if (AppContext.hasRight(1135)) {
		  	/* attachment tab (task) */
			AttachmentPanel attachmentPanel = createAttachmentsPanel();
			tabs.addTab(AppContext.translator.
						getTerm("label.Attachments"),
					null,
					attachmentPanel.getPanel(),
					AppContext.translator.
						getTerm("tooltip.item._get",
								"label.the_attachments")
					);	
	   	}
        if (AppContext.hasRight(103)) {
			/* changes tab */
			ChangesPanel changesPanel = createChangesPanel();
			tabs.addTab(AppContext.translator.
						getTerm("label.Changes"),
					null,
					changesPanel.getPanel(),
					AppContext.translator.
						getTerm("tooltip.item._get",
								"label.the_changes")
					);
        }
		return tabs;
	}


	private TaskDetailPanel createDetailsPanel() {
		String s = ServiceRegistry.getUserDao()
							  .getTaskXml(taskData.getId() + "");
	    // The read-only marking is applied to the raw XML string before parsing, so
	    // TaskDetailPanel receives it as part of the node.
	    if (!AppContext.hasRight(1130)) {
            s = XmlObjectCodec.markReadOnly(s);
        }
		Node details = CXmlDocumentFactory.
							createXMLDoc(s)
							.getFirstChild();
		detailsPanel = new TaskDetailPanel(this, null, details);
		return detailsPanel;
	}

    private ChangesPanel createChangesPanel() {
    	Node changes = CXmlDocumentFactory
							.createXMLDoc(ServiceRegistry
											.getUserDao()
											.getChangesXml("27",
													taskData.getId()+""))
							.getFirstChild();
		return new ChangesPanel(this, changes, (short) 27);	
	}

    private AttachmentPanel createAttachmentsPanel() {
		Node attachments = CXmlDocumentFactory
							.createXMLDoc(ServiceRegistry
											.getUserDao()
											.getAttachmentsXml("table_task",
													"task",
													taskData.getId()+""))
							.getFirstChild();
		Node categories = CXmlDocumentFactory
							.createXMLDoc(ServiceRegistry
											.getUserDao()
											.getAttachmentCategoriesXml(taskData.getId()+""))
							.getFirstChild();
		attachmentsPanel = new	AttachmentPanel(this, 
											   attachments, 
											   categories,
											   (short) 6,
											   (short) 27);
		return attachmentsPanel;
    }

	/**
	 * attachmentsPanel is reassigned right away on the calling thread, while the tab itself is
	 * left to TaskAttachmentsTabSwitchTask on the event dispatch thread; before the first call the
	 * field is null if the attachments right was missing.
	 */
	public void reloadAttachments() {
		attachmentsPanel = createAttachmentsPanel();
		/* the tabs are updated on the event dispatching thread */
		SwingUtilities.invokeLater(new TaskAttachmentsTabSwitchTask(this));
	}

	public void stateChanged(ChangeEvent evt) {
		AppContext.selectedTabIndex = ((JTabbedPane)evt.getSource()).getSelectedIndex();
	}
}
