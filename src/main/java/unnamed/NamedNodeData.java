package unnamed;

/**
 * Tree node data of a file spec with its path and priority, both fixed at construction.
 */
public class NamedNodeData extends TreeNodeData {

	private final String path;
	private final short priority;
	
	/**
	 * Creates a new node.
	 * @param type object type code
	 * @param id object ID
	 * @param name object name
	 * @param path object path
	 * @param priority object priority
	 */
	public NamedNodeData(short type, int id, String name, String path, short priority) {
		super(type, id, name);
		this.path = path;
		this.priority = priority;
	}
	
	/**
	 * @return the path
	 */
	public String getPath() {
		return this.path;
	}
	
	/**
	 * @return the priority
	 */
	public short getPriority() {
		return this.priority;
	}

}
