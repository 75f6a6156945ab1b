/*
 * Integer field for forms: a JFormattedTextField with a whole-number format and a
 * PercentageFormInputVerifier, with read-only and selected states that switch it off.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;

import java.awt.Dimension;
import java.text.NumberFormat;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;

public class IntegerFormItem extends AbstractValuePanel implements IConstantsStyle
{
    final JFormattedTextField textField;

    /**
     * Defaults to an editable field showing 0.
     */
    public IntegerFormItem()
    {
        this("0", false);
    }

    public IntegerFormItem(String value, boolean readOnly)
    {
        // create formatter
        NumberFormat format = NumberFormat.getIntegerInstance();
        format.setMinimumFractionDigits(0);
        format.setMaximumFractionDigits(0);
        format.setMinimumIntegerDigits(1);
        // No fraction digits and one to three integer digits, so text the formatter produces never
        // shows a decimal part or more than three digits.
        format.setMaximumIntegerDigits(3);

        // component is based on the formatter
        textField = new JFormattedTextField(format);

        // init component
        textField.setForeground(COLOR_USER_INPUT_READWRITE_FG);
        textField.setText(value);
        textField.setPreferredSize(new Dimension(40, 20));
        textField.setInputVerifier(new PercentageFormInputVerifier(this));

        // readonly
        setReadOnly(readOnly);
    }

    public JComponent getComponent()
    {
        return textField;
    }

    public void setReadOnly(boolean readOnly)
    {
        if (readOnly)
        {
            textField.setEnabled(false);
            textField.setEditable(false);
            textField.setBackground(COLOR_FORM_READONLY_BG);
        }
        else
        {
            textField.setEnabled(true);
            textField.setEditable(true);
            textField.setBackground(COLOR_FORM_READWRITE_BG);
        }
    }

    /**
     * Returns the raw text, so an edit not yet committed to the formatter's value is included.
     */
    public String getStringValue()
    {
        return textField.getText();
    }

    /**
     * Only enables or disables the field; the background set by setReadOnly stays as it was.
     */
    void setSelected(boolean selected)
    {
        this.selected = selected;
        textField.setEnabled(selected);
    }
}
