package game.entities;

import app.physics.PhysicsEntity;
import ascii.figure.Animation;
import game.core.Settings;
import geometry.Rectangle;
import collision.CharacterEntity;
import render.scene.NodeVisitor;

// A vertical wall composed of stacked pieces; the top and bottom pieces play "flash", while the middle
// pieces play a staggered idle animation.
public class Barrier extends PhysicsEntity {

	public Barrier(double posY, double ownbody, int numTiles) {
		// ownbody is passed as the x position, and grid_step as the scale.
		super(BodyType.Static, ownbody, posY, Settings.getInstance().getDouble("grid_step"));
		
		double step = Settings.getInstance().getDouble("grid_step");
		
		for (int i = 0; i < numTiles; i++) {
			StaticPiece p = GameObjectFactory.getInstance().createBossWallSegment();
			// Piece i sits at y = -step * (i + 1). The fixture below spans y from -numTiles * step
			// to 0. For example, with 4 tiles and step 16 the rect is (0, -64, 24, 64).
			p.setPosition(0, -step * (i + 1));
			
			if (i == 0 || i == numTiles - 1) {
				Animation animation = p.getFrame().getAnimation("flash");
				animation.play();
			} else {
				// Offset each middle piece's idle frame so the column animates in a staggered way.
				Animation animation = p.getFrame().getAnimation("idle");
				// For example, with 5 tiles and 4 frames, pieces 1, 2 and 3 start at frames 3, 2
				// and 1. With a single tile, only the end branch runs.
				animation.setCurrentIndex((numTiles - i - 1) % animation.getFrameCount());
			}
			
			addChild(p);
		}
		
		addFixture(new CharacterEntity(new Rectangle(0, -numTiles * step, 1.5 * step, numTiles * step)));
	}
	
	@Override
	public void accept(NodeVisitor visitor) {
		visitor.visit(this);
	}
}
