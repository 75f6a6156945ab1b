package unnamed;

import com.zenrano.xcommon.IReturnsStringValue;

import javax.swing.JComponent;

/**
 * Base class for selectable panels that return a string value.
 */
abstract class AbstractSelectablePanel implements IReturnsStringValue {

    //-----------------------------------------------
    // properties
    //-----------------------------------------------
    public boolean selected;

    //-----------------------------------------------
    // abstract methods
    //-----------------------------------------------

    /**
     * create the UI component by initializing the component of the UI.
     */
    abstract JComponent createComponent();


    //-----------------------------------------------
    // "Accessor" methods
    //-----------------------------------------------

    /**
     * change the selected status of the panel.
     */
    void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Returns the selected status of the panel.
     */
    public boolean isSelected() {
        return this.selected;
    }

    /**
     * return the value of the panel.
     */
    @Override
    public String getStringValue() {
        // always returns an empty string
        return "";
    }


    @Override
    public String getStringValue(int i) {
        // always returns an empty string
        return "";
    }
}
