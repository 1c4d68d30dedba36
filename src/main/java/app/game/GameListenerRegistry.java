package app.game;

import app.core.n_2;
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

        private final h0.m_2 multiplexer = new h0.m_2();
        private final Set<n_2> listeners = new HashSet<>();

        protected GameListenerRegistry() {
                h0.i_2.d.q(multiplexer);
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
        public void addListener(n_2 listener) {
                // The set ignores duplicates, but the multiplexer call is still made every time.
                listeners.add(listener);
                multiplexer.a(listener);
        }

        /**
         * Clears the multiplexer and resets the singleton instance.
         */
        public void dispose() {
                // Removes every listener from the multiplexer, not only the ones added through
                // this registry.
                multiplexer.b();
                instance = null;
        }

        /**
         * Removes a specific listener from the multiplexer.
         */
        public void removeListener(n_2 listener) {
                listeners.remove(listener);
                multiplexer.c(listener);
        }

}
