package mibenia.desktop;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.function.Predicate;
import java.util.stream.Stream;

import mibenia.Natives;

/**
 * The FileManager native: files on disk, with paths relative to the working directory. Writing
 * or copying to a file makes its missing parent folders; an IOException is thrown again as an
 * UncheckedIOException, whose message names the path.
 */
final class FileManager implements Natives.FileManager {
    /** An action on files that may throw an IOException. */
    interface IOAction<T> {
        /**
         * Lets each call pass Files methods as lambdas that may throw IOException. A void action
         * returns null.
         */
        T run() throws IOException;
    }

    /** Runs an action, throwing its IOException as an UncheckedIOException. */
    static <T> T io(IOAction<T> action) {
        try {
            return action.run();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Returns the file's path after making its missing parent folders. */
    private static Path withParents(String file) {
        // Made absolute first, because a bare name such as "save.dat" has no parent and
        // createDirectories would get null.
        Path path = Path.of(file).toAbsolutePath();
        io(() -> Files.createDirectories(path.getParent()));
        return path;
    }

    /** Returns the sorted names of the entries directly inside a folder that are of a kind. */
    private static String[] namesIn(String path, Predicate<Path> kind) {
        return io(() -> {
            // The listing holds an open directory handle until the stream is closed. A path that
            // is not a folder throws NotDirectoryException, which is rethrown unchecked.
            try (Stream<Path> paths = Files.list(Path.of(path).toAbsolutePath())) {
                // Sorting gives the same order on every file system.
                return paths.filter(kind).map(p -> p.getFileName().toString()).sorted().toArray(String[]::new);
            }
        });
    }

    @Override
    public boolean fileExists(String path) {
        // Also true for folders.
        return Files.exists(Path.of(path));
    }

    @Override
    public String[] filesIn(String path) {
        return namesIn(path, Files::isRegularFile);
    }

    @Override
    public String[] directoriesIn(String path) {
        return namesIn(path, Files::isDirectory);
    }

    @Override
    public void writeFileObject(String file, Object object) {
        // The object must be Serializable; otherwise serializing fails with an
        // UncheckedIOException.
        writeFileBytes(file, ObjectSerializer.toBytes(object));
    }

    @Override
    public void writeFileBytes(String file, byte[] bytes) {
        // Creates the file, or empties and overwrites an existing one.
        io(() -> Files.write(withParents(file), bytes));
    }

    @Override
    public void writeFileString(String file, String string) {
        // UTF-8 here and in readFileString, so text round-trips on every platform.
        writeFileBytes(file, string.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public Object readFileObject(String file) {
        return ObjectSerializer.fromBytes(readFileBytes(file));
    }

    @Override
    public byte[] readFileBytes(String file) {
        return io(() -> Files.readAllBytes(Path.of(file)));
    }

    @Override
    public String readFileString(String file) {
        return new String(readFileBytes(file), StandardCharsets.UTF_8);
    }

    @Override
    public void deleteFile(String file) {
        io(() -> {
            // A missing file throws NoSuchFileException and a non-empty folder throws
            // DirectoryNotEmptyException, both rethrown unchecked.
            Files.delete(Path.of(file));
            return null;
        });
    }

    @Override
    public void copyFile(String source, String destination) {
        // Without REPLACE_EXISTING the copy would fail when the destination exists.
        io(() -> Files.copy(Path.of(source), withParents(destination), StandardCopyOption.REPLACE_EXISTING));
    }
}
