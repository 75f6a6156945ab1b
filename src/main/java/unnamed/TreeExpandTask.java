package unnamed;

import javax.swing.tree.TreePath;

class TreeExpandTask
    implements
        Runnable
{

    /** Owner panel invoking this task. */
    BaseTreePanel owner;
    /** Selection path to expand. */
    TreePath        path;

    /**
     * Constructor.
     * @param owner   owner panel invoking this task
     * @param path    path of the tree to be expanded
     */
    public TreeExpandTask(
        final BaseTreePanel owner,
        final TreePath path)
    {
        this.owner = owner;
        this.path = path;
    }

    /**
     * The semaphore is true only while selectPath runs here and is reset right after, so code
     * reading it during the call sees true.
     */
    @Override
    public void run() {
    	
    	// SET SEMAPHORES
    	DatabaseSetup.setMainWindowVisible(true);
    	
        owner.selectPath(path, false);
        
        // RESET SEMAPHORES
        DatabaseSetup.setMainWindowVisible(false);
    }
}
