/*
 * Tests ranged enemies against the hero in an Arena. A Robot led by a Passer driver must land
 * exactly one shot, a Demon led by a LaneKeeper must fire a rocket whose BlastArea hurts the hero,
 * and an Arrow relaunched after bouncing must get back its first vertical speed.
 */
package game.entities;

import static org.junit.Assert.*;

import org.junit.Test;

import driver.LaneKeeper;
import driver.Passer;
import game.core.Settings;
import world.World;

public class RangedEnemyTest {
    static final GameObjectFactory F = GameObjectFactory.getInstance();
    static final double G = Arena.G;

    static double set(String key) {
        return Settings.getInstance().getDouble(key);
    }

    @Test
    public void robotDrivenByPasserShootsTheHero() {
        Arena a = new Arena();
        BlasterHero hero = a.put(F.createHero(), 0, 2);
        Blaster robot = a.put(F.createRobot(), 12, 2);
        robot.setFlipped(true);
        // robot_clearance_cells is scaled to pixels by G, unlike the period arguments.
        robot.setUpdateListener(new Passer(robot, new World(40 * G, 20 * G, robot), set("robot_jump_period_sec"),
                set("robot_target_lookup_period_sec"), set("robot_turn_period_sec"), set("robot_shot_delay_sec"),
                set("robot_clearance_cells") * G));
        double health = hero.getHealth();
        // Stops on the first health change, so exactly one shot is measured.
        for (int i = 0; i < 600 && hero.getHealth() == health; i++)
            a.run(1 / 60.0);
        assertEquals(health - set("robot_shot_damage"), hero.getHealth(), 1e-9);
    }

    @Test
    public void demonRocketExplodesIntoABlastThatHurtsTheHero() {
        Arena a = new Arena();
        BlasterHero hero = a.put(F.createHero(), 0, 2);
        Demon demon = a.put(F.createDemon(), 10, 6);
        demon.setUpdateListener(new LaneKeeper(demon, new World(40 * G, 20 * G, demon),
                set("demon_target_lookup_period_sec"), set("demon_shot_delay_sec"), set("demon_first_shot_delay_sec")));
        double health = hero.getHealth();
        boolean exploded = false;
        for (int i = 0; i < 600 && hero.getHealth() == health; i++) {
            a.run(1 / 60.0);
            // Records whether a BlastArea existed on any frame, since it may be gone by the time
            // the loop ends.
            exploded |= a.find(BlastArea.class) != null;
        }
        assertTrue(exploded);
        assertTrue(hero.getHealth() < health);
        // The damage may be less than demon_shot_damage, but never more than its rounded value.
        assertTrue(health - hero.getHealth() <= Math.round(set("demon_shot_damage")));
    }

    @Test
    public void anArrowThatBouncedIsLaunchedAgainAtItsFirstAngle() {
        Arena a = new Arena();
        ArcherPlayer archer = a.put(F.createColossus(), 0, 3);
        Arrow arrow = F.obtainArrow();
        arrow.launch(archer);
        double vy = arrow.getOffsetY();
        a.root.addChild(arrow);
        a.run(1);
        // Y grows downward, so after a second a negative vertical offset means the arrow is moving
        // up.
        assertTrue(arrow.getOffsetY() < 0);
        a.root.removeChild(arrow);
        arrow.launch(archer);
        // Relaunching from the same archer restores the exact vertical speed of the first launch.
        assertEquals(vy, arrow.getOffsetY(), 1e-9);
    }
}
