// Stand-in for Android-PickerView's OptionsPickerBuilder (obfuscated c.a_2): colours, title and text size of an option picker.
package com.bigkoo.pickerview.c;

import android.content.Context;
import android.graphics.Color;

import com.bigkoo.pickerview.e.e_2;
import com.bigkoo.pickerview.view.OptionsPickerView;

public class a_2 {
    public final Context context;
    public final e_2 listener;
    public int bgColor = Color.WHITE;
    public int titleBgColor = Color.parseColor("#F5F5F5");
    public int submitColor = Color.BLUE;
    public int cancelColor = Color.BLUE;
    public int titleColor = Color.BLACK;
    public int centerTextColor = Color.BLACK;
    public int contentTextSize = 18;
    public String title = "";

    public a_2(Context context, e_2 listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Background colour. */
    public a_2 l(int color) {
        bgColor = color;
        return this;
    }

    /** Title bar colour. */
    public a_2 b(int color) {
        titleBgColor = color;
        return this;
    }

    /** Confirm button colour. */
    public a_2 c(int color) {
        submitColor = color;
        return this;
    }

    /** Cancel button colour. */
    public a_2 i(int color) {
        cancelColor = color;
        return this;
    }

    /** Title text. */
    public a_2 c(String text) {
        title = text;
        return this;
    }

    /** Title colour. */
    public a_2 e(int color) {
        titleColor = color;
        return this;
    }

    /** Colour of the options. */
    public a_2 j(int color) {
        centerTextColor = color;
        return this;
    }

    /** Text size of the options, in sp. */
    public a_2 d(int size) {
        contentTextSize = size;
        return this;
    }

    /** Builds the picker. */
    public <T> OptionsPickerView<T> a() {
        return new OptionsPickerView<>(this);
    }
}
