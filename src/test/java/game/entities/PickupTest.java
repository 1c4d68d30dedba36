/*
 * Tests pickups applied through touch, which calls the hero's onEndContact directly with each
 * body's first shape. The checks cover first-aid healing and capping, mega health, the amplifier,
 * the railgun and bullet-time bonuses, and the portal. HeroEffects reports bonus collection and
 * how far the disappearance has gone.
 */
package game.entities;

import static org.junit.Assert.*;

import org.junit.Test;

import app.game2.HeroEffects;
import app.physics.PhysicsEntity;
import game.core.Settings;

public class PickupTest {
    static final GameObjectFactory F = GameObjectFactory.getInstance();

    /** Starts a contact between the hero's body and the item the way the physics engine does. */
    static void touch(BlasterHero hero, PhysicsEntity item) {
        // first() moves each shape cursor back to the start so current() returns the first shape.
        hero.getShapes().first();
        item.getShapes().first();
        hero.onEndContact(hero.getShapes().current(), item, item.getShapes().current());
    }

    static double set(String key) {
        return Settings.getInstance().getDouble(key);
    }

    @Test
    public void firstAidHealsUpToMaxAndIsLeftWhenHealthIsFull() {
        Arena a = new Arena();
        BlasterHero hero = a.put(F.createHero(), 0, 2);
        // The instance is not kept; only its construction around the hero is needed here.
        new HeroEffects(hero);
        Coin kit = a.put(F.createFirstAidKit(), 3, 1);
        touch(hero, kit);
        // At full health the kit is left active and stays.
        assertTrue(kit.isActive());
        hero.setHealth(hero.getMaxHealth() - 5);
        touch(hero, kit);
        // Healing stops at max health rather than adding the full kit amount to max − 5.
        assertEquals(hero.getMaxHealth(), hero.getHealth(), 0);
        assertFalse(kit.isActive());
        a.run(0.1);
        // An inactive kit leaves the root within 0.1 s.
        assertNull(kit.getParent());

        Coin other = a.put(F.createFirstAidKit(), 3, 1);
        hero.setHealth(1);
        touch(hero, other);
        // Far below max, the full first_aid_kit_health amount is added.
        assertEquals(1 + set("first_aid_kit_health"), hero.getHealth(), 0);
    }

    @Test
    public void bonusesChangeTheHero() {
        Arena a = new Arena();
        BlasterHero hero = a.put(F.createHero(), 0, 2);
        HeroEffects effects = new HeroEffects(hero);
        touch(hero, a.put(F.createMegaHealth(), 3, 2));
        // Mega health sets health to max health × mega_health_max_health_factor, rounded.
        assertEquals(Math.round(hero.getMaxHealth() * set("mega_health_max_health_factor")), hero.getHealth(), 0);
        touch(hero, a.put(F.createAmplifier(), 6, 1));
        assertEquals(set("max_amplifier_value"), hero.getAmplifierTimer(), 0);
        touch(hero, a.put(F.createRailgunBonus(), 9, 1));
        // The railgun bonus alone leaves isBonusCollected false; bullet time sets it.
        assertFalse(effects.isBonusCollected());
        touch(hero, a.put(F.createBulletTimeBonus(), 12, 1));
        assertTrue(effects.isBonusCollected());
        a.run(0.5);
        a.run(1 / 60.0, hero::performAttack);
        // After the railgun bonus, a single attack produces a Beam.
        assertNotNull(a.find(Beam.class));

        touch(hero, a.put(F.createPortal(), 15, 3));
        a.run(1);
        assertTrue(effects.isDisappearFull());
    }
}
