/*
 * Shows a combo box of three logical operators, with values 0, 1 and 2, for a tree node, and on
 * submit stores the chosen operator in the selected node's model. The two-argument constructor
 * builds the widgets and then preselects the given node's operator; with the one-argument
 * constructor item stays null. onSubmit refuses to switch a node with a second child to operator
 * 2. It then disposes the dialog, writes the model, refreshes the tree, and tries to submit the
 * owning procedure panel and record a change row.
 */
package unnamed;

import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * Panel used to change an operator.
 */
public class OperatorEditorPanel extends ConfigurablePanel
{
  /**
   * JComboBox containing the operators.
   */
  protected JComboBox operatorBox;

  /**
   * item
   */
  private SearchTreeNode item;

  /**
   * Constructs the panel.
   *
   * @param t the associated tree panel
   * @param item the node holding the operator
   */
  public OperatorEditorPanel(final BaseTreePanel t,
                             final SearchTreeNode item)
  {
    // This must come first, because selectOperator reads operatorBox, which the other constructor
    // creates.
    this(t);
    this.item = item;
    this.selectOperator((TreeNodeData)item.getUserObject());
  }

  /**
   * Constructs the panel.
   *
   * @param t the associated tree panel
   */
  public OperatorEditorPanel(final BaseTreePanel t)
  {
    // content, corePanel and buttonBar are inherited fields; onSubmit later takes the selected
    // node from content.
    content = t;
    corePanel = new JPanel();
    corePanel.setLayout(new BorderLayout());
    corePanel.setBorder(BorderFactory.createEmptyBorder(2,
                                                        2,
                                                        2,
                                                        2));

    final HeaderLabel headerLabel = new HeaderLabel(AppContext.translator.getTerm("element.Operator"));

    
    buttonBar = new ControlBar(0L + 1L + 2L,
                            this);
    
    final Operator[] pt = {
        new Operator((short) 0),
        new Operator((short) 1),
        new Operator((short) 2)
    };

    operatorBox = new JComboBox(pt);
    operatorBox.setRenderer(new LogicalOperatorRenderer());
    operatorBox.setPreferredSize(new Dimension(180,
                                               20));
    operatorBox.setEnabled(true);
    operatorBox.setSelectedIndex(0);

    final JPanel northPnl = new JPanel();

    northPnl.setLayout(new FlowLayout());
    northPnl.add(operatorBox);

    corePanel.add(headerLabel.getLabel(),
                  BorderLayout.NORTH);

    corePanel.add(northPnl,
                  BorderLayout.CENTER);

    corePanel.add(buttonBar.getButtonPanel(),
                  BorderLayout.SOUTH);
  }

  /**
   * Selects the associated operator in the box.
   *
   * @param item the input item
   */
  public void selectOperator(final TreeNodeData item)
  {
    CTraceUtils.trace((short) 3,
                      true,
                      "[panel ed. op. ]  ",
                      "selecting item in combobox...");

    // The node's user object must be a ModelHolder, or this cast throws.
    final Operator op = ((ModelHolder)item).getModel();

    // Compares the short values, not Operator instances. At the last index without a match it only
    // traces and returns, leaving the earlier selection. With three items and op value 2, index 2
    // matches and is selected.
    for (int i = 0; i < operatorBox.getItemCount(); i++)
    {
      if (((Operator)operatorBox.getItemAt(i)).getValue() == op.getValue())
      {
        operatorBox.setSelectedIndex(i);

        break;
      }
      else if (i == operatorBox.getItemCount() - 1)
      {
        CTraceUtils.trace((short) 2,
                          true,
                          "[panel ed. op. ]  ",
                          "operator not found...");

        return;
      }
    }
  }

  /**
   * Closes the panel without changing the operator.
   */
  @Override
  public void onDeactivate()
  {
    CTraceUtils.trace((short) 3,
                      true,
                      "[panel ed. op. ]  ",
                      "canceling...");

    ActionHandler.disposeEditOperator();
  }

  /**
   * Applies the selected operator and records the change.
   */
  @Override
  public void onSubmit()
  {
    CTraceUtils.trace((short) 3,
                      true,
                      "[panel ed. op. ]  ",
                      "submitting...");

    final Operator op = (Operator)operatorBox.getSelectedItem();
    // item is set only by the two-argument constructor. op1 is the current operator and op2 the
    // chosen one.
    final short op1 = ((ModelHolder)item.getUserObject()).getModel().getValue();
    final short op2 = op.getValue();

    // a node with a second child cannot be turned into a unary operator
    if ((op1 == 0 || op1 == 1)
        && 
        op2 == 2)
    {
      try
      {
        // Probes for a second child. If one exists, the error is shown and nothing changes; when
        // getChildAt throws ArrayIndexOutOfBoundsException, the node has at most one child and the
        // change goes ahead.
        item.getChildAt(1);

        CUtils.showErrorMessage(corePanel,

                                AppContext.translator.getTerm("error.title.Invalid_selection"),

                                AppContext.translator.getTerm("error.content.Filter_not_empty"),

                                AppContext.translator.getTerm("error.resolution.Choose_And_or_Or_operator"),

                                0);

        return;
      }
      catch (final ArrayIndexOutOfBoundsException e)
      {
        ;
      }
    }

    // The dialog is disposed before the model is written, and the model goes to the node currently
    // selected in content, not to item.
    ActionHandler.disposeEditOperator();

    ((ModelHolder)content.getSelectedNode()
     .getUserObject()).setModel(op);

    content.refreshModel();

    try
    {
    	// This only proceeds when content is a StepTreeBuilder whose owner is a
    	// TestcaseProcedurePanel. Any other case, and any failure in submit or insertChange, is
    	// swallowed by the catch, so the operator change above stays applied.
    	TestcaseProcedurePanel procedure = (TestcaseProcedurePanel) ((StepTreeBuilder)content).getOwner();
      procedure.submit();
      
      final int id = ((TreeNodeData)procedure.getNodePanel().getModel()
                      .getUserObject()).getId();

      final Calendar cal = Calendar.getInstance();

      // Records the change against the procedure node's id with the current time and user, passing
      // op.toString() as the value.
      ServiceRegistry.getUserGroupDao()
      .insertChange(
                              "7",

                              id + "",

                              CCalendarUtils.calendarToString(cal),

                              AppContext.currentUserId + "",

                              "53",

                              op.toString());
    }
    catch (final Exception e)
    {
      ;
    }
  }
}
