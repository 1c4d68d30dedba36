/*
 * Builds every factory product in one Arena and runs a second of physics with all physics entities
 * placed. It then checks the data the factory loads, that a pooled hero shot is handed out again
 * only after it leaves the scene, and that two archers shooting in the same frame get two separate
 * arrows.
 */
package game.entities;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import app.physics.PhysicsEntity;
import game.core.Settings;
import render.scene.SceneNode;

public class GameObjectFactoryTest {
    static final GameObjectFactory F = GameObjectFactory.getInstance();

    @BeforeClass
    public static void start() {
        // Starts the headless game and settings once before any factory product is built.
        Arena.start();
    }

    @Test
    public void buildsEveryEntityFromItsData() {
        Arena a = new Arena();
        BlasterHero hero = F.createHero();
        a.put(hero, 0, 2);
        SceneNode[] all = {F.createRobot(), F.createBird(), F.createBigBird(), F.createAngryBox(), F.createColossus(),
                F.createDemon(), F.createTitan(), F.createHiddenAngryBox(), F.createExplosiveBarrel(), F.createAmanita(),
                F.createBox(), F.createLineBox(6), F.createJumpPad(0, 0, 3 * Arena.G), F.createAnomaly(0, 0),
                F.createFirTree(), F.createFirstAidKit(), F.createMegaHealth(), F.createAmplifier(),
                F.createRailgunBonus(), F.createBulletTimeBonus(), F.createPortal(), F.createDemonBlast(),
                F.createStuckArrow(), F.obtainArrow(), F.createBossWallSegment(), F.obtainRailParticle(),
                F.obtainHeroShot(hero, 0, 0, false), F.obtainAmplifiedHeroShot(hero, 0, 0, true),
                F.obtainRobotShot(hero, 0, 0, false), F.obtainDemonShot(hero, 0, 0, false),
                F.obtainEffect("cyan_blast"), F.createFlameStream("yellow_flame"), F.createFlame("demon_shot"),
                F.obtainFragment('#', ascii.figure.Cell.Color.Red, 1)};
        for (int i = 0; i < all.length; i++) {
            // Only PhysicsEntity products must have a frame and are placed; the rest are just
            // constructed.
            if (all[i] instanceof PhysicsEntity) {
                assertNotNull("entity " + i, all[i].getFrame());
                // Products are spread 6 cells apart starting at column 4, each 4 cells tall, so
                // they do not overlap.
                a.put(all[i], 4 + 6 * i, 4);
            }
        }
        a.run(1);
        assertFalse(F.getTopDecorations().isEmpty());
        assertFalse(F.getBottomDecorations().isEmpty());
        assertFalse(F.getTreeData().getPlatformChars().isEmpty());
        assertTrue(F.getMapJson().has("node_busy"));
        assertEquals(Settings.getInstance().getDouble("first_aid_kit_health"), F.createFirstAidKit().getPoints(), 0);
    }

    @Test
    public void pooledShotIsReusedOnlyAfterLeavingTheScene() {
        Arena a = new Arena();
        BlasterHero hero = a.put(F.createHero(), 0, 2);
        Blast first = F.obtainHeroShot(hero, 0, 0, false);
        a.root.addChild(first);
        Blast second = F.obtainHeroShot(hero, 0, 0, false);
        // The first shot is already in the scene, so the pool must hand out a different object.
        assertNotSame(first, second);
        a.root.addChild(second);
        a.root.removeChild(first);
        // Once removed, the first shot is returned again on the next request.
        assertSame(first, F.obtainHeroShot(hero, 0, 0, false));
    }

    @Test
    public void twoArchersShootingInOneFrameGetTwoArrows() {
        Arena a = new Arena();
        // The archers are at columns 0 and 20, each 3 cells tall.
        ArcherPlayer one = a.put(F.createColossus(), 0, 3), two = a.put(F.createColossus(), 20, 3);
        a.run(0.5);
        one.startBowShot();
        two.startBowShot();
        int most = 0;
        // 90 frames, or 1.5 s, counting arrows after each frame and keeping the peak.
        for (int i = 0; i < 90; i++) {
            a.run(1 / 60.0);
            int arrows = 0;
            for (SceneNode n : a.root.getChildren())
                arrows += n instanceof Arrow ? 1 : 0;
            most = Math.max(most, arrows);
        }
        // A peak of exactly two shows each archer got its own arrow.
        assertEquals(2, most);
    }
}
