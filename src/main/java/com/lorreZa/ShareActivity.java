/*
 * Runs a share screen for the one bitmap held in AppState.backgroundBitmap. It shows that bitmap
 * as a scaled preview over a blurred, half-transparent copy. Each target button sends the same
 * bitmap, store link, message and title to ShareManager. The static shareTarget records which
 * button was pressed, so onShareResult, called back later, can pick the matching failure toast.
 * The gallery button passes the write-storage permission check, possibly through a rationale
 * dialog or the app settings page, before SaveImageTask writes a PNG off the main thread, while
 * CmsActivity ad callbacks fill or hide ad containers and backPressed ties closing an interstitial
 * to finishing the screen.
 */
package com.lorreZa;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.IAmSorryApologyCards.FunStudioPhotoApps.R;
import com.lorreZa.appstate.AppState;
import com.lorreZa.appstate.gallery.GalleryStorage;
import com.lorreZa.appstate.gallery.ImageStorage;
import com.lorreZa.appstate.gallery.MediaScanner;
import com.lorreZa.appstate.share.ShareManager;
import com.lorreZa.customComponents.NativeAdsPager;
import com.kovacnicaCmsLibrary.CmsActivity;
import com.kovacnicaCmsLibrary.CmsManager;
import com.kovacnicaCmsLibrary.models.NativeAd;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class ShareActivity extends CmsActivity implements View.OnClickListener, ShareManager.ShareListener {

    /**
     * Static, so the value outlives this instance. The codes set are 0, 1 and 3 to 7, and it stays
     * -1 until a share button is first pressed; onShareResult has no toast case for 3 or -1.
     */
    public static int shareTarget = -1;
    ImageView backButton;
    ImageView viberButton;
    ImageView whatsAppButton;
    ImageView messengerButton;
    ImageView smsButton;
    ImageView facebookButton;
    ImageView twitterButton;
    ImageView galleryButton;
    ImageView shareButton;
    ImageView backgroundImage;
    RelativeLayout rootLayout;
    ImageView previewImage;
    public ImageView progressImage;
    NativeAdsPager nativeAdsPager;

    RelativeLayout adContainer;
    /**
     * Set in onCreate and not cleared in this class, so the layout listener applies the preview on
     * every layout pass while the bitmap exists.
     */
    boolean pendingPreview;
    /**
     * True from SaveImageTask.onPreExecute until onPostExecute or onCancelled.
     */
    boolean saving=false;

    /**
     * Set back to true on return with request code 8000 and when a save is cancelled.
     */
    public boolean  reloadRequired=true;
    /**
     * Records that the user asked to leave. With it set, closing the back interstitial or pressing
     * back while an ad shows finishes the activity.
     */
    boolean backPressed = false;
    /**
     * Cleared and refilled on each onNativesLoaded. The pager gets its own clone of the fetched
     * list rather than this list.
     */
    public ArrayList<NativeAd> nativeAds = new ArrayList<NativeAd>();



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the call throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_share);

        Log.e("Ponovo je u onCreate","");
        // Enables the layout listener registered in initViews to apply the preview bitmap.
        pendingPreview = true;

        initViews();

        // White is the fallback. The translation holds a hex value without '#', so 'FF0000'
        // becomes '#FF0000'; a value parseColor rejects throws, is swallowed, and leaves white.
        int color= Color.WHITE;

        if(AppState.getInstance().getTranslation("nativesShareTextColor")!=null){
            try {
                color = Color.parseColor("#"+AppState.getInstance().getTranslation("nativesShareTextColor"));
            }catch (Exception e){
            }
        }

        // The pager is only configured here; its content arrives later in onNativesLoaded.
        nativeAdsPager.initPager(0, NativeAdsPager.LoaderType.PROGRESS_BAR,0,false, color,color,Color.WHITE);

    }

    /**
     * Looks up the views and routes all nine clickable buttons to onClick. applyBlurBackground
     * runs after backgroundImage is found, because it writes to that view.
     */
    public void initViews(){

        adContainer = (RelativeLayout) findViewById(R.id.adView);

        progressImage=(ImageView)findViewById(R.id.progressBar);
        // Hidden until a save starts in SaveImageTask.onPreExecute.
        progressImage.setVisibility(View.GONE);

        rootLayout = (RelativeLayout)findViewById(R.id.root);

        previewImage=(ImageView)findViewById(R.id.preview);
        backButton=(ImageView)findViewById(R.id.back);
        backButton.setOnClickListener(this);

        backgroundImage=(ImageView)findViewById(R.id.bckImage);

        viberButton=(ImageView)findViewById(R.id.viber);
        viberButton.setOnClickListener(this);
        whatsAppButton=(ImageView)findViewById(R.id.whatsApp);
        whatsAppButton.setOnClickListener(this);
        messengerButton=(ImageView)findViewById(R.id.messenger);
        messengerButton.setOnClickListener(this);
        smsButton=(ImageView)findViewById(R.id.sms);
        smsButton.setOnClickListener(this);
        facebookButton=(ImageView)findViewById(R.id.facebook);
        facebookButton.setOnClickListener(this);
        twitterButton=(ImageView)findViewById(R.id.twitter);
        twitterButton.setOnClickListener(this);
        galleryButton=(ImageView)findViewById(R.id.gallery);
        galleryButton.setOnClickListener(this);
        shareButton=(ImageView)findViewById(R.id.share);
        shareButton.setOnClickListener(this);

        nativeAdsPager = (NativeAdsPager)findViewById(R.id.recycleViewNative);

        applyBlurBackground();

        // Setting the preview from a global layout listener defers it until the view has been laid
        // out. The listener stays registered, so each pass reapplies the same bitmap and a 0.8
        // scale about the view's default centre pivot, shrinking it to 80% of the view.
        previewImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout()
            {
                if (pendingPreview&& AppState.backgroundBitmap!=null)
                {
                    previewImage.setImageBitmap(AppState.backgroundBitmap);
                    previewImage.setScaleX(0.8F);
                    previewImage.setScaleY(0.8F);
                }
            }
        });

    }


    /**
     * Does nothing without a shared bitmap, leaving the layout's own background image. Otherwise
     * 25, the largest radius ScriptIntrinsicBlur accepts, gives the strongest blur, and alpha 0.5
     * makes it half transparent.
     */
    public void applyBlurBackground(){
        if(AppState.backgroundBitmap!=null) {
            backgroundImage.setImageBitmap(blurBitmap(getApplicationContext(), AppState.backgroundBitmap, 25));
            backgroundImage.setAlpha(0.5f);
        }
    }

    /**
     * Returns a new bitmap blurred with the given radius and only reads image. The radius must be
     * above 0 and at most 25, or setRadius throws. The script works on four-byte U8_4 pixels,
     * matching ARGB_8888 bitmaps. Each call creates and destroys its own RenderScript context.
     */
    public static Bitmap blurBitmap(Context context,Bitmap image, int radius){

        RenderScript rs = RenderScript.create(context);

        // Allocate memory for Renderscript to work with
        Allocation input = Allocation.createFromBitmap(rs, image);

        // Load up an instance of the specific script that we want to use.
        ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        scriptIntrinsicBlur.setRadius(radius);
        scriptIntrinsicBlur.setInput(input);

        // Same width, height and config as the input, so both allocations match element for
        // element.
        Bitmap blurred = Bitmap.createBitmap(image.getWidth(),image.getHeight(),image.getConfig());
        Allocation output = Allocation.createFromBitmap(rs, blurred);

        // Perform the Renderscript
        scriptIntrinsicBlur.forEach(output);

        // The script writes into the Allocation, not the Bitmap; without this copy it stays blank.
        output.copyTo(blurred);
        // Destroyed only after the copy, so the returned bitmap already holds the blurred pixels.
        rs.destroy();
        return blurred;
    }

    @Override
    public void onClick(View view) {

        // Each share case sets shareTarget first, because onShareResult reads it to choose its
        // message. Each then calls setShareData before share, with this screen, the current
        // bitmap, a store link built from this app's package name, and the message and title
        // strings.
        switch (view.getId()){
            case R.id.share:
                shareTarget = 3;

                ShareManager.getInstance().setShareData(this, getPreviewBitmap(), "http://play.google.com/store/apps/details?id="+getPackageName(), getString(R.string.message),getString(R.string.title));
                // This button passes an empty package array, while the other share buttons pass
                // one package or the manager's SMS list.
                ShareManager.getInstance().share(new String[]{});

                break;
            case R.id.back:
                backPressed=true;
                // Finishes at once when no back interstitial is shown. Otherwise backPressed lets
                // onInterstitialClosed finish once the ad closes.
                if (!CmsManager.showInterstitial(this, getString(R.string.cms_back))) {

                    finish();
                }
                break;
            case R.id.viber:
                shareTarget = 4;

                ShareManager.getInstance().setShareData(this, getPreviewBitmap(), "http://play.google.com/store/apps/details?id="+getPackageName(), getString(R.string.message),getString(R.string.title));
                ShareManager.getInstance().share(new String[]{"com.viber.voip"});

                break;
            case R.id.whatsApp:
                shareTarget = 7;
                ShareManager.getInstance().setShareData(this, getPreviewBitmap(), "http://play.google.com/store/apps/details?id="+getPackageName(), getString(R.string.message),getString(R.string.title));

                ShareManager.getInstance().share(new String[]{"com.whatsapp"});

                break;
            case R.id.messenger:
                shareTarget = 5;
                ShareManager.getInstance().setShareData(this, getPreviewBitmap(), "http://play.google.com/store/apps/details?id="+getPackageName(), getString(R.string.message),getString(R.string.title));
                ShareManager.getInstance().share(new String[]{"com.facebook.orca"});

                break;
            case R.id.sms:
                shareTarget = 6;
                ShareManager.getInstance().setShareData(this, getPreviewBitmap(), "http://play.google.com/store/apps/details?id=" + getPackageName(), getString(R.string.message),getString(R.string.title));
                // Passes the manager's smsPackages list instead of a single package.
                ShareManager.getInstance().share(ShareManager.getInstance().smsPackages);

                break;
            case R.id.facebook:
                shareTarget = 0;
                ShareManager.getInstance().setShareData(this, getPreviewBitmap(), "http://play.google.com/store/apps/details?id=" + getPackageName(), getString(R.string.message),getString(R.string.title));
                ShareManager.getInstance().share(new String[]{"com.facebook.katana"});
                break;
            case R.id.twitter:
                shareTarget = 1;
                ShareManager.getInstance().setShareData(this, getPreviewBitmap(), "http://play.google.com/store/apps/details?id=" + getPackageName(), getString(R.string.message),getString(R.string.title));
                ShareManager.getInstance().share(new String[]{"com.twitter.android"});
                break;
            case R.id.gallery:
                // Saving needs write-storage permission, so this button goes through the check
                // instead of saving directly.
                checkStoragePermission();
                break;
            default: break;

        }
    }

    /**
     * Saves at once if permission is already granted. Otherwise it asks with request code 102, and
     * the save continues in onRequestPermissionsResult.
     */
    public void checkStoragePermission(){

        if (ContextCompat.checkSelfPermission(ShareActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {


            ActivityCompat.requestPermissions(ShareActivity.this, new
                    String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},102);

        }else{
            saveImage();

        }

    }

    /**
     * Starts the background save; SaveImageTask reads AppState.backgroundBitmap itself.
     */
    public void saveImage(){

        getPreviewBitmap();

        startSaveTask();
    }


    /**
     * Returns the shared bitmap, which may be null if none was set; the share cases pass it
     * straight to setShareData.
     */
    private Bitmap getPreviewBitmap(){
        return AppState.backgroundBitmap;
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * From API 11 the task runs on the thread-pool executor, so it does not queue behind other
     * AsyncTasks on the default serial executor; older versions use execute.
     */
    public File startSaveTask(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new SaveImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
        } else {
            new SaveImageTask().execute((Void) null);
        }

        return null;
    }



    /**
     * On failure the toast is chosen by shareTarget: a failed SMS share (target 6) shows the MMS
     * failure text, while target 3 and -1 fall to default and show nothing. The share interstitial
     * is requested after every result, success or not.
     */
    @Override
    public void onShareResult(boolean success,String message) {
            if (!success) {

                switch (shareTarget) {
                    case 0:
                        Toast.makeText(this,getString(R.string.FacebookNotInstalled),Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        Toast.makeText(this, getString(R.string.TwitterFailedMessage),Toast.LENGTH_SHORT).show();
                        break;
                    case 4://viber
                        Toast.makeText(this,getString(R.string.ViberNotInstalled),Toast.LENGTH_SHORT).show();
                        break;
                    case 5://messenger
                        Toast.makeText(this,getString(R.string.MessengerNotInstalled),Toast.LENGTH_SHORT).show();
                        break;
                    case 6://sms
                        Toast.makeText(this,getString(R.string.MMSFailed),Toast.LENGTH_SHORT).show();
                        break;
                    case 7://whatsapp
                        Toast.makeText(this,getString(R.string.WhatsappNotInstalled),Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;

                }


            }
        CmsManager.showInterstitial(this, getString(R.string.cms_share));
    }

    /**
     * The request code is not checked, so any permission result drives the save flow. Only the
     * first grant result is read, matching the single permission requested, and an empty result
     * array does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (grantResults.length > 0) {

            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                saveImage();

            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {

                // After a normal denial this returns true, so the user is offered another request.
                // False after a denial means the system prompt will not show again, so the dialog
                // points to the app's settings page.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getString(R.string.permission_denied));
                    builder.setMessage(getString(R.string.permission_storage_save));
                    builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // Asking again with code 102 brings the answer back to this method.
                            ActivityCompat.requestPermissions(ShareActivity.this, new
                                    String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},102);
                        }
                    });
                    builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.show();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getString(R.string.permission_denied));
                    builder.setMessage(getString(R.string.permission_storage_save_settings));
                    builder.setPositiveButton(getString(R.string.goToSettings), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            //Open settings
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", ShareActivity.this.getPackageName(), null);
                            intent.setData(uri);
                            // Opened for result with code 102, so onActivityResult rechecks the
                            // permission on return.
                            startActivityForResult(intent, 102);
                        }
                    });
                    builder.setNegativeButton(getString(R.string.cancel), null);
                    builder.show();
                }
            }
        }
    }

    /**
     * For request code 8000, the share interstitial is shown only if it has already loaded.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 8000){
            if(CmsManager.isAdLoaded(this,getString(R.string.cms_share))) {
                CmsManager.showInterstitial(this, getString(R.string.cms_share));
            }
            reloadRequired=true;


        }

        // The user may have granted the permission on the settings page, so this saves only if it
        // is now granted and does nothing otherwise.
        if(requestCode == 102){

            if (ContextCompat.checkSelfPermission(ShareActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {

                saveImage();

            }

        }
    }

    /**
     * While an ad shows, back finishes only if a back was already requested. Otherwise it sets
     * backPressed and shows the back interstitial, finishing at once if none is shown.
     */
    @Override
    public void onBackPressed() {

        if(CmsManager.isAdShowing()) {
            if (backPressed)
                finish();
        }else{
            backPressed=true;
            if(!CmsManager.showInterstitial(this,getString(R.string.cms_back)))
                finish();
        }
    }


    @Override
    public void onInterstitialOpened(String tag) {
        super.onInterstitialOpened(tag);
        if(nativeAdsPager!=null)
            nativeAdsPager.pauseAutoSlide();
    }

    @Override
    public void onInterstitialClosed(String tag) {
        // Only the back interstitial can finish the screen, and only after backPressed is set;
        // closing the share interstitial keeps the user here.
        if(tag.equalsIgnoreCase(getString(R.string.cms_back))){
            if(backPressed)
                finish();
        }
        if(nativeAdsPager!=null)
            nativeAdsPager.resumeAutoSlide();
    }

    @Override
    public void onBannerLoaded(String tag) {
        // The banner is fetched by the fixed banner tag, not the callback's tag. Clearing the
        // container first keeps repeated loads from stacking banners.
        ViewGroup vg = CmsManager.getBanner(this, getString(R.string.cms_banner));
        if(vg!=null){
            adContainer.removeAllViews();
            adContainer.addView(vg);
            adContainer.requestFocus();
        }
        super.onBannerLoaded(tag);

    }

    @Override
    public void onBannerFailed(String tag) {
        // GONE removes the container from layout, so it takes no space.
        if(adContainer!=null)
            adContainer.setVisibility(View.GONE);
    }

    @Override
    public void onStickyReady(String tag) {
        // Passes the fixed sticky tag, not the callback's tag, to the superclass and then loads
        // that sticky; exceptions from loading are caught and dropped.
        super.onStickyReady(getString(R.string.cms_stickeez));
        try{
            CmsManager.loadSticky(this,getString(R.string.cms_stickeez));
        }catch (Exception e){}
    }

    @Override
    public void onStickyLoaded(String tag) {
        super.onStickyLoaded(tag);
        // The sticky container may be absent from this layout, so it is null-checked before use.
        RelativeLayout sticky = (RelativeLayout)findViewById(R.id.stickyR);
        if(sticky!=null) {
            ViewGroup vg = CmsManager.getSticky(this, getString(R.string.cms_stickeez));
            if(vg!=null) {
                sticky.removeAllViews();
                sticky.addView(vg);
            }
        }

    }

    @Override
    public void onResume(){

        super.onResume();
        // Also restarts the pager sliding that onStop stopped.
        ShareManager.getInstance().resume();

        if(nativeAdsPager!=null)
            nativeAdsPager.startAutoSlide();
    }

    @Override
    public void onNativesLoaded(String tag) {
        // Replaces nativeAds with the latest natives. The pager is shown only if the list is
        // non-empty and the 'nativesShare' translation is exactly 'YES'. The casts require both
        // views to sit in a LinearLayout, and between them the pager gets 0.65 / (0.65 + 1.35) =
        // 32.5% of the weighted space.
        ArrayList<NativeAd> appnextNativesList = CmsManager.getNatives(this, getString(R.string.cms_native));

        nativeAds.clear();
        nativeAds.addAll(appnextNativesList);

        if (nativeAds != null && nativeAds.size() != 0 && AppState.getInstance().getTranslation("nativesShare") != null && AppState.getInstance().getTranslation("nativesShare").equals("YES")) {


            ((LinearLayout.LayoutParams) nativeAdsPager.getLayoutParams()).weight = 0.65f;
            ((LinearLayout.LayoutParams) previewImage.getLayoutParams()).weight = 1.35f;
            // Requesting layout makes the changed weights take effect.
            previewImage.requestLayout();
            // The clone keeps the pager's list separate from nativeAds, which is cleared on the
            // next load.
            nativeAdsPager.setNatives(this, (ArrayList<NativeAd>)appnextNativesList.clone());
            nativeAdsPager.setVisibility(View.VISIBLE);
        }
    }



    @Override
    protected void onStop(){
        super.onStop();

        // Hidden and stopped once the screen is not visible. onResume restarts sliding, but the
        // pager is made visible again only in onNativesLoaded.
        if(nativeAdsPager!=null){
            nativeAdsPager.setVisibility(View.INVISIBLE);
            nativeAdsPager.stopAutoSlide();
        }
    }

    /**
     * Writes AppState.backgroundBitmap to a PNG through GalleryStorage on a background thread. It
     * returns true only when writing and closing succeed, and the pre- and post-execute steps run
     * the spinner on the main thread.
     */
    public class SaveImageTask extends AsyncTask<Void, Void, Boolean>{

        protected Boolean doInBackground(Void... params) {
            System.gc();
           @SuppressWarnings("ConstantConditions") ImageStorage imageHelper = new GalleryStorage(ShareActivity.this);
            // With no shared bitmap there is nothing to save.
            if (AppState.backgroundBitmap == null)
                return false;
            try {
                // The name comes from the current time in milliseconds, so each save gets a new
                // file unless two start in the same millisecond.
                String imageFileName = String.valueOf(System.currentTimeMillis()) + ".png";
                OutputStream os = imageHelper.getOutputStream(imageFileName);
                try {
                    // PNG is lossless, so the quality value 100 does not change the output.
                    AppState.backgroundBitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                    os.flush();
                } finally {
                    // Closing in finally releases the stream even if compress or flush throws; the
                    // IOException still reaches the outer catch, and the task returns false.
                    os.close();
                }
                // Runs only after the stream is closed, so MediaScanner receives the finished
                // file.
                new MediaScanner(ShareActivity.this, imageHelper.getFile(imageFileName));

            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }

            return true;
        }

        protected void onPreExecute() {
            saving = true;
            progressImage.setVisibility(View.VISIBLE);
            Animation rotate = AnimationUtils.loadAnimation(ShareActivity.this, R.anim.rotate_picture);
            // Twenty repeats bound how long the spinner turns; onPostExecute clears it when the
            // save ends in any case.
            rotate.setRepeatCount(20);
            progressImage.startAnimation(rotate);
            super.onPreExecute();

        }

        @Override
        protected void onCancelled() {
            // Resets the spinner and flags like onPostExecute, but shows no toast.
            progressImage.setVisibility(View.GONE);
            progressImage.clearAnimation();
            saving = false;
            reloadRequired=true;
            CmsManager.showInterstitial(ShareActivity.this, getString(R.string.cms_share));

        }


        /**
         * The saved toast appears only on success, and a failed save just hides the spinner. The
         * share interstitial is requested either way.
         */
        protected void onPostExecute(Boolean result) {
            if(result)
            Toast.makeText(ShareActivity.this,getString(R.string.ImageSavedToGalleryMessage) , Toast.LENGTH_SHORT).show();
            progressImage.setVisibility(View.GONE);
            progressImage.clearAnimation();
            saving = false;
            CmsManager.showInterstitial(ShareActivity.this, getString(R.string.cms_share));
        }



    }

}
