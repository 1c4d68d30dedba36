/*
 * Implements a hidden box that a hero or hit triggers: it waits half a second, then plays an
 * appear animation and sound. When that animation reaches its "final" frame, the box replaces
 * itself in its parent with a chasing robot driven by an Overtaker. Triggers come from two paths,
 * a hero's solid collider ending contact and any hit, and both go through activate. activate moves
 * the state out of Hidden once and remembers the triggering node as the target. onPostAnimate
 * advances the timer, and the frame listener registered in the constructor performs the swap.
 */
package game.entities;

import ascii.figure.Animation;
import ascii.figure.FrameListener;
import app.core.Platform;
import app.physics.Creature;
import driver.Overtaker;
import collision.Collider;
import game.core.Settings;
import game.core.SoundManager;
import world.World;
import physics.bridge.PhysicsBody;
import render.scene.NodeVisitor;
import render.scene.SceneData;
import render.scene.SceneNode;

import java.util.Random;

public class AngryBox extends Creature {
    private SceneNode target;
    /**
     * State only moves forward: activate takes it from Hidden to TimerStarted, and onPostAnimate
     * takes it to Appeared; no code moves it back.
     */
    private AngryBoxState state = AngryBoxState.Hidden;
    /**
     * Seconds accumulated since activation; it only grows while the state is TimerStarted.
     */
    private double timer = 0;

    public AngryBox(double cellX, double cellY, final SceneData sceneData, double gridStep, double visualScale, double mass) {
        super(PhysicsBody.BodyType.Dynamic, cellX, cellY, gridStep, mass);
        applySceneData(sceneData);
        // Maximum health is taken straight from the mass argument.
        setMaxHealth(mass, true);

        setScaleFor(visualScale);
        // The listener fires when the "final" frame is reached, which is how the end of the appear
        // animation hands off to spawnChaser.
        getFrame().addFrameListener("final", new FrameListener() {
            @Override
            public void onFrame() {
                spawnChaser();
            }
        });

        final Random rnd = new Random();
        final Animation variants = getFrame().getAnimation("variants");
        // nextInt may be negative, so the remainder is taken before Math.abs, which keeps the
        // index in 0..frameCount-1; e.g. -7 % 3 is -1, which gives frame 1.
        getFrame().setFrame(variants.getFrame(Math.abs(rnd.nextInt() % variants.getFrameCount())));
    }

    private void spawnChaser() {
        // Without a parent there is nothing to mark for removal or addition, so the swap is
        // skipped and the box stays.
        if (getParent() == null)
            return;

        final Robot e = GameObjectFactory.getInstance().createAngryBox();

        // Horizontal offsets use a quarter of each figure's column count in grid steps; e.g. a box
        // of 8 columns and a robot of 4 with step 1 give an x shift of 2 - 1 = 1.
        final double startOffX = 0.5 * (getFrame().getGrid().getColumnCount() * 0.5) * getGridStep();
        final double endOffY = getFrame().getGrid().getRowCount() * getGridStep();

        final double startOffXTarget = 0.5 * (e.getFrame().getGrid().getColumnCount() * 0.5) * getGridStep();
        // The vertical shift is the box height minus the robot height, so both figures' row
        // extents end at the same y.
        final double endOffYTarget = e.getFrame().getGrid().getRowCount() * getGridStep();

        e.setPosition(getPositionX() + startOffX - startOffXTarget, getPositionY() + endOffY - endOffYTarget);

        // The ratio converts screen pixels to grid units, and it sizes the world region handed to
        // the robot's Overtaker.
        final double scale = Settings.getInstance().getDouble("grid_step") /
            Settings.getInstance().getDouble("scaled_visual_grid_step");

        final World v = new World(Platform.graphics.getWidth() * scale, Platform.graphics.getHeight() * scale, e);
        e.setUpdateListener(new Overtaker(e, v,
            Settings.getInstance().getDouble("angry_box_jump_period_sec"),
            Settings.getInstance().getDouble("angry_box_target_lookup_period_sec"),
            Settings.getInstance().getDouble("angry_box_turn_period_sec")));

        // Removal and addition are only marked, so the parent applies both later.
        getParent().markForRemoval(this);
        getParent().markForAddition(e);

        if (target != null) {
            e.setFlipped(target.getPositionX() < getPositionX());
            // The target is reported as a zero-damage, zero-impulse hit source on the new robot.
            e.takeDamage(0, 0, 0, target);
        }

    }

    private void activate(SceneNode target) {
        // Only the first trigger counts; later hits or contacts neither restart the timer nor
        // replace the target.
        if (state != AngryBoxState.Hidden)
            return;

        state = AngryBoxState.TimerStarted;
        this.target = target;
    }

    @Override
    protected void onPostAnimate(double delta) {
        super.onPostAnimate(delta);
        if (state == AngryBoxState.TimerStarted) {
            timer += delta;
            // This branch runs once, because the state change stops further accumulation; with
            // delta 0.2 the appear starts on the third frame, at 0.6 s.
            if (timer >= 0.5) {
                state = AngryBoxState.Appeared;
                getFrame().getAnimation("appear").play();
                SoundManager.getInstance().queueSound("angry_box_appear", getPositionX(), getPositionY(), true);

                if (target != null)
                    setFlipped(target.getPositionX() < getPositionX()); //look at target
            }
        }
    }

    @Override
    public void onEndContact(Collider colliderData, PhysicsBody collisionTarget, Collider targetColliderData) {
        super.onEndContact(colliderData, collisionTarget, targetColliderData);
        // Contacts with the other body's sensor fixtures are ignored, so only its solid collider
        // triggers activation when the contact ends.
        if (targetColliderData.isSensor())
            return;

        if (collisionTarget instanceof BlasterHero)
            activate(((BlasterHero) collisionTarget));
    }

    @Override
    protected void onHit(double blastAngle, double impulse, double damage, SceneNode from) {
        // Any hit starts the countdown, even one with a null source; a null target only skips the
        // facing steps later.
        activate(from);
        super.onHit(blastAngle, impulse, damage, from);
    }

    @Override
    public void accept(NodeVisitor visitor) {
        visitor.visit(this);
    }

    private enum AngryBoxState {
        Hidden, TimerStarted, Appeared
    }
}
