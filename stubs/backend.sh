#!/bin/sh
# Stand-in for the clinic's backend, which can't be had here: builds and runs stubs/backend on
# ports 80 and 443 of this machine (stubs/hosts points the app's hosts here).
#   stubs/backend.sh start   compile, make the key pair if missing, start, wait until it answers
#   stubs/backend.sh stop    stop it
#   stubs/backend.sh run COMMAND...   run the command with the backend up, then stop it
# Everything goes to target/stub-backend: classes/, keystore.p12 (password changeit; the app's JVM
# trusts it with -Djavax.net.ssl.trustStore=target/stub-backend/keystore.p12), server.log, pid.
set -e
cd "$(dirname "$0")/.."
OUT=target/stub-backend
GSON="$HOME/.m2/repository/com/google/code/gson/gson/2.10.1/gson-2.10.1.jar"

case "$1" in
start)
    if [ -f $OUT/pid ] && kill -0 "$(cat $OUT/pid)" 2>/dev/null; then
        echo "stub backend already running, pid $(cat $OUT/pid)"
        exit 0
    fi
    [ -f "$GSON" ] || mvn -q dependency:get -Dartifact=com.google.code.gson:gson:2.10.1
    mkdir -p $OUT/classes
    javac -nowarn -d $OUT/classes -cp "$GSON" stubs/backend/src/backend/*.java
    if [ ! -f $OUT/keystore.p12 ]; then
        # SAN=dns:<every host in stubs/hosts>
        SAN=$(awk '!/^#/ && NF { printf "%sdns:%s", (n++ ? "," : ""), $2 }' stubs/hosts)
        keytool -genkeypair -keystore $OUT/keystore.p12 -storetype PKCS12 -storepass changeit \
            -keypass changeit -alias stub-backend -keyalg RSA -keysize 2048 -validity 3650 \
            -dname CN=api.example -ext "SAN=$SAN"
    fi
    nohup java -cp "$OUT/classes:$GSON" backend.Main stubs/backend/clinic.json $OUT/keystore.p12 changeit \
        > $OUT/server.log 2>&1 &
    echo $! > $OUT/pid
    for i in $(seq 1 60); do
        if curl -s -o /dev/null http://127.0.0.1/images/ping.png; then
            echo "stub backend running, pid $(cat $OUT/pid), log $OUT/server.log"
            exit 0
        fi
        if ! kill -0 "$(cat $OUT/pid)" 2>/dev/null; then
            cat $OUT/server.log
            rm -f $OUT/pid
            exit 1
        fi
        sleep 0.5
    done
    echo "stub backend did not answer; see $OUT/server.log"
    exit 1
    ;;
stop)
    if [ -f $OUT/pid ]; then
        kill "$(cat $OUT/pid)" 2>/dev/null || true
        rm -f $OUT/pid
        echo "stub backend stopped"
    fi
    ;;
run)
    shift
    sh stubs/backend.sh start
    trap 'sh stubs/backend.sh stop' EXIT
    "$@"
    ;;
*)
    echo "usage: $0 start|stop|run COMMAND..."
    exit 2
    ;;
esac
