/*
 * A button that dims to half opacity while disabled and can be disabled temporarily, later
 * restoring the enabled state it had before.
 */
package app.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class DisableableView extends AppCompatButton {

    public boolean m_isEnabled;

    public DisableableView(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    @Override
    public void setEnabled(boolean enabled) {

        super.setEnabled(enabled);
        if (enabled) {
            setAlpha(1.0f);
        } else {
            setAlpha(0.5f);
        }
    }

    public void setTemporaryDisabled(boolean isDisabled) {
        if (isDisabled) {
            // Only the disabling call records state; a second true call in a row records the
            // already-disabled state.
            m_isEnabled = isEnabled();
            setEnabled(false);
        } else {
            setEnabled(m_isEnabled);
        }
    }

}
