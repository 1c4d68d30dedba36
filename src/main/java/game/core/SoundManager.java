package game.core;

import app.core.Platform;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Pool;

import timing.FadeTimer;
import util.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/** A singleton class which plays background music and sound effects. */
public class SoundManager {
	/** Represents a queued sound event, including the sound name, position, and a flag for busy queues. */
	private class SoundEvent {
		/** The name of the sound to be played. */
		String	soundName;
		/** The x-position from which the sound originates. Used for volume and panning calculations. */
		double	posX	=	0.0;
		/** The y-position from which the sound originates. Used for volume calculations. */
		double	posY	=	0.0;
		/** Indicates whether the sound is played even when further events are still pending in the queue. */
		boolean	mustPlay	=	false;
	}

	/** The singleton instance of the sound manager. */
	private static SoundManager			instance;

	/** File extensions tried in turn when loading a sound. */
	private static String[]		extensions				=	new String[] { "mp3", "wav" };

	/** A playlist of background music track names loaded from the settings. */
	private ArrayList<String>		musicPlaylist;

	/** The currently playing music track. */
	private Music		currentMusic;

	/** A map to cache loaded sound objects, keyed by their names. */
	private final HashMap<String, Sound>	loadedSounds		=	new HashMap<>();

	/** The pitch passed when playing sound effects. */
	private double						soundPitch			=	1.0;

	/** The base volume, used for sound effects and, together with the music factor, for the music. */
	private double						baseVolume			=	0.1;

	/** A volume factor applied to the background music. */
	private double						musicFactor		=	1.0;

	/** The x-position of the sound listener. Used to calculate volume and panning. */
	private double						listenerX			=	0.0;

	/** The y-position of the sound listener. Used to calculate volume. */
	private double						listenerY			=	0.0;

	/** Indicates whether no sound effect has been processed yet. */
	private boolean						firstSound			=	true;

	/** A random number generator for selecting music tracks. */
	private Random						random				=	new Random();

	/** Tracks the index of the currently playing music track in the playlist. */
	private int							musicIndex			=	0;

	/** Controls the fade-out effect for background music. */
	private final FadeTimer				fadeTimer			=	new FadeTimer(1.0);

	/** Indicates whether the music is currently fading out. */
	private boolean						fading				=	false;

	/** Indicates whether the boss fight music is requested, affecting the music selection. */
	private boolean 					bossFight			=	false;

	/** Indicates whether the boss music is active, adjusting the volume accordingly. */
	private boolean bossMusicActive = false;

	/** Name of the music file used during boss fights. */
	private final String bossMusicFile = Settings.getInstance().getString("boss_fight_music");

	/** A factor used to adjust the volume of boss fight music. */
	private final double bossVolumeFactor = Settings.getInstance().getDouble("boss_fight_music_volume_factor");

	/** A pool of reusable `SoundEvent` objects. */
	private Pool<SoundEvent>		soundEventPool	=	new Pool<SoundEvent>() {
		@Override protected SoundEvent newObject() {
			return new SoundEvent();
		}
	};

	/** A queue which processes sound events asynchronously. */
	private final AsyncTask<SoundEvent, Void> soundQueue;

	/** Private constructor to initialize the sound manager and preload sound assets if on Android. */
	private SoundManager() {
		// On Android every file in data/sound/ is loaded at construction. A file that fails is
		// logged and skipped, so the rest still load.
		if (Platform.application.getType() == Application.ApplicationType.Android) {
			// Scan sound asset folder and preload sounds
			for (FileHandle file : Platform.files.internal("data/sound/").list()) {
				try {
					loadSound(file.nameWithoutExtension());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		/* Plays queued sound events; an event without the flag is skipped while further events are pending. */
		soundQueue = new AsyncTask<SoundEvent, Void>(false) {
			@Override protected Void process(SoundEvent soundEvent) {
				// While more events are waiting, events without the flag are dropped so the queue
				// can catch up.
				if (getPendingCount() > 0 && !soundEvent.mustPlay)
					return null;

				if (firstSound) {
					firstSound = false;
					loadSound(soundEvent.soundName).play((float)baseVolume);
				}

				double dx = soundEvent.posX - listenerX;
				double dy = soundEvent.posY - listenerY;

				double distance = Math.sqrt(dx * dx + dy * dy);

				// The larger screen side is the reference distance.
				double screenDimension = Platform.graphics.getHeight();
				if (Platform.graphics.getWidth() > screenDimension)
					screenDimension = Platform.graphics.getWidth();

				// Volume falls off per half-screen of distance. On 1920x1080, a source 960 px away
				// gives a factor of 1 and half of baseVolume; at the listener it gives the full
				// baseVolume.
				double distanceFactor = distance / (screenDimension / 2);
				double volume = baseVolume / (distanceFactor + 1.0);
				// Panning is the horizontal offset in half-screens and is not clamped: 960 px to
				// the right on a 1920-wide screen gives 1, and sources further away exceed 1.
				double panning = dx / (screenDimension / 2);
				loadSound(soundEvent.soundName).play((float)volume, (float)soundPitch, (float)panning);

				// The event goes back to the pool, where queueSound can hand it out again, so it
				// must not be read after this line.
				synchronized (soundEventPool) {
					soundEventPool.free(soundEvent);
				}

				return null;
			}
		};
	}

	/** Plays the next track in the playlist or the boss fight music. */
	private void playNextMusic() {
		// Once the playlist has been loaded and found empty, every later call returns here,
		// including requests for boss music.
		if (musicPlaylist != null && musicPlaylist.isEmpty())
			return;

		// This is reset so that the boss volume factor applies only while the boss track is the
		// current one.
		bossMusicActive = false;

		String musicName;
		if (bossFight) {
			bossMusicActive = true;
			musicName = bossMusicFile;
		} else {
			if (musicPlaylist == null) {
				musicPlaylist = new ArrayList<String>();
				musicPlaylist.addAll(Settings.getInstance().getStringList("music_files"));
				if (musicPlaylist.size() == 0)
					return;
				musicIndex = random.nextInt(musicPlaylist.size());
				musicName = musicPlaylist.get(musicIndex);
			} else {
				int prevMusicIndex = musicIndex;
				musicIndex = random.nextInt(musicPlaylist.size());
				// A random pick that repeats the previous track moves on to the next index,
				// wrapping to 0. With a single track, (0 + 1) % 1 = 0 plays it again.
				if (musicIndex == prevMusicIndex)
					musicIndex = (musicIndex + 1) % musicPlaylist.size();
				musicName = musicPlaylist.get(musicIndex);
			}
		}

		if (currentMusic != null) {
			currentMusic.stop();
			currentMusic.dispose();
		}

		currentMusic = Platform.audio.newMusic(Platform.files.internal("data/music/" + musicName));
		// The callback goes through playMusic, which starts a fade here because currentMusic is
		// set by then.
		currentMusic.setOnCompletionListener(new Music.OnCompletionListener() {
			@Override public void onCompletion(Music music) {
				playMusic();
			}
		});

		// This must follow the track selection, because the boss factor depends on the
		// bossMusicActive value set above.
		applyMusicVolume();

		currentMusic.play();
	}


	/** Retrieves the singleton instance of the sound manager.
	 *
	 * @return The singleton instance of the sound manager. */
	public static SoundManager getInstance() {
		if (instance == null)
			instance = new SoundManager();
		return instance;
	}

	/** Loads a sound by its name, caching it for future use.
	 *
	 * @param soundName The name of the sound to load.
	 * @return The loaded sound object. */
	private Sound loadSound(String soundName) {
		Sound sound = loadedSounds.get(soundName);
		if (sound != null)
			return sound;

		// Extensions are tried in order and the first existing file wins, so an mp3 shadows a wav
		// of the same name.
		for (int i = 0; i < extensions.length && sound == null; ++i) {
			FileHandle soundFile = Platform.files.internal("data/sound/" + soundName + "." + extensions[i]);
			if (soundFile.exists())
				sound = Platform.audio.newSound(soundFile);
		}

		// Missing sounds are not cached, so every request for one throws again.
		if (sound == null)
			throw new RuntimeException("sound '" + soundName + "' not found");

		loadedSounds.put(soundName, sound);

		return sound;
	}

	/** Updates the volume of the currently playing music based on the current music and boss fight settings. */
	private void applyMusicVolume() {
		if (currentMusic != null) {
			// For example, 0.1 * 1.0 gives 0.1; while the boss track plays with a factor of 0.5,
			// it becomes 0.05.
			double effectiveMusicVolume = baseVolume * musicFactor;
			if (bossMusicActive) {
				effectiveMusicVolume *= bossVolumeFactor;
			}
			currentMusic.setVolume((float)effectiveMusicVolume);
		}
	}

	/** Cleans up the sound manager by stopping the queue, stopping and disposing the music and the cached sounds,
	 * and resetting the instance. */
	public void dispose() {
		soundQueue.stop();
		if (currentMusic != null) {
			currentMusic.stop();
			currentMusic.dispose();
		}
		for (Sound sound : loadedSounds.values())
			sound.dispose();
		// The next getInstance() builds a new manager, which on Android loads all sounds again.
		instance = null;
	}

	/** Plays the boss fight music, overriding the standard background music. */
	public void playBossMusic() {
		bossFight = true;
		// bossFight stays set until a fade finishes in updateFade. If no track exists yet,
		// playNextMusic picks the boss track at once.
		playMusic();  // routes through the same fade/switch logic
	}

	/** Starts playing background music. If no music is loaded, the next track is started right away; otherwise the
	 * current track fades out before the next one starts. */
	public void playMusic() {
		if (currentMusic == null)
			playNextMusic();
		else {
			// The switch happens only in updateFade, once the fade timer has finished.
			fading = true;
			fadeTimer.restart();
		}
	}

	/** Plays a sound by its name at the listener position.
	 *
	 * @param soundName The name of the sound to play. */
	public void playSound(String soundName) {
		queueSound(soundName, listenerX, listenerY, false);
	}

	/** Queues a sound to be played at the specified position.
	 *
	 * @param soundName The name of the sound to be played.
	 * @param x The x-position of the sound.
	 * @param y The y-position of the sound.
	 * @param mustPlay Whether the sound is played even when further events are pending in the queue. */
	public void queueSound(String soundName, double x, double y, boolean mustPlay) {
		SoundEvent soundEvent;
		synchronized (soundEventPool) {
			soundEvent = soundEventPool.obtain();
		}
		// Every field is overwritten because a pooled event may still hold values from an earlier
		// sound.
		soundEvent.soundName = soundName;
		soundEvent.posX = x;
		soundEvent.posY = y;
		soundEvent.mustPlay = mustPlay;

		try {
			soundQueue.enqueue(soundEvent);
		} catch (InterruptedException exc) {
			// An interrupted enqueue is only logged, and the sound is not played.
			exc.printStackTrace();
		}
	}

	/** Sets the position of the sound listener, affecting panning and distance-based volume. */
	public void setListenerPosition(double x, double y) {
		listenerX = x;
		listenerY = y;
	}

	/** Sets the volume factor of the background music.
	 * @param value A value between 0.0 (silent) and 1.0 (full volume). */
	public void setMusicFactor(double value) {
		musicFactor = value;
		// The new factor applies to the current track immediately.
		applyMusicVolume();
	}

	/** Sets the pitch used when playing sound effects.
	 * @param value The pitch value. */
	public void setSoundPitch(double value) {
		soundPitch = value;
	}

	/** Sets the base volume of sound effects and background music.
	 * @param value A value between 0.0 (silent) and 1.0 (full volume). */
	public void setBaseVolume(double value) {
		baseVolume = value;
		applyMusicVolume();
	}

	/** Updates the fading effect for music transitions.
	 *
	 * @param deltaTime The time elapsed since the last update. */
	public void updateFade(double deltaTime) {
		if (fading) {
			fadeTimer.update(deltaTime);
			if (fadeTimer.isFinished()) {
				// The next track is chosen before bossFight is cleared, so a boss request made
				// during the fade still selects the boss track.
				playNextMusic();
				fading = false;
				bossFight = false;
			} else {
				double fadeRange = fadeTimer.getDuration();
				// t falls linearly from 1 to 0 over the fade; with a duration of 1.0 and 0.25
				// elapsed, it is 0.75.
				double t = (fadeRange - fadeTimer.getElapsed()) / fadeRange;
				double effectiveVolume = baseVolume * musicFactor * t;
				if (bossMusicActive) {
					effectiveVolume *= bossVolumeFactor;
				}
				if (currentMusic != null)
					currentMusic.setVolume((float)effectiveVolume);
			}
		}
	}
}
