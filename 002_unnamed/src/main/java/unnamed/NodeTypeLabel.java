/*
 * A left-aligned label whose icon is chosen from the type code passed in; the code is kept so
 * getType can return it.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsResults;

import javax.swing.JLabel;

public class NodeTypeLabel
    extends JLabel
    implements IConstantsResults, AppConstants {

	private final short type;
	
	public NodeTypeLabel(short type) {
		this.type = type;
		// Codes 2, 12 and 3 map to the category, user and opened-folder icons, and every other
		// value falls back to the unknown icon.
		switch(type) {
		case 2:
			this.setIcon(ImageLoader.getImageIcon("CATEGORY"));
			break;
		case 12:
			this.setIcon(ImageLoader.getImageIcon("USER"));
			break;
		case 3:
			this.setIcon(ImageLoader.getImageIcon("OPENED_FOLDER"));
			break;
		default:
			this.setIcon(ImageLoader.getImageIcon("UNKNOWN"));
			break;
		}
		this.setHorizontalAlignment(LEFT);
	}
	
	public short getType() {
		return type;
	}
}
