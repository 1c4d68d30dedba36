/*
 * Base visitor over scene nodes and game entities. traverse walks a Cursor from first until done
 * and calls visitNode on each element. visitNode wraps the node's accept call between beforeVisit
 * and afterVisit, and the whole walk runs between onTraversalStart and onTraversalEnd. Every hook
 * and visitDefault does nothing here, so a subclass overrides only the overloads and hooks it
 * needs.
 */
package render.scene;

import app.game.entity.Enemy;
import app.game.entity.Meter;
import app.game.entity.Projectile;
import app.game.entity.TextPanel;
import app.physics.ActorEntity;
import app.physics.BoxEntity;
import app.physics.Creature;
import app.physics.DynamicEntity;
import app.physics.PhysicsEntity;
import app.physics.StaticBox;
import game.entity.Actor;
import game.entity.GroundActor;
import game.entity.MeleeEnemy;
import game.entity.ShooterActor;
import game.entities.AngryBox;
import game.entities.ArcherPlayer;
import game.entities.Arrow;
import game.entities.Arrow2;
import game.entities.Barrel;
import game.entities.Barrier;
import game.entities.Beam;
import game.entities.BigBird;
import game.entities.Bird;
import game.entities.Blast;
import game.entities.BlastArea;
import game.entities.Blaster;
import game.entities.BlasterHero;
import game.entities.BreakableBox;
import game.entities.BreakableCrate;
import game.entities.Coin;
import game.entities.Colossus;
import game.entities.CyanBlaster;
import game.entities.Debris;
import game.entities.Demon;
import game.entities.LevelRow;
import game.entities.Pillar;
import game.entities.Robot;
import game.entities.Rocket;
import game.entities.SlowField;
import game.entities.Spark;
import game.entities.StaticPiece;
import game.entities.TextSprite;
import game.entities.TriggerBarrier;
import game.entities.TriggerZone;
import game.entities.Wall;
import iteration.Cursor;
import level.spawn.GapBlock;
import levelgen.CellMap;
import levelgen.PlayerEntity;

/**
 * Double-dispatch visitor. Each node's accept calls visit(this), which picks the overload for its
 * class, and every default visit method forwards to the overload for the class's parent type,
 * ending at visitDefault. Overriding one method therefore also catches every type that forwards
 * to it: for example, visit(Actor) also receives Demon, Colossus and the melee and shooter enemies.
 */
public class NodeVisitor {
    /**
     * Protected so that instances come only from subclasses; a bare NodeVisitor would do nothing
     * on any visit.
     */
    protected NodeVisitor() {}

    protected void onTraversalStart() {}

    /**
     * Final so the order before hook, accept, after hook stays fixed; accept chooses the overload
     * from the node's runtime class, so a RectNode reaches visit(RectNode).
     */
    public final void visitNode(SceneNode node) {
        beforeVisit(node);
        node.accept(this);
        afterVisit(node);
    }

    protected void beforeVisit(SceneNode node) {}

    /**
     * End of every forwarding chain, and also what SceneNode's own accept calls, so a node class
     * that does not override accept lands here directly.
     */
    public void visitDefault(SceneNode node) {}

    protected void afterVisit(SceneNode node) {}

    protected void onTraversalEnd() {}

    /**
     * Calls first before reading, so a reused cursor restarts from its start; both traversal hooks
     * run even when the cursor is empty, and passing a TreeIterator visits a whole subtree.
     */
    public final void traverse(Cursor<SceneNode> iter) {
        onTraversalStart();
        iter.first();
        while (!iter.isDone()) {
            visitNode(iter.current());
            iter.next();
        }
        onTraversalEnd();
    }

    /**
     * Chain: BlasterHero to ShooterActor, GroundActor, Actor, Creature, PhysicsEntity and default.
     */
    public void visit(BlasterHero hero) {
        visit((ShooterActor) hero);
    }

    /**
     * Arrow skips any intermediate type and goes straight to Creature, then PhysicsEntity.
     */
    public void visit(Arrow arrow) {
        visit((Creature) arrow);
    }

    public void visit(CyanBlaster blaster) {
        visit((Creature) blaster);
    }

    /**
     * Bird passes through MeleeEnemy, GroundActor, Actor, Creature and PhysicsEntity before
     * visitDefault, so an override of any of these also sees birds.
     */
    public void visit(Bird bird) {
        visit((MeleeEnemy) bird);
    }

    /**
     * Goes straight to visitDefault, so a visit(PhysicsEntity) override never sees text sprites.
     */
    public void visit(TextSprite sprite) {
        visitDefault(sprite);
    }

    public void visit(Spark spark) {
        visit((PhysicsEntity) spark);
    }

    public void visit(Arrow2 arrow) {
        visit((Creature) arrow);
    }

    public void visit(Barrier barrier) {
        visit((PhysicsEntity) barrier);
    }

    /**
     * Rocket forwards to Blast, then ActorEntity and PhysicsEntity, so a visit(Blast) override
     * also handles rockets.
     */
    public void visit(Rocket rocket) {
        visit((Blast) rocket);
    }

    public void visit(BlastArea area) {
        visit((PhysicsEntity) area);
    }

    /**
     * ArcherPlayer is routed through MeleeEnemy, so it is caught by the melee and Actor overloads
     * as well.
     */
    public void visit(ArcherPlayer player) {
        visit((MeleeEnemy) player);
    }

    public void visit(Robot robot) {
        visit((MeleeEnemy) robot);
    }

    public void visit(Blaster blaster) {
        visit((ShooterActor) blaster);
    }

    public void visit(Barrel barrel) {
        visit((DynamicEntity) barrel);
    }

    public void visit(Coin coin) {
        visit((DynamicEntity) coin);
    }

    public void visit(Blast blast) {
        visit((ActorEntity) blast);
    }

    /**
     * The four scene node overloads here go straight to visitDefault with no intermediate type.
     */
    public void visit(LabeledNode node) {
        visitDefault(node);
    }

    public void visit(PaddedNode node) {
        visitDefault(node);
    }

    public void visit(SizedNode node) {
        visitDefault(node);
    }

    public void visit(RectNode node) {
        visitDefault(node);
    }

    /**
     * Reached from Demon, Colossus, GroundActor and, through that, MeleeEnemy and ShooterActor
     * along with their subtypes.
     */
    public void visit(Actor actor) {
        visit((Creature) actor);
    }

    public void visit(MeleeEnemy enemy) {
        visit((GroundActor) enemy);
    }

    public void visit(GroundActor actor) {
        visit((Actor) actor);
    }

    public void visit(ShooterActor actor) {
        visit((GroundActor) actor);
    }

    /**
     * Fully qualified because the imported iteration.Cursor uses the same simple name.
     */
    public void visit(app.game.entity.Cursor crosshair) {
        visit((PhysicsEntity) crosshair);
    }

    public void visit(Projectile projectile) {
        visit((Creature) projectile);
    }

    public void visit(TextPanel panel) {
        visitDefault(panel);
    }

    public void visit(Enemy enemy) {
        visit((PhysicsEntity) enemy);
    }

    public void visit(BreakableBox box) {
        visit((Creature) box);
    }

    /**
     * Meter reaches TextPanel and then visitDefault, so it bypasses PhysicsEntity.
     */
    public void visit(Meter meter) {
        visit((TextPanel) meter);
    }

    public void visit(Beam beam) {
        visit((ActorEntity) beam);
    }

    /**
     * StaticBox passes through BoxEntity before PhysicsEntity.
     */
    public void visit(StaticBox box) {
        visit((BoxEntity) box);
    }

    public void visit(AngryBox box) {
        visit((Creature) box);
    }

    /**
     * Shared step for Barrel, Coin, Wall, Pillar and Debris on their way to PhysicsEntity.
     */
    public void visit(DynamicEntity entity) {
        visit((PhysicsEntity) entity);
    }

    public void visit(SlowField field) {
        visit((PhysicsEntity) field);
    }

    /**
     * Collects Arrow, Arrow2, CyanBlaster, Projectile, BreakableBox, AngryBox, BreakableCrate and
     * the whole Actor chain before PhysicsEntity.
     */
    public void visit(Creature creature) {
        visit((PhysicsEntity) creature);
    }

    public void visit(BreakableCrate crate) {
        visit((Creature) crate);
    }

    /**
     * Overriding this covers every overload that forwards here, either directly or through
     * Creature, DynamicEntity, ActorEntity, BoxEntity or Enemy.
     */
    public void visit(PhysicsEntity entity) {
        visitDefault(entity);
    }

    public void visit(BoxEntity entity) {
        visit((PhysicsEntity) entity);
    }

    public void visit(Demon demon) {
        visit((Actor) demon);
    }

    /**
     * Reached by Blast, Rocket and Beam.
     */
    public void visit(ActorEntity entity) {
        visit((PhysicsEntity) entity);
    }

    /**
     * CellMap, PlayerEntity and GapBlock each go straight to visitDefault.
     */
    public void visit(CellMap map) {
        visitDefault(map);
    }

    public void visit(PlayerEntity entity) {
        visitDefault(entity);
    }

    public void visit(Colossus colossus) {
        visit((Actor) colossus);
    }

    public void visit(GapBlock gap) {
        visitDefault(gap);
    }

    public void visit(StaticPiece piece) {
        visit((PhysicsEntity) piece);
    }

    public void visit(TriggerBarrier barrier) {
        visit((PhysicsEntity) barrier);
    }

    public void visit(TriggerZone zone) {
        visit((PhysicsEntity) zone);
    }

    public void visit(Wall wall) {
        visit((DynamicEntity) wall);
    }

    public void visit(Pillar pillar) {
        visit((DynamicEntity) pillar);
    }

    public void visit(Debris debris) {
        visit((DynamicEntity) debris);
    }

    public void visit(BigBird bird) {
        visit((MeleeEnemy) bird);
    }

    public void visit(LevelRow row) {
        visit((PhysicsEntity) row);
    }
}
