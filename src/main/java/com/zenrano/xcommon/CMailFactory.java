/*
 * Sends HTML email through a configurable SMTP relay using JavaMail. The constructors and setters
 * write host, port, authentication, SSL and STARTTLS settings into a Properties object, and each
 * sendMail call hands it to a fresh Session along with an Authenticator when credentials are set.
 * Every sendMail overload funnels into the six-argument Vector form. That form builds a multipart
 * message from an HTML body plus file attachments, removes repeated recipients across To, Cc and
 * Bcc, and sends it. Failures are caught inside sendMail, logged and reported as false, with an
 * error dialog for rejected addresses when a parent component was given.
 */
package com.zenrano.xcommon;

import com.sun.mail.smtp.SMTPAddressFailedException;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.Component;
import java.io.File;
import java.util.Properties;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Address;
import javax.mail.Authenticator;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.SendFailedException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class CMailFactory
{
	/**
	 * Owner of the error dialog shown when the server rejects addresses; when null, send failures
	 * are only logged.
	 */
	private final Component parentComponent;
	
	private      String  smtpHost;
	private      String  smtpPort;
	private      String  smtpFrom;
	private      String  username;
	private      String  password;
	private      boolean ssl;
	private      boolean tls;
	
	/**
	 * Supplies the relay credentials to each new Session; null whenever setCredentials did not
	 * enable authentication.
	 */
	private       Authenticator authenticator;
	/**
	 * Refers to the JVM's own system Properties object, so entries written here are shared with,
	 * and overwritten by, every other instance and any code reading system properties.
	 */
	private final Properties   mailProperties;
	
	
	/**
	 * constructor for MailFactory. Take parent Swing Component, smtp host, port and from address as parameters.
	 *
	 * @param parentComponent Swing Component used as parent
	 * @param smtpHost        hostname to use as smtp relay
	 * @param smtpPort        port used by smtp relay
	 * @param smtpFrom        email from used for smtp relay
	 */
	public CMailFactory(Component parentComponent, String smtpHost, String smtpPort, String smtpFrom)
	{
		this(parentComponent, smtpHost, smtpPort, smtpFrom, null, null, false, false);
	}
	
	
	/**
	 * constructor for MailFactory. Take parent Swing Component, smtp host, port, from address and credentials as parameters.
	 *
	 * @param parentComponent Swing Component used as parent
	 * @param smtpHost        hostname to use as smtp relay
	 * @param smtpPort        port used by smtp relay
	 * @param smtpFrom        email from used for smtp relay
	 * @param username        smtp relay username
	 * @param password        smtp relay password
	 */
	public CMailFactory(Component parentComponent, String smtpHost, String smtpPort, String smtpFrom, String username, String password, boolean ssl, boolean tls)
	{
		this.parentComponent = parentComponent;
		
		mailProperties = System.getProperties();
		// With sendpartial, JavaMail sends to the valid recipients and then throws
		// SendFailedException listing the invalid ones, so sendMail can return false after a
		// partial delivery.
		mailProperties.put("mail.smtp.sendpartial", true);
		mailProperties.put("mail.transport.protocol", "smtp");
		
		setCredentials(username, password);
		setSsl(ssl);
		setTls(tls);
		setSmtpHost(smtpHost);
		setSmtpPort(smtpPort);
		setSmtpFrom(smtpFrom);
	}
	
	
	/**
	 * Single-address shortcut: wraps the address in a one-element Vector and delegates to the full
	 * form with no Cc or Bcc and an empty attachment Vector; the other overloads follow the same
	 * pattern, passing null for absent lists.
	 */
	public boolean sendMail(String to, String subject, String body)
	{
		Vector vTo = new Vector();
		vTo.add(to);
		
		return sendMail(vTo, null, null, subject, body, new Vector());
	}
	
	
	public boolean sendMail(String to, Vector cc, String subject, String body)
	{
		Vector vTo = new Vector();
		vTo.add(to);
		
		return sendMail(vTo, cc, null, subject, body, new Vector());
	}
	
	
	public boolean sendMail(String to, Vector cc, String subject, String body, Vector vAttachments)
	{
		Vector vTo = new Vector();
		vTo.add(to);
		
		return sendMail(vTo, cc, null, subject, body, vAttachments);
	}
	
	
	public boolean sendMail(String to, Vector cc, Vector bcc, String subject, String body)
	{
		Vector vTo = new Vector();
		vTo.add(to);
		
		return sendMail(vTo, cc, bcc, subject, body, new Vector());
	}
	
	
	public boolean sendMail(String to, Vector cc, Vector bcc, String subject, String body, Vector vAttachments)
	{
		Vector vTo = new Vector();
		vTo.add(to);
		
		return sendMail(vTo, cc, bcc, subject, body, vAttachments);
	}
	
	
	public boolean sendMail(Vector to, Vector cc, Vector bcc, String subject, String body)
	{
		return sendMail(to, cc, bcc, subject, body, new Vector());
	}
	
	
	public boolean sendMail(Vector vTo, Vector cc, Vector bcc, String subject, String body, Vector vAttachments)
	{
		System.out.println("Sending email \"" + subject + "\" to " + vTo + " cc " + cc + "...");
		
		// An empty host or a port of exactly "0" means mail is switched off: the method returns
		// false without building a message or contacting a server.
		if (smtpHost.length() == 0 || smtpPort.equalsIgnoreCase("0"))
		{
			return false;
		} else
		{
			// A new Session per call picks up any setter changes made since the last send; a null
			// authenticator means no login.
			Session session = Session.getInstance(mailProperties, authenticator);
			
			try
			{
				MimeMessage message = new MimeMessage(session);
				message.setFrom(new InternetAddress(smtpFrom));
				
				// The subject is encoded as UTF-8 so non-ASCII characters survive in the header.
				message.setSubject(subject, "utf-8");
				
				// Holds addresses already added in any role: an address in To is skipped in Cc and
				// Bcc, and one in Cc is skipped in Bcc. Matching is exact and case-sensitive, e.g.
				// To [a@x, ""] and Cc [a@x, b@x] give To a@x and Cc b@x, with the empty string
				// dropped.
				Vector vListEmails = new Vector();
				if (vTo != null)
				{
					for (int i = 0; i < vTo.size(); i++)
					{
						// Elements must be Strings; any other type or a null element throws, and
						// the generic catch turns that into false.
						String to = (String) vTo.get(i);
						if (to.length() > 0 && !vListEmails.contains(to))
						{
							message.addRecipient(MimeMessage.RecipientType.TO, new InternetAddress(to));
							vListEmails.add(to);
						}
					}
				}
				
				if (cc != null)
				{
					for (int i = 0; i < cc.size(); i++)
					{
						String _cc = (String) cc.get(i);
						if (_cc.length() > 0 && !vListEmails.contains(_cc))
						{
							message.addRecipient(MimeMessage.RecipientType.CC, new InternetAddress(_cc));
							vListEmails.add(_cc);
						}
					}
				}
				
				if (bcc != null)
				{
					for (int i = 0; i < bcc.size(); i++)
					{
						String _bcc = (String) bcc.get(i);
						if (_bcc.length() > 0 && !vListEmails.contains(_bcc))
						{
							message.addRecipient(MimeMessage.RecipientType.BCC, new InternetAddress(_bcc));
							vListEmails.add(_bcc);
						}
					}
				}
				
				// add a MimeMultipart as content
				Multipart content = new MimeMultipart();
				// add a MimeBodyPart for body text
				MimeBodyPart bodyPart = new MimeBodyPart();
				// The body is always labelled as UTF-8 HTML, so callers must pass HTML or text
				// that reads correctly as HTML.
				bodyPart.setHeader("Content-Type", "text/html; charset=UTF-8");
				bodyPart.setContent(body, "text/html; charset=UTF-8");
				content.addBodyPart(bodyPart);
				
				// add MimeBodyPart for each attachment
				for (int i = 0; i < vAttachments.size(); i++)
				{
					MimeBodyPart part = new MimeBodyPart();
					// Each element must be a File and vAttachments itself must be non-null; the
					// shorter overloads pass an empty Vector. The attachment is named after the
					// file's last path component.
					FileDataSource source = new FileDataSource((File) vAttachments.elementAt(i));
					part.setDataHandler(new DataHandler(source));
					part.setFileName(source.getName());
					content.addBodyPart(part);
				}
				message.setContent(content);
				
				Transport.send(message);
				
				return true;
			}
			catch (SendFailedException e)
			{
				// The cause, when present, tells why the relay refused; an
				// SMTPAddressFailedException carries the SMTP reply code, which is logged.
				Throwable exception = e.getCause();
				if (exception != null)
				{
					if (exception instanceof SMTPAddressFailedException)
					{
						SMTPAddressFailedException sfe = (SMTPAddressFailedException) exception;
						System.err.println("sendMail: SendFailedException: " + sfe.getReturnCode() + " / " + e.getMessage() + " / " + e.getCause());
					}
					else
					{
						System.err.println("sendMail:" + exception.toString() + ": " + exception.getMessage() + " / " + exception.getCause());
					}
				}
				if (parentComponent != null)
				{
					StringBuffer sb = new StringBuffer();
					sb.append("<html><body><ul>");
					
					// getInvalidAddresses may return null, in which case the dialog shows an empty
					// list.
					Address[] allAddress = e.getInvalidAddresses();
					if (allAddress != null)
					{
						for (int i = 0; i < allAddress.length; i++)
						{
							sb.append("<li>" + allAddress[i]);
						}
					}
					
					sb.append("</ul></body></html>");
					
					CUtils.showErrorMessage(parentComponent, "Error sending the email !", e.getLocalizedMessage(), sb.toString(), 2);
				}
				return false;
			}
			catch (Exception e)
			{
				// Any other failure, such as a malformed address raising AddressException or a
				// connection error, is only logged to stderr, with no dialog.
				System.err.println("sendMail:" + e.toString() + ": " + e.getMessage() + " / " + e.getCause());
				
				return false;
			}
		}
	}
	
	
	public void setSmtpHost(String _smtpHost)
	{
		smtpHost = _smtpHost;
		mailProperties.put("mail.smtps.host", ((smtpHost == null) ? "" : smtpHost));
		mailProperties.put("mail.smtp.host", ((smtpHost == null) ? "" : smtpHost));
	}
	
	
	public void setSmtpPort(String _smtpPort)
	{
		smtpPort = _smtpPort;
		mailProperties.put("mail.smtps.port", ((smtpPort == null) ? "" : smtpPort));
		mailProperties.put("mail.smtp.port", ((smtpPort == null) ? "" : smtpPort));
	}
	
	
	public void setSmtpFrom(String _smtpFrom)
	{
		smtpFrom = _smtpFrom;
	}
	
	
	public void setCredentials(String _username, String _password)
	{
		username = _username;
		password = _password;
		
		// Authentication is enabled only for a non-empty username with a non-null password; e.g.
		// ("u", "") enables it with an empty password, while ("u", null) or ("", "p") disable it
		// and clear the authenticator.
		if ((username != null) && (username.length() > 0))
		{
			if (password != null)
			{
				authenticator = new CAuthenticator(username, password);
				
				mailProperties.put("mail.smtps.auth", "true");
				mailProperties.put("mail.smtp.auth", "true");
			} else
			{
				authenticator = null;
				
				mailProperties.put("mail.smtps.auth", "false");
				mailProperties.put("mail.smtp.auth", "false");
			}
		} else
		{
			authenticator = null;
			
			mailProperties.put("mail.smtps.auth", "false");
			mailProperties.put("mail.smtp.auth", "false");
		}
	}
	
	
	public void setSsl(boolean _ssl)
	{
		ssl = _ssl;
		
		if (ssl)
		{
			// SSL switches the protocol to smtps and makes smtp connections go through an SSL
			// socket factory with no plain fallback. The socket factory port is copied from
			// smtpPort as it stands at this call (null becomes empty), and setSmtpPort leaves it
			// unchanged.
			mailProperties.put("mail.transport.protocol", "smtps");
			mailProperties.put("mail.smtp.socketFactory.port", ((smtpPort == null) ? "" : smtpPort));
			mailProperties.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
			mailProperties.put("mail.smtp.socketFactory.fallback", "false");
		} else
		{
			// Removing the socket factory entries lets later sessions use plain sockets again.
			mailProperties.put("mail.transport.protocol", "smtp");
			mailProperties.remove("mail.smtp.socketFactory.port");
			mailProperties.remove("mail.smtp.socketFactory.class");
			mailProperties.remove("mail.smtp.socketFactory.fallback");
		}
	}
	
	
	public void setTls(boolean _tls)
	{
		tls = _tls;
		if (tls)
		{
			// STARTTLS upgrades a plain connection after connecting; it is independent of the ssl
			// flag, and both can be set.
			mailProperties.put("mail.smtp.starttls.enable", "true");
		} else
		{
			mailProperties.remove("mail.smtp.starttls.enable");
		}
	}
	
	
	/**
	 * Lists the fields and the effective property values for logging; the password is not
	 * included.
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		
		sb.append("                      +---------------------+\n");
		sb.append("                      ¦     mailFactory     ¦\n");
		sb.append("                      +---------------------+\n");
		sb.append("                      - smtpHost                         = " + smtpHost + "\n");
		sb.append("                      - smtpPort                         = " + smtpPort + "\n");
		sb.append("                      - from                             = " + smtpFrom + "\n");
		sb.append("                      - username                         = " + username + "\n");
		sb.append("                      - ssl                              = " + ssl + "\n");
		sb.append("                      - tls                              = " + tls + "\n");
		sb.append("                      - mail.transport.protocol          = " + mailProperties.get("mail.transport.protocol") + "\n");
		sb.append("                      - mail.smtp(s).host                = " + mailProperties.get("mail.smtp.host") + "\n");
		sb.append("                      - mail.smtp(s).port                = " + mailProperties.get("mail.smtp.port") + "\n");
		sb.append("                      - mail.smtp(s).auth                = " + mailProperties.get("mail.smtp.auth") + "\n");
		sb.append("                      - mail.smtp.starttls.enable        = " + mailProperties.get("mail.smtp.starttls.enable") + "\n");
		sb.append("                      - mail.smtp.socketFactory.port     = " + mailProperties.get("mail.smtp.socketFactory.port") + "\n");
		sb.append("                      - mail.smtp.socketFactory.class    = " + mailProperties.get("mail.smtp.socketFactory.class") + "\n");
		sb.append("                      - mail.smtp.socketFactory.fallback = " + mailProperties.get("mail.smtp.socketFactory.fallback") + "\n");
		
		return sb.toString();
	}
	
	
	/**
	 * Returns the same stored credentials for every authentication request from the Session.
	 */
	private class CAuthenticator extends Authenticator
	{
		private final String userName;
		private final String password;
		
		
		public CAuthenticator(String userName, String password)
		{
			this.userName = userName;
			this.password = password;
		}
		
		
		public PasswordAuthentication getPasswordAuthentication()
		{
			return new PasswordAuthentication(userName, password);
		}
	}
}
