/*
 * Lazily created singleton that keeps the context class loader of the thread that first calls
 * getInstance.
 */
package unnamed;

public class ClassLoaderHolder {

    private static ClassLoaderHolder instance;

    private final ClassLoader classLoader;

    private ClassLoaderHolder()
    {
        classLoader = Thread.currentThread().getContextClassLoader();
    }

    public static ClassLoaderHolder getInstance()
    {
        // The first call creates the instance, and later calls return that same instance and
        // loader.
        if(instance == null)
            instance = new ClassLoaderHolder();
        return instance;
    }

    public ClassLoader getClassLoader()
    {
        return classLoader;
    }
}
