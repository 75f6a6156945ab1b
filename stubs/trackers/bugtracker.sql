-- Stand-in for the databases of a Mantis and a Bugzilla server: the tables and columns the
-- Mantis and Bugzilla engines query, with a few issues. Load it into the database that
-- bugtracking.conf names (database.name), e.g.
--   mariadb -uxstudio -pxstudio bugtracker < stubs/trackers/bugtracker.sql
-- Mantis codes: status 10 new .. 80 resolved, 90 closed; severity 10 feature .. 80 block;
-- priority 10 none .. 60 immediate; handler_id 0 is nobody.
DROP TABLE IF EXISTS mantis_project_table, mantis_bug_table, mantis_user_table, mantis_bug_text_table, products, bugs, profiles, longdescs;

CREATE TABLE mantis_project_table (id INT PRIMARY KEY, name VARCHAR(128) NOT NULL, enabled TINYINT NOT NULL DEFAULT 1);
CREATE TABLE mantis_user_table (id INT PRIMARY KEY, username VARCHAR(32) NOT NULL, realname VARCHAR(64) NOT NULL DEFAULT '');
CREATE TABLE mantis_bug_text_table (id INT PRIMARY KEY, description TEXT NOT NULL);
CREATE TABLE mantis_bug_table (id INT PRIMARY KEY, project_id INT NOT NULL, reporter_id INT NOT NULL, handler_id INT NOT NULL DEFAULT 0,
  priority SMALLINT NOT NULL, severity SMALLINT NOT NULL, status SMALLINT NOT NULL, version VARCHAR(64) NOT NULL DEFAULT '',
  summary VARCHAR(128) NOT NULL, bug_text_id INT);

INSERT INTO mantis_project_table VALUES (1, 'Web shop', 1), (2, 'Billing', 1), (3, 'Old portal', 0);
INSERT INTO mantis_user_table VALUES (1, 'alice', 'Alice Martin'), (2, 'bob', 'Bob Keller');
INSERT INTO mantis_bug_text_table VALUES (1, 'A 10% coupon leaves the total unchanged.'), (2, 'The footer says 2009.'),
  (3, 'Two invoices get the same number on the same day.');
INSERT INTO mantis_bug_table VALUES (1, 1, 1, 2, 40, 60, 50, '1.0', 'Cart total ignores the discount', 1),
  (2, 1, 2, 1, 20, 20, 90, '1.0', 'Footer shows the wrong year', 2),
  (3, 2, 1, 0, 50, 80, 10, '2.1', 'Invoices are not numbered', 3);

CREATE TABLE products (id SMALLINT PRIMARY KEY, name VARCHAR(64) NOT NULL);
CREATE TABLE profiles (userid INT PRIMARY KEY, login_name VARCHAR(255) NOT NULL, realname VARCHAR(255) NOT NULL DEFAULT '');
CREATE TABLE bugs (bug_id INT PRIMARY KEY, product_id SMALLINT NOT NULL, short_desc VARCHAR(255) NOT NULL, bug_status VARCHAR(64) NOT NULL,
  bug_severity VARCHAR(64) NOT NULL, priority VARCHAR(64) NOT NULL, reporter INT NOT NULL, assigned_to INT NOT NULL, version VARCHAR(64) NOT NULL);
CREATE TABLE longdescs (comment_id INT AUTO_INCREMENT PRIMARY KEY, bug_id INT NOT NULL, thetext MEDIUMTEXT NOT NULL);

INSERT INTO products VALUES (1, 'Web shop'), (2, 'Billing');
INSERT INTO profiles VALUES (1, 'alice@example.com', 'Alice Martin'), (2, 'bob@example.com', 'Bob Keller');
INSERT INTO bugs VALUES (1, 1, 'Login page times out', 'NEW', 'major', 'P2', 1, 2, '1.0'),
  (2, 1, 'Search ignores accents', 'CLOSED', 'minor', 'P4', 2, 1, '1.0'),
  (3, 2, 'Tax rounded twice', 'ASSIGNED', 'critical', 'P1', 2, 2, '2.1');
INSERT INTO longdescs (bug_id, thetext) VALUES (1, 'The login page takes more than 30 seconds behind the proxy.'),
  (2, 'Searching "cafe" does not find "café".'), (3, 'Each line and the total are rounded.');
