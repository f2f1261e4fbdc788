/*
 * Holds one set of edit values (brightness, contrast, tints, curves and the rest) together with
 * filter and effect ids, effect names, a level index and flags, with Gson mapping the annotated
 * fields to short FP_ keys. Callers change it only through the setters, then ask the has methods
 * which single value differs from its neutral point by more than 0.0005. isNeutral and isUnchanged
 * combine those tests with the four curve defaults and the effect names. equals uses the same
 * tolerance but looks only at the edit values, curves, effect names and level, so it answers
 * whether two objects describe the same edit rather than whether every field matches. copy and
 * clone build an independent object whose CurveLevels is cloned as well.
 */
package jp.co.cyberagent.android.gpuimage;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Implements Cloneable so that copy can call Object.clone without it throwing; Serializable lets
 * the whole object go through Java serialization as long as CurveLevels allows it too.
 */
public final class FilterProperty implements Serializable, Cloneable {

    /**
     * This instance is shared by every caller and can be changed through the setters, so copy() it
     * before changing values.
     */
    public static final FilterProperty DEFAULT = new FilterProperty();

    /**
     * Neither id is read by equals, isNeutral or isUnchanged, so two objects that differ only in
     * filterId or effectId compare equal.
     */
    @SerializedName("FP_1")
    private int filterId = 0;

    @SerializedName("FP_2")
    private int effectId = 0;

    /**
     * Neutral at 0: a brightness of -0.002 has an absolute value of 0.002, above 0.0005, so
     * hasBrightness reports true whatever the sign.
     */
    @SerializedName("FP_3")
    private float brightness;

    /**
     * Neutral defaults are 1.0 for contrast, saturation, highlights, shadows, exposure and green,
     * and 0 for the rest. isNeutral checks against exactly these values.
     */
    @SerializedName("FP_4")
    private float contrast = 1.0F;

    @SerializedName("FP_5")
    private float hue;

    @SerializedName("FP_6")
    private float saturation = 1.0F;

    /**
     * Has no getter or setter in this class, yet equals, isNeutral and toString all read it.
     */
    @SerializedName("FP_7")
    private float lightAlpha;

    @SerializedName("FP_8")
    private float warmth;

    @SerializedName("FP_9")
    private float fade;

    @SerializedName("FP_10")
    private float highlights = 1.0F;

    @SerializedName("FP_11")
    private float shadows = 1.0F;

    @SerializedName("FP_12")
    private float vignette;

    @SerializedName("FP_13")
    private float grain;

    @SerializedName("FP_14")
    private float sharpen;

    /**
     * Works as a pair with shadowsTintColor: the shadow tint counts as present only when this
     * strength is off zero and the color is non-zero, and the highlight pair below follows the
     * same rule.
     */
    @SerializedName("FP_15")
    private float shadowsTint;

    @SerializedName("FP_16")
    private float highlightsTint;

    /**
     * An int, but equals runs it through the same abs-difference test as the floats, so colors
     * differing by even 1 are unequal.
     */
    @SerializedName("FP_17")
    private int shadowsTintColor;

    @SerializedName("FP_18")
    private int highlightsTintColor;

    /**
     * Checked against 1 by equals, isNeutral and hasExposure, but not printed by toString.
     */
    @SerializedName("FP_19")
    private float exposure = 1.0F;

    /**
     * Neither grainSize nor tintStrength is read by equals or isNeutral, so changing only these
     * two keeps an object neutral and equal to its unchanged copy.
     */
    @SerializedName("FP_20")
    private float grainSize = 2.3F;

    @SerializedName("FP_21")
    private float tintStrength = 0.0F;

    /**
     * Null means no effect class; hasEffectClassName and isUnchanged test only for null, not for
     * content.
     */
    @SerializedName("FP_22")
    private String effectClassName;
    
    /**
     * 0, 1 and 2 select LEVEL_1 to LEVEL_3. Any other value reads back as LEVEL_1.
     */
    @SerializedName("FP_23")
    private int levelIndex = 0;

    /**
     * enabled and visible are plain flags that equals, isNeutral and isUnchanged all ignore.
     */
    @SerializedName("FP_24")
    private boolean enabled = false;

    @SerializedName("FP_25")
    private String effectName = null;

    @SerializedName("FP_26")
    private boolean visible = true;

    private String filterName = null;

    private String configName = null;

    private String displayName = null;

    @SerializedName("FP_27")
    private float green = 1;

    /**
     * Mirroring has setters but no getters here, and equals and isNeutral ignore it.
     */
    @SerializedName("FP_28")
    private boolean mirrorX = false;

    @SerializedName("FP_29")
    private boolean mirrorY = false;

    /**
     * Starts at FilterDefaults.DEFAULT_COLOR_MODE; equals, isNeutral and toString do not read it,
     * so objects differing only in color mode compare equal.
     */
    @SerializedName("FP_30")
    private int colorMode = FilterDefaults.DEFAULT_COLOR_MODE;

    /**
     * Each instance owns its curves: copy replaces the cloned reference with a clone of its own.
     * equals and isNeutral dereference this object and its four curves with no null checks.
     */
    private CurveLevels curveLevels = new CurveLevels();

    public String getFilterName() {
        return filterName;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public String getConfigName() {
        return configName;
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getFilterId() {
        return filterId;
    }

    public void setFilterId(int filterId) {
        this.filterId = filterId;
    }

    public int getEffectId() {
        return this.effectId;
    }

    public void setEffectId(int effectId) {
        this.effectId = effectId;
    }

    public String getEffectName() {
        return effectName;
    }

    public void setEffectName(String effectName) {
        this.effectName = effectName;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public float getBrightness() {
        return brightness;
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    public float getContrast() {
        return contrast;
    }

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }

    public float getHue() {
        return hue;
    }

    public void setHue(float hue) {
        this.hue = hue;
    }

    public float getSaturation() {
        return saturation;
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    public float getWarmth() {
        return warmth;
    }

    public void setWarmth(float warmth) {
        this.warmth = warmth;
    }

    public float getGreen() {
        return green;
    }

    public float getFade() {
        return fade;
    }

    public void setFade(float fade) {
        this.fade = fade;
    }

    public float getHighlights() {
        return highlights;
    }

    public void setHighlights(float highlights) {
        this.highlights = highlights;
    }

    public float getShadows() {
        return shadows;
    }

    public void setShadows(float shadows) {
        this.shadows = shadows;
    }

    public float getVignette() {
        return vignette;
    }

    public void setVignette(float vignette) {
        this.vignette = vignette;
    }

    public float getGrain() {
        return grain;
    }

    public void setGrain(float grain) {
        this.grain = grain;
    }

    public float getSharpen() {
        return sharpen;
    }

    public void setSharpen(float sharpen) {
        this.sharpen = sharpen;
    }

    public float getShadowsTint() {
        return shadowsTint;
    }

    public void setShadowsTint(float shadowsTint) {
        this.shadowsTint = shadowsTint;
    }

    public float getHighlightsTint() {
        return highlightsTint;
    }

    public void setHighlightsTint(float highlightsTint) {
        this.highlightsTint = highlightsTint;
    }

    public int getShadowsTintColor() {
        return shadowsTintColor;
    }

    public void setShadowsTintColor(int shadowsTintColor) {
        this.shadowsTintColor = shadowsTintColor;
    }

    public int getHighlightsTintColor() {
        return highlightsTintColor;
    }

    public void setHighlightsTintColor(int highlightsTintColor) {
        this.highlightsTintColor = highlightsTintColor;
    }

    public float getExposure() {
        return exposure;
    }

    public void setExposure(float exposure) {
        this.exposure = exposure;
    }

    public float getGrainSize() {
        return grainSize;
    }

    public void setGrainSize(float grainSize) {
        this.grainSize = grainSize;
    }

    public float getTintStrength() {
        return tintStrength;
    }

    public void setTintStrength(float tintStrength) {
        this.tintStrength = tintStrength;
    }

    public String getEffectClassName() {
        return effectClassName;
    }

    public void setEffectClassName(String effectClassName) {
        this.effectClassName = effectClassName;
    }
    
    /**
     * Maps the raw index through a switch instead of storing the enum, so an index of 7 read from
     * FP_23 comes back as LEVEL_1 while levelIndex itself stays 7, and equals still compares the
     * raw 7.
     */
    public FilterLevel getLevel() {
        FilterLevel level;
        switch (this.levelIndex) {
            case 1:
                level = FilterLevel.LEVEL_2;
                break;
            case 2:
                level = FilterLevel.LEVEL_3;
                break;
            default:
                level = FilterLevel.LEVEL_1;
                break;
        }
        return level;
    }

    /**
     * Stores getValue() as it is, so getLevel returns the same level only when getValue yields 0,
     * 1 or 2. A null level throws.
     */
    public void setLevel(FilterLevel level) {
        this.levelIndex = level.getValue();
    }

    public void setMirrorX(boolean mirrorX) {
        this.mirrorX = mirrorX;
    }

    public void setMirrorY(boolean mirrorY) {
        this.mirrorY = mirrorY;
    }

    public void setColorMode(int colorMode) {
        this.colorMode = colorMode;
    }

    /**
     * Only a null check, so any non-null name counts as set.
     */
    public boolean hasEffectName() {
        return effectName != null;
    }

    public boolean hasEffectClassName() {
        return effectClassName != null;
    }

    /**
     * Floats count as equal within 0.0005; the two int tint colors go through the same test, so
     * they must match exactly. Only the edit values, curves, effect names and levelIndex are
     * compared. Ids, grainSize, tintStrength, enabled, visible, mirroring, colorMode and the
     * filter, config and display names are ignored. curveLevels on this object must be non-null.
     */
    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o != null && (o instanceof FilterProperty)) {
            // Each float passes when the absolute difference is under 0.0005: brightness 0.1
            // against 0.1004 differs by 0.0004 and passes, against 0.1006 it differs by 0.0006 and
            // fails the whole comparison.
            if (Math.abs(this.brightness - ((FilterProperty) o).brightness) < 0.0005F
                    && Math.abs(this.contrast - ((FilterProperty) o).contrast) < 0.0005F 
                    && Math.abs(this.hue - ((FilterProperty) o).hue) < 0.0005F 
                    && Math.abs(this.saturation - ((FilterProperty) o).saturation) < 0.0005F 
                    && Math.abs(this.lightAlpha - ((FilterProperty) o).lightAlpha) < 0.0005F 
                    && Math.abs(this.warmth - ((FilterProperty) o).warmth) < 0.0005F 
                    && Math.abs(this.green - ((FilterProperty) o).green) < 0.0005F 
                    && Math.abs(this.fade - ((FilterProperty) o).fade) < 0.0005F 
                    && Math.abs(this.highlights - ((FilterProperty) o).highlights) < 0.0005F 
                    && Math.abs(this.shadows - ((FilterProperty) o).shadows) < 0.0005F
                    && Math.abs(this.vignette - ((FilterProperty) o).vignette) < 0.0005F 
                    && Math.abs(this.grain - ((FilterProperty) o).grain) < 0.0005F 
                    && Math.abs(this.sharpen - ((FilterProperty) o).sharpen) < 0.0005F 
                    && Math.abs(this.shadowsTint - ((FilterProperty) o).shadowsTint) < 0.0005F
                    && Math.abs(this.highlightsTint - ((FilterProperty) o).highlightsTint) < 0.0005F 
                    && Math.abs(this.shadowsTintColor - ((FilterProperty) o).shadowsTintColor) < 0.0005F
                    && Math.abs(this.highlightsTintColor - ((FilterProperty) o).highlightsTintColor) < 0.0005F 
                    && Math.abs(this.exposure - ((FilterProperty) o).exposure) < 0.0005F 
                    && this.curveLevels.equals(((FilterProperty) o).curveLevels)
                    && (TextUtils.equals(this.effectName, ((FilterProperty) o).effectName)
                            && TextUtils.equals(this.effectClassName, ((FilterProperty) o).effectClassName)
                            && this.levelIndex == ((FilterProperty) o).levelIndex)) {
                // Reached only when every tolerance test, the curve comparison, both effect names
                // through TextUtils.equals (where two nulls match) and the level index agree.
                result = true;
            }
            // Any single failed test leaves result false, and so does an object that is not a
            // FilterProperty.
            return result;
        }
        return result;
    }

    @Override
    public String toString() {
        // Prints the curves as curvesToolValue, highlightsTint as highlightTint and
        // effectClassName as mEffectClassName, and leaves out exposure, tintStrength, effectName,
        // levelIndex, the names and the flags, so a log line cannot tell objects apart on those.
        return "FilterProperty{" 
                + "brightness=" + brightness 
                + ", contrast=" + contrast 
                + ", hue=" + hue 
                + ", saturation=" + saturation 
                + ", lightAlpha=" + lightAlpha 
                + ", warmth=" + warmth 
                + ", green=" + green 
                + ", fade=" + fade 
                + ", highlights=" + highlights 
                + ", shadows=" + shadows 
                + ", vignette=" + vignette 
                + ", grain=" + grain 
                + ", grainSize=" + grainSize 
                + ", sharpen=" + sharpen 
                + ", shadowsTintColor=" + shadowsTintColor 
                + ", highlightsTintColor=" + highlightsTintColor 
                + ", shadowsTint=" + shadowsTint 
                + ", highlightTint=" + highlightsTint 
                + ", curvesToolValue=" + curveLevels 
                + ", filterId=" + filterId 
                + ", effectId=" + effectId 
                + ", mEffectClassName=" + effectClassName + "}";
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Delegates to copy so that clone also gets its own CurveLevels instead of sharing the
        // reference a bare Object.clone would keep.
        return copy();
    }

    /**
     * Shallow clone with its own CurveLevels, so editing the copy's curves leaves this object
     * intact. Every other field is a primitive or a String and needs no separate copy.
     */
    public FilterProperty copy() throws CloneNotSupportedException {
        // Object.clone copies every field as is, including the curveLevels reference, which the
        // next line must replace or both objects would share one set of curves.
        FilterProperty filterProperty = (FilterProperty) super.clone();
        filterProperty.curveLevels = (CurveLevels) this.curveLevels.clone();
        return filterProperty;
    }

    /**
     * True only when no adjustment, effect name or effect class is set. levelIndex and the flags
     * play no part.
     */
    public boolean isUnchanged() {
        // A fresh instance given setEffectName with any name is still neutral, but the effectName
        // test makes this return false.
        return isNeutral() && this.effectName == null && this.effectClassName == null;
    }

    /**
     * A tint counts as neutral when either its strength is about 0 or its color is 0, matching
     * hasShadowsTint and hasHighlightsTint. grainSize, tintStrength, mirroring and colorMode are
     * not checked.
     */
    public boolean isNeutral() {
        // Example: shadowsTint 0.3 with shadowsTintColor 0 passes the tint test, so the object can
        // still be neutral, and hasShadowsTint agrees by returning false. Values with a neutral
        // point of 1 are measured as 1 minus the value, so contrast 1.0003 passes while contrast 0
        // fails.
        return Math.abs(this.brightness) < 0.0005F 
                && Math.abs(this.hue) < 0.0005F 
                && Math.abs(this.lightAlpha) < 0.0005F 
                && Math.abs(this.warmth) < 0.0005F 
                && Math.abs(1.0F - this.green) < 0.0005F 
                && Math.abs(this.fade) < 0.0005F 
                && Math.abs(this.vignette) < 0.0005F 
                && Math.abs(this.grain) < 0.0005F
                && Math.abs(this.sharpen) < 0.0005F 
                && (Math.abs(this.shadowsTint) < 0.0005F || this.shadowsTintColor == 0) 
                && (Math.abs(this.highlightsTint) < 0.0005F || this.highlightsTintColor == 0) 
                && Math.abs(1.0F - this.contrast) < 0.0005F 
                && Math.abs(1.0F - this.highlights) < 0.0005F 
                && Math.abs(1.0F - this.shadows) < 0.0005F 
                && Math.abs(1.0F - this.exposure) < 0.0005F 
                && Math.abs(1.0F - this.saturation) < 0.0005F 
                && this.curveLevels.rgbCurve.isDefault()
                && this.curveLevels.redCurve.isDefault()
                && this.curveLevels.greenCurve.isDefault()
                && this.curveLevels.blueCurve.isDefault();
    }

    /**
     * The has checks use a strict > 0.0005 while isNeutral uses < 0.0005, so a deviation of
     * exactly 0.0005 counts as neither.
     */
    public boolean hasBrightness() {
        // The absolute value makes the sign irrelevant: -0.0006 reports true just as 0.0006 does.
        return Math.abs(this.brightness) > 0.0005F;
    }

    public boolean hasHue() {
        return Math.abs(this.hue) > 0.0005F;
    }

    public boolean hasWarmth() {
        return Math.abs(this.warmth) > 0.0005F;
    }

    public boolean hasFade() {
        return Math.abs(this.fade) > 0.0005F;
    }

    public boolean hasVignette() {
        return Math.abs(this.vignette) > 0.0005F;
    }

    public boolean hasGrain() {
        return Math.abs(this.grain) > 0.0005F;
    }

    public boolean hasSharpen() {
        return Math.abs(this.sharpen) > 0.0005F;
    }

    /**
     * Needs both a strength and a non-zero color; a strength with color 0 reports false.
     */
    public boolean hasShadowsTint() {
        // A strength of -0.2 with color 5 reports true; the same strength with color 0 reports
        // false.
        return Math.abs(this.shadowsTint) > 0.0005F && this.shadowsTintColor != 0;
    }

    public boolean hasHighlightsTint() {
        return Math.abs(this.highlightsTint) > 0.0005F && this.highlightsTintColor != 0;
    }

    public boolean hasContrast() {
        // Measured from 1, not 0: contrast 0 is a full change and reports true, while 1.0003
        // deviates by only 0.0003 and reports false.
        return Math.abs(1.0F - this.contrast) > 0.0005F;
    }

    public boolean hasHighlights() {
        return Math.abs(1.0F - this.highlights) > 0.0005F;
    }

    public boolean hasShadows() {
        return Math.abs(1.0F - this.shadows) > 0.0005F;
    }

    public boolean hasSaturation() {
        return Math.abs(1.0F - this.saturation) > 0.0005F;
    }

    public boolean hasExposure() {
        return Math.abs(1.0F - this.exposure) > 0.0005F;
    }

    /**
     * Starts true; this class offers no setter for it, and equals ignores it.
     */
    public boolean getVisible() {
        return this.visible;
    }
}
