/*
 * Drives a boss actor through a Wait, Active and Gone cycle using animation frame events. tryShow
 * starts the show animation, and its end event makes the boss active. Damage from the hero that
 * drops health to the current phase threshold advances the phase, plays hide and sets Gone; the
 * hide end event returns it to Wait and removes it from its parent. Each frame onPreAnimate steers
 * velocity from the stand and border sensors and from per-frame move requests, then clears those
 * requests. Attacks start only while active and no attack is playing; their frame events queue
 * sounds and re-add hitbox nodes to the parent.
 */
package game.entities;

import app.core.Platform;
import app.physics.ContactSensor;
import app.physics.CharacterEffect;
import app.physics.Creature;
import app.physics.PhysicsEntity;
import ascii.figure.Animation;
import ascii.figure.FrameListener;
import driver.LaneKeeper;
import game.core.Settings;
import game.core.SoundManager;
import game.entity.Actor;
import game.entity.GroundActor;
import game.entity.Hitbox;
import geometry.Rectangle;
import collision.DamageableEntity;
import collision.OneWayShapeSpec;
import world.World;
import render.scene.NodeVisitor;
import render.scene.SceneData;
import render.scene.SceneNode;
import java.util.HashSet;
import java.util.Set;

// A boss that walks the arena, uses several animated attacks, spawns demons and hides after losing
// a share of its health in each phase.
public class Colossus extends Actor {

	// Controls the overall phase the colossus is in.
	public enum State { Wait, Active, Gone };

	/**
	 * Move requests for the current frame. They are set by onTertiary and onSecondary, read by
	 * updateMovement and updateHands, and cleared at the end of onPreAnimate.
	 */
	private boolean wantsRight = false;
	private boolean wantsLeft = false;
	/**
	 * Latch set when the strong stand sensor touches static ground. It is kept while the weak
	 * sensor still does, so the vertical target does not flicker at the edge.
	 */
	private boolean wasBlocked = false;
	private State state = State.Wait;
	private int phaseIndex = 0;
	/**
	 * Health at or below which the next phase begins. It is 0 in the last phase.
	 */
	private double phaseThreshold = 0;
	/**
	 * Creatures the primary hitbox damaged during the current swing. The area hitbox skips them so
	 * one creature is not hit twice; the set is cleared at the start of each primary swing.
	 */
	private Set<Creature> hitTargets = new HashSet<Creature>();
	private final double scale2;
	private final double speed;
	private final double idleAccel;
	private final double chaseAccel;
	private final double steeringFactor;
	private final double furySpeedFactor;
	private final int spawnOffsetY;
	private final int spawnOffsetX;
	private final int phaseCount;
	private final Animation runAnim;
	private final Animation attackAnim;
	private final Animation fastAttackAnim;
	private final Animation furyAttackAnim;
	private final Animation demonSpawnAnim;
	private final Animation hidingAnim;
	private final Animation showAnim;
	private final Animation hideAnim;
	private final ContactSensor standWeakArea;
	private final ContactSensor standStrongArea;
	private final ContactSensor sideBorder;
	private final OneWayShapeSpec forwardHandPlatform;
	private final OneWayShapeSpec backHandPlatform;
	private final ContactSensor attackTrigger;
	private final ContactSensor showTrigger;
	private final Hitbox primaryAttackCollider;
	private final Hitbox primaryAreaCollider;
	private final Hitbox fastAttackCollider;
	private final Hitbox furyForwardCollider;
	private final Hitbox furyBackwardCollider;
	
	public Colossus(double pos, double posY, SceneData scene, double scale, double speed, double maxSpeed, double accel, double turnFactor, double density, double health, double damage, double knockback, double fastDamage, double fastKnockback, double secondaryDamage, double secondaryKnockback, double secondarySpeedFactor, int spawnOffsetY, int spawnOffsetX, int order, int phaseCount) {
		super(pos, posY, scale, order);

        this.scale2 = scale;
		this.speed = speed;
		this.idleAccel = maxSpeed;
		this.chaseAccel = accel;
		this.steeringFactor = turnFactor;
		this.furySpeedFactor = secondarySpeedFactor;
		this.spawnOffsetY = spawnOffsetY;
		this.spawnOffsetX = spawnOffsetX;
		this.phaseCount = phaseCount;
		
		applySceneData(scene);
		
		// Set to rows times columns times scale squared times density. For example, a 10 by 8
		// grid, scale 0.5 and density 2 give 80 * 0.25 * 2 = 40.
		setScale(getFrame().getGrid().getRowCount() * getFrame().getGrid().getColumnCount() * scale * scale * density);
		// Must come before setPhase, because the phase threshold is computed from the maximum
		// health.
		setMaxHealth(health, true);
		setCategory(SurfaceType.Default);
		
		runAnim = getFrame().getAnimation("run");
		attackAnim = getFrame().getAnimation("attack");
		fastAttackAnim = getFrame().getAnimation("fast_attack");
		furyAttackAnim = getFrame().getAnimation("fury_attack");
		demonSpawnAnim = getFrame().getAnimation("demon_spawn");
		hidingAnim = getFrame().getAnimation("hiding");
		showAnim = getFrame().getAnimation("show");
		hideAnim = getFrame().getAnimation("hide");
		
		standWeakArea = getSensor("stand_weak");
		standStrongArea = getSensor("stand_strong");
		sideBorder = getSensor("side_border");
		forwardHandPlatform = (OneWayShapeSpec) getFixtureByName("forward_hand_platform");
		backHandPlatform = (OneWayShapeSpec) getFixtureByName("back_hand_platform");
		getFrame().addFrameListener("attack_hit", new FrameListener() {
			@Override
			public void onFrame() {
				SoundManager.getInstance().queueSound("colossus_bang", getPositionX(), getPositionY(), false);
				launchPrimaryAttack();
			}
		});
		getFrame().addFrameListener("fast_attack_hit", new FrameListener() {
			@Override
			public void onFrame() {
				SoundManager.getInstance().queueSound("melee_miss", getPositionX(), getPositionY(), false);
				launchFastAttack();
			}
		});
		getFrame().addFrameListener("fury_attack_forward_hit", new FrameListener() {
			@Override
			public void onFrame() {
				SoundManager.getInstance().queueSound("colossus_bang", getPositionX(), getPositionY(), false);
				launchForwardFury();
			}
		});
		getFrame().addFrameListener("fury_attack_backward_hit", new FrameListener() {
			@Override
			public void onFrame() {
				SoundManager.getInstance().queueSound("colossus_bang", getPositionX(), getPositionY(), false);
				launchBackFury();
			}
		});
		getFrame().addFrameListener("demon_spawn_act", new FrameListener() {
			@Override
			public void onFrame() {
				spawnDemon();
			}
		});
		// The "show_end" event is what makes the boss active, so attacks and movement are only
		// allowed once the show animation reaches it.
		getFrame().addFrameListener("show_end", new FrameListener() {
			@Override
			public void onFrame() {
				showAnim.stop();
				state = State.Active;
			}
		});
		final Colossus self = this;
		// The "hide_end" event ends a phase: the boss goes back to Wait and queues itself for
		// removal, so it stays out of the scene until something adds it again.
		getFrame().addFrameListener("hide_end", new FrameListener() {
			@Override
			public void onFrame() {
				resetToWait();
				if (getParent() != null) {
					getParent().markForRemoval(self);
				}
			}
		});
		attackTrigger = getSensor("attack_trigger");
		showTrigger = getSensor("show_trigger");
		
		primaryAttackCollider = new HitTrackingCollider(this, getSensor("primary_attack_collider").getFixture(), knockback, damage);
		// The area hitbox deals half the primary damage and, through SweepCollider, skips
		// creatures the primary hitbox already struck.
		primaryAreaCollider = new SweepCollider(this, getSensor("primary_attack_area_collider").getFixture(), knockback, damage / 2.0);
		fastAttackCollider = new Hitbox(this, getSensor("fast_attack_collider").getFixture(), fastKnockback, fastDamage);
		furyForwardCollider = new Hitbox(this, getSensor("fury_attack_forward_collider").getFixture(), secondaryKnockback, secondaryDamage);
		furyBackwardCollider = new Hitbox(this, getSensor("fury_attack_backward_collider").getFixture(), secondaryKnockback, secondaryDamage);

        // Also resets phase variables.
        setPhase(0);
	}
	
	private boolean isAttackRunning() {
		// Counts the demon spawn as an attack, so no other attack can start while a demon is being
		// summoned.
		return attackAnim.isPlaying() || fastAttackAnim.isPlaying() || furyAttackAnim.isPlaying() || demonSpawnAnim.isPlaying();
	}
	
	private boolean canStartMove() {
		// Fury is not listed, so the boss may keep moving during a fury attack but not during the
		// other attacks.
		return state == State.Active && !attackAnim.isPlaying() && !fastAttackAnim.isPlaying() && !demonSpawnAnim.isPlaying();
	}
	
	private boolean canFury() {
		// Checked before changing facing, so the boss keeps the same direction for the whole fury
		// attack.
		return !furyAttackAnim.isPlaying();
	}
	
    private void spawnDemon() {
    	// Without a parent there is nowhere to add the demon, so nothing is created.
    	if (getParent() == null) {
    		return;
    	}
    	
    	// Spawn the demon at the colossus' side and launch it away from the colossus.
    	Demon d = GameObjectFactory.getInstance().createDemon();
    	
    	int width = getFrame().getGrid().getColumnCount(), newWidth = d.getFrame().getGrid().getColumnCount();
    	// When flipped the spawn x is mirrored. For example, values 40, 10 and offset 5
    	// give 25, which is then scaled by 0.5 * scale2.
    	int pos = isFlipped() ? width - (spawnOffsetX + newWidth) : spawnOffsetX;
    	d.setPosition(getPositionX() + pos * 0.5 * scale2, getPositionY() + spawnOffsetY * scale2);
    	// Converts the screen size from visual grid units to physics grid units, so the demon's
    	// LaneKeeper world matches the playable area.
    	double factor = Settings.getInstance().getDouble("grid_step") / Settings.getInstance().getDouble("scaled_visual_grid_step");
    	d.setUpdateListener(new LaneKeeper(d, new World(Platform.graphics.getWidth() * factor, Platform.graphics.getHeight() * factor, d), Settings.getInstance().getDouble("demon_target_lookup_period_sec"), Settings.getInstance().getDouble("demon_shot_delay_sec"), Settings.getInstance().getDouble("demon_first_shot_delay_sec")));
    	// The demon moves horizontally away in the facing direction and vertically by -speed, both
    	// at the boss's run speed.
    	d.setVelocity((isFlipped() ? -1 : 1) * speed * 1, -speed * 1);
    	
    	getParent().markForAddition(d);
    }
    
    private void launchFastAttack() {
    	// Each launch queues a removal and then a re-addition of the same hitbox after activating
    	// it, so the hitbox enters the parent afresh on every attack event.
    	if (getParent() != null) {
    		getParent().markForRemoval(fastAttackCollider);
    		fastAttackCollider.activate();
    		getParent().markForAddition(fastAttackCollider);
    	}
    }
	
    private void launchBackFury() {
    	if (getParent() != null) {
    		getParent().markForRemoval(furyBackwardCollider);
    		furyBackwardCollider.activate();
    		getParent().markForAddition(furyBackwardCollider);
    	}
    }
    
    private void launchForwardFury() {
    	if (getParent() != null) {
    		getParent().markForRemoval(furyForwardCollider);
    		furyForwardCollider.activate();
    		getParent().markForAddition(furyForwardCollider);
    	}
    }
    
	private void launchPrimaryAttack() {
		if (getParent() != null) {
			// Cleared before the swing's hitboxes are re-added, so each primary swing starts with
			// no remembered targets.
			hitTargets.clear();
			getParent().markForRemoval(primaryAttackCollider);
			primaryAttackCollider.activate();
			getParent().markForAddition(primaryAttackCollider);
			
			getParent().markForRemoval(primaryAreaCollider);
			primaryAreaCollider.activate();
			getParent().markForAddition(primaryAreaCollider);
		}
	}
    
    private void setPhase(int value) {
    	phaseIndex = value;
    	
    	// Clamps the phase to the range 0 to phaseCount - 1, so a hit in the last phase cannot go
    	// past it.
    	phaseIndex = Math.max(Math.min(phaseIndex, phaseCount - 1), 0);
    	
    	// Spreads the thresholds evenly over maximum health. For example, maxHealth 300 and
    	// phaseCount 3 give 200 for phase 0, 100 for phase 1 and 0 for phase 2.
    	phaseThreshold = phaseIndex == phaseCount - 1 ? 0 : getMaxHealth() * (1 - (phaseIndex + 1) / (double) (phaseCount));
    }
	
	// Runs the run animation while moving and enables the hand platforms.
	private void updateHands(double delta) {
		boolean running = wantsRight || wantsLeft;
		runAnim.setPlaying(running);
		boolean furyRunning = furyAttackAnim.isPlaying();
		// The forward hand only carries while the colossus stands still.
		forwardHandPlatform.setEnabled(state == State.Active && !running && !furyRunning);
		// The back hand stays usable while the boss runs, but neither hand carries during fury or
		// outside the active state.
		backHandPlatform.setEnabled(state == State.Active && !furyRunning);
	}

	private void updateMovement(double delta) {
		boolean bottomLeft = false;
		for (PhysicsEntity contact : standWeakArea.contactList()) {
			bottomLeft |= contact.getBodyType() == BodyType.Static;
		}

		boolean topLeft = false;
		for (PhysicsEntity contact : standStrongArea.contactList()) {
			topLeft |= contact.getBodyType() == BodyType.Static;
		}

		boolean previouslyBlocked = wasBlocked;
        // Blocked when the strong sensor touches static ground, or when already blocked and the
        // weak sensor still does.
        if (topLeft || (previouslyBlocked && bottomLeft)) {
			wasBlocked = true;
		} else {
			wasBlocked = false;
		}

        // Steer the vertical speed towards a target chosen from the stand sensors.
		double factor2 = ((wasBlocked ? -chaseAccel : !previouslyBlocked && !bottomLeft ? idleAccel : chaseAccel) - getOffsetY()) * steeringFactor * delta;

		boolean bottomRight = false;
		for (PhysicsEntity contact : sideBorder.contactList()) {
			bottomRight |= contact.getBodyType() == BodyType.Static;
		}

        // Steer the horizontal speed; the direction reverses at a side border.
		double factor3 = (wantsRight ? 1 : wantsLeft ? -1 : 0), factor = (bottomRight ? -factor3 : factor3) * (furyAttackAnim.isPlaying() ? speed * furySpeedFactor : speed);
		double velX = (factor - getOffsetX()) * steeringFactor * delta;

        setVelocity(getOffsetX() + velX, getOffsetY() + factor2);
	}
	
	@Override
	public double getRunSpeed() {
		return speed;
	}
	
	@Override
	protected void onPreAnimate(double delta) {
		super.onPreAnimate(delta);
		updateMovement(delta);
		updateHands(delta);
		// Clearing after use means move requests last only one frame, so the input handlers must
		// set them again every frame to keep the boss moving.
		wantsRight = wantsLeft = false;
	}
	
	public boolean canStartAnyAttack() {
		return state == State.Active && !isAttackRunning();
	}
	
	public boolean tryDemonSpawn() {
		if (!canStartAnyAttack()) {
			return false;
		}
		
		demonSpawnAnim.setPlaying(true);
		// Reports whether the animation is actually playing after the request, rather than only
		// that the request passed the state check.
		return demonSpawnAnim.isPlaying();
	}
	
	public boolean tryFastAttack() {
		if (!canStartAnyAttack()) {
			return false;
		}
		
		fastAttackAnim.setPlaying(true);
		return fastAttackAnim.isPlaying();
	}
	
	public boolean tryFuryAttack() {
		if (!canStartAnyAttack()) {
			return false;
		}
		
		furyAttackAnim.setPlaying(true);
		return furyAttackAnim.isPlaying();
	}

	@Override
	public boolean isGravityEnabled() {
		return false;
	}
	
	public ContactSensor getAttackTrigger() {
		return attackTrigger;
	}
	
	public ContactSensor getShowTrigger() {
		return showTrigger;
	}
	
	public int getPhaseIndex() {
		return phaseIndex;
	}
	
	public State getState() {
		return state;
	}
	
	@Override
	public void takeDamage(double damage, double vX, double vY, SceneNode origin) {
		// Only the hero can hurt it, and only while it is active.
		if (origin instanceof BlasterHero && state == State.Active) {
			super.takeDamage(damage, vX, vY, origin);
			
			// Triggers once health falls to the threshold of the current phase. For example, with
			// the thresholds 200 and 100, a hit that leaves 190 health ends phase 0.
			if (getHealth() <= phaseThreshold) {
				setPhase(phaseIndex + 1);
				hideAnim.play();
				// Gone blocks further damage and attacks until the hide end event sets Wait.
				state = State.Gone;
			}
		}
	}
	
	// Plays the hiding animation and waits to be shown again.
	public void resetToWait() {
		// Called from the hide end event, from reset and when the boss is placed in the arena.
		hidingAnim.play();
		state = State.Wait;
	}
	
	public boolean tryAttack() {
		if (!canStartAnyAttack()) {
			return false;
		}

        attackAnim.setPlaying(true);
		return attackAnim.isPlaying();
	}
	
	public void reset() {
		resetToWait();
		// Restores full health and phase 0 so the boss can run its phase cycle again from the
		// start.
		setHealth(getMaxHealth());
		setVelocity(0, 0);
		setPhase(0);
	}
	
	public void tryShow() {
		// Only a waiting boss can be shown; requests while Active or Gone are ignored.
		if (state == State.Wait) {
			showAnim.setPlaying(true);
		}
	}

	@Override
	protected void onHit(double lastDamage, double otherX, double otherY, SceneNode entity) {
		super.onHit(lastDamage, otherX, otherY, entity);
        SoundManager.getInstance().queueSound("colossus_hurt", getPositionX(), getPositionY(), true);
    }
	
	@Override
	public void accept(NodeVisitor visitor) {
		visitor.visit(this);
	}
	
	@Override
	protected void onAttack() {
		  super.onAttack();
		  tryAttack();
    }
    
    @Override
	protected void onSecondary() {
		super.onSecondary();
		// Requests a left move for this frame and faces left unless a fury attack holds the
		// facing.
		if (canStartMove()) {
			wantsLeft = true;
			if (canFury()) {
				setFlipped(true);
			}
		}
    }
    
    @Override
	protected void onTertiary() {
		super.onTertiary();
		if (canStartMove()) {
			wantsRight = true;
			if (canFury()) {
				setFlipped(false);
			}
		}
    }
	
	private class HitTrackingCollider extends Hitbox {

		public HitTrackingCollider(Colossus owner, DamageableEntity body, double knockback, double baseDamage) {
			super(owner, body, knockback, baseDamage);
		}

		@Override
		protected void applyHit(Creature target) {
			super.applyHit(target);

            hitTargets.add(target);
        }
	}

	private class SweepCollider extends Hitbox {

		private Rectangle bounds = new Rectangle();

		public SweepCollider(Colossus owner, DamageableEntity body, double knockback, double baseDamage) {
			super(owner, body, knockback, baseDamage);
		}

		@Override
		protected void applyHit(Creature target) {
			if (hitTargets.contains(target)) {
				return;
			}

            GroundActor gt = target instanceof GroundActor ? (GroundActor) target : null;
            // Only a GroundActor that is in the air escapes the sweep; any other creature is hit.
            boolean insta = gt != null && !gt.isGrounded() ? false : true;

            if (!insta) {
				return;
			}

            // Push away from the collider's center, weaker towards its edges.
            double bodyX = getBody().getBounds().getCenterX() + getPositionX();
            target.computeBounds(bounds);
            double offX = bounds.getCenterX() - bodyX;
            double width = getBody().getBounds().getWidth();
            // Signed push factor that is largest at the collider centre and reaches 0 at one
            // collider width away. For example, width 10 and offX 3 give 0.7.
            double dir = Math.signum(offX) * (1 - Math.abs(offX) / width);
            // Non-effects take at least 1 damage. For example, damage 5 and dir 0.7 give
            // round(3.5) = 4.
            double dpush = target instanceof CharacterEffect ? 0 : Math.max(1, Math.round(Math.abs(getDamage() * dir)));
            // The knockback scales with the boss's run speed, its mass and the hitbox knockback.
            // The vertical part is three times its size with a negative sign.
            double hitX = dir * (getOwner().getRunSpeed() * getOwner().getMass() * getKnockback());
            double hitY = Math.abs(hitX) * -3.0;

            target.translate(hitX, hitY);
            target.takeDamage(dpush, hitX, hitY, getOwner());
		}
	}
}
