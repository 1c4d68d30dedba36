/*
 * A scene node that emits pooled glyph children, each showing a word, drifting toward lower col
 * and stepping through the style list until it runs past the end, then returning to the pool. The
 * panel follows an anchor node and shifts its glyphs by the opposite cell delta so they hold their
 * world place. It spawns batches on a timer or when the anchor moves, and after any glyph moves it
 * hides all but one glyph per shared cell. An optional cell map decides which cells glyphs may
 * enter.
 */
package app.game.entity;

import ascii.figure.Cell;
import ascii.figure.Figure;
import ascii.figure.TextGrid;
import game.core.Settings;
import levelgen.CellMap;
import render.scene.NodeVisitor;
import render.scene.SceneNode;
import timing.FadeTimer;
import com.badlogic.gdx.utils.Pool;

import java.util.Random;

public class TextPanel extends SceneNode {

	/**
	 * Instances are reused through pool, and setup resets their per-life fields; index is both the
	 * current style and the life counter.
	 */
	private static class Glyph extends SceneNode {

		private TextPanel owner;
		private double baseDelay,fastDelay;
		private final FadeTimer fadeTimer = new FadeTimer(0.0), charTimer = new FadeTimer(0.0);
		private Cell writer;
		private char letter;
		Cell.Color color;
		private boolean visible;
		private String word;
		private int shift;
		private int index = 0, charIndex = 0, col = 0, row = 0;

		public Glyph() {
			setFrame(new Figure(gridStep,0,0,new TextGrid("#")));
		}

		private double interpolateDelay() {
			// Delay runs from fastDelay at index 0 to baseDelay at the last style, e.g. base 0.3
			// and delta 2 give 0.15 rising to 0.3.
			double delta = (index*1.0/(owner.styles.length-1));
			return baseDelay*delta+(1-delta)*fastDelay;
		}

		private void nextWord() {
			if(index>=owner.styles.length) return;
			double v0 = owner.words.length-2-owner.styles.length;
			double v1 = owner.styles.length-1;
			// E.g. 10 words and 3 styles: di = round(2.5)+1 = 4, so index 1 draws from words 4..6,
			// and index 2, the last, from words 8..9.
			int di = (int)Math.round(v0*1.0/v1)+1; // (W-2-S)/(S-1)+1
			int i0 = Math.min(owner.words.length-1,di*index);
			int i1 = Math.min(owner.words.length,index==v1?owner.words.length:(i0+3));
			word = owner.words[i1==i0?i0:(i0+owner.random.nextInt(i1-i0))];
			int r0 = owner.focus, j = index+shift;
			int g = Math.max(r0,Math.min(owner.styles.length-1,j));
			// The shift applies only when neither index nor the clamped result sits at focus; e.g.
			// focus 0, index 0, shift 1 falls back to style 0.
			if((g==r0 && index!=r0) || (index==r0 && g!=r0)) { g=index; }
			color = owner.styles[g];
			charIndex=0;
			// Spreads one word's letters over 0.3 time units.
			charTimer.setDuration(0.3/(word.length()));
			typeNextChar();
		}

		private void typeNextChar() {
			if(charIndex>=word.length()) return;
			letter = word.charAt(charIndex);
			// A hidden glyph keeps its letter but shows a blank.
			writer.setCharacter(visible?letter:' ');
			writer.setColor(color);
		}

		@Override
		protected void onPreAnimate(double dt) {
			super.onPreAnimate(dt);
			charTimer.advance(dt);
			if(charTimer.isFinished()) { charTimer.reset(); charIndex++; typeNextChar(); }
			// Recomputed each frame because the delay depends on the current index.
			fadeTimer.setDuration(interpolateDelay());
			fadeTimer.advance(dt);
			if(fadeTimer.isFinished()) {
				fadeTimer.reset();
				index++;
				// The move chance grows with index; with no speed-up (baseDelay equal to
				// fastDelay) the glyph always tries to move.
				double rate = 1.0/((owner.styles.length))+index*1.0/(owner.styles.length-1);
				if(baseDelay!=fastDelay && owner.random.nextDouble()>=rate) {
				}
				else {
					int amt = owner.random.nextInt(3);
					int d;
					if(amt==0) d=-1; else if(amt==2) d=1; else d=0;
					boolean ul = !owner.isBlocked(getCol()-1,getRow());
					boolean cl = !owner.isBlocked(getCol(),getRow()+d);
					// Tries the diagonal step first, then straight to col-1, then the row change
					// alone; if all three are blocked it stays.
					if(!owner.isBlocked(getCol()-1,getRow()+d)) moveTo(getCol()-1,getRow()+d);
					else if(ul) moveTo(getCol()-1,getRow());
					else if(cl) moveTo(getCol(),getRow()+d);
				}
				// Makes the panel rerun overlap hiding this frame.
				owner.dirty = true;
				nextWord();
			}
			if(!isAlive()) {
				getParent().markForRemoval(this);
				// Freed right after being queued for removal, so only setup makes a reused
				// instance valid again.
				pool.free(this);
			}
		}

		public int getRow() { return row; }

		public int getCol() { return col; }

		public boolean isAlive() { return index < owner.styles.length; }

		public boolean isVisible() {
			return visible;
		}

		public void setup(TextPanel owner, double baseDelay, double delta, boolean visible, int style) {
			index = style;
			charIndex = 0; col = 0; row = 0;
			this.owner = owner;
			this.baseDelay = baseDelay;
			this.fastDelay = baseDelay/delta;
			fadeTimer.setDuration(interpolateDelay());
			this.visible = visible;
			// About 10% get -1, about 9% get +1, the rest 0.
			shift = owner.random.nextDouble()<0.1?-1:(owner.random.nextDouble()<0.1?1:0);
			writer = getFrame().getGrid().getCell(0,0,false);
			nextWord();
			moveTo(0,0);
		}

		public void moveTo(int col, int row) {
			this.col = col; this.row = row;
			// row maps to x at half a grid step and col to y at a full step, matching the
			// half-scale columns of toCellX.
			setPosition(gridStep*0.5*this.row,gridStep*this.col);
		}

		public void setVisible(boolean value) {
			visible = value;
			writer.setCharacter(visible?letter:' ');
		}
	}

	private static final double gridStep = Settings.getInstance().getDouble("grid_step");
	private static final Pool<Glyph> pool = new Pool<Glyph>() {
		@Override protected Glyph newObject() { return new Glyph(); }
	};
	private boolean isBlocked(int x, int y) {
		// Without a map every cell counts as blocked, so glyphs never move and spawnAt adds
		// nothing.
		if(grid==null) return true;
		// Adds the anchor cell and offset, then floors the halved column, since two half-width
		// columns share one map cell, e.g. 5 gives 2 and -1 gives -1.
		int r = cellRow+offsetX+x, c = (int)Math.floor((cellCol+offsetY+y)/2.0);
		return grid.isSolid(r,c) && grid.isWalkable(r,c);
	}
	private SceneNode anchor;
	private CellMap grid;
	private final Random random = new Random();
	private final FadeTimer spawnTimer = new FadeTimer(0.3);
	private final String[] words;
	private final Cell.Color[] styles;
	private boolean dirty = false;
	private int perSpawn = 3;
	private boolean spawning = true;
	private double speed = 1;
	private final static Glyph createGlyph(TextPanel owner, double baseDelay, double delta, boolean visible, int style) {
		Glyph glyph = pool.obtain();
		glyph.setup(owner,baseDelay,delta,visible,style);
		return glyph;
	}
	public static int defaultRows() {
		return 3;
	}
	private int focus=0;

	public TextPanel(double x, double y, String[] words, Cell.Color[] styles) {
		setPosition(x, y);
		this.words = words;
		this.styles = styles;
		// One visible glyph starts at once, before any timer fires.
		markForAddition(createGlyph(this,0.3,1.0,true,focus));
	}

	private int toCellX(double x) {
		return (int)Math.round((x)/(gridStep*0.5));
	}

	private int toCellY(double y) {
		return (int)Math.round(y/gridStep);
	}

	private boolean wasDetached = false;
	private int offsetX = 0;
	private int offsetY = 0;
	private int cellRow = 0;
	private int cellCol = 0;
	private boolean lastFacing = false;

	@Override
	protected void onPreAnimate(double dt) {
		super.onPreAnimate(dt);
		boolean was = wasDetached;
		// Detached means the anchor has left the scene; a change in either direction toggles
		// spawning.
		boolean isDetached = anchor!=null && (anchor.getParent()==null);
		wasDetached = isDetached;
		if(was!=isDetached) {
			setSpawning(!isDetached);
		}
		boolean hasMoved = false;
		if(anchor!=null && !wasDetached) {
			int cr = toCellY(anchor.getPositionY());
			int cc = toCellX(anchor.getPositionX());
			boolean facing = lastFacing != anchor.getFrame().isMirrored();
			if(cr != cellRow || cc != cellCol  || facing) {
				int dr = cr-cellRow, dc = cc-cellCol;
				if(facing) {
					int temp = offsetY;
					// On a mirror flip the offset is reflected across the anchor's grid and the
					// change is added to the column delta, so glyphs also shift by that jump.
					dc += (offsetY = mirrorRow(offsetY))-temp;
				}
				for(SceneNode child : getChildren()) {
					Glyph glyph = (Glyph)child;
					// Shifting glyphs opposite to the anchor's move keeps them in place in the
					// world while the panel itself moves.
					glyph.moveTo(glyph.getCol()-dr,glyph.getRow()-dc);
				}
				lastFacing = anchor.getFrame().isMirrored();
				cellRow = cr;
				cellCol = cc;
				setPosition(0.5*gridStep *(cellCol +offsetY), gridStep *(cellRow +offsetX));
				hasMoved = true;
			}
		}
		spawnTimer.advance(dt);
		if(spawning && (spawnTimer.isFinished() || hasMoved)) {
			if(hasMoved) {
				// A faster anchor leaves less elapsed time and a larger delta, so the new glyph
				// ages faster; e.g. speed 1 and elapsed 0.03 give 3, a fastDelay of 0.1.
				double v0 = speed * 0.3 * (0.3 / spawnTimer.getElapsed());
				double delta = Math.max(1.0,v0);
				// With the default 3 per batch the chance is 0.53.
				if(random.nextDouble() < perSpawn * 1.0 / 3.0 * 0.53) {
					markForAddition(createGlyph(this, 0.3, delta, true, focus));
				}
			} else {
				// Only the first glyph of a timed batch starts visible.
				for(int i=0;i<perSpawn;i++)
					markForAddition(createGlyph(this,0.3,1.0,i==0,focus));
			}
			spawnTimer.reset();
		}
		if(dirty) {
			dirty = false;
			// Visibility detection
			for(SceneNode child : getChildren()) {
				Glyph a = (Glyph)child;
				a.setVisible(true);
				for(SceneNode child2 : getChildren()) {
					Glyph b = (Glyph)child2;
					if(b==a) continue;
					// An unprocessed b still carries its old state, but the glyph processed last
					// in a cell sees every earlier one's final state, so exactly one glyph per
					// occupied cell ends visible.
					if(b.getCol()==a.getCol() && b.getRow()==a.getRow() && b.isVisible()) {
						a.setVisible(false);
						break;
					}
				}
			}
		}
	}

	public int styleCount() {
		return styles.length;
	}

	public boolean isActive() {
		// Enemy and Projectile remove themselves when this turns false: a panel stays while it
		// spawns or still has glyphs.
		return isSpawning() || !getChildren().isEmpty();
	}

	public boolean isSpawning() {
		return spawning;
	}

	public int mirrorRow(int y) {
		// Reflects y across the anchor frame's column count, e.g. 5 columns map 1 to 3.
		return anchor.getFrame().getGrid().getColumnCount()-1-y;
	}

	public void setSpeed(double speed) {
		this.speed = speed;
	}

	public void setSpawning(boolean spawning) {
		this.spawning = spawning;
	}

	public void setGrid(CellMap grid) {
		this.grid = grid;
	}

	public void attachTo(SceneNode figure, int offsetX, int offsetY) {
		anchor = figure;
		// Seeding from the current parent stops the first frame from reading it as a change.
		wasDetached = anchor.getParent()==null;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		cellRow = toCellY(anchor.getPositionY());
		cellCol = toCellX(anchor.getPositionX());
		setOffset(offsetX,offsetY);
	}

	public void setOffset(int offsetX, int offsetY) {
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		setPosition(0.5*gridStep*(cellCol+offsetY),gridStep*(cellRow+offsetX));
	}

	public void setFocus(int focus) {
		this.focus = focus;
	}

	public void setRowCount(int i) {
		// Sets how many glyphs each timed batch spawns; Meter drives this from its gauge.
		perSpawn = i;
	}

	public void spawnAt(int ev, int od, int style) {
		// style is the glyph's starting style index; a higher value leaves fewer steps before it
		// dies.
		if(isBlocked(ev,od)) return;
		double delta = 1.0;
		Glyph spawn = createGlyph(this,0.3,delta,true,style);
		markForAddition(spawn);
		// Placed after setup, which had put the glyph at the origin.
		spawn.moveTo(ev,od);
	}

	@Override
	public void accept(NodeVisitor nodeVisitor) { nodeVisitor.visit(this); }
}
