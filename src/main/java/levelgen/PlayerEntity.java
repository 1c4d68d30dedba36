/*
 * Scene node showing one text-grid frame, optionally mirrored, at a given position; visitors are
 * dispatched to their overload for this node type.
 */
package levelgen;

import ascii.figure.Figure;
import ascii.figure.TextGrid;
import render.scene.NodeVisitor;
import render.scene.SceneNode;

public class PlayerEntity extends SceneNode {

    public PlayerEntity(final TextGrid frameGrid, final boolean isMirrored, final double scale, final double x, final double y) {
        setFrame(new Figure(scale, 0.0, 0.0, frameGrid));
        getFrame().setMirrored(isMirrored);
        setPosition(x, y);
    }

    @Override
    public void accept(final NodeVisitor visitor) {
        visitor.visit(this);
    }
}
