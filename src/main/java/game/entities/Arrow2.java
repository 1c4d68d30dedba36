/*
 * A static creature that breaks itself after a timed delay. fire sets its maximum health and
 * restarts a five-unit timer. onPreAnimate counts that timer down each frame and calls die once it
 * has finished, but only while the arrow still has a parent. Debris from the break also queues a
 * positioned break sound.
 */
package game.entities;

import app.physics.Creature;
import game.core.SoundManager;
import timing.FadeTimer;
import render.scene.NodeVisitor;
import render.scene.SceneData;
import render.scene.SceneNode;

// An arrow stuck in place that breaks a few seconds after being fired.
public class Arrow2 extends Creature {

	private final FadeTimer breakTimer = new FadeTimer(5);
	
	public Arrow2(SceneData scene, double scale) {
		super(BodyType.Static, 0, 0, scale);
		applySceneData(scene);
	}
	
	@Override
	protected void onPreAnimate(double delta) {
		super.onPreAnimate(delta);
		breakTimer.update(delta);
		
		// The parent check keeps die from being called on an arrow that is no longer in a scene,
		// even though the finished timer stays finished on later frames.
		if (breakTimer.isFinished() && getParent() != null) {
			die(0, 0, null);
		}
	}
	
	@Override
	public void accept(NodeVisitor visitor) {
		visitor.visit(this);
	}
	
	@Override
	protected void spawnDebris(double value, double amount, SceneNode parent) {
		super.spawnDebris(value, amount, parent);
		SoundManager.getInstance().queueSound("arrow_break", getPositionX(), getPositionY(), true);
	}
	
	public void fire(double health) {
		setMaxHealth(health, true);
		// Restarting the timer here gives every fire call a fresh countdown, so a re-fired arrow
		// does not break at once.
		breakTimer.reset();
	}
}
