package mibenia.ecb;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.function.BiConsumer;

import mibenia.CallerNotEngineRuntimeException;

/**
 * Entity-Component-Behavior
 *
 */
public final class ECB
{
    private ECB()
    {
    }

    /**
     * Stored entities, changed only by actions queued in ENTITY_ACTIONS, so iterating here never
     * sees a list changed underneath it.
     */
    private static final LinkedList<Entity> ENTITIES = new LinkedList<>();
    /**
     * Entities removed or cleared since the last flush; iteration skips them until the queued
     * removal applies.
     */
    private static final LinkedList<Entity> IGNORED_ENTITIES = new LinkedList<>();
    /**
     * Entities added since the last flush; get and getCopy visit them after ENTITIES, so new
     * entities are seen before they are stored.
     */
    private static final ArrayList<Entity> ADDED_ENTITIES = new ArrayList<>();
    private static final ArrayList<Pipeline> BASE_PIPELINES = new ArrayList<>();
    private static final ArrayList<Pipeline> PIPELINES = new ArrayList<>();
    /**
     * True while a pipeline or an iteration runs; doActions then does nothing and the queued
     * actions wait.
     */
    private static boolean actionsLocked = false;
    /**
     * Pending changes to ENTITIES, applied in the order they were queued.
     */
    private static final LinkedList<Runnable> ENTITY_ACTIONS = new LinkedList<>();

    /**
     * <nativecall>
     */
    public static void _addBasePipeline(Pipeline p)
    {
        // Frozen so no behaviors can be appended after registration.
        BASE_PIPELINES.add(p.freeze());
    }

    /**
     * TODO: make synchronized? freezes?
     */
    private static boolean running = false;

    /**
     * <nativecall>
     * @throws CallerNotEngineRuntimeException if the user tries to call this method
     */
    // TODO: does this need exceptions?
    public static void _runPipelines() throws CallerNotEngineRuntimeException
    {
        if (running)
            throw new CallerNotEngineRuntimeException();
        running = true;
        // Use for loops so pipelines and entities can be added mid-run
        for (int i = 0; i < BASE_PIPELINES.size(); i++)
        {
            // Lock before each pipeline so entity changes made by its behaviors wait until it
            // finishes, then flush them before the next pipeline starts.
            actionsLocked = true;
            BASE_PIPELINES.get(i).run();
            actionsLocked = false;
            doActions();
        }
        for (int i = 0; i < PIPELINES.size(); i++)
        {
            actionsLocked = true;
            PIPELINES.get(i).run();
            actionsLocked = false;
            doActions();
        }
        running = false;
    }

    /**
     * Adds entities to the ECB. While a pipeline is running, the entities are stored once that pipeline has finished.
     * @param e The entities to add.
     */
    public static synchronized void add(Entity... e)
    {
        // Queue the store, and meanwhile let iteration see these entities through ADDED_ENTITIES
        // without skipping them.
        final List<Entity> entities = Arrays.asList(e);
        ENTITY_ACTIONS.add(() -> ENTITIES.addAll(entities));
        IGNORED_ENTITIES.removeAll(entities);
        ADDED_ENTITIES.addAll(entities);
        // Applies at once unless a pipeline or an iteration holds the lock.
        doActions();
    }

    /**
     * Removes entities from the ECB. While a pipeline is running, the entities are removed once that pipeline has finished.
     * @param e The entities to remove.
     */
    public static synchronized void remove(Entity... e)
    {
        final List<Entity> entities = Arrays.asList(e);
        // Until the removal applies, IGNORED_ENTITIES hides these from iteration and
        // ADDED_ENTITIES stops listing them.
        ENTITY_ACTIONS.add(() -> ENTITIES.removeAll(entities));
        ADDED_ENTITIES.removeAll(entities);
        IGNORED_ENTITIES.addAll(entities);
        doActions();
    }

    /**
     * Removes all entities from the ECB. Has no effect if the ECB does not have any entities.
     */
    public static synchronized void clearEntities()
    {
        // Used to clear the list and wait for the currently running tick to finish before calling ENTITIES.clear();
        // This means that clearing the list from within an operation like get() will finsh updating
        ENTITY_ACTIONS.add(ENTITIES::clear);
        // Hide every stored entity now; the queued clear removes them at the next flush.
        IGNORED_ENTITIES.addAll(ENTITIES);
        ADDED_ENTITIES.clear();
        doActions();
    }

    /**
     * Only call this if it is safe (IE: not while iterating over entities)
     */
    private static synchronized void doActions()
    {
        if (actionsLocked)
            return;

        // Actions run in queue order, so an add followed by a remove of the same entity leaves it
        // out of ENTITIES.
        for (Runnable r : ENTITY_ACTIONS)
            r.run();
        ENTITY_ACTIONS.clear();
        // Once the actions have run, ENTITIES alone holds the state, so both overlay lists are
        // reset.
        ADDED_ENTITIES.clear();
        IGNORED_ENTITIES.clear();
    }

    /**
     * Adds pipelines to the ECB's current run. The pipelines are run in the order they are added, after all base pipelines.
     * @param p The pipelines to add.
     */
    public static void add(Pipeline... p)
    {
        // Each pipeline is frozen on add; adding the same pipeline twice makes it run twice per
        // tick.
        for (final Pipeline pipeline : p)
            PIPELINES.add(pipeline.freeze());
    }

    /**
     * Removes pipelines from the ECB's current run. Has no effect on pipelines that were not added.
     * @param p The pipelines to remove.
     */
    public static void remove(Pipeline... p)
    {
        // List.remove drops only the first matching entry.
        for (final Pipeline pipeline : p)
            PIPELINES.remove(pipeline);
    }

    /**
     * Removes all pipelines from the ECB's current run. Base pipelines are kept.
     */
    public static void clearPipelines()
    {
        PIPELINES.clear();
    }

    /**
     * Returns the number of pipelines, not counting the base pipelines (pipelines added at initialization time).
     * @return the number of pipelines after the base pipelines
     */
    public static int getPipelineCount()
    {
        return PIPELINES.size();
    }

    /**
     * Returns all entities in the ECB.
     * @return all entities in the ECB.
     */
    public static synchronized Entity[] get()
    {
        // TODO: how do you freeze an entity?
        // Same overlay as get(Class, BiConsumer): stored plus newly added entities, minus removed
        // ones.
        final ArrayList<Entity> entities = new ArrayList<>(ENTITIES);
        entities.addAll(ADDED_ENTITIES);
        entities.removeAll(IGNORED_ENTITIES);
        return entities.toArray(new Entity[0]);
    }

    /**
     * Iterates over every entity in the ECB that contains a component of type <code>component</code>, and runs <code>action</code> on the entity and component. Stored entities are visited first, then entities added since the last update. Entities added or removed from inside the action are applied once no iteration or pipeline is running.
     * @param component The component type to search for.
     * @param action The consumer to accept the entity and component.
     * @implNote The actions are called from the thread that calls this method; other threads' calls
     * into the ECB wait until it returns.
     */
    // TODO: make threadable or re-entrant? (would need to freeze entities)
    public static synchronized <C extends Component> void get(Class<C> component, BiConsumer<Entity, C> action)
    {
        // Keep the previous lock state so a nested call, or one inside a pipeline, does not unlock
        // early; only the outermost caller flushes.
        final boolean wasLocked = actionsLocked;
        actionsLocked = true;
        for (final Entity entity : ENTITIES)
        {
            // Removed or cleared entities are still in ENTITIES until the flush and must not be
            // visited.
            if (IGNORED_ENTITIES.contains(entity))
                continue;
            entity.get(component, c -> action.accept(entity, c));
        }
        // Indexed loop because an action may call add, which appends to ADDED_ENTITIES during this
        // pass; those entities are visited too.
        for (int i = 0; i < ADDED_ENTITIES.size(); i++)
        {
            final Entity entity = ADDED_ENTITIES.get(i);
            if (IGNORED_ENTITIES.contains(entity))
                continue;
            entity.get(component, c -> action.accept(entity, c));
        }
        actionsLocked = wasLocked;
        if (!wasLocked)
            doActions();
    }

    /**
     * Returns a deep copy of all entities in the ECB.
     * @return a deep copy of all entities in the ECB
     */
    public static synchronized Entity[] getCopy()
    {
        // Same locking and visiting rules as get, so the copy holds stored plus newly added
        // entities, minus removed ones.
        final boolean wasLocked = actionsLocked;
        actionsLocked = true;
        final ArrayList<Entity> copy = new ArrayList<>();
        for (final Entity entity : ENTITIES)
        {
            if (IGNORED_ENTITIES.contains(entity))
                continue;
            copy.add(entity.copy());
        }
        for (int i = 0; i < ADDED_ENTITIES.size(); i++)
        {
            final Entity entity = ADDED_ENTITIES.get(i);
            if (IGNORED_ENTITIES.contains(entity))
                continue;
            copy.add(entity.copy());
        }
        actionsLocked = wasLocked;
        if (!wasLocked)
            doActions();
        return copy.toArray(new Entity[0]);
    }

}
