/*
 * A panel whose glyph output follows a countdown gauge: as the remaining fraction falls fewer
 * glyphs spawn per batch, and in the last band the starting style shifts up; when the gauge runs
 * out, spawning stops.
 */
package app.game.entity;

import ascii.figure.Cell;
import render.scene.NodeVisitor;
import timing.FadeTimer;

public class Meter extends TextPanel {

	private final FadeTimer gauge = new FadeTimer(10);
	private int frames = TextPanel.defaultRows();

	public Meter(double x, double y, String[] words, Cell.Color[] styles) {
		super(x,y,words,styles);
	}

	private void updateFrame() {
		double time = gauge.getDuration()-gauge.getElapsed();
		// E.g. frames 3 with half the time left gives fd 1.5, so 2 per batch; fd 0.4 with 5 styles
		// gives 1 per batch starting at style 3.
		double fd = frames*(time/gauge.getDuration());
		int rows = ((int)fd)+1;
		setRowCount(rows);
		setFocus(rows==1?(int)((1-fd)*styleCount()):0);
	}

	@Override
	protected void onPreAnimate(double dt) {
		super.onPreAnimate(dt);
		gauge.advance(dt);
		if(gauge.isFinished()) {
			setSpawning(false);
		} else updateFrame();
	}

	public double getFraction() {
		return 1-gauge.getElapsed()/gauge.getDuration();
	}

	public void setFraction(double f) {
		gauge.reset();
		// Rewinds the gauge so that a fraction f of its duration remains, e.g. f 0.25 of 10 leaves
		// elapsed at 7.5.
		gauge.advance((1-f)*gauge.getDuration());
		setSpawning(f>0);
		updateFrame();
	}

	@Override
	public void accept(NodeVisitor nodeVisitor) { nodeVisitor.visit(this); }

	public void setValue(double value) {
		gauge.setDuration(value);
		updateFrame();
	}

	public boolean isFinished() {
		return gauge.isFinished();
	}

	public void setFrameCount(int i) {
		frames = i;
	}
}
