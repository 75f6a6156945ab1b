/*
 * Builds a fixed panel that shows the license agreement text in a read-only text area; callers get
 * the panel through getPanel.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;

import java.awt.BorderLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class LicensePanel {

	private final JPanel panel = new JPanel();

	public LicensePanel() {
		panel.setLayout(new BorderLayout());
		// 10 pixels of empty space on every side of the text area.
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		// Paragraphs are separated by blank lines and the text also carries hard line breaks, so
		// with wrapping on, a narrow panel breaks lines both at these newlines and at word
		// boundaries.
		final String licenceAgreementText = "Copyright (c) 2007-2013 Sample Vendor. " //
				+ "All Rights Reserved.\n\n" //
				+ "This software is the confidential and proprietary information of\n" //
				+ "\"Example Holdings Ltd\" (aka \"Sample Vendor\"). You shall not disclose such\n" //
				+ "Confidential Information and shall use it only in accordance with the terms of\n" //
				+ "the license agreement you entered into with Sample Vendor.\n\n" //
				+ "This software is provided \"AS IS,\" without a warranty of any kind. ALL\n" //
				+ "EXPRESS OR IMPLIED CONDITIONS, REPRESENTATIONS AND WARRANTIES, INCLUDING ANY\n" //
				+ "IMPLIED WARRANTY OF MERCHANTABILITY, FITNESS FOR A PARTICULAR PURPOSE OR\n" //
				+ "NON-INFRINGEMENT, ARE HEREBY EXCLUDED. SAMPLE VENDOR AND ITS LICENSORS SHALL NOT BE\n" //
				+ "LIABLE FOR ANY DAMAGES SUFFERED BY LICENSEE AS A RESULT OF USING, MODIFYING\n" //
				+ "OR DISTRIBUTING THE SOFTWARE OR ITS DERIVATIVES. IN NO EVENT WILL SAMPLE VENDOR OR ITS\n" //
				+ "LICENSORS BE LIABLE FOR ANY LOST REVENUE, PROFIT OR DATA, OR FOR DIRECT,\n" //
				+ "INDIRECT, SPECIAL, CONSEQUENTIAL, INCIDENTAL OR PUNITIVE DAMAGES, HOWEVER\n" //
				+ "CAUSED AND REGARDLESS OF THE THEORY OF LIABILITY, ARISING OUT OF THE USE OF\n" //
				+ "OR INABILITY TO USE SOFTWARE, EVEN IF SAMPLE VENDOR HAS BEEN ADVISED OF THE\n" //
				+ "POSSIBILITY OF SUCH DAMAGES.\n\n" //
				+ "This software is not designed or intended for use in on-line control of\n" //
				+ "aircraft, air traffic, aircraft navigation or aircraft communications; or in\n" //
				+ "the design, construction, operation or maintenance of any nuclear\n" //
				+ "facility. Licensee represents and warrants that it will not use or\n" //
				+ "redistribute the Software for such purposes.";

		final JTextArea licenceAgreement = new JTextArea(licenceAgreementText);
		// Insets are top, left, bottom, right: 5 pixels above the text and 15 below, none at the
		// sides.
		licenceAgreement.setMargin(new Insets(5, 0, 15, 0));
		licenceAgreement.setFont(IConstantsStyle.FONT_VERY_SMALL_PLAIN);
		licenceAgreement.setAutoscrolls(true);
		// Read-only, and wrapping at word boundaries, so the panel width decides the breaks inside
		// each line of text.
		licenceAgreement.setEditable(false);
		licenceAgreement.setLineWrap(true);
		licenceAgreement.setWrapStyleWord(true);

		// CENTER gives the text area all of the panel's space inside the border.
		panel.add(licenceAgreement, BorderLayout.CENTER);
	}

	public JPanel getPanel() {
		return panel;
	}

}
