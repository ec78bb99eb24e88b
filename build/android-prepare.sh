#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources:
#   android-prepare.sh <basedir> <targetdir> <framework-res.apk>
# Needs: aapt (Debian package aapt), unzip.
set -euo pipefail
base=$1; target=$2; fw=$3
command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$fw" ] || { echo "$fw not found: apt-get install android-framework-res" >&2; exit 1; }

# 0. explode each AAR (target/aar/x.aar -> target/aar/x/)
for a in "$target"/aar/*.aar "$target"/aar-test/*.aar; do
  [ -f "$a" ] || continue
  rm -rf "${a%.aar}"; unzip -qo "$a" -d "${a%.aar}"
done

python3 "$base/build/aar-res-fix.py" "$fw" "$target/aar-compat-res" "$target"/aar/*/res

# 1. classes.jar (and libs/*.jar) of each AAR onto the class path
mkdir -p "$target/classes" "$target/test-classes"
for d in "$target"/aar/*/; do
  for j in "$d"classes.jar "$d"libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$target/classes"
  done
done
for d in "$target"/aar-test/*/; do
  for j in "$d"classes.jar "$d"libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$target/test-classes"
  done
done

# 2. resources: app res first (highest priority), then each AAR's res as overlay
res_args=(-S "$base/src/main/res")
pkgs=()
for d in "$target"/aar/*/; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  res_args+=(-S "${d}res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -1)")
done
res_args+=(-S "$target/aar-compat-res")
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
rm -rf "$target/generated-sources/r"; mkdir -p "$target/generated-sources/r"
extra=$(IFS=:; echo "${pkgs[*]}")
cmd=(aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  "${res_args[@]}" "${assets[@]}" \
  -I "$fw" \
  --min-sdk-version 21 --target-sdk-version 34 \
  --extra-packages "$extra" \
  -J "$target/generated-sources/r" \
  -F "$target/resources.ap_")
printf '%q ' "${cmd[@]}" > "$target/aapt-command.txt"
"${cmd[@]}" > "$target/aapt.log" 2>&1 || { cat "$target/aapt.log" >&2; exit 1; }
if [ "${R_SLIM:-1}" = 1 ]; then python3 "$base/build/r-slim.py" "$target/generated-sources/r" com.welvelia.micontrolcenter; fi
