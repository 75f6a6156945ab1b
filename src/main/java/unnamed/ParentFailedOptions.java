/*
 * Maps the three parent-failed option codes 1, 2 and 3 to translated labels and to list positions
 * 0, 1 and 2, and back. An unknown code gets the label "???". Unknown codes and unknown indexes
 * both fall back to the last entry: index 2 and code 3.
 */
package unnamed;

import com.zenrano.xcommon.IConstants;

// **************** CLASS DEFINITION ***************************************************************
public class	ParentFailedOptions
		implements
			AppConstants, IConstants, IdConstants
{
  // ************* LABEL TEXT *************************************************************************
  public static String		getParentFailedLabel ( short parentFailedValue )
  {
	  
	switch ( parentFailedValue )
	{
      case 1:
		return ( AppContext.translator.getTerm ( "execution_options.parent_failed.Execute" ) );
        
      case 2:
		return ( AppContext.translator.getTerm ( "execution_options.parent_failed.Set_as_failed" ) );
        
      case 3:
		return ( AppContext.translator.getTerm ( "execution_options.parent_failed.Set_as_not_executed" ) );
	}

	return ( "???" );
  }

  public static int		indexOfParentFailed ( short parentFailedValue )
  {
	
	switch ( parentFailedValue )
	{
      case 1:
		return ( 0 );
        
      case 2:
		return ( 1 );
        
      case 3:
		return ( 2 );
	}

	// With this fallback, a code such as 7 becomes index 2, and parentFailedFromIndex(2) returns
	// 3, so a round trip turns any unknown code into 3.
	return ( 2 );
  }

  public static short		parentFailedFromIndex ( int index )
  {
	 
	switch ( index )
	{
      case 0:
		return ( 1 );

      case 1:
		return ( 2 );

      case 2:
		return ( 3 );
	}

	return ( 3 );
  }
}
