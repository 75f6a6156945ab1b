/*
 * Lists directory users not yet known to the application and lets the operator tick which ones to
 * register. It also collects the default language, location, rights profile and user groups
 * applied to all of them. The constructor queries the LDAP server named in settings and turns the
 * results into an XML list for a list panel. It then builds a settings form, a rights panel and a
 * group tree, and places the four in tabs above a button bar. submit requires a profile and at
 * least one group, and inserts each ticked user whose name is not already in the user table. It
 * then attaches the groups, reloads the cached user maps and closes the dialog; cancel closes it
 * without changes.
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

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.PartialResultException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.w3c.dom.Node;

public class RegisterUserLdapPanel extends BasePanel2 implements ActionSet {

	/**
	 * Defines five columns: type icon, name, DN, e-mail and an editable boolean select column.
	 * Each column's sourceAttribute matches an attribute written for every object element in the
	 * constructor. The localized headers are resolved once, when the class initializes.
	 */
	static String PRESENTATION_XML =
			"<Presentation>"
			+ "<Type name=\"Users\" nodeName=\"object\" detailsEnabled=\"false\">"
			+ "<Column name=\"\"                                                            preferedSize=\"20\" minimumSize=\"20\"     maximumSize=\"20\" readOnly=\"true\"   sourceAttribute=\"type\"    type=\"icon_node_type\"  ></Column>"
			+ "<Column name=\"" + AppContext.localization.getTerm("label.Name") + "\" preferedSize=\"150\"                minimumSize=\"10\"                     maximumSize=\"2000\"               readOnly=\"true\"   sourceAttribute=\"name\"    type=\"string\"          ></Column>"
			+ "<Column name=\"" + AppContext.localization.getTerm("label.LDAP_DN") + "\" preferedSize=\"300\"                minimumSize=\"10\"                     maximumSize=\"2000\"               readOnly=\"true\"   sourceAttribute=\"dn\"      type=\"string\"          ></Column>"
			+ "<Column name=\"" + AppContext.localization.getTerm("label.Email") + "\" preferedSize=\"250\"                minimumSize=\"10\"                     maximumSize=\"2000\"               readOnly=\"true\"   sourceAttribute=\"email\"   type=\"string\"          ></Column>"
			+ "<Column name=\"" + AppContext.localization.getTerm("label.Enabled") + "\" preferedSize=\"60\"                 minimumSize=\"22\" maximumSize=\"70\"                 readOnly=\"false\"  sourceAttribute=\"select\"  type=\"boolean\"         ></Column>"
			+ "</Type>"
			+ "</Presentation>";
	
	private final UserRightsPanel userRightsPanel;
	private final SelectionTreeView userGroupsPanel;
	private final DispListPanel usersPanel;
	private final FormPanel defaultSettingsForm;
	private final ButtonBar buttonBar;
	private final FolderData folderData;
	
	public RegisterUserLdapPanel(TreeFolderPanel treeFolderPanel) {
    	super(treeFolderPanel.getTreeNode());
    	// node is set by the superclass from the folder's tree node; its user object must be
    	// FolderData, and its id is passed first to insertUser for every registered user.
    	folderData = (FolderData) node.getUserObject();
        buttonBar = new ButtonBar(3L, this);
        
        Node presentationNode = CXmlDocumentFactory.createXMLDoc(PRESENTATION_XML).getFirstChild();
    
    	StringBuffer usersXml = new StringBuffer();
        usersXml.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"
        		+ "<list>");
        
		// Declared outside the try so that the context can be closed after both the success and
		// the failure paths.
		DirContext ctx = null;
		try {
			// The JNDI environment selects the LDAP provider and binds with the URL, principal and
			// credentials from settings.
			Hashtable env = new Hashtable();
	        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
	        env.put(Context.PROVIDER_URL, AppContext.settings.getLdapConnectionUrl());
	        env.put(Context.SECURITY_PRINCIPAL, AppContext.settings.getLdapConnectionUsername());
	        env.put(Context.SECURITY_CREDENTIALS, AppContext.settings.getLdapConnectionPassword());
	        System.out.println("getting context...");
			// A connection or bind failure throws NamingException to the outer catch, which leaves
			// the user list empty.
			ctx = new InitialDirContext(env);
			
	        System.out.println("searching for all users...");
			NamingEnumeration ne;
			try {
				CTraceUtils.trace((short) 3, true, "[panel crt user]  ", "searching users from LDAP dictionnary " + AppContext.settings.getLdapConnectionUrl() + "...");
			    SearchControls ctrls = new SearchControls();
			    // Subtree scope searches the root entry and every entry below it.
			    ctrls.setSearchScope(SearchControls.SUBTREE_SCOPE);
		        ne = ctx.search(AppContext.settings.getLdapRoot(), AppContext.settings.getLdapUserFilter(), ctrls);
	            // Any exception raised while iterating ends the loop early, but users appended
	            // before it stay in the list.
	            while (ne.hasMore()) {
	                SearchResult sr = (SearchResult) ne.next();
	                // A result without a cn attribute makes get return null and throws here, which
	                // the generic catch turns into the end of the loop.
	                String userName   = (String) sr.getAttributes().get("cn").get();
	                // A user is skipped when its cn exactly equals a value already in
	                // userIdUserName, so users registered earlier do not reappear.
	                if (!AppContext.userIdUserName.containsValue(userName)) {
		                // Used only when the configured e-mail attribute is absent from the entry.
		                String userEmail  = "to_be_updated@acme.com";
		                if (sr.getAttributes().get(AppContext.settings.getLdapEmailAttribute())!=null) {
			                // Only the first value of a multi-valued e-mail attribute is kept.
			                userEmail = (String) sr.getAttributes().get(AppContext.settings.getLdapEmailAttribute()).get(0);
		                }
		                
		                CTraceUtils.trace((short) 3, true, "[panel crt user]  ", "- adding user " + userName + "...");
		                // Each user becomes one object element of type 12 whose name, dn and email
		                // attributes feed the presentation columns. Escaping keeps quotes or
		                // ampersands in directory values from breaking the XML.
		                usersXml.append("<object"
		                		+ " type=\"12\""
		                		+ " name=\"" + escapeXml(userName) + "\""
		                		+ " dn=\"" + escapeXml(sr.getNameInNamespace()) + "\""
		                		+ " email=\"" + escapeXml(userEmail) + "\""
		                		+ "/>");
	                }
	                else {
		                CTraceUtils.trace((short) 3, true, "[panel crt user]  ", "- skipping user " + userName + "...");
	                }
	
	            }
	        } catch (PartialResultException e) {
				CTraceUtils.trace((short) 1, true, "[panel crt user]  ", "Partial result exception");
	        } catch (Exception e) {
				// Any other exception, including runtime ones, also ends the search, and the list
				// is built from what was appended so far.
				CTraceUtils.trace((short) 1, true, "[panel crt user]  ", e.toString());
	            e.printStackTrace();
	        }
		} catch (NamingException namingException) {
			CTraceUtils.trace((short) 1, true, "[panel crt user]  ", namingException.toString());
			namingException.printStackTrace();
		}
		// ctx is non-null only if InitialDirContext returned, so the close runs exactly when a
		// context was opened, whether or not the search succeeded.
		if (ctx!=null) {
			try {
				ctx.close();
			} catch (NamingException e) {
				e.printStackTrace();
			}
		}
        // The closing tag is always appended, so an unreachable server still yields a well-formed,
        // empty list.
        usersXml.append("</list>");

        Node usersDataNode = CXmlDocumentFactory.createXMLDoc(usersXml.toString()).getFirstChild();
        usersPanel = new DispListPanel(treeFolderPanel, null, presentationNode,
        		usersDataNode,
        		null, (short) 0, (short) 4, (short) 2);
        
        //create general settings form
        StringBuffer formXml = new StringBuffer();
        formXml.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
        formXml.append("<form>");
        // Item ids 2 (language, default English) and 5 (location, default US) are the keys submit
        // uses to read the values back.
        formXml.append("<formItem "
        		+ "type=\"string_choice\" "
        		+ "id=\"2\" "
        		+ "name=\"" + AppContext.localization.getTerm("label.Preferred_language") + "\" "
        		+ "value=\"English\" "
        		+ "readOnly=\"false\">");
        // Adds one choice per entry of languageNames, in array order.
        for (int i=0; i<languageNames.length; i++) {
        	formXml.append("<choice value=\"" + languageNames[i] + "\"/>");
        }
        formXml.append("</formItem>");

        formXml.append("<formItem "
        		+ "type=\"string_choice\" "
        		+ "id=\"5\" "
        		+ "name=\"" + AppContext.localization.getTerm("label.Location") + "\" "
        		+ "value=\"US\" "
        		+ "readOnly=\"false\">");
        // The location choices are the sorted keys of countryIds; submit maps the chosen key back
        // to a country id through the same table.
        Enumeration countries = CUtils.sortEnumeration(AppContext.countryIds.keys());
        while (countries.hasMoreElements()) {
        	formXml.append("<choice value=\"" + (String) countries.nextElement() + "\"/>");
        }
        formXml.append("</formItem>");
        formXml.append("</form>");
        Node formNode = CXmlDocumentFactory.createXMLDoc(formXml.toString()).getFirstChild();
        defaultSettingsForm = new FormPanel(this, null, formNode);
    
    	//create default rights panel
        Node rightsPresentationNode = CXmlDocumentFactory.createXMLDoc(RightsPresentation.rightsXml).getFirstChild();
        String userId = "-";
        RightsParser rightsParser = new RightsParser("EAAC783DBFA1C1112AE4D43EE14F064EE5C32026AC3F842D95EC756A01");
        userRightsPanel = new UserRightsPanel(this, null, rightsPresentationNode, userId,
        		rightsParser.getRights(), true, false);

        //create user group component
        TreeNode2 modelRootNode = TreeFactory.cloneTree((short) 1, AppContext.getTreeRoot());
        Hashtable modelNodes      = new Hashtable();
        Hashtable modelNodesByObjectId = new Hashtable();
        TreeFactory.indexNodes(modelRootNode, modelNodes, modelNodesByObjectId);
        userGroupsPanel = new SelectionTreeView(this, modelRootNode, modelNodes, modelNodesByObjectId);
    	
    	// The tabs appear in this order: users to register, default settings, user groups, rights
    	// profile.
    	JTabbedPane tabs = new JTabbedPane();
        tabs.setBorder(AppContext.tabBorder);
        tabs.addTab(AppContext.localization.getTerm("label.LDAP_users_to_register"),
        		IconCache.getImageIcon("EXCLAMATION"), usersPanel.getPanel(),
        		AppContext.localization.getTerm("tooltip.item._set", "label.the_LDAP_users_to_register"));
        tabs.addTab(AppContext.localization.getTerm("label.Default_settings"),
        		IconCache.getImageIcon("EXCLAMATION"), defaultSettingsForm.getRootPanel(),
        		AppContext.localization.getTerm("tooltip.item._set", "label.the_default_settings_for_the_registered_LDAP_users"));
        tabs.addTab(AppContext.localization.getTerm("element.User_groups"),
        		IconCache.getImageIcon("EXCLAMATION"), userGroupsPanel.getPanel(),
        		AppContext.localization.getTerm("tooltip.item._set", "element.the_user_groups"));
        tabs.addTab(AppContext.localization.getTerm("element.User_profile"),
        		IconCache.getImageIcon("EXCLAMATION"), userRightsPanel.getPanel(),
        		AppContext.localization.getTerm("tooltip.item._set", "element.the_rights"));

        panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        panel.add(tabs, BorderLayout.CENTER);
        panel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
	}

	// escapes a directory value so it can be placed in an XML attribute
	private static String escapeXml(String value) {
		// A null value passes through, and the string concatenation then writes the text null into
		// the attribute.
		if (value == null) {
			return null;
		}
		// The ampersand is replaced first so that the entities produced by the later replacements
		// are not escaped again; for example, A&B <x> becomes A&amp;B &lt;x&gt;.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	@Override
	public void disposeComponents() {
        CTraceUtils.trace((short) 3, true, "[panel crt user]  ", "disposing all internal components of CPanel_RegisterUserLdap...");
        // Clears the child components of each sub-panel. cancel and a completed submit both call
        // this before closing the dialog.
        usersPanel.getPanel().removeAll();
        defaultSettingsForm.getRootPanel().removeAll();
        userRightsPanel.getModel().getPanel().removeAll();
        userGroupsPanel.getModel().getPanel().removeAll();
        buttonBar.getButtonPanel().removeAll();
	}

	@Override
	public void cancel() {
        CTraceUtils.trace((short) 3, true, "[panel crt user]  ", "cancel pressed");
        disposeComponents();
        DialogUtils.disposeRegisterLdapUsers();
	}

	@Override
	public void submit() {
        CTraceUtils.trace((short) 3, true, "[panel crt user]  ", "submit pressed");
    	// Column 2 holds the DN and column 3 the e-mail; insertUser takes the e-mail fifth and the DN last.
    	Hashtable selectedUsers = usersPanel.getSelectedItems((short) 1, (short) 2);
    	Hashtable selectedUserDetails = usersPanel.getSelectedItems((short) 1, (short) 3);

        CTraceUtils.trace((short) 3, true, "[panel crt user]  ", "Users to register: " + selectedUsers);
        
        // Runs with the number of ticked users before any check or insert.
        AgentUtils.checkSupportLicenses(selectedUsers.size());
    	
    	// get the form values.
    	String language  = CLocalizationUtils.languageToLocal(defaultSettingsForm.getItemValue(2));
        String location  = defaultSettingsForm.getItemValue(5);
        String countryId = (String) AppContext.countryIds.get(location);
        
        // Every inserted user gets the same fixed modification user id and status.
        String modificationUserId = "1";
        String status = "1";
        
        int userRightsProfile = userRightsPanel.getSelectedProfile().getId();
        // A profile id of zero or below shows an error and returns, leaving the dialog open with
        // its selections.
        if (userRightsProfile>0) {
	        // get teams.
	        Vector teamIds = userGroupsPanel.getModel().getSelectedIdsOfType((short) 33);
	        if (teamIds.size()>0) {
	        	Vector conflictingUsers = new Vector();
	        	Enumeration userIds = selectedUsers.keys();	
	        	while (userIds.hasMoreElements()) {
	        		String uniqueId = (String) userIds.nextElement();
	        		String userEmail = (String) selectedUsers.get(uniqueId);
	        		String userDetails = (String) selectedUserDetails.get(uniqueId);

	        		// add user to database if not in db yet
	        		int count = ServiceLocator.getUserService().countRowsWithFieldValueCollated("table_user", "user_name", uniqueId);
	        	       if (count>0) {
				       	conflictingUsers.add(uniqueId);
	        	       }
	        	       else {
					       	// Built from the user name and an empty string; its string form is
					       	// stored as the third insert argument.
					       	IntegratedUserVerifier verifier = new IntegratedUserVerifier(uniqueId, "");
		        		    int newUserId = ServiceLocator.getUserGroupService().insertUser("" + folderData.getId(), uniqueId, verifier.toString(),
	        			            language, userDetails, modificationUserId, countryId,
	        			            "" + userRightsProfile, status, userEmail);
	            		    // A non-positive id is treated as a failed insert: no groups are
	            		    // attached and no tree refresh happens, and the user is not reported.
	            		    if (newUserId>0) {
	                			    if (teamIds.size()>0) {
		                      	        int rowsModified = ServiceLocator.getUserGroupService().addUserGroupsToUser(teamIds, "" + newUserId);
		                      	        // A mismatch between attached groups and selected groups
		                      	        // is only traced and does not stop the loop.
		                      	        if (rowsModified != teamIds.size()) {
		                            	    CTraceUtils.trace((short) 1, true, "[panel crt sess]  ", "number of modified user groups: " + rowsModified + " - should be " + teamIds.size() + " !!!");
		                      	        }
	                			    }
	                			    
	                				// refresh the tree
			        				AppContext.mainPanel.refreshTree();
		        					((TreeSelector)AppContext.mainPanel.getTreePanel().getModel()).updateSelectState(ElementNodeData.uniqueIdOf((short) 12, newUserId));
	            		    }
	        	       }
	        	}

	        	CTraceUtils.trace((short) 3, true, "[panel crt user]  ", "refreshing userIdUserName hashtable...");
	            // The caches are reloaded once after the loop, so newly inserted names are known
	            // to the skip check the next time the LDAP list is built.
	            AppContext.userIdUserName = ServiceLocator.getUserService().getUserNames();
	            
	            CTraceUtils.trace((short) 3, true, "[panel crt user]  ", "refreshing userIdCountryId hashtable...");
	            AppContext.userIdCountryId  = AgentUtils.parseIdNameMap(ServiceLocator.getUserService().getUserCountriesXml());

	            CTraceUtils.trace((short) 3, true, "[panel crt user]  ", "refreshing userIdWeekendDays hashtable...");
	            AppContext.userIdWeekendDays = AgentUtils.parseIdIntListMap(ServiceLocator.getUserService().getUserWeekendDaysXml());

	            // Conflicts are reported after all other users were inserted; there is no return
	            // here, so the dialog still closes afterwards.
	            if (conflictingUsers.size()>0) {
	            	CUtils.showErrorMessage(panel,
	            		AppContext.localization.getTerm("error.title.Invalid_name"),
	            		AppContext.localization.getTerm("error.content.Item_already_exists") + ": " + conflictingUsers,
	            		AppContext.localization.getTerm("error.resolution.Set_name_not_already_in_use"), 2);
	            }
	        }
	        else {
	            CUtils.showErrorMessage(panel,
	            	AppContext.localization.getTerm("error.title.Missing_selection"),
	            	AppContext.localization.getTerm("error.content._Missing_selection", "element.user_group"),
	            	AppContext.localization.getTerm("error.resolution._Select_item", "element.a_user_group", "element.users"), 0);
	            // Returning keeps the dialog open so that a group can still be chosen.
	            return;
	        }
        }
        else {
	        CUtils.showErrorMessage(panel,
	        		AppContext.localization.getTerm("error.title.Missing_selection"),
	        		AppContext.localization.getTerm("error.content._Missing_selection", "element.user_profile"),
	        		AppContext.localization.getTerm("error.resolution._Select", "element.a_user_profile"), 0);
	        return;
        }
        
        // Reached only when both a profile and at least one group were selected.
        disposeComponents();
        DialogUtils.disposeRegisterLdapUsers();
	}
}
