package unnamed;

/**
 * Tree node data with a secondary name and a kind code, both fixed at construction.
 */
public class NamedNodeData extends TreeNodeData {

	private final String name2;
	private final short kind;
	
	/**
	 * Creates a new node.
	 * @param type object type code
	 * @param id object ID
	 * @param name object name
	 * @param name2 object secondary name
	 * @param kind item-specific data
	 */
	public NamedNodeData(short type, int id, String name, String name2, short kind) {
		super(type, id, name);
		this.name2 = name2;
		this.kind = kind;
	}
	
	/**
	 * @return the name2
	 */
	public String getName2() {
		return this.name2;
	}
	
	/**
	 * @return the kind
	 */
	public short getKind() {
		return this.kind;
	}

}
