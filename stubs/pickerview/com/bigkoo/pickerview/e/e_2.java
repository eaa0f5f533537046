// Stand-in for Android-PickerView's OnOptionsSelectListener (obfuscated e.e_2): the chosen index of each level.
package com.bigkoo.pickerview.e;

import android.view.View;

public interface e_2 {
    void a(int options1, int options2, int options3, View v);
}
