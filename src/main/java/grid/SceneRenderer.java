/*
 * Renders one frame of the scene each time a batch is staged. setStage clears the screen to the
 * free color and walks the scene tree in postorder. The visit callbacks sort nodes into the board,
 * player labels and drawable nodes, culling physics entities and padded nodes against the camera
 * viewport. It then draws blocked board shapes and player figures with the batch and ends the
 * batch so a ShapeRenderer can blend beveled highlight boxes around drawables. Finally it begins
 * the batch again to draw the board and all drawable figures through a CellImageCache. The caller
 * must pass a batch that has already begun, and the batch is left begun. The node lists and the
 * board are rebuilt on every frame.
 */
package grid;

import game.entities.Spark;
import game.core.FontManager;
import game.core.Settings;
import app.physics.PhysicsEntity;
import app.physics.PhysicsWorld;
import ascii.figure.Figure;
import ascii.figure.FigureException;
import ascii.figure.TextGrid;
import geometry.Rectangle;
import geometry.Vector2;
import levelgen.PlacedShape;
import levelgen.CellMap;
import levelgen.PlayerEntity;
import render.scene.NodeVisitor;
import render.scene.PaddedNode;
import render.scene.SceneNode;
import render.scene.SizedNode;
import render.scene.TreeIterator;
import camera.Camera2D;
import app.core.Platform;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Draws the level board, highlight boxes behind drawable nodes and the
 * figures of all drawable scene nodes. {@code scale} converts world units to
 * pixels.
 */
public class SceneRenderer extends NodeVisitor implements StageAware {

    /**
     * Pixels per world unit, e.g. a scaled step of 24 over a grid step of 12 gives 2.
     */
    private double scale;

    private BitmapFont font;
    private Batch batch;

    /**
     * Only used while the sprite batch is ended, between the two halves of setStage.
     */
    private final ShapeRenderer shapes = new ShapeRenderer();

    private CellMap board;

    /**
     * Nodes whose figures are drawn last. SizedNode instances are inserted at the front, so they
     * draw before the other nodes and get no highlight box.
     */
    private final ArrayList<SceneNode> drawables = new ArrayList<>();
    /**
     * Player entities with a frame, drawn before the highlight boxes, the board and the other
     * nodes.
     */
    private final ArrayList<PlayerEntity> labels = new ArrayList<>();
    /**
     * Padded nodes whose bounds meet the viewport; cleared and refilled every frame.
     */
    private final ArrayList<PaddedNode> selectables = new ArrayList<>();

    /**
     * Scratch objects reused on every call. accumulateOffset returns tmpPoint itself, so its
     * components must be read before the next call overwrites them.
     */
    private final Rectangle hitBox = new Rectangle();
    private final Rectangle bounds = new Rectangle();
    private final Rectangle highlightBox = new Rectangle();
    private final Rectangle viewport = new Rectangle();

    private final Vector2 tmpPoint = new Vector2();

    private CellImageCache glyphCache;
    private final PhysicsWorld context;
    private final Camera2D camera;
    private final TreeIterator traverser;
    /**
     * Also sets the font size and is the thickness of the highlight border.
     */
    private double scaledGridStep;

    /**
     * The Clear variants keep the RGB values but have alpha 0, so gradients toward them fade to
     * transparent.
     */
    private final Color freeColor;
    private final Color busyColor;
    private final Color busyColorClear;
    private final Color shadowColor;
    private final Color shadowColorClear;
    private final Color freeColorTinted;
    private final Color freeColorClear;

    public SceneRenderer(PhysicsWorld context, Camera2D camera) {
        new Rectangle();
        this.context = context;
        this.camera = camera;

        // One postorder iterator, created once and reused for every frame's traversal.
        traverser = new TreeIterator(context, TreeIterator.TraversalOrder.Postorder);
        scaledGridStep = Settings.getInstance().getDouble("scaled_visual_grid_step");
        scale = scaledGridStep / Settings.getInstance().getDouble("grid_step");
        // The step is truncated to an int for the font size, e.g. 24.7 becomes 24.
        font = FontManager.getInstance().getFont((int) scaledGridStep);
        glyphCache = new CellImageCache(scaledGridStep, font);

        freeColor = ColorPalette.getInstance().parseColor("free_color");
        busyColor = ColorPalette.getInstance().parseColor("busy_color");
        busyColorClear = withAlpha(busyColor, 0d);
        shadowColor = ColorPalette.getInstance().parseColor("border_shadow_color");
        shadowColorClear = withAlpha(shadowColor, 0d);
        freeColorTinted = withAlpha(freeColor, Settings.getInstance().getDouble("object_background_opacity"));
        freeColorClear = withAlpha(freeColor, 0d);

        // the created instances are not kept
        new ColorFill(freeColor);
        new BorderTileSet(freeColorClear, freeColorTinted);
        new BorderTileSet(busyColorClear, busyColor);
        new ColorFill(busyColor);
        new BorderTileSet(shadowColorClear, shadowColor);
    }

    /**
     * Converts world coordinates to pixels before handing the grid to the glyph cache.
     */
    private void drawCell(TextGrid cell, boolean busy, double x, double y) {
        glyphCache.drawCells(batch, x * scale, y * scale, cell, busy);
    }

    /**
     * Converts the viewport's edges to an inclusive range of cell indices and draws each board
     * cell in that range. A null board draws nothing.
     */
    private void drawBoard(CellMap grid) {
        if (grid == null)
            return;
        Rectangle cam = getViewport();
        int startY = grid.worldToCellIndex(cam.getTopEdge());
        int endY = grid.worldToCell(cam.getBottom());
        int startX = grid.worldToCellIndex(cam.getLeftEdge());
        int endX = grid.worldToCell(cam.getRight());
        for (int y = startY; y <= endY; y++) {
            for (int x = startX; x <= endX; x++) {
                TextGrid cell = grid.getCellAt(y, x);
                drawCell(cell, false, grid.cellYToWorld(y, x), grid.cellXToWorld(y, x));
            }
        }
    }

    /**
     * Draws nine quads: four corners, four edges of width gap, and the center. Vertex colors are
     * light on the inner side and dark on the outer side, so the border fades outward. All
     * coordinates are multiplied by scale.
     */
    private void drawBeveledBox(Rectangle body, Color lightColor, Color darkColor, double gap) {
        float s = (float) scale;
        ShapeRenderer shapes = this.shapes;
        shapes.rect(s * (float) body.getLeft(), s * (float) body.getTop(),
                s * (float) gap, s * (float) gap, darkColor, darkColor, lightColor, darkColor);
        shapes.rect(s * (float) (body.getLeft() + gap), s * (float) body.getTop(),
                s * (float) (body.getWidth() - 2 * gap), s * (float) gap, darkColor, darkColor, lightColor, lightColor);
        shapes.rect(s * (float) (body.getRight() - gap), s * (float) body.getTop(),
                s * (float) gap, s * (float) gap, darkColor, darkColor, darkColor, lightColor);
        shapes.rect(s * (float) (body.getRight() - gap), s * (float) (body.getTop() + gap),
                s * (float) gap, s * (float) (body.getHeight() - 2 * gap), lightColor, darkColor, darkColor, lightColor);
        shapes.rect(s * (float) (body.getRight() - gap), s * (float) (body.getBottom() - gap),
                s * (float) gap, s * (float) gap, lightColor, darkColor, darkColor, darkColor);
        shapes.rect(s * (float) (body.getLeft() + gap), s * (float) (body.getBottom() - gap),
                s * (float) (body.getWidth() - 2 * gap), s * (float) gap, lightColor, lightColor, darkColor, darkColor);
        shapes.rect(s * (float) body.getLeft(), s * (float) (body.getBottom() - gap),
                s * (float) gap, s * (float) gap, darkColor, lightColor, darkColor, darkColor);
        shapes.rect(s * (float) body.getLeft(), s * (float) (body.getTop() + gap),
                s * (float) gap, s * (float) (body.getHeight() - 2 * gap), darkColor, lightColor, lightColor, darkColor);
        shapes.rect(s * (float) (body.getLeft() + gap), s * (float) (body.getTop() + gap),
                s * (float) (body.getWidth() - 2 * gap), s * (float) (body.getHeight() - 2 * gap), lightColor,
                lightColor, lightColor, lightColor);
    }

    /**
     * Shifts the origin by the figure's width and height, draws its grid and then recurses into
     * each subunit from the shifted origin. This makes a subunit's shift add to its parent's
     * shift. A FigureException is printed and stops drawing the rest of that figure's subunits.
     */
    private void drawNode(double px, double py, Figure pImg) {
        if (pImg == null)
            return;
        px += pImg.getWidth();
        py += pImg.getHeight();
        try {
            drawCell(pImg.getGrid(), pImg.isMirrored(), px, py);
            Iterator<Figure> itr = pImg.getSubunits().iterator();
            Figure sub;
            while (itr.hasNext()) {
                sub = itr.next();
                drawNode(px, py, sub);
            }
        } catch (FigureException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sums the positions of {@code node} and all of its ancestors, writing the
     * result into {@link #tmpPoint}.
     */
    private Vector2 accumulateOffset(SceneNode node) {
        // Starts from the node's own position and adds each ancestor's position up to the root.
        node.writePosition(tmpPoint);
        for (SceneNode cursor = node.getParent(); cursor != null; cursor = cursor.getParent()) {
            tmpPoint.translate(cursor.getPositionX(), cursor.getPositionY());
        }
        return tmpPoint;
    }

    /**
     * Builds a new Color, leaving the source color unchanged.
     */
    private Color withAlpha(Color source, double alpha) {
        return new Color(source.r, source.g, source.b, (float) alpha);
    }

    /**
     * Refreshes the shared viewport rectangle from the camera on every call, so callers always see
     * the current bounds.
     */
    private Rectangle getViewport() {
        camera.fillVisibleBounds(viewport);
        return viewport;
    }

    @Override
    public void visitDefault(SceneNode node) {
        // Any node with a frame is queued for drawing, appended in visit order.
        if (node.getFrame() != null)
            drawables.add(node);
    }

    @Override
    public void visit(PaddedNode node) {
        // Kept only when its bounds intersect the current viewport.
        Rectangle region = node.getBounds();
        Rectangle cam = getViewport();
        if (region.intersects(cam))
            selectables.add(node);
    }

    @Override
    public void visit(SizedNode key) {
        // Inserting at index 0 puts later SizedNodes ahead of earlier ones in the draw order.
        if (key.getFrame() != null)
            drawables.add(0, key);
    }

    @Override
    public void setStage(Batch stage) {
        batch = stage;
        // Alpha 1 makes the cleared background fully opaque.
        Platform.gl.glClearColor(freeColor.r, freeColor.g, freeColor.b, 1f);
        // clear the color buffer
        Platform.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        batch.setProjectionMatrix(camera.getTransform());
        // Visits only ever append, so the collections and the board must be reset before the
        // traversal refills them.
        drawables.clear();
        selectables.clear();
        board = null;
        labels.clear();

        traverse(traverser);

        if (board != null) {
            // Each blocked shape is drawn only if its bounds intersect the viewport.
            for (PlacedShape blockage : board.getBlockedCells()) {
                blockage.computeBounds(hitBox);
                if (!hitBox.intersects(getViewport()))
                    continue;
                drawCell(blockage.getShape(), false, blockage.getX(), blockage.getY());
            }
        }
        Figure pImg;
        // Player figures drawn here end up beneath the highlight boxes, board and drawables
        // painted later in the frame.
        for (PlayerEntity label : labels) {
            Vector2 offset = accumulateOffset(label);
            pImg = label.getFrame();
            drawNode(offset.getXComponent(), offset.getYComponent(), pImg);
        }
        // The batch is ended so the ShapeRenderer can draw; blending lets the alpha gradients of
        // the boxes show.
        batch.end();
        // enable blending with source alpha / one minus source alpha
        Platform.gl.glEnable(GL20.GL_BLEND);
        Platform.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

        shapes.setProjectionMatrix(camera.getTransform());

        shapes.begin(ShapeRenderer.ShapeType.Filled);
        for (SceneNode item : drawables) {
            // Spark and SizedNode instances are drawn without a highlight box.
            if (item.getFrame() != null && !(item instanceof Spark) && !(item instanceof SizedNode)) {
                double dGame = scaledGridStep;
                Vector2 offset = accumulateOffset(item);
                item.computeBounds(bounds);
                // Grows the node's box by dGame on every side, e.g. width 40 with dGame 24 gives
                // 88, starting 24 left of the offset.
                highlightBox
                        .setBounds(offset.getXComponent() - dGame, offset.getYComponent() - dGame,
                                bounds.getWidth() + 2 * dGame, bounds.getHeight() + 2 * dGame);
                drawBeveledBox(highlightBox, freeColorTinted, freeColorClear, dGame);
            }
        }
        shapes.end();
        Platform.gl.glDisable(GL20.GL_BLEND);
        // Begins the batch again, so the caller finds it in the state it passed in.
        batch.begin();

        // Drawn after the highlight boxes so the board glyphs cover them.
        drawBoard(board);

        for (SceneNode item : drawables) {
            Vector2 offset = accumulateOffset(item);
            pImg = item.getFrame();
            drawNode(offset.getXComponent(), offset.getYComponent(), pImg);
        }

    }

    @Override
    public void visit(PhysicsEntity node) {

        // The bounds are moved to the node's accumulated world position before culling against the
        // viewport.
        Vector2 offset = accumulateOffset(node);
        node.computeBounds(hitBox);
        hitBox.setPosition(offset.getXComponent(), offset.getYComponent());

        if (hitBox.intersects(getViewport()))
            this.visitDefault(node);

    }

    @Override
    public void visit(PlayerEntity node) {
        if (node.getFrame() != null)
            labels.add(node);
    }

    @Override
    public void visit(CellMap node) {
        // If several boards are visited, the last one wins.
        this.board = node;
    }

    /**
     * Reloads the scale, font and glyph cache when the configured visual grid
     * step has changed.
     */
    public void updateGridStep() {
        // Nothing is rebuilt unless the setting differs exactly from the current step.
        double newStep = Settings.getInstance().getDouble("scaled_visual_grid_step");
        if (newStep == scaledGridStep)
            return;
        scaledGridStep = newStep;
        scale = scaledGridStep / Settings.getInstance().getDouble("grid_step");
        font = FontManager.getInstance().getFont((int) scaledGridStep);
        glyphCache = new CellImageCache(scaledGridStep, font);
    }
}
