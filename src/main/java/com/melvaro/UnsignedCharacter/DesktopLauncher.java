/*
 * Entry point that builds an LWJGL3 configuration for a titled 1280×720 window capped at 60 frames
 * per second and starts MainScreen with it.
 */
package com.melvaro.UnsignedCharacter;

import app.game.MainScreen;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/**
 * Desktop start: opens the game window at 60 frames per second.
 */
public class DesktopLauncher {
	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("ASCII Platformer");
		config.setWindowedMode(1280, 720);
		config.setForegroundFPS(60);
		// The same 60 used for the frame cap is passed to MainScreen.
		new Lwjgl3Application(new MainScreen(60.0), config);
	}
}
