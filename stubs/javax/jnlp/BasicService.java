/* Stand-in for the Java Web Start host (javax.jnlp): see ServiceManager. */
package javax.jnlp;

import java.net.URL;

public interface BasicService
{
	URL getCodeBase();
}
