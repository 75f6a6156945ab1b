/*
 * Holds a logical operator as a short code and converts between the codes 0, 1 and 2 and the names
 * and, or and not.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

public class Operator implements AppConstants {

    /**
     * The code as given to the constructor; it is not checked, so toString yields Unknown for any
     * value outside 0 to 2.
     */
    private short value;   //      operator

    public Operator(short operator) {
        CTraceUtils.trace((short) 4, true, "[operator      ]  ",
            "constructing an operator...");
        this.value = operator;
    }

    public short getValue() {
        CTraceUtils.trace((short) 4, true, "[operator      ]  ",
            "getting operator...");
        return value;
    }

    @Override
    public String toString() {
        return Operator.toName(value);
    }

    public static String toName(short operator) {
        CTraceUtils.trace((short) 4, true, "[operator      ]  ",
            "converting operator " + operator + " to string...");
        switch (operator) {
        case 0:
            return "and";
        case 1:
            return "or";
        case 2:
            return "not";
        default:
            CTraceUtils.trace((short) 2, true, "[operand       ]  ",
                "operator not identified");
            return "Unknown";
        }
    }

    /**
     * Matching ignores case, so AND and And also give 0. An unrecognised name is traced and also
     * returns 0, the same as and, so Unknown from toName comes back as and.
     */
    public static short fromName(String operator) {
        CTraceUtils.trace((short) 4, true, "[operand       ]  ",
            "converting operator " + operator + " to short...");
        if (operator.equalsIgnoreCase("and")) {
            return 0;
        } else if (operator.equalsIgnoreCase("or")) {
            return 1;
        } else if (operator.equalsIgnoreCase("not")) {
            return 2;
        } else {
            CTraceUtils.trace((short) 2, true, "[operand       ]  ",
                "operator not identified");
            return 0;
        }
    }

}
