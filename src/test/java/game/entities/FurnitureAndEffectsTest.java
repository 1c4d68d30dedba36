/*
 * Checks that a broken crate splits into pieces that fade, that a shot into a wall leaves a scorch
 * mark that dies out, and that a LevelRow's highest one-way platform holds up a landing hero. It
 * also checks that a TextCaption builds a non-empty grid. count tallies direct children of the
 * root by type.
 */
package game.entities;

import static org.junit.Assert.*;

import org.junit.Test;

import app.game.entity.Cursor;
import app.physics.BoxEntity;
import app.physics.CharacterEffect;
import collision.OneWayShapeSpec;
import geometry.Vector2;
import render.scene.SceneNode;

public class FurnitureAndEffectsTest {
    static final GameObjectFactory F = GameObjectFactory.getInstance();
    static final double G = Arena.G;

    static int count(Arena a, Class<?> type) {
        int n = 0;
        for (SceneNode node : a.root.getChildren())
            if (type.isInstance(node))
                n++;
        return n;
    }

    @Test
    public void brokenCrateFallsApartIntoFragmentsThatFade() {
        Arena a = new Arena();
        BlasterHero hero = a.put(F.createHero(), 0, 2);
        BreakableCrate crate = a.put(F.createBox(), 6, 2);
        a.run(0.3);
        // Damage equal to the crate's full health, with a horizontal push of 10.
        crate.takeDamage(crate.getHealth(), 10, 0, hero);
        a.run(1 / 60.0);
        assertNull(crate.getParent());
        // A single frame after the break, exactly eight CharacterEffect pieces are in the root.
        assertEquals(8, count(a, CharacterEffect.class));
        a.run(4);
        // Within four seconds every piece has faded and been removed.
        assertEquals(0, count(a, CharacterEffect.class));
    }

    @Test
    public void shotIntoAWallLeavesABurningMarkThatDiesOut() {
        Arena a = new Arena();
        // A wall 2 cells wide and 10 cells tall at column 8.
        a.root.addChild(new BoxEntity(8 * G, Arena.FLOOR - 10 * G, 2 * G, 10 * G, G));
        BlasterHero hero = a.put(F.createHero(), 0, 2);
        a.run(0.5);
        a.run(1 / 60.0, hero::performAttack);
        a.run(0.5);
        Cursor mark = a.find(Cursor.class);
        assertNotNull(mark);
        assertEquals("cyan_blast", mark.getLabel());
        // The mark sits between 6G and the wall's face at 8G.
        assertTrue(mark.getPositionX() < 8 * G && mark.getPositionX() > 6 * G);
        a.run(6);
        assertNull(mark.getParent());
    }

    @Test
    public void treeRowCarriesTheHeroOnItsBranchesAndCaptionsLoad() {
        Arena a = new Arena();
        LevelRow row = new LevelRow(0, Arena.FLOOR, 16 * G, 30 * G, 20 * G, false);
        a.root.addChild(row);
        OneWayShapeSpec top = null;
        // The shapes are walked with a first/isDone/next/current cursor. The smallest top is kept,
        // which is the highest platform because y grows downward.
        for (row.getShapes().first(); !row.getShapes().isDone(); row.getShapes().next()) {
            OneWayShapeSpec p = (OneWayShapeSpec) row.getShapes().current();
            if (top == null || p.getBounds().getTop() < top.getBounds().getTop())
                top = p;
        }
        // Shape bounds are relative to the row, so the row's position converts them to world y.
        double y = row.getPositionY() + top.getBounds().getTop();
        assertTrue(y < Arena.FLOOR - 8 * G);
        BlasterHero hero = F.createHero();
        // Centred over the platform, shifted 0.75 G left, and dropped from 4 cells above it.
        hero.setPosition(row.getPositionX() + top.getBounds().getCenterX() - 0.75 * G, y - 4 * G);
        a.root.addChild(hero);
        a.run(1.5);
        // As with put(…, 2), the hero's position ends up two cells above the surface it stands on,
        // within 0.2 G.
        assertEquals(y - 2 * G, hero.getPositionY(), 0.2 * G);
        assertTrue(hero.isGrounded());

        assertTrue(new TextCaption(new Vector2(0, 0), "controls").getFrame().getGrid().getRowCount() > 0);
    }
}
