/*
 * Sets a TextView's typeface from the app's font assets, chosen by two custom layout attributes.
 * Each constructor calls applyFont, which reads a font name and a style number. It builds an asset
 * path from the name plus a style-specific suffix string resource, then sets the resulting face.
 * Loaded faces are kept in static fields, one per style, so each style's asset is read once per
 * process while it loads and is shared by every instance.
 */
package com.fenvidex.spinster.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fenvidex.spinster.R;

public class LocoTextView extends TextView {

    /**
     * Filled lazily by applyFont and keyed only by style, so a face loaded for one font name is
     * reused by later views that name another font.
     */
    public static Typeface normalTypeface = null;
    public static Typeface boldTypeface = null;
    public static Typeface heavyTypeface = null;
    public static Typeface lightTypeface = null;

    public LocoTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont(attrs);
    }

    public LocoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(attrs);
    }

    public LocoTextView(Context context) {
        super(context);
        applyFont(null);
    }

    private void applyFont(AttributeSet attrs){
        TypedArray a = null;
        try {
            // Views built from code with no attributes, and layout previews, keep the default
            // typeface.
            if (isInEditMode() || (attrs == null))
                return;
            a = getContext().obtainStyledAttributes(attrs, R.styleable.LocoTextView);
            // Style defaults to 1 when unset, which lands in the normal branch; 2 picks bold, 0
            // light, 3 heavy, anything else normal.
            int iStyle = a.getInt(1, 1);
            String sType = a.getString(0);
            if (iStyle == 2) {
                String sSuffix = getResources().getString(R.string.fontbold);
                // The path is "fonts/" plus the name plus the suffix; a missing asset throws, and
                // the catch below keeps the default face.
                if (boldTypeface == null)
                    boldTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + sType + sSuffix);
                if (boldTypeface != null)
                    setTypeface(boldTypeface);
            } else if (iStyle == 0) {
                String sSuffix = getResources().getString(R.string.fontlight);
                if (lightTypeface == null)
                    lightTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/"+sType+sSuffix);
                if (lightTypeface != null)
                    setTypeface(lightTypeface);
            } else if (iStyle == 3) {
                String sSuffix = getResources().getString(R.string.fontheavy);
                if (heavyTypeface == null)
                    heavyTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/"+sType+sSuffix);
                if (heavyTypeface != null)
                    setTypeface(heavyTypeface);
            } else {
                String sSuffix = getResources().getString(R.string.fontnormal);
                if (normalTypeface == null)
                    normalTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/"+sType+sSuffix);
                if (normalTypeface != null)
                    setTypeface(normalTypeface);
            }
        } catch (Exception ex) {
            // keep the default typeface if the font cannot be loaded
        } finally {
            // Also runs after the early return, where a is still null, so recycle happens only
            // when attributes were obtained.
            if (a != null)
                a.recycle();
        }
    }
}
