// Maven puts no AAR's classes on a class path: unpack each resolved AAR under target/aar/ and swap the
// artifact's file for its classes.jar (with the jars of its libs/ merged in), so kotlinc, javac and surefire
// see them. target/aars.txt lists each unpacked AAR for build/prepare.py (resources and R classes).
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

def target = new File(project.build.directory)
def list = new StringBuilder()
def handler = new DefaultArtifactHandler('aar')
handler.addedToClasspath = true
handler.extension = 'jar'
handler.language = 'java'
project.artifacts.findAll { it.type == 'aar' }.sort { it.id }.each { a ->
    def dir = new File(target, "aar/${a.groupId}-${a.artifactId}-${a.baseVersion}")
    def jar = new File(dir, 'classes-all.jar')
    if (!jar.exists()) {
        dir.mkdirs()
        def zip = new ZipFile(a.file)
        zip.entries().each { e ->
            def out = new File(dir, e.name)
            if (!out.canonicalPath.startsWith(dir.canonicalPath)) return
            if (e.directory) { out.mkdirs(); return }
            out.parentFile.mkdirs()
            out.withOutputStream { it << zip.getInputStream(e) }
        }
        zip.close()
        def parts = [new File(dir, 'classes.jar')] + (new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') } ?: [])
        def seen = [] as Set
        new ZipOutputStream(new FileOutputStream(jar)).withCloseable { zos ->
            parts.findAll { it.exists() }.each { part ->
                new ZipFile(part).withCloseable { z ->
                    z.entries().each { e ->
                        if (e.directory || !seen.add(e.name)) return
                        zos.putNextEntry(new ZipEntry(e.name))
                        zos << z.getInputStream(e)
                        zos.closeEntry()
                    }
                }
            }
        }
    }
    a.file = jar
    a.artifactHandler = handler
    list.append(dir.path).append('\n')
}
new File(target, 'aars.txt').text = list.toString()
