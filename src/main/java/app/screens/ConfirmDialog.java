/*
 * Shows a yes/no prompt as a menu headed by the given label, with "No" listed before "Yes" and
 * each item wired to the listener the caller passes in; setActive only turns the menu's sounds on
 * or off, and setSize passes the size on to the menu.
 */
package app.screens;

import ascii.figure.Cell;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import game.core.Settings;

import ui.widgets.SelectMenu;
import ui.widgets.TextLine;

public class ConfirmDialog extends Group {

    private SelectMenu panel;

    public ConfirmDialog(String label, ChangeListener onConfirm, ChangeListener onClear) {
        double gridStep = Settings.getInstance().getDouble("visual_grid_step");

        panel = new SelectMenu(gridStep, false, true);
        panel.setTopOffset(3);
        // Sound stays off while the items are added and is switched back on once the menu is
        // built.
        panel.setSoundEnabled(false);

        addActor(panel);

        panel.setHeader(new TextLine(label, false, Cell.Color.White));
        panel.addLabeledItem("No", onClear);
        panel.addLabeledItem("Yes", onConfirm);

        panel.setSoundEnabled(true);
    }

    public void setActive(boolean value) {
        panel.setSoundEnabled(value);
    }

    @Override
    public void setSize(float width, float height) {
        super.setSize(width, height);
        panel.setSize(width, height);
    }

}
