// Stand-in for Android-PickerView's IPickerViewData (obfuscated b.e.b.a_2): an item the picker shows by its text.
package b.e.b;

public interface a_2 {
    String getPickerViewText();
}
