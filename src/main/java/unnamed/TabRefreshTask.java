/*
 * Runnable that places host.editor's panel into tab index 1 and revalidates the tab pane.
 */
package unnamed;

class TabRefreshTask implements Runnable {
    final EditorTabsPanel host;

	TabRefreshTask(EditorTabsPanel host) {
        this.host = host;
	}

	@Override
	public void run() {
		host.tabs.setComponentAt(1, host.editor.getPanel());
		host.tabs.revalidate();
	}
    
} // TabRefreshTask
