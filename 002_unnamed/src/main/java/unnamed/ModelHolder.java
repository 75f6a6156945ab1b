/*
 * Gives get and set access to one Operator model.
 */
package unnamed;

public interface ModelHolder {

    public Operator getModel ();

    public void setModel (Operator model);
    
}
