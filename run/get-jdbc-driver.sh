#!/bin/sh
# Places the MariaDB JDBC driver where the programs load it: jdbc/<database.driver.jarpath>
# (here run/jdbc/mariadb-java-client.jar), and where the API servlet loads it:
# WEB-INF/lib/<its file name> (webapp/WEB-INF/lib/mariadb-java-client.jar). Jars are not kept in the tree.
set -e
cd "$(dirname "$0")/.."
mvn -q dependency:copy -Dartifact=org.mariadb.jdbc:mariadb-java-client:3.4.1 \
    -DoutputDirectory=run/jdbc -Dmdep.stripVersion=true
cp run/jdbc/mariadb-java-client.jar webapp/WEB-INF/lib/
