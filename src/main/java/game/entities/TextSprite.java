/*
 * Draws a single-color text string as a scene node; cellX is passed to the base constructor and
 * also used as the figure's grid step, so one value sets both.
 */
package game.entities;

import ascii.figure.Cell;
import ascii.figure.Figure;
import ascii.figure.TextGrid;
import render.scene.NodeVisitor;
import render.scene.SceneNode;

public class TextSprite extends SceneNode {
    public TextSprite(double cellX, String text, Cell.Color color) {
        super(cellX);
        setFrame(new Figure(cellX, 0, 0, new TextGrid(text, color)));
    }

    @Override
    public void accept(NodeVisitor visitor) {
        visitor.visit(this);
    }
}
