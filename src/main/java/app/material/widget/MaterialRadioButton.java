/*
 * Radio button that wraps its context in a Material theme overlay and applies any buttonTint from
 * XML. It can instead tint the button with colors taken from the theme. That theme tint list is
 * built lazily and cached per instance. When the XML flag useMaterialThemeColors is set, the theme
 * tint is applied on attach only if no tint is set by then. Passing false to
 * setUseMaterialThemeColors removes the tint entirely.
 */
package app.material.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.R;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.internal.ThemeEnforcement;
import com.google.android.material.resources.MaterialResources;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;

public class MaterialRadioButton extends AppCompatRadioButton
{

    /**
     * A negative attribute means that state must be absent. The order matches the colors array:
     * enabled+checked, enabled+unchecked, disabled+checked, disabled+unchecked.
     */
    public final static int[][] stateSets = new int[][]{
            new int[]{
                    android.R.attr.state_enabled,
                    android.R.attr.state_checked
            },
            new int[]{
                    android.R.attr.state_enabled,
                    -android.R.attr.state_checked
            },
            new int[]{
                    -android.R.attr.state_enabled,
                    android.R.attr.state_checked
            },
            new int[]{
                    -android.R.attr.state_enabled,
                    -android.R.attr.state_checked
            }
    };
    /**
     * Assigned in the static block at the end; used as the default style for both the overlay and
     * the attribute lookup.
     */
    public final static int defaultStyleRes;
    public ColorStateList materialThemeTintList;

    public boolean useMaterialThemeColors;

    private final ColorStateList getMaterialThemeColorsTintList() {
        // Built once per instance, so theme changes after the first call are not reflected.
        if (this.materialThemeTintList == null) {
            int colorControlActivatedTint = MaterialColors.getColor(this, R.attr.colorControlActivated);
            // Despite the variable name, this reads colorOnSurface.
            int colorSecondaryTint = MaterialColors.getColor(this, R.attr.colorOnSurface);
            int colorSurface = MaterialColors.getColor(this, R.attr.colorSurface);
            int[] colors = new int[MaterialRadioButton.stateSets.length];
            // layer blends the given color over the surface at the given alpha: the activated
            // color at full strength for enabled checked, onSurface at 0.54 for enabled unchecked,
            // and 0.38 for both disabled states.
            colors[0] = MaterialColors.layer(colorSurface, colorControlActivatedTint, 1F);
            colors[1] = MaterialColors.layer(colorSurface, colorSecondaryTint, 0.54F);
            colors[2] = MaterialColors.layer(colorSurface, colorSecondaryTint, 0.38F);
            colors[3] = MaterialColors.layer(colorSurface, colorSecondaryTint, 0.38F);

            this.materialThemeTintList = new ColorStateList(MaterialRadioButton.stateSets, colors);
        }

        return this.materialThemeTintList;
    }

    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The theme colors apply only when no button tint list is set, so a buttonTint from XML or
        // code keeps precedence.
        if (this.useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
            this.setUseMaterialThemeColors(true);
        }

    }

    public MaterialRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.radioButtonStyle);
    }

    public MaterialRadioButton(Context context, AttributeSet attrs, int defStyleAttr){
        // The overlay wraps the context before the superclass call, so getContext below returns
        // the themed context used for attribute reads and color lookups.
        super(MaterialThemeOverlay.wrap(context, attrs, defStyleAttr, MaterialRadioButton.defaultStyleRes), attrs, defStyleAttr);
        Context themedContext = this.getContext();

        TypedArray a = ThemeEnforcement.obtainStyledAttributes(themedContext, attrs, R.styleable.MaterialRadioButton, defStyleAttr, defaultStyleRes);
        int buttonTintIndex = R.styleable.MaterialRadioButton_buttonTint;
        if (a.hasValue(buttonTintIndex)) {
            CompoundButtonCompat.setButtonTintList(this, MaterialResources.getColorStateList(themedContext, a, buttonTintIndex));
        }

        this.useMaterialThemeColors = a.getBoolean(R.styleable.MaterialRadioButton_useMaterialThemeColors, false);
        // The TypedArray is recycled once both attributes are read and must not be used
        // afterwards.
        a.recycle();
    }

    public void setUseMaterialThemeColors(boolean value) {
        this.useMaterialThemeColors = value;
        ColorStateList tintList = null;
        if (value) {
            tintList = this.getMaterialThemeColorsTintList();
        }

        // A null tint list removes any tint, including one set earlier from XML.
        CompoundButtonCompat.setButtonTintList(this, tintList);
    }

    static {
        defaultStyleRes = R.style.Widget_MaterialComponents_CompoundButton_RadioButton;
    }
}
