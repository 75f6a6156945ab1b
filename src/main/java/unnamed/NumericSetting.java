/*
 * Adds setters for count, limit, offset and flags, plus a size getter, to CoverageSummary.
 */
package unnamed;

public interface NumericSetting extends CoverageSummary {
    public abstract void setCount(int i);
    public abstract void setLimit(long l);
    public abstract void setOffset(int i);
    public abstract void setFlags(int j);
    public abstract int getSize();
}
