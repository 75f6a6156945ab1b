/*
 * Centered Swing label whose icon is chosen once from the boolean given to the constructor: the
 * DYNAMIC image for true, the EMPTY image for false.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsResults;

import javax.swing.JLabel;

//----------------------------------------------------------------------------------------------
// Boolean dynamic or empty icon
//----------------------------------------------------------------------------------------------
public class BooleanIconLabel extends JLabel implements IConstantsResults, AppConstants {

	//----------------------------------------------------------------------------------------------
	private final boolean dynamic;             // type of icon needed


	//----------------------------------------------------------------------------------------------
	// Constructor
	//----------------------------------------------------------------------------------------------
	public BooleanIconLabel( boolean dynamic ) {
		super();

		// The flag is kept in a final field, but nothing in this class reads it again or changes
		// the icon after construction.
		this.dynamic = dynamic;

		if ( dynamic ) {
			this.setIcon( ImageLoader.getImageIcon( "DYNAMIC" ) );
		} else {
			this.setIcon( ImageLoader.getImageIcon( "EMPTY" ) );
		}

		this.setHorizontalAlignment( JLabel.CENTER );
	}

} // class
