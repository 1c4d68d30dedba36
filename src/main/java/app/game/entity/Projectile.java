/*
 * A character effect that carries its own two-band meter panel with gauge duration density. It
 * adds that panel to its parent only while the panel has no parent, and queues both for removal
 * once the panel is inactive.
 */
package app.game.entity;

import ascii.figure.Cell;
import app.physics.CharacterEffect;
import game.core.Settings;
import game.entities.GameObjectFactory;
import render.scene.NodeVisitor;

public class Projectile extends CharacterEffect {

	private final Meter target;

	public Projectile(String owner, double density) {
		super(Settings.getInstance().getDouble("grid_step"),2,' ',Cell.Color.White,density*100);
		target = GameObjectFactory.getInstance().createFlameStream(owner);
		target.attachTo(this,0,0);
		target.setFrameCount(2);
		target.setValue(density);
	}

	@Override
	protected void onPreAnimate(double dt) {
		super.onPreAnimate(dt);
		if(!target.isActive() && getParent()!=null) {
			getParent().markForRemoval(target);
			getParent().markForRemoval(this);
		} else if(getParent()!=null && target.getParent()==null) {
			getParent().markForAddition(target);
		}
	}

	@Override
	public void accept(NodeVisitor nodeVisitor) { nodeVisitor.visit(this); }
}
