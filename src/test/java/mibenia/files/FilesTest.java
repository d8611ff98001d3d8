/*
 * Exercises FileManager against the real disk inside a started test game, with all files kept
 * under a folder whose name includes System.nanoTime. The first test writes, reads, lists, copies,
 * moves and deletes files. It also checks that a path starting with "./" or "/", or using
 * backslashes, reaches the same file as a plain path. The second test checks that Resource, which
 * reads names under "assets/", caches the lines it reads until forget is called.
 */
package mibenia.files;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.UncheckedIOException;

import org.junit.jupiter.api.Test;

import mibenia.MibeNia;
import mibenia.desktop.TestGame;
import mibenia.math.Vec2;

class FilesTest
{
    /** A folder that no earlier run has used. */
    private final String dir = "files-test-" + System.nanoTime();

    @Test
    void writeReadListCopyMoveAndDelete() throws Exception
    {
        TestGame.run(() -> {
            FileManager files = FileManager.get();
            // The folder does not exist yet, and the write creates it; the Vec2 is stored as a
            // serialized object and reads back equal.
            files.writeFileObject(dir + "/vec.ser", new Vec2(1, 2));
            assertEquals(new Vec2(1, 2), files.readFileObject(dir + "/vec.ser"));
            files.writeFileBytes("./" + dir + "/bytes.bin", new byte[] { 1, 2, 3 });
            assertArrayEquals(new byte[] { 1, 2, 3 }, files.readFileBytes(dir + "/bytes.bin"));
            files.writeFileString(dir + "/sub/text.txt", "h\u00e9llo");
            // This path has a leading slash and backslash separators, yet it reads the file that
            // was written with forward slashes.
            assertEquals("h\u00e9llo", files.readFileString("/" + dir + "\\sub\\text.txt"));
            // filesIn lists only files and directoriesIn lists only folders, and both come back in
            // name order here.
            assertArrayEquals(new String[] { "bytes.bin", "vec.ser" }, files.filesIn(dir));
            assertArrayEquals(new String[] { "sub" }, files.directoriesIn(dir));

            // The copy replaces the existing contents of bytes.bin with the text.
            files.copyFile(dir + "/sub/text.txt", dir + "/bytes.bin");
            assertEquals("h\u00e9llo", files.readFileString(dir + "/bytes.bin"));
            files.moveFile(dir + "/bytes.bin", dir + "/sub/moved.txt");
            // After the move, bytes.bin is gone; pathsIn lists the file vec.ser before the folder
            // sub.
            assertArrayEquals(new String[] { "vec.ser", "sub" }, files.pathsIn(dir));
            assertEquals("h\u00e9llo", files.readFileString(dir + "/sub/moved.txt"));
            files.deleteFile(dir + "/sub/moved.txt");
            assertFalse(files.fileExists(dir + "/sub/moved.txt"));
            assertTrue(files.fileExists(dir + "/sub/text.txt"));

            // A missing file is reported as an UncheckedIOException, and its message names the
            // requested path.
            UncheckedIOException e = assertThrows(UncheckedIOException.class, () -> files.readFileString(dir + "/missing.txt"));
            assertTrue(e.getMessage().contains(dir + "/missing.txt"), e.getMessage());
            MibeNia.exit();
        });
    }

    @Test
    void resourceLinesAreCachedUntilForgotten() throws Exception
    {
        String name = dir + "/lines.txt";
        TestGame.run(() -> {
            // Writing under "assets/" creates the file that Resource reads by the bare name; with
            // a CRLF and a trailing newline, it yields exactly two lines.
            FileManager.get().writeFileString("assets/" + name, "one\r\ntwo\n");
            assertArrayEquals(new String[] { "one", "two" }, new Resource(name).getLines());
            FileManager.get().writeFileString("assets/" + name, "three");
            // A new Resource with the same name still returns the old lines, so the cache is keyed
            // by name and not by instance.
            assertArrayEquals(new String[] { "one", "two" }, new Resource(name).getLines());
            // Calling forget on any Resource with that name drops the cache, so the next read sees
            // "three".
            new Resource(name).forget();
            assertArrayEquals(new String[] { "three" }, new Resource(name).getLines());
            MibeNia.exit();
        });
    }
}
