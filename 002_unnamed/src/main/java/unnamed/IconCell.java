/*
 * Label that shows a result code as localized text plus a matching icon, both chosen once in the
 * constructor. Codes 0, 1, 2, 3 and 6 map to the not executed, success, failure, relative and
 * unknown terms and icons.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsResults;

import javax.swing.JLabel;

public class IconCell extends JLabel implements IConstantsResults, AppConstants {

    private final short code;

    public IconCell(short code) {
        super();
        this.code = code;
        switch (code) {
        case 0:
            setText(AppContext.terms.getTerm("label.Not_executed"));
            setIcon(ImageLoader.getImageIcon("RESULTNOTEXECUTED"));
            break;
        case 1:
            setText(AppContext.terms.getTerm("label.Success"));
            setIcon(ImageLoader.getImageIcon("RESULTSUCCESS"));
            break;
        case 2:
            setText(AppContext.terms.getTerm("label.Failure"));
            setIcon(ImageLoader.getImageIcon("RESULTFAILURE"));
            break;
        case 3:
            setText(AppContext.terms.getTerm("label.Relative"));
            setIcon(ImageLoader.getImageIcon("RESULTRELATIVE"));
            break;
        case 6:
            setText(AppContext.terms.getTerm("label.Unknown"));
            setIcon(ImageLoader.getImageIcon("RESULTUNKNOWN"));
            break;
        // Any other code shows three question marks with the generic unknown icon, so an
        // unexpected code never leaves the cell blank.
        default:
            setText("???");
            setIcon(ImageLoader.getImageIcon("UNKNOWN"));
            break;
        }
        // 2 is SwingConstants.LEFT, so text and icon sit at the left of the cell.
        setHorizontalAlignment(2);
    }
}
