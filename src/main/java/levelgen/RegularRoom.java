/*
 * Turns a RoomPartition into scene nodes. build checks that the RoomMetrics can handle the
 * partition, adds border walls with openings from the two cuts, asks the generator for shapes and
 * converts each through ShapeCollector. It then appends a PaddedNode for the region, which comes
 * last in the list. A SettingsException raised inside build surfaces as an unchecked
 * GenerationException carrying the original as its cause.
 */
package levelgen;

import app.physics.BoxEntity;
import iteration.ListCursor;
import game.core.Settings;
import game.entities.GameObjectFactory;
import game.entities.LevelRow;
import geometry.Rectangle;
import geometry.Vector2;
import layout.RoomCut;
import layout.RoomMetrics;
import layout.RoomPartition;
import layout.RoomStyle;
import layout.SettingsException;
import render.scene.LabeledNode;
import render.scene.PaddedNode;
import render.scene.RectNode;
import render.scene.SceneNode;
import shapes.BoundsShape;
import shapes.JumpPadShape;
import shapes.LabelShape;
import shapes.RectShape;
import shapes.RowShape;
import shapes.Shape;
import shapes.ShapeVisitor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class RegularRoom extends RoomBuilder {
    private final RoomPartition room;
    private final RoomCut style;
    private final RoomMetrics generator;

    public RegularRoom(SceneNode parent, RoomPartition room, RoomCut style, RoomMetrics generator) {
        super(parent);
        this.room = room;
        this.style = style;
        this.generator = generator;
    }

    @Override
    protected void build() {
        try {
            if (!generator.canGenerate(room)) {
                // RegularRoomException is not a SettingsException, so the catch below lets it
                // leave build unwrapped.
                throw new RegularRoomException("RegularRoom: generator can't generate room region");
            }

            // This builder's cut opens the side opposite its direction, and the partition's own
            // cut opens the side that matches its direction.
            addBorder(getRegion(), style, room.getCut());
            List<Shape> collected = generator.generate(room, style);
            ShapeCollector collector = new ShapeCollector();
            collector.visitAll(new ListCursor<>(collected));

            for (SceneNode node : collector.getComponents()) {
                addComponent(node);
            }

            addComponent(new PaddedNode(getRegion()));
        } catch (SettingsException ex) {
            throw new GenerationException(ex);
        }
    }

    @Override
    public RoomStyle getRoomStyle() {
        return room.getStyle();
    }

    @Override
    public Rectangle getRegion() {
        return room.getBounds();
    }

    /**
     * Visitor that maps each shape kind to one scene node, collected in visit order.
     */
    class ShapeCollector extends ShapeVisitor {
        private Collection<SceneNode> components = new ArrayList<>();
        public ShapeCollector() {}

        @Override
        public void visitLabel(LabelShape shape) {
            components.add(new LabeledNode(shape.getContent(), shape.getName()));
        }

        @Override
        public void visitJumpPad(JumpPadShape shape) {
            Rectangle blockRegion = shape.getBounds();
            // The bounds height is the range the pad launches to (JumpPadShape), passed on as the
            // pad's active range. Pad height is grid_step times jump_pad_height_cells. The pad top
            // is pushed down by (bounds height - pad height), so bounds 40 high with a pad 10 high
            // start at top + 30.
            double height = Settings.getInstance().getDouble("grid_step") * Settings.getInstance().getDouble("jump_pad_height_cells");
            double range = blockRegion.getHeight();

            components.add(GameObjectFactory.getInstance().createJumpPad(
                blockRegion.getLeft(),
                blockRegion.getTop() + (range - height),
                range));
        }

        /**
         * Only rectangles go through scaleValue, for position and size alike. The other shape
         * kinds keep their coordinates as given.
         */
        @Override
        public void visitRect(RectShape shape) {
            Vector2 blockOffset = new Vector2();
            shape.getBounds().writeTopLeftTo(blockOffset);
            Vector2 blockSize = new Vector2();
            shape.getBounds().writeSizeTo(blockSize);
            components.add(new BoxEntity(
                RoomBuilder.scaleValue(blockOffset.getXComponent()),
                RoomBuilder.scaleValue(blockOffset.getYComponent()),
                RoomBuilder.scaleValue(blockSize.getXComponent()),
                RoomBuilder.scaleValue(blockSize.getYComponent()),
                RoomBuilder.getConfigValue("GRID_STEP")));
        }

        /**
         * Rows are anchored at the region's bottom rather than its top, and they carry the shape's
         * ceiling height and flip flag.
         */
        @Override
        public void visitRow(RowShape shape) {
            Rectangle region = shape.getBounds();
            components.add(new LevelRow(
                region.getLeft(),
                region.getBottom(),
                region.getHeight(),
                shape.getCeilingHeight(),
                region.getWidth(),
                shape.isFlipped()));
        }

        @Override
        public void visitBounds(BoundsShape shape) {
            components.add(new RectNode(shape.getBounds()));
        }

        /**
         * Returns the live collection, whose nodes build copies into the builder.
         */
        public Collection<SceneNode> getComponents() {
            return components;
        }
    }

    /**
     * As a non-static inner class it needs an enclosing RegularRoom, which build supplies
     * implicitly.
     */
    public class RegularRoomException extends GenerationException {
        public RegularRoomException(String message) {
            super(message);
        }
    }
}
