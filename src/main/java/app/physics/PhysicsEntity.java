package app.physics;

import iteration.Cursor;
import iteration.ListCursor;
import geometry.Rectangle;
import physics.bridge.PhysicsBody;
import physics.bridge.PhysicsBody.BodyType;
import physics.bridge.PhysicsBody.SurfaceType;
import collision.CharacterEntity;
import collision.Collider;
import collision.DamageableEntity;
import render.scene.NodeVisitor;
import render.scene.SceneData;
import render.scene.SceneNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Abstract base class for physics-enabled scene objects.
 * 
 * <p>{@code PhysicsEntity} is a specialized {@link SceneNode} that represents
 * a physics object with collision shapes (fixtures). It combines rendering
 * (via SceneNode's frame system) with the {@link PhysicsBody} interface used
 * by the physics engine.
 * 
 * <h2>Physics Fixture System</h2>
 * A physics entity consists of one or more collision shapes called fixtures.
 * They are either taken from the {@link SceneData} applied to the entity or
 * added in code via {@link #addFixture(Collider)}. Named fixtures of the scene
 * data are wrapped in {@link ContactSensor}s that receive contact events.
 * 
 * <h2>Motion Semantics</h2>
 * Physics entities store velocity as internal state:
 * <ul>
 *   <li><b>Velocity</b>: {@link #setVelocity(double, double)} and {@link #getOffsetX()}/{@link #getOffsetY()}</li>
 *   <li><b>Impulse</b>: {@link #translate(double, double)} adds the amounts divided by the mass to the velocity</li>
 * </ul>
 * 
 * <h2>PhysicsBody Interface Implementation</h2>
 * This class provides default implementations for the PhysicsBody interface:
 * <ul>
 *   <li>{@link #getOffsetX()} / {@link #getOffsetY()} return stored velocity</li>
 *   <li>{@link #computeBounds(Rectangle)} uses the frame bounds, or the first fixture's bounds when there is no frame</li>
 *   <li>{@link #isGravityEnabled()} defaults to {@code true}</li>
 *   <li>{@link #isBullet()} defaults to {@code false}</li>
 *   <li>{@link #getRestitution()} defaults to {@code 0} (no bounce)</li>
 *   <li>{@link #isActive()} returns {@code false}</li>
 * </ul>
 * 
 * @see SceneNode
 * @see PhysicsBody
 * @see CharacterEntity
 * @see SceneData
 * @see app.physics.PhysicsWorld
 */
public abstract class PhysicsEntity extends SceneNode implements PhysicsBody {
	private final ArrayList<Collider> fixtures = new ArrayList<Collider>();
	private BodyType bodyType = BodyType.Static;
	private double scale = 1.0;
	private SurfaceType category = SurfaceType.Default;
	private double restitution = 0.0;
	private double velocityX = 0.0;
	private double velocityY = 0.0;
	private boolean awake = true;
	private final ArrayList<CharacterEntity> attachments = new ArrayList<CharacterEntity>();
	/**
	 * A TreeMap keeps sensors ordered by name, so update and contact calls reach them in name
	 * order.
	 */
	private final Map<String, ContactSensor> sensors = new TreeMap<String, ContactSensor>();
	/**
	 * Created on the first named fixture, dropped again when scene data is applied anew; while
	 * null, getFixtureByName returns null for every name.
	 */
	private Map<String, Collider> fixturesByName = null;
	/**
	 * getShapes always returns this same cursor, created over the fixtures list.
	 */
	private final Cursor<Collider> fixtureList = new ListCursor<Collider>(fixtures);
	
	/**
	 * Protected constructor for subclasses.
	 * 
	 * @param bodyType The body type (Static, Dynamic, or Kinematic)
	 * @param x Initial x-position
	 * @param y Initial y-position
	 * @param gridStep Grid step of the scene node
	 */
	protected PhysicsEntity(BodyType bodyType, double x, double y, double gridStep) {
		super(gridStep);
		setBodyType(bodyType);
		setPosition(x, y);
	}
	
	/**{@inheritDoc}**/
	@Override
	protected void onPostAnimate(double dt) {
		// Sensors update after the base step so they see the frame state it produced.
		super.onPostAnimate(dt);
// Find what's changed after animating the frame.
		for (ContactSensor s : sensors.values())
			s.update();		
	}
	
	/**{@inheritDoc}**/
	@Override
	public void computeBounds(Rectangle result) {
		// The frame's bounds win; fixtures are used only when there is no frame.
		if (getFrame() != null) {
			super.computeBounds(result);
			return;
		}
		
// Default: use bounds of first fixture in world coordinates
		Cursor<Collider> shapes = getShapes();
		
		shapes.first();
		// The first fixture is cast to CharacterEntity; any other Collider type here throws
		// ClassCastException.
		CharacterEntity firstFixture = shapes.isDone() ? null : (CharacterEntity) shapes.current();
				
		if (firstFixture == null) {
			super.computeBounds(result);
			return;
		}
		
		// Fixture bounds are relative to the entity position, so they are offset by it.
		result.setLeft(getPositionX() + firstFixture.getBounds().getLeft());
		result.setTop(getPositionY() + firstFixture.getBounds().getTop());
		result.setWidth(firstFixture.getBounds().getWidth());
		result.setHeight(firstFixture.getBounds().getHeight());
	}
	
	protected void addAttachment(Collider s) {
		// Every attachment is also a fixture; only CharacterEntity ones are tracked for mirroring
		// in setFlipped.
		addFixture(s);
		if (s instanceof CharacterEntity)
			attachments.add((CharacterEntity)s);
	}

	protected void putSensor(String name, ContactSensor sensor) {
		this.sensors.put(name, sensor);
	}

	/**
	 * Add a collision fixture (shape) to this entity.
	 * 
	 * @param shape Collision shape relative to entity position
	 */
	protected void addFixture(Collider shape) {
		fixtures.add(shape);
	}
	
	/**
	 * Apply an impulse to the entity.
	 * 
	 * <p>The given amounts, divided by the mass, are added to the current
	 * velocity; the position is not changed.
	 * 
	 * @param dx Impulse in x
	 * @param dy Impulse in y
	 */
	public void translate(double dx, double dy) {
		// Divides by getMass(): a mass of 4 and an impulse of (8, 0) add (2, 0). With mass 0 the
		// result is infinite, or NaN for a zero impulse.
		setVelocity(getOffsetX() + dx / getMass(), getOffsetY() + dy / getMass());
	}
	
	/**
	 * Set up the frame, fixtures, sensors and mass from the given scene data.
	 * 
	 * @param data the scene data to apply
	 */
	protected void applySceneData(SceneData data) {
	// Set base visual data
		setFrame(data.getFrame());
		
	
	// Add all fixtures from the data
		fixtures.clear();
		sensors.clear();
		attachments.clear();
		fixturesByName = null;
		for (Collider fixture : data.getItems()) {
			addFixture(fixture);		
			if (fixture.getName() != null) {
				if (this.fixturesByName == null)
					fixturesByName = new HashMap<String, Collider>();
				fixturesByName.put(fixture.getName(), fixture);
			}
		}
		
		// Named items also become fixtures, so they count toward area and mass unless they report
		// isSensor.
		if (data.getNamedItems() != null) {
			for(String key : data.getNamedItems().keySet())
				addFixture(data.getNamedItems().get(key));
		}
		
		// Runs only once every fixture, named ones included, is in place; the mass becomes the
		// total non-sensor area.
		resetScale();
		
		for (Collider fixture : data.getItems()) {
			if (fixture instanceof CharacterEntity)
				attachments.add((CharacterEntity) fixture);
		}

		// Every named item is attached and gets a ContactSensor under its key, replacing any
		// earlier sensor with that name.
		if (data.getNamedItems() != null) {
			for(String key : data.getNamedItems().keySet()) {
				DamageableEntity e = data.getNamedItems().get(key);
				attachments.add(e);
				putSensor(key, new ContactSensor(e));
			}
		}
	}

	//-------------------------------------------------------------------> PhysicsBody Interface Implementation
	
	public double getMomentumX() {
		// Product of mass and the stored x velocity.
		return getMass() * getOffsetX();
	}
	
	public double getMomentumY() {
		return getMass() * getOffsetY();
	}

	protected double massFor(double density) {
		// Non-sensor area times density: 12 square units at density 0.5 give 6.
		return totalArea() * density;
	}
	
	/**
	 * Sums up the area of all fixtures that are not sensors.
	 * @return Total area of the non-sensor fixtures of this body. 
	 */
	protected double totalArea() {
		double area = 0;
		for(Collider f : fixtures) {
			// Sensor fixtures never count toward area, mass or Creature health.
			if (f.isSensor())
				continue;
			area += f.area();			
		}
		return area;
	}
	
	protected ContactSensor getSensor(String name) {
		return this.sensors.get(name);
	}
	
	@Override
	public void setPosition(double x, double y) {
		super.setPosition(x, y);
	}
	protected Collider getFixtureByName(String name) {
		if (fixturesByName == null)
			return null;
		return fixturesByName.get(name);
	}
	
	@Override
	public BodyType getBodyType() {
		return bodyType;
	}
	
	protected boolean hasSensor(String name) {
		return this.sensors.containsKey(name);
	}
	
	@Override
	public Cursor<Collider> getShapes() {
		return this.fixtureList;
	}
	
	public boolean isAwake() {
		return awake;
	}
	
	@Override
	public double getPositionX() {
		return super.getPositionX();
	}
	
	protected void setCategory(SurfaceType category) {
		this.category = category;
	}
		
	/**
	 * PhysicsBody interface: Get the restitution (bounciness).
	 * 
	 * @return Bounciness (0 = no bounce, 1 = perfect bounce)
	 */
	@Override
	public double getRestitution() {
		return restitution;
	}
		
	protected void setRestitution(double restitution) {
		this.restitution = restitution;
	}
	@Override
	public SurfaceType getSurfaceType() {
		return category;
	}
		
	public void setFlipped(boolean flip) {
		// The frame's mirror flag serves as the flip state.
		boolean wasFlipped = getFrame().isMirrored();
		getFrame().setMirrored(flip);
		// Mirror axis is half the grid's column count times the grid step: 8 columns and step 2 give 8, so
		// a fixture with right edge 3 gets left edge 5.
		double offset = getFrame().getGrid().getColumnCount() * getGridStep() / 2.0;
		// mirror the attached fixtures when the flip state changes
		if (flip != wasFlipped) {
			for(CharacterEntity fixt : this.attachments) {
				fixt.getBounds().setLeft(
					offset - fixt.getBounds().getRight()
				);
			}
		}
	}
	@Override
	public boolean isGravityEnabled() {
		return true;
	}
	
	/**
	 * PhysicsBody interface: Get the mass.
	 * 
	 * @return Mass (1.0 until setScale, resetScale or setScaleFor sets it)
	 */
	@Override	
	public double getMass() {
		// Mass is the scale field, set through resetScale or setScaleFor from fixture area.
		return this.scale;
	}
	
	protected void setScale(double scale) {
		this.scale = scale;		
	}

	@Override
	public double getPositionY() {
		return super.getPositionY();
	}
	
	@Override
	public boolean isFlipped() {
		// Flipped only while a frame exists and its mirror flag is set.
		return getFrame() != null && getFrame().isMirrored();
	}
		
	protected void resetScale() {
		setScale(massFor(1.0));
	}
	
	@Override
	public boolean isBullet() {
		return false;
	}
	
	protected void setScaleFor(double density) {
		setScale(massFor(density));		
	}
	//---------------------------------------------------------------------------------------------
	// Contact listener implementation
	@Override
	public void onEndContact(Collider sensor, PhysicsBody other, Collider shape) {
		for(ContactSensor s : sensors.values())
			s.beginContact(sensor, other, shape);
	}

	protected void setBodyType(BodyType bodyType) {
		this.bodyType = bodyType;		
	}
	
	@Override
	public double getOffsetY() {
		return this.velocityY;
	}
		
	@Override
	public boolean isActive() {
		return false;
	}
	
	@Override
	public void onBeginContact(Collider sensor, PhysicsBody other, Collider shape) {
		for(ContactSensor s : sensors.values())
			s.endContact(sensor, other, shape);		
	}
	@Override
	public double getOffsetX() {
		return this.velocityX;
	}

	@Override
	public void setVelocity(double dx, double dy) {
		// Only velocity is stored here; position is kept by SceneNode through setPosition.
		this.velocityX = dx;
		this.velocityY = dy;
	}

	/** {@inheritDoc} */
	@Override
	public void accept(NodeVisitor visitor) {
		visitor.visit(this);				
	}
}
