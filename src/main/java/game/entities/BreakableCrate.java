package game.entities;

import app.physics.Creature;
import game.core.SoundManager;
import physics.bridge.PhysicsBody;
import java.util.Random;
import render.scene.NodeVisitor;
import render.scene.SceneData;
import render.scene.SceneNode;

public class BreakableCrate extends Creature {
    /**
     *  This class represents all the breakable crates.
     *  These objects inherit from Creature and have a health property.<br>
     *  Breaking a crate causes a sound to be emitted.
     * @param startingX starting X position
     * @param startingY starting Y position
     * @param animation Reference to crate's animation
     * @param density The density of the crate.
     * @param scale Position and visibility scale for crate.
     * @param maxHealth The strength of the crate.
     */
    public BreakableCrate(double startingX, double startingY, SceneData animation, double density, double scale, double maxHealth) {
        super(PhysicsBody.BodyType.Dynamic, startingX, startingY, density);
        applySceneData(animation);
        this.setScaleFor(scale);
        // Health is maxHealth per cell-sized square of area, set after scaling. For example, area
        // 200, cell size 10 and maxHealth 5 give 200*5/(10*10) = 10.
        setMaxHealth(((this.totalArea() * maxHealth) / (getGridStep() * getGridStep())), true);

        // Crates start on a random frame. The animation needs at least one frame, since nextInt
        // throws for a bound of zero.
        Random r = new Random();
        var frame = getFrame();
        frame.setFrame(r.nextInt(frame.getFrameCount()));

    }

    @Override
    public void accept(NodeVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    protected void spawnDebris(double elapsedTime, double frameAlpha, SceneNode root) {
            // The break sound is queued at the crate's position before the debris is spawned.
            SoundManager.getInstance().queueSound("box_break", this.getPositionX(), this.getPositionY(),false);
            super.spawnDebris(elapsedTime, frameAlpha, root);
    }
}
