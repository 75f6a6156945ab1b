/*
 * Swaps a button's icon between a normal and a hover image as the mouse enters and leaves it.
 * Press, release and click events are only traced. An optional disabled icon is set once, in the
 * constructor.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;

public class ToolbarIconHoverListener implements AppConstants, MouseListener {

    private final AbstractButton button;

    private final ImageIcon normalIcon;

    private final ImageIcon hoverIcon;

    // /////////////////////////////////////////////////////////
    // constructor
    // /////////////////////////////////////////////////////////
    public ToolbarIconHoverListener(AbstractButton button, ImageIcon normalIcon, ImageIcon hoverIcon) {
        // Passes null as the disabled icon, so the button's existing disabled icon is left as it
        // is.
        this(button, normalIcon, hoverIcon, null);
    }

    public ToolbarIconHoverListener(AbstractButton button, ImageIcon normalIcon, ImageIcon hoverIcon, ImageIcon disabledIcon) {
        this.button = button;
        this.normalIcon = normalIcon;
        this.hoverIcon = hoverIcon;
        // A null disabled icon leaves the button unchanged; a non-null one is applied once and
        // never reset by this listener.
        if (disabledIcon != null) {
            this.button.setDisabledIcon(disabledIcon);
        }
    }

    // /////////////////////////////////////////////////////////
    // methods of MouseListener
    // /////////////////////////////////////////////////////////
    @Override
    public void mousePressed(MouseEvent mouseevent) {
        CTraceUtils.trace((short) 4, true, "[toolbar lst   ]  ", "mousePressed()");
    }

    @Override
    public void mouseReleased(MouseEvent mouseevent) {
        CTraceUtils.trace((short) 4, true, "[toolbar lst   ]  ", "mouseReleased()");
    }

    @Override
    public void mouseClicked(MouseEvent mouseevent) {
        CTraceUtils.trace((short) 4, true, "[toolbar lst   ]  ", "mouseClicked()");
    }

    @Override
    public void mouseEntered(MouseEvent mouseevent) {
        CTraceUtils.trace((short) 4, true, "[toolbar lst   ]  ", "mouseEntered()");
        CTraceUtils.trace((short) 4, true, "[toolbar lst   ]  ", "- button: " + this.button);
        CTraceUtils.trace((short) 4, true, "[toolbar lst   ]  ", "- icon:    " + this.hoverIcon);
        // With a null button the hover change is skipped, though the trace lines above still run.
        if (this.button != null) {
            this.button.setIcon(this.hoverIcon);
        }
    }

    @Override
    public void mouseExited(MouseEvent mouseevent) {
        CTraceUtils.trace((short) 4, true, "[toolbar lst   ]  ", "mouseExited()");

        CTraceUtils.trace((short) 4, true, "[toolbar lst   ]  ", "- button: " + this.button);
        CTraceUtils.trace((short) 4, true, "[toolbar lst   ]  ", "- icon:    " + this.normalIcon);
        if (this.button != null) {
            // Restores the normal icon given at construction, whatever icon the button showed
            // before the pointer entered.
            this.button.setIcon(this.normalIcon);
        }
    }

}
