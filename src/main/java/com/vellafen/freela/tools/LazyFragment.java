package com.vellafen.freela.tools;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Base of the ViewPager tab fragments that load their data only when first shown. lazyLoad() is
 * called whenever the fragment becomes visible to the user once its view and activity exist:
 * from onActivityCreated when it is visible at that point, and from setUserVisibleHint(true) when
 * the user later swipes to it. isVisible tells whether the tab is the one shown; subclasses
 * remember themselves whether they have already loaded.
 */
public abstract class LazyFragment extends Fragment {

    protected boolean isVisible;
    private boolean created;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (isVisibleToUser && created) {
            lazyLoad();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        created = true;
        if (getUserVisibleHint()) {
            isVisible = true;
            lazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        created = false;
    }

    protected abstract void lazyLoad();
}
