#!/bin/sh
# Installs MariaDB from Debian's packages (if missing), starts it (if not running) and creates
# the databases and user the tests and the example settings in run/ use. Safe to run again.
#   DB_USER/DB_PASSWORD: account (default xstudio/xstudio)
#   databases: xstudio (the example run) and xstudio_test (emptied here for the tests)
set -e
DB_USER=${DB_USER:-xstudio}
DB_PASSWORD=${DB_PASSWORD:-xstudio}

if ! command -v mariadbd >/dev/null 2>&1; then
    apt-get update
    DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server
fi

# The code was written for servers without strict mode (it quotes numeric values, which strict mode rejects when they are empty, at
# places): the server keeps the non-strict mode of older MySQL releases.
CNF=/etc/mysql/mariadb.conf.d/60-xstudio.cnf
if [ ! -f "$CNF" ]; then
    printf '[mysqld]\nsql_mode = NO_ENGINE_SUBSTITUTION\n' > "$CNF"
fi

if ! mariadb-admin ping >/dev/null 2>&1; then
    mkdir -p /run/mysqld
    chown mysql:mysql /run/mysqld 2>/dev/null || true
    (service mariadb start >/dev/null 2>&1) || (nohup mysqld_safe >/dev/null 2>&1 &)
    i=0
    until mariadb-admin ping >/dev/null 2>&1; do
        i=$((i + 1)); [ $i -gt 60 ] && { echo "MariaDB did not start" >&2; exit 1; }
        sleep 1
    done
fi

mariadb <<SQL
SET GLOBAL sql_mode = 'NO_ENGINE_SUBSTITUTION';
CREATE DATABASE IF NOT EXISTS xstudio CHARACTER SET utf8mb4;
DROP DATABASE IF EXISTS xstudio_test;
CREATE DATABASE xstudio_test CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS '$DB_USER'@'localhost' IDENTIFIED BY '$DB_PASSWORD';
CREATE USER IF NOT EXISTS '$DB_USER'@'127.0.0.1' IDENTIFIED BY '$DB_PASSWORD';
GRANT ALL PRIVILEGES ON xstudio.* TO '$DB_USER'@'localhost', '$DB_USER'@'127.0.0.1';
GRANT ALL PRIVILEGES ON xstudio_test.* TO '$DB_USER'@'localhost', '$DB_USER'@'127.0.0.1';
FLUSH PRIVILEGES;
SQL
echo "MariaDB ready on 127.0.0.1:3306 (databases xstudio, xstudio_test; user $DB_USER)"
