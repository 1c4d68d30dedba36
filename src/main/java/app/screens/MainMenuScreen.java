/*
 * Runs the in-game menu over a translucent backdrop, with a logo header, an optional level label,
 * and Continue, Restart, Settings, Main Menu and, on desktop only, Exit. Choosing Settings hides
 * the menu and shows an embedded SettingsScreen, and that screen's back listener reverses the
 * swap, so only one of the two is shown and plays sound at a time. Game actions are forwarded to
 * the GameScreen controller, and draw refreshes the level label whenever the controller's level
 * number differs from the one last shown.
 */
package app.screens;

import app.core.Platform;
import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Scaling;

import app.game.GameScreen;

import ascii.figure.Cell;
import ascii.figure.TextGrid;

import game.core.FontManager;
import game.core.LevelLoader;
import game.core.Settings;

import grid.ColorFill;
import grid.ColorPalette;

import ui.widgets.GridView;
import ui.widgets.SelectMenu;

public class MainMenuScreen extends Group {

    private final GameScreen controller;

    private final ColorFill background;
    private final SelectMenu panel;
    private final Label levelLabel;
    /**
     * Read once per instance, it decides both whether a level label exists and which restart call
     * Restart makes.
     */
    private final boolean useLevels = Settings.getInstance().getBoolean("use_levels");

    private final SettingsScreen settingsPanel;
    /**
     * Lets the anonymous Restart listener reach this group; its setVisible call dispatches to the
     * override below.
     */
    private final Group self = this;

    /**
     * Level number last written to the label, compared against the controller's value in draw.
     */
    private int level = 1;

    public MainMenuScreen(GameScreen controller, ChangeListener onContinue) {
        this.controller = controller;

        background = new ColorFill(ColorPalette.getInstance().withAlpha(
                ColorPalette.getInstance().parseColor("free_color"), 0.7));

        double gridStep = Settings.getInstance().getDouble("visual_grid_step");
        panel = new SelectMenu(gridStep, false, false);
        panel.setSoundEnabled(false);
        panel.setSpacing(2);
        // On Android the menu gets a smaller top offset and a header indent.
        if (Platform.application.getType() == ApplicationType.Android) {
            panel.setTopOffset(2);
            panel.setHeaderIndent(1);
        }
        addActor(panel);

        TextGrid logo = LevelLoader.getInstance().loadLogo();
        panel.setHeader(new Image(new GridView(logo), Scaling.contain));

        if (useLevels) {
            // getLevelNumber supplies the level number shown in the label.
            level = controller.getLevelNumber();
            levelLabel = new Label(String.format("Level %d", level),
                    new Label.LabelStyle(FontManager.getInstance().getGridFont(), ColorPalette.getInstance().colorOf(Cell.Color.LightGray)));
            panel.addItem(levelLabel);
        }
        else {
            levelLabel = null;
        }
        panel.addLabeledItem("Continue", onContinue);
        panel.addLabeledItem("Restart", new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // With levels on, Restart calls requestLevelRestart instead of requestRestart; either way
                // the menu is hidden afterwards.
                if (useLevels)
                    MainMenuScreen.this.controller.requestLevelRestart();
                else
                    MainMenuScreen.this.controller.requestRestart();
                self.setVisible(false);
            }
        });

        // Unpadded settings sub-screen; its back listener swaps the main list back in, and its
        // scale listener asks the controller to reset renderers after a strict-renderer or scale
        // change.
        settingsPanel = new SettingsScreen(false,
                new ChangeListener() {
                    @Override
                    public void changed(ChangeEvent event, Actor actor) {
                        settingsPanel.setVisible(false);
                        settingsPanel.setActive(false);
                        panel.setVisible(true);
                        panel.setSoundEnabled(true);
                    }
                },
                new ChangeListener() {
                    @Override
                    public void changed(ChangeEvent event, Actor actor) {
                        controller.resetRenderers();
                    }
                });
        addActor(settingsPanel);
        // The sub-screen starts hidden and silent so that only the main list responds.
        settingsPanel.setVisible(false);
        settingsPanel.setActive(false);

        panel.addLabeledItem("Settings", new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Hides and silences the main list before showing and activating settings, which
                // keeps only one menu playing sound.
                panel.setVisible(false);
                panel.setSoundEnabled(false);
                settingsPanel.setVisible(true);
                settingsPanel.setActive(true);
            }
        });
        panel.addLabeledItem("Main Menu", new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                MainMenuScreen.this.controller.returnToMainMenu();
            }
        });
        // Exit is offered only on desktop.
        if (Platform.application.getType() == ApplicationType.Desktop)  {
            panel.addLabeledItem("Exit", new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    Platform.application.exit();
                }
            });
        }
        panel.setSoundEnabled(true);

        // Runs only after panel and settingsPanel exist, since the overridden setSize resizes both
        // of them.
        setSize(Platform.graphics.getWidth(),  Platform.graphics.getHeight());
    }

    @Override
    public void draw(Batch batch, float delta) {
        // Checks the controller every frame but rebuilds the label text only when the level number
        // has changed.
        if (controller.getLevelNumber() != level) {
            level = controller.getLevelNumber();
            levelLabel.setText(String.format("Level %d", level));
        }
        background.fillRect((SpriteBatch)batch, 0, 0, Platform.graphics.getWidth(), Platform.graphics.getHeight());
        super.draw(batch, delta);
    }

    @Override
    public void setSize(float width, float height) {
        super.setSize(width, height);
        panel.setSize(width, height);
        settingsPanel.setSize(width, height);
    }

    @Override
    public void setVisible(boolean value) {
        // Repeated calls with the same value do nothing, so showing a menu that is already visible
        // leaves an open settings sub-screen as it is.
        if (isVisible() == value)
            return;
        super.setVisible(value);
        // Every real show or hide resets to the main list with settings closed, and main-list
        // sound follows the new visibility.
        settingsPanel.setVisible(false);
        settingsPanel.setActive(false);
        panel.setSoundEnabled(value);
        panel.setVisible(true);
    }

}
