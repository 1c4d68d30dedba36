/*
 * Shows one coloured glyph as a short-lived dynamic creature that removes itself when its
 * countdown ends. setGlyph sets glyph, colour and lifetime, refills health and stops motion;
 * onPreAnimate counts the timer down.
 */
package app.physics;

import ascii.figure.Cell;
import ascii.figure.Cell.Color;
import ascii.figure.Figure;
import ascii.figure.TextGrid;
import geometry.Rectangle;
import physics.bridge.PhysicsBody.BodyType;
import physics.bridge.PhysicsBody.SurfaceType;
import collision.CharacterEntity;
import render.scene.SceneNode;

public class CharacterEffect extends Creature {
	double timer = 0.0;

	
	public CharacterEffect(double cellSize, double health, char glyph, Color color, double timer) {
		super(BodyType.Dynamic, 0, 0, cellSize, health);
		// Half a cell wide and one cell tall, so cellSize 2 gives a 1 by 2 box.
		addFixture(new CharacterEntity(new Rectangle(0, 0, cellSize * 0.5, cellSize * 1)));
		resetScale();
		
		Figure def = new Figure(cellSize,  0, 0, 			
			new TextGrid(1, 1, 
				new Cell('#')
			)
		);
				
		setFrame(def);				
		setGlyph(glyph, color, timer);
	}

	@Override
	protected void onPreAnimate(double dt) {
		// With timer 0.5 and steps of 0.2 it reads 0.3, 0.1, then -0.1, so removal comes on the
		// third step.
		timer -= dt;
		if (timer <= 0)
			die(0, 0, null);
	}
		
	@Override
	public double getRestitution() {
		return 0.0;
	}
	
	@Override
	public SurfaceType getSurfaceType() {
		return SurfaceType.CharacterRun;
	}
			
	/**
	 * Left empty so expiry spawns no fragments.
	 */
	@Override
	protected void spawnDebris(double x, double y, SceneNode other) {
	}
	
	public double getTimer() {
		return timer;
	}
	
	public void setGlyph(char c, Color color, double timer) {
		this.timer = timer;
		
		setMaxHealth(getMaxHealth(), true);
		
		this.getFrame().getGrid().getCell(0, 0, false).setCharacter(c);
		this.getFrame().getGrid().getCell(0, 0, false).setColor(color);
		
		setVelocity(0, 0);		
	}	
}
