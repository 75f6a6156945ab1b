/*
 * Wraps a JCheckBox as a form value. The constructor reads the initial string, treating "true" or
 * "1" in any case as checked. getStringValue reports the state back as "1" or "0", and read-only
 * fields are disabled and painted with the read-only background.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

// ************* CLASS DEFINITION ***************************************************************
public class CheckBoxFormField
        extends AbstractValuePanel
        implements IConstantsStyle
{
  // ************* INSTANCE VARIABLES ***********************************************************
  private JCheckBox	                checkBox;

  // ************* CONTRUCTORS/FINALIZER ********************************************************
  // constructor
  public
  CheckBoxFormField ( String  value, boolean readOnly )
  {
    // A null value throws NullPointerException here; any other text, such as "yes" or "", leaves
    // the box unchecked.
    if ( value.equalsIgnoreCase( "true" ) || value.equalsIgnoreCase( "1" ) )
	{
      checkBox = new JCheckBox( "", true );
	}
    else
	{
      checkBox = new JCheckBox( "", false );
	}

    if ( readOnly )
	{
      checkBox.setEnabled( false );
      checkBox.setBackground ( IConstantsStyle.COLOR_FORM_READONLY_BG );
	}
  }

  // ************* INSTANCE METHODS *************************************************************
  @Override
  public JComponent	getComponent ( )
  {
	return checkBox;
  }

  @Override
  public String	getStringValue ( )
  {
    if ( checkBox.isSelected() )
	{
      return ( "1" );
	}
    else
	{
      return ( "0" );
	}
  }

  @Override
  void
  setSelected ( boolean selected )
  {
	this.selected = selected;
    // The flag given here decides whether the box can be edited, not whether it is checked; the
    // checked state stays as the user left it.
    checkBox.setEnabled( selected );
  }
}
