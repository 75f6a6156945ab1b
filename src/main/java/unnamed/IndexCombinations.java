package unnamed;

/**
 * Lists every index tuple over the given bases, one grid row per combination.
 */
public class IndexCombinations extends GridData{

	protected int combinationCount = 1;
	protected boolean overflow = false;
	
	public IndexCombinations(int[] values) {
		
		this.values = values;

		// The product of the bases gives the row count; {2,3} gives 6 rows. A zero base gives 0
		// rows, and an empty array gives 1 empty row.
		int num = 1;
		
		for (int i = 0; i < values.length; ++i) {
			num *= values[i];
			
			// there may be an integer overflow if more than 32K possibilities...
			if (num > 32767) {
				overflow = true;
				break;
			}
			
			combinationCount = num;
		}

		System.out.println("Total number of combinations: " + combinationCount);
		
		grid = new int[combinationCount][values.length];
	}


	// Initialize the grid of combinations
	@Override
	public void reset() {
		// We're "counting" in a number system with values.length digits, where
		// digit #i has base values[i]
		for (int digit = 0; digit < values.length; ++digit) {
			// This is mixed-radix counting with the last digit fastest. blocksize is the product
			// of the later bases, capped once it reaches the row count. For {2,3}, column 0 is
			// 0,0,0,1,1,1 and column 1 is 0,1,2,0,1,2.
			int base = values[digit];

			long blocksize = 1;
			for (int j = digit + 1; j < values.length && blocksize < combinationCount; ++j)
				blocksize *= values[j];
			
			int count = 0;
			int n = 0;
			
			while (count < combinationCount) {
				for (long k = 0; k < blocksize && count < combinationCount; ++k) {
					grid[count][digit] = n;
					++count;
				}
				
				n = (n >= base - 1) ? 0 : n + 1;
			}
		}
	}
	
	@Override
	public long getScale() {
		return combinationCount;
	}
	
	@Override
	public boolean isDirty() {
		return overflow;
	}
}
