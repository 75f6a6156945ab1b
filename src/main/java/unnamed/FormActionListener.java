/*
 * Bound to one form item by its index. On an action it calls makeEditable when the action id is 2,
 * and makeEditableFocused for any other id.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that makes an item of a form editable.
 */
public class FormActionListener implements ActionListener {
    private final int index;
    private final short action;
    private final Form form;

    public FormActionListener(int componentIndex, short actionId, Form panel) {
        index = componentIndex;
        action = actionId;
        form = panel;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        if (action == 2) {
            form.makeEditable(index);
        } else {
            form.makeEditableFocused(index);
        }
    }
}
