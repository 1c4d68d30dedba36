/*
 * A weightless dynamic body that carries a meter panel built by the factory, whose fraction grow()
 * raises in small clamped steps and reset() drops back to the floor. Each frame it keeps the meter
 * queued in its parent. Once the meter has stopped spawning and has no glyphs left, it queues both
 * itself and the meter for removal.
 */
package app.game.entity;

import ascii.figure.Figure;
import ascii.figure.TextGrid;
import app.physics.PhysicsEntity;
import game.core.Settings;
import game.entities.GameObjectFactory;
import collision.DamageableEntity;
import geometry.Rectangle;
import physics.bridge.PhysicsBody;
import render.scene.NodeVisitor;

public class Cursor extends PhysicsEntity {

	private final double gridStep = Settings.getInstance().getDouble("grid_step");
	/**
	 * With defaultRows() returning 3 this is 1/3, the lowest fraction grow() and reset() leave the
	 * meter at.
	 */
	private final double minStep = 1.0 / TextPanel.defaultRows() * 1.0;
	/**
	 * One step is 1/15, about 0.067; from 0.95 a single grow() clamps at 1.
	 */
	private final double growStep = 1.0 / TextPanel.defaultRows() * 0.2;

	private final Meter meter;
	private final String label;
	boolean locked;

	public Cursor(String label) {
		super(PhysicsBody.BodyType.Dynamic,0,0, Settings.getInstance().getDouble("grid_step"));
		this.label = label;
		meter = GameObjectFactory.getInstance().createFlameStream(label);
		meter.attachTo(this,0,0);
		setFrame(new Figure(gridStep,0,0,new TextGrid(" ")));
		addAttachment(new DamageableEntity(new Rectangle(-gridStep,-gridStep,gridStep*2,gridStep*2)));
		// Starts locked with the meter at the floor fraction.
		reset(true);
	}

	@Override
	protected void onPreAnimate(double dt) {
		super.onPreAnimate(dt);
		if(!meter.isSpawning() && meter.getChildren().size()==0 && getParent()!=null) {
			getParent().markForRemoval(meter);
			getParent().markForRemoval(this);
		} else if(getParent()!=null) {
			getParent().markForAddition(meter);
		}
	}

	@Override
	public boolean isGravityEnabled() {
		return false;
	}

	public Meter getMeter() {
		return meter;
	}

	public String getLabel() {
		return label;
	}

	public void grow() {
		meter.setFraction(Math.max(minStep,Math.min(1,meter.getFraction()+growStep)));
	}

	public boolean isLocked() {
		return locked;
	}

	public void reset(boolean locked) {
		meter.setFraction(minStep);
		this.locked = locked;
	}

	public void setMeter(double w) {
		meter.setFraction(w);
	}

	@Override
	public void accept(NodeVisitor nodeVisitor) { nodeVisitor.visit(this); }
}
