/*
 * Wires the three views that the upload step-three activity binds by id: bind finds each one in
 * the source, casts it to the field's type and stores it on the target, and unbind sets the same
 * three fields back to null.
 */
package com.galmevex.ui.activity.mine.newgoods;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.galmevex.R;
import com.galmevex.customctrls.CommonTitleBar;

public class UpLoadProductStepThreeActivity$$ViewBinder<T extends UpLoadProductStepThreeActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails instead of returning null when the id is absent from the inflated
        // layout.
        view = finder.findRequiredView(source, R.id.title, "field 'title'");
        target.title = finder.castView(view, R.id.title, "field 'title'");
        view = finder.findRequiredView(source, R.id.add_car_layout, "field 'add_car_layout'");
        target.add_car_layout = finder.castView(view, R.id.add_car_layout, "field 'add_car_layout'");
        view = finder.findRequiredView(source, R.id.list_view, "field 'list_view'");
        target.list_view = finder.castView(view, R.id.list_view, "field 'list_view'");
    }

    @Override
    public void unbind(T target) {
        target.title = null;
        target.add_car_layout = null;
        target.list_view = null;
    }
}
