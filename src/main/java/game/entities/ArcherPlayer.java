package game.entities;

import ascii.figure.Animation;
import ascii.figure.Figure;
import ascii.figure.FrameListener;
import app.physics.CharacterEffect;
import app.physics.Creature;
import collision.DamageableEntity;
import game.core.SoundManager;
import game.entity.GroundActor;
import game.entity.Hitbox;
import game.entity.MeleeEnemy;
import geometry.Rectangle;
import render.scene.NodeVisitor;
import render.scene.SceneData;
import render.scene.SceneNode;

/***
 * Class ArcherPlayer
 * Extension of MeleeEnemy with an alternative melee attack and a bow.
 */
public class ArcherPlayer extends MeleeEnemy {
    private final Animation altAttack;
    private final Hitbox altHit;
    private final Rectangle altHitShape;

    private final Figure bow;
    private final Animation bowShot;
    private final Animation stand;

    private final Animation shot;
    private final Animation idleState;

    /**
     * Constructor of Archer player class.
     * @param startingX starting X
     * @param startingY starting Y
     * @param animation the animation of the player
     * @param swordBounds bounds of player's sword
     * @param solidKnockback solid knockback
     * @param density density
     * @param maxHealth maximal health
     * @param moveFactor moving factor
     * @param jumpFactor jump factor
     * @param knockback knockback passed to the base class
     * @param damage damage passed to the base class
     * @param altKnockback knockback of the alternative hit
     * @param altDamage damage of the alternative hit, also passed to the base class
     * @param strength how strong the player is
     */
    public ArcherPlayer(double startingX, double startingY, SceneData animation,
                        double swordBounds, double solidKnockback, double density,
                        double maxHealth, double moveFactor, double jumpFactor,
                        double knockback, double damage, double altKnockback,
                        double altDamage, int strength)
    {
        // altDamage is handed to the base class as well as to the alternative hitbox.
        super(startingX, startingY, animation, swordBounds,
                solidKnockback, density, maxHealth, moveFactor,
                jumpFactor, knockback, damage, altDamage, strength);

        altAttack = getFrame().getAnimation("alt_attack");
        // Requires an "alt_hit" sensor and an "alt_attack" animation. The hitbox is a separate
        // node that reuses that sensor's fixture.
        altHit = new AltHitSensor(this, this.getSensor("alt_hit").getFixture(), altDamage, altKnockback);
        getFrame().addFrameListener("alt_attack_hit", new FrameListener() {
            @Override
            public void onFrame() {
                ArcherPlayer.this.applyAltHit();
            }
        });
        // The shape is captured once here. The half-size getters always read this same rectangle.
        altHitShape = this.getSensor("alt_hit").getFixture().getBounds();

        // The figure needs a "bow" subunit with "shot" and "none" animations.
        bow = this.getFrame().getSubunit("bow");
        bowShot = getFrame().getAnimation("bow_shot");
        stand = getFrame().getAnimation("stand");
        shot = bow.getAnimation("shot");
        idleState = bow.getAnimation("none");

        // Frame events drive the bow: "bow_charging" plays a sound, "shot" releases the arrow and
        // "finish" ends the attack.
        bow.addFrameListener("bow_charging", new FrameListener() {
            @Override
            public void onFrame() {

                SoundManager.getInstance().queueSound("bow_charging", ArcherPlayer.this.getPositionX(), ArcherPlayer.this.getPositionY(),false);

            }
        });
        bow.addFrameListener("shot", new FrameListener() {
            @Override
            public void onFrame() {

                ArcherPlayer.this.fireArrow();

            }
        });
        bow.addFrameListener("finish", new FrameListener() {
            @Override
            public void onFrame() {

                ArcherPlayer.this.finishBowAttack();

            }
        });
    }

    /**
     * Launches an arrow, emits the bow shot sound and adds the arrow to the parent node.
     */
    private void fireArrow() {
        // The arrow is launched and its sound queued even with no parent, but it only joins the
        // scene when a parent exists.
        Arrow arrow = GameObjectFactory.getInstance().obtainArrow();
        arrow.launch(this);


        SoundManager.getInstance().queueSound("bow_shot", this.getPositionX(), this.getPositionY(),false);
        if (getParent() != null) {
            getParent().markForAddition(arrow);
        }
    }

    /**
     * Resets the bow to its idle state, stops the bow shot and plays the stand animation.
     */
    private void finishBowAttack() {
        // The bow returns to idle, then the body goes back to standing.
        idleState.play();
        bowShot.stop();
        stand.play();
    }

    @Override
    protected boolean canMove() {
        // Movement is locked while either the alternative attack or the bow shot plays.
        return !altAttack.isPlaying() && !bowShot.isPlaying();
    }

    /**
     * Removes the alternative hitbox, activates it and adds it to the parent node again.
     */
    private void applyAltHit() {
        // The hitbox is removed, activated and marked for addition again, so each swing puts it
        // back into the scene. Without a parent nothing happens.
        if (getParent() != null) {
            getParent().markForRemoval(altHit);
            altHit.activate();
            getParent().markForAddition(altHit);
        }
    }

    /**
     * Emits meleeMiss sound if currently not attacking (melee)
     */
    public void meleeAttack() {
        // The miss sound plays only when a new swing starts, not while one is already playing.
        if (!altAttack.isPlaying()) {
            SoundManager.getInstance().queueSound("melee_miss", this.getPositionX(), this.getPositionY(),false);
        }
        altAttack.setPlaying(true);
    }

    /**
     * Starts the bow shot animation unless the alternative attack is playing.
     */
    public void startBowShot() {
        // A bow shot cannot start during the alternative attack, though that attack does not check
        // the bow.
        if (altAttack.isPlaying()) {
            return;
        }
        bowShot.setPlaying(true);
        shot.setPlaying(true);
    }

    /**
     * @return half width of the alternative hit area
     */
    public double getAltHitHalfWidth() {
        return altHitShape.getWidth() * 0.5;
    }

    /**
     * @return half height of the alternative hit area
     */
    public double getAltHitHalfHeight() {
        return altHitShape.getHeight() * 0.5;
    }

    @Override
    public void takeDamage(double damageAmount, double affectVector, double liftVector, SceneNode damageSource) {
        // The death frame with the bow is chosen before the base class handles a lethal hit. For
        // example, health 3 and damage 3 gives 0.
        if (bowShot.isPlaying() && getHealth() - damageAmount <= 0) {
            getFrame().setFrame("death_with_bow");
        }
        super.takeDamage(damageAmount, affectVector, liftVector, damageSource);
    }

    @Override
    protected void onHit(double hitVector, double attackerHeight, double attackerX, SceneNode colossus) {
        super.onHit(hitVector, attackerHeight, attackerX, colossus);
        SoundManager.getInstance().queueSound("colossus_hurt", this.getPositionX(), this.getPositionY(),true);
    }

    @Override
    public void accept(NodeVisitor v) {
        v.visit(this);
    }

    private static class AltHitSensor extends Hitbox {
        /**
         * One rectangle is reused for both bounds, so the owner's center is read before the
         * target's bounds overwrite it.
         */
        private Rectangle scratchPoint = new Rectangle();

        public AltHitSensor(ArcherPlayer player, DamageableEntity fixture, double knockback, double damage) {
            super(player, fixture, knockback, damage);
        }

        @Override
        protected void onHitsResolved(boolean hit) {
            // The bang sound is queued on every resolution, whether or not anything was hit.
            SoundManager.getInstance().queueSound("colossus_bang", this.getPositionX(), this.getPositionY(), false);
        }

        @Override
        protected void applyHit(Creature creature) {

            var c = creature instanceof GroundActor ? (GroundActor) creature : null;
            // Airborne ground actors are skipped. Creatures that are not GroundActors are always
            // hit.
            if (c != null && !c.isGrounded()) {
                return;
            }

            getOwner().computeBounds(scratchPoint);
            double targetX = scratchPoint.getCenterX();
            creature.computeBounds(scratchPoint);
            double dx = scratchPoint.getCenterX() - targetX;
            double w = getBody().getBounds().getWidth();
            // The sign gives the side, and the strength falls from 1 at the center to 0 at
            // distance w. For example, dx=5 and w=20 give 0.75, and dx=0 gives no push.
            double vX = Math.signum(dx) * (1 - Math.abs(dx) / w);
            // CharacterEffect targets take no damage, and others take at least 1. For example,
            // damage 8 with vX 0.75 gives 6.
            double dmg = creature instanceof CharacterEffect ? 0 : Math.max(1, Math.round(Math.abs(getDamage() * vX)));
            // The same value moves the target sideways, while -|vY| lifts it upward.
            double vY = vX * (getOwner().getRunSpeed() * getOwner().getMass() * getKnockback());
            creature.translate(vY, -Math.abs(vY));
            creature.takeDamage(dmg, vY, -Math.abs(vY), getOwner());
        }
    }

}
