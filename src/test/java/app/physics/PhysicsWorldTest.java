/*
 * Checks that a named contact sensor holds exactly the solid bodies it touches as the world steps.
 * Walker has a solid one-cell body and a thin "stand" sensor across its feet. It starts just above
 * a ground box, with a second box lower down and a static trigger sensor under its feet that must
 * not be counted. Removing the ground while the world runs empties the contact set, and after the
 * fall the set holds only the lower box.
 */
package app.physics;

import collision.CharacterEntity;
import collision.Collider;
import collision.DamageableEntity;
import geometry.Rectangle;
import org.junit.BeforeClass;
import org.junit.Test;
import physics.bridge.Box2dPhysicsWorld;
import physics.bridge.Box2dPhysicsWorldTest;
import physics.bridge.PhysicsBody.BodyType;
import render.scene.SceneData;

import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.*;

public class PhysicsWorldTest {
    static final double G = 32;

    static class Walker extends PhysicsEntity {
        Walker(double x, double y, SceneData data) {
            super(BodyType.Dynamic, x, y, G);
            applySceneData(data);
        }

        ContactSensor stand() {
            return getSensor("stand");
        }
    }

    static class Trigger extends PhysicsEntity {
        Trigger(double x, double y, Collider sensor) {
            super(BodyType.Static, x, y, G);
            addFixture(sensor);
        }
    }

    @BeforeClass
    public static void start() {
        Box2dPhysicsWorldTest.startApp();
    }

    /**
     * Every frame advances the world by a fixed 1/60 of a second.
     */
    static void run(PhysicsWorld root, int frames) {
        for (int i = 0; i < frames; i++)
            root.update(1 / 60.0);
    }

    @Test
    public void groundSensorHoldsExactlyTheTouchingBodies() {
        PhysicsWorld root = new PhysicsWorld(new Box2dPhysicsWorld(30 * G, 0.12, 0.1, 0.5, G * 20, 60, (float) (G * 0.06)));
        BoxEntity ground = new BoxEntity(0, 100, 10 * G, G, G);
        BoxEntity floor = new BoxEntity(0, 300, 10 * G, G, G);
        // The top is at 100-G-8, so the body's bottom starts 8 units above the ground's top at 100
        // and the walker has to fall onto it; the stand sensor reaches 2 above and 2 below the
        // feet.
        Walker walker = new Walker(100, 100 - G - 8, new SceneData(null,
                List.of(new CharacterEntity(new Rectangle(0, 0, G, G))),
                Map.of("stand", new DamageableEntity(new Rectangle(0, G - 2, G, 4)))));
        // a trigger sensor under the feet is not solid, so it is not recorded
        Trigger trigger = new Trigger(100, 100 - 4, new DamageableEntity(new Rectangle(0, 0, G, 8)));
        root.addChild(ground);
        root.addChild(floor);
        root.addChild(trigger);
        root.addChild(walker);

        assertTrue(walker.stand().contactList().isEmpty());
        // Sixty frames is one simulated second, enough to land and settle on the ground.
        run(root, 60);
        assertEquals(Set.of(ground), walker.stand().contactList());

        root.removeChild(ground);
        // Two frames after the removal, the removed box is no longer in the set.
        run(root, 2);
        assertTrue(walker.stand().contactList().isEmpty());
        run(root, 90);
        assertEquals(Set.of(floor), walker.stand().contactList());
        // Resting on the floor at 300 puts the one-cell body's top at 300-G, within one unit.
        assertEquals(300 - G, walker.getPositionY(), 1);
    }
}
