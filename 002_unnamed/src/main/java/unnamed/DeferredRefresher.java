/*
 * Runnable that calls Launcher2.startApplication when run; it also holds a LoginScreen reference.
 */
package unnamed;

class DeferredRefresher implements Runnable
{
	final LoginScreen loginScreen;

	DeferredRefresher(LoginScreen loginScreen)
	{
		this.loginScreen = loginScreen;
	}

	@Override
	public void run()
	{
		Launcher2.startApplication();
	}
}
