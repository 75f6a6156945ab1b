/*
 * Builds a bordered Swing panel for one tree item, with a header label on top and a tabbed pane
 * below holding a details tab and a procedure tab. The constructor takes the item from the tree
 * node's user object and then builds the tabs. Each tab's panel is created from data fetched from
 * the database service using the item's id and the separate item id, and is kept in a field.
 */
package unnamed;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.w3c.dom.Node;

public class ItemTabsPanel2 extends BasePanel2
{
    private final TestNode item;
    private final JTabbedPane tabs;
    private CaseDetailPanel detailsPanel;
    private ProcedureEditorPanel procedurePanel;
    private final int itemId;

    /**
     * The node's user object must be a TestNode or the cast throws. item and itemId are assigned
     * before createTabs because both data lookups read them.
     */
    public ItemTabsPanel2(FilterableTreeNode treeNodeIn, int itemId)
    {
        // super
        super(treeNodeIn);

        // reference
        this.itemId = itemId;

        // setup panel
        panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

        // setup
        item = (TestNode) treeNodeIn.getUserObject();

        // add header
        extraPanel = new HeaderLabel(item);

        // setup tabs
        tabs = createTabs(treeNodeIn);

        // add header and tabs
        panel.add(extraPanel.asLabel(), BorderLayout.NORTH);
        panel.add(tabs, BorderLayout.CENTER);
    }

    private JTabbedPane createTabs(FilterableTreeNode treeNodeIn)
    {
        // build tabs
        JTabbedPane tabs = new JTabbedPane();
        tabs.setBorder(AppContext.tabBorder);

        // add tabs
        tabs.addTab(
                AppContext.dictionary.getTerm("label.Details"), null,
                createDetailsPanel().getPanel(),
                AppContext.dictionary.getTerm("tooltip.item._get", "label.some_details"));
        tabs.addTab(
                AppContext.dictionary.getTerm("label.Procedure"), null,
                createProcedurePanel().getPanel(),
                AppContext.dictionary.getTerm("tooltip.item._get", "label.the_procedure"));

        // return
        return tabs;
    }

    /**
     * Passes this panel as owner, null, the fetched XML node and false to the details panel.
     * createProcedurePanel uses the same pair of ids but receives its XML as a string.
     */
    private CaseDetailPanel createDetailsPanel()
    {
        // get data
        Node rawXml = ServiceLocator.getDatabaseService().getDetailsNode("" + item.getId(), "" + itemId);

        // create panel
        detailsPanel = new CaseDetailPanel(this, null,
                rawXml, false);

        // return
        return detailsPanel;
    }

    private ProcedureEditorPanel createProcedurePanel()
    {
        // get data
        String rawXml = ServiceLocator.getDatabaseService().getProcedureXml("" + item.getId(), "" + itemId);

        // create panel
        procedurePanel = new ProcedureEditorPanel(this, rawXml, false);

        // return
        return procedurePanel;
    }
}
