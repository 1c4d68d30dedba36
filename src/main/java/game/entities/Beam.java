/*
 * Fires an instant beam. The constructor lays Spark children in a row from the start point until a
 * terrain cell stops them, then sizes a damage sensor to that row. On its first frame the beam
 * pushes and damages everything the sensor touches except the owner. It detaches once every spark
 * has removed itself.
 */
package game.entities;

import app.physics.ActorEntity;
import app.physics.ContactSensor;
import app.physics.Creature;
import app.physics.PhysicsEntity;
import ascii.figure.Figure;
import ascii.figure.TextGrid;
import game.core.Settings;
import game.entity.Actor;
import geometry.Rectangle;
import levelgen.CellMap;
import render.scene.NodeVisitor;
import collision.DamageableEntity;

public class Beam extends ActorEntity {

    private ContactSensor shape;
    private boolean done = false;

    private final Rectangle probe = new Rectangle();
    private final Actor owner;
    private final double damage;
    private final double pushFactor;

    public Beam(Actor owner, double px, double py, double damage, double push, CellMap terrain) {
        super(0, 0, Settings.getInstance().getDouble("grid_step"));
        setFrame(new Figure(Settings.getInstance().getDouble("grid_step"), 0, 0, new TextGrid(" ")));
        setScale(getGridStep()*0.25*getGridStep()*Settings.getInstance().getDouble("shot_density"));

        this.owner = owner;
        this.damage = damage;
        this.pushFactor = push;
        buildLine(px, py, owner.isFlipped(), terrain);
    }

    private void buildLine(double startX, double startY, boolean flipped, CellMap terrain) {
        setPosition(startX, startY);
        double dir = flipped ? -1 : 1;

        // extend the beam with sparks until it reaches a cell that stops it
        int i = 0;
        for (;; ++i) {
            Spark shape = GameObjectFactory.getInstance().obtainRailParticle();
            shape.trigger();
            shape.computeBounds(probe);
            // Each spark sits half a grid step further along; when flipped it is also moved back
            // by its own width so that the row runs leftward.
            double dx = dir * 0.5 * getGridStep() * i - (flipped ? probe.getWidth() : 0);
            double dy = -0.5 * probe.getHeight();
            int row = toRow(startY + dy);
            // toColumn counts half steps, so halving gives full cells. With grid step 1 and x 3.2,
            // toColumn gives 6 and the column is 3.
            int col = (int)Math.floor(toColumn(startX + dx)/2.0);
            // The row ends only at a cell that is both solid and walkable.
            if (!terrain.isSolid(row, col) || !terrain.isWalkable(row, col)) {
                shape.setPosition(dx, dy);
                addChild(shape);
            } else {
                break;
            }
        }

        double entityX = flipped ? probe.getWidth() : 0;
        double entityY = -0.25*getGridStep();
        // Half a grid step per placed spark, so a row of i sparks gives a sensor 0.5 * gridStep *
        // i long.
        DamageableEntity damageable = new DamageableEntity(new Rectangle(entityX, entityY, 0.5*getGridStep()*i, 0.5*getGridStep()));
        this.shape = new ContactSensor(damageable);
        putSensor("", this.shape);
        addAttachment(damageable);
        setFlipped(flipped);
    }

    private int toColumn(double px) {
        return (int) Math.round(px / (getGridStep() * 0.5));
    }

    private int toRow(double py) {
        return (int) Math.round(py / getGridStep());
    }

    @Override
    protected void onPreAnimate(double dt) {
        super.onPreAnimate(dt);

        if (!done) {
            // Set before the loop so that push and damage land on one frame only.
            done = true;

            double push = getGridStep() * pushFactor * (isFlipped() ? -1 : 1);
            for (PhysicsEntity entity : shape.contactList()) {
                if (entity == owner)
                    continue;
                // The push is scaled by the beam's mass and its sign follows the beam's facing.
                entity.translate(getMass()*push, 0);
                if (entity instanceof Creature) {
                    Creature creature = (Creature) entity;
                    creature.takeDamage(damage, getMass()*push, 0, owner);
                }
            }
        }

        // Sparks mark themselves for removal when their flash ends, so an empty child list means
        // the beam is spent.
        if (getChildren().isEmpty()) {
            detach();
        }
    }

    @Override
    public double getDamage() {
        return damage;
    }

    @Override
    public void accept(NodeVisitor visitor) {
        visitor.visit(this);
    }
}
