package unnamed;

class BasicTabRefresher implements Runnable {
    final SessionDetailsPanel owner;

    BasicTabRefresher(SessionDetailsPanel owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // tab index shifts down if the preceding tab is hidden
        int nbPanels = 2;
        if (!AppContext.hasRight(726)) {
            nbPanels--;
        }

        owner.tabbedPane.setComponentAt(nbPanels, owner.agentsPanel.getPanel());
        owner.tabbedPane.revalidate();
    }
}
