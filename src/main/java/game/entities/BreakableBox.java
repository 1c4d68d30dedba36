/*
 * Builds a one-row text box with distinct end cells and a filled middle, gives it one solid
 * collider, and sets its health from its area and mass. Breaking queues a sound before the base
 * class spawns debris.
 */
package game.entities;

import app.physics.Creature;
import ascii.figure.Cell;
import ascii.figure.Figure;
import ascii.figure.TextGrid;
import collision.CharacterEntity;
import collision.Collider;
import game.core.SoundManager;
import geometry.Rectangle;
import physics.bridge.PhysicsBody;
import render.scene.NodeVisitor;
import render.scene.SceneData;
import render.scene.SceneException;
import render.scene.SceneNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.TreeMap;

public class BreakableBox extends Creature {
    public BreakableBox(double cellX, double cellY, Cell left, Cell right, Cell middle, int boxLength, double gridStep, double visualScale, double mass) {
        super(PhysicsBody.BodyType.Dynamic, cellX, cellY, gridStep);

        // At least two cells are needed, so the left and right end cells land on different
        // columns.
        if (boxLength < 2)
            throw new SceneException("widthInCharacters must be >= 2");

        // The grid is filled with the middle cell, and then both ends are overwritten; e.g. a
        // length of 4 gives left, middle, middle, right.
        final TextGrid g = new TextGrid(1, boxLength, middle);
        g.setCell(0, 0, left);
        g.setCell(0, boxLength - 1, right);

        final Figure f = new Figure(gridStep, 0.0, 0.0, g);
        final Collection<Collider> colliders = new ArrayList<>();
        // The collider counts half a grid step of width per character and is one step tall; e.g. 4
        // characters with step 2 give a 4 by 2 rectangle.
        colliders.add(new CharacterEntity(new Rectangle(0.0, 0.0, boxLength * (0.5 * gridStep), gridStep)));

        applySceneData(new SceneData(f, colliders, new TreeMap<>()));
        setScaleFor(visualScale);
        // Health is totalArea in square grid steps, times mass.
        setMaxHealth(totalArea() * mass / (getGridStep() * getGridStep()), true);
    }

    @Override
    protected void spawnDebris(double velX, double velY, SceneNode from) {
        SoundManager.getInstance().queueSound("box_break", getPositionX(), getPositionY(), false);
        super.spawnDebris(velX, velY, from);
    }

    @Override
    public void accept(NodeVisitor visitor) {
        visitor.visit(this);
    }
}
