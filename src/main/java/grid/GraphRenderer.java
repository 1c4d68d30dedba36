/*
 * A debug renderer that walks the scene tree in postorder from setStage. During the walk its visit
 * callbacks sort nodes into lists by type. onTraversalEnd then draws overlay layers in order:
 * grid, sockets, connection boxes and labels, wires, visible bounds, physics areas, node figure
 * text, and tile text. Each layer is switched on or off by a bit in flags, toggled with number
 * keys 1 to 8. The ShapeRenderer and the caller's Batch take turns, so one is ended before the
 * other begins.
 */
package grid;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;

import app.core.InputProcessor;

import app.core.Platform;

import game.entities.GameException;

import app.game.GameListenerRegistry;

import app.physics.PhysicsEntity;

import app.physics.PhysicsWorld;

import ascii.figure.Figure;

import ascii.figure.FigureException;

import ascii.figure.TextGrid;

import geometry.Rectangle;

import geometry.Vector2;

import level.spawn.GapBlock;

import levelgen.CellMap;

import camera.Camera2D;

import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.graphics.GL20;

import com.badlogic.gdx.graphics.g2d.Batch;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

import game.core.FontManager;

import java.util.ArrayList;

import render.scene.LabeledNode;

import render.scene.NodeVisitor;

import render.scene.RectNode;

import render.scene.SceneNode;

import render.scene.TreeIterator;

import layout.Tuning;

import iteration.Cursor;

import collision.CharacterEntity;

import collision.Collider;

import com.badlogic.gdx.Input.Keys;

public class GraphRenderer extends NodeVisitor implements StageAware, InputProcessor {

	private final SceneNode rootNode;
	private final Camera2D viewport;
	private final double gridStep;
	private Batch batch;
	private final BitmapFont font;
	private final ShapeRenderer shapes = new ShapeRenderer();
	private CellMap tileMap;
	private final ArrayList<LabeledNode> connections = new ArrayList<LabeledNode>();
	private final ArrayList<RectNode> sockets = new ArrayList<RectNode>();
	private final ArrayList<PhysicsEntity> areas = new ArrayList<PhysicsEntity>();
	private final ArrayList<SceneNode> nodes = new ArrayList<SceneNode>();
	/**
	 * The bits that are read are: 1 grid, 2 sockets, 4 connection boxes and labels, 8 wires, 16
	 * visible-bounds box, 64 node figures and tile map, 128 physics areas. The starting value is
	 * 240.
	 */
	private int flags = 16 | 32 | 64 | 128;
	private final Vector2 tmpPoint = new Vector2();

	/** Color of tile texts. */
	private static final Color labelColor = Color.BLACK;
	/** Fill color of awake areas. */
	private static final Color selectedFillColor = new Color(0x66669922);
	/** Outline color of awake areas. */
	private static final Color selectedLineColor = new Color(0x666699FF);
	/** Fill color of non-awake areas. */
	private static final Color dimColor = new Color(0xFF888822);
	/** Outline color of non-awake areas. */
	private static final Color dimmerColor = new Color(0xFF8888FF);
	/** Color of grid lines. */
	private static final Color gridLineColor = new Color(0.8F, 0.8F, 0.8F, 1f);
	/** Color of nodes' connections. */
	private static final Color wireColor = Color.GREEN;
	/** Color of figure texts. */
	private static final Color backgroundColor = new Color(0.15F, 0.15F, 0.15F, 1f);
	/** Outline color of connection bounds. */
	private static final Color portColor = Color.DARK_GRAY;
	/** Outline color of sockets. */
	private static final Color socketLineColor = new Color(0.4F, 0.8F, 1F, 8.0F);
	/** Fill color of sockets. */
	private static final Color socketFillColor = new Color(0.4F, 0.8F, 1F, 0.25F);
	/** Outline color of gap blocks. */
	private static final Color outlineColor = new Color(1.0F, 0.8F, 1.0F, 8.0F);

	/**
	 * The PhysicsWorld is stored as the scene root. Any failure reading GRID_STEP is rethrown as a
	 * GameException that carries only the original message. The renderer then registers itself
	 * with GameListenerRegistry.
	 */
	public GraphRenderer(PhysicsWorld rootNode, Camera2D viewport)  {
		super();

		this.rootNode = rootNode;
		this.viewport = viewport;

		try {
			this.gridStep = Tuning.getInstance().getValue("GRID_STEP");
		} catch(Exception e) {
			throw new GameException(e.getMessage());
		}
		this.font = FontManager.getInstance().getGridFont();
		this.font.setColor(Color.BLACK);

		GameListenerRegistry.getInstance().addListener(this);
	}

	@Override
	protected void onTraversalStart() {
		// Clears the frame to white, then points both renderers at the camera projection and opens
		// shapes in Filled mode. Clearing the collected lists and tileMap means each pass draws
		// only what its own traversal visits.
		Platform.gl.glClearColor(1, 1, 1, 1);
		// clear the color buffer
		Platform.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		try {
			shapes.setProjectionMatrix(viewport.getProjectionMatrix());
			batch.setProjectionMatrix(viewport.getProjectionMatrix());
			shapes.begin(ShapeType.Filled);
		} catch(GameException e) {
			e.printStackTrace();
		}

		connections.clear();
		areas.clear();
		sockets.clear();
		nodes.clear();
		tileMap = null;
	}

	@Override
	protected void onTraversalEnd() {
		// The grid is drawn first so that every later layer sits on top of it.
		if((flags & 1) != 0) {
			drawGrid();
		}

		// enable blending with source alpha
		Platform.gl.glEnable(GL20.GL_BLEND);
		Platform.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

		if((flags & 2) != 0) {
			for (RectNode socket : sockets) {
				drawBox(socket.getBounds(), socketLineColor, socketFillColor);
			}
		}

		shapes.end();
		Platform.gl.glDisable(GL20.GL_BLEND);

		batch.end();

		// Wires form a chain in visiting order. For connections A and B, the lines drawn are A.in
		// to A.out, then A.out to B.in, then B.in to B.out.
		LabeledNode previous = null;

		for (LabeledNode connection : connections) {
			if (((flags & 4) != 0)) {
				drawBox(connection.getTerrain().getBounds(), portColor, null);
			}

			// The batch is opened and closed once per connection because text must not be drawn
			// while shapes is active.
			batch.begin();
			if (((flags & 4) != 0)) {
				font.setColor(Color.GRAY);
				// The label is anchored at the box's left and top plus a tenth of gridStep. With
				// gridStep 20, that is 2 units in y.
				font.draw(batch, connection.getLabel(),
						(int) Math.round(connection.getTerrain().getBounds()
								.getLeft()), (int) Math.round(connection
								.getTerrain().getBounds().getTop()
								+ gridStep * 0.1));
			}
			batch.end();

			if ((flags & 8) != 0) {
				shapes.end();

				shapes.begin(ShapeType.Line);

				Vector2 in = connection.getTerrain()
						.getStartPoint().getCorner(true);
				Vector2 out = connection.getTerrain()
						.getEndPoint().getCorner(false);

				shapes.setColor(wireColor);

				if (previous != null) {
					Vector2 prev_out = previous.getTerrain().getEndPoint()
							.getCorner(false);

					shapes.line((float) prev_out.getXComponent(),
							(float) prev_out.getYComponent(),
							(float) in.getXComponent(),
							(float) in.getYComponent());

				}

				shapes.line((float) in.getXComponent(), (float) in.getYComponent(),
						(float) out.getXComponent(), (float) out.getYComponent());
			}

			previous = connection;
		}
		if ((flags & 16) != 0) {

			try {
				Rectangle view_rect = new Rectangle();
				viewport.fillVisibleBounds(view_rect);
				drawBox(view_rect, Color.MAGENTA, null);
			} catch (GameException e) {
				e.printStackTrace();
			}
		}

		// enable blending with source alpha
		Platform.gl.glEnable(GL20.GL_BLEND);
		Platform.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

		if ((flags & 128) != 0) {
			for (PhysicsEntity area : areas) {
				Color fill;
				Color line;

				// The fill and outline pair is chosen per area from isAwake.
				if (area.isAwake()) {
					fill = selectedFillColor;
					line = selectedLineColor;
				} else {
					fill = dimColor;
					line = dimmerColor;
				}

				drawAreaNodes(area, fill, line);
			}
		}

		shapes.end();
		Platform.gl.glDisable(GL20.GL_BLEND);

		// This list holds every node that reaches visitDefault, which includes physics areas but
		// not sockets or connections.
		for (SceneNode node : nodes) {

			if ((flags & 64) != 0) {
				drawNodeOverlay(node);
			}
		}

		shapes.end();
		// Tile text is drawn last, on top of every other layer. The batch is then begun again so
		// the caller gets it back active.
		drawTiles(tileMap);

		shapes.end();
		batch.begin();
	}

	@Override
	public void visitDefault(SceneNode node) {
		nodes.add(node);
	}

	@Override
	public void visit(PhysicsEntity area) {
		// Areas are also passed to visitDefault so that their figure text is drawn as well as
		// their collider boxes.
		areas.add(area);
		visitDefault(area);
	}

	@Override
	public void visit(RectNode socket) {
		sockets.add(socket);
	}

	@Override
	public void visit(LabeledNode connection) {
		connections.add(connection);
	}

	@Override
	public void visit(CellMap tiles) {
		// The map is kept only if bit 64 is set when it is visited. If several CellMaps are
		// visited, the last one is used.
		if ((flags & 64) != 0) {
			tileMap = tiles;
		}
	}

	@Override
	public void visit(GapBlock obstacle) {
		// Gap blocks are drawn during the traversal rather than collected. drawBox restarts shapes
		// in Line mode, and only an outline is drawn.
		Vector2 position = absolutePosition(obstacle);
		drawBox(new geometry.Rectangle(position.getXComponent(), position
											   .getYComponent(), obstacle.getWidth(),
									   obstacle.getHeight()), outlineColor, null);
	}

	@Override
	public void setStage(Batch renderer) {
		// Each call stores the batch and runs one full render pass over the tree.
		this.batch = renderer;
		traverse(new TreeIterator(rootNode, TreeIterator.TraversalOrder.Postorder));
	}

	@Override
	public boolean keyDown (int keycode)
	{
		return false;
	}

	@Override
	public boolean keyUp (int keycode)
	{
		int bitflags[] = {1, 2, 4, 8, 16, 32, 64, 128};

		// keycodes 8-15 and 145-152 toggle the matching layer flag
		if(Keys.NUM_1 <= keycode && keycode <= Keys.NUM_8) {
			// The key offset selects the bit. For example, NUM_3 gives index 2, so bit 4 is
			// toggled. Returning true marks the key as consumed.
			flags = toggleFlag(flags, bitflags[keycode - Keys.NUM_1]);
		} else if(Keys.NUMPAD_1 <= keycode && keycode <= Keys.NUMPAD_8) {
			flags = toggleFlag(flags, bitflags[keycode - Keys.NUMPAD_1]);
		} else  {
			return false;
		}

		return true;
	}

	@Override
	public boolean keyTyped (char character)
	{
		return false;
	}

	@Override
	public boolean touchDown (int screenX, int screenY, int pointer, int button)
	{
		return false;
	}

	@Override
	public boolean touchDragged (int screenX, int screenY, int pointer)
	{
		return false;
	}

	@Override
	public boolean touchUp (int screenX, int screenY, int pointer, int button)
	{
		return false;
	}

	@Override
	public boolean mouseMoved (int screenX, int screenY)
	{
		return false;
	}

	@Override
	public boolean scrolled (float amountX, float amountY)
	{
		return false;
	}

	/**
	 * Returns null if the camera throws while filling the visible bounds.
	 */
	private Rectangle viewRect() {
		try {
			Rectangle result = new Rectangle();
			viewport.fillVisibleBounds(result);
			return result;
		} catch(GameException e) {
			e.printStackTrace();
		}

		return null;
	}

	private int toggleFlag(int flags, int flag) {
		// Toggles the bit. For example, flags 240 with flag 16 gives 224, and toggling again gives
		// 240 back.
		return (flags & flag) == 0 ? flags | flag : flags & ~flag;
	}

	private void drawAreaNodes(PhysicsEntity area, Color fillColor,
							   Color outlineColor) {
		// Each collider is cast to CharacterEntity. Its bounds are offset by the area's position
		// and skipped if they fall outside the view. Sensors get an outline only, with no fill.
		Cursor<Collider> iter = area.getShapes();
		iter.first();

		while (!iter.isDone()) {
			CharacterEntity charWrapper = (CharacterEntity) iter
					.current();

			if (charWrapper != null) {
				geometry.Rectangle bbox = new geometry.Rectangle(
						area.getPositionX() + charWrapper.getBounds().getLeft(),
						area.getPositionY() + charWrapper.getBounds().getTop(),
						charWrapper.getBounds().getWidth(), charWrapper
								.getBounds().getHeight());

				if (viewRect().intersects(bbox)) {
					drawBox(
							bbox,
							outlineColor ,
							charWrapper.isSensor() ? null
									: fillColor);
				}
			}

			iter.next();
		}
	}

	private void drawCellLabels(TextGrid texts, Vector2 position, Color color, boolean mirrored) {
		// Sets the font color, which stays set for later draws. The caller must have begun the
		// batch.
		if (texts == null) {
			return;
		}

		double textOffset = gridStep * 0.1;

		double x = position.getXComponent();
		double y = position.getYComponent();


		font.setColor(color);

		for(int i = 0; i < texts.getRowCount(); i++) {
			for(int j = 0; j < texts.getColumnCount(); j++) {
				char ch = texts.getCell(i, j, mirrored).getCharacter(mirrored);
				// Loop i runs over the rows and sets the row offset, and j sets the column.
				// Characters are half a grid step wide. Example with gridStep 20: i=1, j=3 lands
				// at x+30, y+22.
				font.draw(batch, "" + ch,
						(int) Math.round(j * gridStep / 2 + x),
						(int) Math.round(i * gridStep + y + textOffset));
			}
		}
	}

	private void drawGrid() {
		// Leaves shapes in Line mode with the grid color set. The visible bounds are snapped
		// outward to multiples of gridStep. Example with gridStep 20, left 35 and right 97:
		// vertical lines are drawn at x = 20, 40, 60, 80 and 100.
		shapes.end();
		shapes.begin(ShapeType.Line);
		shapes.setColor(gridLineColor);

		Rectangle world = viewRect();
		double wrx0 = Math.floor(world.getLeft() / gridStep) * gridStep;
		double wry0 = Math.floor(world.getTop() / gridStep) * gridStep;
		double wrx1 = Math.ceil(world.getRight() / gridStep) * gridStep;
		double wry1 = Math.ceil(world.getBottom() / gridStep) * gridStep;

		for(double i = wrx0; i <= wrx1; i += gridStep) {
			shapes.line((float)i, (float)wry0, (float)i, (float)wry1);
		}

		for(double j = wry0; j <= wry1; j += gridStep) {
			shapes.line((float)wrx0, (float)j, (float)wrx1, (float)j);
		}
	}

	private void drawTiles(CellMap tiles) {
		if (tiles == null) {
			return;
		}

		Rectangle rect = viewRect();
		// The cell index range covers only the rows and columns inside the visible rectangle, so
		// off-screen cells are never drawn.
		int i0 = tiles.worldToCellIndex(rect.getTopEdge());
		int i1 = tiles.worldToCell(rect.getBottom());
		int j0 = tiles.worldToCellIndex(rect.getLeftEdge());
		int j1 = tiles.worldToCell(rect.getRight());
		batch.begin();

		for (int i = i0; i <= i1; ++i) {
			for (int j = j0; j <= j1; ++j) {
				drawCellLabels(tiles.getCellAt(i, j), new Vector2(
						tiles.cellYToWorld(i, j), tiles
								.cellXToWorld(i, j)), labelColor, false);
			}
		}

		batch.end();
	}

	private void drawNodeOverlay(SceneNode node) {
		// Draws the node's figure text at its absolute position in the scene.
		Vector2 abs = absolutePosition(node);
		drawHints(abs, node.getFrame());
	}

	private void drawBox(final Rectangle box, final Color outlineColor,
						 final Color fillColor) {
		// Fill comes before outline so the outline stays visible. Every colour or type switch
		// first calls shapes.end().
		if (fillColor != null) {
			shapes.end();
			shapes.begin(ShapeType.Filled);
			shapes.setColor(fillColor);
			shapes.rect((float) box.getLeft(), (float) box.getTop(), (float) box
					.getWidth(), (float) box.getHeight());
		}

		// A null color skips that part of the box. shapes is left begun in the last mode used.
		if (outlineColor != null) {
			shapes.end();
			shapes.begin(ShapeType.Line);
			shapes.setColor(outlineColor);
			shapes.rect((float) box.getLeft(), (float) box.getTop(), (float) box
					.getWidth(), (float) box.getHeight());
		}
	}

	private void drawHints(Vector2 position, Figure frame) {
		if (frame == null) {
			return;
		}

		// The frame's width and height are added to a new Vector2 built from position, not to
		// position itself.
		Vector2 newPos = new Vector2(position);
		newPos.translate(frame.getWidth(), frame.getHeight());

		try {
			batch.begin();
			// frame.isMirrored() is passed as mirrored both for choosing the cell and for
			// reading its character.
			drawCellLabels(frame.getGrid(), newPos, backgroundColor, frame
					.isMirrored());
			batch.end();
		} catch (FigureException e) {
			e.printStackTrace();
		}
	}

	private Vector2 absolutePosition(SceneNode node) {
		// Starts from what writePosition puts into tmpPoint and adds each ancestor's position.
		// Example: a node at (5,5) under a parent at (10,0) under a root at (0,20) ends at
		// (15,25). The shared tmpPoint is returned, so the next call overwrites it.
		node.writePosition(tmpPoint);

		SceneNode parent = node;

		while((parent = parent.getParent()) != null) {
			tmpPoint.translate(parent.getPositionX(), parent.getPositionY());
		}

		return tmpPoint;
	}
}
