package game.entities;

import game.core.SoundManager;
import game.entity.MeleeEnemy;
import render.scene.NodeVisitor;
import render.scene.SceneData;
import render.scene.SceneNode;

public class Bird extends MeleeEnemy {

    public Bird(double x, double y, SceneData stage, double vx, double vy, double mass, double range, double maxHealth, double power, double cooldown, double stun, double length, int vision) {
        super(x, y, stage, vx, vy, mass, range, maxHealth, power, cooldown, stun, length, vision);
    }

    @Override
    protected void onHit(double amount, double dx, double dy, SceneNode source) {
        super.onHit(amount, dx, dy, source);
        SoundManager.getInstance().queueSound("bird_hurt", getPositionX(), getPositionY(), true);
    }

    @Override
    public void accept(NodeVisitor visitor) {
        visitor.visit(this);
    }
}
