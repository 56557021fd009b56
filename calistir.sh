#!/usr/bin/env bash
# Gerekenleri kurar, SQL Server yerine geçen veritabanını (stubs/) açar ve
#   ./calistir.sh test    tüm testleri çalıştırır,
#   ./calistir.sh baslat  uygulamayı Robolectric altında açıp ekran görüntüsünü kaydeder.
set -euo pipefail
cd "$(dirname "$0")"
eksik=""
for paket in aapt android-framework-res unzip maven mariadb-server; do
    dpkg -s "$paket" &>/dev/null || eksik="$eksik $paket"
done
if [ -n "$eksik" ]; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq $eksik >/dev/null
fi
bash stubs/veritabani.sh
# Android'in logcat programı yerine geçen betik (stubs/bin/logcat)
export PATH="$PWD/stubs/bin:$PATH"
case "${1:-test}" in
    baslat) mvn -q -B test -Dtest=Baslat -Dsurefire.failIfNoSpecifiedTests=false ;;
    *) mvn -B test ;;
esac
