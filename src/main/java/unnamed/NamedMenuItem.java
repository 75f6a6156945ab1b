/*
 * Menu item that returns the label given at construction from both getItemName and toString.
 */
package unnamed;

import javax.swing.JMenuItem;

public class NamedMenuItem extends JMenuItem
{
	private final String name;
   public NamedMenuItem( String name )
   {
     super( name );
     this.name = name;
   }
   public String getItemName(){ return name; }

   @Override
   public String toString(){ return name; }
}
