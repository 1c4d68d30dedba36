package ui.widgets;

import ascii.figure.Cell;
import ascii.figure.TextGrid;

public class StepBar extends s0.h_2{
    public StepBar(int stepCount, double maxValue, Cell.Color color) {
        // The 0..1 range is split into stepCount-1 intervals, so stepCount 5 gives a step of 0.25.
        super(0, 1, 1/(float)(stepCount-1), false, new s0.h_2.b_2(
                new GridView(new TextGrid("[]", color), true),
                new GridView(new TextGrid("[]", color), true))
        );
        if (stepCount < 2) throw new RuntimeException("stepCount must be >= 2");
        String text = "[";
        for (int i=0; i<stepCount-1; i++) text += "=";
        text += "]";
        // stepCount-1 '=' go between brackets, so stepCount 5 gives "[====]".
        bar = new GridView(new TextGrid(text, color));
        I0(new s0.h_2.b_2(bar,
                new GridView(new TextGrid("[]", color), true)));
        b();
    }

    @Override
    public float b() {
        return bar.b();
    }

    private final GridView bar;

    @Override
    public float v() {
        return bar.b();
    }
}
