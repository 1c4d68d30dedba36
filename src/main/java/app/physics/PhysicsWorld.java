package app.physics;

import iteration.Cursor;
import iteration.ListCursor;
import geometry.Rectangle;
import physics.bridge.PhysicsException;
import render.scene.SceneException;
import render.scene.SceneNode;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Scene graph node that wraps a physics engine.
 * <p>
 * During {@link #onPostAnimate(double)} it steps the wrapped {@link physics.bridge.PhysicsWorld}.
 * {@link PhysicsEntity} children are registered with the engine when they are
 * added and unregistered when they are removed.
 *
 * <h2>Lifecycle Integration</h2>
 * <ul>
 *   <li>{@link #onChildAdded(SceneNode)} - registers physics entities</li>
 *   <li>{@link #onChildRemoved(SceneNode)} - unregisters physics entities</li>
 *   <li>{@link #onPostAnimate(double)} - steps the engine with the elapsed time</li>
 * </ul>
 * 
 * @see PhysicsEntity
 * @see SceneNode
 */
public class PhysicsWorld extends SceneNode {
	private final physics.bridge.PhysicsWorld world;
	/**
	 * Mirrors the engine registrations so queryBodies can scan them; HashSet iteration order is
	 * unspecified.
	 */
	private final HashSet<PhysicsEntity> bodies = new HashSet<PhysicsEntity>();

	ArrayList<PhysicsEntity> queryResults = new ArrayList<PhysicsEntity>();
	Rectangle scratchAabb = new Rectangle();
	Cursor<PhysicsEntity> queryView = new ListCursor<PhysicsEntity>(queryResults);
	
	
	/**
	 * Construct a PhysicsWorld wrapping an existing {@link physics.bridge.PhysicsWorld}.
	 * <p>
	 * This node will step the engine on each {@link #onPostAnimate(double)} call.
	 * 
	 * @param engine the physics engine to wrap
	 */
	public PhysicsWorld(physics.bridge.PhysicsWorld engine) {
		super();
		this.world = engine;
	}
	
	/**
	 * Step the physics engine after animation.
	 * <p>
	 * Engine failures are rethrown as {@link SceneException}.
	 * 
	 * @param dt time elapsed since last frame (seconds)
	 */
	@Override
	protected void onPostAnimate(double dt) {
		try {
			this.world.step(dt);
		} catch (PhysicsException e) {
			// Only the message is carried over; the PhysicsException is not attached as the cause.
			throw new SceneException(e.getMessage());
		}
	}
	
	/**
	 * Register a physics entity with the engine when adopted as a child.
	 * <p>
	 * Children that are not PhysicsEntity instances are ignored.
	 */
	@Override
	protected void onChildAdded(SceneNode node) {
		try {
			if (node instanceof PhysicsEntity) {
				PhysicsEntity body = (PhysicsEntity) node;
				// Engine registration comes first; if addBody throws, the body is not recorded in
				// bodies.
				this.world.addBody(body);
				this.bodies.add(body);
			}
		} catch (PhysicsException e) {
			throw new SceneException(e.getMessage());
		}
	}
	
	/**
	 * Unregister a physics entity from the engine when removed from the tree.
	 */
	@Override
	protected void onChildRemoved(SceneNode node) {
		try {
			if (node instanceof PhysicsEntity) {
				PhysicsEntity body = (PhysicsEntity) node;
				// If removeBody throws, the body stays in bodies and keeps showing up in queries.
				this.world.removeBody(body);
				this.bodies.remove(body);
			}
		} catch (PhysicsException e) {
			throw new SceneException(e.getMessage());
		}
	}

	/**
	 * Query all {@link PhysicsEntity} instances whose AABB intersects the provided rectangle.
	 * <p>
	 * The method clears and populates an internal scratch ArrayList and returns a
	 * {@link Cursor} view over the results to avoid allocations in hot paths. The
	 * cursor should be used immediately and not stored across frames.
	 * 
	 * @param aoi rectangle area-of-interest in world coordinates
	 * @return a read-only Cursor view over matching entities
	 */
	public Cursor<PhysicsEntity> queryBodies(Rectangle aoi) {
		// Clears the shared list, so a cursor from an earlier call now sees only the new results.
		queryResults.clear();
		for (PhysicsEntity b : bodies) {
			// do an Aabb test
			b.computeBounds(scratchAabb);
			if (aoi.intersects(scratchAabb))
				queryResults.add(b);
		}
		return queryView;
	}
}
