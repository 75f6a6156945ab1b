/*
 * Reacts to a selection in the expression editor's right-operand combo box: it traces the chosen
 * operand and lets the user type into the box only when that operand's node type is 2.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ExpressionRightOperandListener implements ActionListener {

    final ExpressionEditor panel;

    public ExpressionRightOperandListener(
            ExpressionEditor panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        final Operand op = (Operand) panel.valueBox.getSelectedItem();
        if (op != null) {
            CTraceUtils.trace((short) 3, true, "[panel ed. expr]  ",
                    "actionPerformed on right operand:  "
                    + "opType       = " + Operand.operandTypeToString(op.getType())
                    + " nodeType     = " + Operand.nodeTypeToString(op.getNodeType())
                    + " opName       = " + op.getName()
                    + " opInputValue = " + op.getInputValue());

            // enable value edition
            if  (op.getNodeType() == 2)
            {
                // Editability is set again on every selection, so choosing an operand of another
                // node type after a type-2 one locks the box again.
                panel.valueBox.setEditable(true);
            }
            else
            {
                panel.valueBox.setEditable(false);
            }

        } else {
            // With no selected item only a level-2 trace is written and the box keeps its current
            // editable state.
            CTraceUtils.trace((short) 2, true, "[panel ed. expr]  ",
                    "no selected item on the right combobox !");
        }
    }
}
