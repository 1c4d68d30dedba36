/*
 * Single-line text gauge drawn as a colored label between brackets, held in a table anchored to
 * the bottom-left. Every change to the value or the style rebuilds the text and color in refresh,
 * then resizes both the label and this group to the label's minimum width.
 */
package ui.widgets;

import ascii.figure.Cell;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class ProgressBar extends Group {

    private final double maxValue;
    private double value;
    private final int stepCount;

    private char fillChar = ' ';
    private char barChar = '#';
    private double lowThresholdPercent = 25;
    private Cell.Color normalColor = Cell.Color.White;
    private Cell.Color lowColor = Cell.Color.LightRed;
    private Cell.Color overColor = Cell.Color.LightCyan;

    private final ColoredLabel bar;

    public ProgressBar(double maxValue, double value, int stepCount, boolean freeVisible) {
        this.maxValue = maxValue;
        this.value = value;
        this.stepCount = stepCount;

        this.bar = new ColoredLabel("[]", normalColor, freeVisible);
        refresh();

        Table container = new Table();
        container.setFillParent(true);

        container.left().bottom();
        container.add(bar).row();

        addActor(container);
    }

    private void refresh() {
        // Above the maximum, the bar switches to the overflow color and draws only bar characters,
        // more than stepCount of them: value 15 of max 10 with 10 steps gives round(15) = 15.
        if (value > maxValue) {
            int filled = (int) Math.round(stepCount * (value / maxValue));
            bar.setTextColor(overColor);
            String st = "[";
            for (int i = 0; i < filled; i++) st += barChar;
            st += "]";
            bar.setText(st);
        }
        else {
            // Low means at or below the threshold share: with threshold 25 and max 40, value 10
            // (0.25) is low, while 10.1 is not.
            boolean low = value / maxValue <= lowThresholdPercent / 100.0;
            Cell.Color color = low ? lowColor : normalColor;
            bar.setTextColor(color);

            int filled = countFilled(value);
            String st = "[";
            for (int i = 0; i < stepCount; i++) {
                st += (i < filled) ? barChar : fillChar;
            }
            st += "]";
            bar.setText(st);
        }
        // The label is set to its minimum width so the group follows the new text length.
        bar.setSize(bar.getMinWidth(), bar.getHeight());
        setSize(bar.getWidth(), bar.getHeight());
    }

    /**
     * Rounds up, so any positive value shows at least one step: value 1 of max 100 with 10 steps
     * gives ceil(0.1) = 1. A max of zero or less gives no fill.
     */
    private int countFilled(double value) {
        if (maxValue > 0) {
            return (int) Math.ceil(stepCount * (value / maxValue));
        }
        return 0;
    }

    public void setStyle(
            char fillChar,
            char barChar,
            double lowThresholdPercent,
            Cell.Color normalColor,
            Cell.Color lowColor,
            Cell.Color ownerColorOrNull,
            Cell.Color overflowColor
    ) {
        this.fillChar = fillChar;
        this.barChar = barChar;
        this.lowThresholdPercent = lowThresholdPercent;
        this.normalColor = normalColor;
        this.lowColor = lowColor;
        this.overColor = overflowColor;

        refresh();
    }

    public void setValue(double newValue) {
        this.value = newValue;
        refresh();
    }
}
