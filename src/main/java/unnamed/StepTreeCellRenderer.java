/*
 * Draws step tree nodes by giving each one an icon and a translated tooltip chosen from the type
 * code of its StepTreeNodeData, plus a background from CampaignTreeUI. Every value must be a
 * SearchTreeNode holding StepTreeNodeData, or the casts throw ClassCastException.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Class StepTreeCellRenderer
 *
 *
 */
public class StepTreeCellRenderer extends DefaultTreeCellRenderer implements AppConstants, IConstantsStyle {
    /**
     * Passed unchanged to CampaignTreeUI.getRowBackground for each row.
     */
    private final boolean darkMode;

    public StepTreeCellRenderer(boolean darkMode) {
        super();
        this.darkMode = darkMode;
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree,
            Object value,
            boolean isSelected,
            boolean isExpanded,
            boolean isLeaf,
            int row,
            boolean hasFocus) {

        // The default renderer runs first to set text, colors and a default icon. The icon and
        // tooltip set below then override it.
        super.getTreeCellRendererComponent(tree, value, isSelected, isExpanded, isLeaf, row, hasFocus);

        CTraceUtils.trace((short) 4, true, "[step node rnd ]  ", "getTableCellRendererComponent()");
        CTraceUtils.trace((short) 4, true, "[step node rnd ]  ", "- isSelected: " + isSelected);
        CTraceUtils.trace((short) 4, true, "[step node rnd ]  ", "- expanded  : " + isExpanded);
        CTraceUtils.trace((short) 4, true, "[step node rnd ]  ", "- leaf      : " + isLeaf);
        CTraceUtils.trace((short) 4, true, "[step node rnd ]  ", "- row       : " + row);
        CTraceUtils.trace((short) 4, true, "[step node rnd ]  ", "- hasFocus  : " + hasFocus);
        SearchTreeNode node = (SearchTreeNode) value;

        StepTreeNodeData userObj = (StepTreeNodeData) node.getUserObject();

        short elementType = userObj.getType();


        // root node
        if (elementType == 1) {

            // Type 1 is the root node.
            setIcon(IconLoader.getPreloadedIcon("ROOT"));
            // AppContext.translator must be set before the tree paints; it is used here without a
            // null check.
            setToolTipText(AppContext.translator.getTerm("element.root_node"));

        // logical operator node
        } else if (elementType == 14) {

            // Operator codes: 0 AND, 1 OR, 2 NOT. Other codes keep the icon set by the default
            // renderer and get no tooltip.
            switch (userObj.getModel().getValue()) {

                case 0: {
                    setIcon(IconLoader.getPreloadedIcon("LOGICALAND"));
                    setToolTipText(AppContext.translator.getTerm("element.logical_and"));
                    break;
                }
                case 1: {
                    setIcon(IconLoader.getPreloadedIcon("LOGICALOR"));
                    setToolTipText(AppContext.translator.getTerm("element.logical_or"));
                    break;
                }
                case 2: {
                    setIcon(IconLoader.getPreloadedIcon("LOGICALNOT"));
                    setToolTipText(AppContext.translator.getTerm("element.logical_not"));
                    break;
                }
                default:
                    setToolTipText(null);
                    break;

            }

        // step node
        } else if (elementType == 16) {

            setIcon(IconLoader.getPreloadedIcon("STEP"));
            setToolTipText(AppContext.translator.getTerm("element.step"));

        // step parameter folder
        } else if (elementType == 17) {

            // Folder nodes of type 17 show an open or closed icon depending on whether the row is
            // expanded.
            if (isExpanded) {
                setIcon(IconLoader.getPreloadedIcon("OPENED_STEPPARAMETERS"));
            } else {
                setIcon(IconLoader.getPreloadedIcon("CLOSED_STEPPARAMETERS"));
            }
            setToolTipText(AppContext.translator.getTerm("element.parameters"));

        // step parameter
        } else if (elementType == 18) {

            setIcon(IconLoader.getPreloadedIcon("STEPPARAMETER"));
            setToolTipText(AppContext.translator.getTerm("element.parameter"));

        // step check folder
        } else if (elementType == 19) {


            if (isExpanded) {
                setIcon(IconLoader.getPreloadedIcon("OPENED_STEPCHECKS"));
            } else {
                setIcon(IconLoader.getPreloadedIcon("CLOSED_STEPCHECKS"));
            }
            setToolTipText(AppContext.translator.getTerm("element.checks"));

        } else {

            // Every type code not handled above falls here, not only step checks, and gets the
            // check icon and tooltip.
            setIcon(IconLoader.getPreloadedIcon("STEPCHECK"));
            setToolTipText(AppContext.translator.getTerm("element.check"));

        }

        // Only the non-selected background is replaced. The selected look still comes from the
        // default renderer.
        setBackgroundNonSelectionColor(CampaignTreeUI.getRowBackground(userObj, isSelected, darkMode));
        setBorderSelectionColor(COLOR_TREE_FOLDER_BG);


        return this;
    }




}
