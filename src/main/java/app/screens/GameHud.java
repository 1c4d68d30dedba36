package app.screens;

import app.game2.GameController;
import app.game2.HeroEffects;

import ascii.figure.Cell;

import game.core.Settings;

import game.entities.Colossus;

import ui.widgets.ColoredLabel;
import ui.widgets.ProgressBar;

public class GameHud extends r0.e_2 {

    private final double gridStep = Settings.getInstance().getDouble("grid_step");

    private final s0.e_2 fpsLabel, scoreLabel;
    private final ProgressBar playerHealthBar;
    private final ProgressBar energyBar;
    private final s0.i_2 titanPanel;
    private final ProgressBar titanBar;
    private final int visibleHealth;
    private int lastScore = -1;


    private final HeroEffects game;
    private final GameController view;

    public GameHud(HeroEffects game, GameController view) {
        this.game = game;
        this.view = view;

        s0.i_2 statsTable = new s0.i_2();
        statsTable.O0(true);
        statsTable.n1().T0();
        // One grid step of padding on each side, truncated to whole pixels; a step of 12.5 gives
        // 12.
        statsTable.k1((int)(1 * gridStep), (int)(1 * gridStep), (int)(1 * gridStep), (int)(1 * gridStep));
        fpsLabel = createLabel(Cell.Color.Gray, false);
        scoreLabel = createLabel(Cell.Color.LightGray, true);
        // The fps label is only added to the table in debug mode, but w updates its text every
        // frame either way.
        if (Settings.getInstance().getBoolean("enable_debug")) {
            statsTable.Q0(fpsLabel).s();
            statsTable.o1();
        }
        statsTable.Q0(scoreLabel);
        t0(statsTable);

        s0.i_2 healthTable = new s0.i_2();
        healthTable.O0(true);
        healthTable.i1().T0();
        healthTable.k1((int)(1 * gridStep), (int)(1 * gridStep), (int)(1 * gridStep), (int)(1 * gridStep));
        playerHealthBar = new ProgressBar(game.getHero().getMaxHealth(), game.getHero().getHealth(), (int)(1.0 * game.getHero().getMaxHealth()), true);
        playerHealthBar.setStyle(' ', '+', 40, Cell.Color.White, Cell.Color.LightRed, Cell.Color.LightRed, Cell.Color.Cyan);

        // Math.max keeps the third argument at least 1 when the amplifier level is 0.
        energyBar = new ProgressBar(game.getAmplifierLevel(), 0, Math.max(1, (int)(1.0 * game.getAmplifierLevel())), false);
        energyBar.setStyle(' ', '|', 20, Cell.Color.LightGreen, Cell.Color.LightYellow, Cell.Color.LightGreen, Cell.Color.LightGreen);

        healthTable.Q0(energyBar).l();
        healthTable.o1();
        healthTable.Q0(playerHealthBar).l();
        t0(healthTable);

        titanPanel = new s0.i_2();
        titanPanel.O0(true);
        titanPanel.U0().T0();
        titanPanel.k1((int)(1 * gridStep), 0, (int)(1 * gridStep), 0);
        // The titan bar width comes from a per-platform setting.
        visibleHealth = (h0.i_2.a.b() == h0.c_2.a_2.Desktop) ?
                Settings.getInstance().getInt("titan_visible_health_desktop") :
                Settings.getInstance().getInt("titan_visible_health_android");
        titanBar = new ProgressBar(visibleHealth, visibleHealth, visibleHealth, true);
        titanBar.setStyle(' ', '+', 0, Cell.Color.LightYellow, Cell.Color.LightYellow, Cell.Color.LightYellow, Cell.Color.LightYellow);
        titanPanel.Q0(titanBar);
        t0(titanPanel);
    }

    private s0.e_2 createLabel(Cell.Color color, boolean hardcoded) { return new ColoredLabel("", color, hardcoded); }

    @Override
    public void w(float delta) {
        super.w(delta);
        playerHealthBar.setValue(game.getHero().getHealth());
        // Scales titan health to visibleHealth cells. With 40 cells and 300 of 1200 health, this
        // gives 10. Multiplying before dividing keeps precision if the values are integral.
        double titanHealth = (visibleHealth * view.getScene().getHealth()) / view.getScene().getMaxHealth();
        titanBar.setValue(titanHealth);
        // The titan bar shows only while a damage effect exists and the titan is not in Wait.
        titanPanel.p0(view.getScene().getDamageEffect() != null && view.getScene().getState() != Colossus.State.Wait);
        energyBar.setValue(game.getAmplifierScale());
        energyBar.p0(game.getAmplifierScale() > 0);

        fpsLabel.C0("fps: " + h0.i_2.b.i());
        // The label text is rebuilt only on a score change; lastScore starts at -1, so the first
        // frame sets it unless the score is -1.
        if (game.getHero().getScore() != lastScore) {
            lastScore = game.getHero().getScore();
            scoreLabel.C0("score: " + game.getHero().getScore());
        }
    }
}
