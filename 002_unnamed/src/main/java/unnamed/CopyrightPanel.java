/*
 * Builds a fixed panel once, in the constructor, holding a read-only, word-wrapped text area with
 * the software's legal notice; getPanel returns that same JPanel on every call.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;

import java.awt.BorderLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Panel showing the copyright notice.
 */
public class CopyrightPanel {

    private final JPanel panel = new JPanel();

    public CopyrightPanel() {
        panel.setLayout(new BorderLayout());
        // A 10-pixel empty border on every side keeps the text away from the panel edges.
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        // The notice carries its own newline characters for paragraphs and line ends; with line
        // wrapping also on, a narrow panel can break lines earlier than these.
        final String copyrightText = "Copyright (c) 2007-2013 Examplesoft. All Rights Reserved.\n\n"
                + "This software is the confidential and proprietary information of\n"
                + "\"Sample Holdings Ltd\" (aka \"Examplesoft\"). You shall not disclose such\n"
                + "Confidential Information and shall use it only in accordance with the terms of\n"
                + "the license agreement you entered into with Examplesoft.\n\n"
                + "This software is provided \"AS IS,\" without a warranty of any kind. ALL\n"
                + "EXPRESS OR IMPLIED CONDITIONS, REPRESENTATIONS AND WARRANTIES, INCLUDING ANY\n"
                + "IMPLIED WARRANTY OF MERCHANTABILITY, FITNESS FOR A PARTICULAR PURPOSE OR\n"
                + "NON-INFRINGEMENT, ARE HEREBY EXCLUDED. EXAMPLESOFT AND ITS LICENSORS SHALL NOT BE\n"
                + "LIABLE FOR ANY DAMAGES SUFFERED BY LICENSEE AS A RESULT OF USING, MODIFYING\n"
                + "OR DISTRIBUTING THE SOFTWARE OR ITS DERIVATIVES. IN NO EVENT WILL EXAMPLESOFT OR ITS\n"
                + "LICENSORS BE LIABLE FOR ANY LOST REVENUE, PROFIT OR DATA, OR FOR DIRECT,\n"
                + "INDIRECT, SPECIAL, CONSEQUENTIAL, INCIDENTAL OR PUNITIVE DAMAGES, HOWEVER\n"
                + "CAUSED AND REGARDLESS OF THE THEORY OF LIABILITY, ARISING OUT OF THE USE OF\n"
                + "OR INABILITY TO USE SOFTWARE, EVEN IF EXAMPLESOFT HAS BEEN ADVISED OF THE\n"
                + "POSSIBILITY OF SUCH DAMAGES.\n\n"
                + "This software is not designed or intended for use in on-line control of\n"
                + "aircraft, air traffic, aircraft navigation or aircraft communications; or in\n"
                + "the design, construction, operation or maintenance of any nuclear\n"
                + "facility. Licensee represents and warrants that it will not use or\n" + "redistribute the Software for such purposes.";
        final JTextArea text = new JTextArea(copyrightText);
        // Insets are top, left, bottom, right: 5 pixels above the text and 15 below, none at the
        // sides, inside the panel's border.
        text.setMargin(new Insets(5, 0, 15, 0));
        text.setFont(IConstantsStyle.FONT_VERY_SMALL_PLAIN);
        text.setAutoscrolls(true);
        // Not editable, so the user can read and select the notice but cannot change it.
        text.setEditable(false);
        text.setLineWrap(true);
        // Wrapping at word boundaries rather than characters keeps words whole when the panel is
        // narrower than a line.
        text.setWrapStyleWord(true);
        // CENTER lets the text area take all the space the BorderLayout gives it.
        panel.add(text, BorderLayout.CENTER);
    }

    public JPanel getPanel() {
        return panel;
    }
}
