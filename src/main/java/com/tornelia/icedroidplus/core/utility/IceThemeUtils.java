/*
 * Turns theme colour attributes into Drawables and ColorStateLists built in code. Attribute lookup
 * tries the given context's theme and falls back to the propertyTheme style, and an unresolved
 * colour comes out grey. Private builders make gradients and solid shapes, and selector stacks one
 * shape per state, which withWord can overlay with an image. The public methods just pick an
 * attribute, a shape and a size. Instance colour getters use the context passed to the
 * constructor; the others take a context per call.
 */
package com.tornelia.icedroidplus.core.utility;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;

import androidx.annotation.AttrRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.tornelia.icedroidplus.core.R;

/**
 * The property's look: colours and fonts come from the theme attributes of propertyTheme (a
 * style resource, R.style.IceTheme unless the launch intent names another), and the screens'
 * backgrounds, buttons and text selectors are built from them as plain shapes.
 */
public class IceThemeUtils {
    /**
     * Public and mutable: every later lookup falls back to whatever style it holds at that moment,
     * and drawables already built keep their colours.
     */
    public static int propertyTheme = R.style.IceTheme;

    /**
     * State sets for StateListDrawable and ColorStateList. DISABLED uses the negative attribute,
     * so it matches a view that is not enabled, and the empty DEFAULT matches every state.
     */
    private static final int[] PRESSED = {android.R.attr.state_pressed};
    private static final int[] SELECTED = {android.R.attr.state_selected};
    private static final int[] DISABLED = {-android.R.attr.state_enabled};
    private static final int[] DEFAULT = {};

    private final Context mContext;

    public IceThemeUtils() {
        // With no context, every instance colour getter returns grey.
        this(null);
    }

    public IceThemeUtils(Context context) {
        mContext = context;
    }

    public static int dpToPx(Context context, int dp) {
        // Rounds to the nearest pixel: 6 dp at density 2.625 is 15.75, giving 16.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The colour of a theme attribute, from the context's theme or else from propertyTheme.
     */
    public int getStyleColor(Context context, @AttrRes int attr) {
        TypedValue value = resolve(context, attr);
        // value.data holds a colour only for colour attributes; an attribute found in neither
        // theme gives Color.GRAY.
        return value != null ? value.data : Color.GRAY;
    }

    public String getStyleFont(Context context, @AttrRes int attr) {
        TypedValue value = resolve(context, attr);
        // Null when the attribute is missing or resolves to something other than a string.
        return value != null && value.string != null ? value.string.toString() : null;
    }

    private static TypedValue resolve(Context context, int attr) {
        TypedValue value = new TypedValue();
        // resolveRefs true follows references to their final value. The wrapper is built only on a
        // miss in the context's theme, so propertyTheme is read at call time.
        if (context.getTheme().resolveAttribute(attr, value, true)
                || new ContextThemeWrapper(context, propertyTheme).getTheme().resolveAttribute(attr, value, true)) {
            return value;
        }
        return null;
    }

    private int color(int attr) {
        // Instance getters resolve against the constructor's context; a null context
        // short-circuits to grey without touching themes.
        return mContext != null ? getStyleColor(mContext, attr) : Color.GRAY;
    }

    public int getVeryLightActiveBgColor() {
        return color(R.attr.very_light_active_bg);
    }

    public int getActiveTextColor() {
        return color(R.attr.active_color);
    }

    public int getMediumContentBgFontColor() {
        return color(R.attr.medium_content_bg_font);
    }

    public int getSeparatorBgColor() {
        return color(R.attr.separator_bg);
    }

    public int mobileKeyToolBarColor(Context context) {
        // Unlike the instance getters above, this resolves against the context passed in rather
        // than the constructor's.
        return getStyleColor(context, R.attr.header_bg);
    }

    // ---- building blocks

    private static GradientDrawable gradient(int top, int bottom) {
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{top, bottom});
    }

    private static GradientDrawable shape(Context context, int shape, int color, int sizeDp) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(shape);
        drawable.setColor(color);
        // Only rectangles get the 6 dp rounded corners; ovals keep their own outline.
        if (shape == GradientDrawable.RECTANGLE) {
            drawable.setCornerRadius(dpToPx(context, 6));
        }
        // With size 0 no intrinsic size is set, so the drawable stretches to whatever bounds the
        // view gives it.
        if (sizeDp > 0) {
            drawable.setSize(dpToPx(context, sizeDp), dpToPx(context, sizeDp));
        }
        return drawable;
    }

    private static int darker(int color) {
        // Scales each channel to two thirds with integer division and makes the result opaque, so
        // 0x9060C0 becomes 0x604080.
        return Color.rgb(Color.red(color) * 2 / 3, Color.green(color) * 2 / 3, Color.blue(color) * 2 / 3);
    }

    private static int withAlpha(int color, int alpha) {
        // Keeps the colour's channels and replaces its alpha, so 0xB0 applied to an opaque colour
        // makes it partly see-through.
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * One shape per state: active colour when pressed or selected, faded when disabled.
     */
    private StateListDrawable selector(Context context, int shape, int normalAttr, int sizeDp) {
        int normal = getStyleColor(context, normalAttr);
        int active = getStyleColor(context, R.attr.active_color);
        StateListDrawable states = new StateListDrawable();
        // StateListDrawable takes the first state set that matches, so DEFAULT, which matches
        // anything, must stay last. Pressed wins over selected, and selected over disabled.
        states.addState(PRESSED, shape(context, shape, active, sizeDp));
        states.addState(SELECTED, shape(context, shape, active, sizeDp));
        states.addState(DISABLED, shape(context, shape, withAlpha(normal, 0x60), sizeDp));
        states.addState(DEFAULT, shape(context, shape, normal, sizeDp));
        return states;
    }

    /**
     * The state shapes with a word image centred on them, for a button that has no word of its own.
     */
    private static Drawable withWord(Context context, Drawable states, @DrawableRes int word) {
        // Layer 1 is the word image; gravity centres it, and the 4 dp insets keep it off the
        // shape's edge.
        LayerDrawable layers = new LayerDrawable(new Drawable[]{states, ContextCompat.getDrawable(context, word)});
        layers.setLayerGravity(1, Gravity.CENTER);
        layers.setLayerInset(1, dpToPx(context, 4), dpToPx(context, 4), dpToPx(context, 4), dpToPx(context, 4));
        return layers;
    }

    private ColorStateList textSelector(int normal, int active) {
        // Same first-match order as the drawable selector. There is no disabled entry, so a view
        // that is neither pressed nor selected shows the normal colour.
        return new ColorStateList(new int[][]{PRESSED, SELECTED, DEFAULT}, new int[]{active, active, normal});
    }

    // ---- backgrounds

    public Drawable colorHeaderBgGradient(Context context) {
        int color = getStyleColor(context, R.attr.header_bg);
        // Header, services and announcement backgrounds share this pattern: the attribute colour
        // at the top, fading to its darker two-thirds shade at the bottom.
        return gradient(color, darker(color));
    }

    public Drawable colorServicesBgGradient(Context context) {
        int color = getStyleColor(context, R.attr.content_bg);
        return gradient(color, darker(color));
    }

    public Drawable colorAnnouncementBgGradient(Context context) {
        int color = getStyleColor(context, R.attr.section_bg);
        return gradient(color, darker(color));
    }

    public Drawable colorAnnouncementBgGradientTrans(Context context) {
        int color = getStyleColor(context, R.attr.section_bg);
        // Both ends get alpha 0xB0, so content behind shows through; withAlpha overrides the
        // opacity that darker set.
        return gradient(withAlpha(color, 0xB0), withAlpha(darker(color), 0xB0));
    }

    public Drawable blackTransGradient(Context context) {
        // Ignores the context: runs from transparent at the top to black at alpha 0xA0 at the
        // bottom.
        return gradient(Color.TRANSPARENT, withAlpha(Color.BLACK, 0xA0));
    }

    public Drawable dashboardGradientBg(Context context) {
        // Header colour at alpha 0x80 fades into black at 0xC0, so the top keeps some property
        // colour over whatever is behind.
        return gradient(withAlpha(getStyleColor(context, R.attr.header_bg), 0x80), withAlpha(Color.BLACK, 0xC0));
    }

    public Drawable lockscreenGradientBg(Context context) {
        return gradient(withAlpha(Color.BLACK, 0x40), withAlpha(Color.BLACK, 0xE0));
    }

    public Drawable rectRoundCornerActiveColor(Context context) {
        return shape(context, GradientDrawable.RECTANGLE, getStyleColor(context, R.attr.active_color), 0);
    }

    public Drawable browserAddressBarBg(Context context, boolean visible) {
        // A hidden bar gets a transparent drawable rather than null, so the view keeps a
        // background but shows nothing.
        return visible ? shape(context, GradientDrawable.RECTANGLE, getStyleColor(context, R.attr.content_bg), 0)
                : new ColorDrawable(Color.TRANSPARENT);
    }

    /**
     * Progress bar: a faint track with the active colour clipped to the progress.
     */
    public Drawable webProgressBarStyle(Context context) {
        LayerDrawable layers = new LayerDrawable(new Drawable[]{
                new ColorDrawable(withAlpha(getStyleColor(context, R.attr.section_bg_font), 0x40)),
                new ClipDrawable(new ColorDrawable(getStyleColor(context, R.attr.active_color)), Gravity.START, ClipDrawable.HORIZONTAL)});
        // These ids let a ProgressBar find its track and its progress layer. It sets the
        // ClipDrawable's level, which shows that share of the bar from the start edge.
        layers.setId(0, android.R.id.background);
        layers.setId(1, android.R.id.progress);
        return layers;
    }

    // ---- buttons and icons: plain shapes whose colour shows the state; a word on image buttons

    public Drawable closeSelector(Context context) {
        // The drawables carrying a word image all pass a size (24 or 32 dp); the plain ones pass 0
        // and stretch to the view.
        return withWord(context, selector(context, GradientDrawable.OVAL, R.attr.section_bg_font, 24), R.drawable.label_close);
    }

    public Drawable closePressedSelector(Context context) {
        return withWord(context, selector(context, GradientDrawable.OVAL, R.attr.section_bg_font, 24), R.drawable.label_close);
    }

    public Drawable browserRefreshSelector(Context context) {
        return withWord(context, selector(context, GradientDrawable.OVAL, R.attr.content_bg, 24), R.drawable.label_refresh);
    }

    public Drawable browserShareSelector(Context context) {
        return withWord(context, selector(context, GradientDrawable.RECTANGLE, R.attr.content_bg, 24), R.drawable.label_share);
    }

    public Drawable browserPrintSelector(Context context) {
        return withWord(context, selector(context, GradientDrawable.RECTANGLE, R.attr.very_light_active_bg, 24), R.drawable.label_print);
    }

    public Drawable browserBackSelector(Context context) {
        // No image is layered here, so only the shape's colour shows the state.
        return selector(context, GradientDrawable.RECTANGLE, R.attr.section_bg, 0);
    }

    public Drawable browserForwardSelector(Context context) {
        return selector(context, GradientDrawable.RECTANGLE, R.attr.section_bg, 0);
    }

    public Drawable messageIconDashboard(Context context) {
        return selector(context, GradientDrawable.RECTANGLE, R.attr.section_bg, 0);
    }

    public Drawable settingsIconDashboard(Context context) {
        return selector(context, GradientDrawable.RECTANGLE, R.attr.section_bg, 0);
    }

    public Drawable voipIconDashboard(Context context) {
        return selector(context, GradientDrawable.RECTANGLE, R.attr.section_bg, 0);
    }

    public Drawable messageIndicatorSelector(Context context) {
        // The normal colour is the active colour itself, so pressed and selected look the same as
        // the resting state.
        return selector(context, GradientDrawable.OVAL, R.attr.active_color, 0);
    }

    public Drawable mainMenuButtonBg(Context context) {
        return selector(context, GradientDrawable.RECTANGLE, R.attr.header_bg, 0);
    }

    public Drawable diningQuickAccessButtonBg(Context context) {
        return selector(context, GradientDrawable.RECTANGLE, R.attr.section_bg, 0);
    }

    public Drawable roomControlsMainButtonBg(Context context) {
        return selector(context, GradientDrawable.RECTANGLE, R.attr.content_bg, 0);
    }

    public Drawable dashboardSelector(Context context) {
        return withWord(context, selector(context, GradientDrawable.RECTANGLE, R.attr.section_bg_font, 32), R.drawable.label_dashboard);
    }

    public Drawable navBackButtonSelector(Context context) {
        return withWord(context, selector(context, GradientDrawable.OVAL, R.attr.section_bg_font, 32), R.drawable.label_back);
    }

    // ---- text colours

    public ColorStateList textHintSelector(Context context) {
        return textSelector(getStyleColor(context, R.attr.medium_content_bg_font), getStyleColor(context, R.attr.active_color));
    }

    public ColorStateList buttonAnnouncementTextPressedSelectorToActive(Context context) {
        return textSelector(getStyleColor(context, R.attr.section_bg_font), getStyleColor(context, R.attr.active_color));
    }

    public ColorStateList listItemActiveTextSelector(Context context) {
        return textSelector(getStyleColor(context, R.attr.content_bg_font), getStyleColor(context, R.attr.active_color));
    }

    public ColorStateList listItemActiveTextSelectorInverted(Context context) {
        // Inverted: the active colour at rest, and the content text colour when pressed or
        // selected.
        return textSelector(getStyleColor(context, R.attr.active_color), getStyleColor(context, R.attr.content_bg_font));
    }
}
