// Stand-in for Android-PickerView's IPickerViewData (wheelview's com.contrarywind.interfaces): an item the picker shows by its text.
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
