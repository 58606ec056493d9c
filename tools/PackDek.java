import com.evlalor.dek.KCDek;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Build step: packs the H5 page tree into the bundled package assets/html.dek that upgrade/DekAssistant
 * installs. The package is a zip of the tree (entries relative to it, e.g. modules/index/index.html, since
 * the app unzips it into filesDir/html/) encrypted with KCDek and the key NativeUtil gives for DEK_DEY
 * (native.DEK_DEY of native.properties; "" when absent, as NativeUtil answers).
 *
 * Usage: java -cp target/classes tools/PackDek.java <html dir> <native.properties> <out html.dek>
 */
public class PackDek {

    public static void main(String[] args) throws IOException {
        if (args.length != 3) {
            System.err.println("usage: PackDek <html dir> <native.properties> <out html.dek>");
            System.exit(2);
        }
        Path root = Paths.get(args[0]);
        Path out = Paths.get(args[2]);

        byte[] key = nativeString(Paths.get(args[1]), "DEK_DEY").getBytes(StandardCharsets.UTF_8);
        byte[] dek = KCDek.encrypt(zip(root), key);
        if (dek == null) {
            throw new IOException("KCDek.encrypt failed");
        }
        if (out.getParent() != null) {
            Files.createDirectories(out.getParent());
        }
        Files.write(out, dek);
        System.out.println("PackDek: " + root + " -> " + out + " (" + dek.length + " bytes)");
    }

    private static String nativeString(Path properties, String name) throws IOException {
        Properties p = new Properties();
        if (Files.isRegularFile(properties)) {
            try (InputStream in = Files.newInputStream(properties)) {
                p.load(in);
            }
        }
        return p.getProperty("native." + name, "");
    }

    /** The files under root, sorted, as one zip with '/'-separated names relative to root. */
    private static byte[] zip(Path root) throws IOException {
        List<Path> files;
        try (Stream<Path> walk = Files.walk(root)) {
            files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
        }
        if (files.isEmpty()) {
            throw new IOException("no pages under " + root);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Path file : files) {
                String name = root.relativize(file).toString().replace('\\', '/');
                ZipEntry entry = new ZipEntry(name);
                entry.setTime(0L);
                zip.putNextEntry(entry);
                Files.copy(file, (OutputStream) zip);
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }
}
