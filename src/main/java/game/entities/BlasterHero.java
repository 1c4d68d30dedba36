/*
 * Implements the player shooter with three firing variants layered on ShooterActor: a normal shot,
 * an amplified shot with its own interval, recoil, animation and sound, and a single rail shot.
 * The amplifier is a counter that each non-rail shot lowers by one, and railMode is cleared by the
 * shot it produces. The getter overrides read these flags, so the base class picks the matching
 * values. Primary input also starts a timed dash, which onPreAnimate applies each frame.
 * setRailMode relies on the blaster subunit that applySceneData looks up.
 */
package game.entities;

import ascii.figure.Animation;
import ascii.figure.Figure;
import app.physics.ActorEntity;
import game.core.Settings;
import game.entity.ShooterActor;
import geometry.Rectangle;
import levelgen.CellMap;
import render.scene.NodeVisitor;
import render.scene.SceneData;

public class BlasterHero extends ShooterActor {
    private Figure blasterSprite;
    private Animation shotAnim2;
    private Animation amplifiedShotAnim;
    private Animation railShotAnim;
    private Animation railReadyAnim;

    /**
     * Charge given by activateAmplifier, counted in shots, since createShot subtracts one per
     * shot.
     */
    private final double maxAmplifierValue = Settings.getInstance().getDouble("max_amplifier_value");
    private boolean amplified = false;
    private double amplifierTimer = 0;
    private boolean railMode = false;

    /**
     * A dash holds dashSpeed in the facing direction for dashTime. The trigger repeats every frame
     * while the key is held, so only a trigger after a gap longer than dashTime starts a dash.
     */
    private final double dashSpeed = Settings.getInstance().getDouble("hero_dash_speed_factor") * getRunSpeed();
    private final double dashTime = Settings.getInstance().getDouble("hero_dash_time_sec");
    /**
     * Double.MAX_VALUE means idle; onPrimary resets it to 0, and onPreAnimate counts it up past
     * dashTime.
     */
    private double dashTimer = Double.MAX_VALUE;
    /**
     * Starts at Double.MAX_VALUE, so the very first trigger can start a dash.
     */
    private double sinceDashTrigger = Double.MAX_VALUE;

    private final double backImpulse, amplifiedImpulse;
    private final double shotInterval, amplifiedShotInterval;
    private final String shotAnimName, amplifiedShotAnimName, railShotAnimName;

    public BlasterHero(double x, double y, SceneData sceneData, double gridStep, double gravity, double runSpeed, double acceleration, double jumpHeight, double density, double health, double shotPerSec, double backImpulse, CellMap cellMap) {
        super(x, y, sceneData, gridStep, gravity, runSpeed, acceleration, jumpHeight, density, health,
                shotPerSec, backImpulse, "blaster_shot", "blaster_cooling", "hero_hurt", 0);
        final Rectangle hitArea = new Rectangle();
        this.backImpulse = backImpulse;
        // While amplified, getBackImpulse returns backImpulse * amplifier_back_impulse_factor.
        amplifiedImpulse = backImpulse * Settings.getInstance().getDouble("amplifier_back_impulse_factor");
        // Seconds between shots; e.g. 4 shots per second gives 0.25, and an amplifier speed factor
        // of 2 makes the amplified interval 0.125.
        shotInterval = 1.0 / shotPerSec;
        amplifiedShotInterval = 1.0 / (Settings.getInstance().getDouble("amplifier_shot_speed_factor") * shotPerSec);
        shotAnimName = "blaster_shot";
        amplifiedShotAnimName = "blaster_amplified_shot";
        railShotAnimName = "rail_shot";
    }

    @Override
    protected ActorEntity createShot(double cellX, double cellY) {
        // A rail shot leaves the amplifier charge untouched and exits rail mode at once, so each
        // setRailMode(true) yields one rail shot.
        if (railMode) {
            setRailMode(false);
            return GameObjectFactory.getInstance().createRailgunShot(this, cellX, cellY);
        }
        // The flag is captured before the decrement, so the last charged shot is still amplified;
        // e.g. a timer of 1.0 fires amplified, then drops to 0 and clears the flag. A fractional
        // charge such as 0.5 also gives one amplified shot.
        final boolean amplifiedShot = amplified;
        amplifierTimer = Math.max(0.0, amplifierTimer - 1.0);
        amplified = amplifierTimer > 0.0;
        return amplifiedShot ? GameObjectFactory.getInstance().obtainAmplifiedHeroShot(this, cellX, cellY, isFlipped())
                : GameObjectFactory.getInstance().obtainHeroShot(this, cellX, cellY, isFlipped());
    }

    @Override
    protected void onPrimary() {
        // sinceDashTrigger is reset on every call, even when no dash starts, and the dash also
        // needs canMove to be true.
        if (sinceDashTrigger > dashTime && canMove()) {
            dashTimer = 0;
        }
        sinceDashTrigger = 0;
        super.onPrimary();
    }

    @Override
    protected void onPreAnimate(double worldTime) {
        super.onPreAnimate(worldTime);

        sinceDashTrigger += worldTime;
        if (dashTimer < dashTime) {
            dashTimer += worldTime;
            // The burst's last step leaves the hero at the run's top speed.
            double speed = dashTimer < dashTime ? dashSpeed : getRunSpeed();
            // Vertical velocity keeps its current getOffsetY value, so the dash only overrides
            // horizontal speed.
            setVelocity(isFlipped() ? -speed : speed, getOffsetY());
        }
    }

    @Override
    protected void applySceneData(SceneData sceneData) {
        super.applySceneData(sceneData);

        // getShotAnim and setRailMode depend on the blaster subunit and animations looked up here.
        blasterSprite = getFrame().getSubunit("blaster");
        shotAnim2 = blasterSprite.getAnimation("shot");
        amplifiedShotAnim = blasterSprite.getAnimation("amplified_shot");
        railShotAnim = blasterSprite.getAnimation("rail_shot");
        railReadyAnim = blasterSprite.getAnimation("rail_ready");
    }

    @Override
    protected double getBackImpulse() {
        return amplified ? amplifiedImpulse : backImpulse;
    }

    @Override
    protected Animation getShotAnim() {
        // Rail mode takes priority over amplification for both the animation and the sound name.
        return railMode ? railShotAnim : (amplified ? amplifiedShotAnim : shotAnim2);
    }

    @Override
    protected double getFireInterval() {
        return amplified ? amplifiedShotInterval : shotInterval;
    }

    @Override
    protected String getAttackSound() {
        // The sound names are the same strings as the matching shot animation names.
        return railMode ? railShotAnimName : (amplified ? amplifiedShotAnimName : shotAnimName);
    }

    @Override
    protected boolean canPlasmaJump() {
        return !railMode;
    }

    @Override
    protected boolean canPush() {
        return !railMode;
    }

    public void activateAmplifier() {
        amplifierTimer = maxAmplifierValue;
        // Any positive maximum turns the amplifier on; a maximum of 0 or less leaves it off.
        amplified = amplifierTimer > 0.0;
    }

    public double getAmplifierTimer() {
        return amplifierTimer;
    }

    public double getMaxAmplifierValue() {
        return maxAmplifierValue;
    }

    public void resetAmplifier() {
        amplifierTimer = 0;
        amplified = amplifierTimer > 0.0;
    }

    public void setRailMode(boolean railMode) {
        this.railMode = railMode;
        // In rail mode the blaster idles on rail_ready; leaving rail mode passes null as the idle
        // animation.
        blasterSprite.setIdleAnimation(railMode ? railReadyAnim : null);
    }

    @Override
    public void accept(NodeVisitor visitor) {
        visitor.visit(this);
    }
}
