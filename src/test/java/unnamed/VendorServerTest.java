/*
 * Starts the Python vendor server on a free port and sends the client's HTTP traffic through it as
 * a proxy. It then logs the client in while a background thread confirms the update dialog that
 * appears. Afterwards it checks the notice the thread recorded and the ad settings the client
 * stored in AppContext.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicReference;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import org.junit.jupiter.api.Test;

/**
 * The vendor's web server (stubs/vendor, reached as the client's HTTP proxy): at the start the
 * client shows the update notice of its latest.xml and takes the ads of its 1_9.xml.
 */
class VendorServerTest
{
	@Test
	void updateNoticeAndAdsComeFromTheVendorStandIn() throws Exception
	{
		int port;
		// Binding port 0 lets the system choose a free port; the socket is closed at once so the
		// Python server can bind that number.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		Process server = new ProcessBuilder("python3", "../stubs/vendor/vendor_server.py", "" + port).inheritIO().start();
		// Polls up to 50 times at 100 ms intervals, about 5 s in all, and goes on even if the
		// server never accepts a connection.
		for (int i = 0; i < 50 && !listening(port); i++)
			Thread.sleep(100);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + port);
		AtomicReference<Object> notice = new AtomicReference<>();
		ClientFixture.beforeStart = () -> {
			// The dialog opens while loggedIn runs, so it is confirmed from a separate thread; as
			// a daemon thread it does not keep the JVM alive if no dialog ever matches.
			Thread confirm = new Thread(() -> {
				try {
					JDialog d = (JDialog) ClientFixture.waitFor(w -> w instanceof JDialog && ClientFixture.find(w, JOptionPane.class) != null
							&& String.valueOf(ClientFixture.find(w, JOptionPane.class).getMessage()).contains("2.0"));
					notice.set(ClientFixture.find(d, JOptionPane.class).getMessage());
					ClientFixture.clickLater(ClientFixture.find(d, AbstractButton.class));
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			});
			confirm.setDaemon(true);
			confirm.start();
			return null;
		};
		try {
			ClientFixture.loggedIn();
		} finally {
			// The server process is stopped even when login throws.
			server.destroy();
		}
		assertTrue(String.valueOf(notice.get()).contains("2.0"));
		assertTrue(AppContext.adsEnabled);
		assertEquals("http://www.vendor.example/ads/ad1.png -> http://www.vendor.example/products/training.html", String.valueOf(AppContext.fauLinks.get(0)));
	}

	static boolean listening(int port)
	{
		try (Socket s = new Socket("127.0.0.1", port)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
