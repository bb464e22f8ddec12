/*
 * Builds the banner container an AirAD host shows. It is a density-scaled 320 by 54 layout holding
 * a background image, a foreground image that takes clicks, and the current ad's web view stacked
 * between them. bind takes each new web view with its ad data map, shows or hides the host, trims
 * older web views and starts the transition animation. handleClick later reads the same map to
 * launch the matching intent. The adData field is the state the two share: bind sets it, and
 * handleClick clears it once an action has been parsed.
 */
package com.mt.airad;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.HashMap;

import org.json.JSONObject;

final class AdView extends RelativeLayout {

    Activity activity;

    /**
     * Host banner view: the constructor makes this AdView its only child, and its handler and
     * manager receive the events and reports sent from here.
     */
    AirAD airAd;

    /**
     * imageOne is child 0 and imageTwo stays the last child, so any web view inserted by bind lies
     * between them; only imageTwo gets a click listener.
     */
    private ImageView imageOne, imageTwo;

    /**
     * Shared by both images and every ad web view, so all layers cover the same adWidth by
     * adHeight area.
     */
    private LayoutParams layoutParams;

    /**
     * Values in dp until the constructor replaces both with pixel sizes scaled by screen density.
     */
    private int adWidth = 320;

    private int adHeight = 54;

    /**
     * Ad fields keyed by codes such as ID, AA, AU, HN and BT; null before bind, after bind gets no
     * web view, or after a click action was parsed.
     */
    HashMap adData = null;

    private AdAnimator helper;

    protected AdView(final Activity activity, final AirAD airAd) {
        super(activity);
        
        this.activity = activity;
        this.airAd = airAd;
        
        this.helper = new AdAnimator(this.activity);

        imageOne = new ImageView(this.activity);
        imageTwo = new ImageView(this.activity);
        // The foreground image is added last and so sits above every other child, which lets it
        // receive the touches on the banner.
        imageTwo.setOnClickListener(new AdClickListener(this));
        
        final Resources res = this.activity.getResources();
        final DisplayMetrics dm = res.getDisplayMetrics();
        final float density = dm.density;
        // The int cast truncates: at density 1.5 the banner is 480 by 81 pixels, and at 1.33 the
        // height is 54 * 1.33 = 71.82, giving 71.
        adWidth = (int) (320 * density);
        adHeight = (int) (54 * density);
        
        layoutParams = new RelativeLayout.LayoutParams(adWidth, adHeight);
        
        addView(imageOne, layoutParams);
        addView(imageTwo, layoutParams);
        
        
        // The host is sized to the banner, hidden until bind gets a web view, and emptied so this
        // view becomes its only child.
        this.airAd.setLayoutParams(new RelativeLayout.LayoutParams(adWidth, adHeight));
        this.airAd.setVisibility(View.GONE);
        this.airAd.removeAllViews();
        this.airAd.addView(this); 
    }

    /**
     * Passes the bound ad's ID to the manager's showAd after a launched action; does nothing
     * without a manager, and needs adData to be non-null.
     */
    final void reportClick() {
        if (airAd.manager != null) {
            airAd.manager.showAd((String )adData.get("ID"));
        }
    }

    // Runs the action configured for the clicked ad
    static void handleClick(final AdView view) {
        // Nothing happens unless bind left ad data in place.
        if (view.adData != null) {
            // Event code 6 goes to the host's handler before any action is chosen.
            view.sendMessage(6);
            if (view.airAd.manager != null) {
                // A message with a null obj is posted to the manager's web view handler on every
                // click that has ad data.
                final Message m = new Message();
                m.obj = null;
                view.airAd.manager.webViewHandler.sendMessage(m);
            }
            // AA picks the action and AU holds a JSON object with ADDR, SUB and BODY; getString
            // throws on a missing key, and the catch then returns without acting or clearing
            // adData.
            final String action = (String) view.adData.get("AA");
            if (action != null) {
                final String actionData = (String) view.adData.get("AU");
                if (actionData != null) {
                    String address;
                    String subject;
                    String body;
                    try {
                        final JSONObject json = new JSONObject(actionData);
                        address = json.getString("ADDR");
                        subject = json.getString("SUB");
                        body = json.getString("BODY");
                    } catch (Exception e) {
                        return;
                    }
                    // Action 0 opens the ad page inside MultiAD at the HN value joined with ADDR,
                    // and it does not call reportClick.
                    if (action.equals("0")) {
                        if (address != null) {
                            final Intent intent = new Intent();
                            intent.setClass(view.activity, MultiAD.class);
                            intent.putExtra("adURL", (String) view.adData.get("HN") + address);
                            intent.putExtra("adID", (String) view.adData.get("ID"));
                            view.activity.startActivity(intent);
                        }
                    } else if (action.equals("1")) {
                        // Action 1 dials ADDR only when AdConfig reports a ready SIM.
                        if (address != null && AdConfig.simReady) {
                            final Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("tel:" + address));
                            view.activity.startActivity(intent);
                            view.reportClick();
                        } else {
                            AdLogger.info(":SIM Card is not available ");
                        }
                    } else if (action.equals("2") && AdConfig.simReady) {
                        if (address != null && body != null) {
                            final Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("smsto:" + address));
                            // The sms_body extra prefills the message text for the smsto: address.
                            intent.putExtra("sms_body", body);
                            view.activity.startActivity(intent);
                            view.reportClick();
                        } else {
                            AdLogger.info(":SIM Card is not available");
                        }
                    } else if (action.equals("3")) {
                        if (address != null && body != null && subject != null) {
                            // Subject and body are URI-encoded so spaces or an ampersand in them
                            // can't split the mailto query.
                            final Intent intent = new Intent("android.intent.action.VIEW",
                                    Uri.parse("mailto:" + address + "?subject=" + Uri.encode(subject) + "&body=" + Uri.encode(body)));
                            view.activity.startActivity(intent);
                            view.reportClick();
                        } else {
                            AdLogger.info("");
                        }
                    } else if (action.equals("4")) {
                        if (address != null) {
                            // Action 4 opens ADDR as any URI; a failure while parsing or starting
                            // the intent is logged instead of thrown.
                            try {
                                final Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(address));
                                view.activity.startActivity(intent);
                                view.reportClick();
                            } catch (Exception e) {
                                AdLogger.info("");
                            }
                        }
                    } else if (action.equals("5")) {
                        if (address != null) {
                            // Action 5 does the same as action 4 but without catching failures.
                            final Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(address));
                            view.activity.startActivity(intent);
                            view.reportClick();
                        } else {
                            AdLogger.info("");
                        }
                    }
                    // Cleared after any parsed action, matched or not, so a second click does
                    // nothing until bind supplies new data.
                    view.adData = null;
                }
            }
        }
    }
    
    /**
     * Type 1 sets the background and type 2 the foreground bitmap from AdConfig, stretched by
     * FIT_XY to the banner size; other values are ignored.
     */
    private void setImage(final int type) {

            if (type == 1) {
                imageOne.setImageBitmap(AdConfig.bannerBg);
                imageOne.setScaleType(ImageView.ScaleType.FIT_XY);
            } else if (type == 2) {
                imageTwo.setImageBitmap(AdConfig.bannerFg);
                imageTwo.setScaleType(ImageView.ScaleType.FIT_XY);
            }
    }
    
    /**
     * Posts an event code to the host's handler as a new Message with only what set.
     */
    protected final void sendMessage(final int what) {
        final Message m = new Message();
        m.what = what;
        airAd.handler.sendMessage(m);
    }

    /**
     * adData is stored first because every later step, including the BT and ID lookups, reads it.
     */
    protected final void bind(final WebView newWebView, final HashMap inAd) {
        
        this.adData = inAd;

        // Hide the banner when there is no ad view to show
        if (newWebView == null) {
            // Without autoHide the host keeps showing whatever it showed before.
            if (airAd.autoHide) {
                // actually visible
                if (airAd.getVisibility() != View.GONE) {
                    airAd.setVisibility(View.GONE);
                }
            }
        } else {
            if (airAd.getVisibility() != View.VISIBLE) {
                airAd.setVisibility(View.VISIBLE);
            }
            // Both bitmaps are set again on every new ad, so changes in AdConfig appear with the
            // next ad.
            setImage(1);
            setImage(2);
        }

        // More than one ad view is attached: remove the oldest
        if (getChildCount() > 3) {
            // The two images take the first and last index, so four children mean two web views,
            // and index 1 holds the older one.
            removeViewAt(1);
        }

        if (newWebView != null) {
            // Drop the previous ad view if it is no longer visible
            if (getChildCount() == 3 && getChildAt(1).getVisibility() != View.VISIBLE) {
                // Three children means exactly one web view, at index 1.
                removeViewAt(1);
            }

            // Any existing parent is cast to AdView; the web view must be detached first because
            // addView throws if the child already has a parent.
            final AdView adContainer = (AdView) newWebView.getParent();

            if (adContainer != null) {
                adContainer.removeView(newWebView);
            }

            // Inserting at getChildCount() - 1 puts the web view just under the foreground image:
            // with two children it goes to index 1, with three to index 2.
            addView(newWebView, getChildCount() - 1, layoutParams);
        }

        if (newWebView == null) {
            // With no web view the attach animation runs and adData is dropped, so a click on the
            // banner does nothing.
            helper.animateOnAttach(this);
            adData = null;
        } else {
            // A BT value of "1" turns animation on for this ad; BT must be present, since the cast
            // result is dereferenced.
            final boolean allowAnimation = ((String )adData.get("BT")).equals("1");
            helper.animateWithWebView(this, allowAnimation);
                        
            if (adData != null) {
                if ( airAd.manager != null ) {
                	// Tells the manager that the banner with this ID was shown.
                	airAd.manager.showBanner((String )adData.get("ID"));
                }
            }
        }
    }
  }
