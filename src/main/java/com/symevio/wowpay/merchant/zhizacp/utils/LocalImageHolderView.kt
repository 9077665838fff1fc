/*
 * Banner page holder that builds an image address by appending the given string to a fixed base
 * URL and lets Glide load it into the item's picture ImageView; initView does nothing.
 */
package com.symevio.wowpay.merchant.zhizacp.utils

import android.view.View
import android.widget.ImageView
import com.bigkoo.convenientbanner.holder.Holder
import com.bumptech.glide.Glide
import com.symevio.wowpay.merchant.zhizacp.R

class LocalImageHolderView(imageView: View) : Holder<String>(imageView) {


    override fun initView(itemView: View) {

    }

    override fun updateUI(tuPian: String) {
        Glide.with(itemView.context)
            .load(
                "https://www.merchant-files.example/" + tuPian
            )
            .into(
                itemView.findViewById<ImageView>(R.id.picture)
            )
    }
}
