#!/usr/bin/env bash
# SQL Server stand-in: installs MariaDB from Debian's packages when missing, starts it on
# 127.0.0.1:3306 only, and creates the database ADVAN afresh from stubs/advan.sql, reachable as
# user garson with password advan123.
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v mariadbd >/dev/null; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server >/dev/null
fi
if ! mariadb-admin ping --silent &>/dev/null; then
    mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
    [ -d /var/lib/mysql/mysql ] || mariadb-install-db --user=mysql >/dev/null
    nohup mariadbd --user=mysql --bind-address=127.0.0.1 --port=3306 >/tmp/advan-mariadb.log 2>&1 &
    for _ in $(seq 60); do mariadb-admin ping --silent &>/dev/null && break; sleep 1; done
fi
mariadb <<SQL
DROP DATABASE IF EXISTS ADVAN;
CREATE DATABASE ADVAN CHARACTER SET utf8mb4 COLLATE utf8mb4_turkish_ci;
CREATE USER IF NOT EXISTS 'garson'@'localhost' IDENTIFIED BY 'advan123';
CREATE USER IF NOT EXISTS 'garson'@'127.0.0.1' IDENTIFIED BY 'advan123';
GRANT ALL ON ADVAN.* TO 'garson'@'localhost';
GRANT ALL ON ADVAN.* TO 'garson'@'127.0.0.1';
SQL
mariadb ADVAN < advan.sql
echo "ADVAN veritabanı hazır (127.0.0.1:3306, garson/advan123)"
