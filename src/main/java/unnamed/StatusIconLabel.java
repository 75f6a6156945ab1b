package unnamed;

import com.zenrano.xcommon.IConstantsResults;

import javax.swing.JLabel;

/**
 *
 *         Centered label showing either the dynamic or the empty icon
 */
public class StatusIconLabel extends JLabel implements AppConstants, IConstantsResults
{
	private final boolean dynamic;


	public StatusIconLabel(boolean dynamic)
	{
		this.dynamic = dynamic;

		// The icon is chosen once here; dynamic is final and never changes it.
		if(dynamic)
			setIcon(IconLoader.getPreloadedIcon("DYNAMIC"));
		else
			setIcon(IconLoader.getPreloadedIcon("EMPTY"));

		setHorizontalAlignment(CENTER);
	}


}
