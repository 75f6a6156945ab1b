package unnamed;

import com.zenrano.xcommon.IConstantsStyle;

import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * Wraps one JTextField. The inherited selected flag decides whether it is enabled and editable,
 * and which colours it shows.
 */
public class TextFieldInput extends AbstractValuePanel implements IConstantsStyle
{
    //user input field
    private final JTextField textField;

    public TextFieldInput(String text, boolean editable)
    {
        //create user input
        textField = new JTextField(text);
        textField.setMargin(new Insets(2, 2, 2, 2));
        textField.setColumns(29);
        // Caret at 0 so a long initial text shows from its start.
        textField.setCaretPosition(0);

        //enable or not user input
        setSelected(!editable);
    }


    public TextFieldInput(String text, boolean editable, int size)
    {
        //create user input
        textField = new JTextField(text);
        textField.setMargin(new Insets(2, 2, 2, 2));
        textField.setColumns(29);
        textField.setCaretPosition(0);

        //enable or not user input
        setSelected(!editable);
    }



    //======================================================
    //overriden methods
    //======================================================


    @Override
    public JComponent getComponent()
    {
        return textField;
    }


    @Override
    public String getStringValue()
    {
        return textField.getText();
    }



    //======================================================
    //inherited methods
    //======================================================


    @Override
    void setSelected(boolean select)
    {
        selected = select;

        // Enabled and editable always change together, so the field is never editable while
        // disabled, nor the reverse.
        textField.setEnabled(select);
        textField.setEditable(select);

        //set colors according to user input state
        if(!select)
        {
            //user input is read-only
            textField.setForeground(COLOR_USER_INPUT_READONLY_FG);
            textField.setBackground(COLOR_FORM_READONLY_BG);
        }
        else
        {
            //user input is writeable
            textField.setForeground(COLOR_USER_INPUT_READWRITE_FG);
            textField.setBackground(COLOR_FORM_READWRITE_BG);
        }
    }

}
