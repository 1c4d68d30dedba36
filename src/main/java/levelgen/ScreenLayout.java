/*
 * Builds a bordered room and, in build, fills it with a border, padding and rectangle nodes,
 * optional seasonal props and a desktop-only caption. One constructor places the room at a point
 * and keeps a focus cut and room style; the other sizes the room against an existing style and
 * clips a given cut into it. The seasonal flag and size factors are computed once at class load
 * and shared by all instances.
 */
package levelgen;

import com.badlogic.gdx.Application;
import app.core.Platform;
import app.physics.PhysicsEntity;
import game.core.Settings;
import game.entities.GameObjectFactory;
import game.entities.TextCaption;
import geometry.Rectangle;
import geometry.Vector2;
import java.util.Date;
import level.spawn.GapBlock;
import layout.RoomCut;
import layout.RoomStyle;
import render.scene.PaddedNode;
import render.scene.RectNode;
import render.scene.SceneNode;

/**
 * Lays out a bordered room; adds seasonal decorations from late December to early January and
 * the controls caption on desktop.
 */
public class ScreenLayout extends RoomBuilder {

    private static boolean seasonal = isSeasonalPeriod();

    /**
     * Multiplies PLAYER_WIDTH; e.g. a width of 10 gives 120 in the seasonal period and 85
     * otherwise, before scaling.
     */
    private static double playerWidthFactor = seasonal ? 12.0 : 8.5;

    private static double playerHeightFactor = seasonal ? 4.2 : 3.2;

    private static Vector2.Direction defaultAlignment = Vector2.Direction.Right;

    private final Rectangle bounds;

    private final Vector2 anchor;

    private final RoomCut mainRegion;

    private final RoomCut focusRegion;

    private final RoomStyle layout;

    public ScreenLayout(final SceneNode owner, final double x, final double y) {
        super(owner);
        getConfigValue("GRID_STEP");
        final double width = scaleValue(getConfigValue("PLAYER_WIDTH") * playerWidthFactor);
        final double height = scaleValue(getConfigValue("PLAYER_HEIGHT") * playerHeightFactor);
        this.bounds = new Rectangle(x, y, width, height);
        // The anchor sits on the bottom edge, a quarter of the width from the left in the seasonal
        // period and at the centre otherwise.
        this.anchor = new Vector2(bounds.getLeft() + bounds.getWidth() * (seasonal ? 0.25 : 0.5), bounds.getBottom()); 
        this.mainRegion = null;
        this.focusRegion = new RoomCut(bounds, defaultAlignment, 0.0, bounds.getHeight());
        this.layout = new RoomStyle(bounds, defaultAlignment, bounds.getHeight());
    }

    public ScreenLayout(final SceneNode owner, final RoomStyle layout, final RoomCut focusRegion) {
        super(owner);
        double width = scaleValue(getConfigValue("PLAYER_WIDTH") * playerWidthFactor);
        final double gridStep = getConfigValue("GRID_STEP");
        double height = gridStep + scaleValue(getConfigValue("PLAYER_HEIGHT") * playerHeightFactor);
        final double borderSize = getConfigValue("BORDER_SIZE");
        final Vector2 origin = layout.getCorner(false);
        final boolean isPositive = Vector2.isPositive(layout.getDirection());
        final boolean isHorizontal = Vector2.isHorizontal(layout.getDirection());
        // Positive directions put the near edge borderSize past the origin; negative ones also
        // shift back by the full size so the far edge stops borderSize short of it, e.g. origin x
        // 100, border 4, width 50 gives x 104 or 46.
        final double sideCoeff = isPositive ? 1D : -1D;
        final double originOffset = isPositive ? 0D : 1D;
        final double focusRegionLeft = computeLeftEdge(focusRegion);
        final double focusRegionRight = computeRightEdge(focusRegion);
        double boundsX, boundsY;

        if (isHorizontal) {
            boundsX = origin.getXComponent() + (sideCoeff * borderSize - originOffset * width);
            // The low edge drops to the focus cut's start edge when that is smaller, and the
            // height then grows so the rectangle still reaches origin y; e.g. origin y 200, height
            // 60, edge 120 gives y 120 and height 80.
            boundsY = Math.min(origin.getYComponent() - height, focusRegionLeft);
            // stretch the border if it does not completely contain the focus region
            height = Math.max(height, origin.getYComponent() - boundsY);
        } else {
            boundsX = origin.getXComponent() - scaleValue(0.5 * width);
            boundsY = origin.getYComponent() + (sideCoeff * borderSize - originOffset * height);
            // Same stretch along x: x 30, width 50 and a focus cut from 20 to 90 give x 20 and
            // width 70.
            boundsX = Math.min(boundsX, focusRegionLeft);
            // stretch the border if it does not completely contain the focus region
            width = Math.max(width, focusRegionRight - boundsX);
        }
        this.bounds = new Rectangle(boundsX, boundsY, width, height);
        this.anchor = new Vector2(bounds.getCenterX(), bounds.getBottom());
        // The cut is clipped to the final bounds; focusRegion and layout stay null here, so
        // getFocusRegion and getRoomStyle return null for rooms built this way.
        this.mainRegion = focusRegion.clipTo(bounds);
        this.focusRegion = null;
        this.layout = null;
    }

    /**
     * Builds a room style at the cut's end and reads its corner on the cut's axis; computeLeftEdge
     * does the same with the start.
     */
    private static double computeRightEdge(final RoomCut roomCut) {
        return new RoomStyle(roomCut.getBounds(), roomCut.getDirection(), roomCut.getEnd())
                .getCorner(false).getComponent(roomCut.isAlongX());
    }

    private static double computeLeftEdge(final RoomCut roomCut) {
        return new RoomStyle(roomCut.getBounds(), roomCut.getDirection(), roomCut.getStart())
                .getCorner(false).getComponent(roomCut.isAlongX());
    }

    /**
     * Date.getMonth is zero-based, so 11 and 0 are the last and first months of the year.
     */
    private static boolean isSeasonalPeriod() {
        final Date date = new Date();
        return (date.getMonth() == 11 && date.getDate() >= 25)
                || (date.getMonth() == 0 && date.getDate() <= 10);
    }

    @Override
    protected void build() {
        addBorder(bounds, mainRegion, focusRegion);

        addComponent(new PaddedNode(bounds));
        addComponent(new RectNode(bounds));

        final double gridStep = Settings.getInstance().getDouble("grid_step");

        if (seasonal) {
            final PhysicsEntity christmasTree = GameObjectFactory.getInstance().createFirTree();
            // The tree is placed relative to the room's left and top edges, while the gap block
            // and bonuses use absolute coordinates.
            christmasTree.setPosition(getRegion().getLeft() + 15.0 * gridStep, getRegion().getTop() + 3.0 * gridStep);
            addComponent(christmasTree);
            final double x = 14.5 * gridStep;
            final double y = 4.0 * gridStep;
            final double width = 7.0 * gridStep;
            // With step 10 and room height 100 the gap block spans x 145 to 215 and y 40 to 100.
            final double height = getRegion().getHeight() - y;
            addComponent(new GapBlock(new Rectangle(x, y, width, height)));

            // Bonuses sit one grid step below the room height, the railgun bonus with y two steps
            // smaller.
            final double bonusYPosition = bounds.getHeight() - 1.0 * gridStep;
            final PhysicsEntity megaHealthBonus = GameObjectFactory.getInstance().createMegaHealth();
            final PhysicsEntity hackerBonus = GameObjectFactory.getInstance().createAmplifier();
            final PhysicsEntity railBonus = GameObjectFactory.getInstance().createRailgunBonus();
            final PhysicsEntity timeSlowBonus = GameObjectFactory.getInstance().createBulletTimeBonus();
            megaHealthBonus.setPosition(11.0 * gridStep, bonusYPosition);
            hackerBonus.setPosition(13.0 * gridStep, bonusYPosition);
            railBonus.setPosition(12.0 * gridStep, bonusYPosition - 2 * gridStep);
            timeSlowBonus.setPosition(20.0 * gridStep, bonusYPosition);
            addComponent(megaHealthBonus);
            addComponent(hackerBonus);
            addComponent(railBonus);
            addComponent(timeSlowBonus);
        }

        // The caption is placed at x 0, five grid steps beyond the room height.
        if (Platform.application.getType() == Application.ApplicationType.Desktop) {
            addComponent(new TextCaption(new Vector2(0.0, bounds.getHeight() + gridStep * 5), "controls"));
        }
    }

    @Override
    public RoomStyle getRoomStyle() {
        return layout;
    }

    @Override
    public Rectangle getRegion() {
        return bounds;
    }

    public RoomCut getFocusRegion() {
        return focusRegion;
    }

    public Vector2 getAnchor() {
        return anchor;
    }
}
