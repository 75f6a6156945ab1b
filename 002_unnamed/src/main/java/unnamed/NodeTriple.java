package unnamed;

/**
 * Manage one search criteria:
 * The object is made of 2 operands and one comparison operator.
 */
public class NodeTriple implements ActionSet {

  private OperandNode first;
  private ComparisonOperator second;
  private OperandNode third;

  /**
   * The field order is operand, operator, operand, so getSecond() returns the comparison operator.
   */
  public NodeTriple(OperandNode first, ComparisonOperator comparison, OperandNode third) {
    this.first = first;
    this.second = comparison;
    this.third = third;
  }

  public OperandNode getFirst() {
    return first;
  }

  public ComparisonOperator getSecond() {
    return second;
  }

  public OperandNode getThird() {
    return third;
  }

}
