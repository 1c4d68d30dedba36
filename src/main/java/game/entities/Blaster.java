/*
 * Sets up a ShooterActor with the blaster's shot, cooling and hurt sound keys, and starts the
 * frame's "twinkle" animation when the object is made. createShot supplies each shot by taking a
 * robot shot from the shared factory.
 */
package game.entities;

import game.entity.ShooterActor;
import render.scene.NodeVisitor;
import render.scene.SceneData;

public class Blaster extends ShooterActor {

    public Blaster(double x, double y, SceneData stage, double gridStep, double gravity, double runSpeed, double acceleration, double jumpHeight, double density, double health, double shotsPerSecond, double backImpulse, int power) {
        super(x, y, stage, gridStep, gravity, runSpeed, acceleration, jumpHeight, density, health, shotsPerSecond, backImpulse, "blaster_shot", "blaster_cooling", "robot_hurt", power);

        getFrame().getSubunit("twinkle").getAnimation("twinkle").play();
    }

    @Override
    protected Blast createShot(double diff, double height) {
        // Passes this actor, the two offsets and the current facing, so the factory can orient the
        // shot to match the blaster.
        Blast blast = GameObjectFactory.getInstance().obtainRobotShot(this, diff, height, isFlipped());
        return blast;
    }

    @Override
    public void accept(NodeVisitor visitor) {
        visitor.visit(this);
    }
}
