/*
 * Scene node placed at the given position, drawing a Figure built from the text grid and unit
 * scale, with the Figure's other two arguments set to zero.
 */
package render.scene;

import ascii.figure.Figure;
import ascii.figure.TextGrid;

public class SizedNode extends SceneNode {
    public SizedNode(double x, double y, double unitScale, TextGrid textGrid) {
        setPosition(x, y);
        setFrame(new Figure(unitScale, 0.0D, 0.0D, textGrid));
    }

    @Override
    public void accept(NodeVisitor visitor) {
        visitor.visit(this);
    }
}
