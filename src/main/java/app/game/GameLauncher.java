/*
 * Shows the game's first screen. On each show it applies the startup resolution and grid scale to
 * Settings once, builds the MenuScreen once and hands it to the Game. The constructor sets up a
 * Stage with a y-down orthographic camera sized to the current window. That stage holds actors
 * only after a failure outside the desktop adds a stack-trace label, and render clears to dark
 * grey and draws it. The configured flag and the cached menuScreen let repeated show calls reuse
 * earlier work.
 */
package app.game;

import com.badlogic.gdx.Application.ApplicationType;
import app.core.Game;
import com.badlogic.gdx.Graphics;
import app.core.Platform;
import app.core.Screen;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.Stage;
import game.core.Settings;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import java.io.PrintWriter;
import java.io.StringWriter;

public class GameLauncher implements Screen {

    /**
     * Created on the first successful show and reused on later ones, so the same menu instance is
     * handed back to the Game each time.
     */
    private MenuScreen menuScreen;
    private boolean configured = false;
    private final Game game;
    private final int width;
    private final int height;
    private final double framesPerSecond;
    private final Stage renderer;

    public GameLauncher(Game game, int width, int height, double framesPerSecond) {
        this.game = game;
        this.width = width;
        this.height = height;
        this.framesPerSecond = framesPerSecond;

        OrthographicCamera camera = new OrthographicCamera(Platform.graphics.getWidth(),
                                                           Platform.graphics.getHeight());
        // Passing true flips the y axis so y grows downward; the flipped BitmapFont built in show
        // matches this orientation.
        camera.setToOrtho(true, Platform.graphics.getWidth(), Platform.graphics.getHeight());
        ScreenViewport viewport = new ScreenViewport(camera);
        renderer = new Stage(viewport);
    }

    @Override
    public void show() {
        try {
            if (!configured) {
                // The last argument is true only when running on the desktop.
                Settings.getInstance().setResolution(width, height, framesPerSecond, Platform.application.getType() == ApplicationType.Desktop);
                // Fallback for the scale_rate preference when none is stored: 0.0 on the desktop,
                // 1.0 on every other platform.
                double scaleRate = Platform.application.getType() == ApplicationType.Desktop ? 0.0 : 1.0;
                Settings.getInstance().updateScaledGridStep(PrefsManager.getInstance().getFloat("scale_rate",
                                                                                                scaleRate));
                // Set only after both Settings calls return, so an exception before this point
                // leaves it false and the setup is retried on the next show.
                configured = true;
            }
            if (menuScreen == null) {
                menuScreen = new MenuScreen(game, width, height);
            }
            game.setScreen(menuScreen);
        }
        catch(Exception e) {
            if (Platform.application.getType() == ApplicationType.Desktop) {
                // On the desktop the failure propagates, so the full-screen step below is never
                // reached after an error there.
                throw e;
            }
            // Outside the desktop the stack trace is shown on screen instead of crashing
            StringWriter writer = new StringWriter();
            e.printStackTrace(new PrintWriter(writer));
            // BitmapFont(true) builds a flipped font so text reads upright under the y-down
            // camera.
            BitmapFont font = new BitmapFont(true);
            // Opaque white text; the label stays on the stage and is drawn by every later render
            // call.
            Label label = new Label(writer.toString(), new Label.LabelStyle(font, new Color(1.0f, 1.0f, 1.0f, 1.0f)));
            renderer.addActor(label);
        }

        // On other platforms this still runs after a caught failure.
        if (Platform.application.getType() == ApplicationType.Desktop && PrefsManager.getInstance().getBoolean("full_screen", false)) {
            // Reached on the desktop only when show finished without an exception; switches to
            // full screen at the monitor's current display mode.
            Graphics graphics = Platform.graphics;
            graphics.setFullscreenMode(graphics.getDisplayMode());
        }
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void render(float delta) {
        Platform.gl.glClearColor(0.2f, 0.2f, 0.2f, 0.2f);
        // color buffer bit
        Platform.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // Drawn after the clear, so any stack-trace label appears over the grey background.
        renderer.draw();
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void hide() {

    }

}
