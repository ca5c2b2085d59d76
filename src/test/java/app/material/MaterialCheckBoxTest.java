/*
 * Checks how MaterialCheckBox picks its button tint once it is attached. With no tint in the
 * attributes, theme colours are on and attaching yields a tint list from the light theme. A
 * buttonTint given in the attributes survives attaching, and turning theme colours off clears the
 * tint altogether.
 */
package app.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;

import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MaterialCheckBoxTest {

  @Test
  public void attachedCheckBoxGetsThemeColouredTint() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    MaterialCheckBox box = new MaterialCheckBox(
        new ContextThemeWrapper(activity, R.style.Theme_MaterialComponents_Light), null);
    assertTrue(box.useMaterialThemeColors);

    // The colours are read after setContentView, since the test checks the tint the box has once
    // attached.
    activity.setContentView(box);

    ColorStateList tint = CompoundButtonCompat.getButtonTintList(box);
    // colorSecondary of the light theme, then black over white at 0.54 and 0.38.
    assertEquals(0xFF03DAC6, tint.getColorForState(MaterialCheckBox.STATE_LIST[0], 0));
    // Black at alpha a over white gives 255 × (1 − a) per channel: 255 × 0.46 ≈ 117 (0x75) and 255
    // × 0.62 ≈ 158 (0x9E).
    assertEquals(0xFF757575, tint.getColorForState(MaterialCheckBox.STATE_LIST[1], 0));
    assertEquals(0xFF9E9E9E, tint.getColorForState(MaterialCheckBox.STATE_LIST[3], 0));
  }

  @Test
  public void buttonTintFromAttributesIsKeptOnAttachUntilThemeColorsAreTurnedOff() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    AttributeSet attrs = Robolectric.buildAttributeSet()
        .addAttribute(R.attr.buttonTint, "#FFFF0000").build();
    MaterialCheckBox box = new MaterialCheckBox(
        new ContextThemeWrapper(activity, R.style.Theme_MaterialComponents_Light), attrs);

    activity.setContentView(box);
    assertEquals(0xFFFF0000, CompoundButtonCompat.getButtonTintList(box).getDefaultColor());

    // Switching theme colours off removes the tint completely, including the one from the
    // attributes.
    box.setUseMaterialThemeColors(false);
    assertNull(CompoundButtonCompat.getButtonTintList(box));
  }
}
