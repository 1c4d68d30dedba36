/*
 * Implements a barrel that catches fire when a hit leaves it alive. It burns until its attached
 * flame meter reports finished, then takes damage equal to its remaining health. When destroyed it
 * hides its frame, stops moving, spawns a yellow_flame Enemy at its base and stops the flame from
 * spawning. attacker holds the last source that hit or destroyed it and is handed to the spawned
 * enemy.
 */
package game.entities;

import app.game.entity.Enemy;
import app.game.entity.Meter;
import app.physics.Creature;
import collision.Collider;
import game.core.Settings;
import game.core.SoundManager;
import geometry.Rectangle;
import physics.bridge.PhysicsBody;
import render.scene.NodeVisitor;
import render.scene.SceneData;
import render.scene.SceneNode;

public class ExplosiveBarrel extends Creature {
    /**
     * Read once when the class loads, separate from the per-instance gridStep argument.
     */
    private static final double gridStep4 = Settings.getInstance().getDouble("grid_step");
    private SceneNode attacker;
    private boolean destroyed = false;
    private boolean burning = false;
    private final double spawnX, spawnY;

    private final Meter flame;

    public ExplosiveBarrel(double cellX, double cellY, final SceneData sceneData, double gridStep, double visualScale, double health, double spawnX, double mass, double spawnY) {
        super(PhysicsBody.BodyType.Dynamic, cellX, cellY, gridStep);
        applySceneData(sceneData);
        this.spawnX = spawnX;
        this.spawnY = spawnY;
        setScaleFor(visualScale);
        setMaxHealth(health, true);

        flame = GameObjectFactory.getInstance().createFlameStream("yellow_flame");
        // The flame meter starts at 3.0, and once it reports finished, onPreAnimate destroys the
        // barrel.
        flame.setValue(3.0);
    }

    @Override
    protected void onPreAnimate(double delta) {
        super.onPreAnimate(delta);
        // Once the flame has burnt out, damage equal to current health is applied.
        if (burning && flame.isFinished()) {
            takeDamage(getHealth(), 0.0, 0.0, null);
        }
    }

    @Override
    public void onEndContact(Collider colliderData, PhysicsBody collisionTarget, Collider targetColliderData) {
        super.onEndContact(colliderData, collisionTarget, targetColliderData);
        // After destruction the barrel is stopped each time a contact ends.
        if (destroyed)
            setVelocity(0, 0);
    }

    @Override
    protected void onHit(double blastAngle, double impulse, double damage, SceneNode from) {
        super.onHit(blastAngle, impulse, damage, from);
        // Only a barrel that survives the hit ignites; each such hit reattaches the flame, marks
        // it for addition again and replaces attacker.
        if (getHealth() > 0.0) {
            // The flame's vertical offset is half the column count, rounded down; e.g. 6 columns
            // give 3.
            final int flameDY = getFrame().getGrid().getColumnCount() / 2;
            flame.attachTo(this, 0, flameDY);
            getParent().markForAddition(flame);
            burning = true;
            attacker = from;
        }
    }

    @Override
    protected void spawnDebris(double velX, double velY, SceneNode from) {
        super.spawnDebris(velX, velY, from);

        destroyed = true;
        attacker = from;
        // destroyed and attacker are set even without a parent, but the explosion steps need a
        // parent to add to.
        if (getParent() == null)
            return;

        setVelocity(0, 0);
        getFrame().setFrame("invisible");
        final Rectangle bounds = new Rectangle();
        computeBounds(bounds);
        final Enemy e = new Enemy("yellow_flame", spawnX, spawnY);
        // The enemy goes half a grid step left of the bounds center, at one grid step less than
        // the bounds bottom.
        e.setPosition(bounds.getCenterX() - 0.5 * gridStep4, bounds.getBottom() - gridStep4);

        e.setLayer(attacker);
        getParent().markForAddition(e);
        SoundManager.getInstance().queueSound("barrel_explosion", getPositionX(), getPositionY(), true);
        flame.setSpawning(false);
    }

    @Override
    public void accept(NodeVisitor visitor) {
        visitor.visit(this);
    }
}
