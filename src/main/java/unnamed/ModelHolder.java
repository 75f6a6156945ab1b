package unnamed;

/**
 * Holder of an Operator data model.
 */
public interface ModelHolder {

    /**
     * Set the given data model instance.
     * 
     * @param dataModel model to set.
     */
    public void setModel(Operator dataModel);

    /**
     * Get the data model instance that has been set.
     * 
     * @return the model that has been set using the setModel() method.
     */
    public Operator getModel();
}
