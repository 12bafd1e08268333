# Run by pom.xml at validate: sh android-deps.sh <local repository> <maven home>.
# Plain Maven can't resolve the androidx libraries (their POMs name AAR dependencies without <type>aar</type>), so
# this collects the "android" profile's tree, takes each artifact's highest version, fetches those without their
# dependencies, unpacks every class into target/classes and builds the R classes and one resource apk with aapt.
set -e
work=target/android
mvn="$2/bin/mvn -q -B -Dmaven.repo.local=$1"
plugin=org.apache.maven.plugins:maven-dependency-plugin:3.8.1
[ target/classes/app/paywall/R.class -nt pom.xml ] && exit
mkdir -p $work/unpacked $work/generated target/classes/META-INF/services
$mvn -Pandroid $plugin:tree -Dverbose -DoutputFile=$work/tree
(echo '<project><modelVersion>4.0.0</modelVersion><groupId>local</groupId><artifactId>android-deps</artifactId><version>1</version><dependencies>'
sed -n '/org.jetbrains.kotlin:/d;s/.*[ (]\([^ :]*\):\([^ :]*\):[a-z]*:\([^ :]*\):[cr].*/\1 \2 \3/p' $work/tree | sort -rV | sort -suk1,2 |
while read group artifact version; do
  packaging=$(sed -n 's/.*<packaging>\(aar\|pom\)<.*/\1/p' $1/$(echo $group | tr . /)/$artifact/$version/$artifact-$version.pom)
  echo "<dependency><groupId>$group</groupId><artifactId>$artifact</artifactId><version>$version</version><type>${packaging:-jar}</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
done
echo '</dependencies></project>') > $work/pom.xml
$mvn -f $work/pom.xml $plugin:copy-dependencies -DoutputDirectory=libs
cd $work
for aar in libs/*.aar; do unzip -qo $aar -d unpacked/${aar#libs/}; done
# oldest first, so classes that moved between artifacts come from the newest one; service files are merged
for jar in $(ls libs/*.jar unpacked/*/classes.jar unpacked/*/libs/*.jar | sed 's/.*-\([0-9][^/]*\)\.[aj]ar.*/\1 &/' | sort -V | cut -d' ' -f2); do
  unzip -qo $jar -x module-info.class 'META-INF/services/*' -d ../classes 2>/dev/null
  for service in $(unzip -Z1 $jar 'META-INF/services/?*' 2>/dev/null); do unzip -p $jar $service >> ../classes/$service; done
done
# aapt 10 (API 29) knows neither <id> tags nor android:lStar (API 31)
sed -i 's/<id /<item type="id" /;/android:lStar/d' unpacked/*/res/values*/*.xml
aapt p -fm --auto-add-overlay -M ../../src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  $(printf ' -S %s' unpacked/*/res) -J generated -F resources.apk \
  --extra-packages $(sed -n 's/.*package="\([^"]*\)".*/\1/p' unpacked/*/AndroidManifest.xml | paste -sd:)
javac -nowarn -d ../classes $(find generated -name R.java)
