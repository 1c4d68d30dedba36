/*
 * Base for dynamic bodies that ignore gravity and report themselves as bullets; subclasses supply
 * the damage they deal.
 */
package app.physics;

import physics.bridge.PhysicsBody.BodyType;

public abstract class ActorEntity extends PhysicsEntity {
	protected ActorEntity(double x, double y, double gridStep) {
		super(BodyType.Dynamic, x, y, gridStep);
	}
	
	@Override
	public boolean isGravityEnabled() {
		return false;
	}
	
	@Override
	public boolean isBullet() {
		return true;
	}
	
	public abstract double getDamage();	
}
