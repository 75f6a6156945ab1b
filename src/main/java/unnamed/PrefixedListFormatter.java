/*
 * Formats a list as a comma-separated run of bracketed entries, with a prefix before each item's
 * string form that the constructor picks from the list type.
 */
package unnamed;

import java.util.ArrayList;

public class PrefixedListFormatter implements AppConstants 
{

       private String                    prefix;

       private final ArrayList    items;

       public PrefixedListFormatter(short listType, ArrayList list)
       {
              items = list;

              // Type 4 maps to "R_", type 5 to "S_" and every other value to "T_".
              switch (listType)
              {
              case 4:
                     prefix = "R_";
                     break;
              case 5:
                     prefix = "S_";
                     break;
              default:
                     prefix = "T_";
                     break;
              }
       }

       public String formatItems() 
       {

              int sz = items.size();

              // An empty list gives null, not an empty string.
              if (sz == 0) return null;

              StringBuffer results = new StringBuffer();

              for (int i = 0; i < sz; i++)
              { 
                     results.append("[" + prefix + items.get(i) + "]");                 
                     // The separator is written only between items, so type 4 with [7, 9] gives
                     // "[R_7], [R_9]".
                     if (i < sz - 1) results.append(", ");                 
              }

              return results.toString();
       }   
}
