package com.garlenix.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import com.garlenix.common.Utility;
import com.garlenix.seraniti.R;

/**
 * EditText in the asset font named by the XML attribute app:fontName ("Roboto-Regular.ttf",
 * "Roboto-Bold.ttf" or "Roboto-Light.ttf"); Roboto-Regular.ttf without the attribute. Any other
 * name leaves the default typeface.
 */
public class CustomEditText extends AppCompatEditText {

    public CustomEditText(Context context) {
        super(context);
        setFont(null);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFont(attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFont(attrs);
    }

    private void setFont(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CustomEditText);
        String fontName = a.getString(R.styleable.CustomEditText_fontName);
        a.recycle();
        setTypeface(Utility.getFontType(getContext(), Utility.getFontTypes(fontName == null ? "Roboto-Regular.ttf" : fontName)));
    }
}
