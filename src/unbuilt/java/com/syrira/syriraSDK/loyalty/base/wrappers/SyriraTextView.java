/*
 * Text view that, when inflated from XML, rescales its declared textSize and picks a typeface from
 * a custom text_style code, both through values from a_2.a(). The one-argument constructor skips
 * both steps and keeps the platform defaults.
 */
package com.syrira.syriraSDK.loyalty.base.wrappers;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.loyalty.a_2;

public class SyriraTextView extends AppCompatTextView {
    private static final int[] TEXT_SIZE_ATTRS = {android.R.attr.textSize};
    private float density = 0f;
    private float textSize = 0f;
    private String textStyle;

    public SyriraTextView(Context context) {
        super(context);
    }


    public SyriraTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SyriraTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs, TEXT_SIZE_ATTRS);
        TypedArray styleArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TextStyle, defStyle, 0);
        try {
            textStyle = styleArray.getString(R.styleable.TextStyle_text_style);
            // Index 0 is the sole entry of TEXT_SIZE_ATTRS; a missing textSize gives 0 and skips
            // the rescaling below.
            textSize = ta.getDimensionPixelSize(0, 0);
        } finally {
            ta.recycle();
            styleArray.recycle();
        }
        if(textSize != 0)
            density = context.getResources().getDisplayMetrics().density;
        // The size in pixels is divided by density, raised by a_2.a().c, and passed to
        // setTextSize, which reads it as scaled pixels: 48 px at density 3 gives 16 plus that
        // offset.
        if(textSize != 0)
            setTextSize((textSize = textSize / density + a_2.a().c));
        String style;
        // Code "1" maps to bold, "2" to italic and anything else to regular, while an absent
        // attribute passes "0".
        if (textStyle != null)
            switch (textStyle) {
                case "1":
                    style = "bold";
                    break;
                case "2":
                    style = "italic";
                    break;
                default:
                    style = "regular";
                    break;
            }

        else
            style = "0";
        Typeface typeFaced = a_2.a().a(style);
        // A null typeface leaves the inherited one in place.
        if (typeFaced != null)
            setTypeface(typeFaced);
    }
}
