#!/usr/bin/env bash
# Starts the stand-in media server (MediaServer.java) for images.example and media-server.example
# on 127.0.0.1:443, with a certificate for both names made on first use, runs the given command
# while it answers, then stops it. The JVMs that run the app reach it through the hosts file and
# trust store in .run/ (pom.xml's surefire argLine).
set -u
here=$(cd "$(dirname "$0")" && pwd)
run=$here/.run
mkdir -p "$run"
if [ ! -f "$run/trust.p12" ]; then
    keytool -genkeypair -alias media -keyalg RSA -keysize 2048 -validity 3650 -dname CN=images.example \
        -ext SAN=dns:images.example,dns:media-server.example -storetype PKCS12 \
        -keystore "$run/server.p12" -storepass standin -keypass standin
    keytool -exportcert -alias media -keystore "$run/server.p12" -storepass standin -file "$run/server.cer"
    keytool -importcert -noprompt -alias media -file "$run/server.cer" -storetype PKCS12 \
        -keystore "$run/trust.p12" -storepass standin
fi
printf '127.0.0.1 images.example media-server.example\n' > "$run/hosts"
java "$here/MediaServer.java" "$here" "$run/server.p12" standin &
pid=$!
trap 'kill $pid' EXIT
for _ in $(seq 150); do
    (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null && break
    kill -0 $pid 2>/dev/null || { echo "media server stand-in did not start" >&2; exit 1; }
    sleep 0.2
done
"$@"
