package unnamed;

/**
 * <p>Description: Filter class rejecting the items of type other than 1
 * that are both selected and filtered</p>
 */
public class TestFilter implements AppConstants, ObjectFilter {
  
  
  /**
   * allow method
   * @param item java.lang.Object
   * @return boolean
   */
  @Override
  public boolean accepts(Object item) {
    // Every item passed in must be TreeNodeData.
    TreeNodeData data   =(TreeNodeData)item;
    boolean  bret=true;
    // Items of type 1 always pass. Any other item is rejected only when both its select state and
    // filter state are 1.
    if(data.getType()!=1  ) {
      if((data.getSelectState()==1) &&  (data.getFilterState()==1)) {
        
        bret=false;
      }
      
    }
    
    
    return  bret;
  }
}
