-- First-start rows of schema version 55. Read by the client right after create_55.sql, on the
-- same connection: every statement ends with a semicolon and none stands inside a statement.
-- Ids 1 to 12 are the tree roots (each its own parent): 1 users, 2 SUTs, 3 requirements,
-- 4 specifications, 5 tests, 6 campaigns, 7 defects, 8 agents, 9 tasks, 10 projects,
-- 11 documents, 12 SQL reports. Folder 29 holds the administrators, folder 30 the campaigns made
-- for single test runs. Id 10 marks the built-in administrator user, profile and group.
-- Folders and projects refer to each other, so the foreign keys are checked again at the end.;
SET FOREIGN_KEY_CHECKS=0;

INSERT INTO table_version (version) VALUES (55);

-- category 1 is the one of the folders outside the test tree (never shown), 2 the first test category;
INSERT INTO table_category (category_id, category_name, category_envDesc, category_jarName) VALUES (1, 'None', '', ''), (2, 'Default', '', '');

-- company 1 likewise (trees show companies from id 2 on), the administrators' folder is in company 2;
INSERT INTO table_company (company_id, company_name) VALUES (1, 'None'), (2, 'My Company');

INSERT INTO table_project (project_id, folder_id, project_name, project_description, focus_ratio) VALUES (1, 10, 'Default', '', 100);

INSERT INTO table_folder (folder_id, folder_id_2, folder_name, folder_description, category_id, company_id, project_id) VALUES
  (1, 1, 'Users', '', 1, 1, 1),
  (2, 2, 'SUTs', '', 1, 1, 1),
  (3, 3, 'Requirements', '', 1, 1, 1),
  (4, 4, 'Specifications', '', 1, 1, 1),
  (5, 5, 'Tests', '', 1, 1, 1),
  (6, 6, 'Campaigns', '', 1, 1, 1),
  (7, 7, 'Defects', '', 1, 1, 1),
  (8, 8, 'Agents', '', 1, 1, 1),
  (9, 9, 'Tasks', '', 1, 1, 1),
  (10, 10, 'Projects', '', 1, 1, 1),
  (11, 11, 'Documents', '', 1, 1, 1),
  (12, 12, 'SQL reports', '', 1, 1, 1),
  (29, 1, 'Administrators', '', 1, 2, 1),
  (30, 6, 'Single test runs', '[campaigns generated to run a single test]', 1, 1, 1);

-- rights: the full rights list of the built-in profile, encoded like the profiles the client saves;
INSERT INTO table_userprofile (userprofile_id, userprofile_name, rights) VALUES (10, 'admin', '5CE50539A9A6C0C5D21DB8449596D754CD51C902F1F7859696A5F40B05CE0103F9C4E6343E39B4773029CDBDD38920F7D9A881982D7D256957CACB3EEB36928DBA3F34E85654A447A3D6C448383F8B4E7358E1089C5B427A8A792B95C97E1D91A20DE58905F2DA05CD6FD86E508CEF9A3EE0D386C0EB0E40AC997B7575B7757A31E36354327424AC3BA54463436817898653C7853AD5739E4470DAE5724A10EECF5B6F121FB0B1281F41151D85CB0A88C00B8475A0657685168A297BEE0AC309B36F92B6A3A2BB18F32D985F6EB7B8499EB9C30D262F51200412A069637DF101406128D405AD594D7953097AA5F58F0CB63493EFF5F0802967A6F4994068402EAAB597838BECA8B2393DA9F90252382CDE28DAE1250CB06A9BFCD6AC21349D66A4753A518ECE29AC2FC17870042C33020E335A8D11F042A426DA7E6D44C180DC70A8D9F271A4E268E85125018ADA14D032D649470906086FD79373BFE1A926D5645FE69AA70680757227C1F458B3E03A24DC30C849243D65A4DC6E39575B912D13360C3974B3D6DB8EC4CB7D7FE467A6FB12D7E8FB1017595C19543968C917754AB48D6D47D3DFEAE51C0E5EBF4F930C4761BAAD0C53A58F930E6109AD98707E028DC2DADA234BA0474D8D39EFC90DAA529E9B8AECBB4875A309C0EEC258C2A5AE112916E8A65C2DF4A747DD72C5C8BE4C4639CA1C53112A05902DB4574963FE26DB18D570FB874DCDA92F6E9A7B97045270C9DB2B7CDC6871744FFE654BEF037F18DBD2C222302C2010F1CA2A0F8B0E17FEF297A8348EC5DE0BFCC22DE1D6E1D8B550E0C4716395B5E5559FC28A39AE346966361DAC88BA15E83DDAC810A99219971BF324FD7428710B970C72AC81CD7B9E1EEBEBCBEB1137F9883B8B7181D64BFBA152CA2B1A2A9C42C26EB330D2EE5CD6570521DB589A780CE9A601F40BD9A665696CE030B71AE8129C244528E6EABA552D436C9E8F9B06FC6523ACD37D81A00F28252E7D42718ED84C1E3E043068E8FC12D37C435950973F84DF79644D5ED5417A003B07FEACB9B87B08A1CDDA32F4C6E0F862128FBE0EE4D392B7615080EA58F6FC81E7FBE96F0B419C272B2BDB900C9CA94EF6F6BE7AC49F30416AC18420FF5652619DCF29B1B0248C7EB3E08D2A34EF95DD449A2C10B5477EB7D6C45512AF6CA5DC3EFBF7A155EED4ED4DBAD440DB1EC8A5CDE0A10B5AE7A2B2483198ED8EFA067685DDADFB83348C064F356584D1198BFA1B72E551C8EA6ECA3842C04A27F666ECF7A24B84D9259D16A279B6CD726E004856A55BB7B87238FD3D64AB49F125280E45A25DEEC5A1C92951E828F57EC3C239F9C6EFE4ACE57EE59BF70B40994892D5EF0912E4303DE15C535B7ACEDEDAD72787D57FB95CF44D4A4EE18A9EBF5FD4CA3F7AC108502742F709DA7438DA2970E0595789B8FE667003A5ABAEA7C951BCB42B69556806963AFF18F1705250BF69CAA1ECE0368F409D03D05D4D91256E19A32B9A585EBC97786662307C352575A182459FF03B9A0697DA43C9055AEDFB5D68678D9206B9ACFE9CDA189E02749B71F9F8401B9FBA9570F76AFCC16A7F18CF0D69A5E9682B4AA88281780521F35DE970B9F483F250B069CADA7E97C6F3A56AC996EBD08AE9E6B0DA5D4673A8BA8A257FBF402BB2C66A37E4CA99A362B6080A63548789D82B125286CAFA91423404C6C618079FCA0B4EB3AC8653BF6A2CF1D143139DA02F0501C79C8E1E91BDDF8C37C9C2187C56E744DF9150927C40832A413FE49D9736EFA7B801');

-- password of admin: "password", encoded like the passwords the client saves;
INSERT INTO table_user (user_id, user_name, folder_id, user_password, user_local, user_email, user_enabled, country_id, userprofile_id, ldap, ldap_dn) VALUES
  (10, 'admin', 29, 'DFE338ACC1652FBBAAA34174C01216B0BFFB9DF8FEDE7AF09D31ADFAC17B6433C77CBC1501', 'en_US', 'admin@localhost', 1, 'US', 10, 0, NULL);

INSERT INTO table_usergroup (usergroup_id, usergroup_name, folder_id) VALUES (10, 'admins', 29);
INSERT INTO table_usergroup_user (usergroup_id, user_id) VALUES (10, 10);
INSERT INTO table_usergroup_folder (usergroup_id, folder_id) VALUES (10, 1), (10, 2), (10, 3), (10, 4), (10, 5), (10, 6), (10, 7), (10, 8), (10, 9), (10, 10), (10, 11), (10, 12);
INSERT INTO table_usergroup_company (usergroup_id, company_id) VALUES (10, 1), (10, 2);
INSERT INTO table_usergroup_category (usergroup_id, category_id) VALUES (10, 1), (10, 2);

INSERT INTO table_monitoring_conf (monitoring_conf_id, monitoring_conf_name, monitoring_conf_data) VALUES
  (10, 'Only cpu', '<object type="root"><feature name="cpu"/></object>');

INSERT INTO table_platform (platform_id, platform_name) VALUES
  (1, 'PC'), (2, 'Server'), (3, 'Mac'), (4, 'Mobile'), (5, 'Embedded'), (999, 'Any');

INSERT INTO table_os (os_id, os_name) VALUES
  (1, 'Windows'), (2, 'Linux'), (3, 'Mac OS X'), (4, 'Solaris'), (5, 'AIX'), (6, 'HP-UX'), (7, 'Android'), (8, 'iOS'), (999, 'Any');

INSERT INTO table_country (country_id, country_name) VALUES
  ('US', 'United States'), ('GB', 'United Kingdom'), ('FR', 'France'), ('DE', 'Germany'), ('ES', 'Spain'),
  ('IT', 'Italy'), ('NL', 'Netherlands'), ('BE', 'Belgium'), ('CH', 'Switzerland'), ('CA', 'Canada'),
  ('IN', 'India'), ('CN', 'China'), ('JP', 'Japan'), ('BR', 'Brazil'), ('AU', 'Australia'), ('IL', 'Israel'), ('AE', 'United Arab Emirates');

-- weekend days as java.util.Calendar day numbers: 1 Sunday ... 7 Saturday;
INSERT INTO table_weekend (country_id, days) VALUES
  ('US', '7,1'), ('GB', '7,1'), ('FR', '7,1'), ('DE', '7,1'), ('ES', '7,1'), ('IT', '7,1'), ('NL', '7,1'), ('BE', '7,1'), ('CH', '7,1'),
  ('CA', '7,1'), ('IN', '7,1'), ('CN', '7,1'), ('JP', '7,1'), ('BR', '7,1'), ('AU', '7,1'), ('IL', '6,7'), ('AE', '6,7');

SET FOREIGN_KEY_CHECKS=1;
