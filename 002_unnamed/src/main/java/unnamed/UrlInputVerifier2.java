package unnamed;

import com.zenrano.xcommon.utils.CUtils;

import java.util.regex.Pattern;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;

// class used for verifying URL format
class UrlInputVerifier2 extends InputVerifier {
	
	final UrlInputField dialog;
	
	public UrlInputVerifier2(UrlInputField dialog2) {
		this.dialog = dialog2;
	}
	
	
	@Override
	public boolean shouldYieldFocus(JComponent component) {
		
		// if the current text pane content is not valid...
		if (!verify(component)) {
			
			// avoid recursive invocation and loop
			component.setInputVerifier(null);
			
			// give specific error message
			CUtils.showErrorMessage(
					dialog.panel,
					Globals.translator.getTerm(
							"error.title.Invalid_format"
					), 
					Globals.translator.getTerm(
							"error.content.Invalid_url"
					),
					Globals.translator.getTerm(
							"error.resolution.Set_valid_url"
					), 
					0
			);
			
			// re-enable verification
			component.setInputVerifier(this);
			
			return false;
			
		}
		return true;
		
	}
	
	
	@Override
	public boolean verify(JComponent component) {
		
		// if it is not a text field...
		if (!(component instanceof JTextField)) {
			return true;
		}
		
		// retrieve the text from text pane
		String text = ((JTextField) component).getText();
		
		// an empty field is accepted
		if (text.isEmpty()) {
			return true;
		}
		
		// send back the result
		return Pattern.compile(
				"^(http://|https://)[A-Za-z0-9][A-Za-z0-9\\-\\.\\x2f\\x3f\\x3d\\x26\\x3a\\x5f]*[A-Za-z0-9\\x2f]{1,}(\\x3a[0-9]{1,5}){0,1}$"
		).matcher(text).matches();
		
	}
	
	
}
