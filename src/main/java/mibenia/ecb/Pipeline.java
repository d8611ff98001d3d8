package mibenia.ecb;

import java.util.ArrayList;
import java.util.Arrays;

import mibenia.MibeNia;

/**
 * A list of <code>{@link mibenia.ecb.Behavior}</code>s that are run together.
 *
 */
public class Pipeline
{
    private final String name;

    public Pipeline()
    {
        this.name = "unnamed";
    }

    public Pipeline(Behavior behavior)
    {
        this.name = "unnamed";
        this.add(behavior);
    }

    public Pipeline(String name)
    {
        this.name = name;
    }

    public Pipeline(String name, Behavior behavior)
    {
        this.name = name;
        this.add(behavior);
    }

    /**
     * Kept in insertion order; index i names thread i in run.
     */
    protected final ArrayList<Behavior> behaviors = new ArrayList<>();
    protected boolean                   enabled   = true;
    /**
     * Once false, add throws; there is no way back, though enable still works.
     */
    protected boolean                   mutable   = true;

    private void checkMutable()
    {
        if (!mutable)
            throw new IllegalStateException("Pipeline has been frozen and no pipelines may be added or removed.");
    }

    /**
     * Appends the given {@code Behavior}s to this pipeline and then returns this pipeline to allow for chaining.
     *
     * @param behaviors
     *     behaviors to be added
     *
     * @return this pipeline for chaining
     */
    public Pipeline add(Behavior... behaviors)
    {
        checkMutable();

        this.behaviors.addAll(Arrays.asList(behaviors));
        return this;
    }

    /**
     * Sets whether or not this pipeline will be run.
     *
     * @param enabled
     *     true if the pipeline will be enabled, else false
     *
     * @return this pipeline for chaining
     */
    public Pipeline enable(boolean enabled)
    {
        this.enabled = enabled;
        return this;
    }

    /**
     * Indicates whether or not this pipeline is active.
     *
     * @return true if this pipeline is active
     */
    public boolean isEnabled()
    {
        return this.enabled;
    }

    /**
     * Freezes this pipeline, ensuring that no other behaviors can be appended.
     *
     * @return this pipeline for chaining
     */
    public Pipeline freeze()
    {
        mutable = false;
        return this;
    }

    /**
     * <nativecall>
     * <p>Multi-threads the run of the pipeline.</p>
     */
    protected void run()
    {
        // A disabled or empty pipeline does no work and starts no threads.
        if (!enabled || behaviors.size() == 0)
            return;

        // One name per behavior, e.g. name "physics" gives
        // "MibeNia-Pipeline-physics-Behavior-0" for the first.
        final String[] threadNames = new String[behaviors.size()];
        for (int i = 0; i < threadNames.length; i++)
            threadNames[i] = "MibeNia-Pipeline-" + name + "-Behavior-" + i;

        // Array order matches threadNames, pairing each behavior with its name.
        MibeNia._multiThreadRunnables(behaviors.toArray(new Behavior[0]), threadNames);
    }
}
