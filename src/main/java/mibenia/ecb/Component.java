package mibenia.ecb;

import java.io.Serializable;

public interface Component extends Serializable
{
    /**
     * Returns a deep copy of this <code>{@link Component}</code>, or itself if the component is immutable.
     * @return A deep copy of this <code>{@link Component}</code>, or itself if the component is immutable.
     */
    public default Component copy()
    {
        // Returning this shares one instance between copies, so mutable components must override
        // this for copies to stay independent.
        return this;
    }
}
