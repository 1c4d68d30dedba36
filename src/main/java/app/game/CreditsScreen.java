/*
 * Shows the credits as a vertical SelectMenu over the BaseScreen background, with a Back item that
 * returns to the MenuScreen instance given to the constructor.
 */
package app.game;

import app.core.Game;
import ascii.figure.Cell;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;
import game.core.Settings;
import ui.widgets.ColoredLabel;
import ui.widgets.SelectMenu;
import ui.widgets.TextLine;

public class CreditsScreen extends BaseScreen {

    private final MenuScreen menu;
    private final SelectMenu table;

    public CreditsScreen(Game game, MenuScreen menu) {
        super(game);
        this.menu = menu;
        // The menu uses the unscaled visual_grid_step, unlike the background, which uses
        // scaled_visual_grid_step.
        double scaledGridStep = Settings.getInstance().getDouble("visual_grid_step");
        table = new SelectMenu(scaledGridStep, true, true);
        table.setTopOffset(3);
        getStage().addActor(table);
        // The Stage sends key events to the focused actor, so the menu receives them without the
        // user clicking it first.
        getStage().setKeyboardFocus(table);

        table.setHeader(new TextLine("Unsigned Character by Quillmark", true, Cell.Color.LightYellow));
        table.setHeaderIndent(1);

        table.addItem(new TextLine("Test: Peter Sample", true));
        table.addItem(new TextLine("Sound: www.freesound.org", true));
        table.addItem(new ColoredLabel("Music: John Example - Neon Transit (CC BY 3.0)\n"
                + "       John Example - Law in the City (CC-BY 4.0)\n"
                + "       Brightnote - Technology 82 (CC0)\n"
                + "       Stormbringer - Helldrake (CC-BY 4.0)\n", Cell.Color.LightGray, true));
        table.addItem(new TextLine("Made with libGDX", true));
        table.addLabeledItem("Back", new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Switches back to the existing MenuScreen rather than creating a new one.
                getGame().setScreen(menu);
            }
        });
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        // Runs after the base resize so the menu fills the new window on top of the rebuilt
        // background.
        table.setSize(width, height);
    }

}
