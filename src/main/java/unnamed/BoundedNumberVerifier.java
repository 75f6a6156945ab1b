/*
 * Checks that a Swing text field holds an integer between the bounds kept on a
 * BoundNodeCellEditor, and keeps focus in the field until it does. verify does the parse and range
 * test; shouldYieldFocus calls it and, on failure, shows a translated error naming both bounds.
 */
package unnamed;

import com.zenrano.xcommon.utils.CUtils;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * Verifies that the value in a field is a number within bounds.
 */
class BoundedNumberVerifier extends InputVerifier
{
  final BoundNodeCellEditor editor;
  public BoundedNumberVerifier(final BoundNodeCellEditor editor)
  {
    super();
    this.editor=editor;
  }

  @Override
  public boolean shouldYieldFocus(final JComponent input)
  {
    if (verify(input))
    {
      return true;
    }
    else
    {
      // The verifier is detached while the error dialog is up so that focus changes during the
      // dialog do not run this check again; it is reattached right after.
      input.setInputVerifier(null);
      
      CUtils.showErrorMessage(editor.textField.getParent().getParent(),
                              AppContext.translator.getTerm("error.title.Invalid_number"),
                                                       
                              AppContext.translator.getTerm("error.content.Invalid_bounded_number"),
                                    
                              AppContext.translator.getTerm("error.resolution.Set_valid_bounded_number",
                                              "" +
                                              editor.minValue,
                                                                             
                                              "" +
                                              editor.maxValue),
                                                                              
                              0);

      input.setInputVerifier(this);
      
      return false;
    }
  }

  @Override
  public boolean verify(final JComponent input)
  {
    // Components other than text fields always pass.
    if (!(input instanceof JTextField))
    {
      return true;
    }

    try
    {
      // Empty text, whitespace or a value outside int range all land in the catch and fail. Bounds
      // are inclusive: with min 1 and max 10, "1" and "10" pass and "11" fails.
      final int number = Integer.parseInt(((JTextField)input).getText());

      if ((number < editor.minValue)
          || (number > editor.maxValue))
      {
        return false;
      }
      else
      {
        return true;
      }
    }
    catch (final Exception e)
    {
      return false;
    }
  }
}
