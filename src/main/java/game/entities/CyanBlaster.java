/*
 * Acts as a static trap that faces a random side. When a non-sensor contact with a BlasterHero
 * ends, it remembers that hero and starts its "activate" animation. Reaching the "flash_end" frame
 * calls fireBlast, which kills the trap with a sideways impulse and adds a "cyan_blast" enemy near
 * its top-left corner, layered with the remembered hero.
 */
package game.entities;

import app.game.entity.Enemy;
import app.physics.Creature;
import game.core.SoundManager;
import ascii.figure.Animation;
import ascii.figure.FrameListener;
import geometry.Rectangle;
import physics.bridge.PhysicsBody;
import render.scene.NodeVisitor;
import render.scene.SceneData;
import collision.Collider;
import java.util.Random;

public class CyanBlaster extends Creature {

    private BlasterHero target;
    private final double power;
    private final double blastSize;
    private final double blastSpeed;

    private final Animation activator;

    public CyanBlaster(double px, double py, SceneData stage, double power, double blastSize, double blastRadius, double blastSpeed) {
        super(PhysicsBody.BodyType.Static, px, py, power);

        applySceneData(stage);

        this.power = power;
        this.blastSize = blastSize;
        this.blastSpeed = blastSpeed;

        activator = getFrame().getAnimation("activate");
        getFrame().addFrameListener("flash_end", new FrameListener() {
            @Override
            public void onFrame() {
                fireBlast();
            }
        });

        setFlipped(new Random().nextBoolean());
    }

    private void fireBlast() {
        // The frame listener can fire after the trap has left the scene; with no parent there is
        // nowhere to add the blast.
        if (getParent() == null)
            return;
        // The impulse is power * 2000, signed by facing, so power 1.5 when flipped gives -3000.
        die(power * 2000 * (isFlipped() ? -1 : 1), 0, null);

        Rectangle rect = new Rectangle();
        computeBounds(rect);
        int width = getFrame().getGrid().getRowCount();
        int height = getFrame().getGrid().getColumnCount();
        Enemy blast = new Enemy("cyan_blast", blastSize, blastSpeed, 6.5, 2.5, 5.5, 3, 0.35);
        // The offsets use integer halves of the grid size. With 5 columns, 4 rows and power 2, the
        // blast sits at left + 2 and top + 4.
        blast.setPosition(
                rect.getLeft() + (height / 2) * .5 * power,
                rect.getTop() + (width / 2) * 1.0 * power
        );

        blast.setLayer(target);
        getParent().markForAddition(blast);
        SoundManager.getInstance().queueSound("barrel_explosion", getPositionX(), getPositionY(), true);
    }

    @Override
    public void onEndContact(Collider fixture, PhysicsBody other, Collider otherFixture) {
        super.onEndContact(fixture, other, otherFixture);

        if (otherFixture.isSensor())
            return;

        if (other instanceof BlasterHero) {
            target = (BlasterHero) other;
            activator.setPlaying(true);
        }
    }

    @Override
    public void accept(NodeVisitor visitor) {
        visitor.visit(this);
    }
}
