/*
 * Builds, once and in the constructor, a panel with a headline label at the top (message plus
 * icon). Below it sits a vertical list of the given messages in red, ended by a 20 pixel spacer.
 * getPanel returns that panel.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MessagePanelBuilder {

  private final JPanel panel;

	// constructor
	public MessagePanelBuilder ( Vector messages , String message , ImageIcon icon ) {

		JLabel messageLbl = new JLabel();
    messageLbl.setBorder( BorderFactory.createEmptyBorder(10,5,10,5) );
		// Wrapping the message in html lets the label wrap long text and render any markup in the
		// message.
		messageLbl.setText( "<html><body>" + message + "</body></html>" );
		messageLbl.setIcon(icon);

		JPanel messagesPnl = new JPanel ();
		messagesPnl.setLayout (new BoxLayout (messagesPnl, BoxLayout.PAGE_AXIS));
    messagesPnl.setBorder( BorderFactory.createEmptyBorder(10,10,10,10) );
    for( int i=0 ; i<messages.size() ; i++ )
			messagesPnl.add (new JLabel ("<html><body><font color=\"red\">" + (String )messages.get(i) + "</font></body></html>"));
    messagesPnl.add (Box.createRigidArea (new Dimension (1,20)));

		this.panel = new JPanel( new BorderLayout() );
		this.panel.add( messageLbl , BorderLayout.NORTH );
		this.panel.add( messagesPnl, BorderLayout.CENTER );
  }

  public JPanel getPanel(){
    return this.panel;
  }
}
