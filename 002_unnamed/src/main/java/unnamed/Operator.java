/*
 * Wraps a short operator code and converts between the codes 0, 1 and 2 and the names "and", "or"
 * and "not". nameOf and codeOf are static and work without an instance, and toString delegates to
 * nameOf. Every constructor and method call writes a level-4 trace.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

public class Operator
        implements AppConstants {

    // internal ivars
    // ///////////////////////////////////////////////////////////////////ivars
    private short code;

    // constructors
    // ///////////////////////////////////////////////////////////constructor
    /*============================================================
     |	METHOD:		[constructor]	Operator()
     *===========================================================*/
    public Operator(short code) {
        CTraceUtils.trace((short) 4, true,
                "[operator      ]  ", "constructing an operator...");
        this.code = code;
    }

    // getting
    // /////////////////////////////////////////////////////////////////////
    public short getCode() {
        CTraceUtils.trace((short) 4, true,
                "[operator      ]  ", "getting operator...");

        return code;
    }

    // converters
    // ///////////////////////////////////////////////////////////////convert
    @Override
    public String toString() {
        return nameOf(code);
    }

    public static String nameOf(short code) {
        CTraceUtils.trace((short) 4, true,
                "[operator      ]  ", "converting operator " + code + " to string...");

        // Any code outside 0 to 2 gives "Unknown" and a level-2 trace.
        switch (code) {
            case 0:
                return "and";
            case 1:
                return "or";
            case 2:
                return "not";
            default:
                CTraceUtils.trace((short) 2, true,
                        "[operand       ]  ", "operator not identified");
                return "Unknown";
        }
    }

    public static short codeOf(String name) {
        CTraceUtils.trace((short) 4, true,
                "[operand       ]  ", "converting operator " + name + " to short...");

        // Matching ignores case, so "AND" gives 0. A null name makes equalsIgnoreCase throw
        // NullPointerException.
        if (name.equalsIgnoreCase("and")) {
            return 0;
        } else if (name.equalsIgnoreCase("or")) {
            return 1;
        } else if (name.equalsIgnoreCase("not")) {
            return 2;
        } else {
            // An unrecognized name returns 0, the same code as "and", so codeOf("xor") followed by
            // nameOf gives "and".
            CTraceUtils.trace((short) 2, true,
                    "[operand       ]  ", "operator not identified");
            return 0;
        }
    }

}
