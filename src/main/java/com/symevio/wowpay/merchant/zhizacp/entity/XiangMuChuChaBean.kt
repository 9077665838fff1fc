/*
 * Carries one response payload: a remark, button text, a dropdown list of XiaLaListData, group
 * names, a date, images, files and project fields.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

import com.symevio.wowpay.merchant.zhizacp.base.bean.BaseResponse

/**
 * The generated equals, hashCode and copy cover only these constructor fields, not fields
 * inherited from BaseResponse.
 */
data class XiangMuChuChaBean(
    val beiZhu: String, /*备注*/
    val btnTxt: String, /*按钮名称*/
    val data:List<XiaLaListData>, /*下拉的列表*/
    val fenZuMingCheng: String,
    val fenZuTxt: String, /*分组名称*/
    val riQi: String, /*日期*/
    val tuPians: String, /*相关图片*/
    val wenJians: String, /*相关文件*/
    val xmid: String,
    val xmBiaoTi: String /*项目标题*/
):BaseResponse()
