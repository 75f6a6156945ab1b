/*
 * A left-aligned label whose icon is chosen once at construction, either the preloaded LOCKED icon
 * or the EMPTY one. isLocked reports the same flag.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsResults;

import javax.swing.JLabel;

public class LockIconLabel extends JLabel implements AppConstants, IConstantsResults
{

    private final boolean locked;

    public LockIconLabel(boolean isLocked)
    {
        super();
        locked=isLocked;
        if (isLocked)
        {
            setIcon(IconLoader.getPreloadedIcon("LOCKED"));
        }
        else
        {
            setIcon(IconLoader.getPreloadedIcon("EMPTY"));
        }
        setHorizontalAlignment(LEFT);
    }

    public boolean isLocked()
    {
        return locked;
    }
}
