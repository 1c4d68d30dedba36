/*
 * Tests the titan boss fight. A TriggerZone places the titan, and a TriggerBarrier adds two
 * Barriers when the hero enters the area. Damage counts only while the titan is active and only
 * from the hero. Losing half its health ends a phase by hiding the titan and lifting the barriers.
 * Hand platforms carry the hero until a fury attack throws it down.
 */
package game.entities;

import static org.junit.Assert.*;

import org.junit.Test;

public class TitanFightTest {
    static final GameObjectFactory F = GameObjectFactory.getInstance();
    static final double G = Arena.G;

    @Test
    public void arenaTriggersPlaceTheTitanLockTheRoomAndEachPhaseEndsInHiding() {
        Arena a = new Arena();
        Colossus titan = F.createTitan();
        Barrier left = new Barrier(Arena.FLOOR, -2 * G, 10), right = new Barrier(Arena.FLOOR, 40 * G, 10);
        // The zone is 30 × 10 cells standing on the floor; the titan is to be placed at x = 20G.
        a.root.addChild(new TriggerZone(0, Arena.FLOOR - 10 * G, 30 * G, 10 * G, G, 20 * G, Arena.FLOOR - 10 * G, titan));
        a.root.addChild(new TriggerBarrier(0, Arena.FLOOR - 10 * G, 30 * G, 10 * G, G, left, right, titan));
        a.run(0.5);
        // With no hero in the zone, the titan is not added.
        assertNull(titan.getParent());

        BlasterHero hero = a.put(F.createHero(), 5, 2);
        // The hero is placed inside the zone; 0.2 s later the titan and both barriers are in the
        // root.
        a.run(0.2);
        assertSame(a.root, titan.getParent());
        assertSame(a.root, left.getParent());
        assertSame(a.root, right.getParent());
        assertEquals(20 * G, titan.getPositionX(), 1e-9);

        // not hurt while waiting, and only by the hero
        titan.takeDamage(100, 0, 0, hero);
        // Before tryShow the titan ignores damage.
        assertEquals(titan.getMaxHealth(), titan.getHealth(), 0);
        titan.tryShow();
        a.run(1.5);
        assertEquals(Colossus.State.Active, titan.getState());
        titan.takeDamage(100, 0, 0, F.createBird());
        // Once active, damage from an entity other than the hero, here a bird, is still ignored.
        assertEquals(titan.getMaxHealth(), titan.getHealth(), 0);
        a.run(1 / 60.0, hero::performAttack);
        a.run(1);
        assertEquals(titan.getMaxHealth() - game.core.Settings.getInstance().getDouble("hero_shot_damage"),
                titan.getHealth(), 1e-9);

        // Losing half of max health ends phase 0: the phase index becomes 1 and the state Gone.
        titan.takeDamage(titan.getMaxHealth() / 2, 0, 0, hero);
        assertEquals(1, titan.getPhaseIndex());
        assertEquals(Colossus.State.Gone, titan.getState());
        a.run(1.5);
        assertNull(titan.getParent());
        // About 1.5 s after Gone, the titan is out of the scene and back in Wait. The barriers
        // follow within 0.1 s.
        assertEquals(Colossus.State.Wait, titan.getState());
        a.run(0.1);
        assertNull(left.getParent());
        assertNull(right.getParent());
    }

    @Test
    public void handPlatformsCarryTheHeroUntilFuryThrowsItOff() {
        Arena a = new Arena();
        Colossus titan = a.put(F.createTitan(), 10, 10);
        // Placed directly without triggers, so the test resets the titan and shows it by hand.
        titan.resetToWait();
        titan.tryShow();
        a.run(1.5);
        // Dropped at column 18.6 so it lands on a hand platform.
        BlasterHero hero = a.put(F.createHero(), 18.6, 6);
        a.run(1);
        assertTrue(hero.isGrounded());
        // Grounded while more than 4 cells above the floor, so it is standing on the hand.
        assertTrue(hero.getPositionY() < Arena.FLOOR - 4 * G);
        assertTrue(titan.tryFuryAttack());
        a.run(1.5);
        // After the fury attack the hero is back on the floor, with its top 2 cells above it.
        assertEquals(Arena.FLOOR - 2 * G, hero.getPositionY(), 0.1 * G);
        assertEquals(hero.getMaxHealth() - game.core.Settings.getInstance().getDouble("titan_fury_attack_damage"),
                hero.getHealth(), 1e-9);
    }
}
