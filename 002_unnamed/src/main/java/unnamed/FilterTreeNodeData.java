/*
 * Holds the data of one filter tree node, which is a root, an operator or an expression depending
 * on the constructor used. The constructors set at most one of operator and expression, and the
 * name is built from whichever is set. getUniqueId and toString branch on the type value, not on
 * which field is filled.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

// node types: 1 = root, 14 = operator, 15 = filter expression
public class FilterTreeNodeData extends ElementNodeData implements ActionSet, BooleanOperatorData{
	private Operator operator;
	private NodeTriple expression;

	public FilterTreeNodeData(short type){
		super(type, "");
		CTraceUtils.trace((short) 4, true, "[filt node data]  ", "constructing a filterTreeNodeData (root)...");

		operator = null;
		expression = null;
	}

	/**
	 * Operator node: its name is the text Operator.codeOf gives for the operator's code, while
	 * toString for type 14 still returns an empty string.
	 */
	public FilterTreeNodeData(short type, Operator newOperator){
		super(type);
		setName(Operator.codeOf(newOperator.getCode()));
		CTraceUtils.trace((short) 4, true, "[filt node data]  ", "constructing a filterTreeNodeData (operator)...");

		// set the operator
		operator = newOperator;
		//	set the not-used field
		expression = null;
	}

	/**
	 * Expression node: the expression and its first element must be non-null. A first element of
	 * arity 2 yields a two-part name, e.g. first A and second B give "A B"; any other arity adds
	 * the third part.
	 */
	public FilterTreeNodeData(short type, NodeTriple expression){
		super(type);
		CTraceUtils.trace((short) 4, true, "[filt node data]  ", "constructing a filterTreeNodeData (expression)...");

		// set the name
		if (expression.getFirst().getArity() == 2){
			setName("" + expression.getFirst() + " " + expression.getSecond());
		} else {
			setName("" + expression.getFirst()+ " " + expression.getSecond() + " " + expression.getThird());
		}

		// set the not-used field
		operator = null;

		// set the expression
		this.expression = expression;
	}

	@Override
	public Operator getModel(){
		CTraceUtils.trace((short) 4, true, "[filt node data]  ", "getting operator...");
		return operator;
	}

	public NodeTriple getExpression(){
		CTraceUtils.trace((short) 4, true, "[filt node data]  ", "getting expression...");
		return expression;
	}

	@Override
	public void setModel(Operator operatorType){
		CTraceUtils.trace((short) 4, true, "[filt node data]  ", "setting operator...");
		this.operator = operatorType;
	}

	public void setExpression(NodeTriple expressionPar){
		CTraceUtils.trace((short) 4, true, "[filt node data]  ", "setting expression...");
		this.expression = expressionPar;
	}

	@Override
	public String getUniqueId(){
		CTraceUtils.trace((short) 4, true, "[filt node data]  ", "getting unique Id...");
		if (type == 1) {
			return typeName(type);
		} else if (type == 14) {
			return typeName(type) + "_" + this.operator;
		} else if (type == 15) {
			if (expression.getFirst().getArity() == 2) {
				return typeName(type) + "_" + expression.getFirst() + "_" + expression.getSecond();
			} else {
				return typeName(type) + "_" + expression.getFirst() + "_" + expression.getSecond() + "_" + expression.getThird();
			}
		} else return "";
	}

	@Override
	public String toString(){
		if (type == 1) {
			return AppContext.localization.getTerm("element.root");
		} else if (type == 14) {
			return "";
		} else if (type == 15) {
			if (expression.getFirst().getArity() == 2) {
				return "" + expression.getFirst() + " " + expression.getSecond();
			} else {
				return "" + expression.getFirst() + " " + expression.getSecond() + " " + expression.getThird();
			}
		} else return "";
	}
}
