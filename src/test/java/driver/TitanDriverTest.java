/*
 * Drives a Colossus with TitanDriver in an Arena. The titan waits until the hero comes near, then
 * turns Active, moves toward the hero and hurts it, and spawns a Demon on its period. Each titan
 * gets its driver, is placed, and is then reset to Wait. The first test passes its period as the
 * fourth driver argument, while spawnsDemonsOnItsPeriod sets the last argument to 1.5 and uses 100
 * for the others.
 */
package driver;

import static org.junit.Assert.*;

import org.junit.Test;

import game.entities.Arena;
import game.entities.BlasterHero;
import game.entities.Colossus;
import game.entities.Demon;
import game.entities.GameObjectFactory;
import world.World;

public class TitanDriverTest {
    static final GameObjectFactory F = GameObjectFactory.getInstance();
    static final double G = Arena.G;

    static Colossus titan(Arena a, double x, double period) {
        Colossus titan = F.createTitan();
        titan.setUpdateListener(new TitanDriver(titan, new World(60 * G, 30 * G, titan), 0.2, period, 100, 100, 100));
        a.put(titan, x, 10);
        titan.resetToWait();
        return titan;
    }

    @Test
    public void showsWhenTheHeroEntersAndAttacksItInReach() {
        Arena a = new Arena();
        BlasterHero hero = a.put(F.createHero(), 0, 2);
        Colossus titan = titan(a, 40, 0.5);
        a.run(2);
        // With the hero at 0 and the titan at 40 cells, the titan stays in Wait.
        assertEquals(Colossus.State.Wait, titan.getState());

        // The hero is taken out and put back at 25 cells, 15 from the titan, which is near enough
        // to wake it.
        a.root.removeChild(hero);
        a.put(hero, 25, 2);
        a.run(1.5);
        assertEquals(Colossus.State.Active, titan.getState());
        double health = hero.getHealth();
        // Steps 1/60 s at a time, up to 600 steps (10 s), and stops at the first loss of health.
        for (int i = 0; i < 600 && hero.getHealth() == health; i++)
            a.run(1 / 60.0);
        assertTrue(hero.getHealth() < health);
        // The titan has moved left from 40 cells toward the hero.
        assertTrue(titan.getPositionX() < 39 * G);
    }

    @Test
    public void spawnsDemonsOnItsPeriod() {
        Arena a = new Arena();
        BlasterHero hero = a.put(F.createHero(), 0, 2);
        Colossus titan = F.createTitan();
        titan.setUpdateListener(new TitanDriver(titan, new World(60 * G, 30 * G, titan), 0.2, 100, 100, 100, 1.5));
        a.put(titan, 5, 10);
        titan.resetToWait();
        // With the hero 5 cells away the titan turns Active within 120 frames, 2 s.
        for (int i = 0; i < 120 && titan.getState() != Colossus.State.Active; i++)
            a.run(1 / 60.0);
        assertEquals(Colossus.State.Active, titan.getState());
        a.run(1.4);
        // With a 1.5 s period, no Demon exists 1.4 s after activation, and one exists 2.0 s after
        // it.
        assertNull(a.find(Demon.class));
        a.run(0.6);
        assertNotNull(a.find(Demon.class));
    }
}
