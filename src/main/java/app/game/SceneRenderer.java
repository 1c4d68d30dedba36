package app.game;

import app.ui.Actor;
import app.ui.Viewport;
import app.graphics.Stage;
import grid.StageAware;

/**
 * Actor that hands its draw target to a StageAware scene and then applies the camera projection
 */
public class SceneRenderer extends Actor {

    private StageAware scene;

    public SceneRenderer(StageAware scene, Viewport viewport) {
        this.scene = scene;
    }

    @Override
    public void draw(Stage stage, float parentAlpha) {
        // The scene is rebound to whichever stage the parent passes on every draw.
        scene.setStage(stage);
        // Needs the actor to have a parent, since the camera comes from it.
        stage.setProjectionMatrix(getParent().getCamera().combined);
    }

    StageAware getScene() {
        return scene;
    }

    void setScene(StageAware scene) {
        this.scene = scene;
    }

}
