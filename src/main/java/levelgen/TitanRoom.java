/*
 * Builds a boss room in one partition: a border, a padded node over the bounds, a gap block around
 * the colossus standing on the room's floor, two barriers near the side edges, a trigger barrier
 * and a trigger zone at opposite ends, and an amplifier when the colossus is at phase index 0.
 * Titan room sizes are read from settings once, when the class loads. The constructor only stores
 * its inputs and derives the style, and build adds every component.
 */
package levelgen;

import game.core.Settings;
import game.entities.Barrier;
import game.entities.Colossus;
import game.entities.GameObjectFactory;
import game.entities.TriggerBarrier;
import game.entities.TriggerZone;
import app.physics.PhysicsEntity;
import geometry.Rectangle;
import geometry.Vector2;
import level.spawn.GapBlock;
import render.scene.PaddedNode;
import render.scene.SceneNode;
import layout.RoomCut;
import layout.RoomPartition;
import layout.RoomStyle;

public class TitanRoom extends RoomBuilder {
	/**
	 * These statics are filled during class initialisation, so the settings must already be loaded
	 * before TitanRoom is first used.
	 */
	private static final int titanRoomWidthCells = Settings.getInstance().getInt("titan_room_width_cells");
	private static final int titanRoomHeightCells = Settings.getInstance().getInt("titan_room_height_cells");
	private static final double gridStep = Settings.getInstance().getDouble("grid_step");
	private static final double titanWidth = titanRoomWidthCells * gridStep;
	private static final double titanHeight = titanRoomHeightCells * gridStep;
	private static final double gridStepMargin = gridStep * 1;
	private final RoomPartition partition;
	private final RoomStyle style;
	private final RoomCut cut;
	private final Colossus colossus;
	private Barrier leftBarrier;
	private Barrier rightBarrier;

	public TitanRoom(SceneNode parent, RoomPartition partition, RoomCut cut, Colossus colossus) {
		super(parent);
		this.partition = partition;
		this.cut = cut;
		this.colossus = colossus;

		// select room style
		this.style = new RoomStyle(partition.getBounds(), partition.getCut().getDirection(), partition.getBounds().getHeight());
	}

	public static double getTitanHeight() {
		return titanHeight;
	}

	public static double getTitanWidth() {
		return titanWidth;
	}

	@Override
	protected void build() {
		addBorder(partition.getBounds(), cut, partition.getCut());
		addComponent(new PaddedNode(partition.getBounds()));

		Rectangle titanBounds = new Rectangle();
		colossus.computeBounds(titanBounds);
		double titanSizeX = scaleValue(titanBounds.getWidth());
		double titanSizeY = scaleValue(titanBounds.getHeight());
		// Centres the scaled titan inside the titan room width. titanLeft is built from the left edge
		// plus this offset.
		double titanX = scaleValue(getTitanWidth()/2 - titanSizeX/2);
		double titanLeft = partition.getBounds().getLeft() + titanX;
		// The top is the floor minus the scaled height, so the titan's bottom edge rests on the
		// room's bottom edge.
		double titanTop = -titanSizeY + partition.getBounds().getBottom();
		// The gap block is one grid step wider than the titan on each side. In CaveLayer gap
		// blocks only mark cells blocked, which ends decoration run lengths there.
		addComponent(new GapBlock(new Rectangle(
				partition.getBounds().getLeft() + titanX - gridStepMargin,
				titanTop,
				titanSizeX + gridStepMargin *2,
				titanSizeY
		)));

		// Each barrier height is the room height in whole grid steps, truncated; for example, 10.5
		// steps gives 10.
		leftBarrier = new Barrier(
				partition.getBounds().getBottom(),
				partition.getBounds().getLeftEdge(),
				(int) (partition.getBounds().getHeight()/ gridStep)
		);
		rightBarrier = new Barrier(
				partition.getBounds().getBottom(),
				partition.getBounds().getRight()- 1.5* gridStep,
				(int) (partition.getBounds().getHeight()/ gridStep)
		);
		boolean directionRight = style.getDirection() == Vector2.Direction.Right;
		double triggerWidth = 0.6*partition.getBounds().getWidth();
		// The trigger spans 60% of the room width. When the room faces right it sits flush with
		// the right edge; for example, width 100 gives padding 40. Otherwise it sits at the left
		// edge.
		double triggerPadding = directionRight ? partition.getBounds().getWidth() -triggerWidth: 0;
		TriggerBarrier barrier = new TriggerBarrier(
				partition.getBounds().getLeft()+triggerPadding,
				partition.getBounds().getTop(),
				triggerWidth,
				partition.getBounds().getHeight(),
				gridStep,
				leftBarrier,
				rightBarrier,
				colossus
		);
		addComponent(barrier);
		// The zone takes the opposite end, so the two 60% spans overlap across the middle 20% of
		// the room.
		triggerPadding = !directionRight ? partition.getBounds().getWidth() -triggerWidth: 0;
		TriggerZone zone = new TriggerZone(
				partition.getBounds().getLeft()+triggerPadding,
				partition.getBounds().getTop(),
				triggerWidth,
				partition.getBounds().getHeight(),
				gridStep,
				titanLeft,
				titanTop,
				colossus
		);
		addComponent(zone);

		// The amplifier is placed 0.75 grid steps left of centre and one grid step above the
		// floor.
		if (colossus.getPhaseIndex() == 0) {
			PhysicsEntity amplifier = GameObjectFactory.getInstance().createAmplifier();
			amplifier.setPosition(
					scaleValue(partition.getBounds().getCenterX()-0.75*gridStep),
					partition.getBounds().getBottom()-gridStep
			);
			addComponent(amplifier);
		}
	}

	@Override
	public RoomStyle getRoomStyle() { return style; }

	@Override
	public Rectangle getRegion() { return partition.getBounds(); }
}
