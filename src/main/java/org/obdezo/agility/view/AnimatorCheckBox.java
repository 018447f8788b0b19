/*
 * A CheckBox whose one constructor passes context and layout attributes straight to CheckBox, for
 * XML inflation.
 */
package org.obdezo.agility.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class AnimatorCheckBox extends CheckBox {

    public AnimatorCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
