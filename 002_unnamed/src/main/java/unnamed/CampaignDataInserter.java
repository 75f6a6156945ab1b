/*
 * Turns field values into SQL INSERT statements for the campaign tables and hands each one to
 * executeInsert or, for long descriptions on database type 2, to executeInsertWithClob. Each
 * method writes a trace line, then fills a #token# template through CSqlUtils.computeStatement.
 * Each value it fills in is either escaped, single-quoted text or a raw literal from the caller,
 * and the method passes the name of the id column whose value the call returns. Data rows with a
 * submission date take the current time, formatted for GlobalVariables.databaseType, which each
 * such method reads when it is called. The generic attribute, parameter and custom field methods
 * pick their column names from words in the table name, and insertCustomFieldDefaultValues fills
 * its template with regex replacement instead of computeStatement.
 */
package unnamed;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CSqlUtils;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import java.util.Calendar;
import java.util.regex.Matcher;

// Builds and runs SQL insert statements for companies, categories, users,
// user profiles, user groups, SUTs, agents, SQL reports, requirements, specifications and
// custom field and parameter definitions. Each insert returns the generated id of the given column.
public class CampaignDataInserter implements ActionSet
{
    // table_company

    public int insertCompany(String compname)
    {
        // The trace message uses the company name as passed, before escaping, so the log shows
        // what the caller supplied rather than the text that reaches the statement.
        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
                "inserting company " + compname + "...");

        // The name is escaped with escapeStringForDatabase and wrapped in single quotes, so it
        // lands in the statement as a SQL string literal. For a name the escaping leaves
        // unchanged, such as Acme, the statement reads INSERT INTO table_company (company_name)
        // VALUES ('Acme'). The int that executeInsert gives for company_id is returned unchanged.
        return this.executeInsert((short) 1, CSqlUtils.computeStatement(
                "INSERT INTO table_company (company_name) VALUES (#company_name#)",
                new String[][]
                {
                    {   "#company_name#", "'" + 
                        CTextUtils.escapeStringForDatabase(compname) +
                        "'"                                         }
                }
            ),
            "company_id"
        );
    }

    // table_category

    public int insertCategory(
            String categname, String categdesc, String categjarname)
    {
        // Only the category name goes into the trace; the description and jar name are not logged.
        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
                "inserting category " + categname + "...");

        // All three arguments are text, so each is escaped and quoted. The description goes into
        // category_envDesc and the jar name into category_jarName, though their placeholders are
        // named #category_description# and #category_launcher#.
        return this.executeInsert((short) 1, CSqlUtils.computeStatement(
                "INSERT INTO table_category (category_name, category_envDesc, " +
                "category_jarName) VALUES " +
                "(#category_name#, #category_description#, #category_launcher#)",
                new String[][]
                {
                    {   "#category_name#", "'" + 
                        CTextUtils.escapeStringForDatabase(categname) +
                        "'"                                            },
                    {   "#category_description#", "'" + 
                        CTextUtils.escapeStringForDatabase(categdesc) +
                        "'"                                            },
                    {   "#category_launcher#", "'" + 
                        CTextUtils.escapeStringForDatabase(categjarname) +
                        "'"                                               }
                }
            ),
            "category_id"
        );
    }

            // table_user

            public int insertUser(String folderid, String username, String password,
                String fullname, String email, String userenabled,
                String compid, String userprofileid,
                String ldap, String ldapdn)
            {
                // The trace names only the user and the folder; the password and the other fields
                // are not written to the log line.
                CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
                    "inserting user " + username + " in folder " + folderid + "...");

                // Name, password, full name, email, compid and ldapdn are escaped and quoted.
                // folderid, userenabled, userprofileid and ldap are inserted exactly as given, so
                // the caller must pass them already in SQL literal form, for example 12 or 1. The
                // full name goes into user_local and compid into country_id. The call returns the
                // value for user_id.
                return this.executeInsert((short) 1, CSqlUtils.computeStatement(
                    "INSERT INTO table_user (user_name, folder_id, user_password, " +
                    "user_local, user_email, user_enabled, country_id, " +
                    "userprofile_id, ldap, ldap_dn) VALUES " +
                    "(#user_name#, #folder_id#, #user_password#, #user_local#, " +
                    "#user_email#, #user_enabled#, #country_id#, #userprofile_id#, " +
                    "#ldap#, #ldap_dn#)",
                    new String[][]
                    {
                        {   "#user_name#", "'" + 
                            CTextUtils.escapeStringForDatabase(username) +
                            "'"                                         },
                        {   "#user_password#", "'" +
                            CTextUtils.escapeStringForDatabase(password) +
                            "'"                                         },
                        {   "#folder_id#", folderid                     },
                        {   "#user_local#", "'" +
                            CTextUtils.escapeStringForDatabase(fullname) +
                            "'"                                         },
                        {   "#user_email#", "'" +
                            CTextUtils.escapeStringForDatabase(email) +
                            "'"                                         },
                        {   "#user_enabled#", userenabled               },
                        {   "#country_id#", "'" +
                            CTextUtils.escapeStringForDatabase(compid) +
                            "'"                                         },
                        {   "#userprofile_id#", userprofileid           },
                        {   "#ldap#", ldap                              },
                        {   "#ldap_dn#", "'" +
                            CTextUtils.escapeStringForDatabase(ldapdn) +
                            "'"                                         }
                    }
                    ),
                    "user_id"
                );
            }

        // table_userprofile

        public int insertUserProfile(String userprofilename, String userprofilerights)
        {
            CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
                "inserting user profile " + userprofilename + "...");

            // Both the profile name and the rights text are escaped and quoted, and the rights
            // string is stored as one text value without being parsed here. The value returned is
            // keyed on userprofile_id.
            return this.executeInsert((short) 1,
                CSqlUtils.computeStatement(
                "INSERT INTO table_userprofile (userprofile_name, rights) VALUES " +
                "(#userprofile_name#, #rights#)",
                new String[][]
                {
                    {   "#userprofile_name#", "'" + 
                        CTextUtils.escapeStringForDatabase(userprofilename) +
                        "'"                                                },
                    {   "#rights#", "'" +
                        CTextUtils.escapeStringForDatabase(userprofilerights) +
                        "'"                                                }
                }
            ),
            "userprofile_id"
            );
        }

        // table_usergroup

        public int insertUserGroup(String folderid, String usergroupname)
        {
            CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
                "inserting user group " + usergroupname + " in folder " + folderid + "...");

            // The group name is the only quoted value, and folderid is placed in the statement
            // raw. With folder id 4 and a name the escaping leaves unchanged, the values read
            // ('name', 4).
            return this.executeInsert((short) 1,
                CSqlUtils.computeStatement(
                    "INSERT INTO table_usergroup (usergroup_name, folder_id)" +
                    "VALUES (#usergroup_name#, #folder_id#)",
                    new String[][]
                    {
                        {   "#usergroup_name#", "'" +
                            CTextUtils.escapeStringForDatabase(usergroupname) +
                            "'"                                                 },
                            {   "#folder_id#", folderid     }
                    }
                ),
                "usergroup_id"
            );
        }

        // table_sut

        public int insertSut(String folderid, String sutname)
        {
            CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
                "inserting sut " + sutname + " in folder " + folderid + "...");

            // Same shape as the user group insert: the SUT name is escaped and quoted, the folder
            // id is inserted raw, and the value for sut_id comes back from executeInsert.
            return this.executeInsert((short) 1, 
                CSqlUtils.computeStatement(
                    "INSERT INTO table_sut (sut_name, folder_id) VALUES " +
                    "(#sut_name#, #folder_id#)",
                    new String[][]
                    {
                        {   "#sut_name#", "'" +
                            CTextUtils.escapeStringForDatabase(sutname) +
                            "'"                         },
                            {   "#folder_id#", folderid }
                    }
                ),
                "sut_id"
            );
        }

        // table_sut_data

        public int insertSutData(
                String sutid, String sutversion, String firstRevision, String coverage)
        {
            CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
                "inserting sut content for sut " + sutid + "...");

            // The submission date is the moment of this call, taken from Calendar.getInstance in
            // the default time zone and locale. Each call takes its own timestamp, and none is
            // kept between inserts.
            Calendar dateSubmitted = Calendar.getInstance();

            // sutid, firstRevision and coverage are inserted raw and must already be SQL literals;
            // only the version is escaped and quoted. The date passes through calendarToString and
            // then CSqlUtils.dateTime with GlobalVariables.databaseType, so the literal written
            // for date_submitted follows the configured database type. The caller gets back the
            // value for data_id, not the sut_id it passed in.
            return this.executeInsert((short) 1,
                CSqlUtils.computeStatement(
                    "INSERT INTO table_sut_data (sut_id, sut_version, " +
                    "date_submitted, revision, coverage) " +
                    "VALUES (#sut_id#, #sut_version#, #date_submitted#, #revision#, #coverage#)",
                    new String[][]
                    {
                        {   "#sut_id#", sutid },
                        {   "#sut_version#", "'" + 
                            CTextUtils.escapeStringForDatabase(sutversion) +
                            "'"                                             },
                        {   "#date_submitted#",
                            CSqlUtils.dateTime(
                                CCalendarUtils.calendarToString(dateSubmitted),
                                GlobalVariables.databaseType) },
                        {   "#revision#", firstRevision               },
                        {   "#coverage#", coverage                    }
                    }
                ),
                "data_id"
            );
        }

        // table_agent

        public int insertAgent(String folderid, String agentname, String agentos, String agentdesc)
        {
            // The trace shows the agent's name and OS side by side, followed by the folder.
            CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
                "inserting agent " + agentname + " " + agentos + " in folder " + folderid + "...");

            // Name, OS and description are each escaped and quoted, and only folderid is raw. The
            // result is keyed on agent_id.
            return this.executeInsert((short) 1, 
                CSqlUtils.computeStatement(
                    "INSERT INTO table_agent (agent_name, agent_os," +
                    " agent_description, folder_id) VALUES" +
                    " (#agent_name#, #agent_os#, #agent_description#, #folder_id#)",
                    new String[][]
                    {
                        {   "#agent_name#", "'" +
                            CTextUtils.escapeStringForDatabase(agentname) +
                            "'"                             },
                        {   "#agent_os#", "'" + 
                            CTextUtils.escapeStringForDatabase(agentos) +
                            "'"                             },
                        {   "#agent_description#", "'" +
                            CTextUtils.escapeStringForDatabase(agentdesc) +
                            "'"                             },
                        {   "#folder_id#", folderid         }
                    }
                ),
                "agent_id"
            );
        }

        // table_sqlreport

        public int insertSqlReport(String folderid, String sqlreportname)
        {
            CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
                "inserting sql report " + sqlreportname + " in folder " + folderid + "...");

            // Only the report's name and folder are stored here. The query text is written by
            // insertSqlReportData, whose sqlreportid argument fills the sqlreport_id column of
            // table_sqlreport_data.
            return this.executeInsert((short) 1, CSqlUtils.computeStatement(
                    "INSERT INTO table_sqlreport (sqlreport_name, folder_id) VALUES " +
                    "(#sqlreport_name#, #folder_id#)",
                    new String[][]
                    {
                        {   "#sqlreport_name#", "'" + 
                            CTextUtils.escapeStringForDatabase(sqlreportname) +
                            "'"                                                 },
                            {   "#folder_id#", folderid                 }
                    }
                ),
                "sqlreport_id"
            );
        }

        // table_sqlreport_data

        public int insertSqlReportData(String sqlreportid, String query, String firstRevision)
        {
            CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
                "inserting sql report content for sql report " + sqlreportid + "...");

            // A new timestamp is taken per call, in the same way as for SUT data rows.
            Calendar dateSubmitted = Calendar.getInstance();

            // The query text is escaped and wrapped in quotes, so it is stored as a string literal
            // in the query column. sqlreportid and firstRevision go in raw, and the result is
            // keyed on data_id.
            return this.executeInsert((short) 1, CSqlUtils.computeStatement(
                    "INSERT INTO table_sqlreport_data (sqlreport_id, query, " +
                    "date_submitted, revision) VALUES " +
                    "(#sqlreport_id#, #query#, #date_submitted#, #revision#)",
                    new String[][]
                    {
                        {   "#sqlreport_id#", sqlreportid },
                        {   "#query#", "'" + 
                            CTextUtils.escapeStringForDatabase(query) +
                            "'"                                         },
                        {   "#date_submitted#",
                            CSqlUtils.dateTime(
                                CCalendarUtils.calendarToString(dateSubmitted),
                                GlobalVariables.databaseType) },
                        {   "#revision#", firstRevision               }
                    }
                ),
                "data_id"
            );
        }

        // table_req_generic

        public int insertRequirementGeneric(String requirementrid, String folderid)
        {
            CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
                    "inserting requirement " + requirementrid + " in folder " + folderid + "...");

            // Neither value is quoted or escaped: requirementrid fills external_id and folderid
            // fills folder_id exactly as passed. A textual external id must therefore arrive with
            // its own quotes. The result is keyed on requirement_id.
            return this.executeInsert((short) 1,
                    CSqlUtils.computeStatement(
                            "INSERT INTO table_req_generic (folder_id, external_id) VALUES "+
                            "(#folder_id#, #external_id#)",
                            new String[][]
                                    {
                                            {"#external_id#", requirementrid    },
                                            {"#folder_id#", folderid      }
                                    }
                    ),
                    "requirement_id"
            );
        }

        // table_req_int

        public int insertRequirementInternal(String folderid, String requirementname)
        {
            CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
                "inserting requirement " + requirementname + " in folder " + folderid + "...");

            // Returns a value from the same requirement_id column name as the generic insert, but
            // into table_req_int, with the name escaped and quoted and the folder id raw.
            return this.executeInsert((short) 1,
                CSqlUtils.computeStatement(
                "INSERT INTO table_req_int (folder_id, requirement_name)" +
                " VALUES (#folder_id#, #requirement_name#)",
                new String[][]
                {
                    {   "#requirement_name#", "'" + 
                            CTextUtils.escapeStringForDatabase(requirementname) +
                            "'"                    },
                        {   "#folder_id#", folderid      }
                }
            ),
            "requirement_id"
            );
        }

        // table_req_int_data

        public int insertRequirementInternalData(
                String requirementid, String description, String type, String priority,
                String state, String firstRevision, String firstCoverage)
        {
            CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
                "inserting requirement content for requirement " + requirementid + "...");

            // The timestamp is taken before the branch on database type, so both statement forms
            // use the same kind of date value.
            Calendar dateSubmitted = Calendar.getInstance();

            // The statement form depends on the database type. For types 1 and 3 the description
            // is inlined as an escaped, quoted literal. For type 2 it is left as a ? placeholder
            // and passed to executeInsertWithClob after removeInvisibleCharacters. Any other type
            // falls through to return -1 without an insert, although the trace above has already
            // been written.
            if(    (GlobalVariables.databaseType == 1)
                   ||
                    (GlobalVariables.databaseType == 3)
            )
            {
                // type, priority, state, firstRevision and firstCoverage are inserted raw, with
                // state written into the status column. Only the description is escaped and quoted
                // in this branch.
                return this.executeInsert((short) 1,
                        CSqlUtils.computeStatement(
                                "INSERT INTO table_req_int_data (requirement_id, requirement_description," +
                                        " type, priority, status, date_submitted, revision, coverage) " +
                                        "VALUES (#requirement_id#, #requirement_description#, #type#, #priority#, #status#," +
                                        " #date_submitted#, #revision#, #coverage#)",
                                new String[][]
                                        {
                                                {   "#requirement_id#", requirementid },
                                                {   "#requirement_description#", "'" +
                                                CTextUtils.escapeStringForDatabase(description) +
                                                "'"                     },
                                                {   "#type#", type                    },
                                                {   "#priority#", priority            },
                                                {   "#status#", state                 },
                                                {   "#date_submitted#", CSqlUtils.dateTime(
                                                        CCalendarUtils.calendarToString(dateSubmitted),
                                                        GlobalVariables.databaseType) },
                                                {   "#revision#", firstRevision       },
                                                {   "#coverage#", firstCoverage       }
                                        }
                        ),
                        "data_id"
                );
            }
            else if(GlobalVariables.databaseType == 2)
            {
                // the description is bound as a separate parameter
                return this.executeInsertWithClob((short) 1,
                        CSqlUtils.computeStatement(
                                "INSERT INTO table_req_int_data (requirement_id, requirement_description," +
                                        " type, priority, status, date_submitted, revision, coverage) " +
                                        "VALUES (#requirement_id#, ?, #type#, #priority#, #status#," +
                                        " #date_submitted#, #revision#, #coverage#)",
                                new String[][]
                                        {
                                                {   "#requirement_id#", requirementid },
                                                {   "#type#", type                    },
                                                {   "#priority#", priority            },
                                                {   "#status#", state                 },
                                                {   "#date_submitted#", CSqlUtils.dateTime(
                                                        CCalendarUtils.calendarToString(dateSubmitted),
                                                        GlobalVariables.databaseType) },
                                                {   "#revision#", firstRevision       },
                                                {   "#coverage#", firstCoverage       }
                                        }
                        ),
                        "data_id",
                        CTextUtils.removeInvisibleCharacters(description)
                );
            }
            // Reached only when databaseType is none of 1, 2 or 3, so the caller gets -1 instead
            // of a data_id and no row is written.
            return -1;
        }

        // table_spec

        public int insertSpecification(String folderid, String specificationname)
        {
            CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
                "inserting specification " + specificationname + " in folder " + folderid + "...");

            // Mirrors insertRequirementInternal for table_spec: the name is escaped and quoted,
            // the folder id is raw, and the value returned is keyed on specification_id.
            return this.executeInsert((short) 1,
                CSqlUtils.computeStatement(
                "INSERT INTO table_spec (folder_id, specification_name)" +
                " VALUES (#folder_id#, #specification_name#)",
                new String[][]
                {
                    {   "#specification_name#", "'" + 
                        CTextUtils.escapeStringForDatabase(specificationname) +
                        "'"                        },
                        {   "#folder_id#", folderid      }
                }
            ),
            "specification_id"
            );
        }

        // table_spec_data

        public int insertSpecificationData(String specificationid, String isFormal,
            String description, String priority,
            String state, String firstRevision, String firstCoverage)
        {
            CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
                "inserting specification content for specification " + specificationid + "...");

            // As in the requirement data insert, one timestamp serves whichever branch runs.
            Calendar dateSubmitted = Calendar.getInstance();

            // Follows the same split as insertRequirementInternalData: types 1 and 3 inline the
            // escaped description, and type 2 binds it after removeInvisibleCharacters. As a
            // result, only type 2 strips those characters and only types 1 and 3 escape the
            // description.
            if(    (GlobalVariables.databaseType == 1)
               ||
                (GlobalVariables.databaseType == 3)
            )
            {
            // isFormal, priority, state, firstRevision and firstCoverage go in raw, and the
            // description is the only quoted value. The result is keyed on data_id.
            return this.executeInsert((short) 1,
                CSqlUtils.computeStatement(
                "INSERT INTO table_spec_data (specification_id, specification_isFormal, specification_description," +
                " priority, status, date_submitted, revision, coverage)" +
                " VALUES (#specification_id#, #specification_isFormal#, #specification_description#, #priority#, #status#," +
                " #date_submitted#, #revision#, #coverage#)",
                new String[][]
                {
                    {   "#specification_id#", specificationid },
                    {   "#specification_description#", "'" +
                        CTextUtils.escapeStringForDatabase(description) +
                        "'"                                     },
                    {   "#specification_isFormal#", isFormal           },
                    {   "#priority#", priority                         },
                        {   "#status#", state                              },
                    {   "#date_submitted#", CSqlUtils.dateTime(
                        CCalendarUtils.calendarToString(dateSubmitted),
                        GlobalVariables.databaseType) },
                    {   "#revision#", firstRevision                    },
                        {   "#coverage#", firstCoverage                    }
                }
            ),
            "data_id"
            );
            }
            else if(GlobalVariables.databaseType == 2)
    {
        // the description is bound as a separate parameter
        return this.executeInsertWithClob((short) 1,
                CSqlUtils.computeStatement(
                        "INSERT INTO table_spec_data (specification_id, specification_isFormal, specification_description," +
                                " priority, status, date_submitted, revision, coverage)" +
                                " VALUES (#specification_id#, #specification_isFormal#, ? , #priority#, #status#," +
                                " #date_submitted#, #revision#, #coverage#)",
                        new String[][]
                                {
                                        {   "#specification_id#", specificationid },
                                        {   "#specification_isFormal#", isFormal           },
                                        {   "#priority#", priority                         },
                                        {   "#status#", state                              },
                                        {   "#date_submitted#", CSqlUtils.dateTime(
                                        CCalendarUtils.calendarToString(dateSubmitted),
                                        GlobalVariables.databaseType) },
                                        {   "#revision#", firstRevision                    },
                                        {   "#coverage#", firstCoverage                    }
                                }
                ),
                "data_id",
                CTextUtils.removeInvisibleCharacters(description)
        );
    }
    // Reached only for a databaseType other than 1, 2 or 3, giving -1 in place of a data_id.
    return -1;
    }

        // generic template of boolean attributes

        public int insertBooleanAttribute(
                String tableSourceType,
                String name,
                String defaultFS
        )
        {
            CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
                    "inserting attribute " + name + "...");

            // The three column names start empty and are set only when the table name contains
            // boolean. The table name must therefore contain that word for any column to be named
            // in the statement.
            String idcolumn = "";
            String namecolumn = "";
            String fscolumn = "";

            // Matching uses contains, so the word boolean anywhere in the table name, such as in a
            // name ending in _boolean, selects these columns.
            if( tableSourceType.contains("boolean")   )
            {
                idcolumn = "attr_boolean_id";
                namecolumn = "attr_boolean_name";
                fscolumn = "dynamic";
            }

            // The table name is escaped but not quoted, because it fills the identifier slot after
            // INSERT INTO, and defaultFS goes raw into the dynamic column. For table
            // t_attr_boolean, name Flag and defaultFS 0, the statement reads INSERT INTO
            // t_attr_boolean (attr_boolean_name, dynamic) VALUES ('Flag', 0), assuming the
            // escaping leaves those texts unchanged. The result is keyed on attr_boolean_id.
            return this.executeInsert((short) 1,
                    CSqlUtils.computeStatement(
                            "INSERT INTO #table_name# (#field1_name#, #field2_name#) VALUES " +
                                    "(#field1_value#, #field2_value#)",
                            new String[][]
                                    {
                                            {   "#table_name#", CTextUtils.escapeStringForDatabase(
                                                    tableSourceType )         },
                                            {   "#field1_name#", namecolumn	  },
                                            {   "#field2_name#", fscolumn     },
                                            {   "#field1_value#", "'" +
                                            CTextUtils.escapeStringForDatabase(name) +
                                            "'"                               },
                                            {   "#field2_value#", defaultFS   }
                                    }
                    ),
                    idcolumn
            );
        }

        // generic template of integer and string attributes

        public int insertIntegerOrStringAttribute(
                String tableSourceType,
                String name,
                String defaultFS,
                String values
        )
        {
            CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
                    "inserting attribute " + name + "...");

            // All four column names stay empty unless the table name contains integer or string.
            String idcolumn = "";
            String namecolumn = "";
            String fscolumn = "";
            String valuescolumn = "";

            // integer is tested first, so a table name containing both words uses the attr_integer
            // columns.
            if( tableSourceType.contains("integer")   )
            {
                idcolumn = "attr_integer_id";
                namecolumn = "attr_integer_name";
                fscolumn = "dynamic";
                valuescolumn = "attr_integer_normal_values";
            }
            else if( tableSourceType.contains("string")   )
            {
                idcolumn = "attr_string_id";
                namecolumn = "attr_string_name";
                fscolumn = "dynamic";
                valuescolumn = "attr_string_normal_values";
            }

            // Adds a third column for the normal values, which are escaped and quoted as one text
            // value, while defaultFS again goes raw into dynamic. The id column follows the branch
            // taken, either attr_integer_id or attr_string_id.
            return this.executeInsert((short) 1,
                    CSqlUtils.computeStatement(
                            "INSERT INTO #table_name# (#field1_name#, #field2_name#, #field3_name#) VALUES " +
                                    "(#field1_value#, #field2_value#, #field3_value#)",
                            new String[][]
                                    {
                                            {   "#table_name#", CTextUtils.escapeStringForDatabase(
                                                    tableSourceType )         },
                                            {   "#field1_name#", namecolumn	  },
                                            {   "#field2_name#", fscolumn     },
                                            {   "#field3_name#", valuescolumn },
                                            {   "#field1_value#", "'" +
                                            CTextUtils.escapeStringForDatabase(name) +
                                            "'"                               },
                                            {   "#field2_value#", defaultFS   },
                                            {   "#field3_value#", "'" +
                                            CTextUtils.escapeStringForDatabase(values) +
                                            "'"                               }
                                    }
                    ),
                    idcolumn
            );
        }

        // generic template of boolean params

        public int insertBooleanParam(
                String tableSourceType,
                String name
        )
        {
            CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
                    "inserting param " + name + "...");

            // Both names are set only when the table name contains boolean.
            String idcolumn = "";
            String namecolumn = "";

            if( tableSourceType.contains("boolean")   )
            {
                idcolumn = "param_boolean_id";
                namecolumn = "param_boolean_name";
            }

            // The smallest template here: a single escaped, quoted name column, returning the
            // value of param_boolean_id.
            return this.executeInsert((short) 1,
                    CSqlUtils.computeStatement(
                            "INSERT INTO #table_name# (#field1_name#) VALUES " +
                                    "(#field1_value#)",
                            new String[][]
                                    {
                                            {   "#table_name#", CTextUtils.escapeStringForDatabase(
                                                    tableSourceType )         },
                                            {   "#field1_name#", namecolumn	  },
                                            {   "#field1_value#", "'" +
                                            CTextUtils.escapeStringForDatabase(name) +
                                            "'"                               }
                                    }
                    ),
                    idcolumn
            );
        }

        // generic template of boolean, integer and string params

        public int insertTypedParam(
                String tableSourceType,
                String name,
                String normalvalues,
                String invalidvalues
        )
        {
            CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
                    "inserting attribute " + name + "...");

            // The column names are left empty unless one of the three branches below matches the
            // table name.
            String idcolumn = "";
            String namecolumn = "";
            String normalvaluescolumn = "";
            String invalidvaluescolumn = "";

            // The words are checked in the order boolean, integer, string, and the first one found
            // in the table name wins. For a table named table_param_integer, for example, the
            // param_integer columns are used.
            if( tableSourceType.contains("boolean")   )
            {
                idcolumn = "param_boolean_id";
                namecolumn = "param_boolean_name";
                normalvaluescolumn = "param_boolean_normal_values";
                invalidvaluescolumn = "param_boolean_invalid_values";
            }
            else if( tableSourceType.contains("integer")   )
            {
                idcolumn = "param_integer_id";
                namecolumn = "param_integer_name";
                normalvaluescolumn = "param_integer_normal_values";
                invalidvaluescolumn = "param_integer_invalid_values";
            }
            else if( tableSourceType.contains("string")   )
            {
                idcolumn = "param_string_id";
                namecolumn = "param_string_name";
                normalvaluescolumn = "param_string_normal_values";
                invalidvaluescolumn = "param_string_invalid_values";
            }

            // The normal and invalid value lists are each escaped and quoted as whole strings;
            // nothing here splits or checks them. The returned value is keyed on the id column of
            // the branch taken.
            return this.executeInsert((short) 1,
                    CSqlUtils.computeStatement(
                            "INSERT INTO #table_name# (#field1_name#, #field2_name#, #field3_name#) VALUES " +
                                    "(#field1_value#, #field2_value#, #field3_value#)",
                            new String[][]
                                    {
                                            {   "#table_name#", CTextUtils.escapeStringForDatabase(
                                                    tableSourceType )         },
                                            {   "#field1_name#", namecolumn	  },
                                            {   "#field2_name#", normalvaluescolumn     },
                                            {   "#field3_name#", invalidvaluescolumn },
                                            {   "#field1_value#", "'" +
                                            CTextUtils.escapeStringForDatabase(name) +
                                            "'"                               },
                                            {   "#field2_value#", "'" +
                                            CTextUtils.escapeStringForDatabase(normalvalues) +
                                            "'"                               },
                                            {   "#field3_value#", "'" +
                                            CTextUtils.escapeStringForDatabase(invalidvalues) +
                                            "'"                               }
                                    }
                    ),
                    idcolumn
            );
        }

        // generic template of boolean custom fields

        public int insertBooleanCustomField(
                String tableSourceType,
                String sourceType,
                String name,
                String defaultvalue,
                String position
        )
        {
            CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
                    "inserting custom field " + name + "...");

            // Every column name is set only for a table name containing boolean. positioncolumn is
            // the plain position column, which is the same name the other custom field methods
            // use.
            String idcolumn = "";
            String sourcetypecolumn = "";
            String namecolumn = "";
            String defaultvaluecolumn = "";
            String positioncolumn = "";

            if( tableSourceType.contains("boolean")   )
            {
                idcolumn = "cust_boolean_id";
                sourcetypecolumn = "cust_boolean_source_type";
                namecolumn = "cust_boolean_name";
                defaultvaluecolumn = "cust_boolean_default_value";
                positioncolumn = "position";
            }

            // sourceType and position are inserted raw as literals, while the field name and
            // default value are escaped and quoted. For sourceType 2, name Done, default true and
            // position 5, the values read (2, 'Done', 'true', 5), assuming the escaping leaves the
            // texts unchanged.
            return this.executeInsert((short) 1,
                    CSqlUtils.computeStatement(
                            "INSERT INTO #table_name# (#field1_name#, #field2_name#, #field3_name#, #field4_name#) VALUES " +
                                    "(#field1_value#, #field2_value#, #field3_value#, #field4_value#)",
                            new String[][]
                                    {
                                            {   "#table_name#", CTextUtils.escapeStringForDatabase(
                                                    tableSourceType )         },
                                            {   "#field1_name#", sourcetypecolumn	  },
                                            {   "#field2_name#", namecolumn          },
                                            {   "#field3_name#", defaultvaluecolumn  },
                                            {   "#field4_name#", positioncolumn      },
                                            {   "#field1_value#", sourceType         },
                                            {   "#field2_value#", "'" +
                                            CTextUtils.escapeStringForDatabase(name) +
                                            "'"                               },
                                            {   "#field3_value#", "'" +
                                            CTextUtils.escapeStringForDatabase(defaultvalue) +
                                            "'"                               },
                                            {   "#field4_value#", position             }
                                    }
                    ),
                    idcolumn
            );
        }

        // generic template of integer, string and html custom fields

        public int insertTypedCustomField(
                String tableSourceType,
                String sourceType,
                String name,
                String mandatory,
                String defaultvalue,
                String position
        )
        {
            CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
                    "inserting custom field " + name + "...");

            // The column names are left empty when the table name contains none of html, integer
            // or string.
            String idcolumn = "";
            String sourcetypecolumn = "";
            String namecolumn = "";
            String mandatorycolumn = "";
            String defaultvaluecolumn = "";
            String positioncolumn = "";

            // html is checked before integer and string, so the first matching word decides which
            // cust_ column set is used.
            if( tableSourceType.contains("html")   )
            {
                idcolumn = "cust_html_id";
                sourcetypecolumn = "cust_html_source_type";
                namecolumn = "cust_html_name";
                mandatorycolumn = "cust_html_mandatory";
                defaultvaluecolumn = "cust_html_default_value";
                positioncolumn = "position";
            }
            else if( tableSourceType.contains("integer")   )
            {
                idcolumn = "cust_integer_id";
                sourcetypecolumn = "cust_integer_source_type";
                namecolumn = "cust_integer_name";
                mandatorycolumn = "cust_integer_mandatory";
                defaultvaluecolumn = "cust_integer_default_value";
                positioncolumn = "position";
            }
            else if( tableSourceType.contains("string")   )
            {
                idcolumn = "cust_string_id";
                sourcetypecolumn = "cust_string_source_type";
                namecolumn = "cust_string_name";
                mandatorycolumn = "cust_string_mandatory";
                defaultvaluecolumn = "cust_string_default_value";
                positioncolumn = "position";
            }

            // mandatory is inserted raw alongside sourceType and position, while the name and
            // default value are escaped and quoted. The default value is therefore stored as a
            // text literal even for the integer table.
            return this.executeInsert((short) 1,
                    CSqlUtils.computeStatement(
                            "INSERT INTO #table_name# (#field1_name#, #field2_name#, #field3_name#, #field4_name#, #field5_name#) VALUES " +
                                    "(#field1_value#, #field2_value#, #field3_value#, #field4_value#, #field5_value#)",
                            new String[][]
                                    {
                                            {   "#table_name#", CTextUtils.escapeStringForDatabase(
                                                    tableSourceType )             },
                                            {   "#field1_name#", sourcetypecolumn	  },
                                            {   "#field2_name#", namecolumn          },
                                            {   "#field3_name#", mandatorycolumn     },
                                            {   "#field4_name#", defaultvaluecolumn  },
                                            {   "#field5_name#", positioncolumn      },
                                            {   "#field1_value#", sourceType         },
                                            {   "#field2_value#", "'" +
                                            CTextUtils.escapeStringForDatabase(name) +
                                            "'"                               },
                                            {   "#field3_value#", mandatory          },
                                            {   "#field4_value#", "'" +
                                            CTextUtils.escapeStringForDatabase(defaultvalue) +
                                            "'"                               },
                                            {   "#field5_value#", position             }
                                    }
                    ),
                    idcolumn
            );
        }

        // generic template of choice custom fields

        public int insertChoiceCustomField(
                String tableSourceType,
                String sourceType,
                String name,
                String possiblevalues,
                String defaultvalue,
                String multiplechoices,
                String position
        )
        {
            CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
                    "inserting custom field " + name + "...");

            // All seven column names depend on the table name containing choice.
            String idcolumn = "";
            String sourcetypecolumn = "";
            String namecolumn = "";
            String possiblevaluescolumn = "";
            String defaultvaluecolumn = "";
            String multiplechoicescolumn = "";
            String positioncolumn = "";

            if( tableSourceType.contains("choice")   )
            {
                idcolumn = "cust_choice_id";
                sourcetypecolumn = "cust_choice_source_type";
                namecolumn = "cust_choice_name";
                possiblevaluescolumn = "cust_choice_possible_values";
                defaultvaluecolumn = "cust_choice_default_value";
                multiplechoicescolumn = "cust_choice_multiple_choices";
                positioncolumn = "position";
            }

            // The possible values and the default value are each escaped and quoted as single text
            // values and are stored as given, without being compared with each other.
            // multiplechoices and position go in raw, and the id comes from cust_choice_id.
            return this.executeInsert((short) 1,
                    CSqlUtils.computeStatement(
                            "INSERT INTO #table_name# (#field1_name#, #field2_name#, #field3_name#, #field4_name#, #field5_name#, #field6_name#) VALUES " +
                                    "(#field1_value#, #field2_value#, #field3_value#, #field4_value#, #field5_value#, #field6_value#)",
                            new String[][]
                                    {
                                            {   "#table_name#", CTextUtils.escapeStringForDatabase(
                                                    tableSourceType )                },
                                            {   "#field1_name#", sourcetypecolumn	  },
                                            {   "#field2_name#", namecolumn           },
                                            {   "#field3_name#", possiblevaluescolumn },
                                            {   "#field4_name#", defaultvaluecolumn   },
                                            {   "#field5_name#", multiplechoicescolumn},
                                            {   "#field6_name#", positioncolumn       },
                                            {   "#field1_value#", sourceType          },
                                            {   "#field2_value#", "'" +
                                            CTextUtils.escapeStringForDatabase(name) +
                                            "'"                               },
                                            {   "#field3_value#", "'" +
                                            CTextUtils.escapeStringForDatabase(possiblevalues) +
                                            "'"                               },
                                            {   "#field4_value#", "'" +
                                            CTextUtils.escapeStringForDatabase(defaultvalue) +
                                            "'"                               },
                                            {   "#field5_value#", multiplechoices           },
                                            {   "#field6_value#", position                  }
                                    }
                    ),
                    idcolumn
            );
        }

        /**
         * Copies one default value onto every existing data row. The INSERT with SELECT reads
         * data_id from table_<tableName>_data and writes one table_cust_<sourceType>_value row per
         * data_id, using fieldId as the custom field id. With sourceType string, tableName spec,
         * fieldId 7 and default x, it runs INSERT INTO table_cust_string_value (cust_string_id,
         * source_id, value) ( SELECT 7, data_id, 'x' FROM table_spec_data ). An empty data table
         * yields no rows.
         */
        public int insertCustomFieldDefaultValues(
                String sourceType,
                String tableName,
                String fieldId,
                String defaultvalue
        )
        {
            // The trace shows the field id and the default value as passed, before escaping.
            CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
                    "inserting custom field " + fieldId + " default value to all objects with value " + defaultvalue + "...");

            // #type# appears twice in the template, hence replaceAll; each other token appears
            // once and uses replaceFirst. Java reads replacement strings with regex rules in which
            // $ and backslash are special, so the quoted default is wrapped in
            // Matcher.quoteReplacement to be taken literally. sourceType, fieldId and tableName
            // are passed without quoteReplacement. The column argument is null, so no id column is
            // named for the result.
            return this.executeInsert(
                    (short) 1,
                    ("INSERT INTO table_cust_#type#_value (cust_#type#_id, source_id, value) "+
                    "   ( " +
                    "    SELECT #cust_id#, data_id, #cust_default_value# " +
                    "    FROM table_#table#_data " +
                    "   )").
                    replaceAll("#type#", sourceType).
                    replaceFirst("#cust_id#", fieldId).
                    replaceFirst("#cust_default_value#", Matcher.quoteReplacement("'" +
                            CTextUtils.escapeStringForDatabase(defaultvalue) +
                            "'")).
                    replaceFirst("#table#", tableName),
                    null
            );
        }
}
