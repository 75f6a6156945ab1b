/*
 * An immutable holder for two int values, first and second.
 */
package unnamed;

class IntPair 
{
    final int first;

    final int second;

    public IntPair(int first, int second) 
    {
        this.first = first;
        this.second = second;
    }
}
