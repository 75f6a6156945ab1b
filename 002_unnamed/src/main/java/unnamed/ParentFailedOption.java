/*
 * Converts the three parent-failed option codes 1–3 to translated labels and to list positions
 * 0–2, and back again.
 */
package unnamed;

import com.zenrano.xcommon.IConstants;

/**
 * Labels and list indexes of the options applied when a parent has failed.
 */
public class ParentFailedOption implements IConstants, AppConstants, FieldTypeCodes {
  
	public static String getLabel (short itsType) {
		switch (itsType) {				
			case 1: return AppContext.translator.getTerm ("execution_options.parent_failed.Execute"); 
			case 2: return AppContext.translator.getTerm ("execution_options.parent_failed.Set_as_failed");
			case 3: return AppContext.translator.getTerm ("execution_options.parent_failed.Set_as_not_executed");
		}
		return "???";
	}
	
	/**
	 * An unknown code maps to index 2, and an unknown index maps to code 3, so both fall back to
	 * the set-as-not-executed option; getLabel gives "???" instead.
	 */
	public static int toIndex (short itsType) {
		switch (itsType) {			
			case 1: return 0;
			case 2: return 1;
			case 3: return 2;
		}
		return 2;
	}
	
	public static short fromIndex (int itsIndex) {
		switch (itsIndex) {			
			case 0: return 1;
			case 1: return 2;
			case 2: return 3;
		}
		return 3;
	}
	
}
