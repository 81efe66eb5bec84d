#!/usr/bin/env bash
# Build step run by the pom (antrun, generate-sources): unpacks the aar dependencies into
# target/classes, rewrites copies of the library resources that Debian's aapt 1 cannot read, makes
# the app's R and resource apk with aapt, writes each library's R class from its R.txt with the
# final ids, and points Robolectric at the manifest and the apk.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/generated-sources/r" "$T/generated-sources/lib-r"
mkdir -p "$T/aar" "$T/classes/com/android/tools" "$T/generated-sources/r" "$T/generated-sources/lib-r"
res=()
for a in "$T"/aars/*.aar; do
  d=$T/aar/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$T/classes"; fi
  done
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
done
# aapt 1 knows the framework up to API 29: folders for newer APIs go, aapt2-only syntax is
# rewritten into what aapt 1 reads.
rm -rf "$T"/aar/*/res/*-v3[0-9]
cat "$T"/aar/*/res/values*/*.xml | perl -0ne 'print "$1\t$2\n" while /<macro name="([^"]+)">([^<]*)<\/macro>/g' > "$T/aar/macros.txt"
find "$T/aar" -path '*/res/*' -name '*.xml' -print0 | xargs -0 perl -0pi -e '
  BEGIN { local $/ = "\n"; open my $f, "<", "'"$T"'/aar/macros.txt"; while (<$f>) { chomp; my ($k, $v) = split /\t/; $m{$k} = $v } }
  1 while s/\@macro\/([\w.]+)/$m{$1}/g;
  s/<macro name="[^"]+">[^<]*<\/macro>//g;
  s/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g;
  s/<attr name="android:lStar"\s*\/>//g;
  s/<attr (?:format="[^"]*" )?(name="android:\w+")(?: format="[^"]*")?/<attr $1/g;
  s/<dimen name="([^"]+)">([\d.]+)%<\/dimen>/<item name="$1" type="dimen" format="fraction">$2%<\/item>/g;
  s/"\@id\//"\@+id\//g if $ARGV =~ m{/layout[^/]*/};
'
# The manifest's foreground-service types are API 34 values that aapt 1 does not know.
sed 's/ android:foregroundServiceType="[^"]*"//' src/main/AndroidManifest.xml > "$T/aar/AndroidManifest.xml"
aapt package -f -m --auto-add-overlay -M "$T/aar/AndroidManifest.xml" -S src/main/res "${res[@]}" \
  -A src/main/assets -I "$FW" -J "$T/generated-sources/r" -F "$T/classes/app.ap_" \
  --output-text-symbols "$T/aar"
for d in "$T"/aar/*/; do
  if [ -s "$d/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    echo "$pkg $d/R.txt"
  fi
done | sort | awk '{ f[$1] = f[$1] " " $2 } END { for (p in f) print p f[p] }' | while read -r pkg files; do
  out=$T/generated-sources/lib-r/${pkg//.//}
  mkdir -p "$out"
  # A library field whose android: attribute aapt 1 could not keep (android:lStar, API 31) takes
  # the value of its app-namespace twin.
  # shellcheck disable=SC2086
  awk -v pkg="$pkg" '
    FNR == NR { k = $2 " " $3; t[k] = $1; v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[k] = v; next }
    { k = $2 " " $3
      if (!(k in t)) { a = k; sub(/_android_/, "_", a); if (!(a in t)) next; t[k] = t[a]; val[k] = val[a] }
      if (seen[k]++) next
      body[$2] = body[$2] "    public static " t[k] " " $3 " = " val[k] ";\n" }
    END { printf "package %s;\n\npublic final class R {\n", pkg
          for (c in body) printf "  public static final class %s {\n%s  }\n", c, body[c]
          print "}" }' "$T/aar/R.txt" $files > "$out/R.java"
done
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=net.raltatia.anti_autosleep\n' \
  "$PWD/src/main/AndroidManifest.xml" "$T/classes/app.ap_" > "$T/classes/com/android/tools/test_config.properties"
