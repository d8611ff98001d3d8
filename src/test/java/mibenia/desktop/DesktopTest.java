/*
 * Runs small game bodies through TestGame.run to check the desktop runtime: frame timing, the
 * frozen native registry, message formatting and logging, and a vector's error message; each body
 * calls MibeNia.exit so that the run can end.
 */
package mibenia.desktop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

import mibenia.CallerNotEngineRuntimeException;
import mibenia.MibeNia;
import mibenia.Natives;
import mibenia.math.Vec2;
import mibenia.time.Duration;
import mibenia.time.Moment;

class DesktopTest {
    @Test
    void startsTheProjectRunsFramesAndReturnsAfterExit() throws Exception {
        boolean[] started = new boolean[1];
        TestGame.run(() -> {
            started[0] = true;
            // Exiting only after 100 ms lets frames run first, so a positive delta time has been
            // measured.
            Moment.get().after(Duration.millis(100), MibeNia::exit);
        });
        assertTrue(started[0]);
        assertTrue(MibeNia.deltaTime() > 0);
    }

    @Test
    void registryIsFrozen() throws Exception {
        TestGame.run(() -> {
            // Desktop's static block has already frozen the registry, so a later registration is
            // rejected.
            assertThrows(CallerNotEngineRuntimeException.class,
                    () -> Natives._addConstructor(() -> "Other"));
            MibeNia.exit();
        });
    }

    @Test
    void fmtReplacesReferencesAndLogPrintsALine() throws Exception {
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        PrintStream out = System.out;
        TestGame.run(() -> {
            // {1} picks b by index, while {} takes the first argument, a, regardless of the
            // indexed reference before it.
            assertEquals("b a a", MibeNia.fmt("{1} {} {0}", "a", "b"));
            // Braces around something other than a number are left as they are.
            assertEquals("{a} 1", MibeNia.fmt("{a} {}", 1));
            System.setOut(new PrintStream(captured, true));
            try {
                MibeNia.log("x={}", 5);
            } finally {
                // Restoring System.out in finally keeps a failing log call from leaving output
                // redirected.
                System.setOut(out);
            }
            MibeNia.exit();
        });
        assertEquals("x=5" + System.lineSeparator(), captured.toString());
    }

    @Test
    void vectorLengthMismatchThrows() throws Exception {
        TestGame.run(() -> {
            IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> new Vec2().add(1, 2, 3));
            assertEquals("'this' is a vector of length 2, given vector has length 3", e.getMessage());
            MibeNia.exit();
        });
    }
}
