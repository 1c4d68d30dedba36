/*
 * Steps small Box2D worlds of a static ground and dynamic boxes at a fixed 1/60 s and checks what
 * the bridge reports: when contact starts and ends arrive relative to the position copy-back, how
 * a one-way platform treats bodies from above and from below, and how a body's surface category
 * chooses its friction. Body records the contacts it is given, and world() fixes every constructor
 * argument except gravity and the two frictions. The y axis points down, so a box resting on
 * ground at y 100 sits at 100 - G.
 */
package physics.bridge;

import app.physics.PhysicsEntity;
import collision.CharacterEntity;
import collision.Collider;
import collision.OneWayShapeSpec;
import com.badlogic.gdx.math.Matrix4;
import game.core.Headless;
import geometry.Rectangle;
import org.junit.BeforeClass;
import org.junit.Test;
import physics.bridge.PhysicsBody.BodyType;
import physics.bridge.PhysicsBody.SurfaceType;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

public class Box2dPhysicsWorldTest {
    /**
     * One cell in pixels; the sizes, speeds and gravity below are multiples of it, and it is
     * passed to every body's constructor.
     */
    static final double G = 32;

    /** Starts the one headless application of the logic tests (Box2D's debug renderer needs its stand-in GL). */
    public static void startApp() {
        Headless.start();
    }

    /** A body with the given shapes that records the contacts delivered to it. */
    static class Body extends PhysicsEntity {
        final List<PhysicsBody> started = new ArrayList<>();
        final List<PhysicsBody> ended = new ArrayList<>();
        /**
         * NaN until the first contact start arrives; the first test compares it with the position
         * read afterwards to prove the callback ran after the step had moved the body.
         */
        double yAtStart = Double.NaN;

        Body(BodyType type, double x, double y, Collider... shapes) {
            super(type, x, y, G);
            for (Collider s : shapes)
                addFixture(s);
            resetScale();
        }

        /**
         * Sets the collision category, which the friction test shows also decides whether the
         * world's default or run friction applies.
         */
        void surface(SurfaceType t) {
            setCategory(t);
        }

        // The project's onEndContact is the start of a contact, onBeginContact its end.
        @Override
        public void onEndContact(Collider mine, PhysicsBody other, Collider theirs) {
            started.add(other);
            yAtStart = getPositionY();
        }

        @Override
        public void onBeginContact(Collider mine, PhysicsBody other, Collider theirs) {
            ended.add(other);
        }
    }

    @BeforeClass
    public static void start() {
        startApp();
    }

    static Box2dPhysicsWorld world(double gravity, double defaultFriction, double runFriction) {
        // The last argument is the contact skin that the one-way test measures its overhang
        // against.
        return new Box2dPhysicsWorld(gravity, defaultFriction, runFriction, 0.5, G * 20, 60, (float) (G * 0.06));
    }

    static CharacterEntity box(double w, double h) {
        return new CharacterEntity(new Rectangle(0, 0, w, h));
    }

    static void run(Box2dPhysicsWorld w, int steps) {
        for (int i = 0; i < steps; i++)
            w.step(1 / 60.0);
    }

    @Test
    public void contactStartAndEndAreDeliveredAfterTheStep() {
        Box2dPhysicsWorld w = world(30 * G, 0.12, 0.1);
        Body ground = new Body(BodyType.Static, 0, 100, box(10 * G, G));
        // Its bottom edge starts 6 pixels above the ground's top at y 100; under 30 * G = 960
        // pixels per second squared that gap closes in about 0.11 s, some 7 steps, well inside the
        // loop's 60.
        Body falling = new Body(BodyType.Dynamic, 100, 100 - G - 6, box(G, G));
        w.addBody(ground);
        w.addBody(falling);

        for (int i = 0; i < 60 && falling.started.isEmpty(); i++)
            w.step(1 / 60.0);
        assertEquals(List.of(ground), falling.started);
        assertEquals(List.of(falling), ground.started);
        // delivered once the new position had been copied back from Box2D
        assertEquals(falling.getPositionY(), falling.yAtStart, 0);
        assertTrue(falling.ended.isEmpty());

        // Thirty more steps of resting contact must add no second start, and the box must lie on
        // the ground within a pixel.
        run(w, 30);
        assertEquals(1, falling.started.size());
        assertEquals(100 - G, falling.getPositionY(), 1);

        // Rising at 480 pixels per second for a sixth of a second lifts the box about 67 pixels
        // after gravity, enough to separate and deliver the end to both sides.
        falling.setVelocity(0, -15 * G);
        run(w, 10);
        assertEquals(List.of(ground), falling.ended);
        assertEquals(List.of(falling), ground.ended);

        // Only checks that debug drawing of the world runs without throwing.
        w.render(new Matrix4(), true, G);
    }

    @Test
    public void oneWayPlatformCarriesFromAboveAndLetsThroughFromBelow() {
        Box2dPhysicsWorld w = world(30 * G, 0.12, 0.1);
        OneWayShapeSpec spec = new OneWayShapeSpec(new Rectangle(0, 0, 10 * G, G));
        w.addBody(new Body(BodyType.Static, 0, 100, spec));
        Body above = new Body(BodyType.Dynamic, 50, 100 - 3 * G, box(G, G));
        // Rising at 18 * G = 576 pixels per second against 960 of gravity, it can climb about 173
        // pixels, more than the 96 it needs to bring its bottom from under the platform to above
        // its top.
        Body below = new Body(BodyType.Dynamic, 200, 100 + 2 * G, box(G, G));
        // over the left end by a quarter cell, more than the skin of G * 0.06 pixels
        Body edge = new Body(BodyType.Dynamic, -3 * G / 4, 100 - 3 * G, box(G, G));
        below.setVelocity(0, -18 * G);
        w.addBody(above);
        w.addBody(below);
        w.addBody(edge);

        run(w, 120);
        assertEquals(100 - G, above.getPositionY(), 1);
        assertEquals(100 - G, edge.getPositionY(), 1);
        // jumped up through the platform and landed on it
        assertEquals(100 - G, below.getPositionY(), 1);

        // Once disabled, the platform no longer holds a box dropped onto it: after one second the
        // late box must be below the platform's bottom edge at 100 + G.
        spec.setEnabled(false);
        Body late = new Body(BodyType.Dynamic, 120, 100 - 3 * G, box(G, G));
        w.addBody(late);
        run(w, 60);
        assertTrue(late.getPositionY() > 100 + G);
    }

    @Test
    public void frictionFollowsTheSurfaceType() {
        // Default friction is 1 and run friction 0, so only the body marked CharacterRun should
        // keep its getOffsetX at 5 * G, while the stopper's drops below half of that.
        Box2dPhysicsWorld w = world(30 * G, 1.0, 0.0);
        w.addBody(new Body(BodyType.Static, 0, 100, box(100 * G, G)));
        Body runner = new Body(BodyType.Dynamic, 0, 100 - G, box(G, G));
        Body stopper = new Body(BodyType.Dynamic, 10 * G, 100 - G, box(G, G));
        runner.surface(SurfaceType.CharacterRun);
        w.addBody(runner);
        w.addBody(stopper);
        runner.setVelocity(5 * G, 0);
        stopper.setVelocity(5 * G, 0);

        run(w, 30);
        assertEquals(5 * G, runner.getOffsetX(), 1);
        assertTrue(stopper.getOffsetX() < 2.5 * G);

        // Changing the category of a body already in the world must take effect in the next steps.
        runner.surface(SurfaceType.Default);
        run(w, 30);
        assertTrue(runner.getOffsetX() < 2.5 * G);
    }
}
