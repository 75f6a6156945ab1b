/*
 * Refills an expression editor's operator and value combo boxes when its operand box fires an
 * action. The operators come from the selected operand's type. The value box gets a first entry,
 * then every given operand of the same type. When panelType is 2, the expression's comparator and
 * right operand are reselected; a selected type of 2 disables the value box instead.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class OperatorSelectionListener implements ActionListener {

    /**
     * Candidate right operands; only those whose type equals the selected left operand's type are
     * offered.
     */
    private final Operand[] operands;
    final ExpressionEditor exprPanel;

    public OperatorSelectionListener(ExpressionEditor exprPanel, Operand[] operands) {
        this.exprPanel = exprPanel;
        this.operands = operands;

    }

    @Override
    public void actionPerformed(ActionEvent ae) {


        Operand operand1;


        // Null when the operand box has no selection, a case the else branch only traces.
        operand1 = (Operand) exprPanel.operandBox.getSelectedItem();

        if (operand1 != null) {
            CTraceUtils.trace((short) 3, true, "[panel ed. expr]  ", "actionPerformed on left operand: " +
                    "opType       = " + Operand.operandTypeToString(operand1.getType()) +
                    " nodeType     = " + Operand.nodeTypeToString(operand1.getNodeType()) +
                    " opName       = " + operand1.getName() +
                    " opInputValue = " + operand1.getInputValue());
            short selectedType = operand1.getType();
            short[] operators = ComparatorType.getOperatorList(selectedType);


            // Clearing first makes each selection replace the operator list instead of appending
            // to it.
            exprPanel.operatorBox.removeAllItems();
            for (int i = 0; i < operators.length; i++) {
                exprPanel.operatorBox.addItem(new ComparatorType(operators[i]));
            }

            // With panelType 2, the expression's second part is compared with each listed
            // operator, and the first equal one is selected.
            if (exprPanel.panelType == 2) {
                CTraceUtils.trace((short) 3, true, "[panel ed. expr]  ", "selecting comparator " + exprPanel.expression.getSecond());
                for (int i = 0; i < exprPanel.operatorBox.getItemCount(); i++) {
                    ComparatorType c = (ComparatorType) exprPanel.operatorBox.getItemAt(i);
                    if (c.isEqualTo(exprPanel.expression.getSecond())) {
                        exprPanel.operatorBox.setSelectedIndex(i);
                        break;
                    }
                }
            } else {
                CTraceUtils.trace((short) 3, true, "[panel ed. expr]  ", "selecting no comparator: original expression is null ");
            }


            // For type 2 the value box is only disabled, and its previous items stay.
            if (selectedType != 2) {
                exprPanel.valueBox.setEnabled(true);
                exprPanel.valueBox.removeAllItems();

                // Index 0 holds the expression's third part when it has node type 2 and the same
                // type as the left operand; otherwise it holds a new empty operand of that type.
                if (exprPanel.panelType == 2
                        && exprPanel.expression.getThird().getNodeType() == 2
                        && exprPanel.expression.getThird().getType() == selectedType) {
                    CTraceUtils.trace((short) 3, true, "[panel ed. expr]  ", "adding known operand " + exprPanel.expression.getThird() + " in the combobox...");
                    exprPanel.valueBox.addItem(exprPanel.expression.getThird());
                } else {
                    CTraceUtils.trace((short) 3, true, "[panel ed. expr]  ", "adding empty operand " + new Operand(selectedType, "") + " in the combobox...");
                    exprPanel.valueBox.addItem(new Operand(selectedType, ""));
                }

                // add other operands
                for (int i = 0; i < operands.length; i++) {
                    if (operands[i].getType() == selectedType) {
                        exprPanel.valueBox.addItem(operands[i]);
                    }
                }


                if (exprPanel.panelType == 2) {
                    CTraceUtils.trace((short) 3, true, "[panel ed. expr]  ", "selecting operand " + exprPanel.expression.getThird());


                    if (exprPanel.expression.getThird().getNodeType() != 2) {
                        // The search starts at 1 to skip the entry at index 0; if no listed
                        // operand matches, the selection is left unchanged.
                        for (int i = 1; i < exprPanel.valueBox.getItemCount(); i++) {
                            Operand op = (Operand) exprPanel.valueBox.getItemAt(i);
                            if (op.matches(exprPanel.expression.getThird())) {
                                exprPanel.valueBox.setSelectedIndex(i);
                                break;
                            }
                        }
                    } else {
                        // Index 0 holds that node-type-2 third part when its type matched, or the
                        // empty operand otherwise.
                        exprPanel.valueBox.setSelectedIndex(0);
                    }
                } else {
                    CTraceUtils.trace((short) 3, true, "[panel ed. expr]  ", "selecting no right operand: original expression is null ");
                }

            } else {
                exprPanel.valueBox.setEnabled(false);
            }


        } else {
            CTraceUtils.trace((short) 2, true, "[panel ed. expr]  ", "no selected item on the left combobox !");
        }
    }
}
