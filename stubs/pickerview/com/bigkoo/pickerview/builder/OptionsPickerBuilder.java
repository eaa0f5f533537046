// Stand-in for Android-PickerView's OptionsPickerBuilder: colours, title and text size of an option picker.
package com.bigkoo.pickerview.builder;

import android.content.Context;
import android.graphics.Color;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

public class OptionsPickerBuilder {
    public final Context context;
    public final OnOptionsSelectListener listener;
    public int bgColor = Color.WHITE;
    public int titleBgColor = Color.parseColor("#F5F5F5");
    public int submitColor = Color.BLUE;
    public int cancelColor = Color.BLUE;
    public int titleColor = Color.BLACK;
    public int centerTextColor = Color.BLACK;
    public int contentTextSize = 18;
    public String title = "";

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Background colour. */
    public OptionsPickerBuilder setBgColor(int color) {
        bgColor = color;
        return this;
    }

    /** Title bar colour. */
    public OptionsPickerBuilder setTitleBgColor(int color) {
        titleBgColor = color;
        return this;
    }

    /** Confirm button colour. */
    public OptionsPickerBuilder setSubmitColor(int color) {
        submitColor = color;
        return this;
    }

    /** Cancel button colour. */
    public OptionsPickerBuilder setCancelColor(int color) {
        cancelColor = color;
        return this;
    }

    /** Title text. */
    public OptionsPickerBuilder setTitleText(String text) {
        title = text;
        return this;
    }

    /** Title colour. */
    public OptionsPickerBuilder setTitleColor(int color) {
        titleColor = color;
        return this;
    }

    /** Colour of the options. */
    public OptionsPickerBuilder setTextColorCenter(int color) {
        centerTextColor = color;
        return this;
    }

    /** Text size of the options, in sp. */
    public OptionsPickerBuilder setContentTextSize(int size) {
        contentTextSize = size;
        return this;
    }

    /** Builds the picker. */
    public <T> OptionsPickerView<T> build() {
        return new OptionsPickerView<>(this);
    }
}
