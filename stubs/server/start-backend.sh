#!/bin/sh
# Starts the stand-in for the app's backend server (which can't be had) on 127.0.0.1, port $1
# (default 9005); the app reaches it with -Dlr.rootPath=http://127.0.0.1:<port>/LinkAgePro/
set -e
cd "$(dirname "$0")/../.."
JAR="${FASTJSON_JAR:-$HOME/.m2/repository/com/alibaba/fastjson/1.2.83/fastjson-1.2.83.jar}"
[ -f "$JAR" ] || mvn -q -B dependency:get -Dartifact=com.alibaba:fastjson:1.2.83
mkdir -p target/backend-classes
javac -nowarn -encoding UTF-8 --release 8 -cp "$JAR" -d target/backend-classes stubs/server/stubs/backend/*.java
exec java -cp "target/backend-classes:$JAR" stubs.backend.BackendServer "$@"
