package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.yezhu.fuwu

import com.symevio.wowpay.merchant.zhizacp.entity.YeZhuXiangMuBean

/** A row of a project's service menu: its title (one of FuWuListActivity's constants) and id (the record category). */
typealias CaiDanListData = YeZhuXiangMuBean.CaiDanData
