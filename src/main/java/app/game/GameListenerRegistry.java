package app.game;

import app.core.InputMultiplexer;
import app.core.Platform;
import com.badlogic.gdx.InputProcessor;
import java.util.HashSet;
import java.util.Set;

/**
 * Singleton that routes input processors through a single multiplexer
 * and exposes helper methods for adding and removing them.
 */
public class GameListenerRegistry {
        /**
         * Created on first use. dispose clears it, so the next getInstance builds a fresh registry
         * and multiplexer.
         */
        private static GameListenerRegistry instance;

        private final InputMultiplexer multiplexer = new InputMultiplexer();
        private final Set<InputProcessor> listeners = new HashSet<>();

        protected GameListenerRegistry() {
                Platform.input.setInputProcessor(multiplexer);
        }

        /**
         * Returns the singleton instance, creating it if necessary.
         */
        public static GameListenerRegistry getInstance() {
                if (instance == null) {
                        instance = new GameListenerRegistry();
                }
                return instance;
        }

        /**
         * Adds an input listener to the multiplexer.
         */
        public void addListener(InputProcessor listener) {
                // The set ignores duplicates, but the multiplexer call is still made every time.
                listeners.add(listener);
                multiplexer.addProcessor(listener);
        }

        /**
         * Clears the multiplexer and resets the singleton instance.
         */
        public void dispose() {
                // Removes every listener from the multiplexer, not only the ones added through
                // this registry.
                multiplexer.clear();
                instance = null;
        }

        /**
         * Removes a specific listener from the multiplexer.
         */
        public void removeListener(InputProcessor listener) {
                listeners.remove(listener);
                multiplexer.removeProcessor(listener);
        }

}
