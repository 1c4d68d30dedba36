/*
 * Scene node holding a rectangle and keeping its position at the rectangle's left and top.
 */
package render.scene;

import geometry.Rectangle;

public class RectNode extends SceneNode {
    private Rectangle bounds;

    public RectNode(Rectangle r) {
        setBounds(r);
    }

    public Rectangle getBounds() {
        return this.bounds;
    }

    /**
     * Going through this setter keeps the position in step; later edits to the same Rectangle
     * object do not move the node.
     */
    public void setBounds(Rectangle r) {
        this.bounds = r;
        setPosition(r.getLeft(), this.bounds.getTop());
    }

    @Override
    public void accept(NodeVisitor visitor) {
        visitor.visit(this);
    }
}
