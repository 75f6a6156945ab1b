package unnamed;

/**
 *   This class generates all the combinations for a pair-wise relationship.
 */
public class CombinationGenerator extends GridModel {

    protected int   combinationCount;       // Number of combinations calculated
    protected boolean overflow;             // Indicate if the number of combination overflows the capacity of the array


    /**
     * Each entry of tupleMatrix is the number of levels of one factor, so a full enumeration has
     * the product of all entries as rows.
     */
    public CombinationGenerator (int [] tupleMatrix) {
        combinationCount = 1;
        overflow = false;
        flatCells = tupleMatrix;
        // Check for an array overflow
        int totalElements = 1;
        for (int i = 0; (i < flatCells.length); i++) {
            totalElements *= flatCells[i];
            // Check array overflow
            if (totalElements > 32767) {
                // The total number of combinations overflows the array
                overflow = true;
                break;
            } else {
                combinationCount = totalElements;
            }
        }
        System.out.println("Total number of combinations: " + combinationCount);
        // Initialize the model array
        grid = new int [combinationCount][flatCells.length];
    } // CombinationGenerator()



    /**
     *   Fill the model array with all the combinations required by the relationship between factors
     */
    @Override
    public void reset() {

        // Look at each factor in turn
        for (int currentFactorId = 0; currentFactorId < flatCells.length; currentFactorId++) {

            int factorLevelNb = flatCells[currentFactorId];
            // Calculate the number of repetitions needed to describe all combinations for the current factor
            int factorRepNb = 1;
            // A level repeats for as many rows as the product of the later factors' level counts,
            // so the last factor changes fastest.
            for (int i = (currentFactorId + 1); i < flatCells.length; i++) {
                factorRepNb *= flatCells[i];
            }

            // Fill the current column in the grid
            int counter1 = 0;
            int counter2 = 0;
            // For {3, 2}: column 0 reads 0,0,1,1,2,2 and column 1 reads 0,1,0,1,0,1.
            while (counter1 < combinationCount) {
                for (int counter3 = 0; counter3< factorRepNb; counter3++) {
                    grid[counter1][currentFactorId] = counter2;
                    counter1++;
                }
                // Go back to the first level id if needed
                counter2 = (counter2 >= (factorLevelNb - 1)) ? 0 : counter2 + 1;
            }

        } // currentFactorId

    } // reset()



    @Override
    public long getScale () {
        return (long)combinationCount;
    }


    /**
     *   This method indicates whether the number of combinations overflowed the array capacity
     */
    @Override
    public boolean isEmpty () {
        // True when the product of the level counts exceeded 32767.
        return overflow;
    }

} // CombinationGenerator
