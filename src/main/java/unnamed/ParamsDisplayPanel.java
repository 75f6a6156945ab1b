/*
 * Shows a node's parameters: a translated title and a toolbar stacked at the top, with a ListPanel
 * built from the given execution and instance nodes below them. The toolbar flags are non-zero
 * only when the user holds one particular right. init forwards to the list, which
 * getSessionRepository also returns.
 */
package unnamed;

import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import org.w3c.dom.Node;

/**************************************************************************************************************************************************************/
public class ParamsDisplayPanel
        extends NodeSubPanel
        implements AppConstants, IConstants, IConstantsResults, PanelProvider {
    /*
     * ###############################################      - PROPERTIES #######
     * ###############################################
     */
    /**
     * Panel destine a retenir les informations provenant du composant SearchTree
     */
    ListPanel detail;
    final private TestNodeData userObject;
    private final ToolbarPanel panelList;

    /*
     * ###############################################      - CONSTRUCTION #######
     * ###############################################
     */
    public ParamsDisplayPanel(final BaseNodePanel parent, Node execution, Node instance) {
        super(parent);

        CTraceUtils.trace((short) 3, true, "[disp test det ]  ", "disp panel list constructed");
        // The parent's model must hold a TestNodeData, or this cast throws while the panel is
        // being built.
        userObject = (TestNodeData) parent.getModel().getUserObject();

        // creer le jpanel
        JPanel topPanel;

        // calcul des flags correspondant aux features utilisees
        long flags[] = new long[17];
        // Without right 641, all 17 flag slots stay 0 and the toolbar gets no feature bits. With
        // it, slots 6, 8 and 11 each get one bit.
        if (AppContext.hasRight(641))
        {
            flags[6] = flags[6] + 2097152L;
            flags[8] = flags[8] + 8388608L;
            flags[11] = flags[11] + 8L;
        }

        panelList = new ToolbarPanel(this, flags);

        String text = AppContext.translator.getTerm("description.params");
        DescriptionLabel titlePanel = new DescriptionLabel(text);

        // construire une liste des parametres :
        //
        detail = new ListPanel(parent, null, execution, instance, null, (short) 1, (short) -1, (short) -1);
        
        // The title goes above the toolbar, so both stay pinned together at the top of the panel.
        topPanel = new JPanel(new BorderLayout());
        topPanel.add(titlePanel, BorderLayout.NORTH);
        topPanel.add(panelList.getToolBar(), BorderLayout.CENTER);

        // panel is the field shown by NodeSubPanel. Title and toolbar sit at the top and the
        // parameter list fills the centre.
        panel = new JPanel(new BorderLayout());
        panel.setBorder(AppContext.panelBorder);
        panel.add(topPanel, BorderLayout.NORTH);
        panel.add(detail.getPanel(), BorderLayout.CENTER);
    }

    @Override
    public ListPanel getSessionRepository() {
        return detail;
    }

    @Override
    public void init() {
        // Checked because detail is a non-final, package-visible field.
        if (detail != null) {
            detail.init();
        }
    }
}
