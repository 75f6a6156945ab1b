/*
 * Holds two operands and a comparator type in the order given to the constructor; with no setters,
 * the getters return those same three references.
 */
package unnamed;

public class NodeTriple implements AppConstants {

    private Operand node;
    private ComparatorType type;
    private Operand op;

    public NodeTriple(Operand a, ComparatorType b, Operand c) {
        node = a;
        type = b;
        op = c;
    }

    public Operand getFirst() {
        return node;
    }

    public ComparatorType getSecond() {
        return type;
    }

    public Operand getThird() {
        return op;
    }

}
