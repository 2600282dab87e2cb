/*
 * Builds every state-dependent background, icon and text colour list from colour resources through
 * a few shared helpers. box, plain, icon and gradient make single shapes; sel and csl wrap them in
 * state lists; segment and iconButton nest sel calls; word paints a text label over a shape. In
 * nested sel calls the outer state is tested first, so a disabled look wins over a checked one.
 * Sizes are given in dp and converted with the screen density on each call, and nothing is cached
 * between calls.
 */
package com.tornelia.icedroidplus.core.utility;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;

import com.tornelia.icedroidplus.core.R;

/**
 * The app's look, built in code from the theme colours of res/values/colors.xml. Every call makes
 * new drawables, because a drawable holds the state of the one view that shows it. Icons are
 * placeholders: one solid shape each.
 */
public class IceThemeUtils {

    public static final String TAG = "IceThemeUtils";

    private static final int PRESSED = android.R.attr.state_pressed;
    private static final int CHECKED = android.R.attr.state_checked;
    private static final int ACTIVATED = android.R.attr.state_activated;
    private static final int SELECTED = android.R.attr.state_selected;
    /**
     * A negative attribute matches a view that lacks the state, so this entry matches disabled
     * views.
     */
    private static final int DISABLED = -android.R.attr.state_enabled;

    /**
     * Corner radius of boxes and of the outer corners of segments; ICON_DP is both the width and
     * the height of every icon.
     */
    private static final int CORNER_DP = 8;
    private static final int ICON_DP = 32;

    // Drawables

    /** Activated while its alarm is set. */
    public Drawable alarmIconSelector(Context context) {
        // Both icons are 32 dp ovals; the gray one shows while the view is not activated.
        return sel(icon(context, R.color.ice_icon_alarm, true), icon(context, R.color.ice_status_gray, true), ACTIVATED);
    }

    /** Dark at the bottom, fading upwards. */
    public Drawable blackTransGradient(Context context) {
        return gradient(context, GradientDrawable.Orientation.BOTTOM_TOP, R.color.ice_shade, R.color.trans);
    }

    /** Dark at the top, fading downwards. */
    public Drawable reverseBlackTransGradient(Context context) {
        return gradient(context, GradientDrawable.Orientation.TOP_BOTTOM, R.color.ice_shade, R.color.trans);
    }

    public Drawable buttonBgLeftCheckedSelector(Context context) {
        // Left segment: only its left corners are rounded. The right and straight variants below
        // round the right side or no side.
        return segment(context, true, false);
    }

    public Drawable buttonBgRightCheckedSelector(Context context) {
        return segment(context, false, true);
    }

    public Drawable buttonBgStraightCheckedSelector(Context context) {
        return segment(context, false, false);
    }

    public Drawable buttonBgPressedSelector(Context context) {
        // Shows the dark accent while pressed and the plain accent otherwise; the red button below
        // follows the same pattern.
        return sel(box(context, R.color.ice_accent_dark), box(context, R.color.ice_accent), PRESSED);
    }

    public Drawable buttonRedBgPressedSelector(Context context) {
        return sel(box(context, R.color.ice_button_red_dark), box(context, R.color.ice_button_red), PRESSED);
    }

    public Drawable calenderButtonOnclickBackground(Context context) {
        return sel(box(context, R.color.ice_accent), box(context, R.color.ice_primary_light), PRESSED);
    }

    public Drawable checkboxBgCheckedSelector(Context context) {
        // Priority runs disabled, then checked, then the default, so a checked but disabled box
        // shows ice_disabled. A checked box gets a 2 dp accent stroke, an unchecked one a 1 dp
        // border stroke.
        return sel(box(context, R.color.ice_disabled), sel(box(context, R.color.ice_accent_light, R.color.ice_accent, 2),
                box(context, R.color.ice_surface, R.color.ice_border, 1), CHECKED), DISABLED);
    }

    /** Activated on the chosen row; nothing shows on the others. */
    public Drawable checkmarkSelector(Context context) {
        // The inactive icon is drawn in the transparent colour but keeps its 32 dp size, so rows
        // line up whether or not they are chosen.
        return sel(icon(context, R.color.ice_icon_checkmark, false), icon(context, R.color.trans, false), ACTIVATED);
    }

    public Drawable closePressedSelector(Context context) {
        // The X label sits over a square placeholder whose colour darkens while it is pressed.
        return word(sel(icon(context, R.color.ice_button_red_dark, false), icon(context, R.color.ice_icon_close, false), PRESSED), "X");
    }

    public Drawable colorActiveBgGradient(Context context) {
        return gradient(context, GradientDrawable.Orientation.TOP_BOTTOM, R.color.ice_accent, R.color.ice_accent_dark);
    }

    public Drawable colorCardBgGradient(Context context) {
        return gradient(context, GradientDrawable.Orientation.TOP_BOTTOM, R.color.ice_primary_light, R.color.ice_primary);
    }

    public Drawable colorHeaderBgGradient(Context context) {
        return gradient(context, GradientDrawable.Orientation.LEFT_RIGHT, R.color.ice_primary, R.color.ice_primary_light);
    }

    /** A day cell: activated when picked, lighter while pressed. */
    public Drawable dateItemBgSelector(Context context) {
        // Activated is tested before pressed, so a picked cell stays accent while it is touched.
        // An unpicked, untouched cell is transparent.
        return sel(box(context, R.color.ice_accent), sel(box(context, R.color.ice_accent_light), plain(context, R.color.trans), PRESSED), ACTIVATED);
    }

    /** Today's cell: ringed until it is picked. */
    public Drawable dateItemPressedBgSelector(Context context) {
        // Same as dateItemBgSelector, except that the resting state is a transparent box with a 2
        // dp accent ring.
        return sel(box(context, R.color.ice_accent), sel(box(context, R.color.ice_accent_light),
                box(context, R.color.trans, R.color.ice_accent, 2), PRESSED), ACTIVATED);
    }

    public Drawable iconStoreOrderRemove(Context context) {
        return word(icon(context, R.color.ice_icon_remove, false), "X");
    }

    public Drawable iconVideoPlay(Context context) {
        return word(icon(context, R.color.ice_icon_play, true), "Play");
    }

    public Drawable iconVideoReplay(Context context) {
        return word(icon(context, R.color.ice_icon_replay, true), "Replay");
    }

    public Drawable iconVideoStop(Context context) {
        return word(icon(context, R.color.ice_icon_stop, false), "Stop");
    }

    public Drawable infoListBgSelector(Context context) {
        // Any one of pressed, selected or activated shows the highlight, because sel adds one
        // entry per state and all of them share the same drawable.
        return sel(plain(context, R.color.ice_accent_light), plain(context, R.color.ice_surface), PRESSED, SELECTED, ACTIVATED);
    }

    public Drawable listItemActiveBgSelector(Context context) {
        return sel(plain(context, R.color.ice_accent), plain(context, R.color.ice_surface), PRESSED, SELECTED, ACTIVATED);
    }

    /** Activated while the message is unread. */
    public Drawable listItemStatusSelector(Context context) {
        return sel(icon(context, R.color.ice_accent, true), icon(context, R.color.ice_disabled, true), ACTIVATED);
    }

    public Drawable pickerItemCheckedBgSelector(Context context) {
        // Checked or activated shows the accent; failing that, pressed shows the light accent;
        // otherwise the surface colour shows.
        return sel(plain(context, R.color.ice_accent), sel(plain(context, R.color.ice_accent_light), plain(context, R.color.ice_surface), PRESSED),
                CHECKED, ACTIVATED);
    }

    public Drawable popupWindowBg(Context context) {
        return box(context, R.color.ice_surface, R.color.ice_border, 1);
    }

    /** Premium rows are activated while the guest may not use premium. */
    public Drawable premiumCrownSelector(Context context) {
        return sel(icon(context, R.color.ice_icon_crown, true), icon(context, R.color.ice_disabled, true), ACTIVATED);
    }

    public Drawable premiumMenuIndicatorSelector(Context context) {
        return sel(box(context, R.color.ice_premium), box(context, R.color.ice_border), ACTIVATED);
    }

    /** An outline of width dp: premium colour on a locked row, accent while pressed or selected. */
    public Drawable premiumMenuBorderSelector(Context context, int width) {
        // Activated is tested before pressed and selected, so a locked row keeps its premium
        // outline when tapped. width reaches box as a dp stroke width.
        return sel(box(context, R.color.trans, R.color.ice_premium, width), sel(box(context, R.color.trans, R.color.ice_accent, width),
                plain(context, R.color.trans), PRESSED, SELECTED), ACTIVATED);
    }

    public Drawable radioPlayButtonSelector(Context context) {
        // The Play label sits over an iconButton that turns gray while disabled and dark accent
        // while pressed.
        return word(iconButton(context, R.color.ice_icon_play, true), "Play");
    }

    public Drawable radioStopButtonSelector(Context context) {
        return word(iconButton(context, R.color.ice_icon_stop, false), "Stop");
    }

    public Drawable radioVolumeUpIconDashboard(Context context) {
        return word(icon(context, R.color.ice_icon_volume_up, false), "+");
    }

    public Drawable radioVolumeDownIconDashboard(Context context) {
        return word(icon(context, R.color.ice_icon_volume_down, false), "-");
    }

    public Drawable rectRoundCornerActiveColor(Context context) {
        return box(context, R.color.ice_accent);
    }

    public Drawable rectRoundCornerGradientForm(Context context) {
        // Unlike plain gradient results, this one also gets box-style rounded corners and a 1 dp
        // border.
        GradientDrawable d = gradient(context, GradientDrawable.Orientation.TOP_BOTTOM, R.color.ice_surface, R.color.ice_disabled);
        d.setCornerRadius(dp(context, CORNER_DP));
        d.setStroke(dp(context, 1), colour(context, R.color.ice_border));
        return d;
    }

    /** A track with the played part in the accent colour. */
    public Drawable seekBarSolidBgStyle(Context context) {
        // ClipDrawable shows the share of the accent box that its level sets. A ProgressBar finds
        // the layers by the ids below and drives the level of the progress layer, so both setId
        // calls are needed for the played part to follow progress.
        LayerDrawable d = new LayerDrawable(new Drawable[] {box(context, R.color.ice_disabled),
                new ClipDrawable(box(context, R.color.ice_accent), Gravity.LEFT, ClipDrawable.HORIZONTAL)});
        d.setId(0, android.R.id.background);
        d.setId(1, android.R.id.progress);
        return d;
    }

    public Drawable statusBlue(Context context) {
        return icon(context, R.color.ice_status_blue, true);
    }

    public Drawable statusGray(Context context) {
        return icon(context, R.color.ice_status_gray, true);
    }

    public Drawable statusGreen(Context context) {
        return icon(context, R.color.ice_status_green, true);
    }

    public Drawable statusRed(Context context) {
        return icon(context, R.color.ice_status_red, true);
    }

    // Text colours

    public ColorStateList buttonTextCheckedSelector(Context context) {
        // Disabled beats checked: disabled shows the hint colour, checked shows inverse text, and
        // anything else shows the accent.
        return csl(context, R.color.ice_accent, DISABLED, R.color.ice_hint, CHECKED, R.color.ice_text_inverse);
    }

    public ColorStateList buttonTextPressedSelector(Context context) {
        return csl(context, R.color.ice_text_inverse, PRESSED, R.color.ice_accent_light);
    }

    public ColorStateList dateItemTextSelector(Context context) {
        return csl(context, R.color.ice_text, ACTIVATED, R.color.ice_text_inverse);
    }

    public ColorStateList listItemActiveTextSelector(Context context) {
        // Pressed, selected and activated all give the inverse colour; every other state gives
        // ice_text.
        return csl(context, R.color.ice_text, PRESSED, R.color.ice_text_inverse, SELECTED, R.color.ice_text_inverse,
                ACTIVATED, R.color.ice_text_inverse);
    }

    /** For a row's secondary texts (dates, prices): accent colour until the row is active. */
    public ColorStateList listItemActiveTextSelectorInverted(Context context) {
        return csl(context, R.color.ice_accent_dark, PRESSED, R.color.ice_text_inverse, SELECTED, R.color.ice_text_inverse,
                ACTIVATED, R.color.ice_text_inverse);
    }

    public ColorStateList pickerItemCheckedTextSelector(Context context) {
        return csl(context, R.color.ice_text, CHECKED, R.color.ice_text_inverse, ACTIVATED, R.color.ice_text_inverse);
    }

    public ColorStateList pickerItemTextSelector(Context context) {
        // Unlike the active list text, this one turns accent instead of inverse, since the picker
        // keeps a light background.
        return csl(context, R.color.ice_text, PRESSED, R.color.ice_accent, SELECTED, R.color.ice_accent, ACTIVATED, R.color.ice_accent);
    }

    public ColorStateList radioItemTextSelector(Context context) {
        return csl(context, R.color.ice_text, CHECKED, R.color.ice_accent, ACTIVATED, R.color.ice_accent);
    }

    public ColorStateList sectionItemTextSelector(Context context) {
        return csl(context, R.color.ice_text, PRESSED, R.color.ice_accent_dark, SELECTED, R.color.ice_accent_dark,
                ACTIVATED, R.color.ice_accent_dark);
    }

    public ColorStateList textHintSelector(Context context) {
        return csl(context, R.color.ice_hint, DISABLED, R.color.ice_hint_disabled);
    }

    // Shared builders

    /** Shows on while the view is in any of the states (a negative state means "not in it"), else off. */
    private static StateListDrawable sel(Drawable on, Drawable off, int... states) {
        // StateListDrawable uses the first entry whose states all match, so the order of addState
        // calls sets priority. The empty set matches every view and must therefore be added last.
        StateListDrawable d = new StateListDrawable();
        // One single-state entry per state makes the states alternatives, where any one matches,
        // rather than a combination that must all hold.
        for (int state : states) {
            d.addState(new int[] {state}, on);
        }
        d.addState(new int[0], off);
        return d;
    }

    /** pairs: a state then the colour for it, tried in order; otherwise the default colour. */
    private static ColorStateList csl(Context context, int defaultColourId, int... pairs) {
        // n rounds down, so an odd-length pairs drops its last value. Example: (DISABLED, hint,
        // CHECKED, inverse) gives n 2 and three rows: disabled, checked, then the default.
        int n = pairs.length / 2;
        int[][] states = new int[n + 1][];
        int[] colours = new int[n + 1];
        for (int i = 0; i < n; i++) {
            states[i] = new int[] {pairs[2 * i]};
            colours[i] = colour(context, pairs[2 * i + 1]);
        }
        // The empty state row matches everything, so it goes last and the earlier rows are tried
        // first.
        states[n] = new int[0];
        colours[n] = colour(context, defaultColourId);
        return new ColorStateList(states, colours);
    }

    /** One side of a row of toggle buttons: rounded on the outer side(s) only. */
    private static Drawable segment(Context context, boolean left, boolean right) {
        // Example: left true and right false at density 2 give l = 16 px and r = 0.
        float l = left ? dp(context, CORNER_DP) : 0, r = right ? dp(context, CORNER_DP) : 0;
        GradientDrawable off = box(context, R.color.ice_disabled, R.color.ice_border, 1);
        GradientDrawable unchecked = box(context, R.color.ice_surface, R.color.ice_accent, 1);
        GradientDrawable checked = box(context, R.color.ice_accent, R.color.ice_accent, 1);
        for (GradientDrawable d : new GradientDrawable[] {off, unchecked, checked}) {
            // Radii come as x,y pairs running top-left, top-right, bottom-right, bottom-left, so l
            // rounds the left corners and r the right ones.
            d.setCornerRadii(new float[] {l, l, r, r, r, r, l, l});
        }
        // Disabled is tested first, then checked, then unchecked.
        return sel(off, sel(checked, unchecked, CHECKED), DISABLED);
    }

    /** An icon that dims while disabled and darkens while pressed. */
    private static Drawable iconButton(Context context, int colourId, boolean oval) {
        // Disabled is tested before pressed, so a disabled button stays gray even while it is
        // touched.
        return sel(icon(context, R.color.ice_status_gray, oval), sel(icon(context, R.color.ice_accent_dark, oval),
                icon(context, colourId, oval), PRESSED), DISABLED);
    }

    /** A placeholder icon with its word drawn on it, for the buttons that show no text of their own. */
    private static Drawable word(Drawable shape, String word) {
        // The wrapper draws the shape, then the word centred on it. Its intrinsic size comes from
        // its single layer.
        return new LayerDrawable(new Drawable[] {shape}) {
            private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            @Override
            public void draw(Canvas canvas) {
                super.draw(canvas);
                Rect bounds = getBounds();
                paint.setColor(Color.WHITE);
                paint.setShadowLayer(2, 0, 0, Color.BLACK);
                paint.setTextAlign(Paint.Align.CENTER);
                // The text starts at 60% of the height, then shrinks so the word spans at most 80%
                // of the width. Example: with 64 by 64 bounds the size is 38.4. If "Replay"
                // measures 100 px at that size, the width limit is 38.4 × 51.2 / 100 ≈ 19.7, so
                // 19.7 is used.
                paint.setTextSize(bounds.height() * 0.6f);
                paint.setTextSize(Math.min(paint.getTextSize(), paint.getTextSize() * bounds.width() * 0.8f / paint.measureText(word)));
                // drawText places the baseline, and ascent is negative. Subtracting half of ascent
                // plus descent therefore moves the baseline down so the glyphs sit centred
                // vertically.
                canvas.drawText(word, bounds.exactCenterX(), bounds.exactCenterY() - (paint.ascent() + paint.descent()) / 2, paint);
            }
        };
    }

    private static GradientDrawable icon(Context context, int colourId, boolean oval) {
        GradientDrawable d = box(context, colourId);
        d.setShape(oval ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
        // setSize gives the icon its intrinsic size, which a view uses when the icon is its image
        // or compound drawable.
        d.setSize(dp(context, ICON_DP), dp(context, ICON_DP));
        return d;
    }

    private static GradientDrawable box(Context context, int colourId) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(colour(context, colourId));
        // Every box is rounded; callers that want square corners use plain instead.
        d.setCornerRadius(dp(context, CORNER_DP));
        return d;
    }

    private static GradientDrawable box(Context context, int colourId, int strokeColourId, int strokeDp) {
        GradientDrawable d = box(context, colourId);
        d.setStroke(dp(context, strokeDp), colour(context, strokeColourId));
        return d;
    }

    private static GradientDrawable gradient(Context context, GradientDrawable.Orientation orientation, int fromId, int toId) {
        // Gradients get no corner radius and no stroke unless the caller adds them, as
        // rectRoundCornerGradientForm does.
        return new GradientDrawable(orientation, new int[] {colour(context, fromId), colour(context, toId)});
    }

    private static Drawable plain(Context context, int colourId) {
        return new ColorDrawable(colour(context, colourId));
    }

    private static int colour(Context context, int colourId) {
        return context.getResources().getColor(colourId);
    }

    private static int dp(Context context, int value) {
        // Rounds dp times density to whole pixels. Example: 8 dp at density 2.75 gives 22 px.
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }
}
