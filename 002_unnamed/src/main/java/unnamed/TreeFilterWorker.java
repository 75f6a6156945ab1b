/*
 * Runs a test-tree filter in the background for a FilterThread. doInBackground walks the tree from
 * context.startNode and tests each node of type 6 against the filter tree under the first child of
 * context.endNode. Through the owner's model, each such node is marked selected or filtered out.
 * context.state is both lock and status: the walk only proceeds while the status reads 2, and on
 * completion the worker sets 4 and notifies a waiting thread. context.progressValue and
 * context.message report progress.
 */
package unnamed;

import com.zenrano.xcommon.CAttribute;
import com.zenrano.xcommon.thread.CSwingWorker;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

class TreeFilterWorker extends CSwingWorker {
	/**
	 * Shared FilterThread supplying the start node, the filter root, the owner's model, the state
	 * lock and the progress fields.
	 */
	final FilterThread context;
	
	TreeFilterWorker(FilterThread context) {
		this.context = context;
	}
	
	@Override
	public Object doInBackground() {
		updateNode(context.startNode);
		context.message = "terminating filtering...";
		// notify needs the monitor held, so the state is set to 4 and the waiter woken inside one
		// lock on context.state; a thread waiting there then reads the new state.
		synchronized (context.state) {
			// state 4: filtering completed
			context.state.setState((short)4);
			context.state.notify();
		}		
		return null;
	}
	
	/**
	 * Nothing runs on completion here; the end of the walk is signalled through context.state
	 * instead.
	 */
	@Override
	public void done() {
	}
	
	/**
	 * filters every node from the tree associated with the startNode node
	 * 
	 * @param startNode
	 */
	public void updateNode(FilterableTreeNode startNode) {
		TestNodeData2 ntd;
		FilterableTreeNode currentNode;
		FilterableTreeNode parentNode;
		Enumeration childEnum;

		// Every node reached by the walk must hold a TestNodeData2, or this cast throws.
		ntd = (TestNodeData2)startNode.getUserObject();
		CTraceUtils.trace((short)3, true, "#thread filter #  ", "recursively updating test tree filter state for node " + ntd.getName() + "...");

		short migrateState;
		boolean mt;
		// The state is re-read under the lock at every node, so if another thread moves it away
		// from 2 mid-walk, every node visited afterwards is skipped along with its children.
		synchronized (context.state) {
			migrateState = context.state.getState();
		}
		mt = false;
		
		if ((migrateState != 4) && ((mt == true) && (migrateState == 1))) {
			// do nothing
		}
		else
		if (migrateState == 2) {
			boolean match;
			// Only type 6 nodes are evaluated, counted and reported; other nodes are just
			// descended through.
			if (ntd.getType() == 6) {
				// The filter expression tree is the first child of context.endNode; endNode itself
				// is never evaluated.
				match = matches(ntd, (FilterableTreeNode)context.endNode.getFirstChild());
				if (match == true) {
					CTraceUtils.trace((short)3, true, "#thread filter #  ", "-> selected");
					// A match sets selection and filter state together to 2 in one call; a miss
					// sets only the filter state, to 1.
					context.owner.getModel().setNodeSelectAndFilterState(startNode, (short)2);
				}
				else {
					CTraceUtils.trace((short)3, true, "#thread filter #  ", "-> not selected");
					context.owner.getModel().setNodeFilterState(startNode, (short)1);
				}
				
				// Each type 6 node costs at least 1 ms, so a tree with 500 of them takes at least
				// half a second to filter.
				CUtils.sleep(1L);

				// After the walk, progressValue has grown by the number of type 6 nodes visited
				// while the state stayed 2.
				context.progressValue = context.progressValue + 1;
				context.message = "filtering " + ntd.getName() + "...";

				// update parents
				parentNode = (FilterableTreeNode)startNode.getParent();
				if (parentNode != null) {
					context.owner.getModel().updateFilterParents(parentNode);
					context.owner.getModel().updateSelectParents(parentNode);
				}
			}

			// recursive call for each child node
			for (childEnum = startNode.children(); childEnum.hasMoreElements();) {
				currentNode = (FilterableTreeNode)childEnum.nextElement();
				updateNode(currentNode);
			}
		}
	}

	/**
	 * Evaluates the filter subtree at filterRoot against one test node. Operator nodes (type 14)
	 * combine their children: 0 needs every child true, 1 needs one, and 2 inverts its first
	 * child. Expression nodes (type 15) compare the first operand's value, read from the test
	 * node, with the third operand's input text using the second operand's operator. Any path that
	 * does not return false falls through to true, so unknown node types, unknown operators and an
	 * AND with no children all match.
	 */
	public boolean matches(TestNodeData2 ntd2, FilterableTreeNode filterRoot) {
		FilterTreeNodeData ftnd;
		int     operator;
		Vector  vs;
		boolean b;

		CTraceUtils.trace((short)3, true, "#thread filter #  ", "recursively checking node " + ntd2 + " with filter node " + filterRoot + "...");

		ftnd = (FilterTreeNodeData)filterRoot.getUserObject();
		switch (ftnd.getNodeType()) {
			case 14 : // operator node
				// evaluate to sub nodes
				switch (ftnd.getModel().getOperator()) {
					case 0 :
						CTraceUtils.trace((short)4, true, "#thread filter #  ", "- AND");
						for (int i = 0, maxi = filterRoot.getChildCount(); i < maxi; i++) {
							if (matches(ntd2, (FilterableTreeNode)filterRoot.getChildAt(i)) == false) {
								CTraceUtils.trace((short)4, true, "#thread filter #  ", "* returning false (at least one of the subChild condition is false)");
								return false;
							}
						}
						break;
					case 1 :
						CTraceUtils.trace((short)4, true, "#thread filter #  ", "- OR operator");
						// An OR with no children returns false, unlike an AND with none.
						for (int i = 0, maxi = filterRoot.getChildCount(); i < maxi; i++) {
							if (matches(ntd2, (FilterableTreeNode)filterRoot.getChildAt(i)) == true) {
								CTraceUtils.trace((short)4, true, "#thread filter #  ", "* returning true (at least one of the subChild condition is true)");
								return true;
							}
						}
						CTraceUtils.trace((short)4, true, "#thread filter #  ", "* returning false (all subChild conditions are false)");
						return false;
					case 2 :
						CTraceUtils.trace((short)4, true, "#thread filter #  ", "- NOT operator");
						// Only the first child is evaluated; when it is false, NOT falls through
						// to the final true.
						if (matches(ntd2, (FilterableTreeNode)filterRoot.getChildAt(0)) == true) {
							CTraceUtils.trace((short)4, true, "#thread filter #  ", "* returning false (child of the NOT node is true)");
							return false;
						}
						break;
					default :
						break;
				} // switch()
				break;
			case 15 : // expression node
				NodeTriple nt3;
				OperandNode firstOperandNode;
				OperandNode thirdOperandNode;
				short type;
				String  s1;
				Integer i2;
				Boolean b2;
				Object  leftValue;

				CTraceUtils.trace((short)4, true, "#thread filter #  ", "- Expression");
				nt3 = ftnd.getExpression();
				firstOperandNode = nt3.getFirst();
				thirdOperandNode = nt3.getThird();
				operator = nt3.getSecond().getOperator();
				type = firstOperandNode.getType();
				// The first operand's declared type, not the class of the value returned, chooses
				// which comparison block runs below.
				leftValue = operandValue(ntd2, firstOperandNode);
				
				switch (type) {
					case 0 : // string
						CTraceUtils.trace((short)4, true, "#thread filter #  ", " > string expression node...");
						if (leftValue == null) {
							// missing left member
							CTraceUtils.trace((short)4, true, "#thread filter #  ", "* returning false (filter is missing left operand)");
							return false;
						}
						// String values arrive as a Vector (attribute type 1), and each helper
						// tests that whole vector against the single right-hand string.
						vs = (Vector)leftValue;
						s1 = thirdOperandNode.getInputValue(); 
						// Operators 6 to 9 fail the expression only when their helper returns
						// false; any other operator leaves it true.
						switch (operator) {
							case 6 :
								b = CUtils.stringVectorEqualsString(vs, s1);
								if (b == false) {
									CTraceUtils.trace((short)4, true, "[mainframe     ]  ", "* returning false (" + vs + " not equals to " + s1 + ")");
									return false;
								}
								break;
							case 7 :
								b = CUtils.stringVectorDiffersString(vs, s1);
								if (b == false) {
									CTraceUtils.trace((short)4, true, "[mainframe     ]  ", "* returning false (" + vs + " equals to " + s1 + ")");
									return false;
								}
								break;
							case 8 :
								b = CUtils.stringVectorStartsWithString(vs, s1);
								if (b == false) {
									CTraceUtils.trace((short)4, true, "[mainframe     ]  ", "* returning false (" + vs + " not starting with " + s1 + ")");
									return false;
								}
								break;
							case 9 :
								b = CUtils.stringVectorEndsWithString(vs, s1);
								if (b == false) {
									CTraceUtils.trace((short)4, true, "[mainframe     ]  ", "* returning false (" + vs + " not ending with " + s1 + ")");
									return false;
								}
								break;
							default :
								break;
						} // switch ()
						break;
					case 1 : // integer
						CTraceUtils.trace((short)4, true, "#thread filter #  ", " > integer expression node...");
						if (leftValue == null) {
							// missing left member
							CTraceUtils.trace((short)4, true, "#thread filter #  ", "* returning false (filter is missing left operand)");
							return false;
						}
						// A single Integer, as nbTestcases returns, is wrapped in a one-element
						// Vector so the same helpers handle it and multi-valued integer
						// attributes: nbTestcases 3 against input 5 under operator 0 passes the
						// vector [3] and 5 to integerVectorLessThanInteger.
						if (leftValue instanceof Integer) {
							vs = new Vector();
							vs.add(leftValue);
						}
						else {
							vs = (Vector)leftValue;
						}
						// The right side is always parsed from the third operand's input text,
						// whatever that operand's node type is.
						i2 = new Integer(thirdOperandNode.getInputValue());
						switch (operator) {
							case 0 :
								b = CUtils.integerVectorLessThanInteger(vs, i2.intValue());
								if (b == false) {
									CTraceUtils.trace((short)4, true, "[mainframe     ]  ", "* returning false (" + vs + " not < " + i2.intValue() + ")");
									return false;
								}
								break;
							case 1 :
								b = CUtils.integerVectorMoreThanInteger(vs, i2.intValue());
								if (b == false) {
									CTraceUtils.trace((short)4, true, "[mainframe     ]  ", "* returning false (" + vs + " not > " + i2.intValue() + ")");
									return false;
								}
								break;
							case 2 :
								b = CUtils.integerVectorEqualsInteger(vs, i2.intValue());
								if (b == false) {
									CTraceUtils.trace((short)4, true, "[mainframe     ]  ", "* returning false (" + vs + " not = " + i2.intValue() + ")");
									return false;
								}
								break;
							case 3 :
								b = CUtils.integerVectorDiffersInteger(vs, i2.intValue());
								if (b == false) {
									CTraceUtils.trace((short)4, true, "[mainframe     ]  ", "* returning false (" + vs + " = " + i2.intValue() + ")");
									return false;
								}
								break;
							default :
								break;
						} // switch ()
						break;
					case 2 : // boolean
						CTraceUtils.trace((short)4, true, "#thread filter #  ", " > boolean expression node...");
						if (leftValue == null) {
							// missing left member
							CTraceUtils.trace((short)4, true, "#thread filter #  ", "* returning false (filter is missing left operand)");
							return false;
						}
						// Operator 4 requires the left value to be true and 5 requires it false; a
						// false value under operator 4 therefore fails the expression.
						b2 = (Boolean)leftValue;
						switch (operator) {
							case 4 :
								if (b2.booleanValue() == false) {
									CTraceUtils.trace((short)4, true, "#thread filter #  ", "* returning false (boolean value is not equals to TRUE)");
									return false;
								}
								break;
							case 5 :
								if (b2.booleanValue() == true) {
									CTraceUtils.trace((short)4, true, "#thread filter #  ", "* returning false (boolean value is not equals to FALSE)");
									return false;
								}
								break;
							default :
								break;
						} // switch ()
						break;
					default :
						break;
				} // switch ()
				break;
			default :
				break;
		}
		CTraceUtils.trace((short)4, true, "#thread filter #  ", "* returning true (all filter rules passed)");
		return true;
	}
	
	/**
	 * Resolves an operand to its value on the test node: node type 0 reads a named attribute, 1 a
	 * named property, and 2 converts the operand's own input text by its operand type. Here the
	 * parameter context is the test node and hides the field of the same name. A null result makes
	 * matches fail string, integer and boolean expressions.
	 */
	private Object operandValue(TestNodeData2 context, OperandNode operandNode) {
		Object att;
		String  name;
		short nodeType;
		short operandType;
		String inputValue;

		nodeType = operandNode.getNodeType();
		name = operandNode.getName();
		operandType = operandNode.getType();
		inputValue = operandNode.getInputValue();
		CTraceUtils.trace((short)4, true, "#thread filter #  ", "  >> getting operand (" + name + ") value of the node under checking ");
		switch (nodeType) {
			case 0 : // attribute
				CAttribute ca;
				HashMap attHt;

				attHt = context.getAttributes();
				CTraceUtils.trace((short)4, true, "#thread filter #  ", "  >> attribute hashtable = " + attHt.values());
				// Attribute names must match exactly, unlike property names below, which ignore
				// case. Type 1 yields the string values and type 2 the integer values, feeding the
				// Vector branches in matches; other types return the single value.
				ca = (CAttribute)attHt.get(name);
				if (ca != null) {
					CTraceUtils.trace((short)4, true, "#thread filter #  ", "     > returning " + ca.getValue());
					switch (ca.getType()) {
						case 1 :
							att = ca.getStringValues();
							break;
						case 2 :
							att = ca.getIntegerValues();
							break;
						default :
							att = ca.getValue();
							break;
					} // switch ()

					return att;
				} // ca != null
				else {
					CTraceUtils.trace((short)4, true, "#thread filter #  ", "     > returning null (attribute not found)");
					return null;
				}
			case 1 : // property
				// get properties from properties hashtable
				if (name.equalsIgnoreCase("nbTestcases")) {
					CTraceUtils.trace((short)4, true, "#thread filter #  ", "     > returning " + context.getNbTestcases());
					return new Integer(context.getNbTestcases());
				}
				else
				if (name.equalsIgnoreCase("specRef")) {
					CTraceUtils.trace((short)4, true, "#thread filter #  ", "     > returning null");
					return null;
				}
				else {
					CTraceUtils.trace((short)4, true, "#thread filter #  ", "     > returning null (property not identified)");
					return null;
				}
			case 2 : // input value
				// Input text is converted by operand type: 0 copies the string, 1 parses an
				// Integer, and 2 makes a Boolean that is true only for "true" in any letter case.
				switch (operandType) {
					case 0 :
						CTraceUtils.trace((short)4, true, "#thread filter #  ", "     > returning " + inputValue);
						return new String(inputValue);
					case 1 :
						CTraceUtils.trace((short)4, true, "#thread filter #  ", "     > returning " + inputValue);
						return new Integer(inputValue);
					case 2 :
						CTraceUtils.trace((short)4, true, "#thread filter #  ", "     > returning " + inputValue);
						return new Boolean(inputValue);
					default :
						CTraceUtils.trace((short)4, true, "#thread filter #  ", "     > returning null (type input not identified)");
						return null;
				}
			default :
				CTraceUtils.trace((short)4, true, "#thread filter #  ", "     > returning null");
				return null;
		} // switch ()
	}
}
