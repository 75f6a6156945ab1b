/*
 * Holds one comparison code and converts codes to display symbols, storage names and back. Codes
 * 0–3 are the integer comparisons, 4–5 the boolean checks and 6–9 the string tests; getGroup picks
 * which of these a parameter type allows. Each method writes a trace line before it works. Unknown
 * codes give "Unknown", and unknown names give 0.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

public class ComparisonOperator implements AppConstants {

	private short code;
	
	// CONSTRUCTOR
	public ComparisonOperator (short itsCode) {
	
		CTraceUtils.trace ((short) 4, true, "[comparator    ]  ", "constructing a comparator...");
		code = itsCode;
	}
	
	public short getCode() {
	
		CTraceUtils.trace ((short) 4, true, "[comparator    ]  ", "getting comparator...");
		return code;
	}	
	
	public String toString() {
	
		CTraceUtils.trace ((short) 4, true, "[comparator    ]  ", "printing comparator " + code + " to string...");
		switch (code) {
			// The symbols "==" and "!=" appear for both 2/6 and 3/7, so this text cannot tell
			// integer from string equality; toName keeps them apart.
			case 0: return "<";
			case 1: return ">";
			case 2: return "==";
			case 3: return "!=";
			
			case 4: return "== true";
			case 5: return "== false";
			
			case 6: return "==";
			case 7: return "!=";
			case 8: return "starts with";
			case 9: return "ends with";
		}
		CTraceUtils.trace ((short) 2, true, "[comparator    ]  ", "comparator not identified");		
		return "Unknown";
	}
	
	public boolean isSameAs (ComparisonOperator other) {
	
		CTraceUtils.trace ((short) 4, true, "[comparator    ]  ", "check equality with another comparator...");
		// Only the numeric codes are compared; a null argument throws NullPointerException.
		if (code == other.getCode()) {
			return true;
		}
		return false;
	}
	
	public static String toName(short status) {
	
		CTraceUtils.trace ((short) 4, true, "[comparator    ]  ", "converting comparator " + status + " to string...");	
		switch (status) {
			case 0: return "lessthan";
			case 1: return "morethan";
			case 2: return "intequal";
			case 3: return "intdifferent";
			
			case 4: return "istrue";
			case 5: return "isfalse";
			
			case 6: return "strequal";
			case 7: return "strdifferent";
			case 8: return "startwith";
			case 9: return "endwith";
		}
				
		CTraceUtils.trace ((short) 2, true, "[comparator    ]  ", "comparator not identified");
		return "Unknown";
	}
	
	/**
	 * Returns the code for a given name of an assertion.
	 */
	public static short fromName (String status) {

		CTraceUtils.trace ((short) 4, true, "[comparator    ]  ", "converting comparator " + status + " to short...");	
		// Matching ignores case, so "StrEqual" gives 6. A name matching none of the ten returns 0,
		// the same code as "lessthan", and a null name throws.
		if (status.equalsIgnoreCase("lessthan")) {
			return 0;
		} else if (status.equalsIgnoreCase("morethan")) {
			return 1;
		} else if (status.equalsIgnoreCase("intequal")) {
			return 2;
		} else if (status.equalsIgnoreCase("intdifferent")) {
			return 3;
			
		} else if (status.equalsIgnoreCase("istrue")) {
			return 4;
		} else if (status.equalsIgnoreCase("isfalse")) {
			return 5;
			
		} else if (status.equalsIgnoreCase("strequal")) {
			return 6;
		} else if (status.equalsIgnoreCase("strdifferent")) {
			return 7;
		} else if (status.equalsIgnoreCase("startwith")) {
			return 8;
		} else if (status.equalsIgnoreCase("endwith")) {
			return 9;
		}
				
		CTraceUtils.trace ((short) 2, true, "[comparator    ]  ", "comparator not identified");
		return 0;
	}
	
	/**
	 * Returns the list of conditions / assertions that can be applied 
	 * to a given variable or action parameter type.
	 */
	public static short[] getGroup (short paramType) {

		CTraceUtils.trace ((short) 4, true, "[comparator    ]  ", "getting comparator list...");
		// For example, paramType 0 gives {6, 7, 8, 9}, the str/start/end tests, and 2 gives {4,
		// 5}. Any other type gets an empty array rather than null.
		switch (paramType) {
			case 0:
				return new short[] {6, 7, 8, 9};
			case 1: 
				return new short[] {0, 1, 2, 3};
			case 2:
				return new short[] {4, 5};
		}
		return new short[] {};
	}

}
