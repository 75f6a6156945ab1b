package unnamed;

/**
 * cancel and submit are no-ops here, so pressing either changes nothing.
 */
public class ConfigurablePanel extends BaseNodePanel {
	
	protected NodeTreePanel2 content;
	
	protected short panelType;
	
	protected ControlBar buttonBar;
	
	@Override
	public void onDeactivate() {
	}
	
	@Override
	public void onClose2() {
	}
	
	public ControlBar getButtonBar() {
		return buttonBar;
	}
}
