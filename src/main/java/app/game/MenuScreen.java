package app.game;

import ascii.figure.Cell;
import ascii.figure.TextGrid;
import game.core.LevelLoader;
import game.core.Settings;
import u0.s_2;
import ui.widgets.GridView;
import ui.widgets.SelectMenu;
import ui.widgets.TextLine;

/**
 * Title menu. It creates the game, settings and credits screens on first use and reuses them
 * afterwards.
 */
public class MenuScreen extends BaseScreen {

    private final SelectMenu buttons;

    private GameScreen gameScreen;
    private OverlayScreen settingsScreen;
    private CreditsScreen creditsScreen;

    public MenuScreen(h0.h_2 game, int width, int height) {
        super(game);
        double scaledGridStep = Settings.getInstance().getDouble("visual_grid_step");
        buttons = new SelectMenu(scaledGridStep,
                true, true);
        buttons.setTopOffset(2);
        getStage().N(buttons);
        getStage().g0(buttons);
        TextGrid grid = LevelLoader.getInstance().loadLogo();
        GridView view = new GridView(grid);
        view.setFreeVisible(true);
        buttons.setHeader(new s0.d_2(view, s_2.c));
        buttons.addLabeledItem("Start", new t0.a_2() {
            @Override
            public void b(t0.a_2.a_3 event, r0.b_2 actor) {
                startGame();
            }
        });
        buttons.setFancyBorders(false);
        // Captured because inside the anonymous listeners `this` refers to the listener, not the
        // screen.
        MenuScreen menu = this;
        buttons.addLabeledItem("Settings", new t0.a_2() {
            @Override
            public void b(t0.a_2.a_3 event, r0.b_2 actor) {
                // Built lazily, so a screen that is never opened is never constructed.
                if (settingsScreen == null) {
                    settingsScreen = new OverlayScreen(getGame(), menu);
                }
                getGame().g(settingsScreen);
            }
        });
        buttons.addLabeledItem("Credits", new t0.a_2() {
            @Override
            public void b(t0.a_2.a_3 event, r0.b_2 actor) {
                if (creditsScreen == null) {
                    creditsScreen = new CreditsScreen(getGame(), menu);
                }
                getGame().g(creditsScreen);
            }
        });
        buttons.addLabeledItem("Exit", new t0.a_2() {
            @Override
            public void b(t0.a_2.a_3 event, r0.b_2 actor) {
                h0.i_2.a.f();
            }
        });
        s0.i_2 footer = new s0.i_2();
        footer.O0(true);
        footer.i1().q1();
        // The no-ads tag appears only on Android with enable_ads off, and " [no ads]" is appended
        // to the version text.
        boolean withoutAds = h0.i_2.a.b() == h0.c_2.a_2.Android
                && !Settings.getInstance().getBoolean("enable_ads");
        footer.Q0(new TextLine(Settings.getInstance().getString("version") + (withoutAds ? " [no ads]" : ""), true, Cell.Color.Gray));
        getStage().N(footer);
    }

    private void startGame() {
        // Reusing the one GameScreen keeps the same world across visits to the main menu.
        if (gameScreen == null) {
            gameScreen = new GameScreen(getGame(), MenuScreen.this);
        }
        getGame().g(gameScreen);
    }

    @Override
    public void a() {
        super.a();
    }

    @Override
    public void d(int width, int height) {
        super.d(width, height);
        buttons.m0(width, height);
    }

}
