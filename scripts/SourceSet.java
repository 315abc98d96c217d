import java.io.IOException;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;

/**
 * Source step of the Maven build, run by exec-maven-plugin in generate-sources as
 * {@code java scripts/SourceSet.java BASEDIR}: mirrors src/main/java and stubs/ into target/app-src, less the
 * first-commit files named in left-out.txt (one path a line, then its reason), so that kotlinc and javac compile
 * the same set. Unchanged files keep their times, so the compilers see only what changed.
 */
public class SourceSet {
    public static void main(String[] args) throws IOException {
        Path base = Paths.get(args.length > 0 ? args[0] : ".").toAbsolutePath().normalize();
        Path out = base.resolve("target/app-src");
        Set<String> leftOut = new HashSet<>();
        Path list = base.resolve("left-out.txt");
        if (Files.exists(list))
            for (String line : Files.readAllLines(list)) {
                String t = line.trim();
                if (t.isEmpty() || t.startsWith("#")) continue;
                leftOut.add(t.split("\\s+")[0]);
            }
        Set<Path> wanted = new HashSet<>();
        int n = 0;
        for (String root : List.of("src/main/java", "stubs")) {
            Path r = base.resolve(root);
            if (!Files.isDirectory(r)) continue;
            List<Path> files;
            try (Stream<Path> s = Files.walk(r)) { files = s.filter(Files::isRegularFile).toList(); }
            for (Path f : files) {
                if (leftOut.contains(base.relativize(f).toString())) continue;
                Path to = out.resolve(r.relativize(f).toString());
                if (!wanted.add(to)) throw new IOException("two sources for " + to);
                if (!Files.exists(to) || Files.getLastModifiedTime(to).compareTo(Files.getLastModifiedTime(f)) != 0
                        || Files.size(to) != Files.size(f)) {
                    Files.createDirectories(to.getParent());
                    Files.copy(f, to, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
                }
                n++;
            }
        }
        if (Files.isDirectory(out)) try (Stream<Path> s = Files.walk(out)) {
            for (Path p : s.filter(Files::isRegularFile).toList()) if (!wanted.contains(p)) Files.delete(p);
        }
        System.out.println("[source-set] " + n + " files compiled, " + leftOut.size() + " left out");
    }
}
