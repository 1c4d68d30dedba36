package game.entities;

import game.entity.MeleeEnemy;
import game.core.SoundManager;
import render.scene.NodeVisitor;
import render.scene.SceneData;
import render.scene.SceneNode;

public class Robot  extends MeleeEnemy {

    public Robot(double x, double y, SceneData stage, double vx, double vy, double mass, double range, double maxHealth, double power, double cooldown, double stun, double length, int vision) {
        super(x, y, stage, vx, vy, mass, range, maxHealth, power, cooldown, stun, length, vision);
    }

    @Override
    protected void onHit(double amount, double dx, double dy, SceneNode source) {
        if (amount > 0) {
            super.onHit(amount, dx, dy, source);
            SoundManager.getInstance().queueSound("robot_hurt", getPositionX(), getPositionY(), true);
        }
    }

    @Override
    public void accept(NodeVisitor visitor) {
        visitor.visit(this);
    }
}
