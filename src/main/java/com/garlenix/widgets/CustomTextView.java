package com.garlenix.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.garlenix.common.Utility;
import com.garlenix.seraniti.R;

/**
 * TextView in the asset font named by the XML attribute app:fontName ("Roboto-Regular.ttf",
 * "Roboto-Bold.ttf" or "Roboto-Light.ttf"); Roboto-Regular.ttf without the attribute. Any other
 * name leaves the default typeface.
 */
public class CustomTextView extends AppCompatTextView {

    public CustomTextView(Context context) {
        super(context);
        setFont(null);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFont(attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFont(attrs);
    }

    private void setFont(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CustomTextView);
        String fontName = a.getString(R.styleable.CustomTextView_fontName);
        a.recycle();
        setTypeface(Utility.getFontType(getContext(), Utility.getFontTypes(fontName == null ? "Roboto-Regular.ttf" : fontName)));
    }
}
