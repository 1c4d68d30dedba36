/*
 * Cursor over a whole scene subtree in preorder or postorder, kept as a stack of cursors. The
 * bottom cursor is a single-element cursor over the root, and each higher one walks the children
 * of the current node below it. current reads the top cursor, and the walk is done when the stack
 * is empty.
 */
package render.scene;

import iteration.Cursor;
import iteration.SingleCursor;

import java.util.Stack;

public class TreeIterator implements Cursor<SceneNode> {
    private final Stack<Cursor<SceneNode>> stack = new Stack<>();

    private final SceneNode rootNode;

    private final TraversalOrder traversal;

    private final SingleCursor<SceneNode> rootCursor;

    public TreeIterator(SceneNode root, TraversalOrder order) {
        this.rootNode = root;
        this.traversal = order;
        this.rootCursor = new SingleCursor<>(root);
    }

    @Override
    public SceneNode current() {
        // Calling this after isDone is true throws EmptyStackException from peek.
        Cursor<SceneNode> top = this.stack.peek();
        return top.current();
    }

    @Override
    public void first() {
        this.stack.clear();
        this.stack.push(this.rootCursor);
        this.stack.peek().first();
        // Postorder starts at the deepest first descendant: descend through first children until a
        // node has none, then pop that empty cursor so the top points at the leaf.
        if (this.traversal == TraversalOrder.Postorder) {
            while (true) {
                this.stack.peek().first();
                if (this.stack.peek().isDone())
                    break;
                // Uses each node's shared childIterator, so two TreeIterators walking the same
                // nodes at the same time disturb each other.
                this.stack.push(this.stack.peek().current().childIterator());
            }
            this.stack.pop();
        }
    }

    @Override
    public boolean isDone() {
        return this.stack.empty();
    }

    @Override
    public void next() {
        switch (traversal) {
            case Postorder:
                // Postorder: advance the top cursor, and if a sibling exists, descend to that
                // sibling's deepest first descendant; otherwise pop so the parent becomes current.
                // A root with children A and B yields A, B, root.
                this.stack.peek().next();
                while (!this.stack.peek().isDone()) {
                    this.stack.push(this.stack.peek().current().childIterator());
                    this.stack.peek().first();
                }
                this.stack.pop();
                break;
            case Preorder:
                // Preorder: step into the current node's children, and while the top cursor is
                // exhausted, pop it and advance the one below, climbing to the nearest ancestor
                // with a remaining sibling. A root with children A and B yields root, A, B.
                this.stack.push(this.stack.peek().current().childIterator());
                this.stack.peek().first();
                while (!this.stack.empty() && this.stack.peek().isDone()) {
                    this.stack.pop();
                    if (!this.stack.empty())
                        this.stack.peek().next();
                }
                break;
        }
    }

    public enum TraversalOrder {
        Preorder, Postorder;
    }
}
