// Stand-in for ConvenientBanner (not served): makes the page holders of a banner.
package com.bigkoo.convenientbanner.holder;

import android.view.View;

public interface CBViewHolderCreator {
    /** Wraps one inflated page in its holder. */
    Holder createHolder(View itemView);

    /** The layout each page is inflated from. */
    int getLayoutId();
}
