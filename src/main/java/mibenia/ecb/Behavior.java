package mibenia.ecb;

/**
 * Pipeline hands all its behaviors to MibeNia._multiThreadRunnables together, so run may
 * overlap other behaviors.
 */
public interface Behavior extends Runnable
{
    /**
     * <nativecall>
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run();
}
