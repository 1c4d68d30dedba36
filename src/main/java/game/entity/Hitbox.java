/*
 * One-shot melee strike. activate copies the owner's position and a target fixture's bounds into
 * its own fixture and arms it. On the next animation step it damages each Creature its sensor
 * touches except the owner, plays a hit sound if any non-owner body was touched, disarms and asks
 * its parent to remove it. Subclasses can change the push and the sound through applyHit and
 * onHitsResolved.
 */
package game.entity;

import app.physics.ContactSensor;
import app.physics.Creature;
import app.physics.PhysicsEntity;
import game.core.Settings;
import game.core.SoundManager;
import geometry.Rectangle;
import physics.bridge.PhysicsBody;
import collision.DamageableEntity;

public class Hitbox extends PhysicsEntity {
    private final Actor owner;
    private final DamageableEntity targetBody;

    private final DamageableEntity body = new DamageableEntity(new Rectangle());
    private final ContactSensor hitQuery = new ContactSensor(body);

    private final double knockback;
    private final double damage;

    private boolean hitPending = false;

    public Hitbox(Actor owner, DamageableEntity targetBody, double knockback, double damage) {
        // Created at the origin; activate moves it to the owner before each strike.
        super(PhysicsBody.BodyType.Movable, 0, 0, Settings.getInstance().getDouble("grid_step"));

        this.owner = owner;
        this.targetBody = targetBody;
        this.knockback = knockback;
        this.damage = damage;

        addFixture(body);

        putSensor("", hitQuery);
    }

    @Override
    protected void onPreAnimate(double worldTime) {
        super.onPreAnimate(worldTime);

        // Unarmed hitboxes do nothing, so contacts only count on the step after activate.
        if (!hitPending) {
            return;
        }

        boolean hit = false;
        for (PhysicsEntity creature : hitQuery.contactList()) {
            // The owner overlaps its own hitbox, so it is skipped and never counts as a hit.
            if (creature == owner) {
                continue;
            }

            // Any non-owner contact counts for the sound, even one that is not a Creature and
            // takes no damage.
            hit = true;

            Creature creature1 = creature instanceof Creature ? (Creature)creature : null;
            if (creature1 != null) {
                applyHit(creature1);
            }
        }

        onHitsResolved(hit);

        hitPending = false;

        // Requires a parent, which MeleeEnemy guarantees by adding the hitbox to its own parent
        // before this step.
        getParent().markForRemoval(this);
    }

    protected Actor getOwner() {
        return owner;
    }

    protected double getDamage() {
        return damage;
    }

    protected double getKnockback() {
        return knockback;
    }

    protected DamageableEntity getBody() {
        return body;
    }

    protected void onHitsResolved(boolean hit) {
        if (hit) {
            SoundManager.getInstance().queueSound("melee_hit", getPositionX(), getPositionY(),false);
        }
    }

    protected void applyHit(Creature creature) {
        // The value is ±runSpeed × mass × knockback, negative when the owner's isFlipped is
        // true. For example, 5 × 2 × 1.5 gives 15, and directionY is then -6.
        double directionX = (owner.isFlipped() ? -1 : 1) * owner.getRunSpeed() * owner.getMass() * knockback;
        double directionY = -0.4 * Math.abs(directionX);

        creature.translate(directionX, directionY);
        // damage is passed as the amount and the owner as initiator, so the owner can
        // gain score through spawnDebris.
        creature.takeDamage(damage,
                directionX, directionY,
                owner);
    }

    public void activate() {
        setPosition(owner.getPositionX(), owner.getPositionY());

        Rectangle bounds = targetBody.getBounds();
        // The bound values are copied, so later changes to the target fixture don't move an armed
        // hitbox.
        body.setBounds(bounds.getLeft(), bounds.getTop(), bounds.getWidth(), bounds.getHeight());

        hitPending = true;
    }
}
