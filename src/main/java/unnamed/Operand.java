package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

/**
 * Class: Operand.<br>
 * <br>
 * An operand with a node type, a value type, a name and an input value.<br>
 */
public class Operand implements AppConstants {

	/**
	 * the type of this node
	 * (attribute, property, input)
	 */
	private short nodeType;
	
	/**
	 * the type of this operand
	 * (string, integer, boolean)
	 */
	private short type;
	
	/**
	 * the operand name
	 */
	private String name;
	
	/**
	 * the textual input value
	 */
	private String inputValue;
	
	/**
	 * Constructs an Operand
	 * @param nodeType the node type of this operand
	 * @param type the type of this operand
	 * @param name the operand name
	 */
	public Operand(final short nodeType, final short type, final String name) {
		CTraceUtils.trace((short) 4, true, "[operand       ]  ", "constructing an operand...");
		this.nodeType = nodeType;
		this.type = type;
		this.name = name;
		// The input value starts as an empty string rather than null.
		this.inputValue = "";
	}

	/**
	 * Builds a user input operand
	 * @param type the type of this operand
	 * @param inputValue the textual input value
	 */
	public Operand(final short type, final String inputValue) {
		CTraceUtils.trace((short) 4, true, "[operand       ]  ", "constructing an operand...");
		// Node type 2 is "input"; toString shows inputValue instead of the name for these.
		this.nodeType = 2;
		this.type = type;
		this.name = "[User Input]";
		this.inputValue = inputValue;
	}

	/**
	 * Gets the node type
	 * @return the node type
	 */
	public short getNodeType() {
		CTraceUtils.trace((short) 4, true, "[operand       ]  ", "getting node type...");
		return nodeType;
	}
	
	/**
	 * Gets the type of this operand
	 * @return the operand type
	 */
	public short getType() {
		CTraceUtils.trace((short) 4, true, "[operand       ]  ", "getting type...");
		return type;
	}
	
	/**
	 * Gets the operand name
	 * @return the operand name
	 */
	public String getName() {
		CTraceUtils.trace((short) 4, true, "[operand       ]  ", "getting name...");
		return name;
	}
	
	/**
	 * Gets the input value
	 * @return the input value
	 */
	public String getInputValue() {
		CTraceUtils.trace((short) 4, true, "[operand       ]  ", "getting input value...");
		return inputValue;
	}
	
	/**
	 * Sets the input value
	 * @param value the input value
	 */
	public void setInputValue(final String value) {
		CTraceUtils.trace((short) 4, true, "[operand       ]  ", "setting input value...");
		inputValue = value;
	}
	
	/**
	 * Gets this operand as string (the input value for user inputs, else the operand name)
	 */
	@Override
	public String toString() {
		// User inputs display the typed value; attribute and property operands display their name.
		if (nodeType == 2) {
			return inputValue;
		} else {
			return name;
		}
	}

	/**
	 * Tests if this operand matches a given one.
	 * @param other the other operand
	 * @return true if they match
	 */
	public boolean matches(final Operand other) {
		CTraceUtils.trace((short) 4, true, "[operand       ]  ", "check equality with another operand...");
		// The input value is not compared, so two user inputs with different values still match.
		// Both name and other must be non-null.
		if ((nodeType == other.getNodeType()) && (type == other.getType()) && name.equals(other.getName())) {
			return true;
		}
		return false;	
	}
	
	/**
	 * Converts a node type to string
	 * @param type the type
	 * @return the string description of the type
	 */
	public static String nodeTypeToString(final short type) {
		CTraceUtils.trace((short) 4, true, "[operand       ]  ", "converting node type " + type + " to string...");
		switch (type) {
			case 0: return "attribute";
			case 1: return "property";
			case 2: return "input";
			// Values outside 0 to 2 give "Unknown", which parseNodeType turns back into 1, not the
			// original value.
			default: CTraceUtils.trace((short) 2, true, "[operand       ]  ", "type not identified");
					 return "Unknown";
		}
	}
	
	/**
	 * Converts a string to a node type
	 * @param type type description
	 * @return the type
	 */
	public static short parseNodeType(final String type) {
		CTraceUtils.trace((short) 4, true, "[operand       ]  ", "converting type " + type + " to short...");
		// Matching ignores case. A null argument throws NullPointerException.
		if (type.equalsIgnoreCase("attribute")) {
			return 0;
		}
		if (type.equalsIgnoreCase("property")) {
			return 1;
		}
		if (type.equalsIgnoreCase("input")) {
			return 2;
		}
		CTraceUtils.trace((short) 2, true, "[operand       ]  ", "type not identified");
		// Unrecognised text falls back to 1 ("property") after a warning trace.
		return 1;
	}


	/**
	 * Converts an operand type to string
	 * @param type the type
	 * @return the string description of the type
	 */
	public static String operandTypeToString(final short type) {
		CTraceUtils.trace((short) 4, true, "[operand       ]  ", "converting operand type " + type + " to string...");
		switch (type) {
			// Values outside 0 to 2 give "Unknown", which parseOperandType turns into 0.
			case 0: return "string";
			case 1: return "integer";
			case 2: return "boolean";
			default: CTraceUtils.trace((short) 2, true, "[operand       ]  ", "operand type not identified");
					 return "Unknown";
		}
	}
	
	/**
	 * Converts a string to an operand type
	 * @param type type description
	 * @return the type
	 */
	public static short parseOperandType(final String type) {
		CTraceUtils.trace((short) 4, true, "[operand       ]  ", "converting operand type " + type + " to short...");
		if (type.equalsIgnoreCase("string")) {
			return 0;
		}
		if (type.equalsIgnoreCase("integer")) {
			return 1;
		}
		if (type.equalsIgnoreCase("boolean")) {
			return 2;
		}
		CTraceUtils.trace((short) 2, true, "[operand       ]  ", "operand type not identified");
		// Unrecognised text falls back to 0 ("string") after a warning trace.
		return 0;
	}
	
}
