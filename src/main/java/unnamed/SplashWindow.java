/*
 * Builds a borderless startup window with a logo above a colored message strip, and shows it
 * centered when show is called; getWindow lets the caller dispose of it later.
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

public class SplashWindow
{
	JWindow window = new JWindow();
	JLabel iconLabel;
	JLabel messageLabel;

	public SplashWindow()
	{
		URL imgURL_logo = AppConstants.class.getClassLoader().getResource("resources/icons/SplashScreen.gif");
		// If the splash image resource is missing, a generic icon resource is loaded instead.
		if (imgURL_logo == null)
			imgURL_logo = AppConstants.class.getClassLoader().getResource("resources/icons/IconUnknown.gif");
		iconLabel = new JLabel(new ImageIcon(imgURL_logo));
		messageLabel = new JLabel("XStudio v1.9 starting...");

		messageLabel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		messageLabel.setFont(IConstantsStyle.FONT_BIG_PLAIN);
		messageLabel.setOpaque(true);
		messageLabel.setBackground(new Color(131,181,213));
		messageLabel.setForeground(new Color(255,255,255));
	}

	/** Shows the splash centred on the screen. */
	public void show()
	{
		// Layout and packing happen here rather than in the constructor, so the window is sized to
		// the image and label at the time it is shown.
		window.getContentPane().setLayout(new BorderLayout());
		window.getContentPane().add(iconLabel, BorderLayout.CENTER);
		window.getContentPane().add(messageLabel, BorderLayout.SOUTH);
		window.pack();
		window.setLocationRelativeTo(null);
		window.toFront();
		window.setVisible(true);
	}

	public JWindow getWindow()
	{
		return window;
	}
}
