/*
 * Checks a text cell of the owner's item table and rejects any text that contains a semicolon. On
 * rejection it shows a translated error and puts the original text back into the stored value. It
 * then writes that value into the table model at the saved row and column, refreshes the table and
 * keeps focus on the editor.
 */
package unnamed;

import com.zenrano.xcommon.type.ITypeValue;
import com.zenrano.xcommon.utils.CUtils;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;

class SemicolonInputVerifier extends InputVerifier {

    /**
     * The cell's value object; a rejected edit resets it to originalText.
     */
    ITypeValue value;

    String originalText;

    /**
     * row and column locate the cell in owner.dataModel that gets the restored value.
     */
    int row;

    int column;

    final ItemTablePanel owner;

    public SemicolonInputVerifier(ItemTablePanel owner, ITypeValue value, String s, int i, int j)
    {
        super();
        this.owner = owner;
        this.value = value;
        originalText = s;
        row = i;
        column = j;
    }

    @Override
    public boolean shouldYieldFocus(JComponent jcomponent)
    {
        if(!verify(jcomponent))
        {
            // The verifier is removed while the message is shown and put back right after, so the
            // check does not run again meanwhile.
            jcomponent.setInputVerifier(null);
            CUtils.showErrorMessage(jcomponent, AppContext.translator.getTerm("error.title.Invalid_format"), AppContext.translator.getTerm("error.content.Invalid_utf8_string"), AppContext.translator.getTerm("error.resolution.Set_valid_string"), (short)0);
            jcomponent.setInputVerifier(this);
            // For example, if the original text was "a" and the user typed "a;b", the cell goes
            // back to "a".
            value.setValue(originalText);
            owner.dataModel.setValueAt(value, row, column);
            owner.dataModel.fireTableDataChanged();
            return false;
        } else
        {
            return true;
        }
    }

    @Override
    public boolean verify(JComponent jcomponent)
    {
        if(!(jcomponent instanceof JTextField))
        {
            return true;
        } else
        {
            String s = ((JTextField)jcomponent).getText();
            // Empty text contains no semicolon and so passes.
            return s.indexOf(";") < 0;
        }
    }
}
