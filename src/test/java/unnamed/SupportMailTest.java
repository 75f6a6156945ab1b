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
 * Mail at the SMTP server (GreenMail, as the README's server command runs it): the support
 * invitation shows the image of the vendor's server (stubs/vendor), and accepting it sends the
 * support request to the vendor's support address.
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
		// the vendor's web server: the stand-in, reached as the client's HTTP proxy
		int web;
		try (ServerSocket s = new ServerSocket(0)) {
			web = s.getLocalPort();
		}
		Process vendor = new ProcessBuilder("python3", "../stubs/vendor/vendor_server.py", "" + web).inheritIO().start();
		Runtime.getRuntime().addShutdownHook(new Thread(vendor::destroy));
		for (int i = 0; i < 50 && !VendorServerTest.listening(web); i++)
			Thread.sleep(100);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + web);
		// every toolbar action counts; the 500th shows the invitation (no support licence)
		java.awt.event.ActionListener toolbar = ClientFixture.button(frame.getContentPane(), AppContext.translator.getTerm("tooltip.help")).getActionListeners()[0];
		for (int i = 0; i < 500; i++) SwingUtilities.invokeLater(() -> toolbar.actionPerformed(new ActionEvent(frame, 0, "")));
		String title = AppContext.translator.getTerm("label.Support");
		JDialog support = (JDialog) ClientFixture.waitFor(w -> w instanceof JDialog && title.equals(((JDialog) w).getTitle()));
		String invitation = ClientFixture.find(support, javax.swing.JEditorPane.class).getText();
		assertTrue(invitation.contains("Support licences") && !invitation.contains("null"), invitation);
		// its image loads from the vendor's server
		javax.swing.JEditorPane pane = ClientFixture.find(support, javax.swing.JEditorPane.class);
		ClientFixture.waitUntil(() -> image(pane.getUI().getRootView(pane)) != null);
		ClientFixture.click(ClientFixture.button(support, "Yes"));
		assertTrue(smtp.waitForIncomingEmail(30000, 1));
		MimeMessage mail = smtp.getReceivedMessages()[0];
		assertEquals("[Sales] Support information", mail.getSubject());
		assertEquals("support@vendor.example", mail.getAllRecipients()[0].toString());
		// the outcome shows from the event thread, not from the mail's background worker
		JDialog sent = (JDialog) ClientFixture.waitFor(w -> w instanceof JDialog && "Email sent successfully".equals(((JDialog) w).getTitle()));
		assertTrue(Thread.getAllStackTraces().entrySet().stream().noneMatch(t -> !t.getKey().getName().startsWith("AWT-EventQueue")
			&& java.util.Arrays.stream(t.getValue()).anyMatch(f -> f.getMethodName().equals("showMessageDialog"))));
		ClientFixture.click(ClientFixture.button(sent, "OK"));
		smtp.stop();
	}

	/** The loaded image of the first image view under a view, null while none is. */
	private static java.awt.Image image(javax.swing.text.View view)
	{
		if (view instanceof javax.swing.text.html.ImageView) {
			java.awt.Image image = ((javax.swing.text.html.ImageView) view).getImage();
			return image != null && image.getWidth(null) > 0 ? image : null;
		}
		for (int i = 0; i < view.getViewCount(); i++)
			if (image(view.getView(i)) != null) return image(view.getView(i));
		return null;
	}
}
