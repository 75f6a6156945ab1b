/*
 * Calls exit on the given login screen when the user tries to close a window this adapter is
 * registered on.
 */
package unnamed;

class WindowCloseListener extends java.awt.event.WindowAdapter {

    final unnamed.LoginScreen loginScreen;

    WindowCloseListener(final unnamed.LoginScreen loginScreen) {
        super();
        this.loginScreen = loginScreen;
    }

    @Override
    public void windowClosing(final java.awt.event.WindowEvent e) {
        loginScreen.exit();

    }
}
