#!/bin/bash
# Puts the AARs copied by maven-dependency-plugin on the class path (classes.jar, libs/*.jar; test-scope ones into
# target/test-classes), strips the Kotlin 1.9 module files from the compile-only jar copies in target/stripped,
# and runs aapt for R.java (rewritten only when it changes) and the resource apk target/quizapp.ap_.
set -e; shopt -s nullglob
cd "$(dirname "$0")/.."
T=target
if ! [ $T/aar/.done -nt pom.xml ]; then
  rm -rf $T/aar && mkdir -p $T/classes $T/test-classes
  for a in $T/aars/*.aar $T/test-aars/*.aar; do
    d=$T/aar/main/$(basename "$a" .aar) out=$T/classes x=
    [[ $a == $T/test-aars/* ]] && d=$T/aar/test/$(basename "$a" .aar) out=$T/test-classes x='META-INF/*.kotlin_module'
    mkdir -p "$d" && unzip -qo "$a" classes.jar 'libs/*' 'res/*' R.txt AndroidManifest.xml -d "$d" 2>/dev/null || [ $? = 11 ]
    for j in "$d"/classes.jar "$d"/libs/*.jar; do unzip -qo "$j" -d $out ${x:+-x "$x"} 2>/dev/null || [ $? = 11 ]; done
  done
  touch $T/aar/.done
fi
for j in $T/stripped/*.jar; do zip -qd "$j" 'META-INF/*.kotlin_module' >/dev/null 2>&1 || [ $? = 12 ]; done
res=() pkgs=()
for d in $T/aar/main/*; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
rm -rf $T/r.new && mkdir -p $T/r.new
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res[@]}" -A src/main/assets --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" \
  -J $T/r.new -F $T/quizapp.ap_
diff -rq $T/r.new $T/generated-sources/r >/dev/null 2>&1 || { rm -rf $T/generated-sources/r; mkdir -p $T/generated-sources; mv $T/r.new $T/generated-sources/r; }
