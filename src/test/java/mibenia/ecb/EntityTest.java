/*
 * Checks the entity container alone, without starting a game. Components are stored and looked up
 * by class, and the callback form of get edits the stored instance itself. Removal works either by
 * class or by passing a component. Copying gives each component that overrides copy a fresh
 * instance in the new entity, while the copy test expects a component without an override to be
 * the same object in both.
 */
package mibenia.ecb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class EntityTest
{
    static class Health implements Component
    {
        int hp;

        Health(int hp)
        {
            this.hp = hp;
        }

        /**
         * Overriding copy is what gives a copied entity its own Health, so changing hp on the copy
         * leaves the original at 5.
         */
        @Override
        public Component copy()
        {
            return new Health(hp);
        }
    }

    static class Tag implements Component
    {
    }

    @Test
    void addGetHasRemove()
    {
        Health health = new Health(3);
        Entity entity = new Entity().add(health, new Tag());
        assertTrue(entity.has(Health.class));
        assertSame(health, entity.get(Health.class));
        // The callback receives the stored Health, so the increment shows through the earlier
        // reference: 3 becomes 4.
        entity.get(Health.class, h -> h.hp++);
        assertEquals(4, health.hp);
        entity.remove(Tag.class);
        assertFalse(entity.has(Tag.class));
        assertNull(entity.get(Tag.class));
        // This Health is a new object with a different hp, yet removing it still empties the
        // entity, so removal by instance does not need the very object that was added.
        entity.remove(new Health(0));
        assertEquals(0, entity.getAll().length);
    }

    @Test
    void copyCopiesOverridingComponentsAndSharesOthers()
    {
        Tag tag = new Tag();
        Entity entity = new Entity().add(new Health(5), tag);
        Entity copy = entity.copy();
        copy.get(Health.class).hp = 1;
        assertEquals(5, entity.get(Health.class).hp);
        assertNotSame(entity.get(Health.class), copy.get(Health.class));
        // Tag has no copy override, and the copy holds the same Tag object as the original.
        assertSame(tag, copy.get(Tag.class));
    }
}
