/*
 * Places a static text node at a given position, with a figure built from the text, which the
 * level loader turns into a grid, at the configured grid step.
 */
package game.entities;

import ascii.figure.Figure;
import game.core.LevelLoader;
import game.core.Settings;
import geometry.Vector2;
import render.scene.SceneNode;

public class TextCaption extends SceneNode {
    public TextCaption(Vector2 pos, String text) {
        setPosition(pos.getXComponent(), pos.getYComponent());
        setFrame(new Figure(Settings.getInstance().getDouble("grid_step"), 0, 0, LevelLoader.getInstance().loadGrid(text)));
    }
}
