/*
 * Declares the input queries and settings a backend offers: touch state and coordinates per
 * pointer, key state, the processor that receives events, and the onscreen keyboard, plus enums
 * for keyboard type and orientation.
 */
package app.core;

public interface Input {
    
    public enum OnscreenKeyboardType {
        Default,
        NumberPad,
        PhonePad,
        Email,
        Password,
        URI
    }
    
    public enum Orientation {
        Landscape,
        Portrait
    }
    
    public boolean isTouched(int pointer);

    public int getX(int pointer);

    public int getY(int pointer);
    
    public int getTouchCount();
    
    @Deprecated
    public void setCatchBackKey(boolean catchBack);
    
    public void setInputProcessor(InputProcessor processor);
    
    public void setOnscreenKeyboardVisible(boolean visible);
    
    public boolean isKeyPressed(int keycode);
    
    public int getMaxTouchCount();
}
