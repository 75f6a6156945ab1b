/*
 * Puts the host's impact panel into the third tab (index 2), then revalidates the tabbed pane so
 * the new content is laid out.
 */
package unnamed;

class TabUpdateTask implements Runnable {
    final GenericDefectDetailsPanel host;

    TabUpdateTask(GenericDefectDetailsPanel host2) {
        this.host = host2;
    }

    @Override
    public void run() {
        host.tabs.setComponentAt(2, host.impactPanel.getPanel());
        host.tabs.revalidate();
    }
}
