import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

/**
 * The build's jetifier (res.sh runs it, as Android's build does for old libraries): writes the
 * classes of a jar that still uses the support library into a folder, with their references
 * moved to AndroidX. Usage: java -cp ASM Jetify.java CLASSES_JAR OUT_DIR
 */
public class Jetify {
    static final String[][] MOVES = {
        {"android/support/v4/view/", "androidx/core/view/"},
        {"android/support/v4/widget/", "androidx/core/widget/"},
        {"android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"},
        {"android/support/v4/util/LruCache", "androidx/collection/LruCache"},
    };

    public static void main(String[] args) throws Exception {
        Remapper remapper = new Remapper() {
            @Override
            public String map(String name) {
                for (String[] move : MOVES) {
                    if (name.startsWith(move[0])) {
                        return move[1] + name.substring(move[0].length());
                    }
                }
                return name;
            }
        };
        try (ZipFile jar = new ZipFile(args[0])) {
            for (Enumeration<? extends ZipEntry> e = jar.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                if (!entry.getName().endsWith(".class")) {
                    continue;
                }
                try (InputStream in = jar.getInputStream(entry)) {
                    ClassWriter writer = new ClassWriter(0);
                    new ClassReader(in).accept(new ClassRemapper(writer, remapper), 0);
                    Path out = Paths.get(args[1], entry.getName());
                    Files.createDirectories(out.getParent());
                    Files.write(out, writer.toByteArray());
                }
            }
        }
    }
}
