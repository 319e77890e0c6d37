/*
 * Fills an inflated layout from the first Ad in an EtapNative result, under the "BM" tag.
 * onBindData resolves the big image view, creating one inside the image container when the layout
 * has none. It then sets the 1200x627 creative, icon, title, description and call-to-action text,
 * and finally registers this view with the ad. Subclasses supply the layout ids and the fallback
 * button text. performClick also reports the click through onAdClick.
 */
package com.library.ad.strategy.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.etap.Ad;
import com.etap.EtapNative;
import com.library.ad.core.AbstractAdView;

import java.util.List;

public abstract class BatmobiNativeBaseAdView extends AbstractAdView<EtapNative> {

  public BatmobiNativeBaseAdView(Context context) {
    super(context, "BM");
  }


  /**
   * Fallback label for the button when the ad has no call-to-action text.
   */
  protected abstract String buttonText();

  @Override
  public boolean performClick() {
    // The ad click is reported first, then normal click handling runs and its result is returned.
    onAdClick();
    return super.performClick();
  }

  @Override
  protected void onBindData(@NonNull EtapNative value) {
    // 获取广告素材成功，开始填充素材参数
    View.inflate(getContext(), getLayoutId(), this);

    ImageView imageView = getView(imageId());
    // When the layout has no image view, one is created to fill the width of the image container;
    // if neither exists, imageView stays null.
    if (imageView == null) {
      ViewGroup id = getView(imageContainerId());
      if (id != null) {
        imageView = new ImageView(mContext);
        id.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));
      }
    }

    // With a null or empty ad list, nothing is filled or registered; otherwise only the first ad
    // is used.
    if (value.getAds() != null && value.getAds().size() > 0) {
      // 从返回的广告中获取广告素材
      Ad ad = value.getAds().get(0);

      List<String> creatives = ad.getCreatives(Ad.AD_CREATIVE_SIZE_1200x627);
      // The first 1200x627 creative, if any, becomes the big image.
      if (creatives != null && creatives.size() > 0) {
        loadBigImage(imageView, creatives.get(0));
      }
      loadIconImage((ImageView) getView(iconId()), ad.getIcon());
      TextView title = getView(titleId());
      TextView body = getView(bodyId());
      TextView button = getView(buttonId());

      if (title != null) {
        title.setText(ad.getName());
      }
      if (body != null) {
        body.setText(ad.getDescription());
      }
      if (button != null) {
        String cta = ad.getAdCallToAction();
        // setClickable(false) keeps the button from consuming taps itself.
        button.setClickable(false);
        // For example, a null or empty call-to-action falls back to buttonText().
        if (!TextUtils.isEmpty(cta)) {
          button.setText(cta);
        } else {
          button.setText(buttonText());
        }
      }
      // 注册广告控件
      value.registerView(this, ad);
    }
  }
}
