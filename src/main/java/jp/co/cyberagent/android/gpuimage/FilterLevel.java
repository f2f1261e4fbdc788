/*
 * Three levels whose values run from 0 to 2, so LEVEL_1 sends 0 and LEVEL_3 sends 2.
 */
package jp.co.cyberagent.android.gpuimage;

/**
 * Strength level of an effect; getValue is what the shaders' "level" uniform receives.
 */
public enum FilterLevel {
    LEVEL_1(0), LEVEL_2(1), LEVEL_3(2);

    private final int value;

    FilterLevel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
