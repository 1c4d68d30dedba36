package game.core;

import java.lang.reflect.Proxy;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.GL20;

import app.core.Platform;

/** Starts one headless libGDX application for the game.core tests and fills Platform from it. */
final class Headless {
	private static boolean started;

	private Headless() {}

	static synchronized void start() {
		if (!started) {
			new HeadlessApplication(new ApplicationAdapter() {});
			// The headless backend has no GL; textures only need calls that do nothing.
			Gdx.gl = Gdx.gl20 = (GL20)Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] { GL20.class },
					(proxy, method, args) -> method.getReturnType() == int.class ? 1 : null);
			started = true;
		}
		Platform.init();
	}
}
