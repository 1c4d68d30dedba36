/*
 * Base for builders that collect a room's scene nodes in a private list and then attach them to a
 * parent SceneNode. Subclasses fill the list from build through addComponent, using addBorder and
 * addSideConnector for walls. rebuild detaches the old nodes, empties the list and builds again,
 * but it does not attach. A caller must therefore call attachComponents after each rebuild.
 */
package levelgen;

import app.physics.BoxEntity;
import iteration.Cursor;
import iteration.ListCursor;
import geometry.Rectangle;
import geometry.Vector2;
import layout.RoomCut;
import layout.RoomStyle;
import layout.Tuning;
import render.scene.SceneException;
import render.scene.SceneNode;

import java.util.ArrayList;

public abstract class RoomBuilder {
    private final ArrayList<SceneNode> components;
    private final SceneNode parent;

    protected static double getConfigValue(String name) {
        return Tuning.getInstance().getValue(name);
    }

    protected static double scaleValue(double value) {
        return Tuning.getInstance().scale(value);
    }

    protected RoomBuilder(SceneNode parent) {
        this.components = new ArrayList<>();
        this.parent = parent;
    }

    protected void addComponent(SceneNode node) {
        components.add(node);
    }

    /**
     * Surrounds the region with BORDER_SIZE slabs and four corner squares. The side opposite
     * roomCut's direction, and the side equal to previousRoomCut's direction, get a connector with
     * an opening instead of a slab. If both rules pick the same side, roomCut is used. A null cut
     * opens nothing, so with two nulls all four sides are solid.
     */
    protected void addBorder(Rectangle region, RoomCut roomCut, RoomCut previousRoomCut) {
        Vector2.Direction roomDirection = roomCut == null ? null : roomCut.getDirection();
        Vector2.Direction previousRoomDirection = previousRoomCut == null ? null : previousRoomCut.getDirection();
        double block = getConfigValue("BORDER_SIZE");

        for (Vector2.Direction direction : Vector2.Direction.values()) {
            boolean isOrientationVertical = Vector2.isHorizontal(direction);
            double alignedCoordinate =
                    Vector2.isPositive(direction) ?
                            region.getExtent(isOrientationVertical) :
                            -block;
            Vector2 blockOffset = new Vector2(0, 0);
            blockOffset.setComponent(alignedCoordinate, isOrientationVertical);
            blockOffset.translate(region.getLeft(), region.getTop());
            Vector2 blockSize = new Vector2(block, block);
            blockSize.setComponent(region.getExtent(!isOrientationVertical), !isOrientationVertical);
            if (roomDirection != null && direction == Vector2.opposite(roomDirection)) {
                addSideConnector(region, roomCut, direction);
            } else if (previousRoomDirection != null && direction == previousRoomDirection) {
                addSideConnector(region, previousRoomCut, direction);
            } else {
                addComponent(new BoxEntity(
                    blockOffset.getXComponent(),
                    blockOffset.getYComponent(),
                    blockSize.getXComponent(),
                    blockSize.getYComponent(),
                    getConfigValue("GRID_STEP")));
            }
        }

        // Corner squares fill the gaps the slabs leave at the outer corners. Slab and corner boxes
        // are not passed through scaleValue, while connector boxes are.
        Vector2 shift1 = new Vector2(region.getLeft(), region.getTop());
        shift1.translate(-block, -block);
        Vector2 shift2 = new Vector2(region.getLeft(), region.getTop());
        shift2.translate(region.getWidth(), region.getHeight());
        Vector2 size = new Vector2(block, block);

        addComponent(new BoxEntity(
            shift1.getXComponent(),
            shift1.getYComponent(),
            size.getXComponent(),
            size.getYComponent(),
            getConfigValue("GRID_STEP")));
        addComponent(new BoxEntity(
            shift2.getXComponent(),
            shift1.getYComponent(),
            size.getXComponent(),
            size.getYComponent(),
            getConfigValue("GRID_STEP")));
        addComponent(new BoxEntity(
            shift1.getXComponent(),
            shift2.getYComponent(),
            size.getXComponent(),
            size.getYComponent(),
            getConfigValue("GRID_STEP")));
        addComponent(new BoxEntity(
            shift2.getXComponent(),
            shift2.getYComponent(),
            size.getXComponent(),
            size.getYComponent(),
            getConfigValue("GRID_STEP")));
    }

    /**
     * Replaces one side's slab with two pieces that leave a gap from style.getStart() to
     * style.getEnd(), measured along the side from the region's top-left. On a side 100 long, with
     * start 30 and end 50, the pieces cover 0 to 30 and 50 to 100.
     */
    protected void addSideConnector(Rectangle region, RoomCut style, Vector2.Direction direction) {
        double block = getConfigValue("BORDER_SIZE");
        boolean isOrientationVertical = Vector2.isHorizontal(direction);
        double alignedCoordinate =
                Vector2.isPositive(direction) ?
                        region.getExtent(isOrientationVertical) :
                        -block;
        Vector2 leftPlaneOffset = new Vector2(0, 0);
        leftPlaneOffset.setComponent(alignedCoordinate, isOrientationVertical);
        leftPlaneOffset.translate(region.getLeft(), region.getTop());
        Vector2 leftPlaneSize = new Vector2(block, block);
        leftPlaneSize.setComponent(region.getExtent(!isOrientationVertical), !isOrientationVertical);
        // rightPlaneSize is the first piece's size, getStart long. rightPlaneOffset ends up as the
        // second piece's size, extent - getEnd, and rightPlaneBlockOffset as its position, shifted
        // getEnd along the side.
        Vector2 rightPlaneSize = new Vector2(leftPlaneSize.getXComponent(), leftPlaneSize.getYComponent());
        rightPlaneSize.setComponent(style.getStart(), !isOrientationVertical);
        Vector2 rightPlaneOffset = new Vector2(leftPlaneSize.getXComponent(), leftPlaneSize.getYComponent());
        rightPlaneOffset.setComponent(
                region.getExtent(!isOrientationVertical) - style.getEnd(),
                !isOrientationVertical);
        Vector2 rightPlaneBlockOffset = new Vector2(
                leftPlaneOffset.getXComponent(),
                leftPlaneOffset.getYComponent());
        rightPlaneBlockOffset.setComponent(
                leftPlaneOffset.getComponent(!isOrientationVertical) + style.getEnd(),
                !isOrientationVertical);

        addComponent(new BoxEntity(
            scaleValue(leftPlaneOffset.getXComponent()),
            scaleValue(leftPlaneOffset.getYComponent()),
            scaleValue(rightPlaneSize.getXComponent()),
            scaleValue(rightPlaneSize.getYComponent()),
            getConfigValue("GRID_STEP")));
        addComponent(new BoxEntity(
            scaleValue(rightPlaneBlockOffset.getXComponent()),
            scaleValue(rightPlaneBlockOffset.getYComponent()),
            scaleValue(rightPlaneOffset.getXComponent()),
            scaleValue(rightPlaneOffset.getYComponent()),
            getConfigValue("GRID_STEP")));
    }

    /**
     * A SceneException stops the loop. Nodes added before it stay attached, and only the message
     * is kept in the GenerationException.
     */
    public void attachComponents() {
        try {
            for (SceneNode component: components) {
                parent.addChild(component);
            }
        } catch (SceneException ex) {
            throw new GenerationException(ex.getMessage());
        }
    }

    /**
     * Nodes must be detached before the list is cleared. Clearing first would leave them in the
     * parent with no reference left to remove them.
     */
    public void rebuild() {
        detachComponents();
        components.clear();
        build();
    }

    protected abstract void build();
    public abstract RoomStyle getRoomStyle();

    public Cursor<SceneNode> getComponentList() {
        return new ListCursor<>(components);
    }

    public abstract Rectangle getRegion();

    /**
     * Only nodes that currently have a parent are removed, and they are removed from this
     * builder's parent. The list is kept, so attachComponents can add the same nodes again.
     */
    public void detachComponents() {
        for (SceneNode component : components) {
            if (component.getParent() != null) {
                parent.removeChild(component);
            }
        }
    }
}
