package app.core;

import com.badlogic.gdx.utils.SnapshotArray;

/** 
 * Reports input events to {@link InputProcessor} instances added to it.
 *  Events are passed to each processor in order until one of them returns true. */
public class InputMultiplexer implements InputProcessor {
    /**
     * Dispatch loops over the array returned by begin() and pairs every snapshot with a
     * end().
     */
    private SnapshotArray<com.badlogic.gdx.InputProcessor> processors;

    /** Constructs a new InputMultiplexer without any initial InputProcessors. */
    public InputMultiplexer () {
        processors = new SnapshotArray<com.badlogic.gdx.InputProcessor>(4);
    }

    /** Adds an {@link InputProcessor} as the last processor. */
    public void addProcessor (com.badlogic.gdx.InputProcessor processor) {
        // Rejected here because dispatch casts and calls each entry without a null check.
        if (processor == null) throw new NullPointerException("processor cannot be null");
        processors.add(processor);
    }
    
    /** Clear the list of the {@link InputProcessor} */
    public void clear() {
        processors.clear();
    }

    /** Removes an {@link InputProcessor}. */
    public void removeProcessor (com.badlogic.gdx.InputProcessor processor) {
        processors.removeValue(processor, true);
    }
    
    @Override
    public boolean keyDown(int keycode) {
        // end() sits in finally, so an early return true or a thrown exception still releases
        // the snapshot.
        Object[] items = processors.begin();
        try {
            // n is read once before any handler runs. A processor added during dispatch is not
            // reached in this pass.
            for (int i = 0, n = processors.size; i < n; i++)
                if (((com.badlogic.gdx.InputProcessor)items[i]).keyDown(keycode)) return true;
        } finally {
            processors.end();
        }
        // False when no processor handled the event, including when the list is empty.
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        // Same snapshot, first-true-wins and release pattern as keyDown.
        Object[] items = processors.begin();
        try {
            for (int i = 0, n = processors.size; i < n; i++)
                if (((com.badlogic.gdx.InputProcessor)items[i]).keyUp(keycode)) return true;
        } finally {
            processors.end();
        }
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        // Same dispatch pattern as keyDown.
        Object[] items = processors.begin();
        try {
            for (int i = 0, n = processors.size; i < n; i++)
                if (((com.badlogic.gdx.InputProcessor)items[i]).keyTyped(character)) return true;
        } finally {
            processors.end();
        }
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // Same dispatch pattern; the pointer and button pass through unchanged.
        Object[] items = processors.begin();
        try {
            for (int i = 0, n = processors.size; i < n; i++)
                if (((com.badlogic.gdx.InputProcessor)items[i]).touchDown(screenX, screenY, pointer, button)) return true;
        } finally {
            processors.end();
        }
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        Object[] items = processors.begin();
        try {
            for (int i = 0, n = processors.size; i < n; i++)
                if (((com.badlogic.gdx.InputProcessor)items[i]).touchUp(screenX, screenY, pointer, button)) return true;
        } finally {
            processors.end();
        }
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        Object[] items = processors.begin();
        try {
            for (int i = 0, n = processors.size; i < n; i++)
                if (((com.badlogic.gdx.InputProcessor)items[i]).touchDragged(screenX, screenY, pointer)) return true;
        } finally {
            processors.end();
        }
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        Object[] items = processors.begin();
        try {
            for (int i = 0, n = processors.size; i < n; i++)
                if (((com.badlogic.gdx.InputProcessor)items[i]).mouseMoved(screenX, screenY)) return true;
        } finally {
            processors.end();
        }
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        // Same dispatch pattern; both scroll axes are passed as given.
        Object[] items = processors.begin();
        try {
            for (int i = 0, n  = processors.size; i < n; i++)
                if (((com.badlogic.gdx.InputProcessor)items[i]).scrolled(amountX, amountY)) return true;
        } finally {
            processors.end();
        }
        return false;
    }
}
