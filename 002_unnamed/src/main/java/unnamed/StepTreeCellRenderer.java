package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/** 
 * DESCRIPTION: Represents a class that sets icons to JTree nodes which contain test steps.
 * Depends on types of element correspondent nodes represent.
 */
public class StepTreeCellRenderer extends DefaultTreeCellRenderer 
                                  implements IConstantsStyle, AppConstants {

    /**
     * Used only to pick the row background; icons do not depend on it.
     */
    private final boolean compact;
                                    
    /** Constructor. 
     * @param b passed on when picking the row background color */
    public StepTreeCellRenderer(final boolean b) {

        super();   
        this.compact = b;
    }

    /**
     *  DESCRIPTION: Returns this renderer configured for the given tree node.
     */
    @Override
    public Component getTreeCellRendererComponent(JTree tree,
                                                  Object value,
                                                  boolean selected,
                                                  boolean expanded,
                                                  boolean leaf,
                                                  int row,
                                                  boolean hasFocus) {

        // The superclass call runs first, so the icon, tooltip and colours set below replace its
        // defaults for this row.
        super.getTreeCellRendererComponent(tree,value,selected,expanded,leaf,row,hasFocus);
                     
        CTraceUtils.trace((short)4,true,"[step node rnd ]  ", "getTableCellRendererComponent()"); //$NON-NLS-1$
        CTraceUtils.trace((short)4,true,"[step node rnd ]  ", "- isSelected: " + selected); //$NON-NLS-1$
        CTraceUtils.trace((short)4,true,"[step node rnd ]  ", "- expanded  : " + expanded); //$NON-NLS-1$
        CTraceUtils.trace((short)4,true,"[step node rnd ]  ", "- leaf      : " + leaf); //$NON-NLS-1$
        CTraceUtils.trace((short)4,true,"[step node rnd ]  ", "- row       : " + row); //$NON-NLS-1$
        CTraceUtils.trace((short)4,true,"[step node rnd ]  ", "- hasFocus  : " + hasFocus); //$NON-NLS-1$
      
        // Every node must be a FilterableTreeNode carrying StepTreeNodeData; any other value
        // raises ClassCastException.
        StepTreeNodeData stnd = (StepTreeNodeData) ((FilterableTreeNode)value).getUserObject();
        short cType = stnd.getElementType();

        // Element type codes: 1 root, 14 logical, 16 step, 17 parameters list, 18 parameter, 19
        // checks list. Every other code is drawn as a check.
        if (cType == 1) {
            // Root node            
            this.setIcon(ImageLoader.getImageIcon("ROOT")); //$NON-NLS-1$
            // Tooltips require AppContext.translator to be non-null; unlike ControlBar, there is
            // no English fallback here.
            this.setToolTipText(AppContext.translator.getTerm("element.root_node")); //$NON-NLS-1$
        }
        else if (cType == 14) {
            // Logical node.
            switch (stnd.getModel().getOperator()) {
                // For operator codes other than 0, 1 and 2, the superclass icon stays and the
                // tooltip is cleared.
                case 0: {
                    this.setIcon(ImageLoader.getImageIcon("LOGICALAND")); //$NON-NLS-1$
                    this.setToolTipText(AppContext.translator.getTerm("element.logical_and")); //$NON-NLS-1$
                    break;
                }
                case 1: {
                    this.setIcon(ImageLoader.getImageIcon("LOGICALOR")); //$NON-NLS-1$
                    this.setToolTipText(AppContext.translator.getTerm("element.logical_or")); //$NON-NLS-1$
                    break;
                }
                case 2: {
                    this.setIcon(ImageLoader.getImageIcon("LOGICALNOT")); //$NON-NLS-1$
                    this.setToolTipText(AppContext.translator.getTerm("element.logical_not")); //$NON-NLS-1$
                    break;
                }
                default: {
                    this.setToolTipText(null);
                    break;
                }
            }
        }
        else if (cType == 16) {
            // Step node.
            this.setIcon(ImageLoader.getImageIcon("STEP")); //$NON-NLS-1$
            this.setToolTipText(AppContext.translator.getTerm("element.step")); //$NON-NLS-1$
        }
        else if (cType == 17) {
            // Parameters list node.
            if (expanded) {
                // List nodes switch icons with their expansion state.
                this.setIcon(ImageLoader.getImageIcon("OPENED_STEPPARAMETERS")); //$NON-NLS-1$
            }
            else {
                this.setIcon(ImageLoader.getImageIcon("CLOSED_STEPPARAMETERS")); //$NON-NLS-1$
            }
            this.setToolTipText(AppContext.translator.getTerm("element.parameters")); //$NON-NLS-1$
        }
        else if (cType == 18) {
            // Parameter node. 
            this.setIcon(ImageLoader.getImageIcon("STEPPARAMETER")); //$NON-NLS-1$
            this.setToolTipText(AppContext.translator.getTerm("element.parameter")); //$NON-NLS-1$
        }
        else if (cType == 19) {
            // List of checks.
            if (expanded) {
                this.setIcon(ImageLoader.getImageIcon("OPENED_STEPCHECKS")); //$NON-NLS-1$
            }
            else {
                this.setIcon(ImageLoader.getImageIcon("CLOSED_STEPCHECKS")); //$NON-NLS-1$
            }
            this.setToolTipText(AppContext.translator.getTerm("element.checks")); //$NON-NLS-1$
        }
        else {
            // Check node.
            this.setIcon(ImageLoader.getImageIcon("STEPCHECK")); //$NON-NLS-1$
            this.setToolTipText(AppContext.translator.getTerm("element.check")); //$NON-NLS-1$
        }

        // Set background for selection or not (pick row color)
        setBackgroundNonSelectionColor(ColoredTreeUI.pickRowColor(stnd, selected, compact));    
        setBorderSelectionColor(IConstantsStyle.COLOR_TREE_FOLDER_BG);

        // One renderer instance is returned for every row, so each branch must set both icon and
        // tooltip or values carry over from the previous row.
        return this;
    }

}
