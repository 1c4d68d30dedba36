/*
 * Double-dispatch visitor. visitAll walks a cursor from first until done and calls accept on each
 * shape, which calls back the visit method for that shape's type. Subclasses override only the
 * kinds they handle.
 */
package shapes;

import iteration.Cursor;

/**
 * Visitor over generated shapes; every visit method does nothing unless overridden.
 */
public class ShapeVisitor {
    public ShapeVisitor() {}

    public void visitAll(Cursor<? extends Shape> shapes) {
        for (shapes.first(); !shapes.isDone(); shapes.next()) {
            shapes.current().accept(this);
        }
    }

    public void visitLabel(LabelShape shape) {}

    public void visitJumpPad(JumpPadShape shape) {}

    public void visitRect(RectShape shape) {}

    public void visitRow(RowShape shape) {}

    public void visitBounds(BoundsShape shape) {}
}
