/*
 * Drives a BlasterHero in an Arena through running, jumping, shooting, the amplifier, rail mode,
 * close-range pushes and wall recoil. Positions, health and score are checked after fixed numbers
 * of frames. Input methods are passed to Arena.run so they fire once per frame. set reads a
 * numeric setting, so expected damage follows the settings file.
 */
package game.entities;

import static org.junit.Assert.*;

import org.junit.Test;

import app.physics.BoxEntity;
import game.core.Settings;

public class BlasterHeroTest {
    static final GameObjectFactory F = GameObjectFactory.getInstance();
    static final double G = Arena.G;

    static double set(String key) {
        return Settings.getInstance().getDouble(key);
    }

    @Test
    public void runsJumpsAndShootsWhatItFaces() {
        Arena a = new Arena();
        BlasterHero hero = a.put(F.createHero(), 0, 2);
        a.run(0.5);
        assertTrue(hero.isGrounded());
        double x = hero.getPositionX();
        // Holding triggerTertiary for half a second must carry the hero more than one cell to the
        // right.
        a.run(0.5, hero::triggerTertiary);
        assertTrue(hero.getPositionX() > x + G);
        double y = hero.getPositionY();
        a.run(0.2, hero::startAction);
        // Y falls going up, so the hero must rise more than a cell within 0.2 s of startAction.
        assertTrue(hero.getPositionY() < y - G);
        // Lets the hero land before the crate is placed.
        a.run(1.5);

        // The crate is put 8 cells to the right of the hero's current column.
        BreakableCrate crate = a.put(F.createBox(), hero.getPositionX() / G + 8, 2);
        double health = crate.getHealth();
        a.run(0.1, hero::performAttack);
        // Six frames of attack leave a Blast node in the root.
        assertNotNull(a.find(Blast.class));
        a.run(1);
        // After a second of flight, exactly one hit of hero_shot_damage has landed.
        assertEquals(health - set("hero_shot_damage"), crate.getHealth(), 1e-6);
    }

    @Test
    public void amplifierDoublesShotsAndRailModeLastsOneShot() {
        Arena a = new Arena();
        BlasterHero hero = a.put(F.createHero(), 0, 2);
        BreakableCrate crate = a.put(F.createBox(), 10, 2);
        // Gives the crate enough health to survive the amplified hit.
        crate.setMaxHealth(1000, true);
        a.run(0.5);
        hero.activateAmplifier();
        a.run(0.5);
        a.run(1 / 60.0, hero::performAttack);
        // The amplifier timer counts shots, not time: after half a second and one shot it is
        // exactly one below max_amplifier_value.
        assertEquals(set("max_amplifier_value") - 1, hero.getAmplifierTimer(), 1e-9);
        a.run(1);
        // The amplified shot multiplies hero_shot_damage by amplifier_damage_factor.
        assertEquals(1000 - set("hero_shot_damage") * set("amplifier_damage_factor"), crate.getHealth(), 1e-6);

        hero.resetAmplifier();
        hero.setRailMode(true);
        a.run(1 / 60.0, hero::performAttack);
        assertNotNull(a.find(Beam.class));
        a.run(1, hero::performAttack);
        // A second of held attack leaves no Beam, so rail mode produced the first beam only.
        assertNull(a.find(Beam.class));
    }

    @Test
    public void closeEnemiesArePushedInsteadOfShotAndKillsScore() {
        Arena a = new Arena();
        BlasterHero hero = a.put(F.createHero(), 0, 2);
        // The bird is 1.6 cells away, which is close enough to trigger the push instead of a shot.
        Bird bird = a.put(F.createBird(), 1.6, 2);
        a.run(0.5);
        double health = bird.getHealth(), x = bird.getPositionX();
        a.run(1 / 60.0, hero::performAttack);
        // No Blast is spawned, yet the bird loses health at once and is then knocked to the right.
        assertNull(a.find(Blast.class));
        assertTrue(bird.getHealth() < health);
        a.run(0.2);
        assertTrue(bird.getPositionX() > x);

        // A kill credited to the hero adds bird_cost to its score.
        bird.takeDamage(bird.getHealth(), 0, 0, hero);
        a.run(0.1);
        assertEquals(Settings.getInstance().getInt("bird_cost"), hero.getScore());
    }

    @Test
    public void shootingIntoAWallInTheAirLiftsTheHero() {
        Arena a = new Arena();
        // A wall 2 cells wide and 20 cells tall at column 4, standing on the floor.
        a.root.addChild(new BoxEntity(4 * G, Arena.FLOOR - 20 * G, 2 * G, 20 * G, G));
        // Dropped from 9 cells up next to the wall, so the hero is still falling when it shoots.
        BlasterHero hero = a.put(F.createHero(), 2.4, 9);
        a.run(0.25);
        assertFalse(hero.isGrounded());
        double vy = hero.getOffsetY();
        a.run(1 / 60.0, hero::performAttack);
        // The vertical speed must drop by more than G, meaning it is pushed upward by the recoil.
        assertTrue(hero.getOffsetY() < vy - G);
    }
}
