package unnamed;
import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;
import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.text.Document;

/**
 * Holds the toolbar and its controls as protected fields for subclasses to fill. Every getter
 * returns the stored component itself, so a caller that enables, hides or restyles the result
 * changes what the toolbar shows.
 */
public class ToolbarPanel implements PanelActions, IConstantsStyle, 
		ActionListener {
	
	protected JButton addItemButton;
	protected JButton closeButton;
	protected JButton expandToTestButton;
	protected JButton collapseAllButton;
	protected JToggleButton selectAllToggle;
	protected JButton disableOnGroupButton;
	protected JToggleButton boldToggle;
	protected JButton inheritParentButton;
	protected JToggleButton inheritToggle;
	protected JButton fullDependenciesButton;
	protected JButton editButton2;
	protected JButton deleteButton2;
	protected JButton copyButton;
	protected JButton expandAllButton;
	protected JButton collapseAllButton2;
	protected JButton copyButton2;
	protected JButton createBugsButton;
	protected JButton linkToBugsButton;
	protected JToggleButton alignLeftToggle;
	protected JToggleButton alignRightToggle;
	protected JButton previousCalendarButton;
	protected JButton deselectButton;
	protected JTextField searchField;
	protected Document searchDocument;
	protected ToolbarModel actions;
	protected JTextField searchField2;
	protected ToolbarSelection historySelectorListener;
	protected JToggleButton showClosedSprintsToggle;
	protected JToggleButton centerToggle;
	protected JToggleButton autoSaveToggle;
	protected JComboBox comboBox1;
	protected JComboBox comboBox2;
	protected JComboBox colorCombo;
	protected JButton addTestButton;
	protected JButton cutButton;
	protected JButton moveTestButton;
	protected JToggleButton detailsToggle;
	protected JButton logicalAndNewButton;
	protected JButton extraButton;
	protected JButton logicalNotNewButton;
	protected JButton expressionNewButton;
	protected JButton cutButton2;
	protected JButton exportButton;
	protected JButton downButton;
	protected JButton helpButton;
	protected JButton outdentButton;
	protected JButton previousButton;
	protected JButton duplicateButton;
	protected JButton archiveButton;
	protected JButton lastButton;
	protected JButton addButton;
	protected JButton deleteButton;
	protected JButton editButton;
	protected JButton exportImageButton;
	protected JButton nextButton;
	protected JButton deleteDocButton;
	protected JButton deleteAttachmentButton;
	protected JButton downloadAttachmentButton;
	protected JButton downloadAndLockAttachmentButton;
	protected JButton openAttachmentButton;
	protected JButton openAndLockAttachmentButton;
	protected JButton commitAttachmentButton;
	protected JButton recordButton;
	protected JButton rotateButton;
	protected JButton downloadRevisionButton;
	protected JButton openRevisionButton;
	protected JButton deleteConfigurationButton;
	protected JButton deleteTaskButton;
	protected JButton deleteUserProfileButton;
	protected JButton copyConfigurationButton;
	protected JButton editUserProfileButton;
	protected JButton deleteMonitoringProcessButton;
	protected JButton deleteMonitoringHardDiskButton;
	protected JButton monitoringActionButton;
	protected JButton auxiliaryButton;
	
	/**
	 * The toolbar is used without a null check in getToolBar and setToolBarOrientation, so it must
	 * be assigned before either is called.
	 */
	protected JToolBar toolBar;		// core
	
	public JToolBar getToolBar() {
		// This uses the same trace level and padded prefix as the orientation trace, so both calls
		// appear together in the trace output.
		CTraceUtils.trace((short) 4, true, "[toolbar       ]  ", 
												"getting core...");
		
		return toolBar;
	}
	
	// vertical when docked on the west or east side, horizontal otherwise
	public void setToolBarOrientation(String position) {
		CTraceUtils.trace((short) 4, true, "[toolbar       ]  ", 
											"setting toolbar orientation...");
		
		// The constant is on the left of equals, so a null position falls through to horizontal
		// instead of throwing. NORTH, SOUTH, CENTER and any unrecognised string also give
		// horizontal; only exactly "West" or "East" gives vertical.
		if ( BorderLayout.WEST.equals(position) || BorderLayout.EAST.equals(position) )
			toolBar.setOrientation(SwingConstants.VERTICAL); 			
		else toolBar.setOrientation(SwingConstants.HORIZONTAL);
		
	}
	
	public JButton getOpenButton() {
		return createBugsButton;
	}
	
	public JButton getSaveButton() {
		return linkToBugsButton;
	}
	
	public JButton getNewButton() {
		return expandAllButton;
	}
	
	public JButton getPrintButton() {
		return collapseAllButton2;
	}
	
	public JButton getCopyButton() {
		return copyButton2;
	}
	
	public JButton getUndoButton() {
		return addTestButton;
	}
	
	public JButton getRedoButton() {
		return moveTestButton;
	}
	
	public JButton getCutButton() {
		return cutButton;
	}
	
	public JToggleButton getGridToggle() {
		return detailsToggle;
	}
	
	public JToggleButton getBoldToggle() {
		return boldToggle;
	}
	
	public JToggleButton getItalicToggle() {
		return inheritToggle;
	}
	
	public JButton getPasteButton() {
		return inheritParentButton;
	}
	
	public JToggleButton getUnderlineToggle() {
		return selectAllToggle;
	}
	
	public JToggleButton getAlignLeftToggle() {
		return alignLeftToggle;
	}
	
	public JToggleButton getAlignRightToggle() {
		return alignRightToggle;
	}
	
	public JButton getZoomInButton() {
		return auxiliaryButton;
	}
	
	public JButton getZoomOutButton() {
		return logicalAndNewButton;
	}
	
	public JButton getFitButton() {
		return extraButton;
	}
	
	public JButton getRefreshButton() {
		return logicalNotNewButton;
	}
	
	public JButton getSearchButton() {
		return expressionNewButton;
	}
	
	public JButton getExportButton() {
		return exportButton;
	}
	
	public JButton getImportButton() {
		return downButton;
	}
	
	public JButton getHelpButton() {
		return helpButton;
	}
	
	public JButton getSettingsButton() {
		return outdentButton;
	}
	
	public JButton getPreviousButton() {
		return previousButton;
	}
	
	public JButton getNextButton() {
		return duplicateButton;
	}
	
	public JButton getFirstButton() {
		return archiveButton;
	}
	
	public JButton getLastButton() {
		return lastButton;
	}
	
	public JButton getAddButton() {
		return addButton;
	}
	
	public JButton getDeleteButton() {
		return deleteButton;
	}
	
	public JButton getEditButton() {
		return editButton;
	}
	
	public JButton getFilterButton() {
		return exportImageButton;
	}
	
	public JButton getSortButton() {
		return nextButton;
	}
	
	public JButton getMergeButton() {
		return deleteDocButton;
	}
	
	public JButton getSplitButton() {
		return deleteAttachmentButton;
	}
	
	public JButton getLockButton() {
		return downloadAttachmentButton;
	}
	
	public JButton getUnlockButton() {
		return downloadAndLockAttachmentButton;
	}
	
	public JButton getPlayButton() {
		return openAttachmentButton;
	}
	
	public JButton getStopButton() {
		return openAndLockAttachmentButton;
	}
	
	public JButton getPauseButton() {
		return commitAttachmentButton;
	}
	
	public JButton getRecordButton() {
		return recordButton;
	}
	
	public JButton getMirrorButton() {
		return rotateButton;
	}
	
	public JButton getSnapButton() {
		return downloadRevisionButton;
	}
	
	public JButton getLayerButton() {
		return openRevisionButton;
	}
	
	public JButton getGroupButton() {
		return deleteMonitoringProcessButton;
	}
	
	public JButton getUngroupButton() {
		return deleteMonitoringHardDiskButton;
	}
	
	public JButton getPreviewButton() {
		return monitoringActionButton;
	}
	
	public JButton getDeleteConfigurationButton() {
		return deleteConfigurationButton;
	}
	
	public JButton getPrintSetupButton() {
		return copyConfigurationButton;
	}
	
	public JButton getZoomResetButton() {
		return deleteUserProfileButton;
	}
	
	public JButton getUndockButton() {
		return editUserProfileButton;
	}

}
