package com.zenrano.xcommon.utils;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.type.descriptor.CIdAndNameDescriptor;
import com.zenrano.xcommon.type.descriptor.CNameAndValueDescriptor;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Character conversion and true type conversion utility methods.
 */
public class CConversionUtils implements IConstantsResults {

	/**
	 * Converts a byte array to a byte array string.
	 * 
	 * @param bytes byte[] of bytes to convert.
	 * @return String representation of byte array. If byte array parameter is <CODE>null</CODE>,
	 * 		an empty string is returned.
	 */
	public static String byteArrayToByteArrayString(byte[] bytes) {
		String retVal;
		StringBuffer buffer;
		if (bytes == null) {
			return "";
		}
		buffer = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			// The shift sign-extends negative bytes, but the mask keeps only four bits. The output
			// is uppercase, two characters per byte: {0x1A, -1} gives "1AFF".
			buffer.append(toHexDigit((char)((bytes[i] >> 4) & 0x0F))).append(toHexDigit((char)(bytes[i] & 0x0F)));
		}
		retVal = buffer.toString();
		return retVal;
	}

	/**
	 * Converts a nibble (4 bits) to a hexadecimal digit.
	 * 
	 * @param nibble char to be converted. Only the four low order bits are used.
	 * @return char containing the hexadecimal digit.
	 */
	private static char toHexDigit(char nibble) {
		if (nibble <= 9) {
			// nibble is 0 to 15: 10 maps to 'A' and 15 to 'F'.
			return (char)(nibble + '0');
		} else {
			return (char)((nibble - 10) + 'A');
		}
	}

	/**
	 * Converts a byte array to a string.
	 * 
	 * @param bytes byte[] of bytes to convert.
	 * @return String containing each byte of the given array cast to a character. If byte array parameter is <CODE>null</CODE>,
	 * 		an empty string is returned.
	 */
	public static String byteArrayToString(byte[] bytes) {
		String retVal;
		StringBuffer buffer;
		if (bytes == null) {
			return "";
		}
		buffer = new StringBuffer();
		for (byte b : bytes) {
			buffer.append((char)b);
		}
		retVal = buffer.toString();
		return retVal;
	}

	/**
	 * Checks the integrity of a byte array string.
	 * 
	 * @param str String
	 * @return int 0 if string is ok, otherwise -1.
	 */
	public static int checkByteArrayString(String str) {
		// First check length
		if (str.length() % 2 != 0) {
			// A null str throws NullPointerException. An empty string passes and returns 0.
			return -1;
		}
		// Check each character
		for (int i = 0; i < str.length(); i++) {
			if ((str.charAt(i) < 'a' || str.charAt(i) > 'f') && (str.charAt(i) < 'A' || str.charAt(i) > 'F') &&
				(str.charAt(i) < '0' || str.charAt(i) > '9')) {
				return -1;
			}
		}
		return 0;
	}

	/**
	 * Converts a byte array string into a byte array.
	 * The byte array string is checked with the <code>checkByteArrayString</code> method
	 * first. If the string is not of type Byte Array, the function returns <code>null</code>.
	 * 
	 * @param str String, byte array string to convert.
	 * @return byte []
	 * @see CConversionUtils#checkByteArrayString(String)
	 */
	public static byte[] stringToByteArrayString(String str) {
		// Check string
		if (checkByteArrayString(str) != 0) {
			return null;
		}
		// An empty string yields an empty array.
		byte[] retVal = new byte[str.length() / 2];
		// Read and convert two characters at a time
		for (int i = 0; i < str.length(); i += 2) {
			try {
				// Two hex digits parse to 0..255, and the cast wraps values above 127: "FF" gives
				// -1. Because the check above allows only hex digits, the parse succeeds.
				retVal[i / 2] = (byte)Short.parseShort(str.substring(i, i + 2), 16);
			} catch (NumberFormatException e) {
				
			}
		}
		return retVal;
	}

	/**
	 * Converts a comma delimited integer string to a vector of <code>Integer</code>s. Only
	 * individual comma delimited tokens that can successfully be parsed to integer objects will
	 * be returned. <code>NullPointerException</code>s are thrown if a <code>null</code> reference
	 * is passed as the parameter.
	 * 
	 * @param str String, containing comma delimited integer values.
	 * @return Vector [Integer].
	 */
	public static Vector delimitedStringToIntegerVector(String str) {
		return delimitedStringToIntegerVector(str, ",");
	}

	/**
	 * Converts a delimited integer string to a vector of <code>Integer</code>s. Only
	 * individual tokens that can successfully be parsed to integer objects will
	 * be returned. <code>NullPointerException</code>s are thrown if a <code>null</code> reference
	 * is passed as the parameter.
	 * 
	 * @param str String, containing vlaues.
	 * @param regex delimiter.
	 * @return Vector [Integer].
	 */
	public static Vector delimitedStringToIntegerVector(String str, String regex) {
		// Split string up
		String[] vals = str.split(regex);
		Vector retVal = new Vector();
		// Fill vector with integers
		for (String val : vals) {
			try {
				// Tokens are not trimmed, so in "1, 2,x" only "1" parses. regex is a regular
				// expression, and split drops trailing empty tokens.
				retVal.add(new Integer(val));
			} catch (NumberFormatException e) {
				
			}
		}
		return retVal;
	}

	/**
	 * Converts a comma delimited string to a vector of <code>String</code>s. Only
	 * individual comma delimited tokens will
	 * be returned. An empty vector is returned if a <code>null</code> reference
	 * or an empty string is passed as the parameter.
	 * 
	 * @param str String, containing comma delimited values.
	 * @return Vector [String].
	 */
	public static Vector delimitedStringToStringVector(String str) {
		return delimitedStringToStringVector(str, ",");
	}

	/**
	 * Converts a delimited string to a vector of <code>String</code>s. Only
	 * individual tokens will
	 * be returned. An empty vector is returned if a <code>null</code> reference
	 * or an empty string is passed as the parameter.
	 * 
	 * @param str String, containing vlaues.
	 * @param regex delimiter.
	 * @return Vector [String].
	 */
	public static Vector delimitedStringToStringVector(String str, String regex) {
		// Handle null string and return empty vector
		if (str == null || str.length() == 0) {
			return new Vector();
		}
		// Split string up
		String[] vals = str.split(regex);
		// Empty tokens in the middle are kept, but trailing ones are dropped: "a,,b," gives [a,
		// "", b].
		Vector retVal = new Vector();
		// Fill vector with strings
		for (String val : vals) {
			retVal.add(val);
		}
		return retVal;
	}

	/**
	 * Converts a <code>Vector</code> to a comma delimited <code>String</code>.
	 *
	 * @param v Vector, containing all the vector elements. May be <code>null</code>.
	 * @return String containing all vector elements (using <code>toString()</code>), each
	 * 		element delimited by a comma. An empty string is returned if the vector is <code>null</code>.
	 */
	public static String vectorToDelimitedString(Vector v) {
		return vectorToDelimitedString(v, ",");
	}

	/**
	 * Converts a <code>Vector</code> to a delimited <code>String</code>.
	 *
	 * @param v Vector, containing all the vector elements. May be <code>null</code>.
	 * @param delim String, containing the delimiters.
	 * @return String containing all vector elements (using <code>toString()</code>), each
	 * 		element delimited by one or more delimiter characters. An empty string is returned
	 * 		if the vector is <code>null</code>.
	 */
	public static String vectorToDelimitedString(Vector v, String delim) {
		StringBuffer buffer = new StringBuffer();
		if (v == null) {
			return "";
		}
		for (Enumeration e = v.elements(); e.hasMoreElements(); ) {
			// A null element is appended as "null". The delimiter goes only between elements.
			buffer.append(e.nextElement());
			if (e.hasMoreElements()) {
				buffer.append(delim);
			}
		}
		return buffer.toString();
	}

	/**
	 * Converts a <code>Vector</code> to an <code>Object[]</code>.
	 *
	 * @param v Vector, containing all the vector elements. May be <code>null</code>.
	 * @return Object[] containing all vector elements.
	 * 		The returned array is empty if the passed vector reference is <code>null</code>.
	 */
	public static Object[] vectorToArray(Vector v) {
		if (v != null) {
			Object[] retVal = new Object[v.size()];
			for (int i = 0; i < v.size(); i++) {
				retVal[i] = v.get(i);
			}
			return retVal;
		}
		return new Object[0];
	}

	/**
	 * Converts a <code>Vector</code>'s <code>String</code> elements to
	 * <code>Integer</code> objects and returns them into a new
	 * vector. If an element in the original <code>Vector</code>
	 * cannot be converted successfully, it is not inserted into the
	 * result vector.
	 * 
	 * @param v Vector, original <code>Vector</code>, containing
	 * 		<code>String</code>s within the vector.
	 * @return Vector, containing the <code>Integer</code>
	 * 		representations of the successfully parsed
	 * 		<code>String</code> elements. If the original
	 * 		<code>Vector</code> was <code>null</code> an empty
	 * 		<code>Vector</code> is returned.
	 */
	public static Vector vectorStringToVectorInt(Vector v) {
		Vector retVal = new Vector();
		if (v != null) {
			for (int i = 0; i < v.size(); i++) {
				try {
					// A null element makes parseInt throw NumberFormatException and is skipped. An
					// element that is not a String throws ClassCastException, which is not caught.
					retVal.add(Integer.valueOf(Integer.parseInt((String)v.get(i))));
				} catch (NumberFormatException e) {
					
				}
			}
			return retVal;
		}
		return retVal;
	}

	/**
	 * Converts a <code>Vector</code>'s <code>Integer</code> elements
	 * into <code>String</code> objects and returns them into a new
	 * vector.
	 * 
	 * @param v Vector, original <code>Vector</code>, containing
	 * 		<code>Integer</code>s within the vector.
	 * @return Vector, containing the <code>String</code>
	 * 		representations of the elements. If the original
	 * 		<code>Vector</code> was <code>null</code> an empty
	 * 		<code>Vector</code> is returned.
	 */
	public static Vector vectorIntToVectorString(Vector v) {
		Vector retVal = new Vector();
		if (v != null) {
			for (int i = 0; i < v.size(); i++) {
				// A null element becomes the string "null".
				retVal.add(v.get(i) + "");
			}
			return retVal;
		}
		return retVal;
	}

	/**
	 * Converts an integer to a byte array.
	 * <em>Warning:</em> No error checking.
	 * 
	 * @param num int, to convert.
	 * @return byte[] containing only the lower order byte of the integer.
	 */
	public static byte[] encodeNumber(int num) {
		byte[] retVal = new byte[1];
		// Only the low byte is kept, and the cast wraps values above 127: 300 gives 44, and 255
		// gives -1.
		retVal[0] = (byte)Short.parseShort("" + (num & 0x000000FF));
		return retVal;
	}

	/**
	 * Rounds double value to a given precision.
	 * 
	 * @param value double, to be rounded.
	 * @param precision int, indicating number of digits after decimal point.
	 * @return double.
	 */
	public static double roundDoubleToDouble(double value, int precision) {
		// 3.14159 with precision 2 gives round(314.159) / 100 = 3.14. Math.round rounds halves up,
		// so -2.5 becomes -2. A negative precision rounds to tens: 1234 with -2 gives 1200.
		return Math.round(Math.pow(10, precision) * value) / Math.pow(10, precision);
	}
	
	/**
	 * Rounds and converts double value to a String.
	 * 
	 * @param value double, to be rounded.
	 * @param precision int, indicating number of digits after decimal point.
	 * @return String.
	 */
	public static String roundDoubleToString(double value, int precision) {
		// Double concatenation may use exponent form, such as "1.0E7".
		return roundDoubleToDouble(value, precision) + "";
	}
	
	/**
	 * Rounds percental double value to a given precision.
	 * 
	 * @param value double, to be rounded.
	 * @param precision int, indicating number of digits after decimal point.
	 * @return double.
	 */
	public static double roundPercentageToDouble(double value, int precision) {
		// The value is a fraction: 0.12345 with precision 1 gives round(123.45) / 10 = 12.3.
		return Math.round(Math.pow(10, precision) * 100 * value) / Math.pow(10, precision);
	}
	
	/**
	 * Rounds and converts double value to a String including a % sign.
	 * 
	 * @param value double, to be rounded.
	 * @param precision int, indicating number of digits after decimal point.
	 * @return String.
	 */
	public static String roundPercentageToString(double value, int precision) {
		return roundPercentageToDouble(value, precision) + " %";
	}
	
	/**
	 * Changes an <code>Enumeration</code> to a <code>Vector</code>.
	 * 
	 * @param enumeration Enumeration to transform to a <code>Vector</code>.
	 * @return Vector containing the enumeration's elements; empty if the enumeration
	 * 		contains no elements.
	 */
	public static Vector enumerationToVector(Enumeration enumeration) {
		Vector retVal = new Vector();
		// The enumeration is consumed, and a null argument throws NullPointerException.
		while (enumeration.hasMoreElements()) {
			retVal.add(enumeration.nextElement());
		}
		return retVal;
	}
	
	/**
	 * Changes the keys of a <code>Hashtable</code> to a <code>Vector</code>.
	 * 
	 * @param hashtable Hashtable from whose keys a <code>Vector</code> will be created.
	 * @return Vector containing the keys; empty if the hashtable contains no elements.
	 */
	public static Vector hashtableKeysToVector(Hashtable hashtable) {
		return enumerationToVector(hashtable.keys());
	}
	
	/**
	 * Changes the values of a <code>Hashtable</code> to a <code>Vector</code>.
	 * 
	 * @param hashtable Hashtable from whose values a <code>Vector</code> will be created.
	 * @return Vector containing the values; empty if the hashtable contains no elements.
	 */
	public static Vector hashtableValuesToVector(Hashtable hashtable) {
		return enumerationToVector(hashtable.elements());
	}
	
	/**
	 * Finds the first hashtable key which has a given value.<br />
	 * Null is returned if value is not contained in hashtable values.
	 * 
	 * @param hashtable Hashtable to search.
	 * @param value Object, return the key from this value.
	 * @return Object or null if hashtable does not contain given value.
	 */
	public static Object hashtableKeyFromValue(Hashtable hashtable, Object value) {
		if (!hashtable.values().contains(value)) {
			return null;
		}
		for (Enumeration e = hashtable.keys(); e.hasMoreElements(); ) {
			Object key = e.nextElement();
			if (value.equals(hashtable.get(key))) {
				return key;
			}
		}
		return null;
	}
	
	/**
	 * Converts a string in xml representation of a java.util.Hashtable object
	 * to a Hashtable with Vectors of CIdAndNameDescriptors.
	 * 
	 * @param xmlHashtable String xml representation of the Hashtable object.
	 * @return Hashtable.
	 */
	public static Hashtable xmlHashtableToIntegerCIdAndNameHashtable(String xmlHashtable) {
		Hashtable hashTable = new Hashtable();
		Node nodeHash = CXmlDocumentFactory.getNode(CXmlDocumentFactory.createXMLDoc(xmlHashtable), "hashtable");
		NodeList hashChildsKeys = nodeHash.getChildNodes();
		if (hashChildsKeys == null) {
			return hashTable;
		}
		
		//all available hashtable keys (item)
		for (int a = 0; a < hashChildsKeys.getLength(); a++) {
			Node key = hashChildsKeys.item(a);
			// Every child of <hashtable> is read as an item with a decimal "id". A text node, such
			// as whitespace between items, has no attributes, so the input must contain only
			// element children.
			Integer intKey = Integer.parseInt((key.getAttributes()).getNamedItem("id").getNodeValue());
			Vector values = new Vector();
			NodeList hashChildsValues = (key.getChildNodes());
			if (hashChildsValues == null) {
				hashTable.put(intKey, values);
				continue;
			}
			//all available hashtable values
			for (int b = 0; b < hashChildsValues.getLength(); b++) {
				NamedNodeMap nodeValue = hashChildsValues.item(b).getAttributes();
				Integer id = Integer.parseInt((nodeValue.getNamedItem("id")).getNodeValue());
				String name = (nodeValue.getNamedItem("name")).getNodeValue();
				values.add(new CIdAndNameDescriptor(id.intValue(), name));
			}
			// If two items share an id, the later one replaces the earlier in the table.
			hashTable.put(intKey, values);
		}	
		return hashTable;
	}

	/**
	 * Converts a string in xml representation of a java.util.Hashtable object
	 * to a Hashtable with Vectors of CNameAndValueDescriptors.
	 * 
	 * @param xmlHashtable String xml representation of the Hashtable object.
	 * @return Hashtable.
	 */
	public static Hashtable xmlHashtableToIntegerCNameAndValueHashtable(String xmlHashtable) {
		Hashtable hashTable = new Hashtable();
		Node nodeHash = CXmlDocumentFactory.getNode(CXmlDocumentFactory.createXMLDoc(xmlHashtable), "hashtable");
		NodeList hashChildsKeys = nodeHash.getChildNodes();
		if (hashChildsKeys == null) {
			return hashTable;
		}
		
		//all available hashtable keys (item)
		for (int a = 0; a < hashChildsKeys.getLength(); a++) {
			Node key = hashChildsKeys.item(a);
			Integer intKey = Integer.parseInt((key.getAttributes()).getNamedItem("id").getNodeValue());
			Vector values = new Vector();
			NodeList hashChildsValues = (key.getChildNodes());
			if (hashChildsValues == null) {
				hashTable.put(intKey, values);
				continue;
			}
			//all available hashtable values
			for (int b = 0; b < hashChildsValues.getLength(); b++) {
				NamedNodeMap nodeValue = hashChildsValues.item(b).getAttributes();
				String name = (nodeValue.getNamedItem("name")).getNodeValue();
				String value = (nodeValue.getNamedItem("value")).getNodeValue();
				values.add(new CNameAndValueDescriptor(name, value));
			}
			hashTable.put(intKey, values);
		}	
		return hashTable;
	}

	/**
	 * Converts a pseudo html string into html: highlights %parameters% and
	 * keywords, and replaces the pseudo tags, links and images.
	 * 
	 * @param str String in pseudo html.
	 * @param previewMode true to point images to the temporary directory.
	 * @return Html version.
	 */
	public static String pseudoHtmlToHtml(String str, boolean previewMode) {
		String retVal = "";
		// Handle null-string
		if (str == null){
			return "";
		}
		// Escape XML stuff
		str = CTextUtils.escapeAttributeString(str);
		// The '%' scan and the keyword patterns match newlines and tabs in the escaped forms
		// &#010;, &#013; and &#009;, so escaping has to happen first.
		StringBuffer strBuf = new StringBuffer(str);
		boolean forward = true;
		int start = 0;
		int end = 0;
		int offset = 0;
		// Parse each character
		for (int i = 0; i < str.length(); i++) {
			char act = str.charAt(i);
			// Check for marker tag
			if (act == '%') {
				if (forward) {
					forward = false;
					start = i;
				} else if (!forward) {
					forward = true;
					end = i + 1;
					// The opening tag goes right after the opening '%', so both percent signs stay
					// outside the font element. Positions come from str while insertions go into
					// strBuf, so offset holds how much text has already been inserted ahead of
					// them. The 22 must equal the length of the opening tag just inserted. For "a
					// %x% b" (start 2, end 5), the opening tag lands at index 3 and the closing
					// tag at 5 + 22 - 1 = 26, which is where the second '%' has moved to.
					strBuf.insert(start + offset + 1, "<font color=\"#" + CUtils.getColorHexHtmlRepresentation(IConstantsStyle.COLOR_PARAM) + "\">"); offset += 22;
					// end is one past the closing '%', so end + offset - 1 is that '%' in strBuf,
					// and the closing tag goes right before it.
					strBuf.insert(end + offset - 1, "</font>"); offset += 7;
				}
			} else if (!forward) {
				// New Line or Space end marker tag
				boolean changeOtherTag = false;
				try {
					// A space or an escaped newline, carriage return or tab after an opening '%'
					// drops the marker, so "50% of" gets no highlight. Near the end of the text
					// the six-character substring can run out of range; the exception leaves
					// changeOtherTag false. A space short-circuits the test before any substring
					// is taken.
					changeOtherTag = 
						act == ' ' ||
						str.substring(i, i + 6).equals("&#010;") ||
						str.substring(i, i + 6).equals("&#013;") ||
						str.substring(i, i + 6).equals("&#009;");
				} catch (IndexOutOfBoundsException e) {
					
				}
				if (changeOtherTag) {
					forward = true;
				} 
			}
		}
		retVal = strBuf.toString();
		retVal = retVal.replaceAll("\\[b\\]", "<b>");
		retVal = retVal.replaceAll("\\[/b\\]", "</b>");
		retVal = retVal.replaceAll("\\[u\\]", "<u>");
		retVal = retVal.replaceAll("\\[/u\\]", "</u>");
		retVal = retVal.replaceAll("\\[i\\]", "<i>");
		retVal = retVal.replaceAll("\\[/i\\]", "</i>");
		// [\s]* also removes whitespace after block tags, so a newline after [pre] or [tr] adds no
		// extra break.
		retVal = retVal.replaceAll("\\[pre\\][\\s]*", "<pre>");
		retVal = retVal.replaceAll("\\[/pre\\][\\s]*", "</pre>");
		retVal = retVal.replaceAll("\\[table\\][\\s]*", "<table>");
		retVal = retVal.replaceAll("\\[/table\\][\\s]*", "</table><br/>");
		retVal = retVal.replaceAll("\\[th\\][\\s]*", "<th class=\"table_th\">");
		retVal = retVal.replaceAll("\\[/th\\][\\s]*", "</th>");
		retVal = retVal.replaceAll("\\[tr\\][\\s]*", "<tr>");
		retVal = retVal.replaceAll("\\[/tr\\][\\s]*", "</tr>");
		retVal = retVal.replaceAll("\\[td\\][\\s]*", "<td class=\"table_td\">");
		retVal = retVal.replaceAll("\\[/td\\][\\s]*", "</td>");
		retVal = retVal.replaceAll("\\[ul\\][\\s]*", "<ul>");
		retVal = retVal.replaceAll("\\[/ul\\][\\s]*", "</ul>");
		retVal = retVal.replaceAll("\\[ol\\][\\s]*", "<ol>");
		retVal = retVal.replaceAll("\\[/ol\\][\\s]*", "</ol>");
		retVal = retVal.replaceAll("\\[li\\][\\s]*", "<li>");
		retVal = retVal.replaceAll("\\[/li\\][\\s]*", "</li>");
		retVal = retVal.replaceAll("\\[TBD\\]","<span class=\"TBD\">");
		retVal = retVal.replaceAll("\\[/TBD\\]","</span>");
		retVal = retVal.replaceAll("\\[ABBR\\]","<span class=\"ABBR\">");
		retVal = retVal.replaceAll("\\[/ABBR\\]","</span>");
		// The three keyword patterns cover a keyword at the very start of the text, at the very
		// end, and between two separators. Without MULTILINE, ^ and $ match only the ends of the
		// whole string, not each line.
		retVal = retVal.replaceAll("^(testcase|do|check|and){1,1}( |&#010;|&#013;|&#009;)","<font color=\"#" + CUtils.getColorHexHtmlRepresentation(IConstantsStyle.COLOR_PDNL) + "\">$1</font>$2");
		retVal = retVal.replaceAll("( |&#010;|&#013;|&#009;)(testcase|do|check|and){1,1}$","$1<font color=\"#" + CUtils.getColorHexHtmlRepresentation(IConstantsStyle.COLOR_PDNL) + "\">$2</font>");
		retVal = retVal.replaceAll("( |&#010;|&#013;|&#009;)(testcase|do|check|and){1,1}( |&#010;|&#013;|&#009;)","$1<font color=\"#" + CUtils.getColorHexHtmlRepresentation(IConstantsStyle.COLOR_PDNL) + "\">$2</font>$3");
		// This must come after the keyword patterns, because they use &#010; as a separator.
		retVal = retVal.replaceAll("&#010;","<br/>");
		// Check for links
		retVal = convertLinkTags(retVal);
		// Check for images
		retVal = convertImageTags(retVal, previewMode);
		return retVal;
	}
	
	/**
	 * Cleans the html version of a text into its pseudo html
	 * version, eliminating all additional html tags generated internally.
	 * 
	 * @param htmlVersion Html version of a text.
	 * @return Pseudo html version.
	 */
	public static String htmlToPseudoHtml(String htmlVersion){
		String retString = "";
		String temp1 = "";
		String temp2 = "";
		// Handle null-string
		if (htmlVersion == null){
			return "";
		}
		// In a replaceAll replacement a backslash escapes the next character, so the output is the
		// literal "[b]".
		retString = htmlVersion.replaceAll("<b>", "\\[b\\]");
		retString = retString.replaceAll("</b>", "\\[/b\\]");
		retString = retString.replaceAll("<u>", "\\[u\\]");
		retString = retString.replaceAll("</u>", "\\[/u\\]");
		retString = retString.replaceAll("<i>", "\\[i\\]");
		retString = retString.replaceAll("</i>", "\\[/i\\]");
		retString = retString.replaceAll("<pre>", "\\[pre\\]");
		retString = retString.replaceAll("</pre>", "\\[/pre\\]");
		retString = retString.replaceAll("<table>", "\\[table\\]");
		retString = retString.replaceAll("</table>", "\\[/table\\]");
		retString = retString.replaceAll("<th class=\"table_th\">", "\\[th\\]");
		retString = retString.replaceAll("</th>", "\\[/th\\]");
		retString = retString.replaceAll("<tr>", "\\[tr\\]");
		retString = retString.replaceAll("</tr>", "\\[/tr\\]");
		retString = retString.replaceAll("<td class=\"table_td\">", "\\[td\\]");
		retString = retString.replaceAll("</td>", "\\[/td\\]");
		retString = retString.replaceAll("<ul>", "\\[ul\\]");
		retString = retString.replaceAll("</ul>", "\\[/ul\\]");
		retString = retString.replaceAll("<ol>", "\\[ol\\]");
		retString = retString.replaceAll("</ol>", "\\[/ol\\]");
		retString = retString.replaceAll("<li>", "\\[li\\]");
		retString = retString.replaceAll("</li>", "\\[/li\\]");
		retString = retString.replaceAll("(?s)<span class=\"ABBR\">(.*?)</span>","\\[ABBR\\]$1\\[/ABBR\\]");
		retString = retString.replaceAll("(?s)<span class=\"TBD\">(.*?)</span>","\\[TBD\\]$1\\[/TBD\\]");
		// Breaks and keyword fonts are turned back into pseudo text before unescaping, so that the
		// unescape sees &#010; again.
		temp1 = retString.replaceAll("<br/>", "&#010;");
		temp2 = temp1.replaceAll("<font color=\"#" + CUtils.getColorHexHtmlRepresentation(IConstantsStyle.COLOR_PDNL) + "\">testcase</font>","testcase");
		temp2 = temp2.replaceAll("<font color=\"#" + CUtils.getColorHexHtmlRepresentation(IConstantsStyle.COLOR_PDNL) + "\">do</font>","do");
		temp2 = temp2.replaceAll("<font color=\"#" + CUtils.getColorHexHtmlRepresentation(IConstantsStyle.COLOR_PDNL) + "\">check</font>","check");
		temp2 = temp2.replaceAll("<font color=\"#" + CUtils.getColorHexHtmlRepresentation(IConstantsStyle.COLOR_PDNL) + "\">and</font>","and");
		temp2 = temp2.replaceAll("(?s)<font color=\"#" + CUtils.getColorHexHtmlRepresentation(IConstantsStyle.COLOR_PARAM) + "\">(.*?)</font>","$1");
		retString = CTextUtils.unescapeAttributeString(temp2);
		return retString;
	}

	/**
	 * Replaces the link tags of a pseudo html string.
	 * 
	 * @param str String which contains the link tags to be converted.
	 * @return String which contains the converted links.
	 */
	private static String convertLinkTags(String str) {
		String retVal = str;
		int linkStart = str.indexOf("[a]");
		int linkEnd = str.indexOf("[/a]");
		// This returns unchanged when a tag is missing, when [/a] comes first, or when the link is
		// shorter than two characters. "[a]x[/a]" gives 4 - 0 - 4 = 0 and stays as it is. Each
		// call converts only the first pair and recurses on the result. Conversion stops at the
		// first pair it cannot convert, and any later pairs stay as they are.
		if (linkStart < 0 || linkEnd < 0 || linkStart >= linkEnd - 4) {
			return retVal;
		}
		String link = str.substring(linkStart + "[a]".length(), linkEnd);
		String leading = str.substring(0, linkStart);
		String trailing = str.substring(linkEnd + "[/a]".length(), str.length());
		retVal = leading + "<a href=\"" + link + "\">" + link + "</a>" + trailing;
		retVal = convertLinkTags(retVal);
		return retVal;
	}

	/**
	 * Replaces the image tags of a pseudo html string.
	 * 
	 * @param str String which contains the image tags to be converted.
	 * @param previewMode true to point images to the temporary directory.
	 * @return String which contains the converted images.
	 */
	private static String convertImageTags(String str, boolean previewMode) {
		String retVal = str;
		int linkStart = str.indexOf("[img]");
		int linkEnd = str.indexOf("[/img]");
		// "[img]" is five characters long, so this test allows an empty image name. Conversion
		// recurses pair by pair, as in convertLinkTags.
		if (linkStart < 0 || linkEnd < 0 || linkStart >= linkEnd - 4) {
			return retVal;
		}
		String link = str.substring(linkStart + "[img]".length(), linkEnd);
		String leading = str.substring(0, linkStart);
		String trailing = str.substring(linkEnd + "[/img]".length(), str.length());
		if (previewMode) {
			// In preview mode the image is a file: URL under the system temp directory. Otherwise
			// it is a relative resources/ path.
			retVal = leading + "<img src=\"file:" + new java.io.File(System.getProperty("java.io.tmpdir"), "_xstudio_tmp").getPath() + "/" + link + "\"/>" + trailing;			
		} else {
			retVal = leading + "<img src=\"resources/" + link + "\"/>" + trailing;
		}
		retVal = convertImageTags(retVal, previewMode);
		return retVal;
	}

}
