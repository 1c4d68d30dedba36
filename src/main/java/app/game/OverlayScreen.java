package app.game;

import app.core.Game;
import app.screens.SettingsScreen;
import app.ui.Actor;
import app.ui.ClickListener;

/**
 * Settings overlay whose first listener returns to the wrapped MenuScreen and whose second
 * reapplies the grid scale.
 */
public class OverlayScreen extends BaseScreen {

    private final MenuScreen gameScreen;
    private final SettingsScreen overlay;

    OverlayScreen(Game game, MenuScreen menuScreen) {
        super(game);
        gameScreen = menuScreen;
        overlay = new SettingsScreen(true, new ClickListener() {
            @Override
            public void clicked(ClickListener.Event event, Actor actor) {
                getGame().setScreen(gameScreen);
            }
        }, new ClickListener() {
            @Override
            public void clicked(ClickListener.Event event, Actor actor) {
                updateGridScale();
            }
        });
        getStage().addActor(overlay);

    }

    @Override
    public void show() {
        super.show();
        // The overlay is reactivated on every show, so reopening this screen makes it live again.
        overlay.setActive(true);
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        overlay.resize(width, height);
    }

}
