/*
 * Builds an undecorated startup window with a splash image above a colored status line, sized to
 * fit both but not shown. Callers display and dispose it through getWindow.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;

public class SplashWindow2 {	

	// Instance fields
	//---------------------------------------------------------------------------------

	JWindow				window 		= new JWindow();
	JLabel 				iconLabel  ;
	JLabel 				textLabel ;

	// Default constructor
	// ---------------------------------------------------------------------------------
	public SplashWindow2() {
		URL url = AppConstants.class.getClassLoader().getResource("resources/icons/SplashScreen.gif");
		// Falls back to the generic unknown icon when the splash image is not on the classpath.
		if ( url == null ) url = AppConstants.class.getClassLoader().getResource("resources/icons/IconUnknown.gif");
		
		iconLabel  = new JLabel( new ImageIcon(url) );
		textLabel = new JLabel( "XStudio v1.9 starting..." );

		// Format splash message
		textLabel.setBorder( BorderFactory.createEmptyBorder( 4, 4, 4, 4 ) );
		textLabel.setFont( IConstantsStyle.FONT_BIG_PLAIN );
		textLabel.setOpaque( true );
		textLabel.setBackground( new Color( 131,181,213 ) );
		textLabel.setForeground( new Color( 255,255,255) );

		window.getContentPane().add( iconLabel, BorderLayout.CENTER );
		window.getContentPane().add( textLabel, BorderLayout.SOUTH );
		window.pack();
		
		} 

    // ---------------------------------------------------------------------------------
    public JWindow getWindow(  ) { 
		return window;
		} 

	}
