package unnamed;

/**
 * Element node data that carries a display label and a kind code in addition to the type, id and
 * name passed to ElementNodeData.
 */
public class NamedValueItem extends ElementNodeData
{
	// Global members
	// --------------
	private final String label;
	private final short kind;


	// ----------------------------------------------------
	// Public interface
	// ----------------------------------------------------
	/**
	 * The default constructor for this class.
	 */
	public NamedValueItem(short type, int id, String name, String label, short kind)
	{
		// The type, id and name are kept by ElementNodeData, and only the label and kind are
		// stored here.
		super(type, id, name);

		this.label = label;
		this.kind = kind;
	}


	// ----------------------------------------------------
	// Accessors
	// ----------------------------------------------------
	/**
	 * Get the field label.
	 */
	public String getLabel()
	{
		return label;
	}

	/**
	 * Get the field kind.
	 */
	public short getKind()
	{
		return kind;
	}
}
