/*
 * Mouse listener that swaps a button's icon between a normal and a hover image as the pointer
 * enters and leaves. It can also set the button's disabled icon once, at construction. Press,
 * release and click only trace.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;

public class ToolbarIconHoverListener
                                      implements AppConstants, MouseListener
{

    public ToolbarIconHoverListener(AbstractButton button, ImageIcon normalIcon, ImageIcon hoverIcon)
    {
        // Passes no disabled icon, so the button's existing disabled icon is left as it is.
        this(button, normalIcon, hoverIcon, null);
    }

    public ToolbarIconHoverListener(AbstractButton button, ImageIcon normalIcon, ImageIcon hoverIcon, ImageIcon disabledIcon)
    {
        this.button = button;
        this.normalIcon = normalIcon;
        this.hoverIcon = hoverIcon;
        // The button is dereferenced only here, so a null button is accepted as long as no
        // disabled icon is given. In that case, the enter and exit handlers skip the icon change.
        if(disabledIcon != null)
            button.setDisabledIcon(disabledIcon);
    }

    @Override
    public void mousePressed(MouseEvent mouseevent)
    {
        CTraceUtils.trace((short)4, true, "[toolbar lst   ]  ", "mousePressed()");
    }

    @Override
    public void mouseReleased(MouseEvent mouseevent)
    {
        CTraceUtils.trace((short)4, true, "[toolbar lst   ]  ", "mouseReleased()");
    }

    @Override
    public void mouseClicked(MouseEvent mouseevent)
    {
        CTraceUtils.trace((short)4, true, "[toolbar lst   ]  ", "mouseClicked()");
    }

    @Override
    public void mouseEntered(MouseEvent mouseevent)
    {
        CTraceUtils.trace((short)4, true, "[toolbar lst   ]  ", "mouseEntered()");
        CTraceUtils.trace((short)4, true, "[toolbar lst   ]  ", "- button: " + button);
        CTraceUtils.trace((short)4, true, "[toolbar lst   ]  ", "- icon:    " + hoverIcon);
        // A null hover icon here clears the button's icon.
        if(button != null)
            button.setIcon(hoverIcon);
    }

    @Override
    public void mouseExited(MouseEvent mouseevent)
    {
        CTraceUtils.trace((short)4, true, "[toolbar lst   ]  ", "mouseExited()");
        CTraceUtils.trace((short)4, true, "[toolbar lst   ]  ", "- button: " + button);
        CTraceUtils.trace((short)4, true, "[toolbar lst   ]  ", "- icon:    " + normalIcon);
        // Restores the normal icon given at construction, not whatever icon the button had before
        // the pointer entered.
        if(button != null)
            button.setIcon(normalIcon);
    }

    private final AbstractButton button;
    private final ImageIcon normalIcon;
    private final ImageIcon hoverIcon;
}
