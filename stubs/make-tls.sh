#!/bin/bash
# Points the stand-in hosts at this machine for the test JVM (a hosts file for
# -Djdk.net.hosts.file) and makes the stand-in server's TLS key and the trust store that trusts it.
set -e
T="$1"
HOSTS="www.lexicon-site.example secure.lexicon-site.example img.media-site.example www.wordsite.example
api.wordsite.example secure.wordbook.example api.service.example app.downloads.example img.dictionary.example
api.twitter.com"
mkdir -p "$T"
: > "$T/hosts"
for h in $HOSTS; do echo "127.0.0.1 $h" >> "$T/hosts"; done
echo "127.0.0.1 localhost" >> "$T/hosts"
[ -f "$T/trust.p12" ] && exit 0
SAN=$(for h in $HOSTS; do printf 'dns:%s,' "$h"; done)
keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname CN=standin \
  -ext "SAN=${SAN%,}" -keystore "$T/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit
keytool -exportcert -alias standin -keystore "$T/server.p12" -storepass changeit -file "$T/standin.cer"
keytool -importcert -noprompt -alias standin -file "$T/standin.cer" -keystore "$T/trust.p12" -storetype PKCS12 -storepass changeit
