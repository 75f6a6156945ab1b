package unnamed;

import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import org.w3c.dom.Node;

/**
 * Class providing the container for the panel holding the test details.
 *
 */
public class TestDetailsPanel extends BasePanel implements IConstants, IConstantsResults, AppConstants, PanelProvider2 {

    //-----------------------------
    //MEMBERS
    //-----------------------------
    /**
     * User object of the parent node.
     */
    private final TestNodeData2 testNode;

    /**
     * Holding panel for the parameters panel.
     */
    private final ToolBarPanel paramsPanelHolder;

    /**
     * Holding panel for the parameters list control.
     */
    ChartSection paramList;

    //-----------------------------
    //CONSTRUCTORS
    //-----------------------------
    /**
     * Constructs a test details panel. It is made out of a toolbar and the test parameter list.
     *
     * @param parentPanel     makes the parent panel available.
     * @param currentParams   DOM node for the parameters of the current test.
     * @param defaultParams   DOM node for the default parameters.
     */
    public TestDetailsPanel(BasePanel2 parentPanel, Node currentParams, Node defaultParams) {
        super(parentPanel);

        CTraceUtils.trace((short) 3, true, "[disp test det ]  ", "disp panel list constructed");

        // [1] Get the data for the header -----------------------------------
        this.testNode = (TestNodeData2) parentPanel.getNode().getUserObject();

        // [2] Task panel
        final long buttons[] = new long[17];

        // Without this right, all 17 slots stay 0 and the toolbar gets none of these buttons. The
        // flags are added into their slots.
        if (AppContext.hasRight(641)) {
            buttons[6] += 2097152L;
            buttons[8] += 8388608L;
            buttons[11] += 8L;
        }
        // The button array must be complete before this call. The toolbar is built from it once.
        this.paramsPanelHolder = new ToolBarPanel(this, buttons);

        InfoLabel title = new InfoLabel(AppContext.dictionary.getTerm("description.params"));

        // [3] List of parameters ------------------------------------------------
        this.paramList = new ChartSection(parentPanel,null, currentParams, defaultParams,null, (short) 1,(short)-1,(short)-1);

        JPanel headerPanel = new JPanel(new BorderLayout());
        headerPanel.add(title, BorderLayout.NORTH);
        // The title sits above the toolbar, and both form the header above the list.
        headerPanel.add(this.paramsPanelHolder.getToolBar(), BorderLayout.CENTER);

        this.panel = new JPanel(new BorderLayout());
        this.panel.setBorder(AppContext.panelBorder);
        this.panel.add(headerPanel, BorderLayout.NORTH);
        this.panel.add(paramList.getMainPanel(), BorderLayout.CENTER);
    }

    //-----------------------------
    //METHODS
    //-----------------------------
    /**
     * Gets the parameter list.
     *
     * @return The panel value
     */
    @Override
    public ChartSection getPanel() {
        // Returns the parameter list section, not the Swing panel held in this.panel.
        return (paramList);
    }

    /**
     * Performs the initial render, if any.
     */
    @Override
    public void init() {
        // Guards against a list that was not set up.
        if (paramList != null) {
            paramList.init();
        }
    }

}
