/*
 * Builds solid boxes that frame a rectangular region: a slab just outside each side and a square
 * at each outer corner, all of thickness offset. With a jump pad, the region is made twice as
 * tall. The bottom slab is then replaced by two boxes that fill the lower half at the left and
 * right edges, with an opening between them.
 */
package levelgen;

import app.physics.BoxEntity;
import geometry.Rectangle;
import geometry.Vector2;
import layout.RoomStyle;
import render.scene.SceneNode;

public class JumpPadBuilder extends RoomBuilder {
    private final Rectangle region;
    private final double offset;
    private final boolean hasJumpPad;

    /**
     * The height is doubled on the given Rectangle before build runs, and getRegion returns that
     * same object. All later geometry therefore uses the doubled height.
     */
    public JumpPadBuilder(SceneNode parent, Rectangle region, double border, boolean hasJumpPad) {
        super(parent);
        this.region = region;
        this.offset = border;
        this.hasJumpPad = hasJumpPad;

        if (hasJumpPad) {
            region.setHeight(region.getHeight() * 2);
        }
    }

    @Override
    protected void build() {
        double scaledBorder = offset;
        for (Vector2.Direction direction : Vector2.Direction.values()) {
            if (hasJumpPad && direction == Vector2.Direction.Down) {
                // Each lower-half box is 0.3 of the region width before scaleValue. One sits flush
                // left and the other ends at the right edge.
                double width = RoomBuilder.scaleValue(region.getWidth() * 0.5 * 0.6);

                addComponent(new BoxEntity(
                    region.getLeft(),
                    region.getTop() + region.getHeight() * 0.5,
                    width,
                    region.getHeight() * 0.5,
                    this.offset));

                addComponent(new BoxEntity(
                    region.getLeft() + region.getWidth() - width,
                    region.getTop() + region.getHeight() * 0.5,
                    width,
                    region.getHeight() * 0.5,
                    this.offset));
            } else {
                boolean isHorizontal = Vector2.isHorizontal(direction);
                // On the axis chosen by Vector2.isHorizontal(direction), a positive direction
                // places the slab at the region's far edge and a negative one at -offset, both
                // relative to the top-left. Across that axis the slab spans the whole region.
                double alignedCoord =
                        Vector2.isPositive(direction) ?
                                region.getExtent(isHorizontal) :
                                -this.offset;
                Vector2 blockOffset = new Vector2(0, 0);
                blockOffset.setComponent(alignedCoord, isHorizontal);
                blockOffset.translate(region.getLeft(), region.getTop());
                Vector2 blockSize = new Vector2(scaledBorder, scaledBorder);
                blockSize.setComponent(region.getExtent(!isHorizontal), !isHorizontal);
                addComponent(new BoxEntity(blockOffset.getXComponent(), blockOffset.getYComponent(),
                        blockSize.getXComponent(), blockSize.getYComponent(), offset));
            }
        }
        // Corners are at (left - offset, top - offset), (left + width, top - offset), (left -
        // offset, top + height) and (left + width, top + height). Left 0, top 0, a 100 by 50
        // region and offset 10 give (-10,-10), (100,-10), (-10,50) and (100,50).
        Vector2 shift1 = new Vector2(region.getLeft(), region.getTop());
        shift1.translate(-scaledBorder, -scaledBorder);
        Vector2 shift2 = new Vector2(region.getLeft(), region.getTop());
        shift2.translate(region.getWidth(), region.getHeight());
        Vector2 size = new Vector2(scaledBorder, scaledBorder);

        addComponent(new BoxEntity(shift1.getXComponent(), shift1.getYComponent(),
                size.getXComponent(), size.getYComponent(), this.offset));
        addComponent(new BoxEntity(shift2.getXComponent(), shift1.getYComponent(),
                size.getXComponent(), size.getYComponent(), this.offset));
        addComponent(new BoxEntity(shift1.getXComponent(), shift2.getYComponent(),
                size.getXComponent(), size.getYComponent(), this.offset));
        addComponent(new BoxEntity(shift2.getXComponent(), shift2.getYComponent(),
                size.getXComponent(), size.getYComponent(), this.offset));
    }

    /**
     * This builder has no style, so callers get null.
     */
    @Override
    public RoomStyle getRoomStyle() {
        return null;
    }

    @Override
    public Rectangle getRegion() {
        return region;
    }
}
