/*
 * Runs a GameScreen inside GlRun with a real GL context, over a Game whose create does nothing.
 * The HUD, the hero, the stage and private widgets are reached by field name through GlRun.field,
 * so those names must match the screen and HUD classes. The test first checks the layout of the
 * score row at 1280x720, then changes the hero's health and score and checks that one act of the
 * HUD shows them.
 */
package app.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.core.GlRun;
import app.game.GameScreen;
import app.game.MenuScreen;
import app.game2.GameController;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import game.core.Settings;
import game.entity.Actor;
import ui.widgets.ColoredLabel;
import ui.widgets.ProgressBar;

import org.junit.Test;

/** The in-game HUD over a running game (needs a display: Xvfb). */
public class GameHudTest {

    @Test(timeout = 120000)
    public void hudFollowsScoreAndHealth() {
        GlRun.run(() -> {
            Settings.getInstance().setResolution(1280, 720, 60, true);
            app.core.Game game = new app.core.Game() {
                @Override
                public void create() {
                }
            };
            GameScreen play = new GameScreen(game, new MenuScreen(game, 1280, 720));
            GameHud hud = (GameHud) GlRun.field(play, "hud");
            Actor hero = ((GameController) GlRun.field(play, "world")).getHeroEffects().getHero();
            // at full health the health bar ends left of the score, which shares its row
            play.resize(1280, 720);
            // Acting and then drawing the second stage lays the widgets out, so the stage
            // coordinates read below are final.
            hud.act(0.016f);
            ((Stage) GlRun.field(play, "stage2")).draw();
            Label score = (Label) GlRun.field(hud, "scoreLabel");
            ColoredLabel fullBar = (ColoredLabel) GlRun.field(GlRun.field(hud, "playerHealthBar"), "bar");
            float scoreLeft = score.localToStageCoordinates(new Vector2()).x;
            // The right end of the bar, at its full width, has to lie left of where the score
            // label starts.
            assertTrue(fullBar.localToStageCoordinates(new Vector2(fullBar.getWidth(), 0)).x < scoreLeft);
            assertTrue(scoreLeft + score.getWidth() <= 1280);
            hero.setMaxHealth(8, true);
            hero.setHealth(2);
            hero.addScore(7);
            // The HUD reads the hero again only when it acts, so the new values appear after this
            // call.
            hud.act(0.016f);

            assertEquals("score: 7", ((Label) GlRun.field(hud, "scoreLabel")).getText().toString());
            ColoredLabel health = (ColoredLabel) GlRun.field(GlRun.field(hud, "playerHealthBar"), "bar");
            // The bar shows one '+' per health point, so a health of 2 gives two.
            assertEquals(2, health.getText().toString().chars().filter(c -> c == '+').count());
            assertFalse(((com.badlogic.gdx.scenes.scene2d.Actor) GlRun.field(hud, "titanPanel")).isVisible());
            // The FPS label has a parent exactly when the enable_debug setting is on.
            assertEquals(Settings.getInstance().getBoolean("enable_debug"),
                    ((Label) GlRun.field(hud, "fpsLabel")).getParent() != null);
        });
    }
}
