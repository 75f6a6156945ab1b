/*
 * Swing input verifier for one table cell that accepts only text parsing as an int. On rejection
 * it shows an error, puts the cell's original text back into the owner's table data and keeps
 * focus in the editor.
 */
package unnamed;

import com.zenrano.xcommon.type.ITypeValue;
import com.zenrano.xcommon.utils.CUtils;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;

class IntegerInputVerifier
  extends InputVerifier
{
  ITypeValue value;
  String originalText;
  int row, column;

  final ResultTablePanel owner;

  public IntegerInputVerifier(final ResultTablePanel owner, final ITypeValue value,String originalText, int row, int column)
  {
    super();
    this.owner= owner;
    this.value= value;
    this.originalText= originalText;
    this.row= row;
    this.column= column;
  }

  public boolean shouldYieldFocus(JComponent input)
  {
    if (verify(input) == false)
    {
      // Removed while the error dialog is showing and restored right after, so focus changes
      // caused by the dialog do not re-enter this check.
      input.setInputVerifier(null);

      CUtils.showErrorMessage(input,AppContext.dictionary.getTerm("error.title.Invalid_format"), AppContext.dictionary.getTerm(
          "error.content.Invalid_integer"), AppContext.dictionary.getTerm("error.resolution.Enter_a_number"), 0);

      input.setInputVerifier(this);

      value.setValue(originalText);
      owner.data.setValueAt(value, row, column);
      owner.data.fireTableDataChanged();
      return false;
    }  
    else
    {
      return true;
    }
  }

  public boolean verify(JComponent input)
  {
    if ( (input instanceof JTextField) == false)
    {
      // Any component other than a text field is always accepted.
      return true;
    }
    JTextField tf= (JTextField)input;
    String s= tf.getText();
    try
    {
      // Accepts "12" or "-5"; rejects "", "1.5" and values beyond int range.
      Integer.parseInt(s);
      return (true);
    }
    catch (NumberFormatException nfe)
    {
      return (false);
    }
  }
}
