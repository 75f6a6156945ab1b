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
 * <p>
 * Represents user interface for editing an expression: a left operand,
 * a comparison operator and a right operand.
 * </p>
 */
public class ExpressionEditorPanel extends SimplePanel {

    /**
     * Left operand selector.
     */
    protected JComboBox leftOperandBox;

    /**
     * Operator selector.
     */
    protected JComboBox operatorBox;

    /**
     * Right operand selector.
     */
    protected JComboBox rightOperandBox;

    /**
     * Expression passed to the constructor when an existing one is edited.
     */
    NodeTriple originalExpression;

    /**
     * Constructor.
     *
     * @param agent       Container of interaction results (task, result tree).
     */
    public ExpressionEditorPanel(final NodeTree agent) {

        // With no expression given, the panel opens in adding mode.
        this(agent, null);

    }    

    /**
     * Constructor.
     *
     * @param agent                Container of interaction results (task, result tree).
     * @param originalExpression   Expression to edit; <code>null</code> when a new one is created.
     *
     */
    public ExpressionEditorPanel(final NodeTree agent,
                                 NodeTriple originalExpression) {

        this.agent = agent;

        // state 1 means add and 2 means edit; submit uses it to choose between inserting a new
        // node and replacing the selected node's expression.
        if (originalExpression == null) {
            this.state = 1;
            CTraceUtils.trace((short)3,true,"[panel ed. expr]  ", "adding expression..."); //$NON-NLS-1$
        }
        else {
            this.state = 2;
            this.originalExpression = originalExpression;
            CTraceUtils.trace((short)3,true,"[panel ed. expr]  ", "editing expression"+originalExpression+"..."); //$NON-NLS-1$ //$NON-NLS-2$
        }

        // Create panel for editing operand.
        panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

        // Create header label.
        HeaderLabel hl = new HeaderLabel(AppContext.translator.getTerm("element.Expression")); //$NON-NLS-1$

        // Create data buttons (cancel and submit).
        buttonBar = new ControlBar(0L + 1L + 2L,
                                       this);

        // Create left operand box.
        Node operands = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().getOperandsXml()).getFirstChild();
        // Entries come from the "object" children of the first child of the operand XML supplied
        // by the database service.
        OperandNode[] leftOperandList = listOperands(operands);

        this.leftOperandBox = new JComboBox(leftOperandList);
        leftOperandBox.setRenderer(new OperandCellRenderer());
        this.leftOperandBox.setPreferredSize(new Dimension(180, 20));
        this.leftOperandBox.setEnabled(true);
        // Index 0 is used in add mode and also when no entry matches the edited left operand.
        int selectedLeftOperandIndex=0;
        if (state==2) {
            CTraceUtils.trace((short)3,true,"[panel ed. expr]  ", "selecting operand " + this.originalExpression.getFirst());
            for (int i=0; i<leftOperandBox.getItemCount(); i++) {
                // The first matching entry wins.
                if (leftOperandBox.getItemAt(i) != null && ((OperandNode) leftOperandBox.getItemAt(i)).isSameAs(originalExpression.getFirst())) {
                    selectedLeftOperandIndex = i;
                    break;
                }
            }            
        } else {
            CTraceUtils.trace((short)3,true,"[panel ed. expr]  ", "selecting no left operand: original expression is null ");
        }
        // Create operator box.
        this.operatorBox = new JComboBox();
        this.operatorBox.setPreferredSize(new Dimension(90, 20));
        this.operatorBox.setEnabled(true);

        // Create right operand box.
        this.rightOperandBox = new JComboBox();
        this.rightOperandBox.setRenderer(new OperandCellRenderer());
        this.rightOperandBox.setEditor(new NodeComboBoxEditor());
        this.rightOperandBox.setPreferredSize(new Dimension(180, 20));
        this.rightOperandBox.setEditable(false);
        // Starts disabled and empty; nothing in this constructor fills it or the operator box.
        this.rightOperandBox.setEnabled(false);

        // Add listeners.
        this.leftOperandBox.addActionListener(new LeftOperandListener(this, leftOperandList));
        // Listeners are attached before the initial selection is set, because setting the selected
        // index fires an action event to LeftOperandListener for the starting operand.
        this.rightOperandBox.addActionListener(new ExprRightOperandListener(this));

        // Set data.
        leftOperandBox.setSelectedIndex(selectedLeftOperandIndex);

        JPanel fields = new JPanel();
        fields.setLayout(new FlowLayout());
        fields.add(leftOperandBox);
        fields.add(this.operatorBox);
        fields.add(this.rightOperandBox);

        // Add components to panel.
        panel.add(hl.asLabel(), BorderLayout.NORTH);
        panel.add(fields, BorderLayout.CENTER);
        panel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);

    }

    /**
     * Parses the "object" children of a node into operands.
     *
     * @param node Root node which array of operands is computed for.
     *
     * @return Array of objects that represent operands.
     */
    private OperandNode[] listOperands(Node node) {

        CTraceUtils.trace((short)3,true, "[panel ed. expr]  ", "computing list..."); //$NON-NLS-1$

        NodeList nl = CXmlDocumentFactory.getNodeObjListFromXPath(node, "object"); //$NON-NLS-1$
        // The array length equals the node count. Slots where the codec returns null stay null, so
        // the combo box can contain null entries.
        OperandNode[] result = new OperandNode[nl.getLength()];

        for(int i = 0; i < nl.getLength(); i ++)
        {
            OperandNode operandNodeGotten = XmlFormCodec.parseOperand(nl.item(i));

            if (operandNodeGotten != null) {
                result[i] = operandNodeGotten;
            }
        }

        return result;
    }

    /**
     * Checks operands before they are going to be submitted.
     *
     * @param leftOperandNode     Object that represents left operand.
     * @param rightOperandNode    Object that represents right operand.
     *
     * @return <code>true</code> if operands are valid; <code>false</code> - otherwise.
     */
    private boolean isOperandValid(final OperandNode leftOperandNode, final OperandNode rightOperandNode) {

        CTraceUtils.trace((short)3,true, "[panel ed. expr]  ", "checking before submitting..."); //$NON-NLS-1$

        // Check for incompatibility of operands in expression.
        if ( (leftOperandNode.getType() != 2) &&
             (rightOperandNode.getNodeType() == 2) &&
             (rightOperandNode.getType() == 1)) {
            // Check is value integer or not.
            try {
                // The integer check applies only when the left operand type is not 2 and the right
                // operand has node type 2 and type 1. For example, "42" passes, while "4.2", "" or
                // a number beyond int range fails.
                Integer.parseInt(rightOperandNode.getInputValue());
            }
            catch (NumberFormatException nfe) {
                return false;
            }
        }

        return true;
    }

    /**
     * Closes the dialog without changes.
     */
    @Override
    public void cancel() {

        CTraceUtils.trace((short)3,true,"[panel ed. expr]  ", "canceling..."); //$NON-NLS-1$

        DialogActions.closeDialog();
    }

    /**
     * Adds or updates the expression and logs the change.
     */
    @Override
    public void submit() {

        CTraceUtils.trace((short)3,true,"[panel ed. expr]  ", "submitting..."); //$NON-NLS-1$

        OperandNode leftOperandNode = (OperandNode) this.leftOperandBox.getSelectedItem();
        ComparisonOperator comparisonOperandNode = (ComparisonOperator) this.operatorBox.getSelectedItem();
        OperandNode rightOperandNode = (OperandNode) this.rightOperandBox.getSelectedItem();

        // On invalid input the error is shown and the dialog is left open for correction.
        if (!isOperandValid(leftOperandNode, rightOperandNode)) {
            CUtils.showErrorMessage(panel,
                                    AppContext.translator.getTerm("error.title.Invalid_format"), //$NON-NLS-1$
                                    AppContext.translator.getTerm("error.content.Invalid_integer_operand"), //$NON-NLS-1$
                                    AppContext.translator.getTerm("error.resolution.Enter_a_number"), //$NON-NLS-1$
                                    0);
            return;
        }
        else {

            DialogActions.closeDialog();

            // Add mode inserts a new type 15 node under the selected node. Edit mode requires the
            // selected node to hold FilterTreeNodeData and replaces its expression in place.
            if (state==1) {

                // Create expression.
                FilterableTreeNode currentNode = new FilterableTreeNode();

                // Add expression node to tree.
                currentNode.setUserObject(new FilterTreeNodeData((short) 15,
                                                                 new NodeTriple(leftOperandNode,
                                                                                  comparisonOperandNode,
                                                                                  rightOperandNode)));
                (agent).addNodeToSelected(currentNode);
            }
            else
            {
                ( (FilterTreeNodeData) agent.getSelectedNode().
                                                                getUserObject()).setExpression(new NodeTriple(leftOperandNode,
                     comparisonOperandNode,
                     rightOperandNode));
                // Replacing the expression in place does not notify the tree, so the model is
                // refreshed to redraw it.
                agent.refreshModel();
            }
        }

        // In a step tree, the owning procedure editor is also submitted and a log entry is written
        // for the selected test.
        if (agent instanceof StepTreeFactory) {
            try {
                // Any exception from here on, including a failed cast or a missing selection, is
                // swallowed; neither the procedure submit nor the log entry is reported.
                ProcedureEditorPanel taskEditPanel = (ProcedureEditorPanel) ( (StepTreeFactory) agent).getParent();


                taskEditPanel.submit();
                // Store the modification in the log

                int taskId = ( (TestNode) taskEditPanel.getParent2().
                                                                 getSelectedNodes().getUserObject()).getId();

                // The log text is the expression string passed through CTextUtils.left with a
                // limit of 255, alongside the current time and the user id.
                Calendar c2 = Calendar.getInstance();
                // log
                ServiceLocator.getUserService().addLogEntry("7",
                                                                          "" + taskId,
                                                                          CCalendarUtils.calendarToString(c2),
                                                                          "" + AppContext.userId,
                                                                          "52",
                                                                          CTextUtils.left(new NodeTriple(leftOperandNode,
                    comparisonOperandNode,
                    rightOperandNode).
                                                                                    toString(), 255));

            }
            catch (Exception e1) {
                // logging failures are ignored
            }

        }

    }

}
