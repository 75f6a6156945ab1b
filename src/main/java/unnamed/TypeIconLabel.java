/*
 * Label that picks a preloaded icon from a numeric type code once, in the constructor, and keeps
 * the code for getType.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsResults;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Label showing the icon matching a table item type.
 */

public class TypeIconLabel extends JLabel implements AppConstants, IConstantsResults
{
    private final short type;

    public TypeIconLabel( short type )
    {
        this.type = type;

        // Codes 12, 2 and 3 get the USER, CATEGORY and OPENED_FOLDER icons; any other code, such
        // as 7, gets UNKNOWN.
        switch ( type )
        {
            case 12                          : { setIcon( IconLoader.getPreloadedIcon( "USER" )); break; }
            case 2                           : { setIcon( IconLoader.getPreloadedIcon( "CATEGORY" )); break; }
            case 3                           : { setIcon( IconLoader.getPreloadedIcon( "OPENED_FOLDER" )); break; }
            default                          : { setIcon( IconLoader.getPreloadedIcon( "UNKNOWN" )); break; }
        }

        setHorizontalAlignment( SwingConstants.LEFT );
    }

    public short getType()
    {
        return type;
    }
}
