package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.zenrano.xcommon.CMailFactory;
import java.awt.event.ActionEvent;
import java.net.ServerSocket;
import javax.mail.internet.MimeMessage;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;

/**
 * Mail at the SMTP server (GreenMail, as the README's server command runs it): accepting the
 * support invitation sends the support request to the vendor's support address.
 */
class SupportMailTest
{
	@Test
	void acceptedSupportInvitationMailsTheRequest() throws Exception
	{
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		GreenMail smtp = new GreenMail(new ServerSetup(port, "127.0.0.1", "smtp"));
		smtp.start();
		ClientFixture.beforeStart = () -> AppContext.mailer = new CMailFactory(null, "127.0.0.1", "" + port, "xstudio@localhost", "", "", false, false);
		JFrame frame = ClientFixture.loggedIn();
		// every toolbar action counts; the 500th shows the invitation (no support licence)
		java.awt.event.ActionListener toolbar = ClientFixture.button(frame.getContentPane(), AppContext.translator.getTerm("tooltip.help")).getActionListeners()[0];
		for (int i = 0; i < 500; i++) SwingUtilities.invokeLater(() -> toolbar.actionPerformed(new ActionEvent(frame, 0, "")));
		String title = AppContext.translator.getTerm("label.Support");
		JDialog support = (JDialog) ClientFixture.waitFor(w -> w instanceof JDialog && title.equals(((JDialog) w).getTitle()));
		String invitation = ClientFixture.find(support, javax.swing.JEditorPane.class).getText();
		assertTrue(invitation.contains("Support licences") && !invitation.contains("null"), invitation);
		ClientFixture.click(ClientFixture.button(support, "Yes"));
		assertTrue(smtp.waitForIncomingEmail(30000, 1));
		MimeMessage mail = smtp.getReceivedMessages()[0];
		assertEquals("[Sales] Support information", mail.getSubject());
		assertEquals("support@vendor.example", mail.getAllRecipients()[0].toString());
		smtp.stop();
	}
}
