package com.symevio.wowpay.merchant.zhizacp.base

/**
 * Key and modes for requesting a loading indicator; BLOCK_ALL is the mode paging screens pass to
 * showLoading.
 */
const val NEED_LOADING = "need_loading"
const val LOADING_BLOCK_ALL = 1
const val LOADING_BLOCK_NONE = 2
