/*
 * Shows one document node's details: a header label, a toolbar whose buttons depend on user rights
 * and on the lock state, and two tabs. The Details and Revisions tabs are each built from XML
 * fetched through the user DAO. stateChanged stores the selected tab index in
 * AppContext.lastSelectedTab, and the constructor restores it, so later document panels open on
 * the same tab. The other public methods download, commit or unlock the attachment through
 * AttachmentUtils, then reload the document tree.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class DocumentDetailsPanel extends BaseNodePanel implements ChangeListener {
	
	private final DocumentNodeData item;
	private final JTabbedPane tabs;
	
	private DetailPanel detailsPanel;
	private AttachmentRevisionsPanel revisionsPanel;
	
	private ToolbarPanel toolbar;
	
	public DocumentDetailsPanel(SearchTreeNode parentNode) {
		super(parentNode);
		corePanel = new JPanel();
		corePanel.setLayout(new BorderLayout());
		corePanel.setBorder(AppContext.outerPanelBorder);
		// item must be set before configureToolbar and createTabs run, because both read it.
		item = (DocumentNodeData) parentNode.getUserObject();
		treeTable = new HeaderLabel(item);
		ToolbarPanel dock = configureToolbar();
		tabs = createTabs(parentNode);
		JPanel body = new JPanel(new BorderLayout());
		body.add(dock.getToolBar(), BorderLayout.NORTH);
		body.add(tabs, BorderLayout.CENTER);
		corePanel.add(treeTable.getLabel(), BorderLayout.NORTH);
		corePanel.add(body, BorderLayout.CENTER);
		// The listener is attached before the restore, so a restore that changes the tab also
		// writes the same index back through stateChanged.
		tabs.addChangeListener(this);
		// A stored index outside the two tabs throws. The empty catch keeps the default first tab.
		try {
			tabs.setSelectedIndex(AppContext.lastSelectedTab);
		} catch (Exception e) {}
	}

	private ToolbarPanel configureToolbar() {
		// All bits go into slot 13. Right 1202 adds 8+32+64+128 = 232, right 1211 adds 2, and 4+16
		// are always added, giving 254 when the user holds both rights.
		long[] enabledButtons = new long[17];
		if (AppContext.hasRight(1202)) {
        	enabledButtons[13] += 8L;
        	enabledButtons[13] += 32L;
        	enabledButtons[13] += 64L;
        	enabledButtons[13] += 128L;
        }
		if (AppContext.hasRight(1211)) enabledButtons[13] += 2L;
		enabledButtons[13] += 4L;
		enabledButtons[13] += 16L;
		toolbar = new ToolbarPanel(this, enabledButtons);
		toolbar.getSplitButton().setEnabled(true);
		// Locked by the current user enables stop, pause and unlock-attachment. Locked by someone
		// else enables lock and play. Unlocked enables lock, play, unlock and stop.
		if (item.isLocked()) {
			// This compares the locker's id with the current user id. It throws
			// NumberFormatException if userId is not numeric.
			if (item.getLockedBy() == Integer.parseInt(AppContext.currentUserId)) {
				toolbar.getStopButton().setEnabled(true);
				toolbar.getPauseButton().setEnabled(true);
				toolbar.unlockAttachmentButton.setEnabled(true);
			} else {
				toolbar.getLockButton().setEnabled(true);
				toolbar.getPlayButton().setEnabled(true);
			}
		} else {
			toolbar.getLockButton().setEnabled(true);
			toolbar.getPlayButton().setEnabled(true);
			toolbar.getUnlockButton().setEnabled(true);
			toolbar.getStopButton().setEnabled(true);
		}
		return toolbar;
	}
	
	private JTabbedPane createTabs(SearchTreeNode parentNode) {
		JTabbedPane tabs = new JTabbedPane();
		tabs.setBorder(AppContext.tabsBorder);
		tabs.addTab(AppContext.translator.getTerm("label.Details"), null, 
				createDetailsPanel().getPanel(), 
				AppContext.translator.getTerm("tooltip.item._get", "label.some_details"));
		tabs.addTab(AppContext.translator.getTerm("label.Revisions"), null, 
				createRevisionsPanel().getPanel(), 
				AppContext.translator.getTerm("tooltip.item._get", "label.the_revisions"));
		return tabs;
	}

	private DetailPanel createDetailsPanel() {
		String xml = ServiceRegistry.getUserDao().getDocumentDetails("" + item.getId());
		// Without right 1204, the XML goes through markReadOnly before parsing, so the details
		// panel receives the read-only form.
		if (!AppContext.hasRight(1204)) xml = XmlObjectCodec.markReadOnly(xml);
		Document oDoc = CXmlDocumentFactory.createXMLDoc(xml);
		Node node = oDoc.getFirstChild();
		detailsPanel = new DetailPanel(this, null, node);
		return detailsPanel;
	}

	private AttachmentRevisionsPanel createRevisionsPanel() {
		// Revisions are requested with the literal table name "table_folder" and the item id. The
		// parsed document's first child is handed to the revisions panel.
		String xml = ServiceRegistry.getUserDao().getRevisions("table_folder", "" + item.getId());
		Document oDoc = CXmlDocumentFactory.createXMLDoc(xml);
		Node node = oDoc.getFirstChild();
		revisionsPanel = new AttachmentRevisionsPanel(this, node);
		return revisionsPanel;
	}
	
	/**
	 * The downloaded file is not used here. Only the clean flag decides whether the tree is
	 * reloaded.
	 */
	public void publish(boolean clean) {
		AttachmentUtils.downloadAttachment((short) 3, item.getId(), clean);
		// With clean set, the document tree is reloaded after the download whatever its result.
		if (clean) AppContext.mainFrame.reloadDocumentTree();
	}

	public void exportAndOpen(boolean clean) {
		// The file is opened only when the download returns a non-null File.
		File result = AttachmentUtils.downloadAttachment((short) 3, item.getId(), clean);
		if (result != null) CUtils.openFile(result);
		if (clean) AppContext.mainFrame.reloadDocumentTree();
	}

	public void uploadAttachment() {
		// The current revision must be numeric, or parseInt throws before anything is committed.
		int currentRevisionId = Integer.parseInt(ServiceRegistry.getUserDao().getCurrentRevision("" + item.getId()));
		String directory = System.getProperty("java.io.tmpdir");
		// getName() strips any directory part of the item name. For example "a/b/report.doc"
		// resolves to the temp directory plus "/report.doc".
		File file = new File(directory + "/" + new File(item.getName()).getName());
		// The commit runs first, then the unlock, then the tree reload.
		AttachmentUtils.commitAttachment((short) 3, item.getId(), file, currentRevisionId);
		AttachmentUtils.unlockAttachment((short) 3, item.getId());
		AppContext.mainFrame.reloadDocumentTree();
	}
	
	/**
	 * Releases the attachment lock and reloads the tree; no other call is made.
	 */
	public void deleteItem() {
		AttachmentUtils.unlockAttachment((short) 3, item.getId());
		AppContext.mainFrame.reloadDocumentTree();
	}
	
	@Override
	public void stateChanged(ChangeEvent e) {
		AppContext.lastSelectedTab = ((JTabbedPane)e.getSource()).getSelectedIndex();
	}
	
}
