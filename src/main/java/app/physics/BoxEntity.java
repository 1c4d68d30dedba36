package app.physics;

import geometry.Rectangle;
import physics.bridge.PhysicsBody.BodyType;
import collision.CharacterEntity;
import render.scene.NodeVisitor;

/**
 * Physics-enabled rectangular scene entity (axis-aligned bounding box).
 * <p>
 * The BoxEntity represents a static rectangular body. It constructs a single
 * {@link CharacterEntity} whose bounds match the configured dimensions and
 * registers it as the entity fixture.
 */
public class BoxEntity extends PhysicsEntity {
	private final double width;
	private final double height;
	
	public BoxEntity(double x, double y, double width, double height, double gridStep) {
		super(BodyType.Static, x, y, gridStep);
		this.width = width;
		this.height = height;
		
		// Single fixture at the entity origin spanning width by height. Mass stays at the default
		// 1.0 because resetScale is not called.
		addFixture(	
			new CharacterEntity(new Rectangle(0, 0, width, height))
		);
	}		
	
	@Override
	public void accept(NodeVisitor visitor) {
		visitor.visit(this);				
	}
	public double getBoxHeight() {
		return height;
	}
	public double getBoxWidth() {
		return width;
	}

}
