/*
 * Dialog panel for creating a user. The constructor builds a details form from an XML string, a
 * rights panel from UserProfileForm.XML and a checkable user group tree, and shows them as three
 * tabs above a button bar. submit() reads the form by item id and validates name, password,
 * profile and group selection in that order; only then does it insert the user through the insert
 * service. After a successful insert it refreshes the cached user tables in AppContext, links the
 * user to the checked groups, refreshes the main window's user trees, selects the new user and
 * closes the dialog. The form item ids written in the constructor are the keys submit() reads, so
 * the two must stay in step.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CLocalizationUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.w3c.dom.Node;

//------------------------------------------------------------------------------------------------
// Panel creating a new user
//------------------------------------------------------------------------------------------------
public class CreateUserPanel extends BasePanel2 implements AppConstants {

	//----------------------------------------------------------------------------------------------------
	// instance data
	private final ControlBar  		 buttonBar;
	private final UserRightsPanel   profilePanel;
	private final TreePanel	     	 groupsPanel;
	private final FormPanel	     	 detailsForm;
	/**
	 * User object of the node the dialog was opened on; its id becomes the first argument to
	 * insertUser.
	 */
	private final User2     selectedItem;


	//----------------------------------------------------------------------------------------------------
	// Constructor
	//----------------------------------------------------------------------------------------------------
	public CreateUserPanel( TreeFolderPanel parent ) {

		super(parent.getNode());

		this.selectedItem  = (User2) this.node.getUserObject();

		this.buttonBar = new ControlBar( 0L + 1L + 2L, this );


	// create form

		StringBuffer buffer = new StringBuffer();

		// header
		buffer.append( "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" );
		// Form items are identified by their id attribute: submit() reads 0 as name, 1 as
		// password, 2 as language, 3 as email, 4 as the enabled flag and 5 as location.
		buffer.append( "<form>" );

		// name
		buffer.append( "<formItem type=\"alpha_string\"  id=\"0\" name=\""+AppContext.translator.getTerm("label.Name")+"\" value=\"\" readOnly=\"false\" mandatory=\"true\" maxLength=\"128\"/>" );

		// password
		buffer.append( "<formItem type=\"password\"      id=\"1\" name=\""+AppContext.translator.getTerm("label.Password")+"\" value=\"\" readOnly=\"false\"/>" );

		// language
		String defaultLanguage = "English";
		// The language choice starts at English and offers every entry of the languages array.
		buffer.append( "<formItem type=\"string_choice\" id=\"2\" name=\""+AppContext.translator.getTerm("label.Preferred_language")+"\" value=\"" + defaultLanguage + "\" readOnly=\"false\">" );
		for ( int i = 0; i < this.languages.length; i++ ) {
			buffer.append( "<choice value=\"" + this.languages[ i ] + "\"/>" );
		}
		buffer.append( "</formItem>" );

		// email
		buffer.append( "<formItem type=\"email_address\" id=\"3\" name=\""+AppContext.translator.getTerm("label.Email")+"\" value=\"\" readOnly=\"false\" mandatory=\"true\" maxLength=\"50\"/>" );

		// state
		buffer.append( "<formItem type=\"boolean\"       id=\"4\" name=\""+AppContext.translator.getTerm("label.Enabled")+"\" value=\"\" readOnly=\"false\"/>" );
		
		// country
		buffer.append( "<formItem type=\"string_choice\" id=\"5\" name=\""+AppContext.translator.getTerm("label.Location")+"\" value=\"US\" readOnly=\"false\">" );

		// Country keys are sorted before they are offered; submit() turns the chosen key back into
		// a country id through AppContext.countries.
		Enumeration enuKeys = CUtils.sortEnumeration( AppContext.countries.keys() );

		while ( enuKeys.hasMoreElements() ) {
			buffer.append(  "<choice value=\"" + (String) enuKeys.nextElement() + "\"/>" );
		}

		buffer.append( "</formItem>" );

		// footer
		buffer.append( "</form>" );

		// The form root is taken as the first child of the parsed document.
		Node xml_form = CXmlDocumentFactory.createXMLDoc( buffer.toString() ).getFirstChild();

		// create text field panel
		this.detailsForm = new FormPanel( this, null, xml_form );


	// create the profile panel

		Node  xml_profilePanelControls = CXmlDocumentFactory.createXMLDoc( UserProfileForm.XML ).getFirstChild();
		String                  groupSeparator = "-";

		// decode rights flags
		RightsParser rightsParser = new RightsParser( "EAAC783DBFA1C1112AE4D43EE14F064EE5C32026AC3F842D95EC756A01" );

		// The rights panel is built from the shared profile form XML and the rights decoded just
		// above.
		this.profilePanel = new UserRightsPanel( this, null, xml_profilePanelControls, groupSeparator, rightsParser.getRights(), true, false );


	// create tree

		FilterableTreeNode      model        = NodeTree.cloneTree( (short) 1, AppContext.getUserGroupModel() );
		Hashtable        treeBaseDataHT  = new Hashtable();
		Hashtable        treeSubtreeDataHT = new Hashtable();
		// indexNodes fills both tables from the model, and TreePanel receives the model together
		// with both tables.
		NodeTree.indexNodes( model, treeBaseDataHT, treeSubtreeDataHT );

		this.groupsPanel = new TreePanel( this, model, treeBaseDataHT, treeSubtreeDataHT );


	// create GUI

		JTabbedPane tabbedPane = new JTabbedPane();
		tabbedPane.setBorder( AppContext.tabBorder );
		// Tabs run Details, User groups, User profile; each uses the same icon and a translated
		// tooltip.
		tabbedPane.addTab( AppContext.translator.getTerm("label.Details"),          ImageLoader.getImageIcon( "EXCLAMATION" ), this.detailsForm.getRootPanel(), AppContext.translator.getTerm("tooltip.item._set", "label.some_details") );
		tabbedPane.addTab( AppContext.translator.getTerm("element.User_groups"),    ImageLoader.getImageIcon( "EXCLAMATION" ), this.groupsPanel.getPanel(),    AppContext.translator.getTerm("tooltip.item._set", "element.the_user_groups") );
		tabbedPane.addTab( AppContext.translator.getTerm("element.User_profile"), ImageLoader.getImageIcon( "EXCLAMATION" ), this.profilePanel.getRightsPanel(),   AppContext.translator.getTerm("tooltip.item._set", "element.the_rights") );


		// overall
		this.panel = new JPanel( new BorderLayout() );
		this.panel.setBorder( BorderFactory.createEmptyBorder(2,2,2,2) );
		this.panel.add( tabbedPane,                      BorderLayout.CENTER );
		this.panel.add( this.buttonBar.getButtonPanel(), BorderLayout.SOUTH  );

	}


	//----------------------------------------------------------------------------------------------------
	// Release all resources
	//----------------------------------------------------------------------------------------------------
	@Override
	public void disposeComponents() {

		CTraceUtils.trace( (short) 3, true, "[panel crt user]  ", "disposing all internal components of CPanel_CreateUser..." );

		// internal components
		this.detailsForm.getRootPanel().removeAll();
		// Each sub-panel's container is emptied. This runs before DialogActions disposes the
		// dialog, both in cancel() and after a successful submit().
		this.profilePanel.getModel().getContainer().removeAll();
		this.groupsPanel.getModel().getContainer().removeAll();
		this.buttonBar.getButtonPanel().removeAll();
	}


	//----------------------------------------------------------------------------------------------------
	// Handle buttons
	//----------------------------------------------------------------------------------------------------
	@Override
	public void cancel() {

		CTraceUtils.trace( (short) 3, true, "[panel crt user]  ", "cancel pressed" );

		// clear elements
		disposeComponents();
		DialogActions.disposeCreateUser();

	}

	@Override
	public void submit() {

		CTraceUtils.trace( (short) 3, true, "[panel crt user]  ", "submit pressed" );


	// retrieve data

		// details
		String enabledFlag = this.detailsForm.getItemValue( 4 );

		// The licence check runs as soon as the user is flagged enabled, before any field is
		// validated.
		if( enabledFlag.equals("1") ) {
			Utilities.checkSupportLicenses( 1 );
		}

		String  userName = this.detailsForm.getItemValue( 0 );

		// Each validation failure below only shows an error and ends the if-else chain, so the
		// dialog stays open for correction.
		if ( userName.length() == 0 ) {

			CUtils.showErrorMessage( this.panel,
			                         AppContext.translator.getTerm( "error.title.Invalid_name" ),
			                         AppContext.translator.getTerm( "error.content.Empty_name" ),
			                         AppContext.translator.getTerm( "error.resolution.Set_valid_name" ),
			                         0 );

		} else if ( ServiceLocator.getDatabaseService().countRows( "table_user", "user_name", userName ) > 0 ) {

			// The name is rejected if any row of table_user already holds it in user_name.
			CUtils.showErrorMessage( this.panel,
			                         AppContext.translator.getTerm( "error.title.Invalid_name" ),
			                         AppContext.translator.getTerm( "error.content.Item_already_exists" ),
			                         AppContext.translator.getTerm( "error.resolution.Set_name_not_already_in_use" ),
			                         0 );

		} else {

			String        credentials = this.detailsForm.getItemValue( 1 );

			// A null password value is reported as a failed password confirmation.
			if ( credentials == null ) {

				CUtils.showErrorMessage( this.panel,
				                         AppContext.translator.getTerm( "error.title.Invalid_credentials" ),
				                         AppContext.translator.getTerm( "error.content.Invalid_password_confirm" ),
				                         AppContext.translator.getTerm( "error.resolution.Confirm_password" ),
				                         0 );

			} else {

				// insertUser receives the string form of this parser, not the raw field value.
				PasswordParser  passwordDecoder = new PasswordParser( userName, credentials );

				String        language = CLocalizationUtils.languageToLocal( this.detailsForm.getItemValue( 2 ) );
				String        email    = this.detailsForm.getItemValue(  3 );
				String        country  = this.detailsForm.getItemValue(  5 );
				// Maps the chosen country key back to its id; a key missing from the table gives
				// null.
				String        countryId  = (String) AppContext.countries.get( country );

				// getSelectedProfile() must return a profile; an id of zero or less counts as no
				// selection.
				int    profileId = this.profilePanel.getSelectedProfile().getId();

				// check that user has selected the profile
				if ( profileId <= 0 ) {
					CUtils.showErrorMessage( this.panel,
					                         AppContext.translator.getTerm( "error.title.Missing_selection" ),
					                         AppContext.translator.getTerm( "error.content._Missing_selection", "element.user_profile" ),
					                         AppContext.translator.getTerm( "error.resolution._Select", "element.a_user_profile" ),
					                         0 );
				} else {

					// New users always get project id 0 and an empty default project.
					String projectId = "0";
					String defaultProject = "";

					// check that user has selected a group
					Vector groups = this.groupsPanel.getModel().getCheckedItems( (short) 33 );
					// At least one checked group is required before the insert is attempted.
					if ( groups.size() == 0 ) {
						CUtils.showErrorMessage( this.panel,
						                         AppContext.translator.getTerm( "error.title.Missing_selection" ),
						                         AppContext.translator.getTerm( "error.content._Missing_selection", "element.user_group" ),
						                         AppContext.translator.getTerm( "error.resolution._Select_item", "element.a_user_group", "element.users" ),
						                         0 );

					} else {
						// A userId greater than 0 means success. On failure an error is shown and
						// the dialog stays open.
						int userId = ServiceLocator.getInsertService().insertUser( "" + this.selectedItem.getId(), userName, passwordDecoder.toString(), language, email, enabledFlag, countryId, "" + profileId, projectId, defaultProject);

						// refresh the user caches
						if ( userId > 0 ) {
							CTraceUtils.trace( (short) 3, true, "[panel crt user]  ", "refreshing userIdUserName hashtable..." );
							// The three user caches are reloaded right after the insert, before
							// the groups are linked and the trees refreshed.
							AppContext.userIdUserName = ServiceLocator.getDatabaseService().getUserNames();

							CTraceUtils.trace( (short) 3, true, "[panel crt user]  ", "refreshing userIdCountryId hashtable..." );
							AppContext.userIdCountryId = Utilities.toUserCountryIdTable( ServiceLocator.getDatabaseService().getUserCountries() );

							CTraceUtils.trace( (short) 3, true, "[panel crt user]  ", "refreshing userIdWeekendDays hashtable..." );
							AppContext.userIdWeekendDays = Utilities.toUserWeekendDaysTable( ServiceLocator.getDatabaseService().getUserWeekendDays() );

							// attach the user to the selected groups
							if ( groups.size() > 0 ) {
								// Each checked group should add one row. With 3 groups and 2
								// affected rows, the SQL error is shown and the trace records "2 -
								// should be 3", yet the flow continues and the dialog still
								// closes.
								int rowsAffected = ServiceLocator.getInsertService().insertUserGroups( groups, "" + userId );

								// error mgt
								if ( rowsAffected != groups.size() ) {
									CUtils.showErrorMessage( this.panel,
									                         AppContext.translator.getTerm( "error.title.Sql_error" ),
									                         AppContext.translator.getTerm( "error.content.Sql_error" ),
									                         AppContext.translator.getTerm( "error.resolution.Check_sql_access" ),
									                         0 );
									CTraceUtils.trace( (short) 1, true, "[panel crt sess]  ", "number of modified user groups: " + rowsAffected + " - should be " + groups.size() + " !!!" );
								}
							}

							// refresh the user trees
							AppContext.mainWindow.refreshUserTrees();

							// select the new user
							StatsTreePanel2 userPanel = (StatsTreePanel2) AppContext.mainWindow.getUserTab().getModel();
							// The user trees are refreshed above before this call looks up the new
							// user by the unique id built from userId.
							userPanel.selectByUniqueId( TestNode.uniqueIdOf( (short) 12, userId ) );

						} else {
							CUtils.showErrorMessage( this.panel,
							                         AppContext.translator.getTerm( "error.title.Sql_error" ),
							                         AppContext.translator.getTerm( "error.content.Sql_error" ),
							                         AppContext.translator.getTerm( "error.resolution.Check_sql_access" ),
							                         0 );
							return;
						}

						// clear elements
						disposeComponents();
						// Reached only after a successful insert.
						DialogActions.disposeCreateUser();

					}

				}

			}

		}

	}


	//----------------------------------------------------------------------------------------------
	// Edition access
	//----------------------------------------------------------------------------------------------
	public ControlBar getButtonBar() {
		return( this.buttonBar );
	}

	public FormPanel getDetailsForm() {
		return( this.detailsForm );
	}

} // class
