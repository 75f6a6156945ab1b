package unnamed;

/**
 * A selection the toolbar's zoom-out button acts on.
 */
public interface ZoomablePanel
{
    void zoomOut();
}
