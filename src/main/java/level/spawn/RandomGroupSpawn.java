/*
 * Spawns one to three horizontal lines of boxes, placed one grid step apart above baseY. Each line
 * holds between three and maxBoxesPerLine boxes and is shifted right by a random number of half
 * grid steps.
 */
package level.spawn;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Random;

import app.physics.PhysicsEntity;
import game.entities.GameObjectFactory;
import render.scene.SceneNode;

public class RandomGroupSpawn extends SpawnPattern {

    private final Random random = new Random();
    private final double zigZagMultiplier;
    private final int maxBoxesPerLine;

    /**
     * boxesPerLine must be at least 3, because below that nextInt gets a bound under 1 and throws.
     */
    public RandomGroupSpawn(SpawnConfig config, double gridStepWidth, int boxesPerLine) {
        super(config);
        zigZagMultiplier = gridStepWidth;
        maxBoxesPerLine = boxesPerLine;
    }

    @Override
    public Collection<SceneNode> spawnEntities(double baseX, double baseY) {
        final int lineCount = 1 + random.nextInt(3);
        final double stepHeight = zigZagMultiplier;

        Collection<SceneNode> result = new ArrayList<>();
        for (int i = 0; i < lineCount; ++i) {
            final int boxesInLine = 3 + random.nextInt(maxBoxesPerLine - 3 + 1);
            final int shift = boxesInLine < maxBoxesPerLine ? random.nextInt(maxBoxesPerLine - boxesInLine + 1) : 0;

            final PhysicsEntity ent = GameObjectFactory.getInstance().createLineBox(boxesInLine);

            final double spawnX = baseX + zigZagMultiplier * .5 * shift;
            // Line i sits (i + 1) grid steps above baseY, so three lines fill the 3-step height
            // that getHeight reports.
            final double spawnY = baseY - stepHeight * (i + 1);
            ent.setPosition(spawnX, spawnY);
            result.add(ent);
        }
        return result;
    }

    @Override
    public double getHeight() {
        return zigZagMultiplier * 3;
    }

    @Override
    public double getWidth() {
        return zigZagMultiplier * .5 * maxBoxesPerLine;
    }

}
