package unnamed;

import com.zenrano.xcommon.thread.CSwingWorker;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

class SupportEmailWorker
    extends CSwingWorker
{
    final SupportRequestThread request;

    SupportEmailWorker(final SupportRequestThread request)
    {
        super();
        this.request = request;
    }

    /**
     * The outcome of sendMail chooses between the success dialog and the dialog pointing to a
     * direct contact. All feedback is handed to the event thread here, since done does nothing.
     */
    public Object doInBackground()
    {

        // send the support information request by mail
        if (AppContext.mailer.sendMail(request.supportEmail, "[Sales] Support information", request.html.toString()))
        {
            System.out.println("support information request email sent");
            SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(
                AppContext.mainWindow,
                "Thanks for your interest ! An email has been sent to an Acme sales representative",
                "Email sent successfully",
                JOptionPane.INFORMATION_MESSAGE));
        }
        else
        {
            System.out.println("support information request email not sent");
            SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(
                AppContext.mainWindow,
                "Please, contact directly support@acme.example for any information about our licenses",
                "Couldn't send the email",
                JOptionPane.ERROR_MESSAGE));
        }
        return null;
    }

    public void done()
    {

    }
}
