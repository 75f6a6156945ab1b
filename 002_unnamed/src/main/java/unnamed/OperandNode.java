/*
 * Describes one operand by node kind, value type and name, with an input value used only by
 * user-input operands. Static helpers convert both codes to and from text, each falling back to a
 * default on unknown input. Every method emits a level-4 trace before doing its work.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

public class OperandNode implements AppConstants
{

   private short nodeType;
   private short type;
   private String name;
   private String inputValue;



   /**
    * Operand that refers to a named item. Its input value starts as an empty string rather than
    * null.
    */
   public OperandNode(short nodeType, short type, String name)
   {
      CTraceUtils.trace((short) 4, true,
         "[operand       ]  ",
         "constructing an operand...");
      this.nodeType = nodeType;
      this.type = type;
      this.name = name;
      this.inputValue = "";
   }


   /**
    * User-input operand. The node type is fixed at 2 and the name at "[User Input]", so only the
    * type and value vary.
    */
   public OperandNode(short type, String inputValue)
   {
      CTraceUtils.trace((short) 4, true,
         "[operand       ]  ",
         "constructing an operand...");
      this.nodeType = 2;
      this.type = type;
      this.name = "[User Input]";
      this.inputValue = inputValue;
   }



   public short getNodeType()
   {
      CTraceUtils.trace((short) 4, true,
         "[operand       ]  ",
         "getting node type...");
      return nodeType;
   }


   public short getType()
   {
      CTraceUtils.trace((short) 4, true,
         "[operand       ]  ",
         "getting type...");
      return type;
   }


   public String getName()
   {
      CTraceUtils.trace((short) 4, true,
         "[operand       ]  ",
            "getting name...");
      return name;
   }


   public String getInputValue()
   {
      CTraceUtils.trace((short) 4, true,
         "[operand       ]  ",
            "getting input value...");
      return inputValue;
   }


   public void setInputValue(String inputValue)
   {
      CTraceUtils.trace((short) 4, true,
        "[operand       ]  ",
           "setting input value...");
      this.inputValue = inputValue;
   }


   /**
    * User-input operands display their entered value, and all others display their name.
    */
   @Override
   public String toString()
   {
      // node type 2 is a user input value
      if (nodeType==2)
         return inputValue;
       else
         return name;
   }


   /**
    * Compares node type, type and name, but not the input value. Two user-input operands of the
    * same type therefore match whatever they hold. A null argument or a null name throws
    * NullPointerException.
    */
   public boolean isSameAs(OperandNode otherOperand)
   {
      CTraceUtils.trace((short) 4, true,
         "[operand       ]  ",
            "check equality with another operand...");
      if (nodeType==otherOperand.getNodeType() &&
          type==otherOperand.getType() &&
          name.equals(otherOperand.getName()))
          return true;
       else
          return false;
   }


   /**
    * Codes 0, 1 and 2 map to names. Any other code is traced at level 2 and returns "Unknown".
    */
   public static String nodeTypeToString(short nodeType)
   {
      CTraceUtils.trace((short) 4, true,
         "[operand       ]  ",
            "converting node type "+nodeType+" to string...");
      switch (nodeType)
      {
         case 0 : return "attribute";
         case 1 : return "property";
         case 2 : return "input";
         default:
            CTraceUtils.trace((short) 2, true,
               "[operand       ]  ",
                  "type not identified");
            return "Unknown";
      }
   }


   /**
    * Matching ignores case, and a null string throws NullPointerException.
    */
   public static short stringToNodeType(String nodeTypeString)
   {
      CTraceUtils.trace((short) 4, true,
         "[operand       ]  ",
            "converting type "+nodeTypeString+" to short...");

       if(nodeTypeString.equalsIgnoreCase("attribute"))
          return 0;
       else if (nodeTypeString.equalsIgnoreCase("property"))
          return 1;
       else if (nodeTypeString.equalsIgnoreCase("input"))
          return 2;
       else
       {
          CTraceUtils.trace((short) 2, true,
             "[operand       ]  ",
                "type not identified");
          // Unrecognised text defaults to 1, "property". For example, "Unknown" from
          // nodeTypeToString comes back as 1, not as its original code.
          return 1;
       }
   }


   public static String operandTypeToString(short type)
   {
      CTraceUtils.trace((short) 4, true,
         "[operand       ]  ",
            "converting operand type "+type+" to string...");

      switch (type)
      {
         case 0: return "string";
         case 1: return "integer";
         case 2: return "boolean";
         default:
            CTraceUtils.trace((short) 2, true,
               "[operand       ]  ",
                  "operand type not identified");
            return "Unknown";
      }
   }


   /**
    * Case-insensitive inverse of operandTypeString. It has the same null behaviour as
    * stringToNodeType.
    */
   public static short stringToOperandType(String operandTypeString)
   {
      CTraceUtils.trace((short) 4, true,
         "[operand       ]  ",
            "converting operand type "+operandTypeString+" to short...");
      if (operandTypeString.equalsIgnoreCase("string"))
          return 0;
      else if (operandTypeString.equalsIgnoreCase("integer"))
          return 1;
      else if (operandTypeString.equalsIgnoreCase("boolean"))
          return 2;
      else
      {
         CTraceUtils.trace((short) 2, true,
            "[operand       ]  ",
               "operand type not identified");
         // Unrecognised text falls back to 0, "string".
         return 0;
      }
   }
}
