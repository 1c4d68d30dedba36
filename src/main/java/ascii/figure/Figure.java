/*
 * Holds a figure's frames as text grids, looked up by name or index, along with animations that
 * switch the current frame and named subunit figures. advance, setColor and setMirrored pass down
 * into the subunits. activateAnimation lets at most one animation be active: a newcomer on an
 * equal or higher layer replaces the current one, and a lower one is stopped. When another
 * animation is deactivated, the idle animation is played again. Frame listeners fire when setFrame
 * moves to a different frame, and also on the first call.
 */
package ascii.figure;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

public class Figure
{
	private final double scale;
	private double width = 0, height = 0;

	private final ArrayList<Frame> frames = new ArrayList();
	/**
	 * Maps each frame name to its position in frames; addFrame keeps the two in step.
	 */
	private final Map<String, Integer> frameIndexByName = new TreeMap();

	private final Map<String, Animation> animationsByName = new TreeMap();
	private Animation idleAnimation;
	private Animation activeAnimation;

	private int currentFrameIndex = 0;
	private Cell.Color color;
	private boolean mirrored = false;
	/**
	 * Makes the first setFrame call fire listeners even when the index stays at 0.
	 */
	private boolean needsFrameRefresh = true;

	private final Map<String, Figure> subunits = new TreeMap();



	public Figure(double scale) {
		this.scale = scale;
	}

	/**
	 * The frame passed in becomes frame 0, named "frame_0".
	 */
	public Figure(double scale, double width, double height, TextGrid frame) {
		this.scale = scale;

		setSize(width, height);
		addFrame(frame);
	}

	/**
	 * Needs at least one frame; with none, the list lookup throws.
	 */
	private Frame currentFrame() {
		return frames.get(currentFrameIndex);
	}

	public void advance(double delta) {
		if(activeAnimation != null)
			activeAnimation.update(delta);

		for(Figure unit : subunits.values())
			unit.advance(delta);
	}


	public void addAnimation(String animationName, Animation animation)
	{
		animationsByName.put(animationName, animation);

		// Registering under the name "idle" also makes this the idle animation and starts it right
		// away.
		if(animationName.equals("idle")) {
			idleAnimation = animation;
			idleAnimation.play();
		}
	}


	public void addFrame(String frameName, TextGrid frame)
	{
		if(frameIndexByName.containsKey(frameName))
			throw new FigureException("id '" + frameName + "' is not unique");

		Frame newFrame = new Frame(frameName, frame);
		frames.add(newFrame);
		// The index is the size after the add minus one, so the first frame gets 0.
		frameIndexByName.put(frameName, frames.size() - 1);
	}


	public void addFrame(TextGrid frame)
	{
		// Default names count existing frames, so a third unnamed frame becomes "frame_2"; it
		// throws if that name was already taken explicitly.
		addFrame("frame_" + frames.size(), frame);
	}


	public void addFrameListener(int frameNum, FrameListener listener) {
		if(frameNum < 0 || getFrameCount() <= frameNum)
			throw new FigureException("frame num " + frameNum + "is out of range");

		Frame frame = frames.get(frameNum);
		frame.listeners.add(listener);
	}


	public void addFrameListener(String frameId, FrameListener listener) {
		addFrameListener(getFrameIndex(frameId), listener);
	}


	public final void addSubunit(String subunitName, Figure subunit)
	{
		if(subunits.containsKey(subunitName))
			throw new FigureException("subunit " + subunitName + " is already exist");

		subunits.put(subunitName, subunit);
	}



	public Animation getAnimation(String animationName) {
		return animationsByName.get(animationName);
	}


	public TextGrid getGrid()
	{
		if(frames.size() == 0)
			throw new FigureException("there is no frames");

		return currentFrame().grid;
	}


	public int getFrameCount() {
		return frames.size();
	}


	public int getFrameIndex(String frameId) {
		if(!frameIndexByName.containsKey(frameId))
			throw new FigureException("frame id '" + frameId + "' doesn't exist");

		return frameIndexByName.get(frameId);
	}


	public double getWidth() {
		return width;
	}


	public double getHeight() {
		return height;
	}


	public Figure getSubunit(String subunitName)
	{
		if(!subunits.containsKey(subunitName))
			throw new FigureException("subunit " + subunitName + " is not exist");

		return subunits.get(subunitName);
	}

	public Collection<Figure> getSubunits() {
		return subunits.values();
	}

	public boolean hasAnimation(String animationName) {
		return animationsByName.containsKey(animationName);
	}

	public boolean hasFrame(String frameName) {
		return frameIndexByName.containsKey(frameName);
	}

	public boolean isMirrored() {
		return mirrored;
	}

	//for animations
	protected void activateAnimation(Animation animation) 
	{
		// On equal layers the newcomer wins. Activating the animation that is already active
		// leaves it running without stopping it.
		if(activeAnimation != null
			&& activeAnimation.getLayer() > animation.getLayer()) {
			//if active animation layer is more important, than activation is unsuccessful
			animation.stop();
		}
		else {
			//if there is an active animation, then stop it
			if(activeAnimation != null
				&& activeAnimation != animation)
				activeAnimation.stop();

			activeAnimation = animation;
		}
	}

	//for animations
	protected void deactivateAnimation(Animation animation)
	{
		// Only the active animation clears the slot, so stopping an inactive animation leaves the
		// current one in place.
		if(animation == activeAnimation)
			activeAnimation = null;

		// Whenever a different animation stops, the idle animation is played again; the idle
		// animation stopping does not restart itself.
		if(idleAnimation != null && idleAnimation != animation)
			idleAnimation.play();
	}

	public void setFrame(int frameIndex)
	{
		if(frameIndex < 0 || getFrameCount() <= frameIndex)
			throw new FigureException("frame num " + frameIndex + " is out of range");

		int oldFrameIndex = currentFrameIndex;
		currentFrameIndex = frameIndex;

		// The figure color moves from the old grid to the new one, so only the shown frame's grid
		// carries it.
		frames.get(oldFrameIndex).grid.setColor(null);
		frames.get(currentFrameIndex).grid.setColor(color);

		// Listeners run only on a real frame change, apart from the first call.
		if(oldFrameIndex != frameIndex || needsFrameRefresh) {
			Frame frame = frames.get(frameIndex);

			for(FrameListener listener : frame.listeners) 
				listener.onFrame();
		}

		needsFrameRefresh = false;
	}


	public void setFrame(String frameId) {
		setFrame(getFrameIndex(frameId));
	}


	public void setIdleAnimation(Animation idleAnimation)
	{
		Animation oldAnimation = this.idleAnimation;

		// The old idle animation is replaced before it is stopped, so its stop restarts the new
		// idle animation through deactivateAnimation.
		this.idleAnimation = idleAnimation;


		//stop old idle animation and drop its frame to 0
		if(oldAnimation != null && oldAnimation.isPlaying()) {
			setFrame(0);
			oldAnimation.stop();
		}

		//activate new animation, if no active animation
		if(this.idleAnimation != null && activeAnimation == null)
			this.idleAnimation.play();
	}

	public void setMirrored(boolean mirrored)
	{
		boolean oldMirrored = this.mirrored;
		this.mirrored = mirrored;

		// Subunits change only when the value actually changes, and each subunit's setMirrored
		// flips its own subunits in turn.
		if(mirrored != oldMirrored) {
			for(Figure unit : getSubunits()) {
				unit.setMirrored(mirrored);
				// Both this figure and the subunit need frames, or getGrid throws. The new width
				// depends on the current one, so each toggle recomputes it. With scale 2, column counts
				// 4 and 2 and unit width 1, the result is 4 - (1 + 2) = 1.
				unit.setSize((scale * 0.5 * getGrid().getColumnCount()) - (unit.getWidth() + scale * 0.5 * unit.getGrid().getColumnCount()), //sets a horizontal space between figure and its subunit
							 unit.height);
			}
		}
	}

	public void setColor(Cell.Color color)
	{
		this.color = color;

		// Needs at least one frame; the color then also spreads recursively to every subunit.
		currentFrame().grid.setColor(color);

		for(Figure unit : getSubunits())
			unit.setColor(color);
	}

	//sets the filled space
	public void setSize(double width, double height) {
		// Values are stored as given, with no checks.
		this.width = width;
		this.height = height;
	}
	

	private class Frame
	{
		private final TextGrid grid;
		/**
		 * Called in list order by setFrame.
		 */
		private final ArrayList<FrameListener> listeners = new ArrayList<FrameListener>();
		
		
		public Frame(String title, TextGrid grid)
		{
			this.grid = grid;
		}
	}
}
