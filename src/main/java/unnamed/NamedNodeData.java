package unnamed;

/**
 * Tree node data with a path and a kind code, both fixed at construction.
 */
public class NamedNodeData extends TreeNodeData {

	private final String path;
	private final short kind;
	
	/**
	 * Creates a new node.
	 * @param type object type code
	 * @param id object ID
	 * @param name object name
	 * @param path object path
	 * @param kind item-specific data
	 */
	public NamedNodeData(short type, int id, String name, String path, short kind) {
		super(type, id, name);
		this.path = path;
		this.kind = kind;
	}
	
	/**
	 * @return the path
	 */
	public String getPath() {
		return this.path;
	}
	
	/**
	 * @return the kind
	 */
	public short getKind() {
		return this.kind;
	}

}
