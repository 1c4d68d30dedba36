/*
 * Concrete physics entity whose body type is fixed to dynamic.
 */
package app.physics;

import physics.bridge.PhysicsBody.BodyType;

public class DynamicEntity extends PhysicsEntity {
	protected DynamicEntity(double x, double y, double gridStep) {
		super(BodyType.Dynamic, x, y, gridStep);
	}
}
