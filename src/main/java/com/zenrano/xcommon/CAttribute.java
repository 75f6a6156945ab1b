/*
 * A typed attribute whose value is kept as an Object and read according to a short type code: 1 is
 * string, 2 is integer, 3 is boolean. String and integer values are ';'-separated text parsed on
 * each read, and integer items may be inclusive "first:last" ranges. Equality and hashing look
 * only at type and name, so attributes that differ only in value or dynamic flag are equal.
 */
package com.zenrano.xcommon;

import java.util.Vector;

public class CAttribute implements java.io.Serializable {
  private short type;
  private String name;
  private Object value;
  private boolean dynamic;

  public CAttribute(short type, String name, Object value) {
    this(type, name, value, false);
  }

  public CAttribute(short type, String name, Object value, boolean dynamic) {
    super();
    this.type = type;
    this.name = name;
    this.value = value;
    this.dynamic = dynamic;
  }

  public short getType() {
    return type;
  }

  public String getName() {
    return name;
  }

  public Object getValue() {
    return value;
  }

  /**
   * Returns the first value getIntegerValues yields, or 0 when the type is not 2 or nothing
   * parses; "5;7" gives 5, "x" gives 0.
   */
  public int getIntegerValue() {
    Vector<Integer> iVector = getIntegerValues();
    if (iVector.size() > 0) {
      return iVector.get(0);
    } else {
      return 0;
    }
  }

  /**
   * Requires value to be a Boolean: unboxing a null throws NullPointerException and any other type
   * throws ClassCastException.
   */
  public boolean getBooleanValue() {
    return ((boolean) (Boolean) value);
  }

  // type 2 (integer): values separated by ";", ranges written as "first:last"
  public Vector<Integer> getIntegerValues() {
    Vector<Integer> values = new Vector<Integer>();

    if (type != 2) {
      return values;
    }

    // When type is 2, value must be a String. Example: "1;3:5;x;a:b" gives [1, 3, 4, 5]: "x" fails
    // parsing and is dropped, "a:b" hits continue, and an item with two colons such as "1:2:3"
    // matches neither branch and is ignored.
    String[] subValues = ((String)value).split(";");

    for (int i = 0; i < subValues.length; i++) {
      String s = subValues[i];

      String[] subSubValues = s.split(":");

      if (subSubValues.length == 1) {
        try {
          values.add(Integer.parseInt(s));
        } catch (NumberFormatException e) {
          // nothing
        }
      } else if (subSubValues.length == 2) {
        int first;
        int last;
        try {
          first = Integer.parseInt(subSubValues[0]);
          last = Integer.parseInt(subSubValues[1]);
        } catch (NumberFormatException e) {
          continue;
        }

        // The range is inclusive at both ends, and a reversed range such as "5:3" adds nothing.
        for (int j = first; j <= last; j++) {
          try {
            values.add(j);
          } catch (NumberFormatException e) {
            // nothing
          }
        }
      }
    }

    return values;
  }

  // type 1 (string): values separated by ";"
  public Vector<String> getStringValues() {

    Vector<String> values = new Vector<String>();

    if (type != 1) {
      return values;
    }

    // String.split drops trailing empty items but keeps inner ones, so "a;;b;" yields ["a", "",
    // "b"].
    String[] subValues = ((String)value).split(";");

    for (int i = 0; i < subValues.length; i++) {
      String s = subValues[i];
      values.add(s);
    }

    return values;
  }

  public boolean isDynamic() {
    return dynamic;
  }

  public void setType(short type) {
    this.type = type;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setValue(Object value) {
    this.value = value;
  }

  public void setDynamic(boolean dynamic) {
    this.dynamic = dynamic;
  }

  @Override
  public String toString() {
    return "(" + typeShortToString(type) + ") " + name + " = " + value + ((dynamic) ? " (dynamic)" : "");
  }

  /**
   * Unknown codes map to "Unknown", while typeStringToShort maps unknown names to 1, so code 4
   * round-trips as "Unknown" and then 1.
   */
  public static String typeShortToString(short type) {
    switch (type) {
    case 1:
      return "string";
    case 2:
      return "integer";
    case 3:
      return "boolean";
    default:
      return "Unknown";
    }
  }

  /**
   * Comparison ignores case; a null argument throws NullPointerException.
   */
  public static short typeStringToShort(String type) {
    if (type.equalsIgnoreCase("string")) {
      return 1;
    } else if (type.equalsIgnoreCase("integer")) {
      return 2;
    } else if (type.equalsIgnoreCase("boolean")) {
      return 3;
    } else {
      return 1;
    }
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if ((obj == null) || (obj.getClass() != this.getClass()))
      return false;
    CAttribute attr = (CAttribute) obj;
    // Value and dynamic are left out here, matching hashCode, which also uses only type and name
    // so equal attributes hash alike.
    return ((this.type == attr.type)
        && ((this.name == attr.name) || (this.name != null && this.name
            .equals(attr.name))));
  }

  @Override
  public int hashCode() {
    // Example: type 2 with a null name gives 31*7+2 = 219, then 31*219+0 = 6789.
    int hash = 7;
    hash = 31 * hash + this.type;
    hash = 31 * hash + (null == this.name ? 0 : this.name.hashCode());
    return hash;
  }
}
