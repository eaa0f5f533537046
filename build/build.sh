#!/usr/bin/env bash
# Builds the app without the Android Gradle plugin; run by maven-antrun (pom.xml).
#   build.sh main: unpack AARs, aapt (R + resource table), kotlinc (with Kotlin Android Extensions), javac
#   build.sh test: kotlinc + javac of src/test, and Robolectric's test_config.properties
# KOTLINC_CP is the class path of kotlin-compiler-embeddable (antrun's plugin class path).
set -euo pipefail
cd "$(dirname "$0")/.."
ROOT=$(pwd)
T=$ROOT/target
TEST_AARS="monitor espresso-idling-resource"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

# Kotlin 1.7 rejects META-INF/*.kotlin_module written by Kotlin >= 1.9: compile against stripped copies
strip_jar() {
  local jar=$1 out=$T/stripped/$(basename "$1")
  case "$(basename "$jar")" in
    android-all-*|test-parameter-injector-*|monitor-*.jar)
      if [ ! -f "$out" ]; then
        mkdir -p "$T/stripped"; cp "$jar" "$out"
        zip -q -d "$out" 'META-INF/*.kotlin_module' >/dev/null 2>&1 || true
      fi
      echo "$out";;
    *) echo "$jar";;
  esac
}
classpath() {
  local out=()
  for j in $(tr ':' '\n' < "$1" | grep '\.jar$' | grep -v kotlin-android-extensions-1); do out+=("$(strip_jar "$j")"); done
  (IFS=:; echo "${out[*]}")
}
kotlinc() {
  java -Xmx3g -cp "$KOTLINC_CP" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler \
    -Xplugin="$(tr ':' '\n' < "$T/cp-main.txt" | grep kotlin-android-extensions-1)" \
    -P plugin:org.jetbrains.kotlin.android:package=com.fl.livesports \
    -P "plugin:org.jetbrains.kotlin.android:variant=main;$ROOT/src/main/res" \
    -Xnullability-annotations=@android.annotation:ignore -jvm-target 1.8 -no-stdlib -no-reflect -nowarn "$@"
}

if [ "$1" = main ]; then
  # AARs: classes and libs into target/classes (test-only ones into target/test-classes), res kept for aapt
  rm -rf "$T/aar" "$T/kotlin-classes" "$T/gen"
  mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/gen" "$T/android" "$T/kotlin-classes"
  extra=()
  resdirs=()
  for aar in "$T"/aars/*.aar; do
    name=$(basename "$aar" .aar); d=$T/aar/$name
    mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
    dest=$T/classes
    for t in $TEST_AARS; do case "$name" in $t-[0-9]*) dest=$T/test-classes;; esac; done
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$dest"; done
    [ "$dest" = "$T/test-classes" ] && continue
    if [ -d "$d/res" ]; then
      # aapt v1 fixes, on the unpacked copies only
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
      find "$d/res" -name '*.xml' -not -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
      resdirs+=(-S "$d/res")
    fi
    if [ -s "$d/R.txt" ]; then
      extra+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done
  assets=()
  [ -d src/main/assets ] && assets=(-A src/main/assets)
  aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
    -S src/main/res "${resdirs[@]}" "${assets[@]}" -I "$FRAMEWORK" -J "$T/gen" \
    --extra-packages "$(IFS=:; echo "${extra[*]}")" -F "$T/android/resources.ap_"
  cp src/main/AndroidManifest.xml "$T/android/AndroidManifest.xml"

  CP=$(classpath "$T/cp-main.txt")
  javac -nowarn -encoding UTF-8 -source 8 -target 8 -Xlint:-options -d "$T/classes" -cp "$CP" $(find "$T/gen" -name '*.java')
  srcs=("$T/src")
  [ -d stubs ] && srcs+=(stubs/*/)  # each library folder is a source root
  if [ -n "$(find "${srcs[@]}" -name '*.kt' | head -1)" ]; then
    kotlinc -d "$T/kotlin-classes" -cp "$T/classes:$CP" "${srcs[@]}"
  fi
  cp -r "$T/kotlin-classes/." "$T/classes/"
  javas=$(find "${srcs[@]}" -name '*.java')
  if [ -n "$javas" ]; then
    javac -nowarn -encoding UTF-8 -source 8 -target 8 -Xlint:-options -proc:none -d "$T/classes" -cp "$T/classes:$CP" $javas
  fi
  # plain resources next to the code (stubs' data files)
  # each library folder is a source root, so its files keep their package path
  for d in stubs/*/; do [ -d "$d" ] && (cd "$d" && find . -type f -not -name '*.java' -not -name '*.kt' -exec cp --parents {} "$T/classes/" \;); done
  exit 0
fi

if [ "$1" = test ]; then
  mkdir -p "$T/test-classes/com/android/tools" "$T/test-kotlin-classes"
  cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$T/android/AndroidManifest.xml
android_merged_assets=$ROOT/src/main/assets
android_resource_apk=$T/android/resources.ap_
android_custom_package=com.fl.livesports
EOF
  [ -d src/test ] || exit 0
  cp -r src/test/resources/. "$T/test-classes/" 2>/dev/null || true
  CP=$(classpath "$T/cp-test.txt")
  if [ -n "$(find src/test -name '*.kt' | head -1)" ]; then
    kotlinc -d "$T/test-kotlin-classes" -cp "$T/classes:$T/test-classes:$CP" src/test
  fi
  cp -r "$T/test-kotlin-classes/." "$T/test-classes/"
  javas=$(find src/test -name '*.java')
  if [ -n "$javas" ]; then
    javac -nowarn -encoding UTF-8 -source 8 -target 8 -Xlint:-options -d "$T/test-classes" -cp "$T/test-classes:$T/classes:$CP" $javas
  fi
fi
