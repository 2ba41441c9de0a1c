package com.pribevia.sdk.core.own.floatwindow.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.pribevia.sdk.core.main.SDKData;
import com.pribevia.sdk.core.own.common.WebDialog;
import com.pribevia.sdk.framework.common.ResUtil;
import com.pribevia.sdk.framework.view.common.TipsDialog;
import com.pribevia.sdk.framework.view.common.ViewUtils;
import com.pribevia.sdk.framework.view.dialog.BounceEnter.BounceBottomEnter;
import com.pribevia.sdk.framework.view.dialog.ZoomExit.ZoomOutExit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FloatMenuView extends FrameLayout {
    /**
     * Host activity used to build items, start intents and own dialogs; it is set only by the
     * two-argument constructor.
     */
    private Activity activity;
    /**
     * Container that receives every built item; it is looked up inside the inflated float_menu
     * layout.
     */
    private LinearLayout menuLayout;
    /**
     * The most recent WebDialog, kept so the next showDialog call can dismiss it first.
     */
    private WebDialog currentDialog;

    public FloatMenuView(Activity activity) {
        this(activity, null);
    }

    /**
     * The one-argument constructor also lands here, while the three-argument one only calls super
     * and leaves activity and menuLayout null.
     */
    public FloatMenuView(Activity activity, AttributeSet attrs) {
        this(activity, attrs, 0);
        // Passing this as root attaches the inflated children to this FrameLayout and returns this
        // view, so the lookup below searches the new children.
        View view = View.inflate(activity, ResUtil.getLayoutID("float_menu", activity), this);
        this.activity = activity;
        menuLayout = view.findViewById(ResUtil.getID("menu_ll", activity));

    }
    public FloatMenuView(Activity activity, AttributeSet attrs, int defStyleAttr) {
        super(activity, attrs, defStyleAttr);
    }
    /**
     * Reads the stored JSON array and adds one item per element, in array order, then returns this
     * for chaining. It never clears menuLayout, so a second call appends another copy of every
     * item. A null or empty string adds nothing. A malformed array or a non-object element stops
     * the loop but keeps the items already added: with "[{...},5]", the first item is added,
     * getJSONObject(1) throws, and the method returns.
     */
    public FloatMenuView addMenuItems() {
        String data = SDKData.getFloatWindowData();


        if (!TextUtils.isEmpty(data)) {
            try {
                JSONArray jsonArray = new JSONArray(data);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    addMenuItem(jsonObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    /**
     * key, title and icon are required, so if any is missing getString throws, the outer catch
     * swallows it and no item is added. Each listener captures this entry object, so later clicks
     * read url and flags from this snapshot and not from the stored data that markRead rewrites.
     */
    private void addMenuItem(JSONObject data) {
        String key;
        try {
            key = data.getString("key");

            String title = data.getString("title");
            String img = data.getString("icon");
            // true only when red is present and its string form is "1"; an absent or different
            // value passes false to setup.
            boolean red = data.has("red") && "1".equals(data.getString("red"));


            // Java matches cases regardless of their order, so the default listed first runs only
            // for keys other than the five named ones. As a result menuItem is always assigned
            // before addView below.
            FloatMenuItem menuItem;
            switch (key) {
                // Any other key: open the url externally or in the web dialog
                default:
                    menuItem = new FloatMenuItem(activity);
                    menuItem.setup(title, img, red, new OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            markRead(key);
                            menuItem.close();
                            try {
                                // Without a url the click only clears the flag and closes the
                                // item.
                                if (data.has("url")) {
                                    String url = data.getString("url");
                                    // When is_jrun is "1" the url opens through an outside VIEW
                                    // intent; otherwise it opens in the WebDialog with is_bom
                                    // passed as showBOM.
                                    if (data.has("is_jrun")
                                            && "1".equals(data.getString("is_jrun"))) {
                                        activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                                    } else {
                                        boolean showBOM = data.has("is_bom")
                                                && "1".equals(data.getString("is_bom"));
                                        showDialog(title, url, showBOM);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    break;
                case "lianshu":
                    menuItem = new FloatMenuItem(activity);
                    menuItem.setup(title, img, red, new OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            markRead(key);
                            menuItem.close();
                            String id = null;
                            try {
                                if (data.has("fbid")) {
                                    id = data.getString("fbid");
                                    activity.startActivity(new Intent("android.intent.action.VIEW",
                                            Uri.parse("fb://page/" + id)));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                activity.startActivity(new Intent("android.intent.action.VIEW",
                                        Uri.parse("https://www.facebook.com/" + id)));

                            }
                        }
                    });
                    break;
                // gpdownload: pkgName takes priority over pkgUrl, and pkgUrl opens in the
                // WebDialog. With neither, the click does nothing beyond markRead and close.
                case "gpdownload":
                    menuItem = new FloatMenuItem(activity);
                    menuItem.setup(title, img, red, new OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            markRead(key);
                            menuItem.close();

                            if (data.has("pkgName")) {
                                try {
                                    // optString yields an empty string for a missing fanPageName,
                                    // so the confirm dialog still shows.
                                    String fanPageName = data.optString("fanPageName");
                                    final String pkgName = data.getString("pkgName");
                                    ViewUtils.showDownloadConfirm(activity, fanPageName, new TipsDialog.TipsConfirmCallback() {
                                        @Override
                                        public void onConfirm() {
                                            try {
                                                activity.startActivity(new Intent("android.intent.action.VIEW",
                                                        Uri.parse("market://details?id=" + pkgName)));
                                            } catch (ActivityNotFoundException e) {
                                                activity.startActivity(new Intent("android.intent.action.VIEW",
                                                        Uri.parse("https://play.google.com/store/apps/details?id="
                                                                + pkgName)));
                                            }
                                        }
                                    });
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else if (data.has("pkgUrl")) {
                                try {
                                    String pkgUrl = data.getString("pkgUrl");
                                    showDialog(title, pkgUrl, false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                        }
                    });
                    break;
                // jijin: always shows the url in the WebDialog with showBOM false and never opens
                // it outside.
                case "jijin":
                    menuItem = new FloatMenuItem(activity);
                    menuItem.setup(title, img, red, new OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            markRead(key);
                            menuItem.close();

                            try {
                                if (data.has("url")) {
                                    String url = data.getString("url");
                                    showDialog(title, url, false);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    break;
                // comment: inapp must be present and read as the number 1 for the url to stay in
                // the WebDialog; a missing inapp or any other number opens it outside. A
                // non-numeric inapp makes getInt throw, and the catch ends the click.
                case "comment":
                    menuItem = new FloatMenuItem(activity);
                    menuItem.setup(title, img, red, new OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            markRead(key);
                            menuItem.close();

                            try {
                                if (data.has("url")) {
                                    String url = data.getString("url");
                                    if (data.has("inapp") &&
                                            data.getInt("inapp") == 1) {
                                        showDialog(title, url, false);
                                    } else {
                                        activity.startActivity(new Intent("android.intent.action.VIEW",
                                                Uri.parse(url)));
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    break;
                // forum: always opens the url through an outside VIEW intent.
                case "forum":
                    menuItem = new FloatMenuItem(activity);
                    menuItem.setup(title, img, red, new OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            markRead(key);
                            menuItem.close();

                            try {
                                if (data.has("url")) {
                                    String url = data.getString("url");
                                    activity.startActivity(
                                            new Intent("android.intent.action.VIEW", Uri.parse(url)));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    break;
            }
            // Reached only when parsing and the switch succeed; any exception above skips just
            // this entry, and addMenuItems moves on to the next.
            menuLayout.addView(menuItem);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Sets red to "0" on every entry whose key equals the clicked key, including duplicates, then
     * saves the whole array back. It parses the current stored copy rather than the entry captured
     * at build time. If the array does not parse, or an entry lacks key, the exception is caught
     * before saving and storage stays unchanged.
     */
    private void markRead(String key) {
        String data = SDKData.getFloatWindowData();

        if (!TextUtils.isEmpty(data)) {
            try {
                JSONArray jsonArray = new JSONArray(data);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if(jsonObject.getString("key").equals(key)){
                        jsonObject.put("red","0");
                    }
                }

                // Written back even when no key matched, with unchanged content in that case.
                SDKData.setFloatWindowData(jsonArray.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces any earlier dialog: a previous one still showing is dismissed and its reference
     * dropped before the new one is created. The new dialog enters with a bounce from the bottom,
     * leaves with a zoom-out and has dimming enabled.
     */
    private void showDialog(String title, String url, boolean showBOM) {

        if (currentDialog != null) {
            if (currentDialog.isShowing()) {
                currentDialog.dismiss();
            }
            currentDialog = null;
        }
        currentDialog = new WebDialog(activity, title, url, showBOM);
        currentDialog.showAnim(new BounceBottomEnter())
                .dismissAnim(new ZoomOutExit())
                .dimEnabled(true)
                .show();
    }

}
