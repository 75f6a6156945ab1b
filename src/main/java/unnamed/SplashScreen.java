/*
 * Startup window with an image above a coloured status label. The constructor loads the image and
 * builds the label. show lays both out in a borderless JWindow, centres it and makes it visible.
 * getWindow hands the window to callers so they can hide or dispose of it.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;

/**
 * ecran de demarrage
 */
public class SplashScreen implements GenerateTestPanelContract
{
    JWindow splashWindow = new JWindow();
    JLabel splashIcon;
    JLabel versionLabel;

    public SplashScreen()
    {
        URL iconFile =
            GenerateTestPanelContract.class.getClassLoader().getResource( "resources/icons/SplashScreen.gif" );

        if( iconFile == null )
        {
            // Falls back to a second icon resource when the splash image is not found on the class
            // path.
            iconFile = GenerateTestPanelContract.class.getClassLoader().getResource( "resources/icons/IconUnknown.gif" );
        }

        splashIcon = new JLabel( new ImageIcon( iconFile ) );
        // The label text depends on whether SessionState.sessionFlags equals 1.
        versionLabel = new JLabel( (SessionState.sessionFlags == 1) ? "XAgent v1.9 starting..." : "XSubAgent v1.9 starting..." );
        versionLabel.setBorder( BorderFactory.createEmptyBorder( 4, 4, 4, 4 ) );
        versionLabel.setFont( IConstantsStyle.FONT_BIG_PLAIN );
        versionLabel.setOpaque( true );
        versionLabel.setBackground( new Color( 131, 181, 213 ));
        versionLabel.setForeground( new Color( 255, 255, 255 ));
    }

    public void show()
    {
        Dimension SCREEN_SIZE = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension iconSize = splashIcon.getPreferredSize();

        splashWindow.getContentPane().setLayout( new BorderLayout() );
        splashWindow.getContentPane().add( splashIcon, BorderLayout.CENTER );
        splashWindow.getContentPane().add( versionLabel, BorderLayout.SOUTH );

        splashWindow.pack();
        // Centring uses the image's preferred size, not the packed window size. On a 1920x1080
        // screen with a 400x300 image the top-left corner is (760, 390), and the label then
        // extends the window below the true centre.
        splashWindow.setLocation( 
            SCREEN_SIZE.width/2 - iconSize.width/2, 
            SCREEN_SIZE.height/2 - iconSize.height/2 );

        // The window is brought to front before it is shown so it opens above other windows.
        splashWindow.toFront();
        splashWindow.setVisible( true );
        splashWindow.repaint();
        splashWindow.validate();
    }

    public JWindow getWindow()
    {
        return splashWindow;
    }
}
