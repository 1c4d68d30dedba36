/*
 * Partial Input that answers key queries from a 256-slot pressed array and a growable bit set
 * written through setKeyBit; subclasses must keep keysDown and anyKeyCount up to date.
 */
package app.core;

import com.badlogic.gdx.utils.Bits;

public abstract class BaseInput implements Input {
    protected final boolean[] keysDown = new boolean[256];
    protected final boolean[] keysJustPressed = new boolean[256];
    protected int anyKeyCount;
    
    protected boolean catchBackKey;
    
    private final Bits keyBits = new Bits();
    
    /**
     * A keycode of -1 asks whether any key is down; codes outside 0..255 return false instead of
     * indexing past the array.
     */
    public boolean isKeyPressed(int key) {
        if (key == -1)
            return anyKeyCount > 0;
        if (key < 0 || key > 255)
            return false;
        return keysDown[key];
    }

    public void setCatchBackKey(boolean catchBack) {
        // The flag is stored as bit 4 of keyBits, so isKeyBitSet(4) reads it back.
        setKeyBit(4, catchBack);
    }

    public boolean isKeyBitSet(int keyCode) {
        return keyBits.get(keyCode);
    }

    public void setKeyBit(int keyCode, boolean pressed) {
        if (!pressed)
            keyBits.clear(keyCode);
        else
            keyBits.set(keyCode);
    }
}
