/*
 * Checks that World lists the physics entities lying in a box around its owner, that the box
 * follows the owner when it moves, and that it lists nothing before the bodies belong to a
 * PhysicsWorld.
 */
package world;

import app.physics.BoxEntity;
import app.physics.PhysicsEntity;
import app.physics.PhysicsWorld;
import iteration.Cursor;
import org.junit.BeforeClass;
import org.junit.Test;
import physics.bridge.Box2dPhysicsWorld;
import physics.bridge.Box2dPhysicsWorldTest;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.*;

public class WorldTest {
    static final double G = 32;

    @BeforeClass
    public static void start() {
        Box2dPhysicsWorldTest.startApp();
    }

    static Set<PhysicsEntity> collect(Cursor<PhysicsEntity> c) {
        Set<PhysicsEntity> result = new HashSet<>();
        // Walks the cursor into a set, so the order of the walk does not matter.
        for (c.first(); !c.isDone(); c.next())
            result.add(c.current());
        return result;
    }

    @Test
    public void entitiesAreTheBodiesInTheBoxAroundTheOwner() {
        PhysicsWorld root = new PhysicsWorld(new Box2dPhysicsWorld(0, 0.12, 0.1, 0.5, G * 20, 60, (float) (G * 0.06)));
        BoxEntity owner = new BoxEntity(1000, 0, G, G, G);
        BoxEntity near = new BoxEntity(1000 + 400, 100, G, G, G);
        BoxEntity behind = new BoxEntity(1000 - 400, -100, G, G, G);
        BoxEntity far = new BoxEntity(1000 + 600, 0, G, G, G);
        BoxEntity high = new BoxEntity(1000, -300, G, G, G);
        World box = new World(1000, 400, owner);

        // not in a physics world yet
        assertTrue(collect(box.entities()).isEmpty());

        root.addChild(owner);
        root.addChild(near);
        root.addChild(behind);
        root.addChild(far);
        root.addChild(high);
        // With the owner at x 1000, bodies 400 away across and 100 up or down are inside, but one
        // 600 across or 300 up is not; after the owner moves to 1500, the box takes in far and
        // drops behind.
        assertEquals(Set.of(owner, near, behind), collect(box.entities()));

        owner.setPosition(1500, 0);
        assertEquals(Set.of(owner, near, far), collect(box.entities()));
    }
}
