/*
 * Scene node whose bounds are the given rectangle grown by twice the grid step on every side; its
 * position is left at the default.
 */
package render.scene;

import geometry.Rectangle;

public class PaddedNode extends SceneNode {
    private final Rectangle bounds;

    public PaddedNode(Rectangle r) {
        // The implicit super() has already read grid_step; with step 1, a 10 by 4 rectangle at (5,
        // 5) gives o = 2 and becomes 14 by 8 at (3, 3).
        double o = getGridStep() * 2.0D;
        this.bounds = new Rectangle(r.getLeft() - o, r.getTop() - o, r.getWidth() + o * 2.0D, r.getHeight() + o * 2.0D);
    }

    public Rectangle getBounds() {
        return this.bounds;
    }

    @Override
    public void accept(NodeVisitor visitor) {
        visitor.visit(this);
    }
}
