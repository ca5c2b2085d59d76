/*
 * Runs the screen shown after a capture. On attach it slides in from the right with a saving
 * spinner. When the photo-saved event arrives it swaps the spinner for a check mark, raises the
 * share panel and moves the preview up. The host must pass in the renderer and the share SDK
 * handles through the setters. setImage must be called before the event so the preview shift has
 * the image height. The click listener renders a share bitmap and routes it by which of the seven
 * buttons was pressed. Some branches share the file path stored from the event. Banner ads are
 * added to and removed from a dedicated container.
 */
package com.alvobex.blendcamera.UI;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.content.FileProvider;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.alvobex.blendcamera.CameraRenderer;
import com.alvobex.blendcamera.EventBus;
import com.alvobex.blendcamera.R;
import com.alvobex.blendcamera.Settings.SettingsManager;

import app.secure.AdViewFactory;
import util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class PostEditLayout extends FrameLayout implements Observer{

    public ImageView imagePreview = null;
    public AdView adView = null;
    /**
     * Width of the saving-status box, measured once in onLayout; 0 means it has not been measured
     * yet.
     */
    public int savingStatusSize = 0;
    /**
     * Set by the photo-saved event; buttons 4 to 6 share this file instead of the bitmap rendered
     * on click.
     */
    public String savedPhotoPath;
    /**
     * Filled once on first attach in a fixed order; the click listener identifies each service by
     * its index here, so reordering the list changes which service a button triggers.
     */
    public List<Button> shareButtons;
    public CameraRenderer renderer;
    /**
     * On-screen height of the image, set by setImage and used by update to limit how far the
     * preview moves up.
     */
    public int imageHeight;
    /**
     * Read from resources when the instance is created and reused for every slide and fade in this
     * view.
     */
    public final int animationDuration = getResources().getInteger(R.integer.animationDuration);

    /**
     * Stays null until setIWXAPI is called; both WeChat buttons return silently while it is null.
     */
    public IWXAPI wxApi;
    /**
     * Stays null until setWbShareHandler is called; the Weibo button returns silently while it is
     * null.
     */
    public WbShareHandler weiboShareHandler;

    public PostEditLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        EventBus.getInstance().addObserver("N_ON_PHOTO_SAVED", this);
    }

    /**
     * Shared by all seven share buttons, which it tells apart by identity against shareButtons, so
     * it relies on onAttachedToWindow having filled that list.
     */
    public View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Without a renderer no share bitmap can be made, so every button does nothing.
            if(renderer == null)
                return;

            boolean watermark = SettingsManager.getInstance().isOn(SettingsManager.SettingKey.SettingsSwitchWatermark);
            boolean isInstagram = v == shareButtons.get(3);
            // A fresh bitmap is rendered on every click, with a watermark only when the setting is
            // on and with the Instagram variant only for button 3.
            Bitmap image = renderer.renderSharePhoto(watermark, isInstagram);
            final Context context = getContext();

            if(v == shareButtons.get(0) || v == shareButtons.get(1)){
                // 微信朋友圈，微信朋友
                if(wxApi == null){
                    return;
                }

                // When the WeChat app is missing, an alert is shown instead and nothing is sent.
                if(!wxApi.isWXAppInstalled()){
                    AppUtils.showAlert(context, context.getResources().getString(R.string.ShareServiceNoWeChatTitle), context.getResources().getString(R.string.ShareServiceNoWeChatBody));
                    return;
                }

                WXImageObject imageObj = new WXImageObject(image);

                // 初始化一个WXMediaMessage对象
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imageObj;

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The transaction tag is "img" followed by the current millisecond count, so
                // repeated shares get distinct tags.
                req.transaction = appendTimestamp("img");
                req.message = msg;

                // Button 0 posts to the timeline scene and button 1 to a single chat session.
                if(v == shareButtons.get(0)){
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                }else {
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                }

                wxApi.sendReq(req);
            }else if(v == shareButtons.get(2)){

                // 微博
                if(weiboShareHandler == null){
                    return;
                }

                WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

                ImageObject imageObject = new ImageObject();
                imageObject.setImageObject(image);
                weiboMessage.imageObject = imageObject;

                TextObject textObject = new TextObject();
                // Post text is the app name wrapped in hash marks, e.g. "#Name#".
                textObject.text = "#" + context.getString(R.string.app_name) + "#";
                weiboMessage.textObject = textObject;

                weiboShareHandler.shareMessage(weiboMessage, false);

            } else if(v == shareButtons.get(3)){
                // Instagram
                if (context.getPackageManager().getLaunchIntentForPackage("com.instagram.android") == null) {
                    AppUtils.showAlert(context, context.getResources().getString(R.string.ShareServiceNoInstagramTitle), context.getResources().getString(R.string.ShareServiceNoInstagramBody));
                    return;
                }

                // Unlike the later branches, this one writes the bitmap just rendered to a file
                // and shares that path.
                final String imagePath = AppUtils.saveBitmap(context, image, 0);
                Intent targetedShareIntent = new Intent(Intent.ACTION_SEND);

                targetedShareIntent.setPackage("com.instagram.android");
                targetedShareIntent.setType("image/*");

                File imageFileToShare = new File(imagePath);
                // The file is exposed as a content URI whose authority is the app's package name
                // plus ".provider", which has to match the FileProvider the app declares.
                Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", imageFileToShare);
                targetedShareIntent.putExtra(Intent.EXTRA_STREAM, uri);

                // Without this flag the receiving app could not read the content URI.
                targetedShareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                context.startActivity(Intent.createChooser(targetedShareIntent, "Share to"));
            }else if(v == shareButtons.get(4) || v == shareButtons.get(5)){

                // Facebook / Twitter
                String notInstalledTitle = "";
                String notInstalledBody = "";
                String serviceName = "";
                String packageName = "";
                if(v == shareButtons.get(4)){
                    notInstalledTitle = context.getResources().getString(R.string.ShareServiceNoFacebookTitle);
                    notInstalledBody = context.getResources().getString(R.string.ShareServiceNoFacebookBody);
                    serviceName = context.getResources().getString(R.string.ShareServiceNameFacebook);
                    packageName = "com.facebook.katana";
                }else {
                    notInstalledTitle = context.getResources().getString(R.string.ShareServiceNoTwitterTitle);
                    notInstalledBody = context.getResources().getString(R.string.ShareServiceNoTwitterBody);
                    serviceName = context.getResources().getString(R.string.ShareServiceNameTwitter);
                    packageName = "com.twitter.android";
                }
                // Same launch-intent install check as the Instagram branch.
                if (context.getPackageManager().getLaunchIntentForPackage(packageName) == null) {
                    AppUtils.showAlert(context, notInstalledTitle, notInstalledBody);
                    return;
                }

                Intent targetedShareIntent = new Intent(Intent.ACTION_SEND);
                targetedShareIntent.setPackage(packageName);
                targetedShareIntent.setType("image/*");

                // Uses the file from the photo-saved event, so savedPhotoPath has to be set before
                // these buttons are pressed.
                File imageFileToShare = new File(savedPhotoPath);
                Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", imageFileToShare);
                targetedShareIntent.putExtra(Intent.EXTRA_TEXT, "#" + context.getResources().getString(R.string.app_name) + " ");
                targetedShareIntent.putExtra(Intent.EXTRA_STREAM, uri);

                targetedShareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                context.startActivity(Intent.createChooser(targetedShareIntent, "Share to"));
            }else {

                // More
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");

                File imageFileToShare = new File(savedPhotoPath);
                Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", imageFileToShare);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.putExtra(Intent.EXTRA_TEXT, "#" + context.getResources().getString(R.string.app_name) + " ");

                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(Intent.createChooser(intent, "Share to"));
            }
        }
    };

    /**
     * Posted to the UI thread by removeAd; clearing adView lets a later loadAd create a new
     * banner.
     */
    private void removeAdView(FrameLayout adContainer){
        adContainer.removeView(adView);
        adView = null;
    }

    public void loadAd(){

        // Keeps at most one banner: if one already exists, loadAd does nothing.
        if(adView == null){

            adView = AdViewFactory.INSTANCE.createBannerView(getContext(), AdSize.BANNER, getResources().getString(R.string.admobUnitIDPostEdit));

            FrameLayout postEditAdContainer = (FrameLayout) findViewById(R.id.post_edit_ad_container);
            postEditAdContainer.addView(adView);
        }
    }

    public void removeAd(){
        // Skips when there is no banner or it is already detached from its container.
        if(adView != null && adView.getParent() != null)
        {
            FrameLayout postEditAdContainer = (FrameLayout) findViewById(R.id.post_edit_ad_container);

            // View changes have to happen on the main thread; from any other thread the removal is
            // posted there, which needs the context to be an Activity.
            if(Looper.myLooper() == Looper.getMainLooper()){
                postEditAdContainer.removeView(adView);
                adView = null;
            }
            else{
                ((Activity)getContext()).runOnUiThread(()-> removeAdView(postEditAdContainer));
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Consuming every touch on the background keeps touches from reaching views beneath this
        // screen.
        findViewById(R.id.post_edit_background).setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        View wrapper = (View) getParent();
        // Puts the layout one parent-width to the right, off screen, so the animator at the end
        // can slide it to x = 0; the resets below restore the spinner, hide the check mark and
        // park the panel below the bottom edge.
        setX(wrapper.getWidth());

        ((FrameLayout)findViewById(R.id.post_edit_saving_status)).setAlpha(1);
        ((ProgressBar)findViewById(R.id.post_edit_progress_bar)).setAlpha(1);
        ((ImageView)findViewById(R.id.post_edit_saving_complete)).setAlpha(0);

        ((LinearLayout) findViewById(R.id.post_edit_buttons_panel)).setY(wrapper.getHeight());
        ((HorizontalScrollView) findViewById(R.id.post_edit_buttons_panel_share_scroll_view)).setScrollX(0);
        // Buttons are looked up and wired only on the first attach; later attaches reuse the list.
        if(shareButtons == null) {

            shareButtons = new ArrayList<Button>();
            shareButtons.add((Button) findViewById(R.id.post_edit_buttons_panel_share_wechat_moments));
            shareButtons.add((Button) findViewById(R.id.post_edit_buttons_panel_share_wechat_contacts));
            shareButtons.add((Button) findViewById(R.id.post_edit_buttons_panel_share_sinaweibo));
            shareButtons.add((Button) findViewById(R.id.post_edit_buttons_panel_share_instagram));
            shareButtons.add((Button) findViewById(R.id.post_edit_buttons_panel_share_facebook));
            shareButtons.add((Button) findViewById(R.id.post_edit_buttons_panel_share_twitter));
            shareButtons.add((Button) findViewById(R.id.post_edit_buttons_panel_share_more));

            for(Button shareButton : shareButtons){
                shareButton.setOnClickListener(shareClickListener);
            }
        }

        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "x", 0);
        animator.setDuration(animationDuration);
        animator.start();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Runs once, at the first layout change, to centre the saving box; e.g. a width of 1080
        // and a box of 200 give x = 440.
        if(changed && savingStatusSize == 0) {
            FrameLayout savingStatus = (FrameLayout)findViewById(R.id.post_edit_saving_status);
            savingStatusSize = savingStatus.getWidth();
            savingStatus.setX((getWidth() - savingStatusSize) / 2);
            savingStatus.setY((getHeight() - savingStatusSize) / 2);
        }
    }

    public void setImage(Bitmap image)
    {
        if(imagePreview == null) {
            imagePreview = (ImageView) findViewById(R.id.post_edit_image_preview);
        }

        imagePreview.setImageBitmap(image);
        imagePreview.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // For 3:2 photos the height is scaled to the rotated screen width; otherwise the bitmap's
        // own height is used.
        if(renderer != null && renderer.getPhotoRatio() == CameraRenderer.PhotoRatio.PhotoRatio3x2) {
            imageHeight = (int) (renderer.getRotatedScreenSize().getWidth() / image.getWidth() * image.getHeight());
        } else {
            imageHeight = image.getHeight();
        }

        // Undoes the upward shift that update applies, so each new image starts at the top.
        imagePreview.setY(0);
    }

    public void setRenderer(CameraRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void update(Observable o, Object arg) {
        EventBus.EventMessage message = (EventBus.EventMessage) arg;

        // Only the photo-saved event is handled; the path is stored first so the share buttons can
        // use it.
        if(message.name.equals("N_ON_PHOTO_SAVED")) {

            savedPhotoPath = (String) message.payload;

            // Chained fades: the spinner fades out, then the check mark fades in, then after a
            // 1000 ms pause the whole saving box fades out.
            ObjectAnimator animator = ObjectAnimator.ofFloat((ProgressBar)findViewById(R.id.post_edit_progress_bar), "alpha", 0);
            animator.setDuration(animationDuration);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    ObjectAnimator animator = ObjectAnimator.ofFloat((ImageView)findViewById(R.id.post_edit_saving_complete), "alpha", 1);
                    animator.setDuration(animationDuration);
                    animator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {

                            ObjectAnimator animator = ObjectAnimator.ofFloat((FrameLayout)findViewById(R.id.post_edit_saving_status), "alpha", 0);
                            animator.setStartDelay(1000);
                            animator.setDuration(animationDuration);
                            animator.start();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });
                    animator.start();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animator.start();

            LinearLayout buttonsPanel = (LinearLayout) findViewById(R.id.post_edit_buttons_panel);
            // Slides the panel up from below the bottom until its bottom edge meets this layout's
            // bottom.
            ObjectAnimator panelAnimator = ObjectAnimator.ofFloat(buttonsPanel, "y", getHeight() - buttonsPanel.getHeight());
            panelAnimator.setDuration(animationDuration);
            panelAnimator.start();

            // With no banner loaded, the banner counts as zero height.
            int adViewHeight = adView == null ? 0 : adView.getHeight();
            if(imagePreview == null) {
                imagePreview = (ImageView) findViewById(R.id.post_edit_image_preview);
            }
            // Shift is half the panel height, capped by half the spare space around the image
            // minus the banner height; e.g. panel 300, preview 1600, image 1200 and banner 50 give
            // min(150, 150) = 150, so y goes to -150.
            int previewShift = Math.min(buttonsPanel.getHeight() / 2, (imagePreview.getHeight() - imageHeight) / 2 - adViewHeight);
            ObjectAnimator previewAnimator = ObjectAnimator.ofFloat(imagePreview, "y", -previewShift);
            previewAnimator.setDuration(animationDuration);
            previewAnimator.start();
        }
    }

    /**
     * Returns the prefix followed by the current epoch milliseconds, or just the milliseconds when
     * prefix is null.
     */
    public final String appendTimestamp(String prefix){
        if(prefix == null){
            return String.valueOf(System.currentTimeMillis());
        } else {
            return prefix +  System.currentTimeMillis();
        }
    }

    public void setIWXAPI(IWXAPI wxApi) {
        this.wxApi = wxApi;
    }

    public void setWbShareHandler(WbShareHandler handler){
        this.weiboShareHandler = handler;
    }
}
