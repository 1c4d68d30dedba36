package app.game;

import com.badlogic.gdx.Application.ApplicationType;
import app.core.Game;
import app.core.Platform;
import game.core.FontManager;
import game.core.Settings;
import game.core.SoundManager;

/**
 * Game root that, on the first render, reads the window size, applies the volume preferences,
 * installs one GameLauncher and starts the music.
 */
public class MainScreen extends Game {

    private boolean configured = false;
    private int width = 0;
    private int height = 0;
    private final double framesPerSecond;

    public MainScreen(double framesPerSecond) {
        this.framesPerSecond = framesPerSecond;
    }

    @Override
    public void create() {
        // create fills the platform slots and disposes the shared managers; no screen is set until
        // the first render.
        Platform.init();
        FontManager.getInstance().dispose();
        GameListenerRegistry.getInstance().dispose();
        SoundManager.getInstance().dispose();
    }

    @Override
    public void render() {
        // Width and height are captured on the first render and never updated afterwards.
        if (!configured) {
            width = Platform.graphics.getWidth();
            height = Platform.graphics.getHeight();
            configured = true;
            // Platforms other than desktop and Android leave the base volume unchanged.
            if (Platform.application.getType() == ApplicationType.Desktop) {
                SoundManager.getInstance().setBaseVolume(PrefsManager.getInstance().getFloat("sound_volume",
                                                                                              0.5));
            }
            else if (Platform.application.getType() == ApplicationType.Android) {
                // A false android_sound_enabled forces the base volume to 0.0; otherwise the volume
                // stored in Settings is used.
                SoundManager.getInstance().setBaseVolume(PrefsManager.getInstance().getBoolean("android_sound_enabled",
                                                                                                true) ?
                                                          Settings.getInstance().getDouble("android_sound_volume") : 0.0);
            }
            SoundManager.getInstance().setMusicFactor(PrefsManager.getInstance().getFloat("music_volume",
                                                                                           0.8));
            setScreen(new GameLauncher(this, width, height, framesPerSecond));
            SoundManager.getInstance().playMusic();
        }
        super.render();
    }

}
