package unnamed;

public class RetestRowFilter implements AppConstants, FilterType {

    public RetestRowFilter() {
        super();
    }

    /**
     * Determine whether or not the <code>value</code> matches the current
     * filter and thus if the row should be included.
     *
     * @param value The value to be tested (Object expected to be an instance of TestNode)
     * @return True if the row should be included.
     */
    @Override
    public boolean matches(Object value){
        // The value must be a TestNode; anything else throws ClassCastException.
        TestNode node = (TestNode) value;

        // Nodes of type 1 are always kept, whatever their states.
        if (node.getType() == 1) {
            return true;
        }
        // A row is hidden only when both states are 1.
        if ((node.getSelectState() == 1) && (node.getFilterState() == 1)) {
            return false;
        }
        return true;
    }

}
