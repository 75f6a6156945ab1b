package unnamed;

import com.zenrano.xcommon.thread.CSwingWorker;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

class SupportEmailSender extends CSwingWorker {

	final SupportRequestThread request;

	SupportEmailSender(SupportRequestThread request) {
		super();
		this.request = request;
	}

	@Override
	public void done() {
	}

	/**
	 * Sends the support request mail built by the request thread and shows the outcome in a dialog,
	 * on the event thread, whether or not it succeeded. It always returns null.
	 */
	@Override
	public Object doInBackground() {
		if (AppContext.mailer.sendMail(request.supportEmail, "[Sales] Support information", request.htmlBody.toString())) {
			System.out.println("support information request email sent");
			SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(AppContext.mainFrame, "Thanks for your interest ! An email has been sent to an Examplesoft sales representative", "Email sent successfully", JOptionPane.INFORMATION_MESSAGE));
		} else {
			System.out.println("support information request email not sent");
			SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(AppContext.mainFrame, "Please, contact directly support@examplesoft.example for any information about our licenses",
					"Couldn't send the email", JOptionPane.ERROR_MESSAGE));
		}
		return null;
	}
}
