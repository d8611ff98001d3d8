package mibenia;

/**
 * A RuntimeException thrown when a class/method is used that may only be used by the engine runtime.
 */
public class CallerNotEngineRuntimeException extends RuntimeException {
    /**
     * Create a new CallerNotEngineRuntimeException object.
     */
    public CallerNotEngineRuntimeException() {
        // The message is fixed because every guarded misuse in Natives reports through this same
        // exception.
        super("This method may only be called by the current engine runtime.");
    }
}
