/*
 * A short-lived burst that attaches a meter panel with zero gauge duration, then spawns rings of
 * glyphs of growing radius into that panel, one ring per 0.05 s tick up to ceil(waves). When its
 * 0.1 s timer first finishes it pushes and damages each creature inside the damage sensor and
 * launches two projectiles. It queues itself and the panel for removal once the panel is inactive.
 * After the first ring, it stops the panel spawning when nothing touches the stand sensor.
 */
package app.game.entity;

import ascii.figure.Figure;
import ascii.figure.TextGrid;
import app.physics.CharacterEffect;
import app.physics.ContactSensor;
import app.physics.Creature;
import app.physics.PhysicsEntity;
import game.core.Settings;
import game.entities.GameObjectFactory;
import collision.DamageableEntity;
import geometry.Rectangle;
import geometry.Vector2;
import physics.bridge.PhysicsBody;
import render.scene.NodeVisitor;
import render.scene.SceneNode;
import timing.FadeTimer;

import java.util.Random;

public class Enemy extends PhysicsEntity {

	private final Meter actor;
	private final FadeTimer tickTimer = new FadeTimer(0.05);
	private final FadeTimer spawnTimer = new FadeTimer(0.1);
	private final Random random = new Random();
	private final String name;
	/**
	 * reach, extra and width shape the damage box, waves sets the ring count, and density2 sets
	 * the style index passed per ring cell.
	 */
	private final double reach,extra,width,waves, density2,strength, ratio;
	private ContactSensor damageArea, standArea;
	private static final double gridStep = Settings.getInstance().getDouble("grid_step");
	private int wave = 0; // starting wave
	private SceneNode layer;
	private final Rectangle targetBox = new Rectangle();
	private final Vector2 offset = new Vector2();
	private final Vector2 vec = new Vector2();
	private final Rectangle bounds = new Rectangle();

	public Enemy(String name, double ratio, double strength) {
		super(PhysicsBody.BodyType.Dynamic,0,0, Settings.getInstance().getDouble("grid_step"));
		this.name = name;
		this.ratio = ratio;
		this.strength = strength;
		actor = GameObjectFactory.getInstance().createFlameStream(name);
		actor.attachTo(this,0,0);
		actor.setValue(0);

		reach = 5.5;
		extra = 3.5;
		width = 4.5;
		waves = 2;
		density2 = 0.5;
		buildBoxes();
	}

	public Enemy(String name, double ratio, double strength, double reach, double extra, double width, int waves, double density) {
		super(PhysicsBody.BodyType.Dynamic,0,0, Settings.getInstance().getDouble("grid_step"));
		this.name = name;
		this.ratio = ratio;
		this.strength = strength;
		actor = GameObjectFactory.getInstance().createFlameStream(name);
		actor.attachTo(this,0,0);
		actor.setValue(0);

		this.reach = reach;
		this.extra = extra;
		this.width = width;
		this.waves = waves;
		this.density2 = density;
		buildBoxes();
	}

	private void buildBoxes() {
		double r = gridStep;
		setFrame(new Figure(r,0,0,new TextGrid(" ")));
		// With the defaults and r = gridStep the box spans -4.5r to 4.5r on both axes: x starts at
		// -width·r with size 2·width·r, and y starts at r - 5.5r with size 9r.
		DamageableEntity de = new DamageableEntity(new Rectangle(-r*width,r+-r*reach,r*2*width,r*(reach+extra)));
		addAttachment(de);
		putSensor("damage",damageArea = new ContactSensor(de));
		// A one-cell box one cell above the origin; its contact list decides whether the panel
		// keeps spawning.
		de = new DamageableEntity(new Rectangle(r*-0.5, r*1, r*1.0, r*1));
		addAttachment(de);
		putSensor("stand",standArea = new ContactSensor(de));
	}

	private void hitTargets() {
		computeBounds(bounds);
		for(PhysicsEntity entity : damageArea.contactList()) {
			Creature creature = entity instanceof Creature ? (Creature)entity : null;
			if(creature==null) continue;
			creature.computeBounds(targetBox);
			// Falloff range: half the slack left between the damage box width and the two bodies'
			// widths.
			double mx = (damageArea.getFixture().getBounds().getWidth()-bounds.getWidth()+targetBox.getWidth())*0.5;
			targetBox.writeCenterTo(offset);
			offset.subtractComponents(bounds.getCenterX(), bounds.getCenterY());
			// dist is a closeness in [0,1]: 1 when the centres are no farther apart than the
			// summed half-widths, falling to 0 at mx beyond that.
			double dist = Math.min(Math.max(1-(offset.length()-(bounds.getWidth()+targetBox.getWidth())*0.5)/mx,0),1);
			// Damage blends from 1 at the falloff edge to ratio at full closeness, e.g. dist 0.5
			// and ratio 3 give round(0.5 + 1.5) = 2.
			double hitDamage = Math.round((1-dist)+ratio*dist);
			vec.set(offset.getXComponent(),offset.getYComponent());
			vec.normalize();
			vec.scale(strength*gridStep*dist);
			creature.translate(vec.getXComponent(),vec.getYComponent());
			// CharacterEffect creatures, Projectile among them, are pushed but not damaged.
			if (!(creature instanceof CharacterEffect)) creature.takeDamage(hitDamage,vec.getXComponent(),vec.getYComponent(),layer);
		}
	}

	private void spawnMinions() {
		double speed;
		double r = gridStep*1;
		speed = strength*0.6*gridStep;
		for (int i = 1; i <= 2; i++) {
			// Two angles, for i = 1 and 2, each with a random jitter, negated.
			double angle = (-1) * (i * 1.0471975511965976 + (1 - random.nextDouble()*2) * 0.5235987755982988);
			PhysicsEntity child = new Projectile(name,5);
			child.setPosition(getPositionX() + Math.cos(angle) * r, getPositionY() + Math.sin(angle) * r);
			// Moves the child a further speed along the same direction.
			child.translate(Math.cos(angle)*speed,Math.sin(angle)*speed);
			getParent().markForAddition(child);
		}
	}

	private void spawnRing(int r) {
		int x=0,y=-1;
		// cells on a ring of radius r around (x, y); columns count at half scale
		for(int ev=y-r;ev<=y+r;ev++) {
			for(int od=x-r*2;od<=x+r*2;od++) {
				double dx = (od - x) * 0.5;
				double dy = ev - y;
				double d = Math.sqrt(dx * dx + dy * dy);
				// Keeps cells with r-1 < d <= r, a ring one cell thick; the centre cell (d = 0) is
				// never spawned into.
				if (r - 1 < d && d <= r) {
					// This count goes to spawnAt as the starting style index, e.g. r = 1 and
					// density 0.5 give 0 or 1.
					int amount = (int)(density2*r)+random.nextInt(2);
					actor.spawnAt(ev,od,amount);
				}
			}
		}
	}

	@Override
	protected void onPreAnimate(double dt) {
		super.onPreAnimate(dt);
		if(!actor.isActive() && getParent()!=null) {
			getParent().markForRemoval(actor);
			getParent().markForRemoval(this);
		} else if(getParent()!=null) {
			getParent().markForAddition(actor);
		}
		// wave > 0 skips the first frame, before any ring exists.
		if (standArea.contactList().isEmpty() && wave > 0) { actor.setSpawning(false); }
		tickTimer.advance(dt);
		if(tickTimer.isFinished()) {
			tickTimer.reset();
			// With the default waves of 2, rings of radius 1 and 2 spawn on the first two ticks,
			// and later ticks only count up.
			int max = (int)Math.ceil(waves);
			wave++;
			if(wave<=max) spawnRing(wave);
		}
		// done is read before advancing so the hit and launch run on the frame the timer turns
		// finished; spawnTimer is never reset here.
		boolean done = spawnTimer.isFinished();
		spawnTimer.advance(dt);
		if(!done && spawnTimer.isFinished()) {
			hitTargets();
			spawnMinions();
		}
	}

	@Override
	public boolean isGravityEnabled() { return false; }

	public void setLayer(SceneNode layer) {
		this.layer = layer;
	}

	@Override
	public void accept(NodeVisitor nodeVisitor) { nodeVisitor.visit(this); }
}
