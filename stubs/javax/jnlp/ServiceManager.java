/*
 * Stand-in for the Java Web Start host (javax.jnlp), which no JDK of today ships and no registry
 * serves. The program never runs under Web Start here, so every lookup reports the service as
 * unavailable, as the host does when a program was started outside Web Start.
 */
package javax.jnlp;

public final class ServiceManager
{
	private ServiceManager()
	{
	}

	public static Object lookup(String name) throws UnavailableServiceException
	{
		throw new UnavailableServiceException("not started by Java Web Start: " + name);
	}
}
