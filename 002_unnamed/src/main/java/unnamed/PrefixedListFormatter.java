/*
 * Joins a list into comma-separated bracketed entries, each prefixed by a string chosen from a
 * type code. For example, items a and b with type 4 give "[R_a], [R_b]".
 */
package unnamed;

import java.util.ArrayList;

public class PrefixedListFormatter implements AppConstants
{
private String prefix;

private final ArrayList items;

public PrefixedListFormatter(short type, ArrayList items)
{
  super();
  this.items = items;

  switch(type)
  {
    case 4: prefix = "R_"; break;	
    case 5: prefix = "S_"; break;	
    default: prefix = "T_"; 
  }
}

public String formatItems()
{
  int length = items.size();
  // An empty list yields null, not an empty string.
  if(length == 0) return null;

  StringBuffer sb = new StringBuffer();
                
  for(int i=0;i<length;i++)
  {                           	
    sb.append("[");
    sb.append(prefix);
    sb.append(items.get(i));
    sb.append("]");
    if(i<length-1) 
      sb.append(", ");
  }
  return sb.toString();		
}	
}
