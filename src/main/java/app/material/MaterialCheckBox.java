/*
 * Check box that wraps its context in the Material theme overlay and reads buttonTint and
 * useMaterialThemeColors from XML. When the flag is on and no tint is set, it tints the button
 * from theme colors, using a list built lazily and cached in themeTintList and applied on attach
 * or by setUseMaterialThemeColors.
 */
package app.material;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.R;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.internal.ThemeEnforcement;
import com.google.android.material.resources.MaterialResources;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;

public class MaterialCheckBox extends AppCompatCheckBox {
  public static final int DEF_STYLE_RES = R.style.Widget_MaterialComponents_CompoundButton_CheckBox;
  /**
   * Row order must match the colors array filled in getMaterialThemeColorsTintList: checked and
   * unchecked while enabled, then the same two while disabled; a negative id matches the absence
   * of that state.
   */
  public static final int[][] STATE_LIST = new int[][]{
      {android.R.attr.state_enabled, android.R.attr.state_checked},
      {android.R.attr.state_enabled, -android.R.attr.state_checked},
      {-android.R.attr.state_enabled, android.R.attr.state_checked},
      {-android.R.attr.state_enabled, -android.R.attr.state_checked}
  };
  public ColorStateList themeTintList;
  public boolean useMaterialThemeColors;

  public MaterialCheckBox(Context context, AttributeSet attrs) {
    this(context, attrs, R.attr.checkboxStyle);
  }

  public MaterialCheckBox(Context ctx, AttributeSet attrs, int defStyleAttr) {
    super(MaterialThemeOverlay.wrap(ctx, attrs, defStyleAttr, DEF_STYLE_RES), attrs, defStyleAttr);

    // Reassigns ctx to the overlay-wrapped context from the superclass so the styled attributes
    // resolve against the Material theme.
    ctx = getContext();
    TypedArray a = ThemeEnforcement
        .obtainStyledAttributes(ctx, attrs, R.styleable.MaterialCheckBox, defStyleAttr, DEF_STYLE_RES);
    if (a.hasValue(R.styleable.MaterialCheckBox_buttonTint)) {
      CompoundButtonCompat.setButtonTintList(this, MaterialResources
          .getColorStateList(ctx, a, R.styleable.MaterialCheckBox_buttonTint));
    }

    // Theme colors are only recorded here; onAttachedToWindow applies them and skips them when
    // buttonTint already set a tint.
    useMaterialThemeColors =
        a.getBoolean(R.styleable.MaterialCheckBox_useMaterialThemeColors, false);
    a.recycle();
  }

  private ColorStateList getMaterialThemeColorsTintList() {
    if (themeTintList == null) {
      int colorControlActivated =
          MaterialColors.getColor(this, R.attr.colorControlActivated);
      int colorOnSurface = MaterialColors.getColor(this, R.attr.colorOnSurface);
      int colorSurface = MaterialColors.getColor(this, R.attr.colorSurface);

      int[][] states = STATE_LIST;
      int[] colors = new int[states.length];
      // Each color is the second color drawn at the given alpha over colorSurface: the full
      // activated color when checked and enabled, on-surface at 54% when unchecked and enabled,
      // and 38% for both disabled states.
      colors[0] =
          MaterialColors.layer(
              colorSurface, colorControlActivated, 1F);
      colors[1] =
          MaterialColors.layer(
              colorSurface, colorOnSurface, 0.54F);
      colors[2] =
          MaterialColors.layer(
              colorSurface, colorOnSurface, 0.38F);
      colors[3] =
          MaterialColors.layer(
              colorSurface, colorOnSurface, 0.38F);
      themeTintList = new ColorStateList(states, colors);
    }
    return themeTintList;
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();

    if (useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
      setUseMaterialThemeColors(true);
    }
  }

  public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
    this.useMaterialThemeColors = useMaterialThemeColors;

    if (useMaterialThemeColors) {
      CompoundButtonCompat.setButtonTintList(this, getMaterialThemeColorsTintList());
    } else {
      // Passing null removes any tint, including one that came from the buttonTint attribute.
      CompoundButtonCompat.setButtonTintList(this, null);
    }
  }
}
