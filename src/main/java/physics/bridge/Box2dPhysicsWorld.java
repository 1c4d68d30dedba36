/*
 * Keeps a Box2D world in step with game bodies measured in pixels, converting every length and
 * velocity to meters on the way in and back again on the way out. addBody turns each actor's
 * CharacterEntity shapes into fixtures on one fixed-rotation body and records it in three lookup
 * maps that the contact callbacks rely on. step pushes actor-side edits into Box2D, rebuilds
 * bodies whose flip state changed, advances the world, copies positions and velocities back, and
 * only then delivers contacts the listener queued during the step. Helper objects come from
 * stacks, so repeated adds and steps reuse them.
 */
package physics.bridge;

import app.core.Platform;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2D;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.ContactFilter;
import com.badlogic.gdx.physics.box2d.ContactListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import geometry.Rectangle;
import iteration.Cursor;
import com.badlogic.gdx.math.Vector2;
import collision.CharacterEntity;
import collision.Collider;
import collision.OneWayShapeSpec;
import physics.bridge.PhysicsBody.BodyType;
import physics.bridge.PhysicsBody.SurfaceType;

/**
 *  Implementation of PhysicsWorld using Box2D.
 *
 *  Unit conventions:
 *  -  All PhysicsBody and collider units are pixels.
 *  -  All Box2D units are meters.
 */
public class Box2dPhysicsWorld implements PhysicsWorld {

    /**
     * Per-body record; the last* fields hold the values last exchanged with the actor, so step can
     * tell edits made by the actor's owner from values the world wrote itself.
     */
    private class BodyData {
        Body body;
        PhysicsBody actor;
        double lastX = 0;
        double lastY = 0;
        double lastOffsetX = 0;
        double lastOffsetY = 0;
        SurfaceType surfaceType;
        boolean lastFlipped = false;

        double density = 0;

        /**
         * Non-sensor shape that createFixture picks as the one with the greatest bounds bottom;
         * shouldCollide lets only this shape of a body land on a one-way shape.
         */
        CharacterEntity largestShape;

        /**
         * Resets largestShape to null because pooled records are reused, and createFixture must
         * start its comparison fresh for each body.
         */
        void set(Body body, PhysicsBody actor, double density) {
            this.body = body;
            this.actor = actor;
            lastX = actor.getPositionX();
            lastY = actor.getPositionY();
            lastOffsetX = actor.getOffsetX();
            lastOffsetY = actor.getOffsetY();
            surfaceType = actor.getSurfaceType();
            lastFlipped = actor.isFlipped();
            this.density = density;
            largestShape = null;
        }
    }

    /**
     * Maps a Box2D fixture back to its source shape and owning body for the contact callbacks;
     * isOneWay is cached so shouldCollide needs no instanceof check per pair.
     */
    private class FixtureData {
        CharacterEntity shape;
        boolean isOneWay;

        BodyData bodyData;

        void set(CharacterEntity shape, Fixture fixture, BodyData bodyData) {
            this.shape = shape;
            isOneWay = shape instanceof OneWayShapeSpec;
            this.bodyData = bodyData;
        }
    }

    /**
     * A contact event held until world.step returns, so actor callbacks run outside the locked
     * world.
     */
    private class PendingContact {
        PhysicsBody bodyA;
        PhysicsBody bodyB;
        Collider colliderA;
        Collider colliderB;
        boolean endContact;

        void set(PhysicsBody bodyA, PhysicsBody bodyB, Collider colliderA, Collider colliderB, boolean endContact) {
            this.bodyA = bodyA;
            this.bodyB = bodyB;
            this.colliderA = colliderA;
            this.colliderB = colliderB;
            this.endContact = endContact;
        }
    }

    /**
     * Each counter grows when its pool is empty and a new object has to be created.
     */
    private int newBodyDataCount = 0;
    private int newFixtureDataCount = 0;
    private int newFixtureDefCount = 0;
    private int newPolygonShapeCount = 0;
    private int newBodyDefCount = 0;
    private int newPendingContactCount = 0;

    /**
     * Lookups by actor serve add, remove and step; by Box2D body serve preSolve; by fixture serve
     * the filter and listener, which only receive fixtures.
     */
    private final Map<PhysicsBody, BodyData> bodyDataByPhysicsBody;
    private final Map<Body, BodyData> bodyDataByBox2dBody;
    private final Map<Fixture, FixtureData> fixtureDataByFixture;

    private final ContactHandler contactHandler;
    private final ArrayList<PendingContact> pendingContacts;

    /**
     * Indexed by SurfaceType ordinal; the constructor fills a slot for each of the three enum
     * values.
     */
    private final double[] frictionBySurfaceType;

    /**
     * Filled and emptied inside step, so rebuilds happen only after iteration over
     * bodyDataByPhysicsBody has ended.
     */
    private final ArrayList<PhysicsBody> bodiesToRebuild;

    private final Stack<BodyData> bodyDataPool = new Stack<>();
    private final Stack<FixtureData> fixtureDataPool = new Stack<>();
    private final Stack<PolygonShape> polygonShapePool = new Stack<>();
    private final Stack<CircleShape> circleShapePool = new Stack<>();
    private final Stack<FixtureDef> fixtureDefPool = new Stack<>();
    private final Stack<BodyDef> bodyDefPool = new Stack<>();
    private final Stack<PendingContact> pendingContactPool = new Stack<>();

    /**
     * Overwritten on each use by the configure methods and shouldCollide, so no result may be kept
     * across calls.
     */
    private final Vector2 scratchVector = new Vector2();
    private final Rectangle scratchRectA = new Rectangle();
    private final Rectangle scratchRectB = new Rectangle();

    private final float skinThickness;
    private final double stepsPerSecond;
    private final double metersToPixels;
    private final double pixelsToMeters;

    private final World world;
    private final Box2DDebugRenderer debugRenderer;
    private Matrix4 transform;

    public Box2dPhysicsWorld(double gravity, double defaultFriction, double characterRunFriction,
                             double characterStandFriction, double maxSpeed, double stepsPerSecond, float skinThickness) {
        bodyDataByPhysicsBody = new HashMap<>();
        bodyDataByBox2dBody = new HashMap<>();
        fixtureDataByFixture = new HashMap<>();
        contactHandler = new ContactHandler();
        pendingContacts = new ArrayList<>();
        frictionBySurfaceType = new double[SurfaceType.values().length];
        bodiesToRebuild = new ArrayList<>();

        this.skinThickness = skinThickness;
        this.stepsPerSecond = stepsPerSecond;
        // Example: a maxSpeed of 480 pixels per second at 60 steps per second gives 480 / (60 * 2) = 4
        // pixels per meter, so pixelsToMeters is 1/4.
        metersToPixels = maxSpeed / (stepsPerSecond * 2.0);
        // At this scale a body moving at maxSpeed pixels per second covers exactly 2 meters per
        // step.
        pixelsToMeters = 1.0 / metersToPixels;

        // The Box2D native code must be loaded before the World is created.
        Box2D.init();
        // Gravity arrives in pixels and is converted; the second argument lets resting bodies
        // sleep.
        world = new World(new Vector2(0, (float) toMeters(gravity)), true);
        // One handler both filters pairs and records contacts.
        world.setContactFilter(contactHandler);
        world.setContactListener(contactHandler);

        debugRenderer = new Box2DDebugRenderer();

        frictionBySurfaceType[SurfaceType.Default.ordinal()] = defaultFriction;
        frictionBySurfaceType[SurfaceType.CharacterRun.ordinal()] = characterRunFriction;
        frictionBySurfaceType[SurfaceType.CharacterStand.ordinal()] = characterStandFriction;
    }

    private double toMeters(double pixels) {
        return pixels * pixelsToMeters;
    }

    private double toPixels(double meters) {
        return meters * metersToPixels;
    }

    /**
     * Pools pop when possible, else create and count; recycled objects are not reset, so callers
     * must set every field they rely on.
     */
    private BodyDef obtainBodyDef() {
        BodyDef bodyDef;
        if (bodyDefPool.empty()) {
            bodyDef = new BodyDef();
            newBodyDefCount++;
        } else {
            bodyDef = bodyDefPool.pop();
        }

        return bodyDef;
    }

    private void recycleBodyDef(BodyDef bodyDef) {
        bodyDefPool.push(bodyDef);
    }

    /**
     * set overwrites every field, so nothing from an earlier body leaks into the reused record.
     */
    private BodyData obtainBodyData(Body body, PhysicsBody actor, double density) {
        BodyData bodyData;

        if (bodyDataPool.empty()) {
            bodyData = new BodyData();
            newBodyDataCount++;
        } else {
            bodyData = bodyDataPool.pop();
        }

        bodyData.set(body, actor, density);

        return bodyData;
    }

    private void recycleBodyData(BodyData bodyData) {
        bodyDataPool.push(bodyData);
    }

    private PolygonShape obtainPolygonShape() {
        PolygonShape polygonShape;
        if (polygonShapePool.empty()) {
            polygonShape = new PolygonShape();
            newPolygonShapeCount++;
        } else {
            polygonShape = polygonShapePool.pop();
        }
        return polygonShape;
    }

    private void recyclePolygonShape(PolygonShape polygonShape) {
        polygonShapePool.push(polygonShape);
    }

    private CircleShape obtainCircleShape() {
        CircleShape circleShape;
        if (circleShapePool.empty()) {
            circleShape = new CircleShape();
        } else {
            circleShape = circleShapePool.pop();
        }
        return circleShape;
    }

    private void recycleCircleShape(CircleShape circleShape) {
        circleShapePool.push(circleShape);
    }

    private FixtureData obtainFixtureData(CharacterEntity shape, Fixture fixture, BodyData bodyData) {
        FixtureData fixtureData;
        if (fixtureDataPool.empty()) {
            fixtureData = new FixtureData();
            newFixtureDataCount++;
        } else {
            fixtureData = fixtureDataPool.pop();
        }

        fixtureData.set(shape, fixture, bodyData);

        return fixtureData;
    }

    private void recycleFixtureData(FixtureData fixtureData) {
        fixtureDataPool.push(fixtureData);
    }

    private FixtureDef obtainFixtureDef() {
        FixtureDef fixtureDef;
        if (fixtureDefPool.empty()) {
            fixtureDef = new FixtureDef();
            newFixtureDefCount++;
        } else {
            fixtureDef = fixtureDefPool.pop();
        }
        return fixtureDef;
    }

    private void recycleFixtureDef(FixtureDef fixtureDef) {
        fixtureDefPool.push(fixtureDef);
    }

    private PendingContact obtainPendingContact(PhysicsBody bodyA, PhysicsBody bodyB, Collider shapeA, Collider shapeB, boolean endContact) {
        PendingContact pendingContact;
        if (pendingContactPool.empty()) {
            pendingContact = new PendingContact();
            newPendingContactCount++;
        } else {
            pendingContact = pendingContactPool.pop();
        }

        pendingContact.set(bodyA, bodyB, shapeA, shapeB, endContact);

        return pendingContact;
    }

    private void recyclePendingContact(PendingContact pendingContact) {
        pendingContactPool.push(pendingContact);
    }

    /**
     * Throws PhysicsException unless the bounds are square. Dynamic bodies lose the skin from the
     * radius: a 32-pixel square with skin 1 gets a 15-pixel radius. The center is the bounds
     * center shifted by the skin on both axes.
     */
    private void configureCircleShape(CircleShape circleShape, CharacterEntity shape, PhysicsBody actor) {
        if (shape.getBounds().getHeight() != shape.getBounds().getWidth()) throw new PhysicsException("Character stand must be square");

        double w = shape.getBounds().getCenterX();
        double h = shape.getBounds().getCenterY();

        // Static and Movable bodies keep their full size; only Dynamic ones shrink by the skin.
        float s = actor.getBodyType() == BodyType.Dynamic ? skinThickness : 0;

        circleShape.setRadius((float) toMeters(0.5 * shape.getBounds().getHeight() - s));
        scratchVector.set((float) toMeters(w + s), (float) toMeters(h + s));
        circleShape.setPosition(scratchVector);
    }

    /**
     * Half-extents are half of width and height minus twice the skin: 32 by 48 bounds with skin 1
     * on a dynamic body give 15 and 23 pixels, centered at the bounds center plus the skin on each
     * axis, unrotated.
     */
    private void configurePolygonShape(PolygonShape polygonShape, CharacterEntity shape, PhysicsBody actor) {
        double w = shape.getBounds().getCenterX();
        double h = shape.getBounds().getCenterY();

        float s = actor.getBodyType() == BodyType.Dynamic ? skinThickness : 0;

        scratchVector.set((float) toMeters(w + s), (float) toMeters(h + s));
        polygonShape.setAsBox((float) toMeters(shape.getBounds().getWidth() - 2*s) * 0.5f,
                (float) toMeters(shape.getBounds().getHeight() - 2 * s) * 0.5f, scratchVector, 0);
    }

    /**
     * Sets all fixtures to the friction of the actor's current surface type; preSolve then
     * replaces it per contact with the mixed value.
     */
    private void applyFriction(PhysicsBody actor, Body body) {
        for (Fixture fixture : body.getFixtureList()) {
            fixture.setFriction((float) frictionBySurfaceType[actor.getSurfaceType().ordinal()]);
        }
    }

    /**
     * Builds one fixture from a shape: geometry from the configure methods, density from the body
     * unless it is a sensor, restitution from the actor, friction left at zero until applyFriction
     * runs. Registers the FixtureData so callbacks can find it.
     */
    private FixtureData createFixture(CharacterEntity shape, BodyData bodyData) {
        FixtureData fixtureData;
        PolygonShape polygonShape = null;
        CircleShape circleShape;
        Shape fixtureShape;

        PhysicsBody actor = bodyData.actor;

        if (shape.isCircle()) {
            circleShape = obtainCircleShape();
            fixtureShape = circleShape;
            configureCircleShape(circleShape, shape, actor);
        } else {
            polygonShape = obtainPolygonShape();
            circleShape = null;
            fixtureShape = polygonShape;
            configurePolygonShape(polygonShape, shape, actor);
        }

        FixtureDef fixtureDef = obtainFixtureDef();
        fixtureDef.shape = fixtureShape;
        fixtureDef.density = (float) (shape.isSensor() ? 0 : bodyData.density);
        fixtureDef.friction = 0;
        fixtureDef.restitution = (float) bodyData.actor.getRestitution();
        fixtureDef.isSensor = shape.isSensor();

        Fixture fixture = bodyData.body.createFixture(fixtureDef);

        // Box2D copies the shape into the fixture, so the def and the shape can go back to the
        // pools right away.
        recycleFixtureDef(fixtureDef);
        if (polygonShape != null) recyclePolygonShape(polygonShape);
        if (circleShape != null) recycleCircleShape(circleShape);

        fixtureData = obtainFixtureData(shape, fixture, bodyData);

        // Sensors never become largestShape; a later solid shape replaces it only with a strictly
        // larger bottom, so ties keep the first.
        if (!shape.isSensor()) {
            if (bodyData.largestShape != null) {
                double largestMeters = toMeters(bodyData.largestShape.getBounds().getBottom());
                double candidateMeters = toMeters(shape.getBounds().getBottom());

                if (candidateMeters > largestMeters) {
                    bodyData.largestShape = shape;
                }
            } else {
                bodyData.largestShape = shape;
            }
        }

        fixtureDataByFixture.put(fixture, fixtureData);

        return fixtureData;
    }

    /**
     * Draws the Box2D debug view using a fresh copy of the world matrix, scaled on x and y by
     * toPixels(pixelsPerTimeStep) to map Box2D's meter coordinates onto it.
     */
    public void render(Matrix4 worldMatrix, boolean clearScreen, double pixelsPerTimeStep) {
        if (clearScreen) {
            Platform.gl.glClearColor(0, 0, 0, 1);
            Platform.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        }
        transform = new Matrix4(worldMatrix);
        transform.scale((float) toPixels(pixelsPerTimeStep), (float) toPixels(pixelsPerTimeStep), 1);

        debugRenderer.render(world, transform);
    }

    @Override
    public void addBody(PhysicsBody actor) {
        // First pass sums the area of solid CharacterEntity shapes only; sensors and other
        // Collider types add nothing. The second pass below creates fixtures once the body exists.
        double totalArea = 0;

        Cursor<Collider> shapes = actor.getShapes();
        for (shapes.first(); !shapes.isDone(); shapes.next()) {
            if (shapes.current() instanceof CharacterEntity) {
                CharacterEntity entity;
                entity = (CharacterEntity) shapes.current();
                if (!entity.isSensor()) {
                    totalArea += entity.getArea();
                }
            }
        }

        // Spreads the actor's mass over the solid area; e.g. mass 10 over area 200 gives a density
        // of 0.05 for each solid fixture.
        double density = actor.getMass() / totalArea;

        BodyDef bodyDef = obtainBodyDef();
        // Movable maps to a kinematic body, moved only by its velocity.
        switch (actor.getBodyType()) {
            case Static:
                bodyDef.type = BodyDef.BodyType.StaticBody;
                break;
            case Movable:
                bodyDef.type = BodyDef.BodyType.KinematicBody;
                break;
            case Dynamic:
                bodyDef.type = BodyDef.BodyType.DynamicBody;
                break;
        }

        bodyDef.position.set((float) (toMeters(actor.getPositionX())), (float) toMeters(actor.getPositionY()));

        Body body = world.createBody(bodyDef);
        recycleBodyDef(bodyDef);
        // Fixed rotation keeps bodies upright; offsets become the starting velocity, gravity scale
        // is 1 or 0, and bullet turns on continuous collision.
        body.setFixedRotation(true);
        body.setLinearVelocity((float) toMeters(actor.getOffsetX()), (float) toMeters(actor.getOffsetY()));
        body.setGravityScale( actor.isGravityEnabled() ? 1 : 0);
        body.setBullet(actor.isBullet());

        BodyData bodyData = obtainBodyData(body, actor, density);

        bodyDataByBox2dBody.put(body, bodyData);
        bodyDataByPhysicsBody.put(actor, bodyData);

        for (shapes.first(); !shapes.isDone(); shapes.next()) {
            if (shapes.current() instanceof CharacterEntity) {
                createFixture((CharacterEntity) shapes.current(), bodyData);
            }
        }

        // Done after all fixtures exist, since createFixture leaves their friction at zero.
        applyFriction(actor, body);
    }

    @Override
    public void removeBody(PhysicsBody actor) {
        // Expects an actor earlier passed to addBody. Fixtures are walked before destroyBody,
        // which frees them.
        BodyData bodyData = bodyDataByPhysicsBody.get(actor);

        for (Fixture fixture : bodyData.body.getFixtureList()) {
            FixtureData fixtureData = fixtureDataByFixture.get(fixture);
            recycleFixtureData(fixtureData);
        }

        world.destroyBody(bodyData.body);

        bodyDataByPhysicsBody.remove(bodyData.actor);
        bodyDataByBox2dBody.remove(bodyData.body);

        recycleBodyData(bodyData);
    }

    /**
     * Order matters: actor edits go in first, then rebuilds, then the world step, then results
     * come back, and contacts are delivered last.
     */
    public void step(double stepSeconds) {
        // Only values differing from the last exchange are written, so an unchanged actor leaves
        // Box2D's own motion alone while a teleport or velocity change by game code is applied.
        for (BodyData bodyData : bodyDataByPhysicsBody.values()) {
            double x = bodyData.actor.getPositionX();
            double y = bodyData.actor.getPositionY();

            if (bodyData.lastX != x || bodyData.lastY != y) {
                bodyData.lastX = x;
                bodyData.lastY = y;
                bodyData.body.setTransform((float) toMeters(x), (float) toMeters(y), 0);
            }

            double offsetX = bodyData.actor.getOffsetX();
            double offsetY = bodyData.actor.getOffsetY();

            if (bodyData.lastOffsetX != offsetX || bodyData.lastOffsetY != offsetY) {
                bodyData.lastOffsetX = offsetX;
                bodyData.lastOffsetY = offsetY;
                bodyData.body.setLinearVelocity((float) toMeters(offsetX), (float) toMeters(offsetY));
            }

            // Friction follows a surface change at once, without a rebuild.
            if (bodyData.surfaceType != bodyData.actor.getSurfaceType()) {
                applyFriction(bodyData.actor, bodyData.body);
                bodyData.surfaceType = bodyData.actor.getSurfaceType();
            }
        }

        for (BodyData bodyData : bodyDataByPhysicsBody.values()) {
            if (bodyData.actor.isActive()) {
                // Inactive actors keep their old lastFlipped, so a change is picked up once
                // they become active.
                if (bodyData.actor.isFlipped() != bodyData.lastFlipped) {
                    bodiesToRebuild.add(bodyData.actor);
                    bodyData.lastFlipped = bodyData.actor.isFlipped();
                }
            }
        }

        // Removing and re-adding recreates fixtures from the actor's current shapes and resets the
        // stored last values; this runs after the loop because both calls change
        // bodyDataByPhysicsBody.
        for (PhysicsBody bodyToRebuild : bodiesToRebuild) {
            removeBody(bodyToRebuild);
            addBody(bodyToRebuild);
        }
        bodiesToRebuild.clear();

        // 8 velocity and 3 position iterations; the filter and listener run inside this call.
        world.step((float) stepSeconds, 8, 3);

        // The values written back are also stored as last values, so the next step sees only later
        // edits by the actor's owner.
        for (BodyData bodyData : bodyDataByPhysicsBody.values()) {
            bodyData.lastX = toPixels(bodyData.body.getPosition().x);
            bodyData.lastY = toPixels(bodyData.body.getPosition().y);
            bodyData.actor.setPosition(bodyData.lastX, bodyData.lastY);

            bodyData.lastOffsetX = toPixels(bodyData.body.getLinearVelocity().x);
            bodyData.lastOffsetY = toPixels(bodyData.body.getLinearVelocity().y);
            bodyData.actor.setVelocity(bodyData.lastOffsetX, bodyData.lastOffsetY);
        }

        // Each queued pair notifies both actors, each getting its own collider first; the stored
        // flag picks onEndContact or onBeginContact. Records return to the pool and the list is
        // emptied.
        for (PendingContact contact : pendingContacts) {
            if (contact.endContact) {
                contact.bodyA.onEndContact(contact.colliderA, contact.bodyB, contact.colliderB);
                contact.bodyB.onEndContact(contact.colliderB, contact.bodyA, contact.colliderA);
            } else {
                contact.bodyA.onBeginContact(contact.colliderA, contact.bodyB, contact.colliderB);
                contact.bodyB.onBeginContact(contact.colliderB, contact.bodyA, contact.colliderA);
            }

            recyclePendingContact(contact);
        }
        pendingContacts.clear();
    }

    private class ContactHandler implements ContactFilter, ContactListener {

        /**
         * Places each fixture's bounds, in meters, where its body stood one step earlier (position
         * minus velocity divided by stepsPerSecond), then measures horizontal overlap. Pairs
         * without a one-way shape always collide.
         */
        @Override
        public boolean shouldCollide(Fixture fixtureA, Fixture fixtureB) {
            Body bodyA = fixtureA.getBody();
            FixtureData fixtureDataA = fixtureDataByFixture.get(fixtureA);
            CharacterEntity entityA = fixtureDataA.shape;
            BodyData actorDataA = fixtureDataA.bodyData;

            Body bodyB = fixtureB.getBody();
            FixtureData fixtureDataB = fixtureDataByFixture.get(fixtureB);
            CharacterEntity entityB = fixtureDataB.shape;
            BodyData actorDataB = fixtureDataB.bodyData;

            double invStep = 1.0 / stepsPerSecond;
            // The skin in meters, like the rectangles below.
            double skin = toMeters(skinThickness);

            Vector2 vA = bodyA.getLinearVelocity();
            Vector2 vB = bodyB.getLinearVelocity();

            scratchRectA.setBounds(bodyA.getPosition().x - vA.x * invStep + toMeters(entityA.getBounds().getLeft()),
                           bodyA.getPosition().y - vA.y * invStep  + toMeters(entityA.getBounds().getTop()),
                           toMeters(entityA.getBounds().getWidth()),
                           toMeters(entityA.getBounds().getHeight()));

            scratchRectB.setBounds(bodyB.getPosition().x - vB.x * invStep + toMeters(entityB.getBounds().getLeft()),
                           bodyB.getPosition().y - vB.y * invStep  + toMeters(entityB.getBounds().getTop()),
                           toMeters(entityB.getBounds().getWidth()),
                           toMeters(entityB.getBounds().getHeight()));

            double xA = scratchRectA.getCenterX();
            double xB = scratchRectB.getCenterX();

            // Distance between the rectangles' facing vertical edges; negative means horizontal
            // overlap. Centers 1 m apart with widths of 2 m each give 1 - 2 = -1.
            double gap = Math.abs(xA - xB) - (scratchRectA.getWidth() + scratchRectB.getWidth()) * 0.5;

            // A sensor on the other side always gets true. Otherwise true needs all of: a y velocity
            // above zero, the other body's largestShape, its bottom at most half a skin below the
            // one-way top, overlap deeper than the skin, and an enabled spec.
            if (fixtureDataA.isOneWay) {
                if (entityB.isSensor()) return true;
                return bodyB.getLinearVelocity().y > 0 &&
                        entityB == actorDataB.largestShape &&
                        scratchRectB.getBottom() <= scratchRectA.getTop() + skin * 0.5 &&
                        gap < 0 - skin &&
                        (((OneWayShapeSpec)fixtureDataA.shape).isEnabled());
            }

            // If both fixtures are one-way, the branch above has already decided.
            if (fixtureDataB.isOneWay) {
                if (entityA.isSensor()) return true;
                return bodyA.getLinearVelocity().y > 0 &&
                        entityA == actorDataA.largestShape &&
                        scratchRectA.getBottom() <= scratchRectB.getTop() + skin * 0.5 &&
                        gap < 0 - skin &&
                        (((OneWayShapeSpec)fixtureDataB.shape).isEnabled());
            }

            return true;
        }

        @Override
        public void preSolve(Contact contact, Manifold oldManifold) {
            // Contact friction is the geometric mean of both actors' surface frictions, e.g. 0.25
            // and 1 give 0.5, so a zero on either side removes friction.
            Body bodyA = contact.getFixtureA().getBody();
            Body bodyB = contact.getFixtureB().getBody();
            PhysicsBody actorA = bodyDataByBox2dBody.get(bodyA).actor;
            PhysicsBody actorB = bodyDataByBox2dBody.get(bodyB).actor;
            double fricA = frictionBySurfaceType[actorA.getSurfaceType().ordinal()];
            double fricB = frictionBySurfaceType[actorB.getSurfaceType().ordinal()];
            contact.setFriction((float) Math.sqrt(fricA * fricB));
        }

        @Override
        public void endContact(Contact contact) {
            // Listener callbacks only queue an event, since actor code may change bodies and the
            // world is locked during the step.
            FixtureData fixtureDataA = fixtureDataByFixture.get(contact.getFixtureA());
            PhysicsBody actorA = fixtureDataA.bodyData.actor;
            Collider colliderA = fixtureDataA.shape;

            FixtureData fixtureDataB = fixtureDataByFixture.get(contact.getFixtureB());
            PhysicsBody actorB = fixtureDataB.bodyData.actor;
            Collider colliderB = fixtureDataB.shape;

            pendingContacts.add(obtainPendingContact(actorA, actorB, colliderA, colliderB, false));
        }

        @Override
        public void beginContact(Contact contact) {
            FixtureData fixtureDataA = fixtureDataByFixture.get(contact.getFixtureA());
            PhysicsBody actorA = fixtureDataA.bodyData.actor;
            Collider colliderA = fixtureDataA.shape;

            FixtureData fixtureDataB = fixtureDataByFixture.get(contact.getFixtureB());
            PhysicsBody actorB = fixtureDataB.bodyData.actor;
            Collider colliderB = fixtureDataB.shape;

            pendingContacts.add(obtainPendingContact(actorA, actorB, colliderA, colliderB, true));
        }

        @Override
        public void postSolve(Contact contact, ContactImpulse impulse) {}
    }


}
