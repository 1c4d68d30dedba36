/*
 * Shape for a jump pad. accept routes it to visitJumpPad, where the height of the bounds means the
 * launch height.
 */
package shapes;

import geometry.Rectangle;

/**
 * Jump pad; the bounds' height is the height the pad launches to.
 */
public class JumpPadShape extends Shape {
    public JumpPadShape(Rectangle bounds) {
        super(bounds);
    }

    @Override
    public void accept(ShapeVisitor visitor) {
        visitor.visitJumpPad(this);
    }
}
