package unnamed;

import com.zenrano.xcommon.type.ITypeValue;
import com.zenrano.xcommon.utils.CUtils;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Rejects text that is not an integer, then puts back the cell's original text and keeps the focus
 * in the editor.
 */
class InvalidIntegerVerifier extends InputVerifier
    {

    ITypeValue value = null;
    String originalText = null;
    int row = -1;
    int column = -1;
    final ItemTablePanel owner;



    public InvalidIntegerVerifier(ItemTablePanel panel, ITypeValue typeValue, String text, int rowNb, int columnNb)
        {
        super();
        owner = panel;
        value = typeValue;
        originalText = text;
        row = rowNb;
        column = columnNb;
        }



    @Override
    public boolean shouldYieldFocus(JComponent input)
        {
        if (verify(input))
            {
            return true;
            }
        // the new value is not valid
        // first deactivate the verifier
        input.setInputVerifier(null);
        // then show an error message relative to the invalid
        // integer format
        CUtils.showErrorMessage(input,
                AppContext.translator.getTerm("error.title.Invalid_format"),
              AppContext.translator.getTerm("error.content.Invalid_integer"),
            AppContext.translator.getTerm("error.resolution.Enter_a_number"),
            JOptionPane.ERROR_MESSAGE);
        // after that the verifier is reattached, then the content
        // is changed into the old value, and finally the table
        // data is refreshed
        input.setInputVerifier(this);
        // The original text goes back through the model, so the table shows the old value instead
        // of the rejected input.
        value.setValue(originalText);
        owner.dataModel.setValueAt(value,row,column);
        owner.dataModel.fireTableDataChanged();
        // Returning false keeps the focus in the field.
        return false;
        }



    @Override
    public boolean verify(JComponent input)
        {
        // Only text fields are checked; any other component always passes. parseInt rejects empty
        // text, spaces, decimals and values outside the int range, and accepts a leading sign.
        if (input instanceof JTextField)
            {
            String s = ((JTextField)input).getText();
            try
                {
                Integer.parseInt(s);
                return true;
                }
            catch(NumberFormatException e)
                {
                return false;
                }
            }
        return true;
        }



    }
