/*
 * Builds the game's entities, projectiles, particles and decorations from JSON templates under
 * "content/" and numeric tunables read from Settings, through one shared lazily created instance.
 * Each template is loaded into a field on first use and then reused, while each call turns it into
 * fresh SceneData scaled by grid_step. Lengths and speeds are configured in grid cells and
 * multiplied by grid_step. Frequently spawned objects are pooled: each obtain method first sweeps
 * its list of handed-out objects, moves those it judges finished onto a stack of free ones, then
 * pops one or builds a new one, and records the result in the list. The tint grid given to setTint
 * is passed to tinted objects at the moment they are created or recycled.
 */
package game.entities;

import app.game.entity.Cursor;
import app.game.entity.Meter;
import app.game.entity.TextPanel;
import app.physics.CharacterEffect;
import ascii.figure.TextGrid;
import ascii.figure.Cell;
import game.core.JsonCache;
import game.core.LevelLoader;
import game.core.Settings;
import game.entity.Actor;
import levelgen.CellMap;
import levelgen.MirroredShape;
import render.scene.SceneData;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Stack;

public class GameObjectFactory {

    /**
     * Set by the first getInstance call and returned by every later one.
     */
    private static GameObjectFactory instance;

    /**
     * Parsed from decorations.json by getTopDecorations on first use; stays null until then.
     */
    private Collection<MirroredShape> topDecorations;
    private Collection<MirroredShape> bottomDecorations;

    /**
     * Built once by getTreeData from tree_data.json.
     */
    private TreeVariantConfig treeData;
    /**
     * Grid passed to beams, the hero, flames, meters, recycled effect cursors and recycled shot
     * flame sources. It stays null until setTint is called, and each object gets whatever value it
     * holds at that moment.
     */
    private CellMap tint;

    /**
     * Captured when the factory is constructed, so LevelLoader's instance is fetched once and used
     * for all parsing.
     */
    private LevelLoader loader = LevelLoader.getInstance();

    /**
     * Used only to pick a random fill variant in createLineBox.
     */
    private final Random random = new Random();

    // cached textures
    private String[] flameAnimations;
    /**
     * Colour arrays parsed per flame style name on first use, then shared by every flame and
     * stream of that style.
     */
    private Map<String, Cell.Color[]> styleColors = new HashMap<>();

    // cached objects
    private Stack<Blast> heroShotStack = new Stack<>();
    /**
     * Pool pattern used by all projectile and particle pools: the list holds every object handed
     * out and not yet reclaimed, and the stack holds reclaimed objects waiting to be reused.
     */
    private ArrayList<Blast> heroShotList = new ArrayList<>();

    /**
     * Kept apart from the plain hero shot pool because amplified shots carry a flame source and
     * use a different density and damage.
     */
    private Stack<Blast> amplifiedHeroShotStack = new Stack<>();
    private ArrayList<Blast> amplifiedHeroShotList = new ArrayList<>();

    /**
     * Robot shots are Blast objects from their own template, so they have their own pool.
     */
    private Stack<Blast> robotShotStack = new Stack<>();
    private ArrayList<Blast> robotShotList = new ArrayList<>();
    /**
     * Demon shots are Rocket objects with a flame source, pooled separately from the Blast pools.
     */
    private Stack<Rocket> demonShotStack = new Stack<>();
    private ArrayList<Rocket> demonShotList = new ArrayList<>();

    /**
     * Fragments are reclaimed by a lifetime test as well as detachment; see obtainFragment.
     */
    private Stack<CharacterEffect> fragmentStack = new Stack<>();
    private ArrayList<CharacterEffect> fragmentList = new ArrayList<>();

    /**
     * Arrows are reclaimed when no longer embedded, not by parent as the shot pools are.
     */
    private Stack<Arrow> arrowStack = new Stack<>();
    private ArrayList<Arrow> arrowList = new ArrayList<>();

    /**
     * One free stack per effect name, created on first request for that name, while a single list
     * tracks handed-out cursors of all names.
     */
    private Map<String, Stack<Cursor>> effectStacksByName = new HashMap<>();
    private ArrayList<Cursor> effectList = new ArrayList<>();

    /**
     * Rail particles are reused without any reset call in this class.
     */
    private Stack<Spark> railParticleStack = new Stack<>();
    private ArrayList<Spark> railParticleList = new ArrayList<>();

    /**
     * Templates are fetched lazily by the matching create or obtain method and kept for the
     * factory's lifetime, so each file is requested at most once through these fields.
     */
    private JSONObject heroJson;
    private JSONObject robotJson;
    private JSONObject demonJson;
    private JSONObject birdJson;
    private JSONObject bigBirdJson;
    private JSONObject hiddenAngryBoxJson;
    private JSONObject angryBoxJson;
    private JSONObject colossusJson;
    private JSONObject arrowJson;
    private JSONObject stuckArrowJson;
    private JSONObject heroShotJson;
    private JSONObject amplifiedHeroShotJson;
    private JSONObject robotShotJson;
    private JSONObject demonShotJson;
    private JSONObject demonBlastJson;
    private JSONObject boxJson;
    private JSONObject jumpPadJson;
    private JSONObject anomalyJson;
    private JSONObject lineBoxJson;
    private JSONObject bulletTimeBonusJson;
    private JSONObject firstAidKitJson;
    private JSONObject megaHealthJson;
    private JSONObject amplifierJson;
    private JSONObject railgunBonusJson;
    private JSONObject portalJson;
    private JSONObject flameJson;
    private JSONObject railParticleJson;
    private JSONObject bossWallSegmentJson;
    private JSONObject titanJson;
    private JSONObject amanitaPlasmaticaJson;

    /**
     * Protected, so the normal way in is getInstance, while subclasses can still be created.
     */
    protected GameObjectFactory() {
    }

    /**
     * Reads each entry's row_count and column_count, parses its "matrix" into a TextGrid of that
     * size and pairs it with probability "p". "reversible" defaults to true when the key is
     * absent. A missing required key makes org.json throw JSONException, and an empty array yields
     * an empty list.
     */
    private Collection<MirroredShape> readDecorations(JSONArray array) {
        ArrayList<MirroredShape> result = new ArrayList<>();

        for (int i = 0; i < array.length(); i++) {
            JSONObject decoration = array.getJSONObject(i);

            int numRows = decoration.getInt("row_count");
            int numCols = decoration.getInt("column_count");
            boolean reversible = true;
            if (decoration.has("reversible"))
                reversible = decoration.getBoolean("reversible");

            TextGrid cellMap = loader.parseGrid(decoration.getJSONArray("matrix"), numRows, numCols);

            double probability = decoration.getDouble("p");

            result.add(new MirroredShape(cellMap, probability, reversible));
        }

        return result;
    }


    /**
     * Creates the instance on the first call; every later call returns the same object.
     */
    public static GameObjectFactory getInstance() {
        if (instance == null)
            instance = new GameObjectFactory();
        return instance;
    }

    /**
     * Reads through Settings on every call, so a changed setting takes effect at the next
     * creation.
     */
    private int readInt(String key) {
        return Settings.getInstance().getInt(key);
    }

    private double readDouble(String key) {
        return Settings.getInstance().getDouble(key);
    }

    /**
     * Prefixes the content folder, e.g. "robot.json" becomes "content/robot.json", before asking
     * JsonCache.
     */
    private JSONObject loadJson(String file) {
        String filepath = "content/" + file;
        return (JsonCache.getInstance().getJson(filepath));
    }


    /**
     * Left and right borders are 1×1 grids, and the fill variants are one row of
     * fill_variants_count cells, one of which is chosen at random. With a count of 3 the index is
     * 0, 1 or 2; a count of 0 makes nextInt throw IllegalArgumentException. The box is placed at
     * the origin and length is passed through unchanged.
     */
    public BreakableBox createLineBox(int length) {
        if (lineBoxJson == null) {
            lineBoxJson = loadJson("line_box.json");
        }

        double g = readDouble("grid_step");

        TextGrid entry = loader.parseGrid(lineBoxJson.getJSONArray("left_border"), 1, 1);
        TextGrid exit = loader.parseGrid(lineBoxJson.getJSONArray("right_border"), 1, 1);

        int variantCount = lineBoxJson.getInt("fill_variants_count");
        TextGrid variantsGrid = loader.parseGrid(lineBoxJson.getJSONArray("fill_variants"), 1, variantCount);

        return new BreakableBox(
                0, 0,
                entry.getCell(0, 0, false),
                exit.getCell(0, 0, false),
                variantsGrid.getCell(0, random.nextInt(variantCount), false),
                length, g,
                readDouble("line_box_density"),
                readDouble("line_box_health_factor")
        );
    }

    /**
     * Reads its health factor straight from Settings, which is the same lookup readDouble
     * performs.
     */
    public Barrel createMegaHealth() {
        if (megaHealthJson == null) {
            megaHealthJson = loadJson("mega_health.json");
        }

        double g = readDouble("grid_step");

        SceneData cells = loader.loadLevelData(megaHealthJson, g);

        return new Barrel(
                0, 0, cells, g,
                Settings.getInstance().getDouble("mega_health_max_health_factor")
        );
    }

    /**
     * Positioned at the origin; the caller moves it after creation.
     */
    public WaitingPlatform createPortal() {
        if (portalJson == null) {
            portalJson = loadJson("portal.json");
        }

        double g = readDouble("grid_step");
        SceneData cells = loader.loadLevelData(portalJson, g);
        return new WaitingPlatform(0, 0, cells, g);
    }

    public Pillar createRailgunBonus() {
        if (railgunBonusJson == null) {
            railgunBonusJson = loadJson("railgun_bonus.json");
        }

        double g = readDouble("grid_step");
        SceneData cells = loader.loadLevelData(railgunBonusJson, g);
        return new Pillar(0, 0, cells, g);
    }

    /**
     * The sweep advances i only when an element is kept, because remove(i) shifts the next element
     * into slot i. For example, with list [A attached, B free, C free], A is kept, B is pushed, C
     * slides to index 1 and is pushed. That leaves list [A] and stack [B, C], so pop returns C. A
     * particle must have a parent by the next call, or it is reclaimed.
     */
    public Spark obtainRailParticle() {
        for (int i = 0; i < railParticleList.size(); ) {
            if (railParticleList.get(i).getParent() != null) {
                i++;
            } else {
                railParticleStack.push(railParticleList.get(i));
                railParticleList.remove(i);
            }
        }

        // Needed only when a new spark is built; it is read on the reuse path too.
        double g = readDouble("grid_step");

        if (!railParticleStack.empty()) {
            Spark particle = railParticleStack.pop();
            railParticleList.add(particle);
            return particle;
        } else {
            if (railParticleJson == null) {
                railParticleJson = loadJson("rail_particle.json");
            }

            SceneData cells = loader.loadLevelData(railParticleJson, g);
            Spark spark = new Spark(cells);
            railParticleList.add(spark);
            return spark;
        }
    }

    /**
     * Not pooled: every call builds a new Beam with the current tint and the railgun damage and
     * impulse settings.
     */
    public Beam createRailgunShot(Actor actor, double xc, double yc) {
        return new Beam(
                actor, xc,
                yc,
                readDouble("railgun_damage"),
                readDouble("railgun_impulse_factor"),
                tint
        );
    }

    /**
     * Scaling example: with grid_step 8, run_speed_cells 10 and robot_run_speed_factor 0.5, run
     * speed is 0.5 × 8 × 10 = 40. Gravity is gravity_factor_cells × 8, and jump height follows the
     * same factor × g × cells pattern.
     */
    public Blaster createRobot() {
        if (robotJson == null) {
            robotJson = loadJson("robot.json");
        }

        double g = readDouble("grid_step");

        SceneData cells = loader.loadLevelData(robotJson, g);

        return new Blaster(
                0, 0, cells, g,
                readDouble("gravity_factor_cells") * g,
                readDouble("robot_run_speed_factor") * g * readDouble("run_speed_cells"),
                readDouble("robot_acceleration_rate"),
                readDouble("robot_jump_height_factor") * g * readDouble("jump_height_cells"),
                readDouble("robot_density"),
                readDouble("robot_health"),
                readDouble("robot_shot_per_second"),
                readDouble("shot_back_impulse_factor"),
                readInt("robot_cost")
        );
    }

    /**
     * Reclaims detached shots with the same sweep as obtainRailParticle. A reused shot is reset
     * with the new shooter, position, direction, speed and damage. A new one is built from
     * robot_shot.json with shot_density and a false last flag. A shot still without a parent at
     * the next call returns to the free stack.
     */
    public Blast obtainRobotShot(Actor actor, double xc, double yc, boolean toLeft) {
        for (int i = 0; i < robotShotList.size(); ) {
            if (robotShotList.get(i).getParent() != null) {
                i++;
            } else {
                robotShotStack.push(robotShotList.get(i));
                robotShotList.remove(i);
            }
        }

        double g = readDouble("grid_step");

        // For example, robot_shot_speed_factor 2, grid_step 8 and run_speed_cells 10 give 160,
        // computed on both paths.
        double speed = readDouble("robot_shot_speed_factor") * g * readDouble("run_speed_cells");

        Blast bullet;
        if (!robotShotStack.empty()) {
            bullet = robotShotStack.pop();
            bullet.reset(
                    actor, xc,
                    yc, toLeft, speed,
                    readDouble("robot_shot_damage"),
                    readDouble("shot_shooter_speed_factor")
            );
        } else {
            if (robotShotJson == null) {
                robotShotJson = loadJson("robot_shot.json");
            }

            SceneData cells = loader.loadLevelData(robotShotJson, g);
            bullet = new Blast(
                    cells, g, readDouble("shot_density"), actor,
                    xc, yc, toLeft, speed,
                    readDouble("robot_shot_damage"),
                    readDouble("shot_shooter_speed_factor"),
                    false
            );
            // The spawn target is set only at construction; the reuse path relies on the object
            // still holding it.
            bullet.setSpawnTarget("robot_blast");
        }
        // Recorded on both paths so a later sweep can reclaim the shot once it is detached.
        robotShotList.add(bullet);
        return bullet;
    }

    /**
     * Built fresh each call, with only grid_step taken from Settings.
     */
    public Arrow2 createStuckArrow() {
        if (stuckArrowJson == null) {
            stuckArrowJson = loadJson("stuck_arrow.json");
        }
        double g = readDouble("grid_step");
        SceneData cells = loader.loadLevelData(stuckArrowJson, g);
        return new Arrow2(cells, g);
    }

    /**
     * Run, fall and shake speeds all use their own factor × grid_step × run_speed_cells. The demon
     * row and column counts, cost and stage count are read as integers.
     */
    public Colossus createTitan() {
        if (titanJson == null) {
            titanJson = loadJson("titan.json");
        }

        double g = readDouble("grid_step");

        SceneData cells = loader.loadLevelData(titanJson, g);

        return new Colossus(
                0, 0, cells, g,
                readDouble("titan_run_speed_factor") * g * readDouble("run_speed_cells"),
                readDouble("titan_fall_speed_factor") * g * readDouble("run_speed_cells"),
                readDouble("titan_shake_speed_factor") * g * readDouble("run_speed_cells"),
                readDouble("titan_acceleration_rate"),
                readDouble("titan_density"),
                readDouble("titan_health"),
                readDouble("titan_primary_attack_damage"),
                readDouble("titan_primary_attack_hit_impulse_factor"),
                readDouble("titan_fast_attack_damage"),
                readDouble("titan_fast_attack_hit_impulse_factor"),
                readDouble("titan_fury_attack_damage"),
                readDouble("titan_fury_attack_hit_impulse_factor"),
                readDouble("titan_fury_attack_speed_factor"),
                readInt("titan_demon_row_num"),
                readInt("titan_demon_column_num"),
                readInt("titan_cost"),
                readInt("titan_stage_count")
        );
    }

    /**
     * decorations.json is loaded here only until the top list is cached. The bottom list is cached
     * separately by getBottomDecorations.
     */
    public Collection<MirroredShape> getTopDecorations() {
        if (topDecorations == null) {
            JSONObject json = loadJson("decorations.json");
            JSONArray array = json.getJSONArray("top_decorations");

            topDecorations = readDecorations(array);
        }

        return topDecorations;
    }

    /**
     * Keeps no template field, so the file is requested through loadJson on every call.
     */
    public StaticProp createFirTree() {
        JSONObject root = loadJson("yolka.json");
        double g = readDouble("grid_step");
        SceneData cells = loader.loadLevelData(root, g);
        return new StaticProp(0, 0, cells, g);
    }

    /**
     * Returns the map JSON as loadJson gives it, with no field caching in this class.
     */
    public JSONObject getMapJson() {
        return loadJson("map.json");
    }

    /**
     * Parsed on the first call; later calls return the same TreeVariantConfig.
     */
    public TreeVariantConfig getTreeData() {
        if (treeData == null) {
            JSONObject json = loadJson("tree_data.json");
            treeData = new TreeVariantConfig(json);
        }

        return treeData;
    }

    /**
     * Affects only objects created or recycled after this call; objects already handed out keep
     * what they were given.
     */
    public void setTint(CellMap grid) {
        tint = grid;
    }

    /**
     * The hit impulse factor is read as an int, unlike the other entities' impulse factors.
     */
    public CyanBlaster createAmanita() {
        if (amanitaPlasmaticaJson == null) {
            amanitaPlasmaticaJson = loadJson("amanita_plasmatica.json");
        }

        double g = readDouble("grid_step");
        SceneData cells = loader.loadLevelData(amanitaPlasmaticaJson, g);
        return new CyanBlaster(
                0, 0, cells, g,
                readDouble("amanita_plasmatica_max_damage"),
                readDouble("amanita_plasmatica_min_damage"),
                readInt("amanita_plasmatica_hit_impulse_factor")
        );
    }

    /**
     * Uses the same speed as a plain hero shot, but damage is hero_shot_damage ×
     * amplifier_damage_factor, e.g. 10 × 2.5 = 25. A new shot's density is shot_density ×
     * amplifier_shot_density_factor, and it is built with a true last flag.
     */
    public Blast obtainAmplifiedHeroShot(Actor actor, double xc, double yc, boolean toLeft) {
        for (int i = 0; i < amplifiedHeroShotList.size(); ) {
            if (amplifiedHeroShotList.get(i).getParent() != null) {
                i++;
            } else {
                amplifiedHeroShotStack.push(amplifiedHeroShotList.get(i));
                amplifiedHeroShotList.remove(i);
            }
        }

        double g = readDouble("grid_step");

        double speed = readDouble("hero_shot_speed_factor") * g * readDouble("run_speed_cells");

        Blast bullet;
        if (!amplifiedHeroShotStack.empty()) {
            bullet = amplifiedHeroShotStack.pop();
            bullet.reset(
                    actor, xc, yc, toLeft, speed,
                    readDouble("hero_shot_damage") *
                            readDouble("amplifier_damage_factor"),
                    readDouble("shot_shooter_speed_factor")
            );
            // The recycled flame source is given the current tint, since setTint may have changed
            // it since the shot was first built.
            bullet.getSource().setGrid(tint);
        } else {
            if (amplifiedHeroShotJson == null) {
                amplifiedHeroShotJson = loadJson("amplified_hero_shot.json");
            }

            SceneData cells = loader.loadLevelData(amplifiedHeroShotJson, g);
            bullet = new Blast(
                    cells,
                    g,
                    readDouble("shot_density") *
                            readDouble("amplifier_shot_density_factor"),
                    actor,
                    xc,
                    yc,
                    toLeft,
                    speed,
                    readDouble("hero_shot_damage") * readDouble("amplifier_damage_factor"),
                    readDouble("shot_shooter_speed_factor"),
                    true
            );
            // A new shot gets an "amplified_shot" style flame from createFlame, which already
            // applies the current tint.
            bullet.setSource(createFlame("amplified_shot"));

            bullet.setSpawnTarget("amplified_blast");
        }
        amplifiedHeroShotList.add(bullet);
        return bullet;
    }

    /**
     * Built at the origin from amplifier.json with no other tunables.
     */
    public Wall createAmplifier() {
        if (amplifierJson == null) {
            amplifierJson = loadJson("amplifier.json");
        }

        double g = readDouble("grid_step");
        SceneData cells = loader.loadLevelData(amplifierJson, g);
        return new Wall(0, 0, cells, g);
    }

    /**
     * Uses the walker parameter set shared with the bird types: gravity, run speed, acceleration,
     * jump height, density, health, damage, hit impulse and an integer cost.
     */
    public Robot createAngryBox() {
        if (angryBoxJson == null) {
            angryBoxJson = loadJson("angry_box.json");
        }

        double g = readDouble("grid_step");

        SceneData cells = loader.loadLevelData(angryBoxJson, g);

        return new Robot(
                0, 0, cells, g,
                readDouble("gravity_factor_cells") * g,
                readDouble("angry_box_run_speed_factor") * g * readDouble("run_speed_cells"),
                readDouble("angry_box_acceleration_rate"),
                readDouble("angry_box_jump_height_factor") * g * readDouble("jump_height_cells"),
                readDouble("angry_box_density"),
                readDouble("angry_box_health"),
                readDouble("angry_box_damage"),
                readDouble("angry_box_hit_impulse_factor"),
                readInt("angry_box_cost")
        );
    }

    /**
     * Unlike most factory methods, this one places the object at the caller's coordinates instead
     * of the origin.
     */
    public SlowField createAnomaly(double xc, double yc) {
        if (anomalyJson == null) {
            anomalyJson = loadJson("anomaly.json");
        }

        double g = readDouble("grid_step");
        SceneData cells = loader.loadLevelData(anomalyJson, g);
        return new SlowField(
                xc, yc, cells, g
        );
    }


    /**
     * An arrow stays in the list only while isEmbedded() is true; any other arrow, including one
     * handed out but not yet embedded, is moved to the free stack by the next call. A reused arrow
     * is returned without any reset here. A new arrow gets colossus_arrow_speed_factor × g ×
     * run_speed_cells as speed and an angle in degrees.
     */
    public Arrow obtainArrow() {
        for (int i = 0; i < arrowList.size(); ) {
            if (arrowList.get(i).isEmbedded()) {
                i++;
            } else {
                arrowStack.push(arrowList.get(i));
                arrowList.remove(i);
            }
        }

        Arrow arrow;
        if (!arrowStack.empty()) {
            arrow = arrowStack.pop();
        } else {
            if (arrowJson == null) {
                arrowJson = loadJson("arrow.json");
            }

            double g = readDouble("grid_step");

            SceneData cells = loader.loadLevelData(arrowJson, g);
            arrow = new Arrow(
                    cells, g,
                    readDouble("colossus_arrow_health"),
                    readDouble("colossus_arrow_speed_factor") * g * readDouble("run_speed_cells"),
                    readDouble("colossus_arrow_angle_deg")
            );
        }

        arrowList.add(arrow);
        return arrow;
    }

    /**
     * Same parameter pattern as createBird, with big_bird_ keys.
     */
    public BigBird createBigBird() {
        if (bigBirdJson == null) {
            bigBirdJson = loadJson("big_bird.json");
        }

        double g = readDouble("grid_step");

        SceneData cells = loader.loadLevelData(bigBirdJson, g);

        return new BigBird(
                0, 0, cells, g,
                readDouble("gravity_factor_cells") * g,
                readDouble("big_bird_run_speed_factor") * g * readDouble("run_speed_cells"),
                readDouble("big_bird_acceleration_rate"),
                readDouble("big_bird_jump_height_factor") * g * readDouble("jump_height_cells"),
                readDouble("big_bird_density"),
                readDouble("big_bird_health"),
                readDouble("big_bird_damage"),
                readDouble("big_bird_hit_impulse_factor"),
                readInt("big_bird_cost")
        );
    }

    /**
     * The jump height is bird_jump_height_factor × grid_step × jump_height_cells, e.g. 1.5 × 8 × 3
     * = 36.
     */
    public Bird createBird() {
        if (birdJson == null) {
            birdJson = loadJson("bird.json");
        }

        double g = readDouble("grid_step");

        SceneData cells = loader.loadLevelData(birdJson, g);

        return new Bird(
                0, 0, cells, g,
                readDouble("gravity_factor_cells") * g,
                readDouble("bird_run_speed_factor") * g * readDouble("run_speed_cells"),
                readDouble("bird_acceleration_rate"),
                readDouble("bird_jump_height_factor") * g * readDouble("jump_height_cells"),
                readDouble("bird_density"),
                readDouble("bird_health"),
                readDouble("bird_damage"),
                readDouble("bird_hit_impulse_factor"),
                readInt("bird_cost")
        );
    }

    /**
     * Looks up or creates the free stack for effectName, so an unseen name gets an empty stack and
     * a new Cursor. Only cursors in the shared list whose label equals effectName and which are
     * detached are moved to that stack; cursors of other names stay in the list. A recycled
     * cursor's meter is re-tinted, and both paths record the cursor in the list.
     */
    public Cursor obtainEffect(String effectName) {
        Stack<Cursor> effectStack = effectStacksByName.get(effectName);
        if (effectStack == null) {
            effectStack = new Stack<>();
            effectStacksByName.put(effectName, effectStack);
        }

        for (int i = 0; i < effectList.size(); ) {
            if (effectList.get(i).getParent() != null || !(effectList.get(i)).getLabel().equals(effectName)) {
                i++;

            } else {
                effectStack.push(effectList.get(i));
                effectList.remove(i);
            }
        }

        Cursor cursor;
        if (!effectStack.empty()) {
            cursor = effectStack.pop();
            cursor.getMeter().setGrid(tint);
            effectList.add(cursor);
            return cursor;
        } else {
            cursor = new Cursor(effectName);
            effectList.add(cursor);
        }

        return cursor;
    }

    /**
     * grid_step is used only to scale the loaded cells; StaticPiece receives just the cells.
     */
    public StaticPiece createBossWallSegment() {
        if (bossWallSegmentJson == null) {
            bossWallSegmentJson = loadJson("boss_wall_segment.json");
        }

        double g = readDouble("grid_step");
        SceneData cells = loader.loadLevelData(bossWallSegmentJson, g);

        return new StaticPiece(cells);
    }

    /**
     * Reads the "bottom_decorations" array from the same decorations.json used for the top list
     * and caches it separately.
     */
    public Collection<MirroredShape> getBottomDecorations() {
        if (bottomDecorations == null) {
            JSONObject json = loadJson("decorations.json");
            JSONArray array = json.getJSONArray("bottom_decorations");

            bottomDecorations = readDecorations(array);
        }

        return bottomDecorations;
    }

    /**
     * Only density and health factor come from Settings, in addition to the grid step.
     */
    public BreakableCrate createBox() {
        if (boxJson == null) {
            boxJson = loadJson("box.json");
        }

        double g = readDouble("grid_step");

        SceneData cells = loader.loadLevelData(boxJson, g);

        return new BreakableCrate(
                0, 0, cells, g,
                readDouble("box_density"),
                readDouble("box_health_factor")
        );
    }

    /**
     * Built at the origin from its template with no tunables beyond grid_step.
     */
    public Debris createBulletTimeBonus() {
        if (bulletTimeBonusJson == null) {
            bulletTimeBonusJson = loadJson("bullet_time_bonus.json");
        }

        double g = readDouble("grid_step");
        SceneData cells = loader.loadLevelData(bulletTimeBonusJson, g);
        return new Debris(0, 0, cells, g);
    }

    /**
     * Besides the shared walker parameters, it takes both colossus_damage and colossus_alt_damage.
     */
    public ArcherPlayer createColossus() {
        if (colossusJson == null) {
            colossusJson = loadJson("colossus.json");
        }

        double g = readDouble("grid_step");

        SceneData cells = loader.loadLevelData(colossusJson, g);

        return new ArcherPlayer(
                0, 0, cells, g,
                readDouble("gravity_factor_cells") * g,
                readDouble("colossus_run_speed_factor") * g * readDouble("run_speed_cells"),
                readDouble("colossus_acceleration_rate"),
                readDouble("colossus_jump_height_factor") * g * readDouble("jump_height_cells"),
                readDouble("colossus_density"),
                readDouble("colossus_health"),
                readDouble("colossus_damage"),
                readDouble("colossus_alt_damage"),
                readDouble("colossus_hit_impulse_factor"),
                readInt("colossus_cost")
        );
    }

    /**
     * Takes no gravity or jump height. Its speed multiplies grid_step, demon_move_speed_factor and
     * run_speed_cells, in a different order but with the same result pattern as the other speeds.
     */
    public Demon createDemon() {
        if (demonJson == null) {
            demonJson = loadJson("demon.json");
        }

        double g = readDouble("grid_step");

        SceneData cells = loader.loadLevelData(demonJson, g);

        return new Demon(
                0, 0, cells, g,
                g * readDouble("demon_move_speed_factor") * readDouble("run_speed_cells"),
                readDouble("demon_acceleration_rate"),
                readDouble("demon_density"),
                readDouble("demon_health"),
                readDouble("demon_shot_per_second"),
                readDouble("shot_back_impulse_factor"),
                readInt("demon_cost")
        );
    }

    /**
     * Uses the same demon_shot_damage key as obtainDemonShot, plus its own hit impulse factor.
     * grid_step comes before cells in this constructor's argument order.
     */
    public BlastArea createDemonBlast() {
        if (demonBlastJson == null) {
            demonBlastJson = loadJson("demon_blast.json");
        }

        double g = readDouble("grid_step");

        SceneData cells = loader.loadLevelData(demonBlastJson, g);
        return new BlastArea(
                0, 0, g, cells,
                readDouble("demon_shot_damage"),
                readDouble("demon_shot_hit_impulse_factor")
        );
    }

    /**
     * Works like obtainAmplifiedHeroShot with Rocket objects: a reused rocket is reset and its
     * flame source re-tinted. A new one gets a "demon_shot" style flame and the "demon_blast"
     * spawn target.
     */
    public Rocket obtainDemonShot(Actor actor, double xc, double yc, boolean toLeft) {
        for (int i = 0; i < demonShotList.size(); ) {
            if (demonShotList.get(i).getParent() != null) {
                i++;
            } else {
                demonShotStack.push(demonShotList.get(i));
                demonShotList.remove(i);
            }
        }

        double g = readDouble("grid_step");

        double speed = readDouble("demon_shot_speed_factor") * g * readDouble("run_speed_cells");

        Rocket bullet;
        if (!demonShotStack.empty()) {
            bullet = demonShotStack.pop();
            bullet.reset(
                    actor, xc,
                    yc, toLeft, speed,
                    readDouble("demon_shot_damage"),
                    readDouble("shot_shooter_speed_factor")
            );
            bullet.getSource().setGrid(tint);
        } else {
            if (demonShotJson == null) {
                demonShotJson = loadJson("demon_shot.json");
            }

            SceneData cells = loader.loadLevelData(demonShotJson, g);
            bullet = new Rocket(
                    cells, g, readDouble("shot_density"), actor,
                    xc, yc, toLeft, speed,
                    readDouble("demon_shot_damage"),
                    readDouble("shot_shooter_speed_factor"),
                    false
            );
            bullet.setSource(createFlame("demon_shot"));
            bullet.setSpawnTarget("demon_blast");
        }
        demonShotList.add(bullet);
        return bullet;
    }

    /**
     * Keeps no template field, so explosive_barrel.json is requested through loadJson on each
     * call.
     */
    public ExplosiveBarrel createExplosiveBarrel() {
        JSONObject json;

        json = loadJson("explosive_barrel.json");

        double g = readDouble("grid_step");

        SceneData cells = loader.loadLevelData(json, g);

        return new ExplosiveBarrel(
                0, 0, cells, g,
                readDouble("explosive_barrel_density"),
                readDouble("explosive_barrel_health"),
                readDouble("explosive_barrel_max_damage"),
                readDouble("explosive_barrel_min_damage"),
                readDouble("explosive_barrel_hit_impulse_factor")
        );
    }

    /**
     * Reads its health amount straight from Settings rather than through readDouble.
     */
    public Coin createFirstAidKit() {
        if (firstAidKitJson == null) {
            firstAidKitJson = loadJson("first_aid_kit.json");
        }

        double g = readDouble("grid_step");
        SceneData cells = loader.loadLevelData(firstAidKitJson, g);

        return new Coin(
                0, 0, cells, g,
                Settings.getInstance().getDouble("first_aid_kit_health")
        );
    }

    /**
     * The first call to this method or createFlameStream loads flame.json and fills
     * flameAnimations, which both methods then share. The style is looked up on every call, and an
     * unknown styleName makes getJSONObject throw JSONException. stream_count and
     * custom_start_seed_factor are applied only when the style has them.
     */
    public TextPanel createFlame(String styleName) {
        if (flameJson == null) {
            flameJson = loadJson("flame.json");

            JSONArray animations = flameJson.getJSONArray("animations");

            flameAnimations = new String[animations.length()];
            for (int i = 0; i < animations.length(); i++) {
                flameAnimations[i] = animations.getString(i);
            }
        }

        JSONObject styles = flameJson.getJSONObject("styles");
        JSONObject style = styles.getJSONObject(styleName);

        // The first request for a style parses its "colors" strings through the loader. Later
        // requests for that style reuse the same array from styleColors.
        Cell.Color[] colors = styleColors.get(styleName);

        if (colors == null) {
            JSONArray colorConfig = style.getJSONArray("colors");
            colors = new Cell.Color[colorConfig.length()];
            for (int i = 0; i < colorConfig.length(); i++) {
                colors[i] = loader.parseColor(colorConfig.getString(i));
            }

            styleColors.put(styleName, colors);
        }

        // Every flame receives the same flameAnimations array.
        TextPanel sequence = new TextPanel(0, 0, flameAnimations, colors);

        sequence.setGrid(tint);

        if (style.has("stream_count")) {
            sequence.setRowCount(style.getInt("stream_count"));
        }

        if (style.has("custom_start_seed_factor")) {
            sequence.setSpeed(style.getDouble("custom_start_seed_factor"));
        }

        return sequence;
    }

    /**
     * A fragment is kept while it has a parent, or while both its health and timer are above zero;
     * otherwise it is reclaimed. For example, a detached fragment with health 5 and timer 0 is
     * reclaimed, while one with health 5 and timer 1.2 is kept. Lifetime is lifeTimeFactor ×
     * fragment_lifetime_sec, e.g. 0.5 × 2 = 1 s. Only a new fragment is given fragment_health
     * here.
     */
    public CharacterEffect obtainFragment(char outer, Cell.Color color, double lifeTimeFactor) {

        for (int i = 0; i < fragmentList.size(); ) {
            if (fragmentList.get(i).getParent() != null ||
                    (fragmentList.get(i).getHealth() > 0 && fragmentList.get(i).getTimer() > 0)) {
                i++;
            } else {
                fragmentStack.push(fragmentList.get(i));
                fragmentList.remove(i);
            }
        }

        CharacterEffect fragment;
        if (!fragmentStack.empty()) {
            fragment = fragmentStack.pop();
            fragment.setGlyph(outer, color, lifeTimeFactor * readDouble("fragment_lifetime_sec"));

        } else {
            fragment = new CharacterEffect(readDouble("grid_step"),
                    readDouble("fragment_health"),
                    outer, color, lifeTimeFactor * readDouble("fragment_lifetime_sec"));
        }

        fragmentList.add(fragment);
        return fragment;
    }

    /**
     * Receives the current tint along with the walker parameters, in place of the damage and cost
     * that the enemy types take.
     */
    public BlasterHero createHero() {
        if (heroJson == null) {
            heroJson = loadJson("hero.json");
        }

        double g = readDouble("grid_step");

        SceneData cells = loader.loadLevelData(heroJson, g);

        return new BlasterHero(
                0, 0, cells, g,
                readDouble("gravity_factor_cells") * g,
                readDouble("hero_run_speed_factor") * g * readDouble("run_speed_cells"),
                readDouble("hero_acceleration_rate"),
                readDouble("hero_jump_height_factor") * g * readDouble("jump_height_cells"),
                readDouble("hero_density"),
                readDouble("hero_health"),
                readDouble("hero_shot_per_second"),
                readDouble("shot_back_impulse_factor"),
                tint
        );
    }


    /**
     * Same sweep and reset flow as obtainRobotShot, with hero speed and damage. A new shot's spawn
     * target is set once to "cyan_blast".
     */
    public Blast obtainHeroShot(Actor actor, double xc, double yc, boolean toLeft) {
        for (int i = 0; i < heroShotList.size(); ) {
            if (heroShotList.get(i).getParent() != null) {
                i++;
            } else {
                heroShotStack.push(heroShotList.get(i));
                heroShotList.remove(i);
            }
        }

        double g = readDouble("grid_step");

        double speed = readDouble("hero_shot_speed_factor") * g * readDouble("run_speed_cells");

        Blast bullet;
        if (!heroShotStack.empty()) {
            bullet = heroShotStack.pop();
            bullet.reset(
                    actor, xc, yc, toLeft, speed,
                    readDouble("hero_shot_damage"),
                    readDouble("shot_shooter_speed_factor")
            );
        } else {
            if (heroShotJson == null) {
                heroShotJson = loadJson("hero_shot.json");
            }

            SceneData cells = loader.loadLevelData(heroShotJson, g);
            bullet = new Blast(
                    cells, g, readDouble("shot_density"), actor, xc, yc, toLeft, speed,
                    readDouble("hero_shot_damage"),
                    readDouble("shot_shooter_speed_factor"),
                    false
            );

            bullet.setSpawnTarget("cyan_blast");
        }
        heroShotList.add(bullet);

        return bullet;
    }

    /**
     * Only density and health come from Settings; the object is placed at the origin.
     */
    public AngryBox createHiddenAngryBox() {
        if (hiddenAngryBoxJson == null) {
            hiddenAngryBoxJson = loadJson("hidden_angry_box.json");
        }

        double g = readDouble("grid_step");

        SceneData cells = loader.loadLevelData(hiddenAngryBoxJson, g);

        return new AngryBox(
                0, 0, cells, g,
                readDouble("hidden_angry_box_density"),
                readDouble("hidden_angry_box_health")
        );
    }

    /**
     * Placed at the caller's coordinates with the caller's strength; only grid_step comes from
     * Settings.
     */
    public JumpPad createJumpPad(double xc, double yc, double strength) {
        if (jumpPadJson == null) {
            jumpPadJson = loadJson("jump_pad.json");
        }

        double g = readDouble("grid_step");

        SceneData cells = loader.loadLevelData(jumpPadJson, g);

        return new JumpPad(xc, yc, strength, cells, g);
    }

    /**
     * Shares flame.json, flameAnimations and the per-style colour cache with createFlame, so
     * either can run first. It builds a Meter instead of a TextPanel, and also applies
     * "life_time_sec" through setValue when the style has it.
     */
    public Meter createFlameStream(String styleName) {
        if (flameJson == null) {
            flameJson = loadJson("flame.json");

            JSONArray animations = flameJson.getJSONArray("animations");

            flameAnimations = new String[animations.length()];
            for (int i = 0; i < animations.length(); i++) {
                flameAnimations[i] = animations.getString(i);
            }
        }

        JSONObject styles = flameJson.getJSONObject("styles");
        JSONObject style = styles.getJSONObject(styleName);

        Cell.Color[] colors = styleColors.get(styleName);

        if (colors == null) {
            JSONArray colorConfig = style.getJSONArray("colors");
            colors = new Cell.Color[colorConfig.length()];
            for (int i = 0; i < colorConfig.length(); i++) {
                colors[i] = loader.parseColor(colorConfig.getString(i));
            }

            styleColors.put(styleName, colors);
        }

        Meter meter = new Meter(0, 0, flameAnimations, colors);
        meter.setGrid(tint);

        if (style.has("stream_count")) {
            meter.setRowCount(style.getInt("stream_count"));
        }

        if (style.has("custom_start_seed_factor")) {
            meter.setSpeed(style.getDouble("custom_start_seed_factor"));
        }

        if(style.has("life_time_sec")){
            meter.setValue(style.getDouble("life_time_sec"));
        }

        return meter;
    }

}
