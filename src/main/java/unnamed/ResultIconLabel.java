/*
 * A left-aligned label showing the translated text and preloaded icon for a result code; codes 0,
 * 1, 2, 3 and 6 each have their own label and icon.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsResults;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class ResultIconLabel extends JLabel implements AppConstants, IConstantsResults {

    private final short resultCode;

    public ResultIconLabel(short resultCode) {
        this.resultCode = resultCode;
        switch (resultCode) {
            case 0:
                setText(AppContext.translator.getTerm("label.Not_executed"));
                setIcon(IconLoader.getPreloadedIcon("RESULTNOTEXECUTED"));
                break;

            case 1:
                setText(AppContext.translator.getTerm("label.Success"));
                setIcon(IconLoader.getPreloadedIcon("RESULTSUCCESS"));
                break;

            case 2:
                setText(AppContext.translator.getTerm("label.Failure"));
                setIcon(IconLoader.getPreloadedIcon("RESULTFAILURE"));
                break;

            case 3:
                setText(AppContext.translator.getTerm("label.Relative"));
                setIcon(IconLoader.getPreloadedIcon("RESULTRELATIVE"));
                break;

            case 6:
                setText(AppContext.translator.getTerm("label.Unknown"));
                setIcon(IconLoader.getPreloadedIcon("RESULTUNKNOWN"));
                break;

            // Any other code, including 4 and 5, shows the literal "???" with the generic UNKNOWN
            // icon instead of a translated term.
            default: //use default icon
                setText("???");
                setIcon(IconLoader.getPreloadedIcon("UNKNOWN"));
        }

        setHorizontalAlignment(SwingConstants.LEFT);
    }

}
