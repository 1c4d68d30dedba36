/*
 * Tests hazards next to the hero in an Arena: a hidden angry box that becomes a chasing Robot, an
 * explosive barrel that burns before exploding into a hurtful flame, an amanita that blasts the
 * hero on touch, a jump pad, and a slowing anomaly. Each check is based on parent links, nodes
 * spawned in the root, and the hero's health, height or speed.
 */
package game.entities;

import static org.junit.Assert.*;

import org.junit.Test;

import app.game.entity.Enemy;
import game.core.Settings;

public class HazardTest {
    static final GameObjectFactory F = GameObjectFactory.getInstance();
    static final double G = Arena.G;

    static double set(String key) {
        return Settings.getInstance().getDouble(key);
    }

    @Test
    public void hiddenAngryBoxTurnsIntoAChaserWhenHit() {
        Arena a = new Arena();
        BlasterHero hero = a.put(F.createHero(), 0, 2);
        AngryBox box = a.put(F.createHiddenAngryBox(), 12, 2);
        a.run(0.5);
        // One point of damage is enough to reveal the box.
        box.takeDamage(1, 0, 0, hero);
        a.run(1.5);
        assertNull(box.getParent());
        Robot chaser = a.find(Robot.class);
        assertNotNull(chaser);
        double x = chaser.getPositionX();
        a.run(1.5);
        // The chaser must move more than a cell left, toward the hero at column 0.
        assertTrue(chaser.getPositionX() < x - G);
    }

    @Test
    public void explosiveBarrelBurnsThenExplodesIntoAFlameThatHurts() {
        Arena a = new Arena();
        BlasterHero hero = a.put(F.createHero(), 0, 2);
        ExplosiveBarrel barrel = a.put(F.createExplosiveBarrel(), 2.5, 2);
        a.run(0.5);
        barrel.takeDamage(1, 0, 0, hero);
        a.run(2);
        // Two seconds after being hit, the barrel is still in the root.
        assertSame(a.root, barrel.getParent());
        double health = hero.getHealth();
        a.run(1.5);
        assertNull(barrel.getParent());
        // The explosion leaves an Enemy node, the flame, in the root.
        assertNotNull(a.find(Enemy.class));
        assertTrue(hero.getHealth() < health);
    }

    @Test
    public void amanitaTouchedByTheHeroBlastsIt() {
        Arena a = new Arena();
        CyanBlaster amanita = a.put(F.createAmanita(), 3, 2);
        // The hero starts 1.5 cells left of the amanita and reaches it within the second.
        BlasterHero hero = a.put(F.createHero(), 1.5, 2);
        a.run(1);
        assertNull(amanita.getParent());
        assertTrue(hero.getHealth() < hero.getMaxHealth());
    }

    @Test
    public void jumpPadLaunchesAndAnomalySlows() {
        Arena a = new Arena();
        JumpPad pad = a.put(F.createJumpPad(0, 0, 3 * G), 4, 1);
        BlasterHero hero = a.put(F.createHero(), 4.2, 4);
        double top = hero.getPositionY();
        // Tracks the highest point reached (smallest y) over two seconds.
        for (int i = 0; i < 120; i++) {
            a.run(1 / 60.0);
            top = Math.min(top, hero.getPositionY());
        }
        // The pad must throw the hero more than 7 cells above the floor. The pad itself stays in
        // the root.
        assertTrue(top < Arena.FLOOR - 7 * G);
        assertSame(a.root, pad.getParent());

        SlowField field = a.put(F.createAnomaly(0, 0), 12, 3);
        BlasterHero runner = a.put(F.createHero(), 6, 2);
        a.run(0.5);
        // Expected slowed speed in pixels: G × anomaly_speed_factor × run_speed_cells.
        double slow = G * set("anomaly_speed_factor") * set("run_speed_cells");
        double max = 0;
        for (int i = 0; i < 90; i++) {
            a.run(1 / 60.0, runner::triggerTertiary);
            // Only frames where the runner is within the field's first cell count toward the peak
            // speed.
            if (runner.getPositionX() > field.getPositionX() && runner.getPositionX() < field.getPositionX() + G)
                max = Math.max(max, runner.getOffsetX());
        }
        // The runner must still move, but slower than twice the expected slowed speed.
        assertTrue(max > 0 && max < slow * 2);
    }
}
