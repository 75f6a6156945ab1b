/*
 * Wraps a comparison operator code from 0 to 9 and converts it to a display symbol, to a stored
 * name and back. getOperatorList gives the codes allowed for each variable type: 0–3 for numbers,
 * 4–5 for booleans, 6–9 for strings. Every method logs a trace line.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

public class ComparatorType implements AppConstants
{
	/**
	 * Operator code, fixed at construction; only 0 to 9 have a meaning.
	 */
	private short type;

	// constructor
	public ComparatorType(short type)
	{
		CTraceUtils.trace((short) 4, true, "[comparator    ]  ", "constructing a comparator...");
		this.type=type;
	}

	public short getType()
	{
		CTraceUtils.trace((short) 4, true, "[comparator    ]  ", "getting comparator...");
		return type;
	}

	@Override
	public String toString()
	{
		CTraceUtils.trace((short) 4, true, "[comparator    ]  ", "printing comparator " + type + " to string...");
		// Codes 2 and 6 both display "==", and 3 and 7 both display "!=", so the symbol cannot
		// tell numeric from string comparison; use shortToName for a lossless form.
		switch (type)
		{
			case 0       : return "<";
			case 1       : return ">";
			case 2       : return "==";
			case 3       : return "!=";
			case 4       : return "== true";
			case 5       : return "== false";
			case 6       : return "==";
			case 7       : return "!=";
			case 8       : return "starts with";
			case 9       : return "ends with";
			// Any code outside 0–9 is logged at trace level 2 and shown as "Unknown".
			default      :
			{
				CTraceUtils.trace((short) 2, true, "[comparator    ]  ", "comparator not identified");
				return "Unknown";
			}
		}
	}

	public boolean isEqualTo(ComparatorType c)
	{
		CTraceUtils.trace((short) 4, true, "[comparator    ]  ", "check equality with another comparator...");
		// Compares codes only; c must not be null, or the call throws.
		if (this.type==c.getType())
			return true;
		else
			return false;
	}

	// return the comparator name
	public static String shortToName(short type)
	{
		CTraceUtils.trace((short) 4, true, "[comparator    ]  ", "converting comparator " + type + " to string...");
		// Each name here maps back to the same code through nameToShort.
		switch (type)
		{
			case 0       : return "lessthan";
			case 1       : return "morethan";
			case 2       : return "intequal";
			case 3       : return "intdifferent";
			case 4       : return "istrue";
			case 5       : return "isfalse";
			case 6       : return "strequal";
			case 7       : return "strdifferent";
			case 8       : return "startwith";
			case 9       : return "endwith";
			default      :
			{
				CTraceUtils.trace((short) 2, true, "[comparator    ]  ", "comparator not identified");
				return "Unknown";
			}
		}
	}

	// return the comparator number from the comparator name
	public static short nameToShort(String type)
	{
		CTraceUtils.trace((short) 4, true, "[comparator    ]  ", "converting comparator " + type + " to short...");
		// Matching ignores case, so "LessThan" gives 0; a null name throws.
		if (type.equalsIgnoreCase("lessthan"))
			return 0;
		else if (type.equalsIgnoreCase("morethan"))
			return 1;
		else if (type.equalsIgnoreCase("intequal"))
			return 2;
		else if (type.equalsIgnoreCase("intdifferent"))
			return 3;
		else if (type.equalsIgnoreCase("istrue"))
			return 4;
		else if (type.equalsIgnoreCase("isfalse"))
			return 5;
		else if (type.equalsIgnoreCase("strequal"))
			return 6;
		else if (type.equalsIgnoreCase("strdifferent"))
			return 7;
		else if (type.equalsIgnoreCase("startwith"))
			return 8;
		else if (type.equalsIgnoreCase("endwith"))
			return 9;
		else
		{
			CTraceUtils.trace((short) 2, true, "[comparator    ]  ", "comparator not identified");
			// An unknown name yields 0, the same code as "lessthan", so callers cannot tell it
			// from a real match.
			return 0;
		}
	}

	// return a dynamic list of operators
	public static short[] getOperatorList(short varType)
	{
		CTraceUtils.trace((short) 4, true, "[comparator    ]  ", "getting comparator list...");
		// Any varType other than 0, 1 or 2 gets an empty array, never null.
		switch (varType)
		{
			case 0    : return new short[] {6, 7, 8, 9};
			case 1    : return new short[] {0, 1, 2, 3};
			case 2    : return new short[] {4, 5};
			default   : return new short[] {};
		}
	}
}
