/*
 * A gravity-free bullet body that lasts only while its "flash" animation plays. trigger starts the
 * flash; once it stops and the spark is in a scene, onPreAnimate marks it for removal. Beam relies
 * on this to empty itself.
 */
package game.entities;

import app.physics.PhysicsEntity;
import ascii.figure.Animation;
import game.core.Settings;
import physics.bridge.PhysicsBody;
import render.scene.NodeVisitor;
import render.scene.SceneData;

public class Spark extends PhysicsEntity {

    private final Animation flash;

    public Spark(SceneData stage) {
        super(PhysicsBody.BodyType.Dynamic, 0, 0, Settings.getInstance().getDouble("grid_step"));
        applySceneData(stage);
        flash = getFrame().getAnimation("flash");
    }

    @Override
    protected void onPreAnimate(double dt) {
        super.onPreAnimate(dt);

        // trigger must run before the spark's first frame in a scene, or it is removed straight
        // away.
        if (!flash.isPlaying() && getParent() != null) {
            getParent().markForRemoval(this);
        }
    }

    @Override
    public boolean isGravityEnabled() {
        return false;
    }

    @Override
    public boolean isBullet() {
        return true;
    }

    public void trigger() {
        flash.play();
    }

    @Override
    public void accept(NodeVisitor visitor) {
        visitor.visit(this);
    }
}
