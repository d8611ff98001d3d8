package mibenia.ecb;

import java.io.Serializable;
import java.util.HashMap;
import java.util.function.Consumer;

/**
 * The casts below hold because add stores each component under its own runtime class.
 */
@SuppressWarnings("unchecked")

// TODO: final?
public class Entity implements Serializable
{
    /**
     * One component per exact runtime class; a subclass instance is stored under its own class,
     * not under its parent's.
     */
    private final HashMap<Class<? extends Component>, Component> entityComponents = new HashMap<>();

    /**
     * Adds <code>Components</code> to this <code>{@link Entity}</code>.
     * @param components The <code>{@link Component}</code>s to add to this <code>{@link Entity}</code>.
     * @return This <code>{@link Entity}</code>, for chaining.
     */
    public Entity add(Component... components)
    {
        // Adding a second component of the same class replaces the first.
        for (final Component c : components)
            entityComponents.put(c.getClass(), c);
        return this;
    }

    /**
     * Checks if this <code>{@link Entity}</code> contains the specified type of <code>{@link Component} component</code>.
     * @param component The type of <code>{@link Component}</code> to search for.
     * @return <code>true</code> if this <code>{@link Entity}</code> contains the specified type of <code>{@link Component} component</code>, and <code>false</code> otherwise.
     */
    public <C extends Component> boolean has(Class<C> component)
    {
        // Matches the exact class only; asking for a supertype or an interface finds nothing.
        return entityComponents.containsKey(component);
    }

    /**
     * Removes the specified type of <code>{@link Component} component</code> from this <code>{@link Entity}</code>.
     * @param component The type of <code>{@link Component}</code> to remove.
     * @return This <code>{@link Entity}</code>, for chaining.
     */
    public Entity remove(Class<? extends Component> component)
    {
        entityComponents.remove(component);
        return this;
    }

    /**
     * Removes the <code>{@link Component}</code> of the same type as the specified instance from this <code>{@link Entity}</code>.
     * @param component The instance of <code>{@link Component}</code> whose type is removed.
     * @return This <code>{@link Entity}</code>, for chaining.
     */
    public Entity remove(Component component)
    {
        // Removes whatever component is stored under this instance's class, even a different
        // instance.
        entityComponents.remove(component.getClass());
        return this;
    }

    /**
     * Returns all the <code>{@link Component}</code>s in this <code>{@link Entity}</code>.
     * @return All the <code>{@link Component}</code>s in this <code>{@link Entity}</code>.
     */
    public Component[] getAll()
    {
        // Order follows HashMap iteration and is not specified.
        return this.entityComponents.values().toArray(new Component[0]);
    }

    /**
     * Removes all <code>{@link Component}</code>s from this <code>{@link Entity}</code>.
     * @return This <code>{@link Entity}</code>, for chaining.
     */
    public Entity clear()
    {
        this.entityComponents.clear();
        return this;
    }

    /**
     * Gets the specified type of <code>{@link Component} component</code> from this <code>{@link Entity}</code>.
     * @param component The type of <code>{@link Component}</code> to get.
     * @return The specified type of <code>{@link Component} component</code> in this <code>{@link Entity}</code>, or <code>null</code> if this entity does not posses the specified type of <code>{@link Component} component</code>.
     */
    public <C extends Component> C get(Class<C> component)
    {
        return (C) this.entityComponents.get(component);
    }

    /**
     * Gets the specified type of <code>{@link Component}</code> from this <code>{@link Entity}</code>, and calls the specified <code>action</code> on the component if it was found. Unlike <code>{@link #get(Class)}</code>, <code>null</code> is NEVER passed to the <code>action</code>, IE:
     * entity.get(component, c -> c.count++);
     * @param component The type of <code>{@link Component}</code> to get.
     * @param action The consumer to accept the component.
     * @return This <code>{@link Entity}</code>, for chaining.
     */
    public <C extends Component> Entity get(Class<C> component, Consumer<C> action)
    {
        // A found component is never null, since add calls getClass on each one.
        if (this.has(component))
            action.accept((C) this.entityComponents.get(component));
        return this;
    }

    /**
     * Returns a deep copy of this <code>{@link Entity}</code>, made by copying each of its components. Shallow copies are available by calling <code>{@link #get(Class)}</code> or <code>{@link #getAll()}</code> and storing the result.
     * @return a deep copy of this <code>{@link Entity}</code>.
     */
    public Entity copy()
    {
        // Keys are reused; each value goes through Component.copy, so immutable components stay
        // shared between the two entities.
        final Entity clonedEntity = new Entity();
        this.entityComponents.forEach((k, v) -> {
            clonedEntity.entityComponents.put(k, v.copy());
        });
        return clonedEntity;
    }

}
