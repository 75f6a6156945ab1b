package unnamed;

/**
 * A pair of column keys.
 */
class ColumnSortKey
{
	/**
	 * The first key.
	 */
	final int first;
	/**
	 * The second key.
	 */
	final int second;
	/**
	 * Constructor.
	 */
	public ColumnSortKey(int firstKey, int nextKey)
	{
		// Both keys are fixed at construction and never change afterwards.
		first = firstKey;
		second = nextKey;
	}
}
