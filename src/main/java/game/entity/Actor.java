/*
 * Base for game characters built on Creature: a dynamic body with no bounce that keeps a score, a
 * fixed power value and a short grey hit flash. Input arrives through the public trigger,
 * performAttack and startAction methods, which forward to empty protected hooks that subclasses
 * override. Each animation step runs the optional Driver, then tints the frame grey until the
 * FadeTimer restarted in onHit finishes. Contacts go to an optional ContactListener. When debris
 * spawns, a living initiating Actor gains this actor's power plus its score.
 */
package game.entity;

import ascii.figure.Cell;
import app.physics.Creature;
import driver.Driver;
import game.core.SoundManager;
import physics.bridge.PhysicsBody;
import collision.Collider;
import render.scene.NodeVisitor;
import render.scene.SceneNode;
import timing.FadeTimer;

public class Actor extends Creature {
    private ContactListener stateListener;
    private Driver updateListener;
    private int score = 0;
    /**
     * Flash timer. The constructor advances it by 1, longer than its 0.135 length, so a new actor
     * does not start grey.
     */
    private final FadeTimer timer = new FadeTimer(0.135);
    private final int power;

    public interface ContactListener {
        void onContactBegin(PhysicsBody physicsBody, Collider collider, PhysicsBody physicsBody1, Collider characterEntity);
        void onContactEnd(PhysicsBody physicsBody, Collider collider, PhysicsBody physicsBody1, Collider characterEntity);
    }

    protected Actor(double locationX, double locationY, double gridStep, int power) {
        super(PhysicsBody.BodyType.Dynamic, locationX, locationY, gridStep);

        setRestitution(0.0);
        this.power = power;
        timer.update(1);
    }

    protected void onActionStart() {
    }

    public int getPower() {
        return power;
    }

    /**
     * Returns 0 here, and GroundActor returns its run speed. Hitbox multiplies this value into
     * knockback, so an owner that keeps 0 pushes nothing sideways.
     */
    public double getRunSpeed() {
        return 0;
    }

    public int getScore() {
        return score;
    }

    public boolean isAlive() {
        // Health of exactly 0 counts as dead.
        return getHealth() > 0;
    }

    public void triggerPrimary() {
        onPrimary();
    }

    @Override
    protected void onPreAnimate(double worldTime) {
        super.onPreAnimate(worldTime);

        if (updateListener != null) {
            // The Driver runs before the tint is chosen, so a hit it causes this step can already
            // show grey.
            updateListener.update(worldTime);
        }

        // grey tint while the hit flash is still running
        timer.update(worldTime);
        getFrame().setColor(timer.isFinished() ? null : Cell.Color.Gray);
    }

    public void triggerSecondary() {
        onSecondary();
    }

    public void triggerTertiary() {
        onTertiary();
    }

    public void startAction() {
        onActionStart();
    }

    public void resetScore() {
        score = 0;
    }

    public void setStateListener(ContactListener stateListener) {
        this.stateListener = stateListener;
    }

    public void setUpdateListener(Driver updateListener) {
        this.updateListener = updateListener;
    }

    @Override
    public void onEndContact(Collider selfFixture, PhysicsBody otherObject, Collider objectFixture) {
        super.onEndContact(selfFixture, otherObject, objectFixture);

        if (stateListener != null) {
            stateListener.onContactEnd(this, selfFixture, otherObject, objectFixture);
        }
    }

    @Override
    public void takeDamage(double damageHealth, double knockbackX, double knockbackY, SceneNode damageInitiator) {
        // Creature applies the damage first, and only then is the Driver told the amount and the
        // initiator.
        super.takeDamage(damageHealth, knockbackX, knockbackY, damageInitiator);

        if (updateListener != null) {
            // The Driver is only notified here when it has been set, so an actor without one
            // simply takes the damage.
            updateListener.onContact(damageHealth, damageInitiator);
        }
    }

    @Override
    public boolean isFlipped() {
        // Mirrors the frame's mirror flag; Hitbox and ShooterActor use it to choose the sign of
        // horizontal pushes.
        return getFrame().isMirrored();
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public void onBeginContact(Collider selfFixture, PhysicsBody otherObject, Collider objectFixture) {
        super.onBeginContact(selfFixture, otherObject, objectFixture);

        if (stateListener != null) {
            // The listener receives this actor as the first body, followed by both fixtures and
            // the other body.
            stateListener.onContactBegin(this, selfFixture, otherObject, objectFixture);
        }
    }

    @Override
    protected void onHit(double health,
                         double damageHealth,
                         double directionX,
                         SceneNode damageInitiator) {
        super.onHit(health, damageHealth, directionX, damageInitiator);

        // Restarting on each hit extends the grey flash for another 0.135 after repeated blows.
        timer.restart();
    }

    @Override
    public void accept(NodeVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    protected void spawnDebris(double directionX, double directionY, SceneNode damageInitiator) {
        super.spawnDebris(directionX, directionY, damageInitiator);

        SoundManager.getInstance().queueSound("meat", getPositionX(), getPositionY(), true);

        // The initiator gains this actor's power plus its score. For example, power 3 and
        // score 5 give +8.
        if (damageInitiator instanceof Actor) {
            Actor actor = (Actor) damageInitiator;
            // A dead initiator gains nothing. Because this actor's own score is included, points
            // it collected pass on to whoever destroys it.
            if (actor.isAlive()) {
                actor.addScore(getPower() + getScore());
            }
        }
    }

    public void addScore(int count) {
        score += count;
    }

    public void performAttack() {
        onAttack();
    }

    protected void onAttack() {
    }

    protected void onPrimary() {
    }

    protected void onSecondary() {
    }

    protected void onTertiary() {
    }
}
