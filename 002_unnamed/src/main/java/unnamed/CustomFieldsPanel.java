package unnamed;

import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import org.w3c.dom.Node;

public class CustomFieldsPanel extends BasePanel implements IConstants, IConstantsResults, AppConstants {

    //-----------------------------
    //MEMBERS
    //-----------------------------
    /**
     * User object of the parent node.
     */
    private final TestNode userData;

    /**
     * Holding panel for the parameters panel.
     */
    private final ToolBarPanel fieldsParamsPanel;

    /**
     * Holding panel for the parameters list control.
     */
    ChartSection paramList;

    /**
     * Panel type.
     */
    private final short panelType;

    //-----------------------------
    //CONSTRUCTORS
    //-----------------------------
    /**
     * Constructs a custom fields panel. It is made out of a toolbar and the field list.
     *
     * @param parentPanel makes the parent panel available.
     * @param currentFields
     * @param defaultParams
     * @param panelType
     */
    public CustomFieldsPanel(BasePanel2 parentPanel, Node currentFields, Node defaultParams, short panelType) {
        super(parentPanel);

        // Stored before the switch below, which reads it to choose the extra button.
        this.panelType = panelType;

        CTraceUtils.trace((short) 3, true, "[disp cust flds]  ", "disp panel list constructed");

        // [1] Get the data for the holding chart ----------------------------
        this.userData = (TestNode) parentPanel.getNode().getUserObject();

        // [2] Toolbar -------------------------------------------------------
        final long buttons[] = new long[17];
        // These base buttons are added for every panel type, with no right checked.
        buttons[6] += 4194304L;
        buttons[11] += 16L;

        // the extra button depends on the panel type and the matching right
        switch (this.panelType) {
            // Each panel type gets the same extra flag, and only the right that must be held
            // differs.
            case 2:
                if (AppContext.hasRight(333)) {
                    buttons[8] += 16777216L;
                }
                break;

            case 4:
                if (AppContext.hasRight(453)) {
                    buttons[8] += 16777216L;
                }
                break;

            case 5:
                if (AppContext.hasRight(553)) {
                    buttons[8] += 16777216L;
                }
                break;

            case 7:
                if (AppContext.hasRight(654)) {
                    buttons[8] += 16777216L;
                }
                break;

            case 9:
                if (AppContext.hasRight(862)) {
                    buttons[8] += 16777216L;
                }
                break;

            // Any other panel type gets no extra button.
            default:
                break;
        }

        // The panel type is passed to the toolbar as well as the button flags.
        this.fieldsParamsPanel = new ToolBarPanel(this, buttons, this.panelType);

        // [3] List of parameters ------------------------------------------------
        this.paramList = new ChartSection(parentPanel,null, currentFields, defaultParams,null, (short) 1,(short)-1,(short) 6);

        this.panel = new JPanel(new BorderLayout());
        this.panel.setBorder(AppContext.panelBorder);
        this.panel.add(fieldsParamsPanel.getToolBar(), BorderLayout.NORTH);
        this.panel.add(paramList.getMainPanel(), BorderLayout.CENTER);
    }

    //-----------------------------
    //METHODS
    //-----------------------------
    /**
     * Gets the parameter list.
     *
     * @return
     */
    public ChartSection getParamList() {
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
