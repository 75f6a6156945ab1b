/*
 * Holds the payload of one filter tree node, which is nothing for the root, an Operator, or a
 * NodeTriple expression. The node's name, unique id and display label are derived from that
 * payload and the node type. getUniqueId and toString choose by type (1 for the root, 14 for an
 * operator, 15 for an expression) and return an empty string for any other type. The constructors
 * do not tie the type to the payload, so a type-15 node needs a non-null expression, or both
 * methods throw.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

public class FilterTreeNodeData extends TreeNodeData implements AppConstants, ModelHolder {
   // the inner operator or null.
   private Operator operator;
   // the inner expression or null.
   private NodeTriple expression;

   /**
    * The root passes an empty name to the inherited constructor; the other two constructors use
    * the one-argument form and set the name themselves.
    */
   public FilterTreeNodeData(short type_p) {
      // invoke inherited constructor.
      super(type_p, "");
      CTraceUtils.trace((short) 4, true,
         "[filt node data]  ",
         "constructing a filterTreeNodeData (root)...");
      operator = null;
      expression = null;
   }

   public FilterTreeNodeData(short type_p, Operator operator) {
      // invoke inherited constructor.
      super(type_p);
      // The name comes from Operator.toName on the operator's value, so a null operator throws
      // here.
      setName(Operator.toName(operator.getValue()));
      CTraceUtils.trace((short) 4, true,
         "[filt node data]  ",
         "constructing a filterTreeNodeData (operator)...");
      this.operator = operator;
      expression = null;
   }

   public FilterTreeNodeData(short type_p, NodeTriple expression) {
      // invoke inherited constructor.
      super(type_p);
      CTraceUtils.trace((short) 4, true,
         "[filt node data]  ",
         "constructing a filterTreeNodeData (expression)...");
      // When the first element's node type is 2, the third element is left out of the name;
      // otherwise all three elements are joined with single spaces.
      if (expression.getFirst().getNodeType() == 2) {
         setName("" + expression.getFirst() +
         " " +
         expression.getSecond());
      } else {
         setName("" + expression.getFirst() +
         " " +
         expression.getSecond() +
         " " +
         expression.getThird());
      }
      operator = null;
      this.expression = expression;
   }

   /**
    Returns the inner model i.e. operator or null.
    */
   @Override
   public Operator getModel() {
      CTraceUtils.trace((short) 4, true,
         "[filt node data]  ",
         "getting operator...");
      return operator;
   }

   /**
    Returns the inner model i.e. expression or null.
    */
   public NodeTriple getExpression() {
      CTraceUtils.trace((short) 4, true,
         "[filt node data]  ",
         "getting expression...");
      return expression;
   }

   /**
    Sets the inner operator.
    */
   @Override
   public void setModel(Operator operator) {
      CTraceUtils.trace((short) 4, true,
         "[filt node data]  ",
         "setting operator...");
      this.operator = operator;
   }

   /**
    Sets the inner expression.
    */
   public void setExpression(NodeTriple expression) {
      CTraceUtils.trace((short) 4, true,
         "[filt node data]  ",
         "setting expression...");
      this.expression = expression;
   }

   /**
    * Returns the unique identifier for this treenode data.
    */
   @Override
   public String getUniqueId() {
      CTraceUtils.trace((short) 4, true,
         "[filt node data]  ",
         "getting unique Id...");
      // Type 14 appends the operator's string form after an underscore. Type 15 joins the type
      // string with two or three expression parts using underscores, following the same
      // node-type-2 rule as the name.
      if (type == 1) {
         return TreeNodeData.typeToString(type);
      } else if (type == 14) {
         return "" +
            TreeNodeData.typeToString(type) +
            "_" +
            operator;
      } else if (type == 15) {
         if (expression.getFirst().getNodeType() == 2) {
            return "" +
               TreeNodeData.typeToString(type) +
               "_" +
               expression.getFirst() +
               "_" +
               expression.getSecond();
         } else {
            return "" +
               TreeNodeData.typeToString(type) +
               "_" +
               expression.getFirst() +
               "_" +
               expression.getSecond() +
               "_" +
               expression.getThird();
         }
      } else {
         return "";
      }
   }

   /**
    * Returns the label which may be displayed by the cellRenderer.
    */
   @Override
   public String toString() {
      if (type == 1) {
         return AppContext.translator.getTerm("element.root")
         ;
      } else if (type == 14) {
         return  ""
         ;
      } else if (type == 15) {
         if (expression.getFirst().getNodeType() == 2) {
            return "" +
               expression.getFirst() +
               " " +
               expression.getSecond();
         } else {
            return "" +
               expression.getFirst() +
               " " +
               expression.getSecond() +
               " " +
               expression.getThird();
         }
      } else {
         return "";
      }
   }
}
