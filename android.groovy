// The Android build steps that Maven lacks, run by gmavenplus in generate-sources:
// each AAR is unpacked and its classes put on the class paths, then the app's and the AARs'
// resources are compiled by Debian's aapt into target/resources.ap_, with the libraries' R classes.
import java.util.zip.ZipFile
import org.apache.maven.artifact.handler.DefaultArtifactHandler

def target = new File(project.build.directory)
def unzip = { File zip, File dest ->
    new ZipFile(zip).withCloseable { z ->
        z.entries().findAll { !it.directory }.each { e ->
            def out = new File(dest, e.name)
            out.parentFile.mkdirs()
            out.withOutputStream { it << z.getInputStream(e) }
        }
    }
}
def aapt = { List args ->
    def p = (['aapt'] + args*.toString()).execute()
    def err = new StringBuilder()
    p.waitForProcessOutput(new StringBuilder(), err)
    if (p.exitValue() != 0) throw new IllegalStateException("aapt failed:\n$err")
}

def handler = new DefaultArtifactHandler('aar')
handler.addedToClasspath = true
def resDirs = [], packages = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def dir = new File(target, "aar/${a.groupId}.${a.artifactId}-${a.version}")
    def classes = new File(dir, 'classes')
    def res = new File(dir, 'res')
    if (!new File(dir, 'unpacked').exists()) {
        unzip(a.file, dir)
        classes.mkdirs()
        ([new File(dir, 'classes.jar')] + (new File(dir, 'libs').listFiles()?.toList() ?: []))
            .findAll { it.name.endsWith('.jar') && it.exists() }.each { unzip(it, classes) }
        // aapt1 reads ids only as <item type="id" .../>
        if (res.exists()) res.eachDirMatch(~/values.*/) { d ->
            d.eachFile { f -> f.text = f.text.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>') }
        }
        new File(dir, 'unpacked').text = ''
    }
    a.file = classes
    a.artifactHandler = handler
    if (res.exists()) resDirs << res
    def rTxt = new File(dir, 'R.txt')
    if (rTxt.exists() && rTxt.length() > 0) packages << (new File(dir, 'AndroidManifest.xml').text =~ /package="([^"]+)"/)[0][1]
}

// android:lStar (API 31) is unknown to Debian's API 29 framework: a one-attribute "android" package supplies it.
def stub = new File(target, 'lstar')
new File(stub, 'res/values').mkdirs()
new File(stub, 'AndroidManifest.xml').text = '<manifest package="android"/>'
new File(stub, 'res/values/values.xml').text =
    '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>'
aapt(['package', '-f', '-x', '-M', "$stub/AndroidManifest.xml", '-S', "$stub/res", '-F', "$target/lstar.ap_"])

def gen = new File(target, 'generated-sources/r')
gen.mkdirs()
aapt(['package', '-f', '-m', '--auto-add-overlay', '-M', "$project.basedir/src/main/AndroidManifest.xml",
      '-S', "$project.basedir/src/main/res"] + resDirs.collectMany { ['-S', it] } +
     ['-I', project.properties['framework.res'], '-I', "$target/lstar.ap_", '-J', gen,
      '--custom-package', packages[0], '--extra-packages', packages.drop(1).join(':'),
      '-F', "$target/resources.ap_"])
project.addCompileSourceRoot(gen.path)
