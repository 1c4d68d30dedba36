package app.physics;

import ascii.figure.Animation;
import ascii.figure.Cell;
import ascii.figure.Figure;
import ascii.figure.TextGrid;
import game.core.Settings;
import game.entities.GameObjectFactory;
import geometry.Vector2;
import physics.bridge.PhysicsBody.BodyType;
import render.scene.NodeVisitor;
import render.scene.SceneData;
import render.scene.SceneNode;

import java.util.Random;

/**
 * An animated character with a visible glyph.
 * <p>
 * The Creature class represents a physics-enabled character entity that renders
 * a glyph defined by an animation figure. It uses the standard {@link PhysicsEntity}
 * setup for collision detection and movement, and provides health handling and
 * combat interactions (for example
 * {@link #takeDamage(double, double, double, SceneNode)}). When it dies, its
 * visible cells are spawned as debris fragments.
 */
public class Creature extends PhysicsEntity {
	private final double cellSize;
	private Animation damageEffect;
	private double health = 0;
	private double maxHealth = 0;
	private Random random = new Random();
	private final Vector2 gridOrigin = new Vector2();
	private final Vector2 cellPosition = new Vector2();
	private final Vector2 cellScaled = new Vector2();
	protected Creature(BodyType bodyType, double x, double y, double gridStep) {
		super(bodyType,  x,  y,  gridStep);
		this.cellSize = gridStep;
		// Placeholder of 1 until applySceneData replaces it with the area-based value.
		maxHealth = health = 1;
	}

	protected Creature(BodyType bodyType, double x, double y, double gridStep, double maxHealth) {
		super(bodyType, x, y, gridStep);
		this.cellSize = gridStep;
		this.maxHealth = maxHealth;
		health = maxHealth;		
	}
	
	/**
	 * Uniform in [min, max).
	 */
	private double randomBetween(double min, double max) {
		return min + random.nextDouble() * (max - min);
	}
	
	@Override
	protected void applySceneData(SceneData data) {
		super.applySceneData(data);
		// Must run after super.applySceneData, which rebuilds the fixtures that totalArea sums.
		// Max health is fixture area in grid cells: with gridStep 2 and 24 square units of area,
		// maxh is 24 / 4 = 6.
		double maxh = totalArea() / (getGridStep() * getGridStep());
		// the level of tankiness of a character is a function of its
		// total cell area
		setMaxHealth(maxh, true);
		
		// optional damage effect animation of the frame
		if (getFrame().hasAnimation("damage"))
			damageEffect = getFrame().getAnimation("damage");
	}
		
	/**
	 * Apply damage to this creature.
	 * <p>
	 * If the hit is fatal and the frame has a "death_frame" frame, that frame is
	 * selected. While the creature survives the damage animation is played; when
	 * health falls to zero debris is spawned and the creature is marked for
	 * removal from the scene. A creature that was already dead is left alone.
	 *
	 * @param amount amount of health to subtract
	 * @param x horizontal impulse applied by the attacker
	 * @param y vertical impulse applied by the attacker
	 * @param other the other scene node (damage source)
	 */
	public void takeDamage(double amount, double x, double y, SceneNode other) {
		// Checked against health from before this hit, and before the already-dead check, so a
		// dead creature hit again still gets the death frame.
		if (getFrame().hasFrame("death_frame") && (getHealth() - amount) <= 0)
			getFrame().setFrame("death_frame"); 			
		
		double oldHealth = health;
		// This subtraction never takes health below 0.
		this.health = Math.max(0, oldHealth - amount);
		
		// already dead?
		if (oldHealth <= 0)
			return;
		
		// The damage animation only plays on hits the creature survives.
		if (damageEffect != null && getHealth() > 0)
			damageEffect.play();
			
		// die runs before onHit, so on a fatal hit a subclass's onHit sees the creature already
		// queued for removal when it has a parent.
		if (health <= 0)
			die(x, y, other);
			
		onHit(amount, x, y, other);
	}
	
	public void heal(double amount) {
		if (amount < 0)
			throw new RuntimeException("health must be >= 0");
		// Capped at maxHealth; a creature at health 0 can be healed back above 0.
		health = Math.min(health + amount, this.maxHealth);
	}
	
	/**
	 * Without a parent nothing happens: no debris and no removal, and health just stays at 0.
	 */
	protected final void die(double x, double y, SceneNode other) {
		// enqueue for deletion
		if (getParent() != null) { 
			spawnDebris(x, y, other);
			getParent().markForRemoval(this);
		}
	}
	
	/** Return the creature's current health. */
	public double getHealth() {
		return health;
	}
	
	/** The frame's "damage" animation, or null when it has none. */
	public Animation getDamageEffect() {
		return damageEffect;
	}
	
	/** Return the creature's maximum health. */
	public double getMaxHealth() {
		return maxHealth;
	}
	
	/**
	 * Hook invoked after a hit is applied; subclasses may perform additional logic
	 * after damage has been processed. The default implementation does nothing.
	 *
	 * @param amount damage amount
	 * @param x horizontal impulse
	 * @param y vertical impulse
	 * @param other the other scene node
	 */
	protected void onHit(double amount, double x, double y, SceneNode other) {
	}

	/** {@inheritDoc} */
	@Override
	public void accept(NodeVisitor visitor) {
		visitor.visit(this);		
	}
		
	protected void spawnDebris(double x, double y, SceneNode other) {
		if (getFrame() == null)
			return;
			
		Figure config = getFrame();
		TextGrid grid = config.getGrid();
		
		// pivot for visualizing the spin of axis
		gridOrigin.set(getPositionX(), getPositionY());
		gridOrigin.translate(config.getWidth(), config.getHeight());
		// Pivot is the position, plus the figure offset, plus a quarter cell per grid column
		// and a cell per grid row plus 6. With cellSize 2 and a grid of 4 rows and 3 columns the last
		// step adds (1.5, 20).
		gridOrigin.translate(0.25 * cellSize * grid.getColumnCount(), cellSize * (grid.getRowCount() + 6));
				
		for (int CX = 0; CX < grid.getRowCount(); ++CX) {
			for (int CY = 0; CY < grid.getColumnCount(); ++CY) {
				Cell cell = grid.getCell(CX, CY, config.isMirrored());
				
				// Characters listed in the intangible_characters setting produce no fragment.
				if (Settings.getInstance().getStringList("intangible_characters").contains("" + cell.getCharacter(config.isMirrored())))
					continue;

				// compute the cell position as if it was IN the grid
				cellPosition.set(getPositionX(), getPositionY());
				cellPosition.translate(config.getWidth(), config.getHeight());
				// X grows half a cell per CY and Y a full cell per CX; with cellSize 2, CX 1 and
				// CY 3 add (3, 2).
				cellPosition.translate(cellSize * CY / 2.0, cellSize * CX);

				Cell efxCell = grid.getCell(CX, CY, config.isMirrored());
				
				// The third argument is random in [0.7, 1.3) per fragment.
				PhysicsEntity b = GameObjectFactory.getInstance().obtainFragment(
					efxCell.getCharacter(config.isMirrored()),
					efxCell.getColor(),
					randomBetween(0.7, 1.3)
				);
				
				b.setPosition(cellPosition.getXComponent(), cellPosition.getYComponent());				
				// Fragments inherit this creature's velocity, then get a tenth of the hit impulse
				// through translate, which divides it by the fragment's own mass.
				b.setVelocity(getOffsetX(), getOffsetY());
				b.translate(x * 0.1, y * 0.1);				
				
				// now get the position of the b relative to the pivot
				cellScaled.set(cellPosition.getXComponent(), cellPosition.getYComponent());
				cellScaled.translate(cellSize * 0.25, cellSize * 0.5);
				cellScaled.translate(-gridOrigin.getXComponent(), -gridOrigin.getYComponent());
				// The offset from the pivot is scaled by cellSize squared times 1.087 (4.348 for
				// cellSize 2), then stretched by a random 0.5 to 2 on each axis.
				cellScaled.scale(cellSize * cellSize * 1.087);
				cellScaled.scaleByAxes(randomBetween(0.5, 2.0), randomBetween(0.5, 2.0));					
			
				b.translate(cellScaled.getXComponent(), cellScaled.getYComponent());		
				// Relies on a non-null parent, which die checks before calling spawnDebris.
				getParent().markForAddition(b);					
			}
		}	

		
	}
	
	public void setHealth(double health) {
		this.health = health;
	}
	
	/**
	 * With resetHealth false, health may stay above the new maximum.
	 */
	public void setMaxHealth(double value, boolean resetHealth) {
		this.maxHealth = value;
		if (resetHealth)
			health = value;
	}
	
}
