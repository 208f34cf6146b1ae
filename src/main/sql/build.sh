#!/usr/bin/env bash
# Builds the data database from its SQL text:  bash src/main/sql/build.sh OUTDIR
# Writes OUTDIR/raw/astroworx_data_v2.sqlite, a raw resource (R.raw.astroworx_data_v2) for aapt's -S.
# aapt stores files under raw/ byte for byte; the code only reads them through openRawResource.
# Needs Debian's sqlite3. Rebuilds only when the SQL is newer than the file.
set -euo pipefail

[ $# -eq 1 ] || { echo "usage: $0 OUTDIR" >&2; exit 2; }
src="$(cd "$(dirname "$0")" && pwd)/astroworx_data_v2.sql"
out="$1/raw/astroworx_data_v2.sqlite"

command -v sqlite3 >/dev/null || { echo "$0: sqlite3 not found (apt-get install sqlite3)" >&2; exit 1; }
[ -f "$out" ] && [ "$out" -nt "$src" ] && exit 0

mkdir -p "$1/raw"
tmp="$out.tmp"
rm -f "$tmp"
# -bail stops at the first error; the file is moved into place only when the whole script ran.
sqlite3 -bail "$tmp" < "$src"
sqlite3 -bail "$tmp" 'VACUUM;'
[ "$(sqlite3 "$tmp" 'PRAGMA integrity_check;')" = ok ]
mv -f "$tmp" "$out"
