/*
 * Replaces the component of the parent's second tab with the current editor panel and revalidates
 * the tab pane.
 */
package unnamed;

class TabRefreshTask5 implements Runnable {

    final CreateTestcasePanel parent;

    TabRefreshTask5(CreateTestcasePanel p) {
        parent = p;
    }

    @Override
    public void run() {
        parent.tabs.setComponentAt(1, parent.editorNode.getEditorPanel());
        parent.tabs.revalidate();
    }

}
