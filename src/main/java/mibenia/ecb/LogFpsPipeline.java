/*
 * Counts how often its single behavior runs and logs that count roughly once a second, then resets
 * it; the constructor freezes the pipeline once the behavior is added.
 */
package mibenia.ecb;

import mibenia.MibeNia;

/**
 * TODO: remove later, obviously
 *
 */
public final class LogFpsPipeline extends Pipeline
{
    private final static class LogFpsBehavior implements Behavior
    {
        private static int totalFrames = 0;
        private static long lastPrint  = System.currentTimeMillis();

        @Override
        public void run()
        {
            totalFrames++;
            // Logs only after strictly more than 1000 ms have passed since the last log.
            if (lastPrint + 1000 < System.currentTimeMillis())
            {
                lastPrint = System.currentTimeMillis();
                MibeNia.log("FPS: " + totalFrames);
                totalFrames = 0;
            }
        }
    }

    public LogFpsPipeline()
    {
        add(new LogFpsBehavior());
        freeze();
    }

}
