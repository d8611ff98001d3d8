package mibenia;

/**
 * Thrown when a platform-specific class is used before being passed to
 * MibeNia.enablePlatformSpecific.
 */
public class PlatformSpecificDisabledException extends RuntimeException {
    public PlatformSpecificDisabledException(String className) {
        super("The class you tried to instantiate is not supported by all platforms." +
                " To confirm you want to use this class, enable it using 'MibeNia.enablePlatformSpecific(" + className + ".class);'");
    }
}
