/*
 * Composites the visible world into a character grid each frame and draws that grid as text.
 * setStage clears the screen, resizes the grid to the viewport if needed, and walks the scene tree
 * to collect the board, the hero and visible nodes. It then moves the grid's anchor with some
 * slack and blanks the characters. Blocked shapes, board cells, pending nodes and finally the hero
 * are written in that order, so later sources overwrite earlier ones. The whole grid is then drawn
 * at the camera's top-left corner. Rows are one grid step tall and columns half a step wide.
 * Releasing the O key copies the grid's characters to the clipboard.
 */
package grid;

import app.core.InputProcessor;
import app.core.Platform;
import app.game.GameListenerRegistry;
import app.physics.PhysicsEntity;
import app.physics.PhysicsWorld;
import ascii.figure.Cell;
import ascii.figure.Figure;
import ascii.figure.FigureException;
import ascii.figure.TextGrid;
import game.core.FontManager;
import game.core.Settings;
import game.entities.BlasterHero;
import geometry.Rectangle;
import geometry.Vector2;
import levelgen.PlacedShape;
import levelgen.CellMap;
import render.scene.NodeVisitor;
import render.scene.SceneNode;
import render.scene.TreeIterator;
import camera.Camera2D;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

import java.util.ArrayList;
import java.util.Iterator;
import com.badlogic.gdx.Input.Keys;

/**
 * Composites the visible world into a {@link TextGrid} that follows the
 * camera viewport and draws the grid as text once per frame. Cells are
 * sourced from the level board, its blocked cells, scene nodes and the hero
 * figure. Key code 43 copies the grid to the system clipboard.
 */
public class TextSceneRenderer extends NodeVisitor implements StageAware, InputProcessor {

    private final PhysicsWorld context;
    private final Camera2D camera;

    /**
     * World height of one text row; a column is half of this.
     */
    private final double gridStep;
    /**
     * Pixel height of one row, taken from the scaled visual step.
     */
    private double scale;
    private BitmapFont font;

    private Batch canvas;

    private TextGrid textGrid;

    private CellMap board;
    private BlasterHero host;

    /**
     * World cell of the grid's top-left corner. anchorCol counts full grid steps, so it is doubled
     * when converted to half-width columns.
     */
    private int anchorRow = 0;
    private int anchorCol = 0;
    /**
     * Slack is how far the viewport may drift from the anchor before re-anchoring, and step is the
     * margin added when it does.
     */
    private int rowSlack = 0;
    private int colSlack = 0;
    private int rowStep = 0;
    private int colStep = 0;

    /**
     * Visible nodes with a frame collected during traversal.
     */
    private final ArrayList<SceneNode> pending = new ArrayList<>();

    private final Rectangle hitBox = new Rectangle();
    private final Rectangle gridBox = new Rectangle();
    private final Rectangle drawBox = new Rectangle();
    private final Vector2 tmpPoint = new Vector2();

    private final Color freeColor;

    /**
     * Creates a text scene renderer for the given world and camera and registers
     * it with the global {@link GameListenerRegistry}.
     */
    public TextSceneRenderer(PhysicsWorld context, Camera2D camera) {
        this.context = context;
        this.camera = camera;

        // Must be set before updateGridStep, because resizeBuffer divides by it.
        gridStep = Settings.getInstance().getDouble("grid_step");
        // scale starts at 0, so this first call always loads the font and the grid unless the
        // setting itself is 0.
        updateGridStep();

        freeColor = ColorPalette.getInstance().parseColor("free_color");
        GameListenerRegistry.getInstance().addListener(this);
    }

    /**
     * Reads each row left to right and ends every row, the last one included, with a newline. Null
     * cells are written as spaces.
     */
    private void copyToClipboard() {
        String material = "";
        for (int row = 0; row < textGrid.getRowCount(); row++) {
            for (int col = 0; col < textGrid.getColumnCount(); col++) {
                Cell cell = textGrid.getCell(row, col, false);
                material += (cell == null ? ' ' : cell.getCharacter(false));
            }
            material += "\n";
        }
        Platform.application.getClipboard().setContents(material);
    }

    /**
     * Maps world x to half-step columns and world y to rows by rounding, then subtracts the
     * anchor. For example, grid step 16, x 40 and y 33 give column 5 and row 2. Null and space
     * cells are skipped so they never overwrite, and cells outside the grid are clipped.
     */
    private void drawCells(TextGrid cell, boolean busy, double x, double y) {
        if (cell == null)
            return;
        int startY = (int) Math.round(y / gridStep),
                startX = (int) Math.round(x / (gridStep * 0.5));
        for (int offsetX = 0; offsetX < cell.getRowCount(); offsetX++) {
            for (int offsetY = 0; offsetY < cell.getColumnCount(); offsetY++) {
                if (cell.getCell(offsetX, offsetY, busy) == null
                        || cell.getCell(offsetX, offsetY, busy).getCharacter(busy) == ' ')
                    continue;
                int localX = startY + offsetX - anchorRow, localY = startX + offsetY - anchorCol * 2;
                if (localX < 0 || localX >= textGrid.getRowCount() || localY < 0 || localY >= textGrid.getColumnCount())
                    continue;
                Cell oldCell = cell.getCell(offsetX, offsetY, busy);
                Cell newCell = textGrid.getCell(localX, localY, false);
                // A non-null color on the whole source grid overrides each cell's own color.
                Cell.Color compositor = cell.getColor() == null ? oldCell.getColor() : cell.getColor();
                newCell.setCharacter(oldCell.getCharacter(busy));
                newCell.setColor(compositor);
            }
        }
    }

    private void resizeBuffer() {
        // One extra row and column covers partial cells at the edges, e.g. height 100 with step 16
        // gives ceil(6.25)+1 = 8 rows. The grid is reallocated only when its size changes.
        Rectangle cam = viewportRect();
        int sizeY = (int) Math.ceil(cam.getHeight() / gridStep) + 1,
                sizeX = (int) Math.ceil(cam.getWidth() / (gridStep * 0.5)) + 1;
        if (textGrid != null && textGrid.getRowCount() == sizeY && textGrid.getColumnCount() == sizeX)
            return;
        textGrid = new TextGrid(sizeY, sizeX, ' ');
        // Slack is 20% of the rows and 10% of the columns, and step is half the slack, truncated.
        // For example, 8 rows give a slack of 2 and a step of 1.
        rowSlack = (int) Math.round(textGrid.getRowCount() * 0.2);
        colSlack = (int) Math.round(textGrid.getColumnCount() * 0.1);
        rowStep = (int) (rowSlack * 0.5);
        colStep = (int) (colSlack * 0.5);
    }

    private double scaleValue(double value) {
        return value * scale / gridStep;
    }

    /**
     * Draws every non-space cell straight with the font on each call, in the same layout as the
     * glyph cache. Rows are scale apart, columns half that, and each row is shifted by a tenth of
     * scale.
     */
    private void drawText(TextGrid cell, boolean busy, double x, double y) {

        if (cell == null)
            return;

        double adjustY = scale * 0.1;

        x = scaleValue(x);
        y = scaleValue(y);

        for (int offsetX = 0; offsetX < cell.getRowCount(); offsetX++) {
            for (int offsetY = 0; offsetY < cell.getColumnCount(); offsetY++) {
                Cell target = cell.getCell(offsetX, offsetY, busy);
                if (target == null || target.getCharacter(busy).charValue() == ' ')
                    continue;
                Cell.Color paint = cell.getColor() == null ? target.getColor() : cell.getColor();
                font.setColor(ColorPalette.getInstance().colorOf(paint));
                font.draw(canvas, "" + target.getCharacter(busy), (int) Math.round(x + offsetY * scale / 2),
                        (int) Math.round(y + offsetX * scale + adjustY));
            }
        }

    }

    private void drawGrid(CellMap compositor) {
        if (compositor == null)
            return;
        // Board cells are chosen by the area the text grid covers, not by the viewport.
        Rectangle cam = gridRect();
        int startY = compositor.worldToCellIndex(cam.getTopEdge());
        int endY = compositor.worldToCell(cam.getBottom());
        int startX = compositor.worldToCellIndex(cam.getLeftEdge());
        int endX = compositor.worldToCell(cam.getRight());
        for (int y = startY; y <= endY; y++) {
            for (int x = startX; x <= endX; x++) {
                TextGrid cell = compositor.getCellAt(y, x);
                drawCells(cell, false, compositor.cellYToWorld(y, x), compositor.cellXToWorld(y, x));
            }
        }
    }

    private void drawEntity(SceneNode entity) {
        Vector2 worldPos = accumulateOffset(entity);
        drawNode(worldPos.getXComponent(), worldPos.getYComponent(), entity.getFrame());
    }

    /**
     * Shifts the origin by the figure's width and height, writes its grid and then recurses into
     * each subunit from the shifted origin. A FigureException is printed and skips the figure's
     * remaining subunits.
     */
    private void drawNode(double px, double py, Figure pImg) {
        if (pImg == null)
            return;
        px += pImg.getWidth();
        py += pImg.getHeight();
        try {
            drawCells(pImg.getGrid(), pImg.isMirrored(), px, py);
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
        // Adds each ancestor's position to the node's own, up to the root.
        node.writePosition(tmpPoint);
        for (SceneNode cursor = node.getParent(); cursor != null; cursor = cursor.getParent()) {
            tmpPoint.translate(cursor.getPositionX(), cursor.getPositionY());
        }
        return tmpPoint;
    }

    /**
     * World area covered by the text grid from its anchor, columns times half a step wide and rows
     * times a step tall.
     */
    private Rectangle gridRect() {
        drawBox.setBounds(anchorCol * gridStep, anchorRow * gridStep,
                textGrid.getColumnCount() * gridStep * 0.5, textGrid.getRowCount() * gridStep);
        return drawBox;
    }

    private Rectangle viewportRect() {
        camera.fillVisibleBounds(gridBox);
        return gridBox;
    }

    /**
     * Reloads {@code scale} and the font when the configured visual grid step
     * has changed, and resizes the text grid if needed.
     */
    public void updateGridStep() {
        double newStep = Settings.getInstance().getDouble("scaled_visual_grid_step");
        // Compared with scale because scale holds the last loaded visual step.
        if (newStep == scale)
            return;
        scale = newStep;
        font = FontManager.getInstance().getFont((int) newStep);
        resizeBuffer();
    }

    @Override
    public void visitDefault(SceneNode key) {
        if (key.getFrame() != null)
            pending.add(key);
    }

    @Override
    public void setStage(Batch stage) {
        canvas = stage;
        Platform.gl.glClearColor(freeColor.r, freeColor.g, freeColor.b, 1f);
        // clear the color buffer
        Platform.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        canvas.setProjectionMatrix(camera.getTransform());

        pending.clear();
        board = null;
        // The grid must be sized before traversal, because entity culling reads its size through
        // gridRect.
        resizeBuffer();

        // Culling during this traversal uses the anchor from the previous frame, since the anchor
        // is updated only afterwards.
        traverse(new TreeIterator(context, TreeIterator.TraversalOrder.Postorder));

        Rectangle cam = viewportRect();
        int anchorY = (int) Math.floor(cam.getTop() / gridStep),
                anchorX = (int) Math.floor(cam.getLeft() / gridStep);
        // Re-anchors only once the drift reaches the slack, moving the anchor to the viewport cell
        // plus step toward the direction it came from. For example, slack 2, step 1, anchor 10 and
        // viewport row 12 give a new anchor of 13.
        if (Math.abs(anchorY - anchorRow) >= rowSlack) {
            anchorRow = anchorY + (anchorRow < anchorY ? rowStep : -rowStep);
        }
        if (Math.abs(anchorX - anchorCol) >= colSlack) {
            anchorCol = anchorX + (anchorCol < anchorX ? colStep : -colStep);
        }
        // Only characters are reset; colors are replaced whenever a character is written again.
        for (int offsetX = 0; offsetX < textGrid.getRowCount(); offsetX++) {
            for (int offsetY = 0; offsetY < textGrid.getColumnCount(); offsetY++) {
                Cell cell = textGrid.getCell(offsetX, offsetY, false);
                cell.setCharacter(' ');
            }
        }

        if (board != null) {
            for (PlacedShape blockage : board.getBlockedCells()) {
                blockage.computeBounds(hitBox);
                if (!hitBox.intersects(gridRect()))
                    continue;
                drawCells(blockage.getShape(), false, blockage.getX(), blockage.getY());
            }
        }

        drawGrid(board);

        for (SceneNode entity : pending)
            drawEntity(entity);

        // host is not cleared between frames, so it is drawn only while it is still attached to a
        // parent.
        if (host != null)
            if (host.getParent() != null)
                drawEntity(host);

        // The composited grid is drawn starting at the camera's top-left corner.
        drawText(textGrid, false, cam.getLeft(), cam.getTop());
    }

    @Override
    public void visit(PhysicsEntity node) {

        Vector2 offset = accumulateOffset(node);
        node.computeBounds(hitBox);
        hitBox.setPosition(offset.getXComponent(), offset.getYComponent());
        // Entities are kept only when their moved bounds meet the text grid's world area.
        if (hitBox.intersects(gridRect()))
            this.visitDefault(node);
    }

    @Override
    public void visit(CellMap node) {
        this.board = node;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        // Only releasing O is reported as handled; every other event returns false.
        if (keycode == Keys.O)
            copyToClipboard();
        else
            return false;
        return true;
    }

    @Override
    public void visit(BlasterHero key) {
        // The hero is stored here rather than queued, so setStage can draw it after all other
        // nodes.
        host = key;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return false;
    }
}
