/*
 * Lazily creates one holder, which captures the context class loader of the thread that first
 * calls getInstance. Later calls return that same loader, whichever thread makes them.
 */
package unnamed;

/**
 * Holder of classloader
 * ---------------------
 */
public class ClassLoaderHolder {

    private static ClassLoaderHolder instance;
    private final ClassLoader contextClassLoader;

    private ClassLoaderHolder() {
        contextClassLoader = Thread.currentThread().getContextClassLoader();
    }

    static public ClassLoaderHolder getInstance() {
        if (instance == null) {
            instance = new ClassLoaderHolder();
        }
        return instance;
    }

    public ClassLoader getContextClassLoader2() {
        return contextClassLoader;
    }

}
