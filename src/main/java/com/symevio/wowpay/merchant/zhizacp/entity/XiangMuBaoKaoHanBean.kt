package com.symevio.wowpay.merchant.zhizacp.entity

import com.symevio.wowpay.merchant.zhizacp.base.bean.BaseResponse
import java.util.ArrayList

/**
 * Generated equals, hashCode, toString and copy cover only these constructor fields, never state
 * inherited from BaseResponse.
 */
data class XiangMuBaoKaoHanBean(
    //bianHao:编号
    val bianHao: String,
    //btnTxt:button文本
    val btnTxt: String,
    //chuChaRiQi:出差日期
    val chuChaRiQi: String,
    //faHanRiQi:发函日期
    val faHanRiQi: String,
    //htid:合同id
    val htid: String,
    //jDianHua:甲方电话
    val jDianHua: String,
    //jLianXiRen:甲方联系人
    val jLianXiRen: String,
    //jiaFang:甲方
    val jiaFang: String,
    //neiRong:内容
    val neiRong: String,
    //xmBiaoTi:项目标题
    val xmBiaoTi: String,
    //xmid:项目id
    val xmid: String,
    //yDianHua:乙方电话
    val yDianHua: String,
    //yLianXiRen:乙方联系人
    val yLianXiRen: String,
    //yiFang:乙方
    val yiFang: String,
    //qianPi:签批
    val qianPi: String,
    //xiangQing:详情
    val xiangQing: String,
    //faHanDaFuData:发函答复数据
    val faHanDaFuData: ArrayList<FaHanDaFuDataBean>,
    //zhuTi:主题
    val zhuTi: String,
    //wenJians:文件列表集合
    val wenJians: String,
    //tuPians:图片列表集合
    val tuPians: String
) : BaseResponse() {
    data class FaHanDaFuDataBean @JvmOverloads constructor(
        //biaoTi: 标题
        val biaoTi: String = "",
        //checked: 是否选中
        var checked: Boolean = false
    )
}
