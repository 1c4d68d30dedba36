/*
 * Keeps MeleeEnemy behaviour and only adds the "big_bird_hurt" sound, queued at the bird's
 * position after the base hit handling. Visitors are sent to their BigBird overload.
 */
package game.entities;

import game.core.SoundManager;
import game.entity.MeleeEnemy;
import render.scene.NodeVisitor;
import render.scene.SceneData;
import render.scene.SceneNode;

public class BigBird extends MeleeEnemy {

    public BigBird(double x, double y, SceneData stage, double gridStep, double gravity, double runSpeed, double acceleration, double jumpHeight, double density, double health, double damage, double knockback, int power) {
        super(x, y, stage, gridStep, gravity, runSpeed, acceleration, jumpHeight, density, health, damage, knockback, power);
    }

    @Override
    protected void onHit(double amount, double dx, double dy, SceneNode source) {
        super.onHit(amount, dx, dy, source);
        // Queued for every hit, whatever the amount, because no check on the amount comes before
        // it.
        SoundManager.getInstance().queueSound("big_bird_hurt", getPositionX(), getPositionY(), true);
    }

    @Override
    public void accept(NodeVisitor visitor) {
        visitor.visit(this);
    }
}
