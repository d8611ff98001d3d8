/*
 * Starts a test game and runs pipelines by calling ECB._runPipelines directly, so the test decides
 * how many times each pipeline runs. The tests check four things: how many times behaviors run and
 * under which thread names, that a disabled pipeline is skipped, that entity changes made in one
 * pipeline are seen inside it and by a later one, and that concurrent adds lose no entity. ECB is
 * reached only through static calls, so each body clears the pipelines, and any entities it added,
 * before it exits.
 */
package mibenia.ecb;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.jupiter.api.Test;

import mibenia.MibeNia;
import mibenia.desktop.TestGame;

class PipelineTest
{
    static class Marker implements Component
    {
    }

    static class Other implements Component
    {
    }

    @Test
    void behaviorsRunOncePerFrameOnNamedThreadsUnlessDisabled() throws Exception
    {
        Map<String, Integer> runs = new ConcurrentHashMap<>();
        // ConcurrentHashMap.merge updates the count for a thread name atomically, so counts stay
        // right even if behaviors run at the same time.
        Behavior count = () -> runs.merge(Thread.currentThread().getName(), 1, Integer::sum);
        TestGame.run(() -> {
            // Adding count twice makes two behaviors in "physics", which the expected map shows as
            // threads numbered 0 and 1; "off" is disabled, so no thread of it appears.
            ECB.add(new Pipeline("physics").add(count, count), new Pipeline("off", count).enable(false));
            ECB._runPipelines();
            ECB._runPipelines();
            ECB.clearPipelines();
            MibeNia.exit();
        });
        // Two explicit _runPipelines calls give each behavior thread a count of 2.
        assertEquals(Map.of("MibeNia-Pipeline-physics-Behavior-0", 2, "MibeNia-Pipeline-physics-Behavior-1", 2), runs);
    }

    @Test
    void entityChangesFromABehaviorShowInAndAfterItsPipeline() throws Exception
    {
        Entity entity = new Entity().add(new Marker());
        int[] inside = new int[1], next = new int[1];
        // This pipeline is added after the one that changes entities, and it records the entity
        // count that it sees.
        Pipeline after = new Pipeline("after", () -> next[0] = ECB.get().length);
        TestGame.run(() -> {
            ECB.add(new Pipeline("adder", () -> {
                ECB.add(entity);
                inside[0] = ECB.get().length;
            }), after);
            ECB._runPipelines();
            // Both values are 1: the added entity is visible at once to the behavior that added it
            // and to the pipeline that runs after it.
            assertArrayEquals(new int[] { 1, 1 }, new int[] { inside[0], next[0] });
            ECB.clearPipelines();
            // The same after pipeline is added again after clearPipelines, so the next run reports
            // the count that follows the removal.
            ECB.add(new Pipeline("remover", () -> {
                ECB.remove(entity);
                inside[0] = ECB.get().length;
            }), after);
            ECB._runPipelines();
            assertArrayEquals(new int[] { 0, 0 }, new int[] { inside[0], next[0] });
            ECB.clearPipelines();
            MibeNia.exit();
        });
    }

    @Test
    void behaviorsOfOnePipelineAddEntitiesAtTheSameTime() throws Exception
    {
        int[] stored = new int[1];
        Behavior adds = () -> {
            // Eight behaviors each add 5000 entities, so the expected total is 8 × 5000 = 40000; a
            // lost add under concurrent calls would give a smaller count.
            for (int i = 0; i < 5000; i++)
                ECB.add(new Entity());
        };
        TestGame.run(() -> {
            ECB.add(new Pipeline("adders").add(adds, adds, adds, adds, adds, adds, adds, adds));
            ECB._runPipelines();
            // The count is read before clearEntities empties the store for later tests.
            stored[0] = ECB.get().length;
            ECB.clearEntities();
            ECB.clearPipelines();
            MibeNia.exit();
        });
        assertEquals(40000, stored[0]);
    }

    @Test
    void getVisitsOnlyEntitiesWithTheComponent()
    {
        Entity marked = new Entity().add(new Marker()), other = new Entity().add(new Other());
        ECB.add(marked, other);
        ArrayList<Entity> visited = new ArrayList<>();
        // Runs without a game; only the entity that holds a Marker reaches the visitor.
        ECB.get(Marker.class, (e, c) -> visited.add(e));
        // Clearing before the assertion keeps a failed check from leaving entities behind for
        // other tests.
        ECB.clearEntities();
        assertEquals(java.util.List.of(marked), visited);
    }
}
