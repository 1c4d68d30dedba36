/*
 * Shows the game-over screen over a translucent full-screen backdrop: a menu with the last score,
 * one row per high-score slot, and Restart, Main Menu and Clear Highscore actions. A confirm
 * dialog replaces the menu while clearing is being confirmed. showScore fills in the score and
 * slot rows and highlights the slot that the new score landed in. setClearMode keeps the
 * visibility and sound of the two children in step, and setVisible calls it to always drop back to
 * the menu.
 */
package app.screens;

import app.core.Platform;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import app.game.GameScreen;
import app.game2.HighScores;

import ascii.figure.Cell;

import game.core.Settings;

import grid.ColorFill;
import grid.ColorPalette;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import ui.widgets.ColoredLabel;
import ui.widgets.SelectMenu;
import ui.widgets.TextLine;

public class HighscoreScreen extends Group {

    private final GameScreen controller;
    private final ColorFill background;

    private final ConfirmDialog confirmDialog;
    private final SelectMenu panel;
    private final ColoredLabel scoreLabel = new ColoredLabel("???", Cell.Color.LightYellow, false);
    private final ColoredLabel spacer = new ColoredLabel("", Cell.Color.LightGray, false);
    /**
     * Static, so the slot count is read from HighScores once, when the class loads; the label
     * array and the slot rows are both sized from it.
     */
    private final static int slotCount = HighScores.getInstance().getCapacity();
    private final ColoredLabel[] slotLabels = new ColoredLabel[slotCount];
    private final DateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm");

    public HighscoreScreen(GameScreen controller) {
        this.controller = controller;

        // The backdrop is the palette's "free_color" at 0.7 alpha, drawn under the children in
        // draw.
        background = new ColorFill(ColorPalette.getInstance().withAlpha(
                ColorPalette.getInstance().parseColor("free_color"), 0.7));

        double gridStep = Settings.getInstance().getDouble("visual_grid_step");
        confirmDialog = new ConfirmDialog("Reset highscores?",
                new ChangeListener() {
                    @Override
                    public void changed(ChangeEvent event, Actor actor) {
                        // Yes clears the stored scores, redraws the rows with no slot highlighted,
                        // and then returns to the menu.
                        resetHighscores();
                        setClearMode(false);
                    }
                },
                new ChangeListener() {
                    @Override
                    public void changed(ChangeEvent event, Actor actor) {
                        setClearMode(false);
                    }
                }
        );
        addActor(confirmDialog);

        panel = new SelectMenu(gridStep, false, false);
        panel.setSoundEnabled(false);
        panel.setSpacing(0);
        panel.setHeaderIndent(1);
        panel.setTopOffset(3);

        addActor(panel);

        panel.setHeader(new TextLine("GAME OVER", false, Cell.Color.LightRed));
        panel.addItemWithLabel(scoreLabel, "Score:");
        panel.addItem(spacer);
        for (int i = 0; i < slotCount; ++i) {
            slotLabels[i] = new ColoredLabel("??", Cell.Color.LightGray, false);
            // Slot rows are labelled from 1, so index 0 shows as "1".
            panel.addItemWithLabel(slotLabels[i], "" + (i+1));
        }
        panel.addItem(spacer);
        panel.addLabeledItem("Restart", new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                HighscoreScreen.this.controller.requestRestart();
            }
        });
        panel.addItem(spacer);
        panel.addLabeledItem("Main Menu", new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                HighscoreScreen.this.controller.returnToMainMenu();
            }
        });
        panel.addItem(spacer);
        panel.addLabeledItem("Clear Highscore", new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                HighscoreScreen.this.setClearMode(true);
            }
        });

        panel.setSoundEnabled(true);

        // Runs only after panel and confirmDialog exist, since the overridden setSize resizes both
        // of them.
        setSize(Platform.graphics.getWidth(),  Platform.graphics.getHeight());

        // The screen starts in menu mode with the confirm dialog hidden.
        setClearMode(false);
    }

    private void resetHighscores() {
        HighScores.getInstance().clear();
        // -1 matches no slot index, so after a reset no row is highlighted.
        refreshSlots(-1);
    }

    /**
     * Exactly one of panel and confirmDialog is shown at a time, and each plays sound only while
     * shown and isVisible() is true.
     */
    private void setClearMode(boolean value) {
        panel.setVisible(!value);
        panel.setSoundEnabled(!value && isVisible());

        confirmDialog.setVisible(value);
        confirmDialog.setActive(value && isVisible());
    }

    private void refreshSlots(int activeSlot) {
        for (int i = 0; i < slotCount; ++i) {
            String entry = "" + HighScores.getInstance().getScore(i);
            // When the stored time is 0, the row shows only the score, without a date.
            if (HighScores.getInstance().getScoreTime(i) != 0) {
                // Stored times are in seconds and Date takes milliseconds, so for example
                // 1,000,000 becomes 1,000,000,000 ms.
                Date date = new Date(1000L * HighScores.getInstance().getScoreTime(i));
                entry += "  " + dateFormat.format(date);
            }
            slotLabels[i].setText(entry);
            // Only the row whose index equals activeSlot is drawn in LightYellow; the others are
            // drawn in LightGray.
            slotLabels[i].setTextColor((i == activeSlot) ? Cell.Color.LightYellow : Cell.Color.LightGray);
        }
    }
    @Override
    public void draw(Batch batch, float delta) {
        // Fills the whole graphics area before the children draw; the cast requires the batch to
        // be a SpriteBatch.
        background.fillRect((SpriteBatch)batch, 0, 0, Platform.graphics.getWidth(), Platform.graphics.getHeight());
        super.draw(batch, delta);
    }

    public void showScore(int score, int slotIndex) {
        scoreLabel.setText("" + score);
        refreshSlots(slotIndex);
    }

    @Override
    public void setSize(float width, float height) {
        super.setSize(width, height);
        panel.setSize(width, height);
        confirmDialog.setSize(width, height);
    }

    @Override
    public void setVisible(boolean value) {
        // The own flag is set first, so that setClearMode sees the new isVisible value when it
        // decides which child plays sound.
        super.setVisible(value);
        panel.setSoundEnabled(value);
        setClearMode(false);
    }
}
