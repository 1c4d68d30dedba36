/*
 * Plays an ordered list of frame indices on a Figure, moving one entry forward each time the
 * accumulated time passes the frame duration. play registers with the figure through
 * activateAnimation, which can stop it again at once if an animation on a higher layer is active.
 * stop resets the position and hands control back through deactivateAnimation. The owner must feed
 * elapsed time into update; Figure.advance does this for its active animation.
 */
package ascii.figure;

import java.util.ArrayList;

public class Animation
{
	private final Figure figure;

	private final ArrayList<Integer> frames = new ArrayList();
	private double frameDuration = 0.2;

	private double elapsedTime = 0;
	private int currentIndex = 0;
	private int currentFrame = 0; 

	private final boolean looping;
	private boolean playing = false;
	private final int layer;


	public Animation(Figure figure, boolean looping, int layer) {
		this.figure = figure;
		this.looping = looping;
		this.layer = layer;
	}

	private void showFrame(int currentIndex) {
		this.currentIndex = currentIndex;
		currentFrame = frames.get(currentIndex);

		figure.setFrame(currentFrame);
	}

	public void addFrame(int frame) {
		// Only indices of frames that already exist on the figure are accepted, so frames must be
		// added to the figure before the animation lists them.
		if(frame < 0 || figure.getFrameCount() <= frame)
			throw new FigureException("frame num " + frame + "is out of range");
	
		frames.add(frame);
	}

	public void addFrameByName(String frameName) {
		addFrame(figure.getFrameIndex(frameName));
	}

	public int getFrameCount() {
		return frames.size();
	}

	public int getFrame(int index) {
		return frames.get(index);
	}

	public int getLayer() {
		return layer;
	}

	public boolean isPlaying() {
		return playing;
	}

	public void setCurrentIndex(int index) {
		currentIndex = index;
	}

	public void setFrameDuration(double duration) {
		frameDuration = duration;
	}

	public void setPlaying(boolean playing) {
		if(playing && !isPlaying())
			play();
		else if(!playing && isPlaying())
			stop();
	}

	public void play() {
		playing = true;

		figure.activateAnimation(this);

		// playing is checked again because activateAnimation may already have called stop when a
		// higher-layer animation holds the figure.
		if(playing && frames.size() > 0)
			showFrame(0);
	}

	public void stop() {
		playing = false;
		elapsedTime = 0;
		currentIndex = 0;
		currentFrame = 0;

		figure.deactivateAnimation(this);
	}

	public void update(double delta) {
		if(!playing || frames.isEmpty())
			return;

		elapsedTime += delta;

		// A large delta can step through several frames in one call: with a duration of 0.2 and a
		// delta of 0.5, two steps run and 0.1 carries over. isPlaying ends the loop once stop has
		// run.
		while(elapsedTime > frameDuration && isPlaying()) {
			elapsedTime -= frameDuration;

			int nextIndex = (currentIndex + 1) % frames.size();

			// A wrap back to index 0 marks the end of one pass, so a non-looping animation stops
			// there instead of showing its first frame again.
			if(nextIndex == 0 && !looping) {
				stop();
				continue;
			}
			else showFrame(nextIndex);
		}
	}
}
