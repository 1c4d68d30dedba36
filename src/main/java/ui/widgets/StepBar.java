/*
 * Horizontal slider from 0 to 1, drawn as a bracketed row of '=' characters with a "[]" knob; its
 * width is held fixed at the bar grid's width.
 */
package ui.widgets;

import ascii.figure.Cell;
import ascii.figure.TextGrid;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;

public class StepBar extends Slider{
    public StepBar(int stepCount, double maxValue, Cell.Color color) {
        // The step is 1/(stepCount-1): stepCount 5 gives 0.25, so there are five knob positions.
        // This first style is replaced once the bar exists.
        super(0, 1, 1/(float)(stepCount-1), false, new Slider.SliderStyle(
                new GridView(new TextGrid("[]", color), true),
                new GridView(new TextGrid("[]", color), true))
        );
        if (stepCount < 2) throw new RuntimeException("stepCount must be >= 2");
        String text = "[";
        for (int i=0; i<stepCount-1; i++) text += "=";
        text += "]";
        bar = new GridView(new TextGrid(text, color));
        setStyle(new Slider.SliderStyle(bar,
                new GridView(new TextGrid("[]", color), true)));
        getMinWidth();
    }

    @Override
    public float getMinWidth() {
        return bar.getMinWidth();
    }

    private final GridView bar;

    @Override
    public float getMaxWidth() {
        return bar.getMinWidth();
    }
}
