#!/usr/bin/env bash
# Points every host the code names at this machine for the tests: a JVM hosts file and a TLS
# certificate for the backend stand-in (stubs/backend) with every such host as a name.
set -euo pipefail
base="$(cd "$(dirname "$0")/.." && pwd)"
out="$1/standin"
ip="$2"
mkdir -p "$out"
hosts=$(grep -rhoE 'https?://[A-Za-z0-9.-]+' "$base/src/main/java" | sed -E 's#https?://##' | sort -u)
{ echo "$ip localhost"; for h in $hosts; do echo "$ip $h"; done; } > "$out/hosts"
if [ ! -f "$out/trust.p12" ]; then
  san="dns:localhost,ip:127.0.0.1"; for h in $hosts; do san="$san,dns:$h"; done
  keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=stand-in" \
    -ext "SAN=$san" -storetype PKCS12 -keystore "$out/server.p12" -storepass changeit -keypass changeit
  keytool -exportcert -rfc -alias standin -keystore "$out/server.p12" -storepass changeit -file "$out/standin.crt"
  keytool -importcert -noprompt -alias standin -file "$out/standin.crt" -storetype PKCS12 \
    -keystore "$out/trust.p12" -storepass changeit
fi
