// Stand-in for ConvenientBanner (not served): one banner page, bound to one data item.
package com.bigkoo.convenientbanner.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class Holder<T> extends RecyclerView.ViewHolder {

    public Holder(View itemView) {
        super(itemView);
        initView(itemView);
    }

    /** Looks up the page's views once, when the page is made. */
    protected abstract void initView(View itemView);

    /** Shows [data] on the page. */
    public abstract void updateUI(T data);
}
