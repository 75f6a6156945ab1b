/*
 * Places the owner's attachments panel into its tab. The index starts from 14 and drops once for
 * each hidden tab ahead of it, judged by rights, the lifecycle setting and the MONITORING license.
 */
package unnamed;

class TabRefreshMTask implements Runnable {
    final SessionDetailsPanel owner;

    TabRefreshMTask(SessionDetailsPanel sessionDetailsPanel) {
        this.owner = sessionDetailsPanel;
    }

    @Override
    public void run() {
        // the tab index shifts down for every optional tab that is not shown
        int attachments_index = 14;
        if (!AppContext.hasRight(731)) {
            attachments_index--;
        }
        // One position is lost if either the lifecycle setting is off or right 732 is missing.
        if (!AppContext.settings.isSpecificationInLifecycleEnabled() || !AppContext.hasRight(732)) {
            attachments_index--;
        }
        if (!AppContext.hasRight(730)) {
            attachments_index--;
        }
        if (!AppContext.hasRight(726)) {
            attachments_index--;
        }
        if (!AppContext.hasRight(737)) {
            attachments_index--;
        }
        if (AppContext.enabledLicenses.get("MONITORING") == null) {
            attachments_index -= 3;
        } else {
            if (!AppContext.hasRight(740)) {
                attachments_index--;
            }
            if (!AppContext.hasRight(741)) {
                attachments_index -= 2;
            }
        }
        if (!AppContext.hasRight(727)) {
            attachments_index--;
        }
        if (!AppContext.hasRight(723)) {
            attachments_index--;
        }
        if (!AppContext.hasRight(725)) {
            attachments_index--;
        }
        if (!AppContext.hasRight(729)) {
            attachments_index--;
        }
        if (!AppContext.hasRight(724)) {
            attachments_index--;
        }
        // The deductions total 13 at most, so the index stays at 1 or above. With every right held
        // and the MONITORING license present, it stays at 14.
        owner.tabbedPane.setComponentAt(attachments_index, owner.attachmentsPanel);
        owner.tabbedPane.revalidate();
    }
}
