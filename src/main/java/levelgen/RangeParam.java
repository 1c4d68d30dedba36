/*
 * Immutable holder of a value together with a min, max and step, all set once at construction.
 * Only the value has a getter.
 */
package levelgen;

/**
 * Tunable value with its allowed range and step.
 */
class RangeParam {
    private final double value;
    private final double min;
    private final double max;
    private final double step;

    RangeParam(double value, double min, double max, double step) {
        this.value = value;
        this.min = min;
        this.max = max;
        this.step = step;
    }

    double getValue() {
        return value;
    }
}
