/*
 * Settings overlay screen. It places a SettingsScreen, built with true as its first argument, on
 * the stage inherited from BaseScreen. Its first listener returns the Game to the given MenuScreen
 * and its second calls updateGridScale. show reactivates the overlay each time the screen appears,
 * and resize keeps it sized to the whole window.
 */
package app.game;

import app.core.Game;
import app.screens.SettingsScreen;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

public class OverlayScreen extends BaseScreen {

    private final MenuScreen menuScreen;
    private final SettingsScreen overlay;

    OverlayScreen(Game game, MenuScreen menuScreen) {
        super(game);
        this.menuScreen = menuScreen;
        overlay = new SettingsScreen(true, new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                getGame().setScreen(menuScreen);
            }
        }, new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                updateGridScale();
            }
        });
        getStage().addActor(overlay);

    }

    @Override
    public void show() {
        super.show();
        overlay.setActive(true);
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        overlay.setSize(width, height);
    }

}
