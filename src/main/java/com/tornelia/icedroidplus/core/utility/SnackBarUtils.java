/*
 * Shows a top-positioned snackbar confirming that an item was added to an order. It takes a title
 * and message from IceDescriptions under "stores" and styles the title in the theme's bold font
 * and the message in the regular font. Both lines use the section_bg_font colour on a section_bg
 * background. The snackbar's action button is turned into a tinted close icon that dismisses the
 * bar.
 */
package com.tornelia.icedroidplus.core.utility;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.androidadvance.topsnackbar.TSnackbar;
import com.tornelia.android.widget.CustomTypefaceSpan;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.global.utility.FontCacheKt;

public class SnackBarUtils {

    public static void showStoreItemAddedSnackbar(View fragmentView, Context context) {

        String messageTitleStr = IceDescriptions.get("stores", "itemAddedToOrderNotifcationTitleLabel");
        String messageTextStr = IceDescriptions.get("stores", "itemAddedToOrderNotifcationMessageLabel");

        IceThemeUtils iceThemeUtils = new IceThemeUtils(context);
        int bgColor = iceThemeUtils.getStyleColor(context, R.attr.section_bg);
        String fontNameBold = iceThemeUtils.getStyleFont(context, R.attr.font_1_bold);
        int fontColor = iceThemeUtils.getStyleColor(context, R.attr.section_bg_font);
        String fontName = iceThemeUtils.getStyleFont(context, R.attr.font_1);
        int textFontColor = iceThemeUtils.getStyleColor(context, R.attr.section_bg_font);

        SpannableStringBuilder spanBuild = new SpannableStringBuilder();

        SpannableString strTitle = new SpannableString(messageTitleStr);
        Typeface fontHeader = FontCacheKt.getFontFromAssets(fontNameBold, context);
        // The typeface and colour spans cover the whole string; SPAN_EXCLUSIVE_EXCLUSIVE keeps
        // text later inserted at either edge from inheriting the typeface. An empty string gets
        // zero-length spans.
        strTitle.setSpan(new CustomTypefaceSpan(messageTitleStr, fontHeader, Typeface.BOLD), 0, messageTitleStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        strTitle.setSpan(new ForegroundColorSpan(fontColor),0,messageTitleStr.length(), 0);

        SpannableString strText = new SpannableString(messageTextStr);
        Typeface fontText = FontCacheKt.getFontFromAssets(fontName, context);
        strText.setSpan(new CustomTypefaceSpan(messageTextStr, fontText, Typeface.NORMAL), 0, messageTextStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        strText.setSpan(new ForegroundColorSpan(textFontColor),0,messageTextStr.length(), 0);

        // Title, newline, then message, so the snackbar shows two differently styled lines.
        spanBuild.append(strTitle);
        spanBuild.append("\n");
        spanBuild.append(strText);

        // LENGTH_LONG keeps the bar up until its timeout or until the close button dismisses it.
        TSnackbar tSnackbar = TSnackbar.make(fragmentView, spanBuild, TSnackbar.LENGTH_LONG);
        tSnackbar.setMaxWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        View snackbarView = tSnackbar.getView();
        snackbarView.setBackgroundColor(bgColor);

        // The action button is looked up by the Material snackbar_action id and made visible by
        // hand, since no action text is ever set that would show it.
        Button snackbarButton = snackbarView.findViewById(com.google.android.material.R.id.snackbar_action);
        snackbarButton.setVisibility(View.VISIBLE);
        ViewGroup.MarginLayoutParams btnParams = (ViewGroup.MarginLayoutParams) snackbarButton.getLayoutParams();
        // Resizes the button to a 15dp square, with 25dp top and bottom margins and a 15dp right
        // margin, converted to pixels for the device.
        int width = IceThemeUtils.dpToPx(context, 15);
        int height = IceThemeUtils.dpToPx(context, 15);
        btnParams.width = width;
        btnParams.height = height;
        btnParams.setMargins(0, IceThemeUtils.dpToPx(context, 25), IceThemeUtils.dpToPx(context, 15), IceThemeUtils.dpToPx(context, 25));
        snackbarButton.setLayoutParams(btnParams);

        Drawable icon = ContextCompat.getDrawable(context, R.drawable.close_button);
        // The tint and background are applied only when the close drawable resolves; otherwise the
        // button stays visible without the icon.
        if(icon != null){
            DrawableCompat.setTint(icon, iceThemeUtils.getStyleColor(context, R.attr.section_bg_font));
            snackbarButton.setBackground(icon);
        }

        // The lambda captures this snackbar, so a tap dismisses exactly the bar that was shown.
        snackbarButton.setOnClickListener(view -> tSnackbar.dismiss());

        tSnackbar.show();
    }

}
