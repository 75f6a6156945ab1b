package unnamed;

/**
 * A selection the toolbar's zoom-in and zoom-out buttons act on.
 */
public interface PreviewPanel
{
    void zoomIn();

    void zoomOut();
}
