/*
 * Full-screen activity that shows an ad page in a WebView. It is opened with adID and adURL intent
 * extras and finishes at once when there is no URL. onCreate builds a hidden RelativeLayout with
 * the web view, an optional close button and corner image, and a horizontal progress bar, then
 * loads the URL and slides the layout up. Static helpers, some called from ProgressChromeClient,
 * update shared state: pageLoaded, progressDismissed, and progressBar, which becomes null once the
 * bar is hidden or the ad dismissed. That state decides whether the manager hears showAd when
 * loading ends or showAdFinished on destroy.
 */
package com.mt.airad;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class MultiAD extends Activity {


    private RelativeLayout rootLayout;
    private WebView webView;
    private ImageView cornerImage;
    private float density;
    private Animation showAnimation;
    private Animation hideAnimation;
    /**
     * Not set by onCreate; hideProgress and onDestroy fetch it from AdManager.peekInstance() each
     * time.
     */
    AdManager manager;
    String adId = null;
    private String adUrl = null;
    /**
     * Set to null by hideProgress and dismiss; a null bar means later progress updates are
     * ignored.
     */
    ProgressBar progressBar;
    /**
     * When true, hideProgress skips showAd and onDestroy skips showAdFinished.
     */
    boolean progressDismissed = false;
    boolean pageLoaded = false;
    ImageButton closeButton;
    
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, which comes later in this
        // method.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        final Intent intent = getIntent();
        
        adId = intent.getStringExtra("adID");
        adUrl = intent.getStringExtra("adURL");
        
        // Without a URL no views are built and webView stays null, which onDestroy allows for.
        if (adUrl == null) {
            finish();
        } else {
            if (rootLayout == null) {
                rootLayout = new RelativeLayout(this);
                // Starts GONE so the visibility check near the end of onCreate runs the slide-in
                // animation.
                rootLayout.setVisibility(View.GONE);
            }
            
            final Resources res = getResources();
            final DisplayMetrics dm = res.getDisplayMetrics();
            density = dm.density;
            
    
            webView = new WebView(this);
            final WebSettings s = webView.getSettings();
            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);
            
            // Settings are grouped by API level, so an older platform only gets the calls listed
            // for its level and below; under DONUT none of them run.
            final int sdkVersion = android.os.Build.VERSION.SDK_INT;
            if (sdkVersion >= android.os.Build.VERSION_CODES.DONUT) {
                s.setCacheMode(android.webkit.WebSettings.LOAD_CACHE_ELSE_NETWORK);
                s.setSupportMultipleWindows(false);
                // support JavaScript
                s.setJavaScriptEnabled(true);
                s.setPluginsEnabled(true);
                s.setAllowFileAccess(true);
                s.setJavaScriptCanOpenWindowsAutomatically(true);
                s.setLightTouchEnabled(false);
            }
            if (sdkVersion >= android.os.Build.VERSION_CODES.ECLAIR) {
                s.setDatabaseEnabled(true);
                s.setGeolocationEnabled(true);
            }
            if (sdkVersion >= android.os.Build.VERSION_CODES.ECLAIR_MR1) {
                s.setLoadWithOverviewMode(true);
                s.setAppCacheEnabled(true);
                // The app cache limit is 10 * 1024 * 1024 = 10,485,760 bytes.
                s.setAppCacheMaxSize(10 * 1024 * 1024);
                s.setDomStorageEnabled(true);
            }
    
            webView.setWebViewClient(new ActivityWebClient(this));
    
            // The first three branches together cover every level above DONUT with
            // ProgressChromeClient; DONUT gets DonutChromeClient, and lower levels get no chrome
            // client, so the bar never updates there.
            if (sdkVersion >= android.os.Build.VERSION_CODES.FROYO) {
                webView.setWebChromeClient(new ProgressChromeClient(this));
            } else if (sdkVersion == android.os.Build.VERSION_CODES.ECLAIR_MR1) {
                webView.setWebChromeClient(new ProgressChromeClient(this));
            } else if (sdkVersion > android.os.Build.VERSION_CODES.DONUT && sdkVersion < android.os.Build.VERSION_CODES.ECLAIR_MR1) {
                webView.setWebChromeClient(new ProgressChromeClient(this));
            } else if (sdkVersion == android.os.Build.VERSION_CODES.DONUT) {
                webView.setWebChromeClient(new DonutChromeClient(this));
            }
    
            webView.setDownloadListener(new DownloadHandler(this));
            // The web view is added first, so the close button, corner image and progress bar
            // added later draw above it.
            rootLayout.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
    
            // setup the close button
            closeButton = new ImageButton(this);
            closeButton.setOnClickListener(new MultiAdClickListener(this));
            // Without a close icon the button is created but never added to the layout;
            // showCloseButton also requires the icon.
            if (AdConfig.closeIcon != null) {
                closeButton.setImageBitmap(AdConfig.closeIcon);
                // The bitmap's size is multiplied by density, so a 30-pixel icon at density 2 gets
                // a 60 by 60 box.
                final float adWidth = AdConfig.closeIcon.getWidth() * density;
                final float adHeight = AdConfig.closeIcon.getHeight() * density;
                final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) adWidth, (int) adHeight);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.topMargin = 5;
                layoutParams.rightMargin = 5;
                closeButton.setBackgroundColor(Color.TRANSPARENT);
                // Stays invisible until showCloseButton shows it.
                closeButton.setVisibility(View.INVISIBLE);
                rootLayout.addView(closeButton, layoutParams);
            }
    
            // setup the ad corner
            if (AdConfig.adCorner != null) {
                if (cornerImage == null) {
                    cornerImage = new ImageView(this);
                }
      
                cornerImage.setImageBitmap(AdConfig.adCorner);
                final float adWidth = AdConfig.adCorner.getWidth() * density;
                final float adHeight = AdConfig.adCorner.getHeight() * density;
                final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) adWidth, (int) adHeight);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                rootLayout.addView(cornerImage, layoutParams);
            }
            
            // create the progress bar
            final Display d = getWindowManager().getDefaultDisplay();		
            if (progressBar == null) {
                progressBar = new ProgressBar(this);
                progressBar.setProgress(0);
            }
            // Tries to set mIndeterminateOnly to false by reflection and, if that call returns
            // false, mOnlyIndeterminate instead, so the default ProgressBar can show determinate
            // progress.
            if (!ReflectionUtils.setField(progressBar, "mIndeterminateOnly", new Boolean(false))) {
                ReflectionUtils.setField(progressBar, "mOnlyIndeterminate", new Boolean(false));
            }
            progressBar.setIndeterminate(false);
            progressBar.setProgressDrawable(getResources().getDrawable(android.R.drawable.progress_horizontal));
            progressBar.setIndeterminateDrawable(getResources().getDrawable(android.R.drawable.progress_indeterminate_horizontal));
            progressBar.setMinimumHeight((int)(10 * density));
            progressBar.setMax(100);
            progressBar.setVisibility(View.GONE);
            
            // Two thirds of the display width, 10 pixels high, lifted a quarter of the display
            // height from the bottom: on a 480 by 800 display that is 320 wide with a 200 bottom
            // margin.
            final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( (d.getWidth() * 2 ) / 3, 10);
            
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.setMargins(0, 0, 0, d.getHeight() / 4);
            rootLayout.addView(progressBar, params);
            
            setContentView(rootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            
            // Event code 9 goes to the host just before loading starts.
            notifyAdEvent(9);
            webView.loadUrl(adUrl);
            
            
            final View v = rootLayout;
            if (v.getVisibility() == View.GONE) {
                v.setVisibility(View.VISIBLE);
                // Slides from one full own height below (y 1.0) into place over 400 ms;
                // AnimationEndListener posts event 10 when it ends.
                this.showAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF,  0.0f);
                this.showAnimation.setDuration(400);
                this.showAnimation.setAnimationListener(new AnimationEndListener(this));
                v.startAnimation(this.showAnimation);
            }
            
            webView.setFocusableInTouchMode(true);
            webView.requestFocus();
        }
    }
    
    @Override
    protected void onDestroy() {
        // The manager is looked up again here, since it may be unset if hideProgress never
        // reported.
        manager = AdManager.peekInstance();
        // showAdFinished is sent only when the page loaded and the user had not dismissed before
        // loading ended.
        if (pageLoaded && !progressDismissed && manager != null) {
            manager.showAdFinished(adId);
        }
        if (webView != null) {
            // History and cache, including files on disk, are cleared before destroy releases the
            // web view.
            webView.clearHistory();
            webView.clearCache(true);
            webView.destroy();
        }
        super.onDestroy();
        
        // reset runs after super.onDestroy whenever a manager exists, whether or not anything was
        // reported.
        if (manager != null) {
            manager.reset();
        }
    }
    
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        boolean result = false;
        // Back starts the animated dismiss and Menu is swallowed, both returning true; other keys
        // go to the superclass, but false is returned whatever it answers.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            result = true;
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            result = true;
        } else {
            super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Stops loading, drops the progress bar, hides the close button and posts event 12. It then
     * slides the layout down with FinishAnimationListener attached, or finishes at once if the
     * layout is not visible.
     */
    final void dismiss() {
        try {
            webView.stopLoading();
            // Only while the bar still exists, before hideProgress ran, does dismissal count as
            // progressDismissed.
            if (progressBar != null) {
                progressBar = null;
                progressDismissed = true;
            }
            closeButton.setClickable(false);
            closeButton.setVisibility(View.GONE);
            
            notifyAdEvent(12);
            final View v = rootLayout;
            if (v.getVisibility() == View.VISIBLE) {
                // The layout is set GONE before the 400 ms slide from y 0 to one own height down
                // starts.
                v.setVisibility(View.GONE);
                this.hideAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF,  1.0f);
                this.hideAnimation.setDuration(400);
                this.hideAnimation.setAnimationListener(new FinishAnimationListener(this));
                v.startAnimation(this.hideAnimation);
            } else {
                finish();
            }
        } catch (Exception e) {
            if (progressBar != null) {
                progressBar = null;
                progressDismissed = true;
            }
            finish();
        }
    }
    
    /**
     * Events go to the top AirAD known to AdConfig and are dropped when there is none.
     */
    static void notifyAdEvent(final int event) {
        final Message m = new Message();
        m.what = event;
        final AirAD ad = AdConfig.getInstance().getTopActivity();
        if (ad != null) {
            ad.handler.sendMessage(m);
        }
    }

    // Shows the close button once, if an icon for it is available
    static void showCloseButton(final MultiAD ad) {
        // Skips when the button is already visible, so repeated calls don't set the bitmap again.
        if (ad.closeButton.getVisibility() != View.VISIBLE && AdConfig.closeIcon != null) {
            ad.closeButton.setImageBitmap(AdConfig.closeIcon);
            ad.closeButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets progressDismissed so neither showAd nor showAdFinished is reported for this page;
     * always returns true.
     */
    static boolean markProgressDismissed(final MultiAD ad) {
        ad.progressDismissed = true;
        return true;
    }

    // Fades the progress bar in
    static void showProgress(final MultiAD ad) {
        // Fades the bar in over 800 ms; does nothing once the bar was hidden or dismissed.
        if (ad.progressBar != null) {
            ad.progressBar.setVisibility(View.VISIBLE);
            final Animation a = new AlphaAnimation(0.0f, 1.0f);
            a.setDuration(800);
            ad.progressBar.startAnimation(a);
        }
    }

    /**
     * Marks the page loaded, which hideProgress and onDestroy need before they report; always
     * returns true.
     */
    static boolean markPageLoaded(final MultiAD ad) {
        ad.pageLoaded = true;
        return true;
    }

    // Fades the progress bar out and reports the shown ad if the page finished loading
    static void hideProgress(final MultiAD ad) {
        if (ad.progressBar != null) {
            // The bar is set GONE and then animated; nulling progressBar afterwards makes this
            // block run at most once, so showAd and event 11 are sent at most once.
            ad.progressBar.setVisibility(View.GONE);
            final Animation a = new AlphaAnimation(1.0f, 0.0f);
            a.setDuration(800);
            ad.progressBar.startAnimation(a);
            ad.progressBar = null;
            // Reports only if loading completed and the user did not dismiss first; the manager is
            // fetched here because onCreate never sets it.
            if (!ad.progressDismissed && ad.pageLoaded) {
                ad.manager = AdManager.peekInstance();
                if (ad.manager != null) {
                    ad.manager.showAd(ad.adId);
                    notifyAdEvent(11);
                }
            }
        }
    }
}
