/*
 * Holds a typed reference to the grid cell layout's ImageView, with its FrameLayout root. inflate
 * builds the view and hands it to bind, which looks the image up by ID and throws if it is absent.
 */
package com.alvobex.blendcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alvobex.blendcamera.R;

/**
 * View binding of res/layout/image_grid_item.xml, written as view binding would generate it.
 */
public final class ImageGridItemBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView imageView;

    private ImageGridItemBinding(@NonNull FrameLayout rootView, @NonNull ImageView imageView) {
        this.rootView = rootView;
        this.imageView = imageView;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ImageGridItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                               boolean attachToParent) {
        // Never attached by the inflater, so a null parent works when attachToParent is false;
        // attachToParent true requires a non-null parent.
        View root = inflater.inflate(R.layout.image_grid_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ImageGridItemBinding bind(@NonNull View rootView) {
        ImageView imageView = rootView.findViewById(R.id.imageView);
        if (imageView == null) {
            throw new NullPointerException("Missing required view with ID: imageView");
        }
        // The layout's root element must be a FrameLayout, or this cast throws ClassCastException.
        return new ImageGridItemBinding((FrameLayout) rootView, imageView);
    }
}
