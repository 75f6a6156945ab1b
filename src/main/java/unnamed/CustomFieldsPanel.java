/*
 * Builds the custom-fields panel for a tree node: a toolbar sits above a ListPanel built from the
 * two nodes passed in. The toolbar's feature flags are worked out once in the constructor, from
 * fixed bits plus one bit that depends on the field type and a user right. init only forwards to
 * the list.
 */
package unnamed;

import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import org.w3c.dom.Node;

/**************************************************************************************************************************************************************/
public class CustomFieldsPanel
        extends NodeSubPanel
        implements AppConstants, IConstants, IConstantsResults {
    /*
     * ###############################################      - PROPERTIES #######
     * ###############################################
     */
    /**
     * Panel destine a retenir les informations provenant du composant SearchTree
     */
    ListPanel detail;
    final private TreeNodeData userObject;
    private final ToolbarPanel panelList;
    /**
     * Chosen by the caller. It decides which right is checked and is also passed on to the
     * toolbar.
     */
    private final short fieldType;

    /*
     * ###############################################      - CONSTRUCTION #######
     * ###############################################
     */
    public CustomFieldsPanel(final BaseNodePanel parent, Node a, Node p, short fieldType) {
        super(parent);
        this.fieldType = fieldType;

        CTraceUtils.trace((short) 3, true, "[disp cust flds]  ", "disp panel list constructed");
        userObject = (TreeNodeData) parent.getModel().getUserObject();

        // calcul des flags correspondant aux features utilisees
        long flags[] = new long[17];
        // All 17 slots start at 0, so each addition just sets that bit. Slots 6 and 11 get their
        // bits whatever the field type or rights.
        flags[6] = flags[6] + 4194304L;
        flags[11] = flags[11] + 16L;
        // Each handled field type is tied to one right, and holding it adds the same bit to slot
        // 8. Example: type 4 with right 453 gives flags[8] = 16777216, while type 3, or a missing
        // right, leaves slot 8 at 0.
        switch (fieldType) {
            case 2:
                if (AppContext.hasRight(333)) {
                    flags[8] = flags[8] + 16777216L;
                }
                break;
            case 4:
                if (AppContext.hasRight(453)) {
                    
                    flags[8] = flags[8] + 16777216L;
                }
                break;
            case 5:
                if (AppContext.hasRight(553))
                {
                    flags[8] = flags[8] + 16777216L;
                }
                break;
            case 7:
                if (AppContext.hasRight(654)) {
                    flags[8] = flags[8] + 16777216L;
                }
                break;
            case 9:
                if (AppContext.hasRight(862)) {
                    flags[8] = flags[8] + 16777216L;
                }
                break;
        }

        panelList = new ToolbarPanel(this, flags, fieldType);

        // construire une liste des parametres :
        //
        detail = new ListPanel(parent, null, a, p, null, (short) 1, (short) -1, (short) 6);

        // The inherited panel field is what gets shown: the toolbar on top and the list filling
        // the rest.
        panel = new JPanel(new BorderLayout());
        panel.setBorder(AppContext.panelBorder);
        panel.add(panelList.getToolBar(), BorderLayout.NORTH);
        panel.add(detail.getPanel(), BorderLayout.CENTER);
    }


    public ListPanel getTree() {
        return detail;
    }

    @Override
    public void init() {
        // detail is package-visible and not final, so init checks it for null before forwarding.
        if (detail != null) {
            detail.init();
        }
    }
}
