/*
 * Adds or edits one filter expression, made of a left operand, a comparator and a right value,
 * through three combo boxes above a cancel/submit bar. The constructor reads the operand list from
 * the operands XML supplied by the user DAO, sets add mode (panelType 1) when no expression is
 * given and edit mode (panelType 2) otherwise, and preselects the matching operand. onSubmit
 * validates the choice, disposes the editor, then inserts a new node under the tree selection or
 * replaces the selected node's expression. For a StepTreeBuilder content it also submits the
 * owning procedure panel and records a change entry.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JPanel;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Class ExpressionEditor
 *
 *
 */
public class ExpressionEditor extends ConfigurablePanel {

    /// Components list
    protected JComboBox operandBox;
    protected JComboBox operatorBox;
    protected JComboBox valueBox;

    /**
     * Null in add mode. In edit mode, its first element selects the initial operand.
     */
    NodeTriple expression;

    public ExpressionEditor(BaseTreePanel content) {

        this(content, null);

    }


    /**
     * With a null expression this constructor behaves exactly like the one-argument form.
     */
    public ExpressionEditor(BaseTreePanel content, NodeTriple expression) {

        this.content = content;

        //////// 	expression to edit
        if (expression == null) {
            panelType = 1; // adding
            CTraceUtils.trace((short) 3, true, "[panel ed. expr]  ", "adding expression...");
        } else {
            panelType = 2; // editing
            this.expression = expression;

            CTraceUtils.trace((short) 3, true, "[panel ed. expr]  ", "editing expression" + expression + "...");
        }


        //////// main panel UI
        corePanel = new JPanel();
        corePanel.setLayout(new BorderLayout());
        corePanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

        // main label
        HeaderLabel mainLabel = new HeaderLabel(AppContext.translator.getTerm("element.Expression"));

        // control bar: cancel + submit
        buttonBar = new ControlBar(1L + 2L, this);

        // operands combo

        Operand[] listModel = loadOperands(CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getOperandsXml()).getFirstChild());
        // The combo box is built over the array, so a null slot left by loadOperands becomes a
        // null item, which the selection loop below skips.
        operandBox = new JComboBox(listModel);
        operandBox.setRenderer(new OperandListCellRenderer());
        operandBox.setPreferredSize(new Dimension(180, 20));
        operandBox.setEnabled(true);

        // select the operand of the edited expression
        int index = 0;
        // In edit mode the first operand whose matches accepts the expression's first element is
        // chosen. With no match, index stays 0 and the first item is shown, as in add mode.
        if (panelType == 2) {
            CTraceUtils.trace((short) 3, true, "[panel ed. expr]  ", "selecting operand " + this.expression.getFirst());
            for (int i = 0; i < operandBox.getItemCount(); i++) {

                if (operandBox.getItemAt(i) != null && ((Operand) operandBox.getItemAt(i)).matches(this.expression.getFirst())) {
                    index = i;
                    break;
                }


            }
        } else {
            CTraceUtils.trace((short) 3, true, "[panel ed. expr]  ", "selecting no left operand: original expression is null ");

        }


        // operator combo
        operatorBox = new JComboBox();
        operatorBox.setPreferredSize(new Dimension(90, 20));
        operatorBox.setEnabled(true);

        // value
        valueBox = new JComboBox();
        valueBox.setRenderer(new OperandListCellRenderer());
        valueBox.setEditor(new ItemComboEditor());
        valueBox.setPreferredSize(new Dimension(180, 20));
        // The value box starts disabled and not editable, so the user cannot pick a right value
        // until other code enables it.
        valueBox.setEditable(false);
        valueBox.setEnabled(false);

        // add listeners
        operandBox.addActionListener(new OperatorSelectionListener(this, listModel));
        valueBox.addActionListener(new ExpressionRightOperandListener(this));

        // The selection is set after the listeners are attached, and JComboBox fires an action
        // event on setSelectedIndex even when the index is unchanged, so OperatorSelectionListener
        // runs once for the initial operand. An empty operand list makes index 0 out of range, and
        // the call throws IllegalArgumentException.
        operandBox.setSelectedIndex(index);


        JPanel panel = new JPanel();
        panel.setLayout(new FlowLayout());

        panel.add(operandBox);
        panel.add(operatorBox);
        panel.add(valueBox);

        corePanel.add(mainLabel.getLabel(), BorderLayout.NORTH);
        corePanel.add(panel, BorderLayout.CENTER);
        corePanel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);

    }

    /**
     * Creates one slot per "object" child of the section. A node that XmlObjectCodec cannot parse
     * leaves null at its position, so array indexes keep the XML order.
     */
    private Operand[] loadOperands(Node operandsSetSection) {

        CTraceUtils.trace((short) 3, true, "[panel ed. expr]  ", "computing list...");
        NodeList operandNodeList = CXmlDocumentFactory.getNodeObjListFromXPath(operandsSetSection, "object");

        Operand[] operandList = new Operand[operandNodeList.getLength()];

        for (int i = 0; i < operandNodeList.getLength(); i++) {
            Operand nextOperand = XmlObjectCodec.parseOperand(operandNodeList.item(i));
            if (nextOperand != null) operandList[i] = nextOperand;
        }

        return operandList;


    }


    /**
     * Checks that a target operand of node type 2 and type 1 holds an integer,
     * unless the source operand is of type 2.
     *
     * @param sourceOperand
     * @param targetOperand
     *
     * @return false if the integer value cannot be parsed
     */
    private boolean isValidOperand(Operand sourceOperand, Operand targetOperand) {

        CTraceUtils.trace((short) 3, true, "[panel ed. expr]  ", "checking before submitting...");

        // Example: a source of type 1 with a target of node type 2, type 1 and input "12" passes,
        // while input "twelve" returns false. A source of type 2 skips the check whatever the
        // target holds.
        if (sourceOperand.getType() != 2)

            if ((targetOperand.getNodeType() == 2)
                    && targetOperand.getType() == 1) {

                try {
                    // parseInt accepts a sign but rejects decimals, blanks and values beyond the
                    // int range: "-5" passes, while "3.5", "" and "99999999999" fail.
                    Integer.parseInt(targetOperand.getInputValue());
                } catch (NumberFormatException nfe) {
                    return false;
                }

            }

        return true;
    }

    /**
     * Cancel only disposes the editor, so no change reaches the tree.
     */
    @Override
    public void onDeactivate() {
        CTraceUtils.trace((short) 3, true, "[panel ed. expr]  ", "canceling...");
        ActionHandler.disposeExpressionEditor();
    }


    @Override
    public void onSubmit() {
        CTraceUtils.trace((short) 3, true, "[panel ed. expr]  ", "submitting...");


        //////// Get data and build expression

        Operand sourceOperand = (Operand) operandBox.getSelectedItem();
        // Each of the three selections may be null if its box is empty. isValidOperand
        // dereferences the source first.
        ComparatorType comparator = (ComparatorType) operatorBox.getSelectedItem();
        Operand targetOperand = (Operand) valueBox.getSelectedItem();

        /// check whether submit is possible

        if (!isValidOperand(sourceOperand, targetOperand)) {
            // On invalid input the error dialog is shown and the method returns with the editor
            // still open, so the user can correct the value.
            CUtils.showErrorMessage(corePanel,
                    AppContext.translator.getTerm("error.title.Invalid_format"),
                    AppContext.translator.getTerm("error.content.Invalid_integer_operand"),
                    AppContext.translator.getTerm("error.resolution.Enter_a_number"),
                    0);
            return;

        } else {

            ////////// close the editor
            ActionHandler.disposeExpressionEditor();

            /////// bind and write expression

            if (panelType == 1) {
                // Add mode wraps the new triple in node data with type code 15 and hangs it under
                // the currently selected tree node.
                SearchTreeNode child = new SearchTreeNode();
                child.setUserObject(new FilterTreeNodeData((short) 15, new NodeTriple(sourceOperand, comparator, targetOperand)));
                content.addToSelected(child);
            } else {
                ((FilterTreeNodeData) content.getSelectedNode().getUserObject()).setExpression(new NodeTriple(sourceOperand, comparator, targetOperand));

                // In edit mode the selected node's data is changed in place, and the model is
                // refreshed only afterwards.
                content.refreshModel();
            }

        }

        // Runs only when the expression was accepted above.
        if (content instanceof StepTreeBuilder) {
            // Any exception in this logging path, including a ClassCastException when the owner is
            // not a TestcaseProcedurePanel, is swallowed. The tree change made above stays
            // applied.
            try {
                TestcaseProcedurePanel tplt = (TestcaseProcedurePanel) ((StepTreeBuilder) content).getOwner();
                tplt.submit();

                TreeNodeData tstData = ((TreeNodeData) ((TreeNodeData) tplt.getNodePanel().getModel().getUserObject()));
                int tstId = tstData.getId();

                Calendar currentTime = Calendar.getInstance();

                // The entry stores the test id, the current time and the current user id. The
                // expression text is cut to its first 255 characters by CTextUtils.left.
                ServiceRegistry.getUserGroupDao().insertChange("7", "" + tstId,
                        CCalendarUtils.calendarToString(currentTime),
                        "" + AppContext.currentUserId,
                        "52",
                        CTextUtils.left((new NodeTriple(sourceOperand, comparator, targetOperand)).toString(), 255));

            } catch (Exception ex1) {
            }
        }
    }


}
