package com.alvobex.blendcamera.Image;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.alvobex.blendcamera.R;

/**
 * Lists the image sources. The online source opens ImageGridActivity, the gallery source the
 * device's picture picker; a picked image's result (a file name in "IMAGE_FILE_EXTRA" or a content
 * URI as the data) is handed back to the activity that started this one.
 */
public class ImageSourceSelectionActivity extends AppCompatActivity {
    /**
     * Extra holding the ImageManager.ImageSourceType that ImageGridActivity shows.
     */
    public static final String sourceExtra = "IMAGE_SOURCE_EXTRA";

    private static final int REQUEST_ONLINE = 1;
    private static final int REQUEST_GALLERY = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_source_selection);

        findViewById(R.id.onlineSourceButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ImageSourceSelectionActivity.this, ImageGridActivity.class);
                intent.putExtra(sourceExtra, ImageManager.ImageSourceType.ImageSourceTypeOnline);
                startActivityForResult(intent, REQUEST_ONLINE);
            }
        });
        findViewById(R.id.gallerySourceButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_GALLERY);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A source left without a pick returns here, so another source can be chosen.
        if (resultCode == RESULT_OK && data != null) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
