package mibenia.desktop;

import mibenia.Natives;

/**
 * The MibeNia native: the console, the frame state that {@link Desktop} keeps, and threads.
 */
final class MibeNia implements Natives.MibeNia {
    /** Set by exit; the frame loop ends after the frame in which it is set. */
    volatile boolean exiting;
    /** The last frame's length in seconds, set by the frame loop. */
    volatile double deltaTime;

    @Override
    public void log(String content) {
        System.out.println(content);
    }

    @Override
    public void err(String content) {
        System.err.println(content);
    }

    @Override
    public double getDeltaTime() {
        return deltaTime;
    }

    @Override
    public void exit() {
        // Only sets the flag; the current frame still runs to its end.
        exiting = true;
    }

    @Override
    public void multiThreadRunnables(Runnable[] runnables, String[] subThreadNames) {
        // subThreadNames must be at least as long as runnables, or this throws
        // ArrayIndexOutOfBoundsException.
        Thread[] threads = new Thread[runnables.length];
        for (int i = 0; i < threads.length; i++)
            threads[i] = startDaemon(runnables[i], subThreadNames[i]);
        // All threads are started before any join, so they run at once; this returns when the last
        // one ends.
        try {
            for (Thread thread : threads)
                thread.join();
        } catch (InterruptedException e) {
            // Restores the interrupt status. Threads still running are daemons and do not hold the
            // JVM open.
            Thread.currentThread().interrupt();
            throw new IllegalStateException("Interrupted while the behaviors ran.", e);
        }
    }

    /**
     * Starts a runnable on a new daemon thread, which doesn't keep the JVM alive once the frame
     * loop has ended.
     */
    static Thread startDaemon(Runnable runnable, String name) {
        Thread thread = new Thread(runnable, name);
        // Must be set before start(), which otherwise throws IllegalThreadStateException.
        thread.setDaemon(true);
        thread.start();
        return thread;
    }

    @Override
    public long getThreadID() {
        return Thread.currentThread().getId();
    }
}
