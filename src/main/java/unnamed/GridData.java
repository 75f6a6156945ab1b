package unnamed;

/**
 * Abstract model of an integer data grid.
 */
public abstract class GridData {
	protected int[][] grid;
	protected int[] values;

	// Empty by default.
	public void reset() {
	}

	/**
	 * Returns the data grid.
	 */
	public int[][] getGrid() {
		return grid;
	}

	public int getColumnCount() {
		// Needs at least one row, or the index throws. The column count comes from the first row
		// only.
		return grid[0].length;
	}

	public int getRowCount() {
		return grid.length;
	}

	/**
	 * Scale factor of the grid; 1 by default.
	 */
	public long getScale() {
		return 1;
	}

	/**
	 * Whether the grid has no data; false by default.
	 */
	public boolean isDirty() {
		return false;
	}
}
