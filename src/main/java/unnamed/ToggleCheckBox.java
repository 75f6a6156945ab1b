/*
 * Check box that takes its state from a numeric level passed to setLevel, through a
 * CheckBoxButtonModel wrapping the default model, and discards every mouse listener added to it.
 */
package unnamed;

import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.JCheckBox;

public class ToggleCheckBox extends JCheckBox implements AppConstants
{
    /**
     * Runs after the JCheckBox constructor, so getModel() here returns the default model that the
     * wrapper is built around.
     */
    private final CheckBoxButtonModel model=new CheckBoxButtonModel(getModel());

    public ToggleCheckBox(String text, short level)
    {
        this(text, null, level);
    }

    public ToggleCheckBox(String text, Icon icon, short level)
    {
        super(text, icon);
        setModel(model);
        setLevel(level);
    }

    // mouse listeners are ignored
    @Override
    public void addMouseListener(MouseListener mouseListener)
    {
    }

    public void setLevel(short level)
    {
        model.setState(level);
    }

}
