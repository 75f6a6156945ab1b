package unnamed;

/**
 * Puts the params view panel into its tab, whose index depends on option 609.
 */
class TabRefresher3 implements Runnable
{

    final ObjectDetailsPanel mainWindow;

    TabRefresher3(ObjectDetailsPanel mainWindow)
    {
        this.mainWindow = mainWindow;
    }

    @Override
    public void run()
    {
        // When option 609 is off, one tab fewer comes before the params view, so the index drops
        // from 3 to 2.
        int index = 3;
        if (!AppContext.isEnabled(609)) index--;
        mainWindow.tabs.setComponentAt(index, mainWindow.paramsView.getPanel());
        mainWindow.tabs.revalidate();
    }
}
