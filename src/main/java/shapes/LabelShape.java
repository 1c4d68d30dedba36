/*
 * Shape that takes its rectangle from a RoomPartition's bounds at construction and keeps the
 * partition and a name for visitLabel. content must not be null, because its bounds are read in
 * the constructor.
 */
package shapes;

import layout.RoomPartition;

/**
 * Debug label naming a generated region.
 */
public class LabelShape extends Shape {
    private final RoomPartition content;

    private final String name;

    public LabelShape(RoomPartition content, String name) {
        super(content.getBounds());
        this.content = content;
        this.name = name;
    }

    public RoomPartition getContent() {
        return content;
    }

    public String getName() {
        return name;
    }

    @Override
    public void accept(ShapeVisitor visitor) {
        visitor.visitLabel(this);
    }
}
