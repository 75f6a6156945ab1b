/*
 * Holds one static MainPanel that every caller shares through the setter and getter.
 */
package unnamed;

public class ContextHolder {

    private static MainPanel context;

    public static MainPanel getContext() {
        return context;
    }

    public static void setContext(MainPanel context) {
        ContextHolder.context = context;
    }
}
