/*
 * Actor that draws nothing itself: each draw hands the batch to its StageAware scene, then points
 * the batch's projection at the combined matrix of the stage's camera.
 */
package app.game;

import camera.Camera2D;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import grid.StageAware;

/**
 * Actor that hands its draw target to a StageAware scene and then applies the camera projection
 */
public class SceneView extends Actor {

    /**
     * Replaced through setScene; the next draw passes the batch to the new scene.
     */
    private StageAware scene;

    public SceneView(StageAware scene, Camera2D camera) {
        this.scene = scene;
    }

    @Override
    public void draw(Batch stage, float parentAlpha) {
        // The scene is rebound to whichever stage the parent passes on every draw.
        scene.setStage(stage);
        // Needs the actor to be on a stage, since the camera comes from it.
        stage.setProjectionMatrix(getStage().getCamera().combined);
    }

    StageAware getScene() {
        return scene;
    }

    void setScene(StageAware scene) {
        this.scene = scene;
    }

}
