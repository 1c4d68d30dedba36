/*
 * Checks Creature's health and death inside a PhysicsWorld. Mob shows the two-character figure
 * "ab" over a collider one cell wide and two cells tall. The test damages, heals and kills it,
 * then checks that the next update takes the creature out of the world and leaves one
 * CharacterEffect per glyph, in figure order.
 */
package app.physics;

import ascii.figure.Figure;
import ascii.figure.TextGrid;
import collision.CharacterEntity;
import geometry.Rectangle;
import org.junit.BeforeClass;
import org.junit.Test;
import physics.bridge.Box2dPhysicsWorld;
import physics.bridge.Box2dPhysicsWorldTest;
import physics.bridge.PhysicsBody.BodyType;
import render.scene.SceneData;
import render.scene.SceneNode;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

public class CreatureTest {
    static final double G = 32;

    static class Mob extends Creature {
        Mob() {
            super(BodyType.Dynamic, 100, 100, G);
            // The collider is G by 2G, two cells, which is where the maximum health of 2 in the
            // test comes from.
            applySceneData(new SceneData(new Figure(G, 0, 0, new TextGrid("ab")),
                    List.of(new CharacterEntity(new Rectangle(0, 0, G, 2 * G))), null));
        }
    }

    @BeforeClass
    public static void start() {
        Box2dPhysicsWorldTest.startApp();
    }

    @Test
    public void damageHealAndDeathIntoGlyphDebris() {
        PhysicsWorld root = new PhysicsWorld(new Box2dPhysicsWorld(0, 0.12, 0.1, 0.5, G * 20, 60, (float) (G * 0.06)));
        Mob mob = new Mob();
        root.addChild(mob);
        // max health is the collider area in cells
        assertEquals(2, mob.getMaxHealth(), 1e-9);

        mob.takeDamage(1.5, 0, 0, null);
        // 2 minus 1.5 leaves 0.5.
        assertEquals(0.5, mob.getHealth(), 1e-9);
        mob.heal(5);
        // Healing 5 from 0.5 stops at the maximum of 2.
        assertEquals(2, mob.getHealth(), 1e-9);
        root.update(1 / 60.0);
        // A creature with health left stays in the world across an update.
        assertSame(root, mob.getParent());

        mob.takeDamage(3, 10, 0, null);
        // Damage of 3 against a health of 2 stops at 0 instead of going to -1.
        assertEquals(0, mob.getHealth(), 1e-9);
        root.update(1 / 60.0);
        // takeDamage alone does not detach the creature; it leaves its parent on the next update.
        assertNull(mob.getParent());
        List<Character> glyphs = new ArrayList<>();
        for (SceneNode n : root.getChildren())
            glyphs.add(((CharacterEffect) n).getFrame().getGrid().getCell(0, 0, false).getCharacter(false));
        assertEquals(List.of('a', 'b'), glyphs);

        // a dead creature stays dead
        mob.takeDamage(1, 0, 0, null);
        assertEquals(0, mob.getHealth(), 1e-9);
    }
}
