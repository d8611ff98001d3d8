package mibenia;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The MibeNia class provides essential game engine functions to the global scope.
 */
public final class MibeNia {

	/** Internal natives instance. */
	private static final Natives.MibeNia nativeMibeNia = (
			(Natives.MibeNia.Constructor) Natives._getConstructor("MibeNia")
		).construct();
	
	/** A regex pattern used for finding/splitting string references. */
	private static final Pattern FMT_REF_PATTERN = Pattern.compile("\\{\\d*}");
	/**
	 * Returns a string formatted with the preset, replacing references (such as '{0}') with the corresponding
	 * value (such as 'values[0]'). An empty reference '{}' takes the next value in order.
	 * @param preset The preset.
	 * @param values The values.
	 * @return The formatted string.
	 */
	public static String fmt(String preset, Object... values) {
		// References are "{" plus zero or more digits plus "}", so "{}" and "{12}" match but "{a}"
		// stays literal text.
		Matcher matcher = FMT_REF_PATTERN.matcher(preset);
		int appendedPresetSubstring = 0;
		// The counter for "{}" is separate from numbered references: fmt("{1} {} {0}", "a", "b")
		// gives "b a a".
		int dynRefIndex = 0;
		StringBuilder result = new StringBuilder();
		while (matcher.find()) {
			// Copy the literal text between the previous reference and this one.
			result.append(preset, appendedPresetSubstring, matcher.start());
			appendedPresetSubstring = matcher.end();
			if (matcher.group().equals("{}")) {
				// More "{}" references than values, or a numbered index past the array, throws
				// ArrayIndexOutOfBoundsException; a null value throws on toString.
				result.append(values[dynRefIndex].toString());
				dynRefIndex++;
			} else result.append(values[Integer.parseInt(
					matcher.group().substring(1, matcher.group().length() - 1)
			)].toString());
		}
		// Append the text after the last reference, or the whole preset if none matched.
		result.append(preset, appendedPresetSubstring, preset.length());
		return result.toString();
	}

	/**
	 * Log a string to the console.
	 * @param s The string.
	 */
	public static void log(String s) { nativeMibeNia.log(s); }
	/**
	 * Log an object to the console.
	 * @param o The object.
	 */
	public static void log(Object o) { log(o.toString()); }
	/**
	 * Log a formatted string to the console.
	 * @param preset The preset.
	 * @param values The values.
	 */
	public static void log(String preset, Object... values) { log(fmt(preset, values)); }
	
	/**
	 * Log an error string to the console.
	 * @param s The string.
	 */
	public static void err(String s) { nativeMibeNia.err(s); }
	/**
	 * Log a formatted error string to the console.
	 * @param preset The preset.
	 * @param values The values.
	 */
	public static void err(String preset, Object... values) { err(fmt(preset, values)); }
	
	/**
	 * Get the last delta time (time for the frame to complete).
	 * @return The last delta time.
	 */
	public static double deltaTime() { return nativeMibeNia.getDeltaTime(); }

    /** @hidden Attempt to multi-thread the runnables. */
    public static void _multiThreadRunnables(Runnable[] runnables, String[] subThreadNames) {
        nativeMibeNia.multiThreadRunnables(runnables, subThreadNames);
    }

    /** @hidden The thread ID. */
    public static long _getThreadID() {
        return nativeMibeNia.getThreadID();
    }

	/**
	 * Cleanly exit the program.
	 */
	public static void exit() {
        nativeMibeNia.exit();
	}

    /** @hidden A list of enabled platform-specific classes. */
    private static final ArrayList<Class<?>> ENABLED_CLASSES = new ArrayList<>();

    /**
     * Enable the use of a platform-specific class.
     * @param c The class to enable.
     */
    public static void enablePlatformSpecific(Class<?> c) {
        // Enabling the same class twice adds a duplicate entry, which is harmless for the contains
        // check.
        ENABLED_CLASSES.add(c);
    }

    /**
     * @hidden
     * Throw if a class has not been enabled.
     * @param c The class to check.
     * @param className The class name used in the exception message.
     */
    public static void requirePlatformSpecificEnabled(Class<?> c, String className) throws PlatformSpecificDisabledException {
        // The lookup is by the exact Class object passed in.
        if (!ENABLED_CLASSES.contains(c))
            throw new PlatformSpecificDisabledException(className);
    }
}
