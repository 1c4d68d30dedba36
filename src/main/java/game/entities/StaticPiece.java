package game.entities;

import app.physics.PhysicsEntity;
import game.core.Settings;
import render.scene.NodeVisitor;
import render.scene.SceneData;

// A single piece of a static world structure (e.g. one visible chunk of a wall).
public class StaticPiece extends PhysicsEntity {

	public StaticPiece(SceneData scene) {
		// Created at the origin and scaled by grid_step. The creator positions it.
		super(BodyType.Static, 0, 0, Settings.getInstance().getDouble("grid_step"));
		applySceneData(scene);
	}

	@Override
	public void accept(NodeVisitor visitor) {
		visitor.visit(this);
	}
}
