/*
 * Implements a projectile that explodes when it strikes a solid body other than its shooter or
 * another blast. It launches a blast area at its center, and on static surfaces it places an
 * impact effect when a spawn target is set. Then it removes itself and queues a sound.
 */
package game.entities;

import app.game.entity.Cursor;
import app.physics.PhysicsEntity;
import collision.Collider;
import game.core.Settings;
import game.core.SoundManager;
import game.entity.Actor;
import geometry.Rectangle;
import physics.bridge.PhysicsBody;
import render.scene.NodeVisitor;
import render.scene.SceneData;

public class Rocket extends Blast {
    static {
        Settings.getInstance().getDouble("grid_step");
    }

    /**
     * Each rocket creates one explosion object and launches that same object on every hit.
     */
    private final BlastArea explosion = GameObjectFactory.getInstance().createDemonBlast();

    public Rocket(SceneData sceneData, double gridStep, double density, Actor shooter, double x, double y,
                  boolean flipped, double speed, double damage, double shooterSpeedFactor, boolean passesThroughTargets) {
        super(sceneData, gridStep, density, shooter, x, y, flipped, speed, damage, shooterSpeedFactor, passesThroughTargets);
    }

    Rectangle hitArea = new Rectangle();

    @Override
    protected void applyHit(PhysicsBody collisionTarget, Collider colliderData) {
        if (colliderData.isSensor())
            return;

        // The shooter and other blasts are passed through without exploding.
        if (collisionTarget == getShooter())
            return;

        if (collisionTarget instanceof Blast)
            return;

        computeBounds(hitArea);
        explosion.launch(hitArea.getCenterX(), hitArea.getCenterY(), getShooter(), collisionTarget instanceof PhysicsEntity ? ((PhysicsEntity) collisionTarget) : null);
        if (getParent() != null)
            getParent().markForAddition(explosion);

        if (collisionTarget.getBodyType() == PhysicsBody.BodyType.Static && getSpawnTarget() != null) {
            final Cursor c = GameObjectFactory.getInstance().obtainEffect(getSpawnTarget());
            // Inside this branch the body is always static, so reset always receives true.
            c.reset(collisionTarget.getBodyType() == PhysicsBody.BodyType.Static);
            // The effect is backed off along the flight angle by 1.75 times the distance covered
            // in the last frame; e.g. speed 20 and delta 0.05 give 1.75.
            final double diag = 1.75 * Math.sqrt(getOffsetX() * getOffsetX() + getOffsetY() * getOffsetY()) * getLastDelta();
            c.setPosition(getPositionX() - Math.cos(getAngle()) * diag, getPositionY() - diag * Math.sin(getAngle()));
            getParent().markForAddition(c);
        }

        if (getParent() != null)
            getParent().markForRemoval(this);

        SoundManager.getInstance().queueSound("blast", getPositionX(), getPositionY(), false);
    }

    @Override
    public void accept(NodeVisitor visitor) {
        visitor.visit(this);
    }

}
