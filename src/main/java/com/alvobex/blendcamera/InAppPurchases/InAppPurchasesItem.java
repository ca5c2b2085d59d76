/*
 * A ConstraintLayout subclass adding only the two-argument inflation constructor;
 * InAppPurchasesLayout inflates one per product and casts clicked rows to it.
 */
package com.alvobex.blendcamera.InAppPurchases;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

public class InAppPurchasesItem extends ConstraintLayout {

    public InAppPurchasesItem (Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
