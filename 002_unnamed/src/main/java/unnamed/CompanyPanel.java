/*
 * Builds the detail view for one tree node whose user object is a TestNode. The constructor
 * classifies the item into a kind: 1 for UserNodeData, 2 for SutNodeData, -1 otherwise. That kind
 * then decides which toolbar flags are set, which tabs are built and which shared AppContext field
 * remembers the selected tab. Tab content comes from presentation XML loaded through the database
 * service. refreshAttachments rebuilds the attachments table and posts a TabRefresher to the Swing
 * event thread.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.w3c.dom.Node;

public class CompanyPanel
	extends BasePanel2
	implements ChangeListener
{
    /**
     * Column names are looked up in AppContext.terms when the class is initialized, so the terms
     * must be loaded before CompanyPanel is first touched, and a later change of terms does not
     * alter this string.
     */
    static final String statisticsPresentation = "<Presentation>"
    + "<Type name=\"statistics\" nodeName=\"object\" detailsEnabled=\"false\">"
    + "<Column name=\"" + AppContext.terms.getTerm("label.Description") + "\" preferedSize=\"200\" minimumSize=\"100\" maximumSize=\"2000\" readOnly=\"true\" sourceAttribute=\"property\" type=\"string\"></Column>"
    + "<Column name=\"" + AppContext.terms.getTerm("label.Value")       + "\"       preferedSize=\"100\" minimumSize=\"50\"  maximumSize=\"1000\" readOnly=\"true\" sourceAttribute=\"value\" type=\"percentage\"></Column>"
    + "</Type>"
    + "</Presentation>";

    private final TestNode item;
    private final int itemId;
    private final String itemLabel;
	private final ToolBarPanel infoHeader;
	final JTabbedPane tabs;
    AttachmentsPanel attachmentsPanel;
	/**
	 * Set only in the constructor to 1, 2 or -1; every switch below keys on it, and -1 falls to
	 * the traced "Cast error" branches.
	 */
	private short kind;

	
    public CompanyPanel(FilterableTreeNode currentNode) {
        super(currentNode);
        // Throws ClassCastException if the node's user object is not a TestNode; kind must be
        // settled before createInfoHeader and createTabs run, since both read it.
        item = (TestNode) currentNode.getUserObject();
        kind = -1;
        if (item instanceof UserNodeData) {
            kind = 1;
        } else if (item instanceof SutNodeData) {
        	kind = 2;
        }
        itemId = item.getId();
        itemLabel = item.getName();
		panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.setBorder(AppContext.panelBorder);
        extraPanel = new HeaderLabel(item);
        infoHeader = createInfoHeader();
        tabs = createTabs(currentNode);

		JPanel jp2 = new JPanel(new BorderLayout());
        jp2.add(infoHeader.getToolBar(), BorderLayout.NORTH);
        jp2.add(tabs, BorderLayout.CENTER);

        panel.add(extraPanel.asLabel(), BorderLayout.NORTH);
        panel.add(jp2, BorderLayout.CENTER);
        
		// The listener is attached before the restore below, so a restored selection that differs
		// from the current one fires stateChanged, which writes the same index back into
		// AppContext.
		tabs.addChangeListener(this);
        // restores the tab last selected for this kind of item
        switch (kind) {
        case 1:
        	// A stored index past the last tab makes setSelectedIndex throw, which is swallowed so
        	// the first tab stays selected; for example, index 1 on a kind 2 panel that has no
        	// Attachments tab.
        	try {
        		tabs.setSelectedIndex(AppContext.detailsTabIndex);
        	} catch(Exception e) {}
        	break;
        case 2:
        	try {
        		tabs.setSelectedIndex(AppContext.attachmentsTabIndex);
        	} catch(Exception e) {}
        	break;
        }
    }

	private ToolBarPanel createInfoHeader() {
		// flags of the toolbar items to enable, one entry per category
		long enableFlags[] = new long[17];
		// Slot 8 gets the value 2 only when feature 130 is on and the item id is not 10; for kind
		// -1 every other slot stays at zero after tracing.
		if (AppContext.isFeatureEnabled(130) && item.getId() != 10)
			enableFlags[8] += 2L;
        switch (kind) {
        case 1:
    		if (AppContext.isFeatureEnabled(201))
    			enableFlags[6] += 4L;
        	break;
        case 2:
        	if (AppContext.isFeatureEnabled(301))
        		enableFlags[6] += 4L;
        	if (AppContext.isFeatureEnabled(906))
        		enableFlags[16] += 4L;
        	break;
        default:
			CTraceUtils.trace((short) 1, true, "[panel company ]  ", "Cast error...");
			break;
		}
		
        return new ToolBarPanel(this, enableFlags, kind);
	}

	private JTabbedPane createTabs(FilterableTreeNode node) {
		JTabbedPane tabs = new JTabbedPane();
        tabs.setBorder(AppContext.tabsBorder);
        switch (kind) {
        case 1:
        	// Only kinds 1 and 2 get tabs, and any other kind returns an empty tabbed pane. For
        	// kind 2 the Attachments tab, and with it the attachmentsPanel field, exists only when
        	// feature 120 is enabled.
        	JPanel jp1 = createDetailsPanel((UserNodeData) node.getUserObject());
        	tabs.addTab(AppContext.terms.getTerm("label.Details"), null, jp1, AppContext.terms.getTerm("tooltip.item._get", "label.some_details"));
        	break;
        case 2:
            jp1 = createDetailsPanel((SutNodeData) node.getUserObject());
        	tabs.addTab(AppContext.terms.getTerm("label.Details"), null, jp1, AppContext.terms.getTerm("tooltip.item._get", "label.some_details"));
            if (AppContext.isFeatureEnabled(120))
            	tabs.addTab(AppContext.terms.getTerm("label.Attachments"), null, createAttachmentsPanel().getPanel2(), AppContext.terms.getTerm("tooltip.item._get", "label.the_attachments"));
            break;
        default:
			CTraceUtils.trace((short) 1, true, "[panel company ]  ", "Cast error...");
			break;
		}
        return tabs;
    }
	
    private JPanel createDetailsPanel(TestNode item2) {
        String spres = ServiceLocator.getDatabaseService().loadPresentation(item2.getId() + "");
        // Without feature 101 the loaded form XML goes through XmlFormCodec.makeReadOnly before
        // parsing, and only the first child of the parsed document is handed to
        // CompanyCreatePanel.
        if (! AppContext.isFeatureEnabled(101))
        	spres = XmlFormCodec.makeReadOnly(spres);
        Node presentation = CXmlDocumentFactory.createXMLDoc(spres).getFirstChild();
        
		return new CompanyCreatePanel(this, null, presentation).getPanel2();
	}

	private AttachmentsPanel createAttachmentsPanel() {
		String xmlTbl = ServiceLocator.getDatabaseService().loadTablePresentation("table_company", "company", item.getId() + "");
		Node presentation = CXmlDocumentFactory.createXMLDoc(xmlTbl).getFirstChild();
		this.attachmentsPanel = new AttachmentsPanel(this, presentation, kind, (short) 13);
		return this.attachmentsPanel;
	}

	public void refreshAttachments() {
		this.attachmentsPanel = createAttachmentsPanel();
		SwingUtilities.invokeLater(new TabRefresher(this));
	}

	@Override
	public void stateChanged(ChangeEvent changeEvent) {
		JTabbedPane tabbedPane = (JTabbedPane) changeEvent.getSource();
        switch (kind) {
        case 1:
			AppContext.detailsTabIndex = tabbedPane.getSelectedIndex();
			break;
        case 2:
			AppContext.attachmentsTabIndex = tabbedPane.getSelectedIndex();
        	break;
        default:
			CTraceUtils.trace((short) 1, true, "[panel company ]  ", "Cast error...");
			break;
		}
	}

	public int getItemId() {
		return itemId;
	}

	public String getItemLabel() {
		return itemLabel;
	}

}
