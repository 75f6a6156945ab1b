package unnamed;

public class TreeDisplayPanel
extends ProjectNode
implements TreeProvider, AppConstants {
	
	
	// the tree panel used to display items
	protected CampaignTreePanel treeView;
	
	// despre constructori...
	
	final MainFrame	owner7;
	
	
	// constructor
	public TreeDisplayPanel(MainFrame f, int flag) {
		
		// apeleaza constructorul generic
		super(f, flag);
		
		owner7 = f;
		
		// creeaza tree-ul
		treeView = new CampaignTreePanel(this);
		
		// constructia tree-ului
		Globals.storeTreeData(
				ServiceLocator.getAuthService().fetchTreeRoots()
		);
		Globals.storeTreeData(
				ServiceLocator.getAuthService().fetchTreeFilters()
		);
		Globals.storeTreeSettings(
				ServiceLocator.getAuthService().fetchTreeSettings()
		);
		
		if (Globals.categories.get("QUALITY") != null &&
				Globals.preferences.isQualityInTreesEnabled()
		) {
			treeView.buildTree(
					(short) 3,
					Globals.getTreeRoots(),
					Globals.getTreeFilters(),
					Globals.getTreeSettings()
			);
		} else {
			if (Globals.categories.get("PROGRESS") != null) {
				treeView.buildTree(
						(short) 2,
						Globals.getTreeRoots(),
						Globals.getTreeFilters(),
						Globals.getTreeSettings()
				);
			}else {
				treeView.buildTree(
						(short) 1,
						Globals.getTreeRoots(),
						Globals.getTreeFilters(),
						Globals.getTreeSettings()
				);
			}
		}

		
	}
	
	
	// despre metode...
	
	// accessor used for retrieving tree models
	@Override
	public NodeTree getModel() {
		return treeView;
	}
	
	
	// this tree never uses single selection
	@Override
	public boolean isSingleSelection() {
		return false;
	}
	
	
	// ignored for this tree
	@Override
	public void setSelectable(boolean isSelectable) {
	}
	
	
}
