/*
 * Shows the details of a document tree node: a header label, a toolbar and two tabs, one with
 * attribute details built from the item's XML and one with revisions built from folder table XML.
 * The toolbar buttons depend on feature flags and on whether the item is a folder whose index
 * equals the current user id. stateChanged writes the selected tab index into AppContext, and the
 * constructor reads it back, so the next panel opens on the same tab. The action methods download,
 * open, commit or unlock the attachment through AttachmentActions and then refresh the main
 * window.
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

import org.w3c.dom.Node;

public class ItemDetailsPanel9 extends BasePanel2 implements ChangeListener
{
	// Global members
	private final DocumentNodeData item;
	private final JTabbedPane tabs;
	private AttributeDisplayPanel detailsPanel;
	private AttachmentRevisionPanel revisionsPanel;

	private AccessMask toolbar;

	// ----------------------------------------------------
	// Public interface
	// ----------------------------------------------------
	/**
	 * The default constructor for this class.
	 */
	public ItemDetailsPanel9(TreeNode2 node)
	{
		super(node);
		this.panel = new JPanel();
		this.panel.setLayout(new BorderLayout());
		this.panel.setBorder(AppContext.panelBorder);
		// The node's user object must be a DocumentNodeData, otherwise this cast throws
		// ClassCastException.
		item = (DocumentNodeData) node.getUserObject();
		extraPanel = new HeaderView(item);

		AccessMask toolBar = createToolbar();
		this.tabs = createTabs(node);

		JPanel headerPanel = new JPanel(new BorderLayout());
		headerPanel.add(toolBar.getToolBar(), BorderLayout.NORTH);
		headerPanel.add(this.tabs, BorderLayout.CENTER);

		this.panel.add(extraPanel.asLabel(), BorderLayout.NORTH);
		this.panel.add(headerPanel, BorderLayout.CENTER);

		// The listener is attached before the stored index is applied. A change of selection here
		// fires stateChanged, which writes the same index back.
		this.tabs.addChangeListener(this);

		try
		{
			// An index outside the tab range makes JTabbedPane throw IndexOutOfBoundsException. It
			// is caught here, so the panel keeps its default first tab.
			this.tabs.setSelectedIndex(AppContext.selectedTabIndex);
		}
		catch (Exception ex)
		{
		}
	}

	// ----------------------------------------------------
	// Utility methods
	// ----------------------------------------------------
	private AccessMask createToolbar()
	{
		// Configure the private toolbar
		long[] toolbarConfig = new long[17];

		// Only slot 13 of the 17 is filled, with distinct powers of two added together. With
		// features 1202 and 1211 both enabled it becomes 8+32+64+128+2+4+16 = 254; with neither it
		// is 4+16 = 20.
		if (AppContext.isEnabled(1202))
		{
			toolbarConfig[13] += 8L;
			toolbarConfig[13] += 32L;
			toolbarConfig[13] += 64L;
			toolbarConfig[13] += 128L;
		}

		if (AppContext.isEnabled(1211))
		{
			toolbarConfig[13] += 2L;
		}

		toolbarConfig[13] += 4L;
		toolbarConfig[13] += 16L;

		toolbar = new AccessMask(this, toolbarConfig);

		// The tag button is enabled for every item. The other buttons depend on the item kind
		// below.
		toolbar.getTagButton().setEnabled(true);

		if (item.isFolder())
		{
			// currentUserId is parsed as an int, which throws NumberFormatException if it is not
			// numeric. A folder whose index matches it gets sort, filter and group; any other
			// folder gets favorite and bookmark.
			if (item.getIndex() == Integer.parseInt(AppContext.currentUserId))
			{
				toolbar.getSortButton().setEnabled(true);
				toolbar.getFilterButton().setEnabled(true);
				toolbar.getGroupButton().setEnabled(true);
			}
			else
			{
				toolbar.getFavoriteButton().setEnabled(true);
				toolbar.getBookmarkButton().setEnabled(true);
			}
		}
		else
		{
			// Non-folder items get favorite, bookmark, history and sort.
			toolbar.getFavoriteButton().setEnabled(true);
			toolbar.getBookmarkButton().setEnabled(true);
			toolbar.getHistoryButton().setEnabled(true);
			toolbar.getSortButton().setEnabled(true);
		}

		return toolbar;
	}

	/**
	 * This method creates the tabs.
	 * 
	 * @return the JTabbedPane containing the Details and Revisions panels.
	 */
	private JTabbedPane createTabs(TreeNode2 node)
	{
		JTabbedPane tabbedPane = new JTabbedPane();

		// Set up the borders
		tabbedPane.setBorder(AppContext.tabsBorder);

		// Create the tabs
		tabbedPane.addTab(AppContext.terms.getTerm("label.Details"), null, createDetailsPanel().getPanel2(), AppContext.terms.getTerm("tooltip.item._get",
				"label.some_details"));

		tabbedPane.addTab(AppContext.terms.getTerm("label.Revisions"), null, createRevisionsPanel().getPanel2(), AppContext.terms.getTerm("tooltip.item._get",
				"label.the_revisions"));

		return tabbedPane;
	}

	private AttributeDisplayPanel createDetailsPanel()
	{
		// Assemble the details panel from the given initial XML definition
		String xml = ServiceLocator.getDatabaseService().getItemXml("" + item.getId());

		// Without feature 1204 the XML is passed through makeReadOnly before the panel is built
		// from it.
		if (!AppContext.isEnabled(1204))
		{
			xml = SearchXmlTags.makeReadOnly(xml);
		}

		Node detailNode = (CXmlDocumentFactory.createXMLDoc(xml)).getFirstChild();
		detailsPanel = new AttributeDisplayPanel(this, null, detailNode);

		return detailsPanel;
	}

	private AttachmentRevisionPanel createRevisionsPanel()
	{
		// The revisions come from table_folder, keyed by the item id.
		String xml = ServiceLocator.getDatabaseService().getTableXml("table_folder", "" + item.getId());
		Node root = CXmlDocumentFactory.createXMLDoc(xml).getFirstChild();
		revisionsPanel = new AttachmentRevisionPanel(this, root);
		return revisionsPanel;
	}

	// ----------------------------------------------------
	// Actions
	// ----------------------------------------------------
	public void export(boolean keep)
	{
		// The returned file is not used here. With keep set, the main window is refreshed
		// afterwards.
		AttachmentActions.downloadAttachment((short) 3, item.getId(), keep);

		if (keep)
		{
			AppContext.mainWindow.refresh();
		}
	}

	public void exportAndOpen(boolean keep)
	{
		File file = AttachmentActions.downloadAttachment((short) 3, item.getId(), keep);
		// A null file means nothing is opened, but the refresh still depends only on keep.
		if (file != null)
		{
			CUtils.openFile(file);
		}

		if (keep)
		{
			AppContext.mainWindow.refresh();
		}
	}

	public void saveCopy()
	{
		// The revision identifier must parse as an int, otherwise NumberFormatException aborts the
		// save before anything is committed.
		String identifier = ServiceLocator.getDatabaseService().getRevisionIdentifier("" + item.getId());

		int id = Integer.parseInt(identifier);

		String tmpPath = System.getProperty("java.io.tmpdir");
		// The file is expected in the system temp directory under the item's file name. It is
		// committed first and the attachment unlocked afterwards.
		File file = new File(tmpPath + "/" + item.getFileName());
		AttachmentActions.commitAttachment((short) 3, item.getId(), file, id);
		AttachmentActions.unlockAttachment((short) 3, item.getId());
		AppContext.mainWindow.refresh();
	}

	public void delete()
	{
		// This only unlocks the attachment and refreshes the main window; no other call is made
		// here.
		AttachmentActions.unlockAttachment((short) 3, item.getId());
		AppContext.mainWindow.refresh();
	}

	@Override
	public void stateChanged(ChangeEvent evt)
	{
		JTabbedPane tabs = (JTabbedPane) evt.getSource();
		// The index is kept in shared application state so the next ItemDetailsPanel9 can restore
		// it.
		AppContext.selectedTabIndex = tabs.getSelectedIndex();
	}
}
