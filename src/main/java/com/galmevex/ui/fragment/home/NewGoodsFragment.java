package com.galmevex.ui.fragment.home;

/**
 * One day's tab of the daily new goods: the goods added that day ("yyyy-MM-dd").
 */
public class NewGoodsFragment extends GoodsListFragment {

    public static NewGoodsFragment newInstance(String date) {
        return withArgs(new NewGoodsFragment(), "date", date);
    }
}
