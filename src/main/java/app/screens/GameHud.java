/*
 * Builds an overlay of three full-screen tables anchored to the bottom: fps and score on the
 * right, the amplifier energy bar and hero health bar on the left, and a titan health bar in the
 * centre. Each frame, act pulls current values from the HeroEffects and GameController objects and
 * pushes them into the widgets, so the HUD keeps no game state of its own beyond the cached score.
 * The titan bar is scaled to a visible length that is read from settings per platform.
 */
package app.screens;

import app.game2.GameController;
import app.game2.HeroEffects;

import app.core.Platform;
import ascii.figure.Cell;
import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import game.core.Settings;

import game.entities.Colossus;

import ui.widgets.ColoredLabel;
import ui.widgets.ProgressBar;

public class GameHud extends Group {

    /**
     * Read once from settings and used as the padding unit around each table.
     */
    private final double gridStep = Settings.getInstance().getDouble("grid_step");

    private final Label fpsLabel, scoreLabel;
    private final ProgressBar playerHealthBar;
    private final ProgressBar energyBar;
    private final Table titanPanel;
    private final ProgressBar titanBar;
    /**
     * Length of the titan bar, chosen once by platform; it is both the bar's maximum and the scale
     * factor applied to titan health in act.
     */
    private final int visibleHealth;
    /**
     * Starts at -1 so the first act writes the score text, unless the score itself is -1.
     */
    private int lastScore = -1;


    private final HeroEffects game;
    private final GameController view;

    public GameHud(HeroEffects game, GameController view) {
        this.game = game;
        this.view = view;

        Table statsTable = new Table();
        statsTable.setFillParent(true);
        statsTable.right().bottom();
        statsTable.pad((int)(1 * gridStep), (int)(1 * gridStep), (int)(1 * gridStep), (int)(1 * gridStep));
        fpsLabel = createLabel(Cell.Color.Gray, false);
        scoreLabel = createLabel(Cell.Color.LightGray, true);
        // The fps label is only added to the table in debug mode, but act updates its text every
        // frame either way.
        if (Settings.getInstance().getBoolean("enable_debug")) {
            statsTable.add(fpsLabel).right();
            statsTable.row();
        }
        statsTable.add(scoreLabel);
        addActor(statsTable);

        Table healthTable = new Table();
        healthTable.setFillParent(true);
        healthTable.left().bottom();
        healthTable.pad((int)(1 * gridStep), (int)(1 * gridStep), (int)(1 * gridStep), (int)(1 * gridStep));
        playerHealthBar = new ProgressBar(game.getHero().getMaxHealth(), game.getHero().getHealth(), (int)(1.0 * game.getHero().getMaxHealth()), true);
        playerHealthBar.setStyle(' ', '+', 40, Cell.Color.White, Cell.Color.LightRed, Cell.Color.LightRed, Cell.Color.Cyan);

        // Math.max keeps the third argument at 1 or more even when the amplifier level is 0.
        energyBar = new ProgressBar(game.getAmplifierLevel(), 0, Math.max(1, (int)(1.0 * game.getAmplifierLevel())), false);
        energyBar.setStyle(' ', '|', 20, Cell.Color.LightGreen, Cell.Color.LightYellow, Cell.Color.LightGreen, Cell.Color.LightGreen);

        healthTable.add(energyBar).left();
        healthTable.row();
        healthTable.add(playerHealthBar).left();
        addActor(healthTable);

        titanPanel = new Table();
        titanPanel.setFillParent(true);
        titanPanel.center().bottom();
        titanPanel.pad((int)(1 * gridStep), 0, (int)(1 * gridStep), 0);
        visibleHealth = (Platform.application.getType() == ApplicationType.Desktop) ?
                Settings.getInstance().getInt("titan_visible_health_desktop") :
                Settings.getInstance().getInt("titan_visible_health_android");
        titanBar = new ProgressBar(visibleHealth, visibleHealth, visibleHealth, true);
        titanBar.setStyle(' ', '+', 0, Cell.Color.LightYellow, Cell.Color.LightYellow, Cell.Color.LightYellow, Cell.Color.LightYellow);
        titanPanel.add(titanBar);
        addActor(titanPanel);
    }

    private Label createLabel(Cell.Color color, boolean hardcoded) { return new ColoredLabel("", color, hardcoded); }

    @Override
    public void act(float delta) {
        super.act(delta);
        playerHealthBar.setValue(game.getHero().getHealth());
        // Maps titan health into the bar's range: with visibleHealth 40, health 250 and max health
        // 1000, the bar is set to 40 * 250 / 1000 = 10.
        double titanHealth = (visibleHealth * view.getTitan().getHealth()) / view.getTitan().getMaxHealth();
        titanBar.setValue(titanHealth);
        // The titan bar is shown only while the titan has a damage effect and is not in the Wait
        // state.
        titanPanel.setVisible(view.getTitan().getDamageEffect() != null && view.getTitan().getState() != Colossus.State.Wait);
        energyBar.setValue(game.getAmplifierScale());
        // The energy bar is hidden whenever the amplifier scale is 0 or below.
        energyBar.setVisible(game.getAmplifierScale() > 0);

        fpsLabel.setText("fps: " + Platform.graphics.getFramesPerSecond());
        // The score text is rebuilt only when the score changes, while the fps text is rebuilt on
        // every frame.
        if (game.getHero().getScore() != lastScore) {
            lastScore = game.getHero().getScore();
            scoreLabel.setText("score: " + game.getHero().getScore());
        }
    }
}
