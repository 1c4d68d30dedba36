package game.entities;

import game.entity.ShooterActor;
import render.scene.NodeVisitor;
import render.scene.SceneData;

public class Blaster extends ShooterActor {

    public Blaster(double x, double y, SceneData stage, double vx, double vy, double mass, double range, double maxHealth, double power, double cooldown, double stun, double length, int vision) {
        // The shot, cooling and hurt sounds are fixed names. The figure must contain a "twinkle"
        // subunit whose animation starts at once.
        super(x, y, stage, vx, vy, mass, range, maxHealth, power, cooldown, stun, length, "blaster_shot", "blaster_cooling", "robot_hurt", vision);

        getFrame().getSubunit("twinkle").getAnimation("twinkle").play();
    }

    @Override
    protected Blast createShot(double diff, double height) {
        Blast blast = GameObjectFactory.getInstance().obtainRobotShot(this, diff, height, isFixedRotation());
        return blast;
    }

    @Override
    public void accept(NodeVisitor visitor) {
        visitor.visit(this);
    }
}
