/*
 * Tests melee-range enemy behaviour. A Bird led by a Follower driver must chase and hit the hero
 * once, a colossus archer must hit with its bow and then with a melee swing, and a Merger driver
 * must make the archer shoot at a far hero. Drivers get a World sized in cells around the enemy
 * and timing periods from settings, and are attached with setUpdateListener.
 */
package game.entities;

import static org.junit.Assert.*;

import org.junit.Test;

import driver.Follower;
import driver.Merger;
import game.core.Settings;
import world.World;

public class MeleeEnemyTest {
    static final GameObjectFactory F = GameObjectFactory.getInstance();
    static final double G = Arena.G;

    static double set(String key) {
        return Settings.getInstance().getDouble(key);
    }

    @Test
    public void birdChasesTheHeroAndHitsItOncePerSwing() {
        Arena a = new Arena();
        BlasterHero hero = a.put(F.createHero(), 0, 2);
        Bird bird = a.put(F.createBird(), 12, 2);
        // A World 40 cells wide and 20 cells tall, centred on nothing more than the bird.
        bird.setUpdateListener(new Follower(bird, new World(40 * G, 20 * G, bird),
                set("bird_jump_period_sec"), set("bird_target_lookup_period_sec"), set("bird_turn_period_sec")));
        double health = hero.getHealth();
        // Up to 600 frames (ten seconds), stopping on the first change to the hero's health.
        for (int i = 0; i < 600 && hero.getHealth() == health; i++)
            a.run(1 / 60.0);
        // The loop stops right after the first hit, so that hit must equal exactly bird_damage.
        assertEquals(health - set("bird_damage"), hero.getHealth(), 1e-9);
        // The bird started at column 12 and must have closed in below column 6.
        assertTrue(bird.getPositionX() < 6 * G);
    }

    @Test
    public void archerShootsArrowsAndSwingsAtGroundedTargets() {
        Arena a = new Arena();
        BlasterHero hero = a.put(F.createHero(), 8, 2);
        ArcherPlayer archer = a.put(F.createColossus(), 14, 3);
        // Turned to face left, toward the hero at column 8.
        archer.setFlipped(true);
        a.run(0.5);
        double health = hero.getHealth();
        archer.startBowShot();
        a.run(2);
        // Two seconds after startBowShot, exactly one arrow's damage has landed.
        assertEquals(health - set("colossus_arrow_health"), hero.getHealth(), 1e-9);

        a.root.removeChild(hero);
        // Moves the hero next to the archer, at column 12.5, for the melee swing.
        a.put(hero, 12.5, 2);
        a.run(0.5);
        health = hero.getHealth();
        archer.meleeAttack();
        a.run(1);
        assertTrue(hero.getHealth() < health);
    }

    @Test
    public void mergerDriverMakesTheArcherShootAtADistantHero() {
        Arena a = new Arena();
        BlasterHero hero = a.put(F.createHero(), 0, 2);
        ArcherPlayer archer = a.put(F.createColossus(), 30, 3);
        archer.setFlipped(true);
        // The World is 80 cells wide, so it covers the hero 30 cells away.
        archer.setUpdateListener(new Merger(archer, new World(80 * G, 20 * G, archer), set("colossus_jump_period_sec"),
                set("colossus_target_lookup_period_sec"), set("colossus_turn_period_sec"),
                set("colossus_alt_attack_period_sec"), set("colossus_bow_attack_period_sec")));
        boolean shot = false;
        // Waits up to five seconds for any Arrow to appear.
        for (int i = 0; i < 300 && !shot; i++) {
            a.run(1 / 60.0);
            shot = a.find(Arrow.class) != null;
        }
        assertTrue(shot);
    }
}
