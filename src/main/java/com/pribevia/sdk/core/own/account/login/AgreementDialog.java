/*
 * Shows the privacy policy in an SDK web view inside a dialog that cannot be cancelled, and
 * reports the user's choice through AgreementListener. onCreateView inflates the layout and places
 * a new web view holder's view, sized to fill its parent, into the content layout. setUiBeforeShow
 * uses the views that onCreateView assigns, so it must run after it; it wires the three click
 * targets and loads the page. Every click path tells the listener first and then dismisses, and
 * dismissing also destroys the web view.
 */
package com.pribevia.sdk.core.own.account.login;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.pribevia.sdk.core.main.SDKData;
import com.pribevia.sdk.framework.common.ResUtil;
import com.pribevia.sdk.framework.view.dialog.BaseDialog;
import com.pribevia.sdk.framework.webview.SdkWebViewHolder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 隐私政策界面，用户选择之前不可取消
 */

public class AgreementDialog extends BaseDialog<AgreementDialog> implements View.OnClickListener {

  private RelativeLayout contentLayout;
  private RelativeLayout closeLayout;
  private Button refuseButton;
  private Button acceptButton;
  private SdkWebViewHolder webViewHolder;
  /**
   * May be null; each click branch checks it before calling.
   */
  private AgreementListener listener;

  public interface AgreementListener {
    void onRefuse();
    void onAccept();
  }

  public AgreementDialog(Activity context, AgreementListener listener) {
    super(context, false);
    this.listener = listener;
  }

  @Override
  public void dismiss() {
    super.dismiss();
    // Every click branch ends here, so the web view is released whichever choice the user made.
    webViewHolder.destroy();
  }

  @Override
  public void onClick(View v) {
    // Tapping the close area counts as a refusal, exactly like the refuse button.
    if (v.getId() == closeLayout.getId()) {
      if (listener!=null) listener.onRefuse();
      dismiss();
    } else if (v.getId() == refuseButton.getId()) {
      if (listener!=null) listener.onRefuse();
      dismiss();
    } else if (v.getId() == acceptButton.getId()) {
      if (listener!=null) listener.onAccept();
      dismiss();
    }
  }

  @Override
  public View onCreateView() {
    View view = LayoutInflater.from(mContext).inflate(ResUtil.getLayoutID("agree_dialog", mContext), null);

    contentLayout = view.findViewById(ResUtil.getID("agree_ll", mContext));

    closeLayout = view.findViewById(ResUtil.getID("tn_ova_close_rl", mContext));

    refuseButton = view.findViewById(ResUtil.getID("tn_ova_refuse_btn", mContext));

    acceptButton = view.findViewById(ResUtil.getID("tn_ova_accept_btn", mContext));

    RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    webViewHolder = new SdkWebViewHolder(mContext);
    View holderView = webViewHolder.getHolderView();

    contentLayout.addView(holderView, layoutParam);
    return view;
  }

  @Override
  public void setUiBeforeShow() {
    // Back press and outside touches are both disabled, so the only ways out are the close area
    // and the two buttons.
    setCanceledOnTouchOutside(false);
    setCancelable(false);

    closeLayout.setOnClickListener(this);
    refuseButton.setOnClickListener(this);
    acceptButton.setOnClickListener(this);

    String privacyUrl = SDKData.getPrivacyUrl();
    // A null or empty configured URL falls back to the bundled privacy.html asset.
    if (TextUtils.isEmpty(privacyUrl)) {
      try (InputStream inputStream = mContext.getAssets().open("privacy.html")) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int length;
        while ((length = inputStream.read(buffer)) != -1) {
          outputStream.write(buffer, 0, length);
        }
        // The bytes are decoded only after the whole file is read, so a multi-byte UTF-8 character
        // split across two 1024-byte reads stays intact.
        String html = outputStream.toString("UTF-8");
        webViewHolder.getSdkWebView().loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
      } catch (IOException e) {
        // If the asset cannot be read, the web view stays blank, but the buttons are already
        // wired, so the user can still answer.
        e.printStackTrace();
      }
    } else {
      webViewHolder.loadUrl(privacyUrl);
    }
  }
}
