/*
 * Scene node standing for a rectangle: it takes the rectangle's left and top as its position and
 * keeps the width and height so they can be queried later.
 */
package level.spawn;

import geometry.Rectangle;
import render.scene.NodeVisitor;
import render.scene.SceneNode;

public class GapBlock extends SceneNode {

    private final double width;
    private final double height;

    public GapBlock(Rectangle worldRect) {
        setPosition(worldRect.getLeft(), worldRect.getTop());

        width = worldRect.getWidth();
        height = worldRect.getHeight();
    }

    public double getHeight() {
        return height;
    }

    public double getWidth() {
        return width;
    }

    @Override
    public void accept(NodeVisitor visitor) {
        visitor.visit(this);
    }
}
