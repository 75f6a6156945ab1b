/*
 * Node panel with tree content, a type code and a control bar; deactivate and submit do nothing.
 */
package unnamed;

public class ConfigurablePanel extends BaseNodePanel {
	
	protected BaseTreePanel content;
	
	protected short panelType;
	
	protected ControlBar buttonBar;
	
	@Override
	public void onDeactivate() {
	}
	
	@Override
	public void onSubmit() {
	}
	
	public ControlBar getButtonBar() {
		return buttonBar;
	}
}
