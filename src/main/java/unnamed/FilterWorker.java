package unnamed;

import com.zenrano.xcommon.CAttribute;
import com.zenrano.xcommon.thread.CSwingWorker;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

/**
 * Background worker that filters the test tree.
 * 
 */
class FilterWorker extends  CSwingWorker 
{
  /**
   * Shared with FilterThread. Its state object is the monitor for every read and write of the
   * thread state.
   */
  final FilterThread filterContext;
  
  /**
   * Instantiates a new filter worker.
   * 
   * @param ft the parent thread context
   */
  FilterWorker(FilterThread ft)
  {
    super();
    filterContext = ft;
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public Object doInBackground()
  {
    // Walks the whole tree from sourceNode, then sets state 4 and wakes one thread waiting on the
    // state monitor.
    updateFilterState(filterContext.sourceNode);
    
    filterContext.message = "terminating filtering...";
    
    synchronized (filterContext.state) 
    {
      filterContext.state.setState((short) 4);
      filterContext.state.notify();
    }
    
    return null;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void done()
  {
    
  }
  
  /**
   * Recursively update the filtering state of each node of a tree.
   * 
   * @param testTreeNode Node of a component tree.
   */ 
  public void updateFilterState(SearchTreeNode testTreeNode)
  {
    // Every visited node's user object must be a TestNodeData.
    TestNodeData calNode              = (TestNodeData) testTreeNode.getUserObject();
    
    CTraceUtils.trace((short) 3, true, "#thread filter #  ", "recursively updating test tree filter state for node " + calNode.getName() + "...");
    
    // Always false, so state 1 never stops the walk. Only state 4 returns early.
    final boolean keepInterruptable     = false;
    boolean node2BeChecked;
    
    short threadState;
    
    // check if thread is interrupted, so stop there
    synchronized (filterContext.state) 
    {
      // The state is copied under the lock, so the decision below uses one consistent value.
      threadState = filterContext.state.getState();
    }
    
    // stop filtering & terminating thread if the thread has been stopped
    if (threadState == 4 
      ||(keepInterruptable == true && threadState == 1))
    {
      // Any state other than 2 (and not 4) also skips this node and its subtree. The parent's loop
      // still calls each sibling, and each sibling reads the state again.
      return;
    }
    
    if (threadState == 2)
    {
      
      // only nodes of this type are matched against the filter
      if (calNode.getType() == 6)
      {   
        // Only type 6 nodes are matched. Other nodes are just traversed. The filter expression
        // tree is the first child of targetNode.
        SearchTreeNode selectedFilterNode      = filterContext.targetNode;
        SearchTreeNode filterRootNode          = (SearchTreeNode) selectedFilterNode.getFirstChild();
      
        // compute if the node matches the filter => DO NOT SET ITS VALUE !!!!
        node2BeChecked = matchesFilter(calNode, filterRootNode);
        // On a match the subtree is selected and gets filter state 2. Otherwise it gets filter
        // state 1 and its selection is left unchanged.
        CTraceUtils.trace((short) 3, true, "#thread filter #  ", "-> " + (node2BeChecked ? "selected" : "not selected"));
        // update filter state for the current node
        if (node2BeChecked)
        {
          filterContext.owner.getTree().setSelectAndFilterRecursive(testTreeNode, (short) 2);
        }
        else
        {
          filterContext.owner.getTree().setFilterState(testTreeNode, (short) 1);
        }

        // This pauses 1 ms per matched node, so 1000 such nodes take at least one second.
        CUtils.sleep(1L);
      
        // update progress
        filterContext.progressValue++;
        // progressValue counts only type 6 nodes. It and the message are written outside the lock.
        filterContext.message = "filtering " + calNode.getName() + "...";
      
        /* update parent filter & selection state */
        SearchTreeNode parentNode = (SearchTreeNode) testTreeNode.getParent();
      
        // Ancestors are refreshed after each matched node, so their filter and selection states
        // follow their children. The root has no parent.
        if (parentNode != null)
        {
          filterContext.owner.getTree().updateParentFilter(parentNode);
      	  filterContext.owner.getTree().updateParentSelect(parentNode);
        }
      }
      
      // study each child
      Enumeration e = testTreeNode.children();
      
      // Children are visited depth-first after the node itself. Recursion depth equals the tree
      // depth.
      while(e.hasMoreElements())
      {
        updateFilterState((SearchTreeNode) e.nextElement());
      }
    }
  } 
  
  /**
   * Determine if the active filter matches a node. To be seeable, the node object must match the filter criteria.
   * 
   * @param nodeUnderChecking The node object to use when checking the filter criteria.
   * @param filterNodeUnderChecking The filter node assuming the active filter has been defined as a tree.
   * @return true if the node matches the filter, else false.
   */ 
  public boolean matchesFilter(TestNodeData nodeUnderChecking, SearchTreeNode filterNodeUnderChecking)
  { 
    CTraceUtils.trace((short) 3, true, "#thread filter #  ", "recursively checking node " + nodeUnderChecking + " with filter node " + filterNodeUnderChecking + "...");
    
    // The result starts out true. Only a failed check returns false, so an unknown filter type,
    // operand type or operator counts as a match.
    FilterTreeNodeData uo = (FilterTreeNodeData) filterNodeUnderChecking.getUserObject();
    Object operand2;

    // study filter type
    // we suppose a filtering criteria represents a computed or an input attribute.
    // then we have to study its value for the current selected node (regarding its type).
    switch (uo.getType())
    {
      // filter is an expression
      case 15:
        CTraceUtils.trace((short) 4, true, "#thread filter #  ", "- Expression");
        // get the filter operands (assuming [attribute|property|input] = value_or_property_or_attribute)
        NodeTriple triplet      = uo.getExpression();
        Operand    lOperand      = triplet.getFirst();
        Operand    rOperand      = triplet.getThird();
        ComparatorType comparator = triplet.getSecond();
        short operator        = comparator.getType();
        // The left operand's declared type picks the comparison. Type 0 needs a Vector value, type 1
        // a Vector or a single Integer, and type 2 a Boolean, or a ClassCastException is thrown. The
        // right operand is always read as its literal input text.
        short lOperandType      = lOperand.getType();
      
        // get the operand 1 value from the filter node: [attribute|property|input]
        Object operand1 = getOperandValue(nodeUnderChecking, lOperand);
      
        // compare operand1 and operand2 with the operation of the filter
        switch (lOperandType)
        {
          // operand1 is a string => operand2 is a string
          case 0:
             CTraceUtils.trace((short) 4, true, "#thread filter #  ", " > string expression node...");
             operand2 = null;
             // if operand1 value is null, the current node doesn't match the filter
             if (operand1 == null)
             {
               CTraceUtils.trace((short) 4, true, "#thread filter #  ", "* returning false (filter is missing left operand)");
               return false;
             }
             final Vector v      = (Vector) operand1;
             final String str    = rOperand.getInputValue();
          
             switch (operator)
             {
                case 6:      // IS
                   if(!CUtils.stringVectorEqualsString(v, str))
                   {
                     CTraceUtils.trace((short) 4, true, "[mainframe     ]  ", "* returning false (" + v + " not equals to " + str + ")");
                     return false;
                   }
                   break;
                  
                case 7:   // DIFFERENT FROM
                   if(!CUtils.stringVectorDiffersString(v, str))
                   {
                     CTraceUtils.trace((short) 4, true, "[mainframe     ]  ", "* returning false (" + v + " equals to " + str + ")");
                     return false;
                   }
                   break;
                  
                case 8:    // STARTS BY
                   if(!CUtils.stringVectorStartsWithString(v, str))
                   {
                     CTraceUtils.trace((short) 4, true, "[mainframe     ]  ", "* returning false (" + v + " not starting with " + str + ")");
                     return false;
                   }
                   break;                                              
                                  
                case 9:     // ENDS BY
                   if(!CUtils.stringVectorEndsWithString(v, str))
                   {
                     CTraceUtils.trace((short) 4, true, "[mainframe     ]  ", "* returning false (" + v + " not ending with " + str + ")");
                     return false;
                   }
                   break;
             }
             break;
          
          // operand1 is an integer => rOperand is an integer
          case 1:
             CTraceUtils.trace((short) 4, true, "#thread filter #  ", " > integer expression node...");
             operand2 = null;
             if (operand1 == null)
             {
               CTraceUtils.trace((short) 4, true, "#thread filter #  ", "* returning false (filter is missing left operand)");
               return false;
             }
             final Vector w      = (operand1 instanceof Vector) ? (Vector) operand1 : new Vector(Collections.singletonList(operand1));
             // Non-numeric input throws NumberFormatException, which is not caught here.
             final int iInt      = Integer.parseInt(rOperand.getInputValue());
          
             switch (operator)
             {
               case 0:
                  if(!CUtils.integerVectorLessThanInteger(w, iInt))
                  {
                    CTraceUtils.trace((short) 4, true, "[mainframe     ]  ", "* returning false (" + w + " not < " + iInt + ")");
                    return false;
                  }
                  break;
                                    
               case 1:
                  if(!CUtils.integerVectorMoreThanInteger(w, iInt))
                  {
                    CTraceUtils.trace((short) 4, true, "[mainframe     ]  ", "* returning false (" + w + " not > " + iInt + ")");
                    return false;
                  }
                  break;
                                     
               case 2:
                  if(!CUtils.integerVectorEqualsInteger(w, iInt))
                  {
                    CTraceUtils.trace((short) 4, true, "[mainframe     ]  ", "* returning false (" + w + " not = " + iInt + ")");
                    return false;
                  }
                  break;
                                    
               case 3:
                  if(!CUtils.integerVectorDiffersInteger(w, iInt))
                  {
                    CTraceUtils.trace((short) 4, true, "[mainframe     ]  ", "* returning false (" + w + " = " + iInt + ")");
                    return false;
                  }
                  break;
             }
             break;
          
          // operand1 is a boolean => operand2 is a boolean
          case 2:
             CTraceUtils.trace((short) 4, true, "#thread filter #  ", " > boolean expression node...");
             operand2 = null;   
             if (operand1 == null)
             {
               CTraceUtils.trace((short) 4, true, "#thread filter #  ", "* returning false (filter is missing left operand)");
               return false;
             }
             final Boolean b = (Boolean) operand1;
          
             switch (operator)
             {
               // Operator 4 requires the value to be true and operator 5 requires it to be false.
               case 4:
                 if(b == false)
                 {
                   CTraceUtils.trace((short) 4, true, "#thread filter #  ", "* returning false (boolean value is not equals to TRUE)");
                   return false;
                 }
                 break;
                   
               case 5:
                 if(b == true)
                 {
                   CTraceUtils.trace((short) 4, true, "#thread filter #  ", "* returning false (boolean value is not equals to FALSE)");
                   return false;
                 }
                 break;
             }
             break;
        }
      
        break;
      
      // filter is a filter operator node [AND | OR | NOT]
      case 14:
      
        switch (uo.getModel().getValue())
        {      
          case 0:     
            CTraceUtils.trace((short) 4, true, "#thread filter #  ", "- AND"); 
            // A AND B <=> every sub condition must be true
            int andChildCount = filterNodeUnderChecking.getChildCount();
            
            // Every child must match. With no children the AND node matches.
            for (int i = 0; i < andChildCount; i++)
            {
              if (matchesFilter(nodeUnderChecking, (SearchTreeNode) filterNodeUnderChecking.getChildAt(i)) == false)
              {
                CTraceUtils.trace((short) 4, true, "#thread filter #  ", "* returning false (at least one of the subChild condition is false)");
                return false;
              }
            }
            
            break;
          
          case 1:
            CTraceUtils.trace((short) 4, true, "#thread filter #  ", "- OR operator"); 
            // A OR B    <=> A IN [A;B]
            int orChildCount = filterNodeUnderChecking.getChildCount();
                      
            // The first matching child returns true at once. With no children the OR node does not
            // match.
            for (int i = 0; i < orChildCount; i++)
            {
              if (matchesFilter(nodeUnderChecking, (SearchTreeNode) filterNodeUnderChecking.getChildAt(i)) == true)
              {
                CTraceUtils.trace((short) 4, true, "#thread filter #  ", "* returning true (at least one of the subChild condition is true)");
                return true;
              }
            }
            
            CTraceUtils.trace((short) 4, true, "#thread filter #  ", "* returning false (all subChild conditions are false)");
            return false;
            
          case 2:
            // Needs at least one child. Only child 0 is negated; any further children are ignored.
            CTraceUtils.trace((short) 4, true, "#thread filter #  ", "- NOT operator"); 
            // only the first child is evaluated
            if (matchesFilter(nodeUnderChecking, (SearchTreeNode) filterNodeUnderChecking.getChildAt(0)) == true)
            {
              CTraceUtils.trace((short) 4, true, "#thread filter #  ", "* returning false (child of the NOT node is true)");
              return false;
            }  
            
            break;
        }
          
        break;
      }
    
      CTraceUtils.trace((short) 4, true, "#thread filter #  ", "* returning true (all filter rules passed)");
      return true;
   }
    
   /**
    * Computes the value of an operand (ie attribute, property, input) regarding a node.
    * 
    * @param nu The node to use when checking the filter criteria.
    * @param operand The filter operand node corresponding to the attribute ID we are looking the value.
    * @return the object representing the value, otherwise null when not found.
    */
    private Object getOperandValue(TestNodeData nu, Operand operand)
    { 
      // Node type 0 reads a node attribute, 1 a node property, and 2 the operand's own literal
      // input. Any other value yields null, which makes string, integer and boolean expressions
      // fail.
      final short   action  = operand.getNodeType();
      final String  name    = operand.getName();
      final short   type    = operand.getType();
      final String  input   = operand.getInputValue();
      
      CTraceUtils.trace((short) 4, true, "#thread filter #  ", "  >> getting operand (" + name + ") value of the node under checking ");
          
      switch(action)
      {
        // attribute reference
        case 0:
          HashMap atts = nu.getAttributes();
        
          CTraceUtils.trace((short) 4, true, "#thread filter #  ", "  >> attribute hashtable = " + atts.values());
           
          // The lookup is an exact, case-sensitive match on the attribute name.
          CAttribute att = (CAttribute) atts.get(name);
        
          if (att != null)
          {
            CTraceUtils.trace((short) 4, true, "#thread filter #  ", "     > returning " + att.getValue());
            switch (att.getType())
            {
              // Type 1 attributes yield their string values and type 2 their integer values. Any
              // other type yields the raw value.
              case 1:
                return (Object) att.getStringValues();
              case 2:
                return (Object) att.getIntegerValues();
              default: 
                return att.getValue();
            }
          }
          else
          {
            CTraceUtils.trace((short) 4, true, "#thread filter #  ", "     > returning null (attribute not found)");
            return null;
          }
         
        // property reference
        case 1:
         
          // Property names are matched ignoring case. Only nbTestcases yields a value.
          if (name.equalsIgnoreCase("nbTestcases"))
          {
            CTraceUtils.trace((short) 4, true, "#thread filter #  ", "     > returning " + nu.getNbTestcases()); 
            return new Integer(nu.getNbTestcases());
          }
          else
          {
            if (name.equalsIgnoreCase("specRef"))
            {
              CTraceUtils.trace((short) 4, true, "#thread filter #  ", "     > returning null"); 
              return null;
            }
            else
            {
              CTraceUtils.trace((short) 4, true, "#thread filter #  ", "     > returning null (property not identified)");
              return null;
            }
          }
         
        // literal input
        case 2:
          switch (type)
          {
            case 0:
              CTraceUtils.trace((short) 4, true, "#thread filter #  ", "     > returning " + input); 
              return new String(input);
            case 1:
              CTraceUtils.trace((short) 4, true, "#thread filter #  ", "     > returning " + input); 
              // Throws NumberFormatException for non-numeric input.
              return new Integer(input);
            case 2:
              CTraceUtils.trace((short) 4, true, "#thread filter #  ", "     > returning " + input); 
              // Yields true only for "true" in any letter case. Anything else yields false.
              return new Boolean(input);
            default:
              CTraceUtils.trace((short) 4, true, "#thread filter #  ", "     > returning null (type input not identified)");
              return null;
          }
      
        default:
          CTraceUtils.trace((short) 4, true, "#thread filter #  ", "     > returning null");
          return null;
      }
    }
}
