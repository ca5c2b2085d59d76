/*
 * Holds typed references to the image grid layout's views: a RelativeLayout root, a ProgressBar
 * and a RecyclerView. The inflate overloads build the view tree and pass it to bind. bind looks up
 * both children by ID and throws if either is missing, so every field is non-null once an instance
 * exists.
 */
package com.alvobex.blendcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alvobex.blendcamera.R;

/**
 * View binding of res/layout/activity_image_grid.xml, written as view binding would generate it.
 */
public final class ActivityImageGridBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final RecyclerView recyclerView;

    private ActivityImageGridBinding(@NonNull RelativeLayout rootView, @NonNull ProgressBar progressBar,
                                     @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout params from a container and is not
     * attached.
     */
    @NonNull
    public static ActivityImageGridBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityImageGridBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                   boolean attachToParent) {
        // The inflater never attaches. parent only supplies layout params and may be null when
        // attachToParent is false; attachToParent true needs a non-null parent for the addView
        // below.
        View root = inflater.inflate(R.layout.activity_image_grid, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityImageGridBinding bind(@NonNull View rootView) {
        ProgressBar progressBar = rootView.findViewById(R.id.progressBar);
        if (progressBar == null) {
            throw new NullPointerException("Missing required view with ID: progressBar");
        }
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        if (recyclerView == null) {
            throw new NullPointerException("Missing required view with ID: recyclerView");
        }
        // The cast assumes the layout's root element is a RelativeLayout; any other root type
        // throws ClassCastException here.
        return new ActivityImageGridBinding((RelativeLayout) rootView, progressBar, recyclerView);
    }
}
