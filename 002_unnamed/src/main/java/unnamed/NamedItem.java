package unnamed;

/**
 * This interface is to be implemented for all object who has got a name a nb of tests and results.
 */
public interface NamedItem extends ResultStats {

    /**
     * Adds a label and an index to the result counts inherited from ResultStats.
     */
    public String getLabel();
    public int getIndex();
    
}
