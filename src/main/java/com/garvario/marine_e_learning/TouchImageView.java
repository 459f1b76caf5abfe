/*
 * An ImageView subclass that adds no behaviour and can be inflated from layouts.
 */
package com.garvario.marine_e_learning;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TouchImageView extends ImageView {

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
