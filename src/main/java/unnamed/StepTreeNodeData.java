/*
 * Holds the data of a step-tree node: its type code decides both the unique id and the displayed
 * text, and an optional Operator is kept as the node's model through getModel and setModel.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.utils.CTraceUtils;

public class StepTreeNodeData extends TreeNodeData implements IConstantsResults, ModelHolder {

  private Operator operator;

  public StepTreeNodeData(short type) {
    super(type);
    CTraceUtils.trace((short) 4, true, "[step node data]  ",
        "constructing a stepTreeNodeData (root)...");
    operator = null;
  }

  public StepTreeNodeData(short type, String name) {
    super(type, name);
    CTraceUtils.trace((short) 4, true, "[step node data]  ",
        "constructing a stepTreeNodeData...");
    operator = null;
  }

  /**
   * The name is derived from the operator's value, so a null operator throws NullPointerException
   * here.
   */
  public StepTreeNodeData(short type, Operator operator) {
    super(type);
    setName(Operator.toName(operator.getValue()));
    CTraceUtils.trace((short) 4, true, "[step node data]  ",
        "constructing a stepTreeNodeData (operator)...");
    this.operator = operator;
  }

  // === getters/setters
  // ==========================================================

  // --- unique id

  // --------------

  @Override
  public String getUniqueId() {
    CTraceUtils.trace((short) 4, true, "[step node data]  ",
        "getting unique Id...");
    // Types 1, 17 and 19 give the bare type string, and types 16, 18 and 20 append the name. Type
    // 14 appends the operator through string concatenation, which yields "null" when none is set,
    // and any other type gives "". For example, type 16 named "init" gives typeToString(16) +
    // "_init".
    if (type == 1)
      return typeToString(type);
    else if (type == 16)
      return typeToString(type) + "_" + name;
    else if (type == 17)
      return typeToString(type);
    else if (type == 18)
      return typeToString(type) + "_" + name;
    else if (type == 19)
      return typeToString(type);
    else if (type == 14)
      return typeToString(type) + "_" + operator;
    else if (type == 20)
      return typeToString(type) + "_" + name;
    else
      return "";
  }

  @Override
  public Operator getModel() {
    CTraceUtils.trace((short) 4, true, "[step node data]  ",
        "getting operator...");
    return operator;
  }

  @Override
  public void setModel(Operator operator) {
    CTraceUtils.trace((short) 4, true, "[step node data]  ",
        "setting operator...");
    this.operator = operator;
  }

  // === toString
  // =====================================================================

  /**
   * Gets a readable name.
   *
   * @return string
   */
  @Override
  public String toString() {
    // Types 1, 17 and 19 show fixed translated terms, and types 16, 18 and 20 show the name; type
    // 14 and every other type show an empty string.
    if (type == 1) {
      return AppContext.translator.getTerm("element.root");
    } else if (type == 16) {
      return name;
    } else if (type == 17) {
      return AppContext.translator.getTerm("element.parameters");
    } else if (type == 18) {
      return name;
    } else if (type == 19) {
      return AppContext.translator.getTerm("element.checks");
    } else if (type == 14) {
      return "";
    } else if (type == 20) {
      return name;
    } else {
      return "";
    }
  }

} // end of class StepTreeNodeData
