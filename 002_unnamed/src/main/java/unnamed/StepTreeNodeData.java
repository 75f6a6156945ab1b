package unnamed;

import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.utils.CTraceUtils;

/**
 * Data linked to a node of test step trees.
 */
public class StepTreeNodeData extends TestNode
  implements IConstantsResults, ModelHolder {
  /**
   * Null for nodes built without an operator. It is set only by the operator constructor and
   * setModel.
   */
  private Operator operator;

  /**
   * Constructor.
   * This method constructs a new node.
   *
   * @param type type of the node
   */
  public StepTreeNodeData(short type) {
    super(type);
    CTraceUtils.trace((short) 4, true,
      "[step node data]  ",
      "constructing a stepTreeNodeData (root)..."); //$NON-NLS-1$
    operator = null;
  }

  /**
   * Constructor.
   * This method constructs a new node with a name.
   *
   * @param type type of the node
   * @param name name of the node
   */
  public StepTreeNodeData(short type, String name) {
    super(type, name);
    CTraceUtils.trace((short) 4, true,
      "[step node data]  ",
      "constructing a stepTreeNodeData..."); //$NON-NLS-1$
    operator = null;
  }

  /**
   * Constructor.
   * This method constructs a new node.
   *
   * @param type     type of the node
   * @param operator operator carried by the node
   */
  public StepTreeNodeData(short type, Operator operator) {
    super(type);
    // The label comes from the operator code, so operator must not be null here; a null one throws
    // a NullPointerException before the field is set.
    setName(Operator.codeOf(operator.getCode()));
    CTraceUtils.trace((short) 4, true,
      "[step node data]  ",
      "constructing a stepTreeNodeData (operator)..."); //$NON-NLS-1$
    this.operator = operator;
  }

  /*
   * Returns the operator model.
   * <p>This method returns the operator core object of the node.
   *
   * @return operator core object
   */
  @Override
  public Operator getModel() {
    CTraceUtils.trace((short) 4, true,
      "[step node data]  ",
      "getting operator..."); //$NON-NLS-1$
    return operator;
  }

  /*
   * Sets the operator model.
   * <p>This method sets the operator core object of the node to a given object.
   *
   * @param operator node data
   */
  @Override
  public void setModel(Operator operator) {
    CTraceUtils.trace((short) 4, true,
      "[step node data]  ",
      "setting operator..."); //$NON-NLS-1$
    this.operator = operator;
  }

  /**
   * Returns the unique id of the node.
   *
   * @return the unique id of the node
   */
  @Override
  public String getUniqueId() {
    CTraceUtils.trace((short) 4, true,
      "[step node data]  ",
      "getting unique Id..."); //$NON-NLS-1$
    // Types 1, 17 and 19 use the bare type name, so there is only one such id per type. Types 16,
    // 18 and 20 add the name, and 14 adds the operator's string form ("null" if unset). Any other
    // type returns "", so all such nodes share one id.
    if (type == 1) {
      return TestNode.typeName(type);
    }
    if (type == 16) {
      return TestNode.typeName(type) + "_" + name;
    }
    if (type == 17) {
      return TestNode.typeName(type);
    }
    if (type == 18) {
      return TestNode.typeName(type) + "_" + name;
    }
    if (type == 19) {
      return TestNode.typeName(type);
    }
    if (type == 14) {
      return TestNode.typeName(type) + "_" + operator;
    }
    if (type == 20) {
      return TestNode.typeName(type) + "_" + name;
    }
    return ""; //$NON-NLS-1$
  }

  /**
   * Returns the displayed label of the node, which depends on its type.
   *
   * @return the label of the node
   */
  @Override
  public String toString() {
    if (type == 1) {
      return AppContext.dictionary.getTerm("element.root");
    }
    if (type == 16) {
      return name;
    }
    if (type == 17) {
      return AppContext.dictionary.getTerm("element.parameters");
    }
    if (type == 18) {
      return name;
    }
    if (type == 19) {
      return AppContext.dictionary.getTerm("element.checks");
    }
    // Operator nodes show an empty label; only getUniqueId tells them apart.
    if (type == 14) {
      return ""; //$NON-NLS-1$
    }
    if (type == 20) {
      return name;
    }
    return ""; //$NON-NLS-1$
  }
}
