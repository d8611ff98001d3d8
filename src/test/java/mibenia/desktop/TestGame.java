package mibenia.desktop;

import mibenia.Project;

/**
 * A Project for tests: Desktop starts it, and its main() runs the body that the test hands to
 * {@link #run(Runnable)}. The frame loop then runs until the body, or what it set up, exits.
 */
public class TestGame extends Project {
    /**
     * Static because Desktop creates the game itself from the class name, so run() must set this
     * before starting Desktop.
     */
    private static Runnable body;

    @Override
    public void main() {
        body.run();
    }

    /**
     * Starts this game with the desktop runtime and returns once it has exited.
     * @param body What the game's main() runs.
     * @throws ReflectiveOperationException if Desktop can't create the game.
     */
    public static void run(Runnable body) throws ReflectiveOperationException {
        TestGame.body = body;
        Desktop.main(new String[] { TestGame.class.getName() });
    }
}
