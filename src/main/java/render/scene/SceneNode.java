/*
 * Node of a scene tree. Each node has at most one parent, an ordered list of children, a position
 * relative to its parent and an optional Figure. update runs the pre hook, advances the figure,
 * and updates each child recursively. It then applies the removals and additions queued with
 * markForRemoval and markForAddition, and finally runs the post hook, so the child list is not
 * changed while it is being iterated. addChild and removeChild change the tree at once and fire
 * the onChildAdded and onChildRemoved hooks.
 */
package render.scene;

import ascii.figure.Figure;
import game.core.Settings;
import geometry.Rectangle;
import geometry.Vector2;
import iteration.Cursor;
import iteration.ListCursor;

import java.util.ArrayList;

public class SceneNode {
    private SceneNode parent;

    private Figure frame;

    private double positionX = 0.0D;

    private double positionY = 0.0D;

    private final ArrayList<SceneNode> children = new ArrayList<>();

    /**
     * Filled by markForAddition and applied only at the end of update.
     */
    private final ArrayList<SceneNode> pendingAdditions = new ArrayList<>();

    /**
     * Filled by markForRemoval or by a child's detach; a node queued twice is removed once,
     * because the first removal clears its parent.
     */
    private final ArrayList<SceneNode> pendingRemovals = new ArrayList<>();

    /**
     * One cursor shared by every childIterator call, and TreeIterator relies on it, so two walks
     * over the same node at the same time share its position; newChildIterator gives an
     * independent one.
     */
    private final ListCursor<SceneNode> childCursor = new ListCursor<>(this.children);

    private final double gridStep;

    public SceneNode(double gridSize)
    {
        this.gridStep = gridSize;
    }

    private void setParent(SceneNode node) {
        this.parent = node;
    }

    public ArrayList<SceneNode> getChildren() {
        return this.children;
    }

    public final Cursor<SceneNode> newChildIterator() {
        return new ListCursor<>(this.children);
    }

    public final Cursor<SceneNode> childIterator() {
        return this.childCursor;
    }

    public double getPositionX() {
        return this.positionX;
    }

    public double getPositionY() {
        return this.positionY;
    }

    protected void onPostAnimate(double systemTime) {}

    protected void onPreAnimate(double systemTime) {}

    /**
     * Only queues the removal, so the node stays attached until the parent's next update; on a
     * node with no parent it does nothing.
     */
    public void detach() {
        if (getParent() != null)
            getParent().markForRemoval(this);
    }

    /**
     * Takes effect immediately, unlike detach, and throws if the node is not a child; calling it
     * while update is iterating the children would modify the list under iteration.
     */
    public final void removeChild(SceneNode node) {
        if (!this.children.contains(node))
            throw new SceneException("subobject is not in compositor");
        this.children.remove(node);
        node.setParent(null);
        onChildRemoved(node);
    }

    public final void markForRemoval(SceneNode node) {
        this.pendingRemovals.add(node);
    }

    /**
     * Every node built this way reads grid_step from the global Settings, including subclasses
     * that rely on the implicit super().
     */
    public SceneNode() {
        this(Settings.getInstance().getDouble("grid_step"));
    }

    protected void setFrame(Figure f) {
        this.frame = f;
    }

    public final void update(double systemTime) {
        onPreAnimate(systemTime);
        if (getFrame() != null)
            getFrame().advance(systemTime);
        for (SceneNode child : this.children)
            child.update(systemTime);
        // Pending changes apply only after all children are updated, so a node removed here was
        // still updated this frame, and a node added here is first updated on the next update.
        for (SceneNode child : this.pendingRemovals) {
            if (child.getParent() != null)
                removeChild(child);
        }
        this.pendingRemovals.clear();
        for (SceneNode child : this.pendingAdditions) {
            // Skips a node already parented here, because addChild would throw for a duplicate; a
            // queued node that has moved to another parent is instead taken from that parent.
            if (child.getParent() != this)
                addChild(child);
        }
        this.pendingAdditions.clear();
        onPostAnimate(systemTime);
    }

    /**
     * Writes into the caller's rectangle. Without a figure the result is a zero-size box at the
     * position. With a figure, left and top are offset by the figure's width and height, the width
     * is half a grid step per column and the height one step per row, so step 2 and a 10 by 3 grid
     * give 10 by 6.
     */
    public void computeBounds(Rectangle r) {
        if (getFrame() == null) {
            r.setLeft(getPositionX());
            r.setTop(getPositionY());
            r.setWidth(0.0D);
            r.setHeight(0.0D);
        } else {
            Figure spr = getFrame();
            r.setLeft(getPositionX() + spr.getWidth());
            r.setTop(getPositionY() + spr.getHeight());
            r.setWidth(this.gridStep * 0.5D * spr.getGrid().getColumnCount());
            r.setHeight(this.gridStep * spr.getGrid().getRowCount());
        }
    }

    public void writePosition(Vector2 o) {
        o.setXComponent(this.positionX);
        o.setYComponent(this.positionY);
    }

    /**
     * Adds up positions along the parent chain up to, but not including, other; a node at (1, 2)
     * under a parent at (3, 4) whose own parent is other gives (4, 6). other must be an ancestor,
     * or null to sum every ancestor.
     */
    public void computePositionRelativeTo(Vector2 result, SceneNode other) {
        double x = this.positionX, y = this.positionY;
        SceneNode p = getParent();
        while (p != other) {
            x += p.getPositionX();
            y += p.getPositionY();
            p = p.getParent();
        }
        result.set(x, y);
    }

    public void setPosition(double x, double y) {
        this.positionX = x;
        this.positionY = y;
    }

    public void accept(NodeVisitor visitor) {
        visitor.visitDefault(this);
    }

    /**
     * Reparents in one step: a node that has another parent is first removed there, firing that
     * parent's onChildRemoved before this node's onChildAdded.
     */
    public final void addChild(SceneNode node) {
        if (this.children.contains(node))
            throw new SceneException("subobject is already in compositor");
        if (node.getParent() != null)
            node.getParent().removeChild(node);
        this.children.add(node);
        node.setParent(this);
        onChildAdded(node);
    }

    /**
     * Takes children from the front one at a time, so onChildRemoved runs in list order, each time
     * after that child's parent has been cleared.
     */
    public final void removeAllChildren() {
        while (!this.children.isEmpty()) {
            SceneNode child = this.children.get(0);
            this.children.remove(0);
            child.setParent(null);
            onChildRemoved(child);
        }
    }

    protected void onChildAdded(SceneNode node) {}

    protected void onChildRemoved(SceneNode node) {}

    public Figure getFrame() {
        return this.frame;
    }

    protected double getGridStep() {
        return this.gridStep;
    }

    public SceneNode getParent() {
        return this.parent;
    }

    /**
     * Applied at the end of update; a node queued twice is added once, since the second pass sees
     * its parent is already this node.
     */
    public final void markForAddition(SceneNode node) {
        this.pendingAdditions.add(node);
    }
}
