/*
 * Blocks focus from leaving a result-table text field that contains a semicolon. verify passes any
 * component that is not a JTextField. When verify fails, shouldYieldFocus shows an error and puts
 * the original text back into typeValue. It then writes typeValue into the owner's table data at
 * the stored row and column and refreshes the table. Focus stays in the field.
 */
package unnamed;

import com.zenrano.xcommon.type.ITypeValue;
import com.zenrano.xcommon.utils.CUtils;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;

class SemicolonInputVerifier extends InputVerifier {

	ITypeValue typeValue;
	String originalText;
	int row;
	int column;

	/**
	 * Initialize an InputVerifier for the dialog.
	 */
	public SemicolonInputVerifier (final ResultTablePanel itsOwner, ITypeValue itsTypeValue,
		String itsOriginalText, int itsRow, int itsColumn) { 
		
		super();
		
		owner = itsOwner;
		typeValue = itsTypeValue;
		originalText = itsOriginalText;
		row = itsRow;
		column = itsColumn;
	}
	
	public boolean shouldYieldFocus (JComponent input) {

		if (verify(input)) {
			return true;
		} else {
			// The verifier is removed while the error dialog is shown and put back afterwards, so
			// moving focus to the dialog does not run this check again.
			input.setInputVerifier (null);
			CUtils.showErrorMessage (input,
				AppContext.translator.getTerm("error.title.Invalid_format"),
				AppContext.translator.getTerm("error.content.Invalid_utf8_string"),
				AppContext.translator.getTerm("error.resolution.Set_valid_string"),
				0);
			input.setInputVerifier (this);
			typeValue.setValue (originalText);
			// The owner's table is reset to the text saved at construction, so the rejected edit
			// is thrown away.
			owner.data.setValueAt (typeValue, row, column);
			owner.data.fireTableDataChanged();
			return false;
		} 
	}

	public boolean verify (JComponent input) {

		if ((input instanceof JTextField) == false) {
			return true;
		}
			
		String typedText = null;

		typedText = ((JTextField) input).getText();
		
		// For example, "a;b" fails and "ab" passes; empty text also passes.
		if (typedText.indexOf (";") >= 0) {
			return false;
		} else {
			return true;
		}
	}	

	final ResultTablePanel owner;
}
