// Stand-in for the bigkoo Android-PickerView library (not served by any registry): told when a
// picker closes, with the picker as argument.
package com.bigkoo.pickerview.listener;

public interface OnDismissListener {
    void onDismiss(Object o);
}
