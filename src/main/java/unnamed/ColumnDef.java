/*
 * Holds one column's settings in final fields that a constructor sets once and getters read;
 * nothing changes after construction.
 */
package unnamed;

/**
 * Definition of one table column: title, widths, editability and, for lists read from XML, where and how
 * each row gets its cell (source attribute, colour, unique ids, tree type, cell type).
 */
public class ColumnDef
{
    private final String name;
    private final int preferredWidth;
    private final int minWidth;
    private final int maxWidth;
    private final boolean editable;
    private final String sourceAttribute;
    private final String colorRGBAttribute;
    private final String uniqueIdAttribute;
    private final String uniqueSubIdAttribute;
    /**
     * This is -1 when the short constructor is used.
     */
    private final short treeType;
    private final String typeAttribute;

    /**
     * For columns not read from XML, the five attribute names are left null and treeType is set to
     * -1.
     */
    public ColumnDef(String name, int preferredWidth, int minWidth, int maxWidth, boolean editable)
    {
        this(name, preferredWidth, minWidth, maxWidth, editable, null, null, null, null, (short) -1, null);
    }

    /**
     * Values are stored as given, with no check that minWidth is at most preferredWidth or that
     * preferredWidth is at most maxWidth.
     */
    public ColumnDef(String name, int preferredWidth, int minWidth, int maxWidth, boolean editable,
                     String sourceAttribute, String colorRGBAttribute, String uniqueIdAttribute,
                     String uniqueSubIdAttribute, short treeType, String typeAttribute)
    {
        this.name = name;
        this.preferredWidth = preferredWidth;
        this.minWidth = minWidth;
        this.maxWidth = maxWidth;
        this.editable = editable;
        this.sourceAttribute = sourceAttribute;
        this.colorRGBAttribute = colorRGBAttribute;
        this.uniqueIdAttribute = uniqueIdAttribute;
        this.uniqueSubIdAttribute = uniqueSubIdAttribute;
        this.treeType = treeType;
        this.typeAttribute = typeAttribute;
    }

    public String getName() { return name; }
    public int getPreferredWidth() { return preferredWidth; }
    public int getMinWidth() { return minWidth; }
    public int getMaxWidth() { return maxWidth; }
    public boolean isEditable() { return editable; }
    public String getSourceAttribute() { return sourceAttribute; }
    public String getColorRGBAttribute() { return colorRGBAttribute; }
    public String getUniqueIdAttribute() { return uniqueIdAttribute; }
    public String getUniqueSubIdAttribute() { return uniqueSubIdAttribute; }
    public short getTreeType() { return treeType; }
    public String getTypeAttribute() { return typeAttribute; }
}
