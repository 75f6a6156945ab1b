-- Schema version 55, MySQL dialect (MariaDB, InnoDB).
-- The client splits this file on semicolons and skips a piece that starts with two dashes, so
-- each comment block ends with a semicolon, no semicolon stands inside a statement, and no
-- piece starts with a slash. Inserts without a column list rely on the column order below.
-- Deletes of a parent row rely on ON DELETE CASCADE for its children and links.;
CREATE TABLE table_version (
  version INT NOT NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_category (
  category_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  category_name VARCHAR(255) NOT NULL,
  category_envDesc TEXT,
  category_jarName VARCHAR(255)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_company (
  company_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  company_name VARCHAR(255) NOT NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- folder_id_2 is the parent folder, a root folder is its own parent;
CREATE TABLE table_folder (
  folder_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  folder_id_2 INT NOT NULL,
  folder_name VARCHAR(255) NOT NULL,
  folder_description TEXT,
  category_id INT NOT NULL DEFAULT 1,
  company_id INT NOT NULL DEFAULT 1,
  project_id INT NOT NULL DEFAULT 1,
  KEY (category_id), KEY (company_id), KEY (project_id),
  FOREIGN KEY (folder_id_2) REFERENCES table_folder (folder_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 AUTO_INCREMENT=31;

CREATE TABLE table_project (
  project_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  folder_id INT NOT NULL,
  project_name VARCHAR(255) NOT NULL,
  project_description TEXT,
  focus_ratio SMALLINT NOT NULL DEFAULT 100,
  FOREIGN KEY (folder_id) REFERENCES table_folder (folder_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_country (
  country_id VARCHAR(16) NOT NULL PRIMARY KEY,
  country_name VARCHAR(64) NOT NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- days: comma-separated day numbers (java.util.Calendar, 1 = Sunday);
CREATE TABLE table_weekend (
  country_id VARCHAR(16) NOT NULL PRIMARY KEY,
  days VARCHAR(32) NOT NULL,
  FOREIGN KEY (country_id) REFERENCES table_country (country_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_platform (
  platform_id INT NOT NULL PRIMARY KEY,
  platform_name VARCHAR(64) NOT NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_os (
  os_id INT NOT NULL PRIMARY KEY,
  os_name VARCHAR(64) NOT NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- rights: encoded profile name and rights list;
CREATE TABLE table_userprofile (
  userprofile_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  userprofile_name VARCHAR(255) NOT NULL,
  rights MEDIUMTEXT
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- user_password: encoded user name and password, not a hash;
CREATE TABLE table_user (
  user_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  user_name VARCHAR(255) NOT NULL,
  folder_id INT NOT NULL,
  user_password TEXT,
  user_local VARCHAR(16),
  user_email VARCHAR(255),
  user_enabled TINYINT NOT NULL DEFAULT 1,
  country_id VARCHAR(16),
  userprofile_id INT,
  ldap TINYINT NOT NULL DEFAULT 0,
  ldap_dn VARCHAR(255),
  KEY (user_name),
  FOREIGN KEY (folder_id) REFERENCES table_folder (folder_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_usergroup (
  usergroup_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  usergroup_name VARCHAR(255) NOT NULL,
  folder_id INT NOT NULL,
  FOREIGN KEY (folder_id) REFERENCES table_folder (folder_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_usergroup_user (
  usergroup_id INT NOT NULL,
  user_id INT NOT NULL,
  UNIQUE (usergroup_id, user_id),
  FOREIGN KEY (usergroup_id) REFERENCES table_usergroup (usergroup_id) ON DELETE CASCADE,
  FOREIGN KEY (user_id) REFERENCES table_user (user_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_usergroup_folder (
  usergroup_id INT NOT NULL,
  folder_id INT NOT NULL,
  FOREIGN KEY (usergroup_id) REFERENCES table_usergroup (usergroup_id) ON DELETE CASCADE,
  FOREIGN KEY (folder_id) REFERENCES table_folder (folder_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_usergroup_company (
  usergroup_id INT NOT NULL,
  company_id INT NOT NULL,
  FOREIGN KEY (usergroup_id) REFERENCES table_usergroup (usergroup_id) ON DELETE CASCADE,
  FOREIGN KEY (company_id) REFERENCES table_company (company_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_usergroup_category (
  usergroup_id INT NOT NULL,
  category_id INT NOT NULL,
  FOREIGN KEY (usergroup_id) REFERENCES table_usergroup (usergroup_id) ON DELETE CASCADE,
  FOREIGN KEY (category_id) REFERENCES table_category (category_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_holiday (
  holiday_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  country_id VARCHAR(16) NOT NULL,
  start_date DATETIME,
  stop_date DATETIME,
  comments VARCHAR(255),
  KEY (country_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_absence (
  absence_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  user_id INT NOT NULL,
  type SMALLINT NOT NULL DEFAULT 0,
  start_date DATETIME,
  stop_date DATETIME,
  comments VARCHAR(255),
  status SMALLINT NOT NULL DEFAULT 0,
  FOREIGN KEY (user_id) REFERENCES table_user (user_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_agent (
  agent_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  agent_name VARCHAR(255) NOT NULL,
  agent_os VARCHAR(32),
  agent_description TEXT,
  folder_id INT NOT NULL,
  FOREIGN KEY (folder_id) REFERENCES table_folder (folder_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_conf (
  conf_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  jar_name VARCHAR(255),
  conf_name VARCHAR(255) NOT NULL,
  conf_data MEDIUMTEXT
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_monitoring_conf (
  monitoring_conf_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  monitoring_conf_name VARCHAR(255) NOT NULL,
  monitoring_conf_data MEDIUMTEXT
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_sut (
  sut_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  sut_name VARCHAR(255) NOT NULL,
  folder_id INT NOT NULL,
  FOREIGN KEY (folder_id) REFERENCES table_folder (folder_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_sut_data (
  data_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  sut_id INT NOT NULL,
  sut_version VARCHAR(64),
  date_submitted DATETIME,
  revision INT NOT NULL DEFAULT 1,
  coverage TINYINT NOT NULL DEFAULT 0,
  UNIQUE (sut_id, revision),
  FOREIGN KEY (sut_id) REFERENCES table_sut (sut_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_req_int (
  requirement_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  folder_id INT NOT NULL,
  requirement_name VARCHAR(255) NOT NULL,
  FOREIGN KEY (folder_id) REFERENCES table_folder (folder_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_req_int_data (
  data_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  requirement_id INT NOT NULL,
  requirement_description MEDIUMTEXT,
  type SMALLINT NOT NULL DEFAULT 10,
  priority TINYINT NOT NULL DEFAULT 20,
  status TINYINT NOT NULL DEFAULT 30,
  date_submitted DATETIME,
  revision INT NOT NULL DEFAULT 1,
  coverage TINYINT NOT NULL DEFAULT 0,
  UNIQUE (requirement_id, revision),
  FOREIGN KEY (requirement_id) REFERENCES table_req_int (requirement_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- external-requirement mode: external_id is the id in the requirement manager;
CREATE TABLE table_req_generic (
  requirement_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  folder_id INT NOT NULL,
  external_id INT NOT NULL,
  FOREIGN KEY (folder_id) REFERENCES table_folder (folder_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_spec (
  specification_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  folder_id INT NOT NULL,
  specification_name VARCHAR(255) NOT NULL,
  FOREIGN KEY (folder_id) REFERENCES table_folder (folder_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_spec_data (
  data_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  specification_id INT NOT NULL,
  specification_isFormal TINYINT NOT NULL DEFAULT 0,
  specification_description MEDIUMTEXT,
  priority TINYINT NOT NULL DEFAULT 20,
  status TINYINT NOT NULL DEFAULT 30,
  date_submitted DATETIME,
  revision INT NOT NULL DEFAULT 1,
  coverage TINYINT NOT NULL DEFAULT 0,
  UNIQUE (specification_id, revision),
  FOREIGN KEY (specification_id) REFERENCES table_spec (specification_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- test_estimatedTime in milliseconds;
CREATE TABLE table_test (
  test_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  author_id INT,
  folder_id INT NOT NULL,
  test_name VARCHAR(255) NOT NULL,
  test_estimatedTime BIGINT NOT NULL DEFAULT 0,
  developer_id INT,
  FOREIGN KEY (folder_id) REFERENCES table_folder (folder_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_test_data (
  data_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  test_id INT NOT NULL,
  test_description LONGTEXT,
  test_priority INT NOT NULL DEFAULT 99,
  test_canonicalPath VARCHAR(255),
  test_prerequisites MEDIUMTEXT,
  additional_info MEDIUMTEXT,
  date_submitted DATETIME,
  revision INT NOT NULL DEFAULT 1,
  UNIQUE (test_id, revision),
  FOREIGN KEY (test_id) REFERENCES table_test (test_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_test_url (
  url_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  test_data_id INT NOT NULL,
  url VARCHAR(1024),
  FOREIGN KEY (test_data_id) REFERENCES table_test_data (data_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_test_dependencies (
  test_id INT NOT NULL,
  dependsFromTest_id INT NOT NULL,
  UNIQUE (test_id, dependsFromTest_id),
  FOREIGN KEY (test_id) REFERENCES table_test (test_id) ON DELETE CASCADE,
  FOREIGN KEY (dependsFromTest_id) REFERENCES table_test (test_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_req_spec (
  requirement_id INT NOT NULL,
  specification_id INT NOT NULL,
  UNIQUE (requirement_id, specification_id),
  FOREIGN KEY (specification_id) REFERENCES table_spec (specification_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_req_test (
  requirement_id INT NOT NULL,
  test_id INT NOT NULL,
  FOREIGN KEY (test_id) REFERENCES table_test (test_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_spec_test (
  specification_id INT NOT NULL,
  test_id INT NOT NULL,
  UNIQUE (specification_id, test_id),
  FOREIGN KEY (specification_id) REFERENCES table_spec (specification_id) ON DELETE CASCADE,
  FOREIGN KEY (test_id) REFERENCES table_test (test_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_sut_req (
  sut_id INT NOT NULL,
  requirement_id INT NOT NULL,
  UNIQUE (sut_id, requirement_id),
  FOREIGN KEY (sut_id) REFERENCES table_sut (sut_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_case (
  case_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  test_id INT NOT NULL,
  testcase_index INT NOT NULL DEFAULT 0,
  testcase_name VARCHAR(255) NOT NULL,
  testcase_dev_completed TINYINT NOT NULL DEFAULT 0,
  testcase_auth_completed TINYINT NOT NULL DEFAULT 0,
  FOREIGN KEY (test_id) REFERENCES table_test (test_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- test case content, shared by cases through table_case_case_data;
CREATE TABLE table_case_data (
  data_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  testcase_steps MEDIUMTEXT,
  testcase_description MEDIUMTEXT,
  additional_info MEDIUMTEXT,
  editor_type TINYINT NOT NULL DEFAULT 0,
  date_submitted DATETIME,
  revision INT NOT NULL DEFAULT 1
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_case_case_data (
  case_id INT NOT NULL,
  data_id INT NOT NULL,
  UNIQUE (case_id, data_id),
  FOREIGN KEY (case_id) REFERENCES table_case (case_id) ON DELETE CASCADE,
  FOREIGN KEY (data_id) REFERENCES table_case_data (data_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_param_boolean (
  param_boolean_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  param_boolean_name VARCHAR(255) NOT NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_param_integer (
  param_integer_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  param_integer_name VARCHAR(255) NOT NULL,
  param_integer_normal_values TEXT,
  param_integer_invalid_values TEXT
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_param_string (
  param_string_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  param_string_name VARCHAR(255) NOT NULL,
  param_string_normal_values TEXT,
  param_string_invalid_values TEXT
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_case_param_boolean (
  case_id INT NOT NULL,
  param_boolean_id INT NOT NULL,
  testcase_param_boolean_value TINYINT,
  FOREIGN KEY (case_id) REFERENCES table_case (case_id) ON DELETE CASCADE,
  FOREIGN KEY (param_boolean_id) REFERENCES table_param_boolean (param_boolean_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_case_param_integer (
  case_id INT NOT NULL,
  param_integer_id INT NOT NULL,
  testcase_param_integer_value VARCHAR(255),
  FOREIGN KEY (case_id) REFERENCES table_case (case_id) ON DELETE CASCADE,
  FOREIGN KEY (param_integer_id) REFERENCES table_param_integer (param_integer_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_case_param_string (
  case_id INT NOT NULL,
  param_string_id INT NOT NULL,
  testcase_param_string_value VARCHAR(255),
  FOREIGN KEY (case_id) REFERENCES table_case (case_id) ON DELETE CASCADE,
  FOREIGN KEY (param_string_id) REFERENCES table_param_string (param_string_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- dynamic: the value is set at run time;
CREATE TABLE table_attr_boolean (
  attr_boolean_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  attr_boolean_name VARCHAR(255) NOT NULL,
  dynamic TINYINT NOT NULL DEFAULT 0
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_attr_integer (
  attr_integer_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  attr_integer_name VARCHAR(255) NOT NULL,
  dynamic TINYINT NOT NULL DEFAULT 0,
  attr_integer_normal_values TEXT
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_attr_string (
  attr_string_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  attr_string_name VARCHAR(255) NOT NULL,
  dynamic TINYINT NOT NULL DEFAULT 0,
  attr_string_normal_values TEXT
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_test_attr_boolean (
  test_id INT NOT NULL,
  attr_boolean_id INT NOT NULL,
  test_attr_boolean_value TINYINT,
  FOREIGN KEY (test_id) REFERENCES table_test (test_id) ON DELETE CASCADE,
  FOREIGN KEY (attr_boolean_id) REFERENCES table_attr_boolean (attr_boolean_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_test_attr_integer (
  test_id INT NOT NULL,
  attr_integer_id INT NOT NULL,
  test_attr_integer_value VARCHAR(255),
  FOREIGN KEY (test_id) REFERENCES table_test (test_id) ON DELETE CASCADE,
  FOREIGN KEY (attr_integer_id) REFERENCES table_attr_integer (attr_integer_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_test_attr_string (
  test_id INT NOT NULL,
  attr_string_id INT NOT NULL,
  test_attr_string_value VARCHAR(255),
  FOREIGN KEY (test_id) REFERENCES table_test (test_id) ON DELETE CASCADE,
  FOREIGN KEY (attr_string_id) REFERENCES table_attr_string (attr_string_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_camp (
  campaign_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  folder_id INT NOT NULL,
  campaign_name VARCHAR(255) NOT NULL,
  campaign_description MEDIUMTEXT,
  parallel_execution TINYINT NOT NULL DEFAULT 0,
  FOREIGN KEY (folder_id) REFERENCES table_folder (folder_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_test_camp (
  campaign_id INT NOT NULL,
  test_id INT NOT NULL,
  position INT NOT NULL DEFAULT 0,
  FOREIGN KEY (campaign_id) REFERENCES table_camp (campaign_id) ON DELETE CASCADE,
  FOREIGN KEY (test_id) REFERENCES table_test (test_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- schedules: schedule_every and schedule_at as the scheduler panel writes them;
CREATE TABLE table_sch (
  schedule_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  schedule_name VARCHAR(255) NOT NULL,
  schedule_description MEDIUMTEXT,
  schedule_nextStartDate DATETIME,
  campaign_id INT NOT NULL,
  user_id INT,
  schedule_enabled TINYINT NOT NULL DEFAULT 0,
  schedule_every VARCHAR(64),
  schedule_at VARCHAR(64),
  sut_id INT,
  on_parent_failed TINYINT NOT NULL DEFAULT 0,
  on_parent_unknown TINYINT NOT NULL DEFAULT 0,
  monitoring_id INT NULL,
  monitoring_conf_id INT NULL,
  pick TINYINT NOT NULL DEFAULT 0,
  FOREIGN KEY (campaign_id) REFERENCES table_camp (campaign_id) ON DELETE CASCADE,
  FOREIGN KEY (sut_id) REFERENCES table_sut (sut_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- campaign sessions, status 1 = created;
CREATE TABLE table_sess (
  campaign_session_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  user_id INT,
  campaign_id INT NOT NULL,
  sut_id INT,
  campaign_session_name VARCHAR(255) NOT NULL,
  campaign_session_startDate DATETIME NULL,
  campaign_session_stopDate DATETIME NULL,
  campaign_session_status SMALLINT NOT NULL DEFAULT 1,
  schedule_id INT NULL,
  introduction MEDIUMTEXT NULL,
  conclusion MEDIUMTEXT NULL,
  on_parent_failed TINYINT NOT NULL DEFAULT 0,
  on_parent_unknown TINYINT NOT NULL DEFAULT 0,
  monitoring_id INT NULL,
  monitoring_conf_id INT NULL,
  pick TINYINT NOT NULL DEFAULT 0,
  FOREIGN KEY (campaign_id) REFERENCES table_camp (campaign_id) ON DELETE CASCADE,
  FOREIGN KEY (sut_id) REFERENCES table_sut (sut_id) ON DELETE CASCADE,
  FOREIGN KEY (schedule_id) REFERENCES table_sch (schedule_id) ON DELETE SET NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_instance (
  instance_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  campaign_session_id INT NOT NULL,
  agent_id INT NOT NULL,
  instance_index INT NOT NULL DEFAULT 0,
  sync_type TINYINT NOT NULL DEFAULT 0,
  UNIQUE (campaign_session_id, agent_id, instance_index),
  FOREIGN KEY (campaign_session_id) REFERENCES table_sess (campaign_session_id) ON DELETE CASCADE,
  FOREIGN KEY (agent_id) REFERENCES table_agent (agent_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_sess_agent_status (
  campaign_session_id INT NOT NULL,
  agent_id INT NOT NULL,
  campaign_session_agent_status SMALLINT NOT NULL DEFAULT 1,
  UNIQUE (campaign_session_id, agent_id),
  FOREIGN KEY (campaign_session_id) REFERENCES table_sess (campaign_session_id) ON DELETE CASCADE,
  FOREIGN KEY (agent_id) REFERENCES table_agent (agent_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_sync (
  instance_id INT NOT NULL,
  category_id INT NOT NULL,
  sync_id INT NOT NULL DEFAULT 0,
  FOREIGN KEY (instance_id) REFERENCES table_instance (instance_id) ON DELETE CASCADE,
  FOREIGN KEY (category_id) REFERENCES table_category (category_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- results: 0 not run, 1 passed, 2 failed, 3 relative, timestamps in milliseconds;
CREATE TABLE table_case_exec (
  testcase_exec_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  campaign_session_id INT NOT NULL,
  case_id INT NOT NULL,
  testcase_exec_result SMALLINT NOT NULL DEFAULT 0,
  testcase_exec_message MEDIUMTEXT,
  timestamp BIGINT NOT NULL DEFAULT 0,
  instance_id INT NOT NULL,
  UNIQUE (campaign_session_id, case_id, instance_id),
  FOREIGN KEY (campaign_session_id) REFERENCES table_sess (campaign_session_id) ON DELETE CASCADE,
  FOREIGN KEY (case_id) REFERENCES table_case (case_id) ON DELETE CASCADE,
  FOREIGN KEY (instance_id) REFERENCES table_instance (instance_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_test_exec (
  test_exec_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  campaign_session_id INT NOT NULL,
  test_id INT NOT NULL,
  test_exec_result SMALLINT NOT NULL DEFAULT 0,
  timestamp BIGINT NOT NULL DEFAULT 0,
  instance_id INT NOT NULL,
  UNIQUE (campaign_session_id, test_id, instance_id),
  FOREIGN KEY (campaign_session_id) REFERENCES table_sess (campaign_session_id) ON DELETE CASCADE,
  FOREIGN KEY (test_id) REFERENCES table_test (test_id) ON DELETE CASCADE,
  FOREIGN KEY (instance_id) REFERENCES table_instance (instance_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- defect_id is internal or generic, so it has no foreign key;
CREATE TABLE table_test_exec_def (
  defect_id INT NOT NULL,
  test_exec_id INT NOT NULL,
  UNIQUE (defect_id, test_exec_id),
  FOREIGN KEY (test_exec_id) REFERENCES table_test_exec (test_exec_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_sess_ccemails (
  campaign_session_id INT NOT NULL,
  user_id INT NOT NULL,
  FOREIGN KEY (campaign_session_id) REFERENCES table_sess (campaign_session_id) ON DELETE CASCADE,
  FOREIGN KEY (user_id) REFERENCES table_user (user_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_sess_conf (
  campaign_session_id INT NOT NULL,
  conf_id INT NOT NULL,
  category_id INT NOT NULL,
  FOREIGN KEY (campaign_session_id) REFERENCES table_sess (campaign_session_id) ON DELETE CASCADE,
  FOREIGN KEY (conf_id) REFERENCES table_conf (conf_id) ON DELETE CASCADE,
  FOREIGN KEY (category_id) REFERENCES table_category (category_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_sch_agent (
  schedule_id INT NOT NULL,
  agent_id INT NOT NULL,
  nb_instance INT NOT NULL DEFAULT 1,
  sync_type TINYINT NOT NULL DEFAULT 0,
  UNIQUE (schedule_id, agent_id),
  FOREIGN KEY (schedule_id) REFERENCES table_sch (schedule_id) ON DELETE CASCADE,
  FOREIGN KEY (agent_id) REFERENCES table_agent (agent_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_sch_ccemails (
  schedule_id INT NOT NULL,
  user_id INT NOT NULL,
  FOREIGN KEY (schedule_id) REFERENCES table_sch (schedule_id) ON DELETE CASCADE,
  FOREIGN KEY (user_id) REFERENCES table_user (user_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_sch_conf (
  schedule_id INT NOT NULL,
  conf_id INT NOT NULL,
  category_id INT NOT NULL,
  FOREIGN KEY (schedule_id) REFERENCES table_sch (schedule_id) ON DELETE CASCADE,
  FOREIGN KEY (conf_id) REFERENCES table_conf (conf_id) ON DELETE CASCADE,
  FOREIGN KEY (category_id) REFERENCES table_category (category_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- monitored_id: the monitored agent;
CREATE TABLE table_sch_monitored (
  schedule_id INT NOT NULL,
  monitored_id INT NOT NULL,
  FOREIGN KEY (schedule_id) REFERENCES table_sch (schedule_id) ON DELETE CASCADE,
  FOREIGN KEY (monitored_id) REFERENCES table_agent (agent_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_monitor (
  monitor_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  campaign_session_id INT NOT NULL,
  monitored_id INT NOT NULL,
  FOREIGN KEY (campaign_session_id) REFERENCES table_sess (campaign_session_id) ON DELETE CASCADE,
  FOREIGN KEY (monitored_id) REFERENCES table_agent (agent_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- timestamp in milliseconds;
CREATE TABLE table_monitored_results (
  monitor_id INT NOT NULL,
  timestamp BIGINT NOT NULL,
  class VARCHAR(255),
  subclass VARCHAR(255),
  value DOUBLE,
  FOREIGN KEY (monitor_id) REFERENCES table_monitor (monitor_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_def_int (
  defect_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  folder_id INT NOT NULL,
  defect_name VARCHAR(255) NOT NULL,
  reporter INT,
  FOREIGN KEY (folder_id) REFERENCES table_folder (folder_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_def_int_data (
  data_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  defect_id INT NOT NULL,
  defect_description MEDIUMTEXT,
  priority TINYINT NOT NULL DEFAULT 0,
  severity TINYINT NOT NULL DEFAULT 0,
  status TINYINT NOT NULL DEFAULT 0,
  step_to_reproduce MEDIUMTEXT,
  reproducibility TINYINT NOT NULL DEFAULT 0,
  platform_id INT NOT NULL DEFAULT 999,
  os_id INT NOT NULL DEFAULT 999,
  fix_target_date DATETIME NULL,
  fix_target_version VARCHAR(64),
  completion_percentage TINYINT NOT NULL DEFAULT 0,
  fix_type TINYINT NULL,
  fix_description MEDIUMTEXT,
  fix_patches VARCHAR(255),
  date_submitted DATETIME,
  revision INT NOT NULL DEFAULT 1,
  UNIQUE (defect_id, revision),
  FOREIGN KEY (defect_id) REFERENCES table_def_int (defect_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_def_int_assigned_to (
  defect_id INT NOT NULL,
  assigned_to INT NOT NULL,
  UNIQUE (defect_id, assigned_to),
  FOREIGN KEY (defect_id) REFERENCES table_def_int (defect_id) ON DELETE CASCADE,
  FOREIGN KEY (assigned_to) REFERENCES table_user (user_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_def_int_ccemails (
  defect_id INT NOT NULL,
  user_id INT NOT NULL,
  FOREIGN KEY (defect_id) REFERENCES table_def_int (defect_id) ON DELETE CASCADE,
  FOREIGN KEY (user_id) REFERENCES table_user (user_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- type tells found-in from fixed-in, defect_id is internal or generic;
CREATE TABLE table_def_int_sut (
  type SMALLINT NOT NULL,
  defect_id INT NOT NULL,
  sut_id INT NOT NULL,
  UNIQUE (type, defect_id, sut_id),
  FOREIGN KEY (sut_id) REFERENCES table_sut (sut_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- external-defect mode: external_id is the id in the bug tracker;
CREATE TABLE table_def_generic (
  defect_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  folder_id INT NOT NULL,
  external_id INT NOT NULL,
  FOREIGN KEY (folder_id) REFERENCES table_folder (folder_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_def_stat (
  entry_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  database_type SMALLINT NOT NULL,
  container_type SMALLINT NOT NULL,
  type SMALLINT NOT NULL,
  container VARCHAR(255) NULL,
  date_submitted DATETIME,
  stat MEDIUMTEXT
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- exploratory sessions;
CREATE TABLE table_expl (
  expl_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  expl_name VARCHAR(255) NOT NULL,
  folder_id INT NOT NULL,
  sut_id INT,
  tester_id INT,
  status SMALLINT NOT NULL DEFAULT 0,
  startDate DATETIME NULL,
  stopDate DATETIME NULL,
  FOREIGN KEY (folder_id) REFERENCES table_folder (folder_id) ON DELETE CASCADE,
  FOREIGN KEY (sut_id) REFERENCES table_sut (sut_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_expl_data (
  data_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  expl_id INT NOT NULL,
  priority TINYINT NOT NULL DEFAULT 0,
  charter MEDIUMTEXT,
  notes MEDIUMTEXT,
  percent_setup TINYINT NOT NULL DEFAULT 0,
  percent_exec TINYINT NOT NULL DEFAULT 0,
  percent_report TINYINT NOT NULL DEFAULT 0,
  percent_other TINYINT NOT NULL DEFAULT 0,
  cumul_runtime INT NOT NULL DEFAULT 0,
  date_submitted DATETIME,
  revision INT NOT NULL DEFAULT 1,
  UNIQUE (expl_id, revision),
  FOREIGN KEY (expl_id) REFERENCES table_expl (expl_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_def_expl (
  defect_id INT NOT NULL,
  expl_id INT NOT NULL,
  UNIQUE (defect_id, expl_id),
  FOREIGN KEY (expl_id) REFERENCES table_expl (expl_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_project_manager (
  project_id INT NOT NULL,
  user_id INT NOT NULL,
  FOREIGN KEY (project_id) REFERENCES table_project (project_id) ON DELETE CASCADE,
  FOREIGN KEY (user_id) REFERENCES table_user (user_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- status 30 = closed;
CREATE TABLE table_sprint (
  sprint_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  sprint_name VARCHAR(255) NOT NULL,
  sprint_description MEDIUMTEXT,
  status SMALLINT NOT NULL DEFAULT 10,
  start_date DATETIME,
  stop_date DATETIME,
  project_id INT NOT NULL,
  FOREIGN KEY (project_id) REFERENCES table_project (project_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_sprint_developer (
  sprint_id INT NOT NULL,
  user_id INT NOT NULL,
  availability SMALLINT NOT NULL DEFAULT 100,
  FOREIGN KEY (sprint_id) REFERENCES table_sprint (sprint_id) ON DELETE CASCADE,
  FOREIGN KEY (user_id) REFERENCES table_user (user_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- estimated in days;
CREATE TABLE table_task (
  task_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  folder_id INT NOT NULL,
  task_name VARCHAR(255) NOT NULL,
  task_description MEDIUMTEXT,
  priority SMALLINT NOT NULL DEFAULT 0,
  estimated DOUBLE NOT NULL DEFAULT 0,
  FOREIGN KEY (folder_id) REFERENCES table_folder (folder_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_sprint_task (
  sprint_id INT NOT NULL,
  task_id INT NOT NULL,
  progress SMALLINT NOT NULL DEFAULT 0,
  assigned_to INT,
  FOREIGN KEY (sprint_id) REFERENCES table_sprint (sprint_id) ON DELETE CASCADE,
  FOREIGN KEY (task_id) REFERENCES table_task (task_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_sprint_stat (
  sprint_id INT NOT NULL,
  date_submitted DATETIME,
  stat MEDIUMTEXT,
  FOREIGN KEY (sprint_id) REFERENCES table_sprint (sprint_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_sqlreport (
  sqlreport_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  sqlreport_name VARCHAR(255) NOT NULL,
  folder_id INT NOT NULL,
  FOREIGN KEY (folder_id) REFERENCES table_folder (folder_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_sqlreport_data (
  data_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  sqlreport_id INT NOT NULL,
  query MEDIUMTEXT,
  date_submitted DATETIME,
  revision INT NOT NULL DEFAULT 1,
  UNIQUE (sqlreport_id, revision),
  FOREIGN KEY (sqlreport_id) REFERENCES table_sqlreport (sqlreport_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_category_stat (
  category_id INT NOT NULL,
  date_submitted DATETIME NOT NULL,
  nb_tests INT NOT NULL DEFAULT 0,
  nb_tests_developed INT NOT NULL DEFAULT 0,
  nb_tests_authored INT NOT NULL DEFAULT 0,
  nb_cases INT NOT NULL DEFAULT 0,
  nb_cases_developed INT NOT NULL DEFAULT 0,
  nb_cases_authored INT NOT NULL DEFAULT 0,
  UNIQUE (category_id, date_submitted),
  FOREIGN KEY (category_id) REFERENCES table_category (category_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- audit rows: object type and id, date, user, action, information;
CREATE TABLE table_change (
  type SMALLINT NOT NULL,
  id INT NOT NULL,
  date_submitted DATETIME,
  user_id INT,
  action SMALLINT NOT NULL,
  information VARCHAR(255),
  KEY (type, id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_filter (
  filter_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  filter_description VARCHAR(255),
  filter_data MEDIUMTEXT
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_search (
  search_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  search_name VARCHAR(255) NOT NULL,
  type SMALLINT NOT NULL DEFAULT 0,
  search_data MEDIUMTEXT
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_sess_param_boolean (
  campaign_session_id INT NOT NULL,
  param_boolean_id INT NOT NULL,
  sess_param_boolean_value TINYINT,
  FOREIGN KEY (campaign_session_id) REFERENCES table_sess (campaign_session_id) ON DELETE CASCADE,
  FOREIGN KEY (param_boolean_id) REFERENCES table_param_boolean (param_boolean_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_sess_param_integer (
  campaign_session_id INT NOT NULL,
  param_integer_id INT NOT NULL,
  sess_param_integer_value VARCHAR(255),
  FOREIGN KEY (campaign_session_id) REFERENCES table_sess (campaign_session_id) ON DELETE CASCADE,
  FOREIGN KEY (param_integer_id) REFERENCES table_param_integer (param_integer_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_sess_param_string (
  campaign_session_id INT NOT NULL,
  param_string_id INT NOT NULL,
  sess_param_string_value VARCHAR(255),
  FOREIGN KEY (campaign_session_id) REFERENCES table_sess (campaign_session_id) ON DELETE CASCADE,
  FOREIGN KEY (param_string_id) REFERENCES table_param_string (param_string_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_sess_attr_boolean (
  campaign_session_id INT NOT NULL,
  test_id INT NOT NULL,
  attr_boolean_id INT NOT NULL,
  sess_attr_boolean_value TINYINT,
  FOREIGN KEY (campaign_session_id) REFERENCES table_sess (campaign_session_id) ON DELETE CASCADE,
  FOREIGN KEY (test_id) REFERENCES table_test (test_id) ON DELETE CASCADE,
  FOREIGN KEY (attr_boolean_id) REFERENCES table_attr_boolean (attr_boolean_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_sess_attr_integer (
  campaign_session_id INT NOT NULL,
  test_id INT NOT NULL,
  attr_integer_id INT NOT NULL,
  sess_attr_integer_value VARCHAR(255),
  FOREIGN KEY (campaign_session_id) REFERENCES table_sess (campaign_session_id) ON DELETE CASCADE,
  FOREIGN KEY (test_id) REFERENCES table_test (test_id) ON DELETE CASCADE,
  FOREIGN KEY (attr_integer_id) REFERENCES table_attr_integer (attr_integer_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_sess_attr_string (
  campaign_session_id INT NOT NULL,
  test_id INT NOT NULL,
  attr_string_id INT NOT NULL,
  sess_attr_string_value VARCHAR(255),
  FOREIGN KEY (campaign_session_id) REFERENCES table_sess (campaign_session_id) ON DELETE CASCADE,
  FOREIGN KEY (test_id) REFERENCES table_test (test_id) ON DELETE CASCADE,
  FOREIGN KEY (attr_string_id) REFERENCES table_attr_string (attr_string_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_sch_param_boolean (
  schedule_id INT NOT NULL,
  param_boolean_id INT NOT NULL,
  sch_param_boolean_value TINYINT,
  FOREIGN KEY (schedule_id) REFERENCES table_sch (schedule_id) ON DELETE CASCADE,
  FOREIGN KEY (param_boolean_id) REFERENCES table_param_boolean (param_boolean_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_sch_param_integer (
  schedule_id INT NOT NULL,
  param_integer_id INT NOT NULL,
  sch_param_integer_value VARCHAR(255),
  FOREIGN KEY (schedule_id) REFERENCES table_sch (schedule_id) ON DELETE CASCADE,
  FOREIGN KEY (param_integer_id) REFERENCES table_param_integer (param_integer_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_sch_param_string (
  schedule_id INT NOT NULL,
  param_string_id INT NOT NULL,
  sch_param_string_value VARCHAR(255),
  FOREIGN KEY (schedule_id) REFERENCES table_sch (schedule_id) ON DELETE CASCADE,
  FOREIGN KEY (param_string_id) REFERENCES table_param_string (param_string_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_sch_attr_boolean (
  schedule_id INT NOT NULL,
  test_id INT NOT NULL,
  attr_boolean_id INT NOT NULL,
  sch_attr_boolean_value TINYINT,
  FOREIGN KEY (schedule_id) REFERENCES table_sch (schedule_id) ON DELETE CASCADE,
  FOREIGN KEY (test_id) REFERENCES table_test (test_id) ON DELETE CASCADE,
  FOREIGN KEY (attr_boolean_id) REFERENCES table_attr_boolean (attr_boolean_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_sch_attr_integer (
  schedule_id INT NOT NULL,
  test_id INT NOT NULL,
  attr_integer_id INT NOT NULL,
  sch_attr_integer_value VARCHAR(255),
  FOREIGN KEY (schedule_id) REFERENCES table_sch (schedule_id) ON DELETE CASCADE,
  FOREIGN KEY (test_id) REFERENCES table_test (test_id) ON DELETE CASCADE,
  FOREIGN KEY (attr_integer_id) REFERENCES table_attr_integer (attr_integer_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_sch_attr_string (
  schedule_id INT NOT NULL,
  test_id INT NOT NULL,
  attr_string_id INT NOT NULL,
  sch_attr_string_value VARCHAR(255),
  FOREIGN KEY (schedule_id) REFERENCES table_sch (schedule_id) ON DELETE CASCADE,
  FOREIGN KEY (test_id) REFERENCES table_test (test_id) ON DELETE CASCADE,
  FOREIGN KEY (attr_string_id) REFERENCES table_attr_string (attr_string_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_expl_attr_boolean (
  expl_id INT NOT NULL,
  attr_boolean_id INT NOT NULL,
  expl_attr_boolean_value TINYINT,
  FOREIGN KEY (expl_id) REFERENCES table_expl (expl_id) ON DELETE CASCADE,
  FOREIGN KEY (attr_boolean_id) REFERENCES table_attr_boolean (attr_boolean_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_expl_attr_integer (
  expl_id INT NOT NULL,
  attr_integer_id INT NOT NULL,
  expl_attr_integer_value VARCHAR(255),
  FOREIGN KEY (expl_id) REFERENCES table_expl (expl_id) ON DELETE CASCADE,
  FOREIGN KEY (attr_integer_id) REFERENCES table_attr_integer (attr_integer_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_expl_attr_string (
  expl_id INT NOT NULL,
  attr_string_id INT NOT NULL,
  expl_attr_string_value VARCHAR(255),
  FOREIGN KEY (expl_id) REFERENCES table_expl (expl_id) ON DELETE CASCADE,
  FOREIGN KEY (attr_string_id) REFERENCES table_attr_string (attr_string_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_cust_string (
  cust_string_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  cust_string_source_type SMALLINT NOT NULL,
  cust_string_name VARCHAR(255) NOT NULL,
  cust_string_mandatory TINYINT NOT NULL DEFAULT 0,
  cust_string_default_value VARCHAR(255),
  position INT NOT NULL DEFAULT 0
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_cust_string_value (
  cust_string_id INT NOT NULL,
  source_id INT NOT NULL,
  value VARCHAR(255),
  UNIQUE (cust_string_id, source_id),
  FOREIGN KEY (cust_string_id) REFERENCES table_cust_string (cust_string_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_search_cust_string (
  search_id INT NOT NULL,
  cust_string_id INT NOT NULL,
  value VARCHAR(255),
  FOREIGN KEY (search_id) REFERENCES table_search (search_id) ON DELETE CASCADE,
  FOREIGN KEY (cust_string_id) REFERENCES table_cust_string (cust_string_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_cust_integer (
  cust_integer_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  cust_integer_source_type SMALLINT NOT NULL,
  cust_integer_name VARCHAR(255) NOT NULL,
  cust_integer_mandatory TINYINT NOT NULL DEFAULT 0,
  cust_integer_default_value VARCHAR(255),
  position INT NOT NULL DEFAULT 0
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_cust_integer_value (
  cust_integer_id INT NOT NULL,
  source_id INT NOT NULL,
  value VARCHAR(255),
  UNIQUE (cust_integer_id, source_id),
  FOREIGN KEY (cust_integer_id) REFERENCES table_cust_integer (cust_integer_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_search_cust_integer (
  search_id INT NOT NULL,
  cust_integer_id INT NOT NULL,
  value VARCHAR(255),
  FOREIGN KEY (search_id) REFERENCES table_search (search_id) ON DELETE CASCADE,
  FOREIGN KEY (cust_integer_id) REFERENCES table_cust_integer (cust_integer_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_cust_html (
  cust_html_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  cust_html_source_type SMALLINT NOT NULL,
  cust_html_name VARCHAR(255) NOT NULL,
  cust_html_mandatory TINYINT NOT NULL DEFAULT 0,
  cust_html_default_value MEDIUMTEXT,
  position INT NOT NULL DEFAULT 0
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_cust_html_value (
  cust_html_id INT NOT NULL,
  source_id INT NOT NULL,
  value MEDIUMTEXT,
  UNIQUE (cust_html_id, source_id),
  FOREIGN KEY (cust_html_id) REFERENCES table_cust_html (cust_html_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_search_cust_html (
  search_id INT NOT NULL,
  cust_html_id INT NOT NULL,
  value MEDIUMTEXT,
  FOREIGN KEY (search_id) REFERENCES table_search (search_id) ON DELETE CASCADE,
  FOREIGN KEY (cust_html_id) REFERENCES table_cust_html (cust_html_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_cust_boolean (
  cust_boolean_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  cust_boolean_source_type SMALLINT NOT NULL,
  cust_boolean_name VARCHAR(255) NOT NULL,
  cust_boolean_default_value VARCHAR(255),
  position INT NOT NULL DEFAULT 0
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_cust_boolean_value (
  cust_boolean_id INT NOT NULL,
  source_id INT NOT NULL,
  value VARCHAR(255),
  UNIQUE (cust_boolean_id, source_id),
  FOREIGN KEY (cust_boolean_id) REFERENCES table_cust_boolean (cust_boolean_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_search_cust_boolean (
  search_id INT NOT NULL,
  cust_boolean_id INT NOT NULL,
  value VARCHAR(255),
  FOREIGN KEY (search_id) REFERENCES table_search (search_id) ON DELETE CASCADE,
  FOREIGN KEY (cust_boolean_id) REFERENCES table_cust_boolean (cust_boolean_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_cust_choice (
  cust_choice_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  cust_choice_source_type SMALLINT NOT NULL,
  cust_choice_name VARCHAR(255) NOT NULL,
  cust_choice_possible_values TEXT,
  cust_choice_default_value TEXT,
  cust_choice_multiple_choices TINYINT NOT NULL DEFAULT 0,
  position INT NOT NULL DEFAULT 0
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_cust_choice_value (
  cust_choice_id INT NOT NULL,
  source_id INT NOT NULL,
  value TEXT,
  UNIQUE (cust_choice_id, source_id),
  FOREIGN KEY (cust_choice_id) REFERENCES table_cust_choice (cust_choice_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_search_cust_choice (
  search_id INT NOT NULL,
  cust_choice_id INT NOT NULL,
  value TEXT,
  FOREIGN KEY (search_id) REFERENCES table_search (search_id) ON DELETE CASCADE,
  FOREIGN KEY (cust_choice_id) REFERENCES table_cust_choice (cust_choice_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;


CREATE TABLE table_folder_attach (
  attachment_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  folder_id INT NOT NULL,
  attachment_name VARCHAR(255) NOT NULL,
  locked_by INT NULL,
  hidden TINYINT NOT NULL DEFAULT 0,
  FOREIGN KEY (folder_id) REFERENCES table_folder (folder_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_folder_attach_data (
  data_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  attachment_id INT NOT NULL,
  attachment_data LONGBLOB,
  date_submitted DATETIME,
  size_data BIGINT NOT NULL DEFAULT 0,
  author_id INT NOT NULL DEFAULT 10,
  revision INT NOT NULL DEFAULT 1,
  FOREIGN KEY (attachment_id) REFERENCES table_folder_attach (attachment_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_category_attach (
  attachment_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  category_id INT NOT NULL,
  attachment_name VARCHAR(255) NOT NULL,
  locked_by INT NULL,
  hidden TINYINT NOT NULL DEFAULT 0,
  FOREIGN KEY (category_id) REFERENCES table_category (category_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_category_attach_data (
  data_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  attachment_id INT NOT NULL,
  attachment_data LONGBLOB,
  date_submitted DATETIME,
  size_data BIGINT NOT NULL DEFAULT 0,
  author_id INT NOT NULL DEFAULT 10,
  revision INT NOT NULL DEFAULT 1,
  FOREIGN KEY (attachment_id) REFERENCES table_category_attach (attachment_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_project_attach (
  attachment_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  project_id INT NOT NULL,
  attachment_name VARCHAR(255) NOT NULL,
  locked_by INT NULL,
  hidden TINYINT NOT NULL DEFAULT 0,
  FOREIGN KEY (project_id) REFERENCES table_project (project_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_project_attach_data (
  data_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  attachment_id INT NOT NULL,
  attachment_data LONGBLOB,
  date_submitted DATETIME,
  size_data BIGINT NOT NULL DEFAULT 0,
  author_id INT NOT NULL DEFAULT 10,
  revision INT NOT NULL DEFAULT 1,
  FOREIGN KEY (attachment_id) REFERENCES table_project_attach (attachment_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_camp_attach (
  attachment_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  campaign_id INT NOT NULL,
  attachment_name VARCHAR(255) NOT NULL,
  locked_by INT NULL,
  hidden TINYINT NOT NULL DEFAULT 0,
  FOREIGN KEY (campaign_id) REFERENCES table_camp (campaign_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_camp_attach_data (
  data_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  attachment_id INT NOT NULL,
  attachment_data LONGBLOB,
  date_submitted DATETIME,
  size_data BIGINT NOT NULL DEFAULT 0,
  author_id INT NOT NULL DEFAULT 10,
  revision INT NOT NULL DEFAULT 1,
  FOREIGN KEY (attachment_id) REFERENCES table_camp_attach (attachment_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_case_attach (
  attachment_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  case_id INT NOT NULL,
  attachment_name VARCHAR(255) NOT NULL,
  locked_by INT NULL,
  hidden TINYINT NOT NULL DEFAULT 0,
  FOREIGN KEY (case_id) REFERENCES table_case (case_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_case_attach_data (
  data_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  attachment_id INT NOT NULL,
  attachment_data LONGBLOB,
  date_submitted DATETIME,
  size_data BIGINT NOT NULL DEFAULT 0,
  author_id INT NOT NULL DEFAULT 10,
  revision INT NOT NULL DEFAULT 1,
  FOREIGN KEY (attachment_id) REFERENCES table_case_attach (attachment_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_case_exec_attach (
  attachment_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  testcase_exec_id INT NOT NULL,
  attachment_name VARCHAR(255) NOT NULL,
  locked_by INT NULL,
  hidden TINYINT NOT NULL DEFAULT 0,
  FOREIGN KEY (testcase_exec_id) REFERENCES table_case_exec (testcase_exec_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_case_exec_attach_data (
  data_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  attachment_id INT NOT NULL,
  attachment_data LONGBLOB,
  date_submitted DATETIME,
  size_data BIGINT NOT NULL DEFAULT 0,
  author_id INT NOT NULL DEFAULT 10,
  revision INT NOT NULL DEFAULT 1,
  FOREIGN KEY (attachment_id) REFERENCES table_case_exec_attach (attachment_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_def_int_attach (
  attachment_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  defect_id INT NOT NULL,
  attachment_name VARCHAR(255) NOT NULL,
  locked_by INT NULL,
  hidden TINYINT NOT NULL DEFAULT 0,
  FOREIGN KEY (defect_id) REFERENCES table_def_int (defect_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_def_int_attach_data (
  data_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  attachment_id INT NOT NULL,
  attachment_data LONGBLOB,
  date_submitted DATETIME,
  size_data BIGINT NOT NULL DEFAULT 0,
  author_id INT NOT NULL DEFAULT 10,
  revision INT NOT NULL DEFAULT 1,
  FOREIGN KEY (attachment_id) REFERENCES table_def_int_attach (attachment_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_req_int_attach (
  attachment_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  requirement_id INT NOT NULL,
  attachment_name VARCHAR(255) NOT NULL,
  locked_by INT NULL,
  hidden TINYINT NOT NULL DEFAULT 0,
  FOREIGN KEY (requirement_id) REFERENCES table_req_int (requirement_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_req_int_attach_data (
  data_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  attachment_id INT NOT NULL,
  attachment_data LONGBLOB,
  date_submitted DATETIME,
  size_data BIGINT NOT NULL DEFAULT 0,
  author_id INT NOT NULL DEFAULT 10,
  revision INT NOT NULL DEFAULT 1,
  FOREIGN KEY (attachment_id) REFERENCES table_req_int_attach (attachment_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_sess_attach (
  attachment_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  campaign_session_id INT NOT NULL,
  attachment_name VARCHAR(255) NOT NULL,
  locked_by INT NULL,
  hidden TINYINT NOT NULL DEFAULT 0,
  FOREIGN KEY (campaign_session_id) REFERENCES table_sess (campaign_session_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_sess_attach_data (
  data_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  attachment_id INT NOT NULL,
  attachment_data LONGBLOB,
  date_submitted DATETIME,
  size_data BIGINT NOT NULL DEFAULT 0,
  author_id INT NOT NULL DEFAULT 10,
  revision INT NOT NULL DEFAULT 1,
  FOREIGN KEY (attachment_id) REFERENCES table_sess_attach (attachment_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_spec_attach (
  attachment_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  specification_id INT NOT NULL,
  attachment_name VARCHAR(255) NOT NULL,
  locked_by INT NULL,
  hidden TINYINT NOT NULL DEFAULT 0,
  FOREIGN KEY (specification_id) REFERENCES table_spec (specification_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_spec_attach_data (
  data_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  attachment_id INT NOT NULL,
  attachment_data LONGBLOB,
  date_submitted DATETIME,
  size_data BIGINT NOT NULL DEFAULT 0,
  author_id INT NOT NULL DEFAULT 10,
  revision INT NOT NULL DEFAULT 1,
  FOREIGN KEY (attachment_id) REFERENCES table_spec_attach (attachment_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_sprint_attach (
  attachment_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  sprint_id INT NOT NULL,
  attachment_name VARCHAR(255) NOT NULL,
  locked_by INT NULL,
  hidden TINYINT NOT NULL DEFAULT 0,
  FOREIGN KEY (sprint_id) REFERENCES table_sprint (sprint_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_sprint_attach_data (
  data_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  attachment_id INT NOT NULL,
  attachment_data LONGBLOB,
  date_submitted DATETIME,
  size_data BIGINT NOT NULL DEFAULT 0,
  author_id INT NOT NULL DEFAULT 10,
  revision INT NOT NULL DEFAULT 1,
  FOREIGN KEY (attachment_id) REFERENCES table_sprint_attach (attachment_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_task_attach (
  attachment_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  task_id INT NOT NULL,
  attachment_name VARCHAR(255) NOT NULL,
  locked_by INT NULL,
  hidden TINYINT NOT NULL DEFAULT 0,
  FOREIGN KEY (task_id) REFERENCES table_task (task_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_task_attach_data (
  data_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  attachment_id INT NOT NULL,
  attachment_data LONGBLOB,
  date_submitted DATETIME,
  size_data BIGINT NOT NULL DEFAULT 0,
  author_id INT NOT NULL DEFAULT 10,
  revision INT NOT NULL DEFAULT 1,
  FOREIGN KEY (attachment_id) REFERENCES table_task_attach (attachment_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_test_attach (
  attachment_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  test_id INT NOT NULL,
  attachment_name VARCHAR(255) NOT NULL,
  locked_by INT NULL,
  hidden TINYINT NOT NULL DEFAULT 0,
  FOREIGN KEY (test_id) REFERENCES table_test (test_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_test_attach_data (
  data_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  attachment_id INT NOT NULL,
  attachment_data LONGBLOB,
  date_submitted DATETIME,
  size_data BIGINT NOT NULL DEFAULT 0,
  author_id INT NOT NULL DEFAULT 10,
  revision INT NOT NULL DEFAULT 1,
  FOREIGN KEY (attachment_id) REFERENCES table_test_attach (attachment_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_company_attach (
  attachment_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  company_id INT NOT NULL,
  attachment_name VARCHAR(255) NOT NULL,
  locked_by INT NULL,
  hidden TINYINT NOT NULL DEFAULT 0,
  FOREIGN KEY (company_id) REFERENCES table_company (company_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_company_attach_data (
  data_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  attachment_id INT NOT NULL,
  attachment_data LONGBLOB,
  date_submitted DATETIME,
  size_data BIGINT NOT NULL DEFAULT 0,
  author_id INT NOT NULL DEFAULT 10,
  revision INT NOT NULL DEFAULT 1,
  FOREIGN KEY (attachment_id) REFERENCES table_company_attach (attachment_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_sut_attach (
  attachment_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  sut_id INT NOT NULL,
  attachment_name VARCHAR(255) NOT NULL,
  locked_by INT NULL,
  hidden TINYINT NOT NULL DEFAULT 0,
  FOREIGN KEY (sut_id) REFERENCES table_sut (sut_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_sut_attach_data (
  data_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  attachment_id INT NOT NULL,
  attachment_data LONGBLOB,
  date_submitted DATETIME,
  size_data BIGINT NOT NULL DEFAULT 0,
  author_id INT NOT NULL DEFAULT 10,
  revision INT NOT NULL DEFAULT 1,
  FOREIGN KEY (attachment_id) REFERENCES table_sut_attach (attachment_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_expl_attach (
  attachment_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  expl_id INT NOT NULL,
  attachment_name VARCHAR(255) NOT NULL,
  locked_by INT NULL,
  hidden TINYINT NOT NULL DEFAULT 0,
  FOREIGN KEY (expl_id) REFERENCES table_expl (expl_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE table_expl_attach_data (
  data_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  attachment_id INT NOT NULL,
  attachment_data LONGBLOB,
  date_submitted DATETIME,
  size_data BIGINT NOT NULL DEFAULT 0,
  author_id INT NOT NULL DEFAULT 10,
  revision INT NOT NULL DEFAULT 1,
  FOREIGN KEY (attachment_id) REFERENCES table_expl_attach (attachment_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
