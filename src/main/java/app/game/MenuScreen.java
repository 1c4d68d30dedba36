/*
 * Main menu: a logo header and Start, Settings, Credits and Exit items over the BaseScreen
 * background, with a version line in the top-left corner. The game, settings and credits screens
 * are created on first selection and then reused, and each gets this menu so it can switch back to
 * it.
 */
package app.game;

import ascii.figure.Cell;
import ascii.figure.TextGrid;
import game.core.LevelLoader;
import game.core.Settings;
import app.core.Game;
import app.core.Platform;
import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;
import com.badlogic.gdx.utils.Scaling;
import ui.widgets.GridView;
import ui.widgets.SelectMenu;
import ui.widgets.TextLine;

public class MenuScreen extends BaseScreen {

    private final SelectMenu buttons;

    private GameScreen gameScreen;
    private OverlayScreen settingsScreen;
    private CreditsScreen creditsScreen;

    public MenuScreen(Game game, int width, int height) {
        super(game);
        // The menu's cell size comes from unscaled visual_grid_step, as in CreditsScreen.
        double scaledGridStep = Settings.getInstance().getDouble("visual_grid_step");
        buttons = new SelectMenu(scaledGridStep,
                true, true);
        buttons.setTopOffset(2);
        getStage().addActor(buttons);
        getStage().setKeyboardFocus(buttons);
        TextGrid grid = LevelLoader.getInstance().loadLogo();
        GridView view = new GridView(grid);
        view.setFreeVisible(true);
        // Scaling.contain keeps the logo's aspect ratio while fitting it into the header.
        buttons.setHeader(new Image(view, Scaling.contain));
        buttons.addLabeledItem("Start", new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                startGame();
            }
        });
        buttons.setFancyBorders(false);
        // Inside the anonymous listeners this means the listener, so the menu is kept in a local
        // variable for the screens created there.
        MenuScreen menu = this;
        buttons.addLabeledItem("Settings", new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // The screen is created on the first click and reused afterwards, so its state
                // survives between visits.
                if (settingsScreen == null) {
                    settingsScreen = new OverlayScreen(getGame(), menu);
                }
                getGame().setScreen(settingsScreen);
            }
        });
        buttons.addLabeledItem("Credits", new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if (creditsScreen == null) {
                    creditsScreen = new CreditsScreen(getGame(), menu);
                }
                getGame().setScreen(creditsScreen);
            }
        });
        buttons.addLabeledItem("Exit", new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Platform.application.exit();
            }
        });
        Table footer = new Table();
        footer.setFillParent(true);
        footer.left().top();
        // The tag is added only on Android when enable_ads is false. On other platforms it never
        // appears.
        boolean withoutAds = Platform.application.getType() == ApplicationType.Android
                && !Settings.getInstance().getBoolean("enable_ads");
        // The footer fills the stage and anchors its single line to the top-left corner.
        footer.add(new TextLine(Settings.getInstance().getString("version") + (withoutAds ? " [no ads]" : ""), true, Cell.Color.Gray));
        getStage().addActor(footer);
    }

    private void startGame() {
        if (gameScreen == null) {
            // Created once and reused, so returning from the main menu and pressing Start shows
            // the same GameScreen. Its show call respawns the hero.
            gameScreen = new GameScreen(getGame(), MenuScreen.this);
        }
        getGame().setScreen(gameScreen);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        // Runs after the base resize so the menu fills the new window.
        buttons.setSize(width, height);
    }

}
