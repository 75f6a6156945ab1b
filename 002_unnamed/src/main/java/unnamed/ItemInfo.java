/*
 * Holds a name, description and query for one item, together with the DeleteInconsistenciesPanel
 * it belongs to.
 */
package unnamed;

//------------------------------------------------------------------------------
// CLASS "CItemInfo"
//------------------------------------------------------------------------------
/** Stores info for an item: name, description and query.
 */

public class ItemInfo {

	final DeleteInconsistenciesPanel owner;
	
    /**
     * The three strings are public and not final, so callers can read and change them directly
     * after construction.
     */
    public String name;
    public String description;
    public String query;

    //--------------------------------------------------------------------------
    //
    // INIT
    //
    //--------------------------------------------------------------------------
    
    public ItemInfo(DeleteInconsistenciesPanel owner, String name, String description, String query) {
    	this.owner = owner;
        this.name = name;
        this.description = description;
        this.query = query;
    }
}
