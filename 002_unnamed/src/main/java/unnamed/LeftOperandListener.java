/*
 * Reacts to a new choice in the editor's left operand combo box. It refills the operator combo
 * with the comparison group for the operand's type. Unless that type is 2, it also refills the
 * right operand combo with a first entry followed by every operand of the same type. In editMode 2
 * it reselects the comparator and operand of editor.originalExpression, working directly on the
 * editor's fields.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class LeftOperandListener implements ActionListener {
	final ExpressionEditorPanel editor;
	/**
	 * Candidate right operands; only those whose type equals the left operand's type are listed.
	 */
	private final OperandNode[] operands;

	public LeftOperandListener(final ExpressionEditorPanel editor, final OperandNode[] operands) {
		super();
		this.editor = editor;
		this.operands = operands;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		final OperandNode selectedOperand =(OperandNode) editor.leftOperandBox.getSelectedItem();
		if (selectedOperand != null) {
			CTraceUtils.trace((short) 3, true, "[panel ed. expr]  ", "actionPerformed on left operand: opType       = " + OperandNode.operandTypeToString(selectedOperand.getType()) + " nodeType     = " + OperandNode.nodeTypeToString(selectedOperand.getNodeType()) + " opName       = " + selectedOperand.getName() + " opInputValue = " + selectedOperand.getInputValue());
			final short type = selectedOperand.getType();
			final short[] codes = ComparisonOperator.getGroup(type);
			editor.operatorBox.removeAllItems();
			for (int i = 0; i < codes.length; i++) {
				editor.operatorBox.addItem(new ComparisonOperator(codes[i]));
			}
			// In editMode 2 the first operator that isSameAs the original comparator is selected;
			// if none matches, the selection is left as the refill set it.
			if (editor.editMode == 2) {
				CTraceUtils.trace((short) 3, true, "[panel ed. expr]  ", "selecting comparator " + editor.originalExpression.getComparator());
				for (int j = 0; j < editor.operatorBox.getItemCount(); j++) {
					if (((ComparisonOperator)editor.operatorBox.getItemAt(j)).isSameAs(editor.originalExpression.getComparator())) {
						editor.operatorBox.setSelectedIndex(j);
						break;
					}
				}
			} else {
				CTraceUtils.trace((short) 3, true, "[panel ed. expr]  ", "selecting no comparator: original expression is null ");
			}
			// For type 2 the right box is only disabled; its earlier items stay in place.
			if (type == 2) {
				editor.rightOperandBox.setEnabled(false);
			} else {
				editor.rightOperandBox.setEnabled(true);
				editor.rightOperandBox.removeAllItems();
				// Index 0 always holds one entry: the original operand when it has node type 2 and
				// the same type, otherwise an OperandNode of this type with an empty name.
				if ((editor.editMode == 2) && (editor.originalExpression.getOperand().getNodeType() == 2) && (editor.originalExpression.getOperand().getType() == type)) {
					CTraceUtils.trace((short) 3, true, "[panel ed. expr]  ", "adding known operand " + editor.originalExpression.getOperand() + " in the combobox...");
					editor.rightOperandBox.addItem(editor.originalExpression.getOperand());
				} else {
					CTraceUtils.trace((short) 3, true, "[panel ed. expr]  ", "adding empty operand " + new OperandNode(type, "") + " in the combobox...");
					editor.rightOperandBox.addItem(new OperandNode(type, ""));
				}
				for (int i = 0; i < operands.length; i++) {
					if (operands[i].getType() == type) {
						editor.rightOperandBox.addItem(operands[i]);
					}
				}
				if (editor.editMode == 2) {
					CTraceUtils.trace((short) 3, true, "[panel ed. expr]  ", "selecting operand " + editor.originalExpression.getOperand());
					// An original operand of node type 2 was put at index 0. Any other operand is
					// searched for from index 1, which skips the first entry.
					if (editor.originalExpression.getOperand().getNodeType() == 2) {
						editor.rightOperandBox.setSelectedIndex(0);
					} else {
						for (int k = 1; k < editor.rightOperandBox.getItemCount(); k++) {
							if (((OperandNode)editor.rightOperandBox.getItemAt(k)).isSameAs(editor.originalExpression.getOperand())) {
								editor.rightOperandBox.setSelectedIndex(k);
								break;
							}
						}
					}
				} else {
					CTraceUtils.trace((short) 3, true, "[panel ed. expr]  ", "selecting no right operand: original expression is null ");
				}
			}
		} else {
			CTraceUtils.trace((short) 2, true, "[panel ed. expr]  ", "no selected item on the left combobox !");
		}
	}

}
