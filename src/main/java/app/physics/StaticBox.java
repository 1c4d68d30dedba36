package app.physics;

import render.scene.NodeVisitor;

/**
 * A statically-placed physics box body.
 * <p>
 * The StaticBox class represents a rectangular, immovable physics object. It
 * derives from {@link BoxEntity} so it inherits the box collider geometry.
 */
public class StaticBox extends BoxEntity {
	
	/**
	 * Construct a new static box at the given position with requested size.
	 *
	 * @param x initial world X coordinate
	 * @param y initial world Y coordinate
	 * @param width box width in world units
	 * @param height box height in world units
	 * @param gridStep grid step of the scene node
	 */
	
	public StaticBox(double x, double y, double width, double height, double gridStep) {
		// Body type stays Static, and the single width-by-height box fixture comes from BoxEntity.
		super(x, y, width, height, gridStep);
	}
	
	/** {@inheritDoc} */		
	@Override
	public void accept(NodeVisitor visitor) {
		// Dispatches to visitStaticBox, so visitors can tell it apart from a plain BoxEntity.
		visitor.visit(this);
	}
}
