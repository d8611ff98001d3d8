/*
 * Abstract base class whose subclasses must implement the single no-argument method main.
 */
package mibenia;

public abstract class Project {
    public abstract void main();
}
