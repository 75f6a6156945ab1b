/*
 * Builds a dialog for registering directory users in bulk. The constructor binds to LDAP with the
 * configured URL and credentials. It searches under the configured root and filter, and lists each
 * user whose cn is not yet in AppContext.userNames. It then adds tabs for default language and
 * location, a rights profile and a user-group tree. onSubmit requires a profile and at least one
 * group, then inserts each ticked user that is not already in table_user and links it to the
 * groups. It then reloads the shared user maps in AppContext. onOpen empties the sub-panels and
 * runs on both cancel and submit, just before the dialog closes.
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

public class RegisterUserLdapPanel extends BaseNodePanel implements AppConstants
{


    /**
     * Built once when the class loads, so the translator must be ready by then, and the headers
     * keep the terms of that moment. The sourceAttribute values type, name, dn and email match the
     * attributes written for each object row; select is the editable boolean column.
     */
    static String presentationXml ="<Presentation>"
            +"<Type name=\"Users\" nodeName=\"object\" detailsEnabled=\"false\">"
            +"<Column name=\"\""
            +"                                                            preferedSize=\"20\" minimumSize=\"20\"     maximumSize=\"20\" readOnly=\"true\"   sourceAttribute=\"type\"    type=\"icon_node_type\"  ></Column>"
            +"<Column name=\""+AppContext.translator.getTerm("label.Name")+"\" preferedSize=\"150\"                minimumSize=\"10\"                     maximumSize=\"2000\"               readOnly=\"true\"   sourceAttribute=\"name\"    type=\"string\"          ></Column>"
            +"<Column name=\""+AppContext.translator.getTerm("label.LDAP_DN")+"\" preferedSize=\"300\"                minimumSize=\"10\"                     maximumSize=\"2000\"               readOnly=\"true\"   sourceAttribute=\"dn\"      type=\"string\"          ></Column>"
            +"<Column name=\""+AppContext.translator.getTerm("label.Email")+"\" preferedSize=\"250\"                minimumSize=\"10\"                     maximumSize=\"2000\"               readOnly=\"true\"   sourceAttribute=\"email\"   type=\"string\"          ></Column>"
            +"<Column name=\""+AppContext.translator.getTerm("label.Enabled")+"\" preferedSize=\"60\"                 minimumSize=\""+22+"\" maximumSize=\"70\"                 readOnly=\"false\"  sourceAttribute=\"select\"  type=\"boolean\"         ></Column>"
            +"</Type>"
            +"</Presentation>";


    private final UserRightsPanel userProfilePanel;
    private final UserGroupSelectionPanel userGroupPanel;
    private final ListPanel ldapUsersPanel;
    private final Form defaultSettingsPanel;
    private final ControlBar buttonBar;


    /**
     * Field initializers run after the super constructor returns, so treeNode must already be set
     * by then, and its user object must be a UserNodeData. Its id is the first argument given to
     * insertUser.
     */
    private final UserNodeData sessionInfo = (UserNodeData) treeNode.getUserObject();



    public RegisterUserLdapPanel(ItemPanel itemPanel)
    {
        super(itemPanel.getModel());
        // The flag value adds up to 3, the same value RequirementSutPanel passes to its own button
        // bar.
        buttonBar=new ControlBar(0L + 1L + 2L, this);


        // Users panel


        Node presentationNode = CXmlDocumentFactory.createXMLDoc(presentationXml).getFirstChild();

        // Create the XML version of the list from the LDAP context
        StringBuffer buffer = new StringBuffer();
        // The list document is assembled as text, and the closing tag is added later on every
        // path, including when LDAP fails.
        buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
        buffer.append("<list>");

        DirContext ldapContext = null;
        try
        {
            // JNDI environment for the JDK's LDAP provider, which binds with the configured
            // principal and password.
            Hashtable ldapEnv = new Hashtable();
            ldapEnv.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
            ldapEnv.put(Context.PROVIDER_URL, AppContext.settings.getLdapConnectionUrl());
            ldapEnv.put(Context.SECURITY_PRINCIPAL, AppContext.settings.getLdapConnectionUsername());
            ldapEnv.put(Context.SECURITY_CREDENTIALS, AppContext.settings.getLdapConnectionPassword());

            System.out.println("getting context...");
            // If connecting or binding throws, control jumps to the outer catch; the user list
            // then stays empty, but the panel is still built.
            ldapContext = new InitialDirContext(ldapEnv);
            System.out.println("searching for all users...");
            NamingEnumeration results = null;

            try
            {
                CTraceUtils.trace((short) 3,true,"[panel crt user]  ","searching users from LDAP dictionnary "+AppContext.settings.getLdapConnectionUrl()+"...");
                SearchControls controls = new SearchControls();
                // Subtree scope searches the root entry and every entry below it.
                controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
                results = ldapContext.search(AppContext.settings.getLdapRoot(), AppContext.settings.getLdapUserFilter(), controls);

                while (results.hasMore())
                {
                    SearchResult result = (SearchResult) results.next();

                    // Each result must carry a cn; without one, the NullPointerException goes to
                    // the generic catch, which ends the loop but keeps the rows already added.
                    String userName=(String)result.getAttributes().get("cn").get();
                    // containsValue compares with equals, so a name that differs only in case from
                    // a registered user is still listed.
                    if (!AppContext.userNames.containsValue(userName))
                    {
                        String email="to_be_updated@acme.com";
                        // When the email attribute exists, get(0) takes its first value; otherwise
                        // the placeholder address above is kept.
                        if (result.getAttributes().get(AppContext.settings.getLdapEmailAttribute())!=null)
                        {
                            email=(String)(result.getAttributes().get(AppContext.settings.getLdapEmailAttribute()).get(0));
                        }
                        CTraceUtils.trace((short) 3,true,"[panel crt user]  ","- adding user "+userName+"...");
                        // Type 12 matches the node type passed to uniqueIdOf when the created user
                        // is selected in onSubmit.
                        buffer.append("<object type=\"12\" name=\"" +escapeXmlAttribute(userName)+"\" "
                                +"dn=\""+escapeXmlAttribute(result.getNameInNamespace())+"\" "
                                +"email=\""+escapeXmlAttribute(email)+"\"/>");

                    }
                    else
                    {
                        CTraceUtils.trace((short) 3,true,"[panel crt user]  ","- skipping user "+userName+"...");
                    }
                }
            }
            catch (PartialResultException e)
            {
                // Only logged; the rows appended before the exception stay in the list.
                CTraceUtils.trace((short) 1,true,"[panel crt user]  ","Partial result exception");
            }
            catch (Exception e2)
            {
                // Any other failure during the search or the loop is logged, and the list keeps
                // whatever was appended so far.
                CTraceUtils.trace((short) 1,true,"[panel crt user]  ",e2.toString());
                e2.printStackTrace();

            }
            finally
            {
                // results is still null if search itself threw, so there is nothing to close then.
                if (results!=null)
                {
                    try
                    {
                        results.close();
                    }
                    catch (NamingException e3)
                    {
                        e3.printStackTrace();
                    }
                }
            }
        }
        catch (javax.naming.NamingException e)
        {
            CTraceUtils.trace((short) 1,true,"[panel crt user]  ",e.toString());
            e.printStackTrace();
        }
        // Placed outside both try blocks, so a context that was created is closed whether or not
        // the search failed.
        if (ldapContext!=null)
        {
            try
            {
                ldapContext.close();
            }
            catch (NamingException e)
            {
                e.printStackTrace();
            }
        }


        // The root is always closed, so an empty search still parses as an empty list.
        buffer.append("</list>");
        Node usersNode = CXmlDocumentFactory.createXMLDoc(buffer.toString()).getFirstChild();





        // onSubmit reads this panel's rows back with getValuesById, as tables keyed by user name.
        ldapUsersPanel = new ListPanel(itemPanel, null, presentationNode, usersNode, null, (short) 0, (short) 4, (short) 2);








        // ===========================
        // DEFAULT SETTINGS PANEL
        // ===========================
        StringBuffer buffer_setting = new StringBuffer();

        buffer_setting.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
        buffer_setting.append("<form>");
        // Form item ids 2 and 5 are read back by getItemValue in onSubmit. Keep them in step.
        buffer_setting.append("<formItem type=\"string_choice\" id=\"2\" name=\""+AppContext.translator.getTerm("label.Preferred_language")+"\" value=\""
                +"English"+"\" readOnly=\"false\">");
        // One choice per entry of languageNames, with English preselected; onSubmit reads the
        // choice back as item 2.
        for (int i=0;i<languageNames.length;i++)
        {
            buffer_setting.append("<choice value=\""+languageNames[i]+"\"/>");
        }
        buffer_setting.append("</formItem>");
        buffer_setting.append("<formItem type=\"string_choice\" id=\"5\" name=\""+AppContext.translator.getTerm("label.Location")+"\" value=\"US\" readOnly=\"false\">");
        // Country keys are sorted so the choices have a stable order. Because they are keys of
        // countryIds, the lookup in onSubmit finds the chosen one.
        Enumeration countryEnum=CUtils.sortEnumeration(AppContext.countryIds.keys());
        while (countryEnum.hasMoreElements())
        {
            buffer_setting.append("<choice value=\""+(String)countryEnum.nextElement()+"\"/>");
        }
        buffer_setting.append("</formItem>");
        buffer_setting.append("</form>");

        Node settingsNode1 = CXmlDocumentFactory.createXMLDoc(buffer_setting.toString()).getFirstChild();
        // onSubmit reads items 2 and 5 from this form with getItemValue.
        defaultSettingsPanel=new Form(this,null,settingsNode1);





        // ===========================
        // PROFILE PANEL
        // ===========================
        Node profileNode = CXmlDocumentFactory.createXMLDoc(RightsTree.rightsXml).getFirstChild();
        String profileTreeName="-";

        // The starting rights for the profile tree come from this fixed encoded value through
        // getRights.
        EncodedRights rights=new EncodedRights("6CF001282C3266F418FCC78CEFCCF0360E6E898C79FD8B653AC662AC01");
        userProfilePanel = new UserRightsPanel(this,null,profileNode,profileTreeName,rights.getRights(),true,false);


        // ======================================================================
        //                          User Group Tree Panel
        // ======================================================================
        SearchTreeNode root=BaseTreePanel.cloneTree((short) 1,AppContext.getUserRoot());
        // Both tables start empty and are filled by registerAll from the tree that cloneTree
        // returns.
        Hashtable nodesByKey=new Hashtable();
        Hashtable subNodesByKey=new Hashtable();

        // Must run before the selection panel is built, since the panel receives the filled
        // tables.
        BaseTreePanel.registerAll(root,nodesByKey,subNodesByKey);

        userGroupPanel=new UserGroupSelectionPanel(this,root,nodesByKey,subNodesByKey);			// user group selection panel



        // ===================
        //    TABBED PANEL
        // ===================

        JTabbedPane tabbedPane=new JTabbedPane();
        tabbedPane.setBorder(AppContext.tabBorder);
        // The tab order is users, default settings, user groups, then profile.
        tabbedPane.addTab(AppContext.translator.getTerm("label.LDAP_users_to_register")   , IconLoader.getPreloadedIcon("EXCLAMATION"), ldapUsersPanel.getPanel(),AppContext.translator.getTerm("tooltip.item._set","label.the_LDAP_users_to_register"));
        tabbedPane.addTab(AppContext.translator.getTerm("label.Default_settings")   , IconLoader.getPreloadedIcon("EXCLAMATION"), defaultSettingsPanel.getMainPanel() ,AppContext.translator.getTerm("tooltip.item._set","label.the_default_settings_for_the_registered_LDAP_users"));
        tabbedPane.addTab(AppContext.translator.getTerm("element.User_groups")   , IconLoader.getPreloadedIcon("EXCLAMATION"), userGroupPanel.getPanel(),AppContext.translator.getTerm("tooltip.item._set","element.the_user_groups"));
        tabbedPane.addTab(AppContext.translator.getTerm("element.User_profile") , IconLoader.getPreloadedIcon("EXCLAMATION"), userProfilePanel.getPanel(),AppContext.translator.getTerm("tooltip.item._set","element.the_rights"));




        // =========================
        //   MAIN PANEL
        // =========================
        corePanel=new JPanel(new BorderLayout());		//        		NODE PANEL
        // A 2-pixel empty margin on every side of the tabs and the button bar.
        corePanel.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
        corePanel.add(tabbedPane,BorderLayout.CENTER);
        corePanel.add(buttonBar.getButtonPanel(),BorderLayout.SOUTH);

    }


    // escapes a value read from LDAP before it is written into an XML attribute
    private static String escapeXmlAttribute(String value)
    {
        // A null passes through unchanged; string concatenation then writes the text null into the
        // attribute.
        if (value==null)
        {
            return null;
        }
        // & is replaced first so that the entities added by later steps are not escaped again: a"b
        // becomes a&quot;b, not a&amp;quot;b.
        return value.replace("&","&amp;").replace("<","&lt;").replace(">","&gt;").replace("\"","&quot;");
    }


    @Override
    public void onOpen()
    {
        // Removes the children of every sub-panel and of the button bar; onDeactivate and onSubmit
        // call this just before closing the dialog.
        CTraceUtils.trace((short) 3,true,"[panel crt user]  ","disposing all internal components of CPanel_RegisterUserLdap...");

        ldapUsersPanel.getPanel().removeAll();
        defaultSettingsPanel.getMainPanel().removeAll();
        userProfilePanel.getTree().getPanel().removeAll();
        userGroupPanel.getTree().getPanel().removeAll();
        buttonBar.getButtonPanel().removeAll();

    }




    @Override
    public void onDeactivate()
    {
        CTraceUtils.trace((short) 3,true,"[panel crt user]  ","cancel pressed");
        // Cancelling clears the panels and closes the dialog without writing anything.
        onOpen();
        ActionHandler.closeDialog();
    }



    @Override
    public void onSubmit()
    {
        CTraceUtils.trace((short) 3,true,"[panel crt user]  ","submit pressed");
        // Both tables are keyed by user name, so the same key finds a user's entry in each.
        Hashtable usersToRegister=ldapUsersPanel.getValuesById((short) 1,(short) 2);
        Hashtable userCountries=ldapUsersPanel.getValuesById((short) 1,(short) 3);

        CTraceUtils.trace((short) 3,true,"[panel crt user]  ","Users to register: "+usersToRegister);

        // Receives the number of ticked users before the profile and group checks run.
        AppUtilities.checkSupportLicenses(usersToRegister.size());


        // The form's language choice goes through languageToLocal; the location must be a key of
        // countryIds, or countryId is null.
        String language = CLocalizationUtils.languageToLocal(defaultSettingsPanel.getItemValue(2));
        String location=defaultSettingsPanel.getItemValue(5);
        String countryId=(String)AppContext.countryIds.get(location);

        // profileId<=0 -> no profile selected
        int profileId=userProfilePanel.getSelectedProfile().getId();
        // A profile id of 0 or less stops the submit before anything is written, and the dialog
        // stays open.
        if (profileId<=0)
        {
            CUtils.showErrorMessage(
                    corePanel, AppContext.translator.getTerm("error.title.Missing_selection"), AppContext.translator.getTerm("error.content._Missing_selection", "element.user_profile"),
                    AppContext.translator.getTerm("error.resolution._Select", "element.a_user_profile"),
                    0
            );
            return;
        }

        // empty group list -> no user group selected
        Vector groupIds=userGroupPanel.getTree().getSelectedIds((short) 33);
        // An empty group selection stops the submit the same way, so a failing check never inserts
        // any user.
        if (groupIds.size()==0)
        {
            CUtils.showErrorMessage(
                    corePanel, AppContext.translator.getTerm("error.title.Missing_selection"), AppContext.translator.getTerm("error.content._Missing_selection", "element.user_group"),
                    AppContext.translator.getTerm("error.resolution._Select_item", "element.a_user_group", "element.users"),
                    0
            );
            return;
        }
        Vector existingUsers=new Vector();

        Enumeration userNames=usersToRegister.keys();
        // The loop does not stop on a duplicate: a name already in table_user (compared
        // case-sensitively) is collected and reported after the loop, and the others are still
        // inserted.
        while (userNames.hasMoreElements())
        {
            String userName=(String)userNames.nextElement();
            String userDetail=(String)usersToRegister.get(userName);
            String userCountry=(String)userCountries.get(userName);

            if (ServiceRegistry.getUserDao().countRecordsByFieldCaseSensitive("table_user", "user_name", userName)>0)
            {
                existingUsers.add(userName);
            }
            else
            {
                // The stored password string comes from EncodedPasswordParser built from the user
                // name and an empty string.
                EncodedPasswordParser encodedPassword=new EncodedPasswordParser(userName, "");
                int userId = ServiceRegistry.getUserGroupDao().insertUser(sessionInfo.getId()+"",
                        userName,
                        encodedPassword.toString(),
                        language,
                        userCountry,
                        "1",
                        countryId,
                        profileId+"",
                        "1",
                        userDetail
                );
                // A non-positive id skips the group linking and the tree reload for that user,
                // with no message shown.
                if (userId >0)
                {

                    if (groupIds.size()>0)
                    {
                        int modifiedGroups= ServiceRegistry.getUserGroupDao().addUserUserGroups(groupIds, userId +"");
                        // A count mismatch is only logged; the user stays registered.
                        if (modifiedGroups!=groupIds.size())
                        {
                            CTraceUtils.trace((short) 1,true,"[panel crt sess]  ","number of modified user groups: "+modifiedGroups+" - should be "+groupIds.size()+ " !!!");
                        }
                    }
                    // Runs for each inserted user, so after the loop the last user registered is
                    // the one selected, found by type 12 and its id.
                    AppContext.mainFrame.reloadUserTree();
                    ((NodeTreePanel)AppContext.mainFrame.getUserTree().getTree()).selectKey(TreeNodeData.uniqueIdOf((short) 12, userId));
                }
            }
        }

        CTraceUtils.trace((short) 3,true,"[panel crt user]  ","refreshing userIdUserName hashtable...");
        // Refreshing userNames makes the next opening of this dialog skip the users just
        // registered, through the check in the constructor.
        AppContext.userNames= ServiceRegistry.getUserDao().loadUserNames();
        CTraceUtils.trace((short) 3,true,"[panel crt user]  ","refreshing userIdCountryId hashtable...");
        AppContext.userCountries=AppUtilities.parseIdNameMap(ServiceRegistry.getUserDao().getUserCountries());
        CTraceUtils.trace((short) 3,true,"[panel crt user]  ","refreshing userIdWeekendDays hashtable...");
        AppContext.userWeekendDays=AppUtilities.parseIdIntVectorMap(ServiceRegistry.getUserDao().getUserWeekendDays());
        // Reported only after the other users have been inserted and the maps refreshed.
        if (existingUsers.size()>0)
        {
            CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Invalid_name"),
                    AppContext.translator.getTerm("error.content.Item_already_exists")+": "+existingUsers,
                    AppContext.translator.getTerm("error.resolution.Set_name_not_already_in_use"), 2);
        }
        // Clears the panels, then closes the dialog.
        onOpen();	// dispose panels
        ActionHandler.closeDialog();
    }




}
