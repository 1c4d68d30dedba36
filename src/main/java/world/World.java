/*
 * Finds which physics bodies are near an owner node. It locates the owner's enclosing PhysicsWorld
 * and queries a fixed-size box around the owner's current bounds. The size is set once, and the
 * position is recomputed on every call.
 */
package world;

import app.physics.PhysicsEntity;
import app.physics.PhysicsWorld;
import geometry.Rectangle;
import iteration.Cursor;
import iteration.ListCursor;
import render.scene.SceneNode;

import java.util.ArrayList;

/**
 * The perception box of an entity: a width by height rectangle centred on the owner's bounds.
 * entities() answers which physics entities of the owner's physics world lie in it.
 */
public class World {
    private final double width;
    private final double height;
    private final SceneNode owner;
    /**
     * Scratch rectangles that every entities() call reuses and overwrites.
     */
    private final Rectangle ownerBounds = new Rectangle();
    private final Rectangle box = new Rectangle();
    private final Cursor<PhysicsEntity> empty = new ListCursor<PhysicsEntity>(new ArrayList<PhysicsEntity>());

    public World(double width, double height, SceneNode owner) {
        this.width = width;
        this.height = height;
        this.owner = owner;
    }

    /**
     * Empty while the owner is not inside a PhysicsWorld. The cursor is shared by the world's
     * queries, so it is to be used at once.
     */
    public Cursor<PhysicsEntity> entities() {
        // The walk starts at the owner's parent, so the nearest PhysicsWorld ancestor is used and
        // the owner itself is never taken as the world.
        SceneNode root = owner.getParent();
        while (root != null && !(root instanceof PhysicsWorld))
            root = root.getParent();
        if (root == null)
            return empty;
        owner.computeBounds(ownerBounds);
        // Example: an owner centred at (100, 50) with width 40 and height 20 gives a box from (80,
        // 40) to (120, 60).
        box.setBounds(ownerBounds.getCenterX() - width * 0.5, ownerBounds.getCenterY() - height * 0.5, width, height);
        return ((PhysicsWorld) root).queryBodies(box);
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }
}
