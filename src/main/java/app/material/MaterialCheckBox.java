package app.material;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.n0_2;

import app.color.ThemeColors;
import app.compat.CompoundButtonTint;
import app.resources2.AttrIds;
import app.resources2.StyleIds;
import app.resources2.StyleableIds;
import app.styling.StyledAttributes;
import app.theme.ThemeOverlay;
import app.themeres.ThemeResources;

public class MaterialCheckBox extends n0_2 {
  public static final int DEF_STYLE_RES = StyleIds.defaultStyle;
  /**
   * Row order fixes the index of each color in getMaterialThemeColorsTintList. A negative id
   * matches that state being false.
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
    this(context, attrs, AttrIds.defaultStyleAttr);
  }

  public MaterialCheckBox(Context ctx, AttributeSet attrs, int defStyleAttr) {
    // The theme overlay wraps ctx before the superclass sees it. The next line reads back the
    // wrapped context, so attributes resolve against the overlay.
    super(ThemeOverlay.wrap(ctx, attrs, defStyleAttr, DEF_STYLE_RES), attrs, defStyleAttr);

    ctx = getContext();
    TypedArray a = StyledAttributes
        .obtain(ctx, attrs, StyleableIds.buttonAttrs, defStyleAttr, DEF_STYLE_RES);
    // An explicit buttonTint is applied here, and onAttachedToWindow then leaves it in place.
    if (a.hasValue(StyleableIds.buttonTint)) {
      CompoundButtonTint.setTintList(this, ThemeResources
          .getColorStateList(ctx, a, StyleableIds.buttonTint));
    }

    useMaterialThemeColors =
        a.getBoolean(StyleableIds.useMaterialThemeColors, false);
    // Recycle only after the last read; the array must not be used afterwards.
    a.recycle();
  }

  /**
   * Built on first use and cached in themeTintList, so later calls reuse the same list.
   */
  private ColorStateList getMaterialThemeColorsTintList() {
    if (themeTintList == null) {
      int colorControlActivated =
          ThemeColors.getColor(this, AttrIds.colorControlActivated);
      int colorOnSurface = ThemeColors.getColor(this, AttrIds.colorOnSurface);
      int colorSurface = ThemeColors.getColor(this, AttrIds.colorSurface);

      int[][] states = STATE_LIST;
      int[] colors = new int[states.length];
      // colors[i] pairs with STATE_LIST[i]. Enabled and checked uses colorControlActivated at 1.
      // Enabled and unchecked uses colorOnSurface at 0.54. Both disabled states use 0.38.
      colors[0] =
          ThemeColors.layer(
              colorSurface, colorControlActivated, 1F);
      colors[1] =
          ThemeColors.layer(
              colorSurface, colorOnSurface, 0.54F);
      colors[2] =
          ThemeColors.layer(
              colorSurface, colorOnSurface, 0.38F);
      colors[3] =
          ThemeColors.layer(
              colorSurface, colorOnSurface, 0.38F);
      themeTintList = new ColorStateList(states, colors);
    }
    return themeTintList;
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();

    // Theme colors are applied only when no tint list is set, so a buttonTint from attributes
    // survives.
    if (useMaterialThemeColors && CompoundButtonTint.getTintList(this) == null) {
      setUseMaterialThemeColors(true);
    }
  }

  /**
   * Passing false clears the tint list entirely, including one that came from buttonTint.
   */
  public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
    this.useMaterialThemeColors = useMaterialThemeColors;

    if (useMaterialThemeColors) {
      CompoundButtonTint.setTintList(this, getMaterialThemeColorsTintList());
    } else {
      CompoundButtonTint.setTintList(this, null);
    }
  }
}
