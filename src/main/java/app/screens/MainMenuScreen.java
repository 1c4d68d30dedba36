package app.screens;

import app.core.i_2;

import control.GameScreen;

import ascii.figure.Cell;
import ascii.figure.TextGrid;

import game.core.FontManager;
import game.core.LevelLoader;
import game.core.Settings;

import grid.ColorFill;
import grid.ColorPalette;

import ui.widgets.GridView;
import ui.widgets.SelectMenu;

public class MainMenuScreen extends r0.e_2 {

    private final GameScreen controller;

    private final ColorFill background;
    private final SelectMenu panel;
    private final s0.e_2 levelLabel;
    /**
     * Read once per instance; changing the setting later has no effect on this screen.
     */
    private final boolean useLevels = Settings.getInstance().getBoolean("use_levels");

    private final SettingsScreen settingsPanel;
    /**
     * Lets the anonymous listeners reach this screen, since inside them this refers to the
     * listener.
     */
    private final r0.e_2 self = this;

    private int level = 1;

    public MainMenuScreen(GameScreen controller, t0.a_2 onContinue) {
        this.controller = controller;

        background = new ColorFill(ColorPalette.getInstance().withAlpha(
                ColorPalette.getInstance().parseColor("free_color"), 0.7));

        double gridStep = Settings.getInstance().getDouble("visual_grid_step");
        panel = new SelectMenu(gridStep, false, false);
        panel.setSoundEnabled(false);
        panel.setSpacing(2);
        if (i_2.a.b() == h0.c_2.a_2.Android) {
            panel.setTopOffset(2);
            panel.setHeaderIndent(1);
        }
        t0(panel);

        TextGrid logo = LevelLoader.getInstance().loadLogo();
        panel.setHeader(new s0.d_2(new GridView(logo), u0.s_2.c));

        if (useLevels) {
            // buildGrid supplies the level number shown in the label.
            level = controller.buildGrid();
            levelLabel = new s0.e_2(String.format("Level %d", level),
                    new s0.e_2.a_2(FontManager.getInstance().getGridFont(), ColorPalette.getInstance().colorOf(Cell.Color.LightGray)));
            panel.addItem(levelLabel);
        }
        else {
            levelLabel = null;
        }
        panel.addLabeledItem("Continue", onContinue);
        panel.addLabeledItem("Restart", new t0.a_2() {
            @Override
            public void b(t0.a_2.a_3 event, r0.b_2 actor) {
                // With levels on, Restart calls requestPause instead of requestRestart; either way
                // the menu is hidden afterwards.
                if (useLevels)
                    MainMenuScreen.this.controller.requestPause();
                else
                    MainMenuScreen.this.controller.requestRestart();
                self.p0(false);
            }
        });

        settingsPanel = new SettingsScreen(false,
                new t0.a_2() {
                    @Override
                    public void b(t0.a_2.a_3 event, r0.b_2 actor) {
                        // Returning from settings hides and mutes it, then shows and unmutes the
                        // main panel, mirroring the Settings item below.
                        settingsPanel.p0(false);
                        settingsPanel.setActive(false);
                        panel.p0(true);
                        panel.setSoundEnabled(true);
                    }
                },
                new t0.a_2() {
                    @Override
                    public void b(t0.a_2.a_3 event, r0.b_2 actor) {
                        controller.resetRenderers();
                    }
                });
        t0(settingsPanel);
        // Settings starts hidden and silent until its menu item is chosen.
        settingsPanel.p0(false);
        settingsPanel.setActive(false);

        panel.addLabeledItem("Settings", new t0.a_2() {
            @Override
            public void b(t0.a_2.a_3 event, r0.b_2 actor) {
                panel.p0(false);
                panel.setSoundEnabled(false);
                settingsPanel.p0(true);
                settingsPanel.setActive(true);
            }
        });
        panel.addLabeledItem("Main Menu", new t0.a_2() {
            @Override
            public void b(t0.a_2.a_3 event, r0.b_2 actor) {
                MainMenuScreen.this.controller.updateGridScale();
            }
        });
        // Exit is offered only on desktop.
        if (i_2.a.b() == h0.c_2.a_2.Desktop)  {
            panel.addLabeledItem("Exit", new t0.a_2() {
                @Override
                public void b(t0.a_2.a_3 event, r0.b_2 actor) {
                    i_2.a.f();
                }
            });
        }
        panel.setSoundEnabled(true);

        m0(i_2.b.getWidth(),  i_2.b.getHeight());
    }

    @Override
    public void E(n0.a_2 batch, float delta) {
        // The label text is rebuilt only when the level number changes.
        if (controller.buildGrid() != level) {
            level = controller.buildGrid();
            levelLabel.C0(String.format("Level %d", level));
        }
        background.fillRect((n0.f_2)batch, 0, 0, i_2.b.getWidth(), i_2.b.getHeight());
        super.E(batch, delta);
    }

    @Override
    public void m0(float width, float height) {
        super.m0(width, height);
        panel.m0(width, height);
        settingsPanel.m0(width, height);
    }

    @Override
    public void p0(boolean value) {
        // Repeated calls with the same value return early, leaving an open settings panel as it
        // is.
        if (c0() == value)
            return;
        super.p0(value);
        // Showing or hiding always closes settings and brings back the main panel.
        settingsPanel.p0(false);
        settingsPanel.setActive(false);
        panel.setSoundEnabled(value);
        panel.p0(true);
    }

}
