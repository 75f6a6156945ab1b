/*
 * Hands mouse wheel events from components inside the owner's scroll pane to the scroll pane
 * itself. It builds a copy of each event with the scroll pane as source and dispatches it there.
 */
package unnamed;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseWheelEvent;

import javax.swing.SwingUtilities;

class MouseWheelForwarder implements AWTEventListener {

    final TestProcedureWindow owner;

    MouseWheelForwarder(TestProcedureWindow owner) {
        this.owner = owner;
    }

    @Override
    public void eventDispatched(AWTEvent e) {
        // Assumes only wheel events reach this listener, since qualifying events are cast to
        // MouseWheelEvent below.
        Component source = (Component) e.getSource();
        // Excluding the scroll pane as source keeps the forwarded copy, whose source is the scroll
        // pane, from being forwarded again.
        if (source != owner.scrollPane && SwingUtilities.isDescendingFrom(source, owner.scrollPane)) {
            MouseWheelEvent overwrittenEvent = (MouseWheelEvent) e;
            MouseWheelEvent forwarded = new MouseWheelEvent(owner.scrollPane,
                    overwrittenEvent.getID(),
                    overwrittenEvent.getWhen(),
                    overwrittenEvent.getModifiers(),
                    overwrittenEvent.getX(),
                    overwrittenEvent.getY(),
                    overwrittenEvent.getXOnScreen(),
                    overwrittenEvent.getYOnScreen(),
                    overwrittenEvent.getClickCount(),
                    overwrittenEvent.isPopupTrigger(),
                    overwrittenEvent.getScrollType(),
                    overwrittenEvent.getScrollAmount(),
                    overwrittenEvent.getWheelRotation());
            owner.scrollPane.dispatchEvent(forwarded);
        }
    }
}
