/*
 * Confirmation dialog for removing the rows selected in a GraphFeatureEditor's oid table. The
 * constructor calls buildLayout, which puts a translated question above the button bar. submit
 * passes the selected values to the editor's removeOids, then calls
 * DialogActions.disposeDeleteOid. cancel makes the same call without removing anything.
 */
package unnamed;

import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DeleteOidPanel extends BasePanel2
        implements IConstants, AppConstants {

    /**
     * Not final because buildLayout assigns it outside the constructor; disposeComponents and
     * getButtonBar expect buildLayout to have run.
     */
    private ControlBar buttonBar;
    private final GraphFeatureEditor target;

    // constructors
    // ///////////////////////////////////////////////////////constructors
    public DeleteOidPanel(GraphFeatureEditor target) {
        super(target.getOwnerPanel().getSelectedNode());

        this.target = target;

        buildLayout();
    }

    // init
    // ///////////////////////////////////////////////////////////////////init
    public void buildLayout() {

        // build the button bar
        // --------------------------------------------------------------------
        buttonBar = new ControlBar(0L + 1L + 2L, this);

        // build the label
        // --------------------------------------------------------------------
        JLabel label = new JLabel(
                new StringBuilder()
                        .append("<html><body>")
                        .append(AppContext.translator.getTerm("warning.question.Delete_confirmation"))
                        .append("</body></html>")
                        .toString());

        // build the root panel
        // --------------------------------------------------------------------
        panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));

        // The html wrapper makes the JLabel render the question as HTML; the question goes at the
        // top and the buttons at the bottom.
        panel.add(label, BorderLayout.NORTH);
        panel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
    }

    @Override
    public void disposeComponents() {

        CTraceUtils.trace((short) 3, true,
                "[panel del attr]  ", "disposing all internal components of CPanel_DeleteOid...");

        buttonBar.getButtonPanel().removeAll();
    }

    // cancel
    // //////////////////////////////////////////////////////////////////cancel
    @Override
    public void cancel() {

        CTraceUtils.trace((short) 3, true,
                "[panel del attr]  ", "cancel pressed");

        disposeComponents();
        DialogActions.disposeDeleteOid();
    }

    // submit
    // /////////////////////////////////////////////////////////////////submit
    @Override
    public void submit() {

        CTraceUtils.trace((short) 3, true,
                "[panel del attr]  ", "submit pressed");

        // removeOids is called only with a non-empty selection; with nothing selected, submit just
        // closes.
        if (target != null) {
            Vector selectedOids = target.getOidList().getTable().getSelectedValues();
            if (selectedOids.size() > 0) {
                target.removeOids(selectedOids);
            }
        }

        // Disposal happens whether or not anything was removed.
        disposeComponents();
        DialogActions.disposeDeleteOid();
    }

    // accessing
    // //////////////////////////////////////////////////////////ControlBar
    public ControlBar getButtonBar() {
        return buttonBar;
    }
}
