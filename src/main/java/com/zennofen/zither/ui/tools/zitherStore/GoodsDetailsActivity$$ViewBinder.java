/*
 * Generated ButterKnife binder for the product detail screen. bind finds the picture, name and
 * description views and the open-store button in source and stores them on the target. It also
 * attaches a debounced click listener that calls target.onViewClicked() with no argument. unbind
 * nulls the four fields again.
 */
package com.zennofen.zither.ui.tools.zitherStore;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zennofen.zither.R;

public class GoodsDetailsActivity$$ViewBinder<T extends GoodsDetailsActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each lookup requires the id to exist in the inflated layout, and the cast must match the
        // field's declared type.
        view = finder.findRequiredView(source, R.id.image_shopimage_details, "field 'imageShopimageDetails'");
        target.imageShopimageDetails = finder.castView(view, R.id.image_shopimage_details, "field 'imageShopimageDetails'");
        view = finder.findRequiredView(source, R.id.text_shopdetails_details, "field 'textShopdetailsDetails'");
        target.textShopdetailsDetails = finder.castView(view, R.id.text_shopdetails_details, "field 'textShopdetailsDetails'");
        view = finder.findRequiredView(source, R.id.text_shopdedesc_details, "field 'textShopdedescDetails'");
        target.textShopdedescDetails = finder.castView(view, R.id.text_shopdedesc_details, "field 'textShopdedescDetails'");
        view = finder.findRequiredView(source, R.id.btn_opemtaobaoclient, "field 'btnOpemtaobaoclient' and method 'onViewClicked'");
        target.btnOpemtaobaoclient = finder.castView(view, R.id.btn_opemtaobaoclient, "field 'btnOpemtaobaoclient'");
        // Rapid repeat taps are dropped. The handler takes no view, because this button is the
        // only click target on the screen.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only references are cleared; the listener stays attached to the button view.
        target.imageShopimageDetails = null;
        target.textShopdetailsDetails = null;
        target.textShopdedescDetails = null;
        target.btnOpemtaobaoclient = null;
    }
}
