/*
 * Copies views found by resource id into the fields of UnionGoodsListActivity and hooks the back
 * layout's click to its onViewClicked method, and unbind later nulls the same fields. bind has to
 * run after the activity's layout is in place, because every lookup here is required and fails
 * when a view is absent. The quoted strings name the target field or method and appear only in the
 * error raised for a missing or mistyped view.
 */
package com.galmevex.ui.activity.goods;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galmevex.R;

/**
 * T is bound to UnionGoodsListActivity or a subclass, so this class, in the same package, can
 * assign the package-private fields below.
 */
public class UnionGoodsListActivity$$ViewBinder<T extends UnionGoodsListActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws when no view with this id exists under source. castView then
        // casts the view to the field's declared type, here EditText, and throws on a mismatch.
        view = finder.findRequiredView(source, R.id.search_text, "field 'mSearchText'");
        target.mSearchText = finder.castView(view, R.id.search_text, "field 'mSearchText'");
        view = finder.findRequiredView(source, R.id.list_view, "field 'mListView'");
        target.mListView = finder.castView(view, R.id.list_view, "field 'mListView'");
        view = finder.findRequiredView(source, R.id.ptr_frame_layout, "field 'mPtrFrameLayout'");
        target.mPtrFrameLayout = finder.castView(view, R.id.ptr_frame_layout, "field 'mPtrFrameLayout'");
        view = finder.findRequiredView(source, R.id.main_content_frame_parent, "field 'drawerLayout'");
        target.drawerLayout = finder.castView(view, R.id.main_content_frame_parent, "field 'drawerLayout'");
        view = finder.findRequiredView(source, R.id.main_right_drawer_layout, "field 'mDrawerContainer'");
        target.mDrawerContainer = finder.castView(view, R.id.main_right_drawer_layout, "field 'mDrawerContainer'");
        view = finder.findRequiredView(source, R.id.comprehensive_sort_layout, "field 'comprehensive_sort_layout'");
        target.comprehensive_sort_layout = finder.castView(view, R.id.comprehensive_sort_layout, "field 'comprehensive_sort_layout'");
        view = finder.findRequiredView(source, R.id.price_layout, "field 'price_layout'");
        target.price_layout = finder.castView(view, R.id.price_layout, "field 'price_layout'");
        view = finder.findRequiredView(source, R.id.sift_container, "field 'sift_container'");
        target.sift_container = finder.castView(view, R.id.sift_container, "field 'sift_container'");
        view = finder.findRequiredView(source, R.id.ll_first, "field 'll_first'");
        target.ll_first = finder.castView(view, R.id.ll_first, "field 'll_first'");
        view = finder.findRequiredView(source, R.id.comprehensive_sort_text, "field 'mCommonSortText'");
        target.mCommonSortText = finder.castView(view, R.id.comprehensive_sort_text, "field 'mCommonSortText'");
        view = finder.findRequiredView(source, R.id.sale_amount_text, "field 'mSaleSortText'");
        target.mSaleSortText = finder.castView(view, R.id.sale_amount_text, "field 'mSaleSortText'");
        view = finder.findRequiredView(source, R.id.sift_text, "field 'mFilterText'");
        target.mFilterText = finder.castView(view, R.id.sift_text, "field 'mFilterText'");
        view = finder.findRequiredView(source, R.id.city_text, "field 'mCitySortText'");
        target.mCitySortText = finder.castView(view, R.id.city_text, "field 'mCitySortText'");
        view = finder.findRequiredView(source, R.id.comprehensive_sort_triangle, "field 'mCommonIndicator'");
        target.mCommonIndicator = finder.castView(view, R.id.comprehensive_sort_triangle, "field 'mCommonIndicator'");
        view = finder.findRequiredView(source, R.id.city_triangle, "field 'mCityIndicator'");
        target.mCityIndicator = finder.castView(view, R.id.city_triangle, "field 'mCityIndicator'");
        // The back layout is not stored in any field, and only its listener is kept, so unbind has
        // nothing of it to clear.
        view = finder.findRequiredView(source, R.id.back_layout, "method 'onViewClicked'");
        // DebouncingOnClickListener ignores repeat taps that arrive in quick succession, so a fast
        // double tap calls onViewClicked, and through it finish, once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Fields are cleared in the order they were bound, and the click listener on the back
        // layout stays attached to its view.
        target.mSearchText = null;
        target.mListView = null;
        target.mPtrFrameLayout = null;
        target.drawerLayout = null;
        target.mDrawerContainer = null;
        target.comprehensive_sort_layout = null;
        target.price_layout = null;
        target.sift_container = null;
        target.ll_first = null;
        target.mCommonSortText = null;
        target.mSaleSortText = null;
        target.mFilterText = null;
        target.mCitySortText = null;
        target.mCommonIndicator = null;
        target.mCityIndicator = null;
    }
}
