/*
 * Checks SceneNode trees in three ways: changes to a child list asked for during an update are
 * applied only after the parent has updated all its children, positions are built from each
 * ancestor's offset, and a NodeVisitor walking a TreeIterator visits every node once in pre- or
 * post-order and hands typed nodes to the overload for their type. Node appends its name to the
 * shared log whenever its onPreAnimate runs, so the log shows the update order.
 */
package render.scene;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import app.physics.DynamicEntity;
import app.physics.PhysicsEntity;
import ascii.figure.Figure;
import ascii.figure.TextGrid;
import game.entities.Pillar;
import geometry.Rectangle;
import geometry.Vector2;

public class SceneTreeTest {
    private final List<String> log = new ArrayList<>();

    private class Node extends SceneNode {
        final String name;

        Node(String name) {
            super(10);
            this.name = name;
        }

        @Override
        protected void onPreAnimate(double t) {
            log.add(name);
        }

        @Override
        public String toString() {
            return name;
        }
    }

    @Test
    public void changesDuringUpdateWaitUntilChildrenHaveUpdated() {
        Node root = new Node("root"), b = new Node("b"), c = new Node("c");
        // While being updated, a removes itself twice and queues c, yet still sees its parent's
        // children unchanged; the second detach must do nothing, and c is not updated in the pass
        // it was added in.
        Node a = new Node("a") {
            @Override
            protected void onPreAnimate(double t) {
                super.onPreAnimate(t);
                detach();
                detach();
                getParent().markForAddition(c);
                assertEquals(List.of(this, b), getParent().getChildren());
            }
        };
        root.addChild(a);
        root.addChild(b);
        root.update(0.1);
        assertEquals(List.of("root", "a", "b"), log);
        assertEquals(List.of(b, c), root.getChildren());
        assertNull(a.getParent());
        assertSame(root, c.getParent());
        log.clear();
        root.update(0.1);
        assertEquals(List.of("root", "b", "c"), log);
        // Adding a child of another node moves it.
        b.addChild(c);
        assertEquals(List.of(b), root.getChildren());
        assertSame(b, c.getParent());
    }

    @Test
    public void boundsAndPositionsAddUpThroughAncestors() {
        Node root = new Node("root"), mid = new Node("mid");
        Node leaf = new Node("leaf");
        root.setPosition(100, 0);
        mid.setPosition(10, 20);
        leaf.setPosition(1, 2);
        root.addChild(mid);
        mid.addChild(leaf);
        Vector2 v = new Vector2();
        // With null the offsets of all ancestors add up: 100 + 10 + 1 = 111 and 0 + 20 + 2 = 22;
        // relative to root, root's own offset drops out, leaving 10 + 1 = 11.
        leaf.computePositionRelativeTo(v, null);
        assertEquals(111, v.getXComponent(), 1e-9);
        assertEquals(22, v.getYComponent(), 1e-9);
        leaf.computePositionRelativeTo(v, root);
        assertEquals(11, v.getXComponent(), 1e-9);

        // 2 rows of 3 columns at grid step 10, drawn 5 to the right of the node.
        leaf.setFrame(new Figure(10, 5, 0, new TextGrid(2, 3, '#')));
        Rectangle r = new Rectangle();
        // Bounds use only the leaf's own offset, not its ancestors': left 6 = 1 + 5, top 2 is its
        // y, height 20 is two rows of 10, and the three columns give a width of 15.
        leaf.computeBounds(r);
        assertEquals(6, r.getLeft(), 1e-9);
        assertEquals(2, r.getTop(), 1e-9);
        assertEquals(15, r.getWidth(), 1e-9);
        assertEquals(20, r.getHeight(), 1e-9);
    }

    @Test
    public void visitorWalksTreeAndForwardsToParentTypes() {
        Node root = new Node("root"), a = new Node("a"), a1 = new Node("a1");
        // The pillar takes the typed route: visit(DynamicEntity) logs and calls super, which must
        // pass it on to visit(PhysicsEntity), so visitDefault never logs the pillar's name.
        Pillar pillar = new Pillar(0, 0, new SceneData(null, new ArrayList<>(), null), 10);
        root.addChild(a);
        a.addChild(a1);
        root.addChild(pillar);
        NodeVisitor visitor = new NodeVisitor() {
            @Override
            protected void beforeVisit(SceneNode node) {
                log.add("<");
            }

            @Override
            public void visitDefault(SceneNode node) {
                log.add(String.valueOf(node));
            }

            @Override
            public void visit(DynamicEntity entity) {
                log.add("dynamic");
                super.visit(entity);
            }

            @Override
            public void visit(PhysicsEntity entity) {
                log.add("physics");
            }
        };
        visitor.traverse(new TreeIterator(root, TreeIterator.TraversalOrder.Postorder));
        // beforeVisit runs ahead of every node; postorder puts a1 before a and every child before
        // root.
        assertEquals(List.of("<", "a1", "<", "a", "<", "dynamic", "physics", "<", "root"), log);
        log.clear();
        visitor.traverse(new TreeIterator(root, TreeIterator.TraversalOrder.Preorder));
        assertEquals(List.of("<", "root", "<", "a", "<", "a1", "<", "dynamic", "physics"), log);
    }
}
