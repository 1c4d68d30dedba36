/*
 * Checks what applySceneData builds from SceneData. Listed colliders become fixtures that can be
 * found by name, map entries become named sensors, and only the solid fixtures count toward the
 * mass. setFlipped mirrors the fixture bounds inside the width of the figure, and the same state
 * set twice is not applied twice.
 */
package app.physics;

import ascii.figure.Figure;
import ascii.figure.TextGrid;
import collision.CharacterEntity;
import collision.DamageableEntity;
import collision.OneWayShapeSpec;
import geometry.Rectangle;
import org.junit.Test;
import physics.bridge.PhysicsBody.BodyType;
import render.scene.SceneData;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;

public class PhysicsEntityTest {
    static final double G = 32;

    static class Entity extends PhysicsEntity {
        Entity(SceneData data) {
            super(BodyType.Dynamic, 0, 0, G);
            applySceneData(data);
        }
    }

    @Test
    public void sceneDataGivesFixturesSensorsAndMassFromArea() {
        CharacterEntity body = new CharacterEntity(new Rectangle(0, 0, G, 2 * G));
        OneWayShapeSpec hand = new OneWayShapeSpec(new Rectangle(G, 0, G, G / 2), "hand");
        DamageableEntity stand = new DamageableEntity(new Rectangle(0, 2 * G, G, 4));
        // With G=32 the body is 32x64=2048 and the hand 32x16=512, so the mass is 2560; the 32x4
        // stand sensor adds nothing.
        Entity e = new Entity(new SceneData(new Figure(G, 0, 0, new TextGrid(4, 2, '#')),
                List.of(body, hand), Map.of("stand", stand)));

        // sensors take no part in the mass
        assertEquals(2 * G * G + G * G / 2, e.getMass(), 1e-9);
        assertSame(hand, e.getFixtureByName("hand"));
        assertSame(stand, e.getSensor("stand").getFixture());

        // an impulse changes the velocity by impulse / mass
        e.setVelocity(1, 0);
        // Impulses of (3m, -m) on mass m add (3, -1) to the velocity (1, 0), giving (4, -1).
        e.translate(3 * e.getMass(), -e.getMass());
        assertEquals(4, e.getOffsetX(), 1e-9);
        assertEquals(-1, e.getOffsetY(), 1e-9);
    }

    @Test
    public void flipMirrorsTheFixturesInsideTheFigure() {
        // 4 columns of half a cell: the figure is 2 cells wide
        CharacterEntity body = new CharacterEntity(new Rectangle(0, 0, G / 2, G));
        DamageableEntity hit = new DamageableEntity(new Rectangle(G, 0, G / 2, G));
        Entity e = new Entity(new SceneData(new Figure(G, 0, 0, new TextGrid(1, 4, '#')),
                List.of(body), Map.of("hit", hit)));

        e.setFlipped(true);
        assertTrue(e.isFlipped());
        // Mirroring maps left to width minus left minus the fixture's width: the body gives
        // 64-0-16=48=1.5G, and the hit sensor gives 64-32-16=16=G/2.
        assertEquals(1.5 * G, body.getBounds().getLeft(), 1e-9);
        assertEquals(G / 2, hit.getBounds().getLeft(), 1e-9);
        // Flipping again while already flipped leaves the bounds where they are, so mirroring does
        // not toggle on every call.
        e.setFlipped(true);
        assertEquals(1.5 * G, body.getBounds().getLeft(), 1e-9);
        e.setFlipped(false);
        // Turning the flip off restores the original bounds.
        assertEquals(0, body.getBounds().getLeft(), 1e-9);
    }
}
