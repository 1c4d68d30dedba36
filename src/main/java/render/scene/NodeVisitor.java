package render.scene;

import app.game.entity.Crosshair;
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
 * Double-dispatch visitor. Each node's accept calls its matching visit method, and every default
 * visit method forwards to the method for the type's parent category, ending at visitDefault.
 * Overriding one method therefore also catches every type that forwards to it: for example,
 * visitActor also receives Coin, LevelRow and the melee and shooter enemies.
 */
public class NodeVisitor {
    protected NodeVisitor() {}

    protected void onTraversalStart() {}

    /**
     * The before and after hooks run for every node, whichever visit method its accept picks.
     */
    public final void visitNode(SceneNode node) {
        beforeVisit(node);
        node.accept(this);
        afterVisit(node);
    }

    protected void beforeVisit(SceneNode node) {}

    /**
     * End of every forwarding chain; it is empty, so any type not overridden is ignored.
     */
    public void visitDefault(SceneNode node) {}

    protected void afterVisit(SceneNode node) {}

    protected void onTraversalEnd() {}

    /**
     * Visits the nodes in the cursor's order between the start and end hooks. first() is called,
     * so a cursor that was already used restarts from the beginning.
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
     * Chain: BlasterHero to Blaster to ActorEntity to PhysicsEntity to default.
     */
    public void visitBlasterHero(BlasterHero hero) {
        visitBlaster(hero);
    }

    public void visitArrow(Arrow arrow) {
        visitDynamicEntity(arrow);
    }

    public void visitCyanBlaster(CyanBlaster blaster) {
        visitShooterActor(blaster);
    }

    public void visitBird(Bird bird) {
        visitCreature(bird);
    }

    public void visitTextSprite(TextSprite sprite) {
        visitDefault(sprite);
    }

    public void visitSpark(Spark spark) {
        visitCreature(spark);
    }

    public void visitArrow2(Arrow2 arrow) {
        visitDynamicEntity(arrow);
    }

    public void visitBarrier(Barrier barrier) {
        visitPhysicsEntity(barrier);
    }

    public void visitRocket(Rocket rocket) {
        visitDynamicEntity(rocket);
    }

    public void visitBlastArea(BlastArea area) {
        visitPhysicsEntity(area);
    }

    public void visitArcherPlayer(ArcherPlayer player) {
        visitActorEntity(player);
    }

    public void visitRobot(Robot robot) {
        visitShooterActor(robot);
    }

    public void visitBlaster(Blaster blaster) {
        visitActorEntity(blaster);
    }

    public void visitBarrel(Barrel barrel) {
        visitCreature(barrel);
    }

    public void visitCoin(Coin coin) {
        visitActor(coin);
    }

    public void visitBlast(Blast blast) {
        visitPhysicsEntity(blast);
    }

    public void visitLabeledNode(LabeledNode node) {
        visitDefault(node);
    }

    public void visitPaddedNode(PaddedNode node) {
        visitDefault(node);
    }

    public void visitSizedNode(SizedNode node) {
        visitDefault(node);
    }

    public void visitRectNode(RectNode node) {
        visitDefault(node);
    }

    /**
     * Reached from Coin, LevelRow, GroundActor and, through that, MeleeEnemy and ShooterActor
     * along with their subtypes.
     */
    public void visitActor(Actor actor) {
        visitPhysicsEntity(actor);
    }

    public void visitMeleeEnemy(MeleeEnemy enemy) {
        visitGroundActor(enemy);
    }

    public void visitGroundActor(GroundActor actor) {
        visitActor(actor);
    }

    public void visitShooterActor(ShooterActor actor) {
        visitGroundActor(actor);
    }

    public void visitCrosshair(Crosshair crosshair) {
        visitPhysicsEntity(crosshair);
    }

    public void visitProjectile(Projectile projectile) {
        visitPhysicsEntity(projectile);
    }

    public void visitTextPanel(TextPanel panel) {
        visitDefault(panel);
    }

    public void visitEnemy(Enemy enemy) {
        visitCreature(enemy);
    }

    public void visitBreakableBox(BreakableBox box) {
        visitCreature(box);
    }

    /**
     * Meter goes through TextPanel to the default and never reaches the physics methods.
     */
    public void visitMeter(Meter meter) {
        visitTextPanel(meter);
    }

    public void visitBeam(Beam beam) {
        visitDynamicEntity(beam);
    }

    public void visitStaticBox(StaticBox box) {
        visitBoxEntity(box);
    }

    public void visitAngryBox(AngryBox box) {
        visitMeleeEnemy(box);
    }

    public void visitDynamicEntity(DynamicEntity entity) {
        visitPhysicsEntity(entity);
    }

    public void visitSlowField(SlowField field) {
        visitPhysicsEntity(field);
    }

    public void visitCreature(Creature creature) {
        visitPhysicsEntity(creature);
    }

    public void visitBreakableCrate(BreakableCrate crate) {
        visitCreature(crate);
    }

    /**
     * Common stop for the entity types; overriding it covers every physics-based node, but not
     * panels, text sprites or layout nodes.
     */
    public void visitPhysicsEntity(PhysicsEntity entity) {
        visitDefault(entity);
    }

    public void visitBoxEntity(BoxEntity entity) {
        visitPhysicsEntity(entity);
    }

    public void visitDemon(Demon demon) {
        visitMeleeEnemy(demon);
    }

    public void visitActorEntity(ActorEntity entity) {
        visitPhysicsEntity(entity);
    }

    public void visitCellMap(CellMap map) {
        visitDefault(map);
    }

    public void visitPlayerEntity(PlayerEntity entity) {
        visitDefault(entity);
    }

    public void visitColossus(Colossus colossus) {
        visitMeleeEnemy(colossus);
    }

    public void visitGapBlock(GapBlock gap) {
        visitDefault(gap);
    }

    public void visitStaticPiece(StaticPiece piece) {
        visitPhysicsEntity(piece);
    }

    public void visitTriggerBarrier(TriggerBarrier barrier) {
        visitPhysicsEntity(barrier);
    }

    public void visitTriggerZone(TriggerZone zone) {
        visitPhysicsEntity(zone);
    }

    public void visitWall(Wall wall) {
        visitPhysicsEntity(wall);
    }

    public void visitPillar(Pillar pillar) {
        visitCreature(pillar);
    }

    public void visitDebris(Debris debris) {
        visitDynamicEntity(debris);
    }

    public void visitBigBird(BigBird bird) {
        visitMeleeEnemy(bird);
    }

    public void visitLevelRow(LevelRow row) {
        visitActor(row);
    }
}
