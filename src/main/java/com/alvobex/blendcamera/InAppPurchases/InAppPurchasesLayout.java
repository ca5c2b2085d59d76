/*
 * Shows a store panel that starts just below its parent and slides up when attached to a window.
 * The first attach builds one row per BillingManager.Product and a restore row, and rows get
 * prices from the billing manager's SKU-details LiveData. itemViews is indexed by Product ordinal,
 * so updatePrices and handlePurchaseResult rely on the order in which onAttachedToWindow filled
 * it. Purchase results reach update through EventBus and are moved to the UI thread before rows,
 * snackbars or dialogs change. dismiss slides the panel down and announces
 * N_ON_IAP_LAYOUT_DISMISSED once the slide ends.
 */
package com.alvobex.blendcamera.InAppPurchases;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwner;

import com.android.billingclient.api.SkuDetails;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.alvobex.blendcamera.EventBus;
import com.alvobex.blendcamera.R;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import common.PurchaseObserver;

public class InAppPurchasesLayout extends ConstraintLayout implements
        PurchaseObserver,
        Observer
{
    /**
     * Read once in the constructor and used for the slide-up; dismiss reads the same resource
     * again itself.
     */
    final public int animationDuration;
    /**
     * Stays null until the first attach; afterwards slot i holds the row for Product.values()[i],
     * so product.ordinal() finds a product's row.
     */
    public ViewGroup[] itemViews;
    /**
     * One listener is shared by every product row; it finds the product from the row's tag.
     */
    final public View.OnClickListener purchaseClickListener;

    public InAppPurchasesLayout (Context context, AttributeSet attrs) {
        super(context, attrs);
        itemViews = null;
        purchaseClickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                InAppPurchasesItem item = (InAppPurchasesItem) view;
                TextView tv = item.findViewById(R.id.price_text);
                ProgressBar pb = item.findViewById(R.id.price_loading);
                // The spinner is hidden only after updatePrices has written a price or the
                // purchased text, so a click on a row still loading does nothing.
                if (pb.getVisibility() == View.INVISIBLE) {
                    // Rows already showing the purchased text are skipped, so a product is not
                    // bought twice from this panel.
                    if (!tv.getText().equals(getContext().getString(R.string.IAPPurchased))) {
                        BillingManager.Companion.getInstance(null).purchase((BillingManager.Product) item.getTag());
                    }
                }
            }
        };
        // The constructor also registers this view with EventBus for N_ON_IAP_PURCHASE_RESULT, and
        // those notifications arrive in update.
        animationDuration = getResources().getInteger(R.integer.animationDuration);
        // listeners
        EventBus.getInstance().addObserver("N_ON_IAP_PURCHASE_RESULT", this);
    }

    /**
     * A null list changes nothing. Each product slot is matched to the SKU list by its SKU string,
     * so a product missing from the list keeps its spinner and stays unclickable; with skuList
     * holding only the second product's SKU, slot 0 keeps spinning.
     */
    private void updatePrices (List<SkuDetails> skuList) {
        if (skuList != null) {
            for (int i=0; i<BillingManager.Product.values().length; i++) {
                BillingManager.Product productFromSlot = BillingManager.Product.values()[i];
                InAppPurchasesItem item = (InAppPurchasesItem) itemViews[i];
                TextView tv = item.findViewById(R.id.price_text);
                ProgressBar pb = item.findViewById(R.id.price_loading);
                // A purchased product shows the purchased text whatever the SKU list contains.
                if (!BillingManager.Companion.getInstance(null).isPurchased(productFromSlot)) {
                    for (int j = 0; j < skuList.size(); j++) {
                        SkuDetails s = skuList.get(j);
                        if (productFromSlot.getSku().equals(s.getSku())) {
                            tv.setText(s.getPrice());
                            pb.setVisibility(View.INVISIBLE);
                            // Only the first SKU entry matching this product is used.
                            break;
                        }
                    }
                } else {
                    tv.setText(R.string.IAPPurchased);
                    pb.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * The payload is cast to EventBus.Event, and only events named N_ON_IAP_PURCHASE_RESULT are
     * acted on.
     */
    private void handlePurchaseResult(Object payload) {
        EventBus.Event e = (EventBus.Event) payload;
        if ("N_ON_IAP_PURCHASE_RESULT".equals(e.name)) {
            BillingManager.IAPPurchaseResult purchaseResult = (BillingManager.IAPPurchaseResult) e.payload;
            switch (purchaseResult.getState()) {
                case Succeeded:
                    // Each SKU that maps to a known Product has its row relabelled as purchased;
                    // SKUs for which fromSku returns null are ignored.
                    List<String> skus = purchaseResult.getSkus();
                    if (skus != null) {
                        for (String sku : skus) {
                            BillingManager.Product product = BillingManager.Product.Companion.fromSku(sku);
                            if (product != null) {
                                InAppPurchasesItem item = (InAppPurchasesItem) itemViews[product.ordinal()];
                                TextView tv = item.findViewById(R.id.price_text);
                                tv.setText(R.string.IAPPurchased);
                            }
                        }
                    }
                    // The snackbar is anchored to a container inside this layout, so it appears
                    // over the panel.
                    Snackbar.make
                    (
                            findViewById(R.id.snackbarContainer),
                            R.string.IAPPurchaseSucceeded,
                            Snackbar.LENGTH_SHORT
                    )
                            .show();
                    break;
                // A pending purchase only opens an informational dialog; its OK handler is empty,
                // so pressing OK just closes the dialog.
                case Pending:
                    new MaterialAlertDialogBuilder(getContext())
                            .setTitle(R.string.IAPPurchaseProcessingTitle)
                            .setMessage(R.string.IAPPurchaseProcessingMessage)
                            .setPositiveButton(R.string.IntroOK, (dialog, which) -> onDialogOkClicked(dialog, which))
                            .show();
                    break;
                // Any other result state shows nothing.
                default:
                    break;
            }
        }
    }

    @Override
    public void dismiss() {
        // Animates y to this view's own height, moving the panel down by that amount.
        ObjectAnimator ca = ObjectAnimator.ofFloat(this, "y", this.getHeight());
        ca.setDuration(getResources().getInteger(R.integer.animationDuration));
        ca.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Observers learn of the dismissal only after the slide finishes; a cancelled
                // animation posts nothing.
                EventBus.getInstance().postEvent("N_ON_IAP_LAYOUT_DISMISSED", null);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        ca.start();
    }

    @Override
    public void onAttachedToWindow() {
        // The parent must be a View, because of the cast; the panel is placed at the parent's
        // height so the animation below can bring it up to 0.
        super.onAttachedToWindow();
        final View parent = (View)getParent();
        setY(parent.getHeight());
        // only do it for the first and only time...
        if (itemViews == null) { // build the item list
            itemViews = new ViewGroup[BillingManager.Product.values().length];
            ViewGroup itemList = findViewById(R.id.item_list);
            LayoutInflater inflater = LayoutInflater.from(getContext());
            for (int i=0; i<BillingManager.Product.values().length; i++) {
                BillingManager.Product product = BillingManager.Product.values()[i];
                // Inflating against this without attaching yields layout params from this layout;
                // the row is then added to item_list instead.
                InAppPurchasesItem item = (InAppPurchasesItem)inflater.inflate(R.layout.item_in_app_purchases, this, false);
                TextView tv;
                tv = item.findViewById(R.id.title);
                tv.setText(BillingManager.Companion.getInstance(null).getTitle(product));
                tv = item.findViewById(R.id.description);
                tv.setText(BillingManager.Companion.getInstance(null).getDescription(product));
                // The tag carries the Product that purchaseClickListener passes to purchase().
                item.setTag(product);
                item.setOnClickListener(purchaseClickListener);
                itemViews[i] = item;
                itemList.addView(item);
            }
            // add the restore button
            TextView restoreButton = new TextView(getContext());
            // The restore row is as wide as the parent and a fifth of that tall: a 1080 px parent
            // gives a 1080×216 px row, with a 90 px top margin.
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(parent.getWidth(), parent.getWidth() / 5);
            layoutParams.setMargins(0, 90, 0, 0);
            restoreButton.setLayoutParams(layoutParams);
            restoreButton.setBackgroundColor(getResources().getColor(R.color.colorGray));
            restoreButton.setGravity(Gravity.CENTER);
            restoreButton.setTextColor(getResources().getColor(R.color.colorWhite));
            restoreButton.setTextSize(18);
            restoreButton.setText(R.string.IAPRestore);
            // Restoring only asks the billing manager to query purchases again.
            restoreButton.setOnClickListener(v -> restorePurchases(v));
            itemList.addView(restoreButton);
        }
        final InAppPurchasesLayout layout = this;
        // The cancel handler is set on every attach and leads to dismiss().
        final Button cancel = findViewById(R.id.store_cancel);
        cancel.setOnClickListener(v -> layout.onCancelClicked(v));
        // slide up to view
        ObjectAnimator ca = ObjectAnimator.ofFloat(this, "y", 0.0F);
        // Slides the panel from the parent's height up to y = 0.
        ca.setDuration(animationDuration);
        ca.start();
        // getContext() must be castable to LifecycleOwner or this throws. Prices reach the rows only through
        // this callback, and until then rows keep their spinners.
        BillingManager.Companion.getInstance(null).getSkuDetailsLiveData().observe((LifecycleOwner) getContext(), (skuList) -> updatePrices(skuList));
    }

    /**
     * Static, and the clicked view is not used.
     */
    public static void restorePurchases(View view) {
        BillingManager.Companion.getInstance(null).queryPurchases();
    }

    private void onCancelClicked (View view) {
        dismiss();
    }

    public static void onDialogOkClicked(DialogInterface dialog, int which) {

    }

    /**
     * getContext() must be an Activity for this cast; the payload is handed to
     * handlePurchaseResult on the UI thread, where the event name is checked.
     */
    @Override
    public void update(Observable observable, Object payload) {
        ((Activity)getContext()).runOnUiThread(() -> handlePurchaseResult(payload));
    }

}
