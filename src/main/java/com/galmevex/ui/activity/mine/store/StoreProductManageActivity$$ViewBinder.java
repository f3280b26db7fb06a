/*
 * Wires a StoreProductManageActivity's widgets and click handlers to the views in its inflated
 * layout. bind looks up each required view by id and casts it into the matching field. It then
 * attaches debounced click listeners to the four status tab layouts, and all four route to the
 * activity's single onViewClicked method. unbind clears the eleven field references afterwards.
 */
package com.galmevex.ui.activity.mine.store;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galmevex.R;

/**
 * The type parameter lets the same binder fill the fields of StoreProductManageActivity or of any
 * subclass of it.
 */
public class StoreProductManageActivity$$ViewBinder<T extends StoreProductManageActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView throws an exception naming the field when the id is absent from the
        // layout, so every view listed here must exist. castView then converts the view to the
        // field's declared type.
        target.head_left_text = finder.castView(finder.<View>findRequiredView(source, R.id.head_left_text, "field 'head_left_text'"), R.id.head_left_text, "field 'head_left_text'");
        target.search_text = finder.castView(finder.<View>findRequiredView(source, R.id.search_text, "field 'search_text'"), R.id.search_text, "field 'search_text'");
        target.search_delete_img = finder.castView(finder.<View>findRequiredView(source, R.id.search_delete_img, "field 'search_delete_img'"), R.id.search_delete_img, "field 'search_delete_img'");
        target.head_right_text = finder.castView(finder.<View>findRequiredView(source, R.id.head_right_text, "field 'head_right_text'"), R.id.head_right_text, "field 'head_right_text'");
        target.ptr_frame_layout = finder.castView(finder.<View>findRequiredView(source, R.id.ptr_frame_layout, "field 'ptr_frame_layout'"), R.id.ptr_frame_layout, "field 'ptr_frame_layout'");
        target.load_more_list_view_container = finder.castView(finder.<View>findRequiredView(source, R.id.load_more_list_view_container, "field 'load_more_list_view_container'"), R.id.load_more_list_view_container, "field 'load_more_list_view_container'");
        target.search_delete_layout = finder.castView(finder.<View>findRequiredView(source, R.id.search_delete_layout, "field 'search_delete_layout'"), R.id.search_delete_layout, "field 'search_delete_layout'");
        target.mOnBoardText = finder.castView(finder.<View>findRequiredView(source, R.id.on_board_text, "field 'mOnBoardText'"), R.id.on_board_text, "field 'mOnBoardText'");
        target.mOffBoardText = finder.castView(finder.<View>findRequiredView(source, R.id.off_board_text, "field 'mOffBoardText'"), R.id.off_board_text, "field 'mOffBoardText'");
        target.mUnderPassingText = finder.castView(finder.<View>findRequiredView(source, R.id.under_passing_text, "field 'mUnderPassingText'"), R.id.under_passing_text, "field 'mUnderPassingText'");
        target.mUnpassedText = finder.castView(finder.<View>findRequiredView(source, R.id.unpassed_text, "field 'mUnpassedText'"), R.id.unpassed_text, "field 'mUnpassedText'");
        // One local is reused for each tab layout in turn; only the listener stays attached, and
        // the layout itself is not stored on the target.
        View view;
        view = finder.findRequiredView(source, R.id.on_board_layout, "method 'onViewClicked'");
        // DebouncingOnClickListener drops a click that arrives while a previous one is still being
        // debounced, so a quick double tap triggers onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The clicked view is passed on so that onViewClicked can tell the four tabs apart
                // by id.
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.off_board_layout, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.under_passing_layout, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.unpassed_layout, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.head_left_text = null;
        target.search_text = null;
        target.search_delete_img = null;
        target.head_right_text = null;
        target.ptr_frame_layout = null;
        target.load_more_list_view_container = null;
        target.search_delete_layout = null;
        target.mOnBoardText = null;
        target.mOffBoardText = null;
        target.mUnderPassingText = null;
        target.mUnpassedText = null;
    }
}
