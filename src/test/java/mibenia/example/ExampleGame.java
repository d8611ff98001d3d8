package mibenia.example;

import mibenia.MibeNia;
import mibenia.Project;
import mibenia.ecb.ECB;
import mibenia.ecb.LogFpsPipeline;
import mibenia.time.Duration;
import mibenia.time.Moment;

/**
 * An example game: logs a line, then the frame rate each second, and exits after three seconds.
 */
public class ExampleGame extends Project {
    @Override
    public void main() {
        MibeNia.log("{} started; it exits in {1} seconds.", getClass().getSimpleName(), 3);
        ECB.add(new LogFpsPipeline());
        // The exit is only scheduled, so main returns and the frame rate keeps logging until three
        // seconds pass.
        Moment.get().after(Duration.seconds(3), MibeNia::exit);
    }
}
