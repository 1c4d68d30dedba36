/*
 * Checks that a bird driven by Follower stays where it is while the hero is out of its sight, then
 * chases after taking damage from the hero. Positions are given to Arena.put in cells and read
 * back multiplied by G.
 */
package driver;

import static org.junit.Assert.*;

import org.junit.Test;

import game.entities.Arena;
import game.entities.BlasterHero;
import game.entities.Bird;
import game.entities.GameObjectFactory;
import world.World;

public class FollowerTest {
    static final GameObjectFactory F = GameObjectFactory.getInstance();
    static final double G = Arena.G;

    static Bird bird(Arena a, double x) {
        Bird bird = a.put(F.createBird(), x, 2);
        // The bird looks through a World 12 cells square built for it.
        bird.setUpdateListener(new Follower(bird, new World(12 * G, 12 * G, bird), 2, 0.5, 3));
        return bird;
    }

    @Test
    public void aBirdIgnoresAHeroOutOfSightUntilItIsHitByIt() {
        Arena a = new Arena();
        BlasterHero hero = a.put(F.createHero(), 0, 2);
        Bird bird = bird(a, 20);
        a.run(2);
        // The hero is 20 cells away, beyond the 12-cell sight, so after 2 s the bird is still
        // within half a cell of its start.
        assertEquals(20 * G, bird.getPositionX(), 0.5 * G);

        bird.takeDamage(1, 0, 0, hero);
        // Damage from the hero sends the bird after it even though the hero is still out of sight.
        a.run(2);
        assertTrue(bird.getPositionX() < 12 * G);
    }
}
