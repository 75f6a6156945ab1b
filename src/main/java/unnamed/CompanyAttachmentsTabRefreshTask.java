package unnamed;

/**
 * Puts the refreshed attachments panel back into the second tab and
 * revalidates the tab pane.
 */

class CompanyAttachmentsTabRefreshTask implements Runnable
{
    final CompanyDetailsPanel owner;

    CompanyAttachmentsTabRefreshTask( CompanyDetailsPanel owner )
    {
        this.owner = owner;
    }

    public void run()
    {
        // Tab index 1 holds the attachments. Revalidating makes the tab pane lay out the new
        // component.
        owner.tabPane.setComponentAt( 1, owner.attachmentsTable.getPanel() );
        owner.tabPane.revalidate();
    }
}
