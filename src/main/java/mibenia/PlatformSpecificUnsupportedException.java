/*
 * Unchecked exception whose message names a feature and the build target that lacks it.
 */
package mibenia;

public class PlatformSpecificUnsupportedException extends RuntimeException {
    public PlatformSpecificUnsupportedException(String name, String platform) {
        super("'" + name + "' is not supported on build target '" + platform + "'.");
    }
}
