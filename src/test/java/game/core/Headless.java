package game.core;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.GL20;

import app.core.Platform;

/** Starts one headless libGDX application for the logic tests and fills Platform from it. */
public final class Headless {
	private static boolean started;

	private Headless() {}

	public static synchronized void start() {
		if (!started) {
			new HeadlessApplication(new ApplicationAdapter() {});
			// The headless backend has no GL: shaders report success, everything else does nothing.
			Gdx.gl = Gdx.gl20 = (GL20)Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] { GL20.class },
					(proxy, method, args) -> {
						// Matches three-argument glGet calls that write their answer into an
						// IntBuffer and puts 1 at index 0.
						if (method.getName().startsWith("glGet") && args != null && args.length == 3
								&& args[2] instanceof IntBuffer)
							((IntBuffer)args[2]).put(0, 1);
						Class<?> r = method.getReturnType();
						// Any int result is 1, so created handles are never 0; booleans are false,
						// floats 0, strings empty and other types null.
						return r == int.class ? 1 : r == boolean.class ? false : r == float.class ? 0f
								: r == String.class ? "" : null;
					});
			// The flag, under synchronized, keeps a later start from building a second
			// application.
			started = true;
		}
		Platform.init();
	}
}
