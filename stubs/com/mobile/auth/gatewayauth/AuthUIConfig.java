// Stand-in for the phone-number one-tap sign-in SDK (com.mobile.auth.gatewayauth): the look of its sign-in page.
package com.mobile.auth.gatewayauth;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The settings of the SDK's sign-in page, by name (setter name without "set"). The stand-in shows
 * no page, so they are only kept.
 */
public final class AuthUIConfig {
    public final Map<String, Object> settings;

    AuthUIConfig(Map<String, Object> settings) {
        this.settings = Collections.unmodifiableMap(new LinkedHashMap<>(settings));
    }

    public static final class Builder {
        final Map<String, Object> settings = new LinkedHashMap<>();

        public Builder setNavHidden(boolean value) {
            settings.put("navHidden", value);
            return this;
        }

        public Builder setNavReturnHidden(boolean value) {
            settings.put("navReturnHidden", value);
            return this;
        }

        public Builder setStatusBarColor(int value) {
            settings.put("statusBarColor", value);
            return this;
        }

        public Builder setBottomNavColor(int value) {
            settings.put("bottomNavColor", value);
            return this;
        }

        public Builder setLightColor(boolean value) {
            settings.put("lightColor", value);
            return this;
        }

        public Builder setLogoImgPath(String value) {
            settings.put("logoImgPath", value);
            return this;
        }

        public Builder setLogoScaleType(ImageView.ScaleType value) {
            settings.put("logoScaleType", value);
            return this;
        }

        public Builder setLogoWidth(int value) {
            settings.put("logoWidth", value);
            return this;
        }

        public Builder setLogoHeight(int value) {
            settings.put("logoHeight", value);
            return this;
        }

        public Builder setLogoOffsetY(int value) {
            settings.put("logoOffsetY", value);
            return this;
        }

        public Builder setNumberSize(int value) {
            settings.put("numberSize", value);
            return this;
        }

        public Builder setNumberTypeface(Typeface value) {
            settings.put("numberTypeface", value);
            return this;
        }

        public Builder setNumberColor(int value) {
            settings.put("numberColor", value);
            return this;
        }

        public Builder setNumFieldOffsetY(int value) {
            settings.put("numFieldOffsetY", value);
            return this;
        }

        public Builder setNumberFieldOffsetX(int value) {
            settings.put("numberFieldOffsetX", value);
            return this;
        }

        public Builder setSloganOffsetY(int value) {
            settings.put("sloganOffsetY", value);
            return this;
        }

        public Builder setSloganTextSize(int value) {
            settings.put("sloganTextSize", value);
            return this;
        }

        public Builder setSloganTextColor(int value) {
            settings.put("sloganTextColor", value);
            return this;
        }

        public Builder setLogBtnText(String value) {
            settings.put("logBtnText", value);
            return this;
        }

        public Builder setLogBtnTextSize(int value) {
            settings.put("logBtnTextSize", value);
            return this;
        }

        public Builder setLogBtnTextColor(int value) {
            settings.put("logBtnTextColor", value);
            return this;
        }

        public Builder setLogBtnHeight(int value) {
            settings.put("logBtnHeight", value);
            return this;
        }

        public Builder setLogBtnMarginLeftAndRight(int value) {
            settings.put("logBtnMarginLeftAndRight", value);
            return this;
        }

        public Builder setLogBtnOffsetY(int value) {
            settings.put("logBtnOffsetY", value);
            return this;
        }

        public Builder setLogBtnBackgroundDrawable(Drawable value) {
            settings.put("logBtnBackgroundDrawable", value);
            return this;
        }

        public Builder setSwitchAccHidden(boolean value) {
            settings.put("switchAccHidden", value);
            return this;
        }

        public Builder setPrivacyBefore(String value) {
            settings.put("privacyBefore", value);
            return this;
        }

        public Builder setPrivacyEnd(String value) {
            settings.put("privacyEnd", value);
            return this;
        }

        public Builder setPrivacyConectTexts(String[] value) {
            settings.put("privacyConectTexts", value);
            return this;
        }

        public Builder setAppPrivacyOne(String value0, String value1) {
            settings.put("appPrivacyOne", new Object[]{value0, value1});
            return this;
        }

        public Builder setAppPrivacyTwo(String value0, String value1) {
            settings.put("appPrivacyTwo", new Object[]{value0, value1});
            return this;
        }

        public Builder setPrivacyOperatorIndex(int value) {
            settings.put("privacyOperatorIndex", value);
            return this;
        }

        public Builder setVendorPrivacyPrefix(String value) {
            settings.put("vendorPrivacyPrefix", value);
            return this;
        }

        public Builder setVendorPrivacySuffix(String value) {
            settings.put("vendorPrivacySuffix", value);
            return this;
        }

        public Builder setAppPrivacyColor(int value0, int value1) {
            settings.put("appPrivacyColor", new Object[]{value0, value1});
            return this;
        }

        public Builder setPrivacyTextSize(int value) {
            settings.put("privacyTextSize", value);
            return this;
        }

        public Builder setPrivacyMargin(int value) {
            settings.put("privacyMargin", value);
            return this;
        }

        public Builder setPrivacyOffsetY_B(int value) {
            settings.put("privacyOffsetY_B", value);
            return this;
        }

        public Builder setPrivacyState(boolean value) {
            settings.put("privacyState", value);
            return this;
        }

        public Builder setCheckboxHidden(boolean value) {
            settings.put("checkboxHidden", value);
            return this;
        }

        public Builder setCheckBoxWidth(int value) {
            settings.put("checkBoxWidth", value);
            return this;
        }

        public Builder setCheckBoxHeight(int value) {
            settings.put("checkBoxHeight", value);
            return this;
        }

        public Builder setUncheckedImgDrawable(Drawable value) {
            settings.put("uncheckedImgDrawable", value);
            return this;
        }

        public Builder setCheckedImgDrawable(Drawable value) {
            settings.put("checkedImgDrawable", value);
            return this;
        }

        public Builder setLogBtnToastHidden(boolean value) {
            settings.put("logBtnToastHidden", value);
            return this;
        }

        public Builder setPrivacyAlertIsNeedShow(boolean value) {
            settings.put("privacyAlertIsNeedShow", value);
            return this;
        }

        public Builder setPrivacyAlertIsNeedAutoLogin(boolean value) {
            settings.put("privacyAlertIsNeedAutoLogin", value);
            return this;
        }

        public Builder setPrivacyAlertTitleContent(String value) {
            settings.put("privacyAlertTitleContent", value);
            return this;
        }

        public Builder setPrivacyAlertBtnContent(String value) {
            settings.put("privacyAlertBtnContent", value);
            return this;
        }

        public Builder setPrivacyAlertAlignment(int value) {
            settings.put("privacyAlertAlignment", value);
            return this;
        }

        public Builder setPrivacyAlertWidth(int value) {
            settings.put("privacyAlertWidth", value);
            return this;
        }

        public Builder setPrivacyAlertHeight(int value) {
            settings.put("privacyAlertHeight", value);
            return this;
        }

        public Builder setPrivacyAlertCornerRadiusArray(int[] value) {
            settings.put("privacyAlertCornerRadiusArray", value);
            return this;
        }

        public Builder setPrivacyAlertBackgroundColor(int value) {
            settings.put("privacyAlertBackgroundColor", value);
            return this;
        }

        public Builder setPrivacyAlertTitleTextSize(int value) {
            settings.put("privacyAlertTitleTextSize", value);
            return this;
        }

        public Builder setPrivacyAlertTitleTypeface(Typeface value) {
            settings.put("privacyAlertTitleTypeface", value);
            return this;
        }

        public Builder setPrivacyAlertTitleColor(int value) {
            settings.put("privacyAlertTitleColor", value);
            return this;
        }

        public Builder setPrivacyAlertTitleOffsetY(int value) {
            settings.put("privacyAlertTitleOffsetY", value);
            return this;
        }

        public Builder setPrivacyAlertBefore(String value) {
            settings.put("privacyAlertBefore", value);
            return this;
        }

        public Builder setPrivacyAlertEnd(String value) {
            settings.put("privacyAlertEnd", value);
            return this;
        }

        public Builder setPrivacyAlertContentTextSize(int value) {
            settings.put("privacyAlertContentTextSize", value);
            return this;
        }

        public Builder setPrivacyAlertContentBaseColor(int value) {
            settings.put("privacyAlertContentBaseColor", value);
            return this;
        }

        public Builder setPrivacyAlertContentColor(int value) {
            settings.put("privacyAlertContentColor", value);
            return this;
        }

        public Builder setPrivacyAlertContentAlignment(int value) {
            settings.put("privacyAlertContentAlignment", value);
            return this;
        }

        public Builder setPrivacyAlertContentHorizontalMargin(int value) {
            settings.put("privacyAlertContentHorizontalMargin", value);
            return this;
        }

        public Builder setPrivacyAlertContentMarginTop(int value) {
            settings.put("privacyAlertContentMarginTop", value);
            return this;
        }

        public Builder setPrivacyAlertContentMarginBottom(int value) {
            settings.put("privacyAlertContentMarginBottom", value);
            return this;
        }

        public Builder setPrivacyAlertBtnWidth(int value) {
            settings.put("privacyAlertBtnWidth", value);
            return this;
        }

        public Builder setPrivacyAlertBtnHeigth(int value) {
            settings.put("privacyAlertBtnHeigth", value);
            return this;
        }

        public Builder setPrivacyAlertBtnGrivaty(int[] value) {
            settings.put("privacyAlertBtnGrivaty", value);
            return this;
        }

        public Builder setPrivacyAlertBtnVerticalMargin(int value) {
            settings.put("privacyAlertBtnVerticalMargin", value);
            return this;
        }

        public Builder setPrivacyAlertBtnTextSize(int value) {
            settings.put("privacyAlertBtnTextSize", value);
            return this;
        }

        public Builder setPrivacyAlertBtnTypeface(Typeface value) {
            settings.put("privacyAlertBtnTypeface", value);
            return this;
        }

        public Builder setPrivacyAlertBtnBackgroundImgDrawable(Drawable value) {
            settings.put("privacyAlertBtnBackgroundImgDrawable", value);
            return this;
        }

        public Builder setPrivacyAlertBtnTextColor(int value) {
            settings.put("privacyAlertBtnTextColor", value);
            return this;
        }

        public Builder setPrivacyAlertCloseImgWidth(int value) {
            settings.put("privacyAlertCloseImgWidth", value);
            return this;
        }

        public Builder setPrivacyAlertCloseImgHeight(int value) {
            settings.put("privacyAlertCloseImgHeight", value);
            return this;
        }

        public Builder setPrivacyAlertCloseImagDrawable(Drawable value) {
            settings.put("privacyAlertCloseImagDrawable", value);
            return this;
        }

        public AuthUIConfig create() {
            return new AuthUIConfig(settings);
        }
    }
}
