/*
 * Sets up and drives one game session. The constructor converts cell-based settings into world
 * units in Tuning, then builds the physics world, the scene root, the titan with its driver, the
 * level generator and the hero wrapped in HeroEffects. Play begins with respawnHero or
 * restartLevel: each clears the scene, starts a level and calls placeHero, which sets started.
 * From then on update runs each frame. It respawns the hero once the disappear animation has
 * finished, ramps the speed factor for slow mode and scales the time step. It then feeds the sound
 * manager and the scene, and asks the level generator to cover the given boundaries.
 */
package app.game2;

import app.core.Platform;
import app.physics.PhysicsWorld;
import driver.TitanDriver;
import events.GameListener;
import game.core.Settings;
import game.core.SoundManager;
import game.entities.Colossus;
import game.entities.GameObjectFactory;
import geometry.Rectangle;
import levelgen.LevelGenerator;
import physics.bridge.Box2dPhysicsWorld;
import layout.Tuning;
import world.World;

/**
 * Copies the cell-based settings into Tuning and builds the physics world, scene root, titan, level
 * generator and hero. Update calls are ignored until the first respawnHero or restartLevel.
 */
public class GameController {
    /**
     * Read once at construction; it decides whether restartLevel is allowed and whether placeHero
     * plays the appear effect.
     */
    private final boolean useLevels = Settings.getInstance().getBoolean("use_levels");

    // initially false, the game does not process update requests until it was started at least once
    private boolean started = false;

    // while slow mode lasts the speed factor goes down to minSpeedFactor, afterwards back up to 1.0
    private boolean slowMode = false;
    /**
     * Multiplier for the time step and the sound pitch, kept within [minSpeedFactor, 1.0] by
     * update.
     */
    private double speedFactor = 1.0;
    /**
     * Seconds spent in the current slow mode; reset to 0 when slow mode starts, when it ends and
     * when the hero is placed.
     */
    private double slowElapsed = 0;
    private final double minSpeedFactor;
    /**
     * Both step values are rates per second: update lowers the factor by slowStep*dt while slow
     * mode lasts and raises it by speedStep*dt otherwise.
     */
    private final double slowStep;
    private final double speedStep;
    private final double slowDuration;

    // set once the disappear animation of the hero has finished
    private boolean heroDied = false;

    // bonus state kept over such a respawn, handed back on level restart
    private boolean hasBonus = false;

    /**
     * Reused by each update to hold the hero's bounds; its left and top become the sound listener
     * position.
     */
    private final Rectangle position = new Rectangle();

    private final Box2dPhysicsWorld physicsWorld;
    private final PhysicsWorld sceneRoot;
    private final Colossus titan;
    private final LevelGenerator levelManager;
    private final HeroEffects heroEffects;

    private final GameListener listener;

    /**
     * Tuning must be filled before the physics world is built, because the gravity passed to
     * Box2dPhysicsWorld is read back from Tuning's GRAVITY_FACTOR.
     */
    public GameController(GameListener listener) {
        Tuning config = Tuning.getInstance();
        Settings settings = Settings.getInstance();
        final double gridStep = settings.getDouble("grid_step");
        // Lengths are stored in world units, so each *_cells setting is multiplied by gridStep;
        // for example, grid_step 32 and run_speed_cells 4 give a RUN_SPEED of 128.
        config.setValue("GRID_STEP", settings.getDouble("grid_step"));
        config.setValue("RAW_PLAYER_WIDTH", settings.getDouble("raw_hero_width_cells")*gridStep);
        config.setValue("RAW_PLAYER_HEIGHT", settings.getDouble("raw_hero_height_cells")*gridStep);
        config.setValue("PLAYER_WIDTH", settings.getDouble("hero_width_cells")*gridStep);
        config.setValue("PLAYER_HEIGHT", settings.getDouble("hero_height_cells")*gridStep);
        config.setValue("JUMP_HEIGHT", settings.getDouble("jump_height_cells")*gridStep);
        config.setValue("MIN_PLATFORM_WIDTH", settings.getDouble("min_platform_width_cells")*gridStep);
        config.setValue("FLOOR_HEIGHT", settings.getDouble("floor_height_cells")*gridStep);
        config.setValue("H_WINDOW_DISPLACEMENT", settings.getDouble("h_window_displacement_cells")*gridStep);
        config.setValue("V_WINDOW_SIZE", settings.getDouble("v_window_size_cells")*gridStep);
        config.setValue("TOP_PLATFORM_POS", settings.getDouble("top_platform_pos_cells")*gridStep);
        config.setValue("BORDER_SIZE", settings.getDouble("border_size_cells")*gridStep);
        config.setValue("GRAVITY_FACTOR", settings.getDouble("gravity_factor_cells")*gridStep);
        config.setValue("RUN_SPEED", settings.getDouble("run_speed_cells")*gridStep);
        // This value is an area, so it scales by gridStep squared; for example, grid_step 32 and
        // min_split_square_cells 6 give 32*32*6 = 6144.
        config.setValue("MIN_REGION_SQUARE", gridStep*gridStep*settings.getDouble("min_split_square_cells"));
        config.setValue("SPAWN_REGION_HEIGHT", settings.getDouble("spawn_region_height_cells")*gridStep);
        // Rates, probabilities and the *_CELLS values are copied without scaling.
        config.setValue("CUT_RATE", settings.getDouble("cut_rate"));
        config.setValue("SPLIT_DEVIATION_RATE", settings.getDouble("split_deviation_rate"));
        config.setValue("MIN_REGION_HEIGHT_CELLS", settings.getDouble("min_region_height_cells"));
        config.setValue("MIN_REGION_WIDTH_CELLS", settings.getDouble("min_region_width_cells"));
        config.setValue("JUMP_PAD_WIDTH", settings.getDouble("jump_pad_width_cells")*gridStep);
        config.setValue("JUMP_PAD_USE_PROB", settings.getDouble("jump_pad_use_prob"));
        config.setValue("MAX_JUMP_PAD_HEIGHT", settings.getDouble("max_jump_pad_height_cells")*gridStep);

        minSpeedFactor = settings.getDouble("slow_mode_factor");
        slowStep = settings.getDouble("slow_step_per_sec");
        speedStep = settings.getDouble("speed_step_per_sec");
        slowDuration = settings.getDouble("slow_mode_duration_sec");

        // Gravity and the maximum speed are passed in world units; the last argument is 6% of a
        // grid step, for example 1.92 when grid_step is 32.
        physicsWorld = new Box2dPhysicsWorld(getConfigValue("GRAVITY_FACTOR"), 0.12, 0.1,
                settings.getDouble("character_stand_friction"),
                gridStep * settings.getDouble("max_speed_cell_per_sec"),
                settings.getDouble("frame_per_second"),
                (float)(gridStep * 0.06));

        sceneRoot = new PhysicsWorld(physicsWorld);

        titan = GameObjectFactory.getInstance().createTitan();
        // The titan's World is the graphics size times grid_step/scaled_visual_grid_step; for
        // example, a 1280x720 screen with grid 32 and visual step 64 gives 640x360.
        final double scale = Settings.getInstance().getDouble("grid_step") /
                             Settings.getInstance().getDouble("scaled_visual_grid_step");
        titan.setUpdateListener(new TitanDriver(titan, new World(Platform.graphics.getWidth()*scale,
                                                               Platform.graphics.getHeight()*scale, titan),
                Settings.getInstance().getDouble("titan_target_lookup_period_sec"),
                Settings.getInstance().getDouble("titan_attack_period_sec"),
                Settings.getInstance().getDouble("titan_fast_attack_period_sec"),
                Settings.getInstance().getDouble("titan_fury_attack_period_sec"),
                Settings.getInstance().getDouble("titan_demon_spawn_period_sec")));

        levelManager = new LevelGenerator(sceneRoot, titan);

        GameObjectFactory.getInstance().setTint(levelManager.getCellMap());
        heroEffects = new HeroEffects(GameObjectFactory.getInstance().createHero());

        this.listener = listener;
    }

    /**
     * Drops every child of the scene root and re-adds only the hero; both respawn paths call it
     * before the level generator starts a level.
     */
    private void resetSceneRoot() {
        sceneRoot.removeAllChildren();
        sceneRoot.addChild(heroEffects.getHero());
    }

    /**
     * Puts the hero back at the level start with full health, no velocity, unflipped and with its
     * score reset. It also ends slow mode, resets the titan and marks the game as started.
     */
    private void placeHero() {
        heroEffects.getHero().setMaxHealth(heroEffects.getHero().getMaxHealth(), true);
        heroEffects.getHero().setVelocity(0, 0);

        // The hero's current bounds give its size. The hero is centred horizontally on the level
        // anchor, with its box ending at the anchor's y. For example, a 2x3 box and an anchor at
        // (10, 20) give a position of (9, 17).
        Rectangle bounds = new Rectangle();
        heroEffects.getHero().computeBounds(bounds);

        heroEffects.getHero().setPosition(levelManager.getAnchor().getXComponent() - bounds.getWidth()*0.5,
                                          levelManager.getAnchor().getYComponent() - bounds.getHeight());
        heroEffects.getHero().setFlipped(false);
        heroEffects.getHero().resetScore();

        if (useLevels)
            heroEffects.startAppear();

        // speedFactor itself is not reset, so after a respawn during slow mode update ramps it
        // back up by speedStep per second.
        slowMode = false;
        slowElapsed = 0;
        titan.reset();
        // The listener receives the position after setPosition has been applied.
        listener.onRespawn(heroEffects.getHero().getPositionX(), heroEffects.getHero().getPositionY());
        started = true;
    }

    private double getConfigValue(String name) {
        return Tuning.getInstance().getValue(name);
    }

    /**
     * Consumes the collected bonus: the flag is cleared and a fresh slow mode of slowDuration
     * seconds begins, restarting the timer if one is already running.
     */
    public void startSlowMode() {
        heroEffects.setBonusCollected(false);
        slowMode = true;
        slowElapsed = 0;
    }

    public Box2dPhysicsWorld getPhysicsWorld() {
        return physicsWorld;
    }

    public int getLevelNumber() {
        return levelManager.getLevelNumber();
    }

    public HeroEffects getHeroEffects() {
        return heroEffects;
    }

    public Colossus getTitan() {
        return titan;
    }

    public PhysicsWorld getSceneRoot() {
        return sceneRoot;
    }

    /**
     * dt is in seconds; boundaries is handed to levelManager.ensureCoverage after the scene has
     * been updated.
     */
    public void update(double dt, Rectangle boundaries) {
        if (!started)
            return;

        // The flag comes from the hero's disappear_full frame. Setting heroDied makes respawnHero
        // keep the bonus and advance to the next level instead of starting a new game.
        if (heroEffects.isDisappearFull()) {
            heroDied = true;
            respawnHero();
        }

        if (slowMode)
            slowElapsed += dt;

        // The check runs after dt has been added, so slow mode ends on the first frame whose
        // elapsed time passes slowDuration.
        if (slowElapsed > slowDuration) {
            slowMode = false;
            slowElapsed = 0;
        }

        // For example, with slowStep 2, dt 0.1 and a factor of 1.0, the factor becomes 0.8, and
        // the clamp keeps it at or above minSpeedFactor. Outside slow mode it climbs by
        // speedStep*dt until it is capped at 1.0.
        speedFactor += dt * (slowMode ? -slowStep : speedStep);
        speedFactor = Math.max(minSpeedFactor, Math.min(speedFactor, 1.0));
        // The time step is scaled after clamping, so the sound fades and the scene run at the
        // slowed speed.
        dt *= speedFactor;

        heroEffects.getHero().computeBounds(position);
        SoundManager.getInstance().setListenerPosition(position.getLeft(), position.getTop());
        // Sound pitch follows the speed factor, so sounds play lower during slow mode.
        SoundManager.getInstance().setSoundPitch(speedFactor);
        SoundManager.getInstance().updateFade(dt);
        sceneRoot.update(dt);

        levelManager.ensureCoverage(boundaries);
    }

    // only available in "use_levels" mode
    public void restartLevel() {
        if (!useLevels)
            throw new RuntimeException("restartLevel: levels are not in use!");

        // The order matters: the scene is cleared first, then the bonus saved at the last death is
        // handed back, the level is rebuilt, and only then is the hero placed on its anchor.
        resetSceneRoot();
        heroEffects.setBonusCollected(hasBonus);
        levelManager.startLevel();
        placeHero();
    }

    // after the disappear animation the bonus state is kept, otherwise bonus and amplifier are reset
    public void respawnHero() {
        // heroDied is set only by update after the disappear animation. A direct call from outside
        // therefore takes the else branch and starts a new game.
        resetSceneRoot();

        if (heroDied) {
            // The bonus is saved so that restartLevel can hand it back; placeHero then resets
            // health, score and position.
            hasBonus = heroEffects.isBonusCollected();
            heroDied = false;
            levelManager.startNextLevel();
        }
        else {
            heroEffects.setBonusCollected(false);
            heroEffects.resetAmplifier();
            heroEffects.setAmplifierActive(false);
            levelManager.startGame();
        }

        placeHero();
    }
}
