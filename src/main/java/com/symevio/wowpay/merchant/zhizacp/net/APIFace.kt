/*
 * Declares the app's HTTP endpoints as a Retrofit service whose methods each return an RxJava
 * Observable of a typed response bean. Retrofit generates the implementation from a base URL, the
 * relative path in each @GET or @POST, and the parameter annotations. Most values, even on POST
 * calls, go into the URL query string. Only password and SMS-code values travel as form-encoded
 * body fields. The upload call sends multipart parts, while the invoice, profile and project save
 * calls pass whole maps of query or form entries.
 */
package com.symevio.wowpay.merchant.zhizacp.net

import com.symevio.wowpay.merchant.zhizacp.base.bean.BaseDataListResponse
import com.symevio.wowpay.merchant.zhizacp.base.bean.BasePageResponse
import com.symevio.wowpay.merchant.zhizacp.base.bean.BaseResponse
import com.symevio.wowpay.merchant.zhizacp.entity.BangZhuFenLeiBean
import com.symevio.wowpay.merchant.zhizacp.entity.BangZhuZhongXinBean
import com.symevio.wowpay.merchant.zhizacp.entity.BaoJingListBean
import com.symevio.wowpay.merchant.zhizacp.entity.BaoYangNFCAddBean
import com.symevio.wowpay.merchant.zhizacp.entity.CaiWuCuiKuanBean
import com.symevio.wowpay.merchant.zhizacp.entity.CaiWuCuiKuanListBean
import com.symevio.wowpay.merchant.zhizacp.entity.CartListBean
import com.symevio.wowpay.merchant.zhizacp.entity.CartNumBean
import com.symevio.wowpay.merchant.zhizacp.entity.ChanPinAppListBean
import com.symevio.wowpay.merchant.zhizacp.entity.ChanPinAppShowBean
import com.symevio.wowpay.merchant.zhizacp.entity.ChuanGanJianCeBean
import com.symevio.wowpay.merchant.zhizacp.entity.ChuanGanListBean
import com.symevio.wowpay.merchant.zhizacp.entity.ChuanGanXiaFaBean
import com.symevio.wowpay.merchant.zhizacp.entity.ChuanGanZhongLeiBean
import com.symevio.wowpay.merchant.zhizacp.entity.CityListBean
import com.symevio.wowpay.merchant.zhizacp.entity.ComListBean
import com.symevio.wowpay.merchant.zhizacp.entity.DaKaBean
import com.symevio.wowpay.merchant.zhizacp.entity.DaKaListBean
import com.symevio.wowpay.merchant.zhizacp.entity.DaTiBean
import com.symevio.wowpay.merchant.zhizacp.entity.DaTiDoBean
import com.symevio.wowpay.merchant.zhizacp.entity.DangQianGongZuoBean
import com.symevio.wowpay.merchant.zhizacp.entity.DataDanOrDuoBean
import com.symevio.wowpay.merchant.zhizacp.entity.DiZhiListBean
import com.symevio.wowpay.merchant.zhizacp.entity.DiZhiShowBean
import com.symevio.wowpay.merchant.zhizacp.entity.DiaoChaDuBean
import com.symevio.wowpay.merchant.zhizacp.entity.DiaoChaDuYeZhuBean
import com.symevio.wowpay.merchant.zhizacp.entity.DingDanCountsBean
import com.symevio.wowpay.merchant.zhizacp.entity.DingDanListBean
import com.symevio.wowpay.merchant.zhizacp.entity.DingDanShowBean
import com.symevio.wowpay.merchant.zhizacp.entity.FaPiaoListBean
import com.symevio.wowpay.merchant.zhizacp.entity.FaPiaoShowBean
import com.symevio.wowpay.merchant.zhizacp.entity.FenXiangBean
import com.symevio.wowpay.merchant.zhizacp.entity.GongZuoBean
import com.symevio.wowpay.merchant.zhizacp.entity.GongZuoDoBean
import com.symevio.wowpay.merchant.zhizacp.entity.GouMaiBean
import com.symevio.wowpay.merchant.zhizacp.entity.HelperDetailsBean
import com.symevio.wowpay.merchant.zhizacp.entity.JiHuaBean
import com.symevio.wowpay.merchant.zhizacp.entity.JiHuaLeiBiesBean
import com.symevio.wowpay.merchant.zhizacp.entity.JiHuaListBean
import com.symevio.wowpay.merchant.zhizacp.entity.JieSuanBean
import com.symevio.wowpay.merchant.zhizacp.entity.KaoShiJiLuBean
import com.symevio.wowpay.merchant.zhizacp.entity.KaoShiListBean
import com.symevio.wowpay.merchant.zhizacp.entity.LiChangBean
import com.symevio.wowpay.merchant.zhizacp.entity.LiChangDoResultBean
import com.symevio.wowpay.merchant.zhizacp.entity.LiuYanCataBean
import com.symevio.wowpay.merchant.zhizacp.entity.LiuYanListBean
import com.symevio.wowpay.merchant.zhizacp.entity.LoginBean
import com.symevio.wowpay.merchant.zhizacp.entity.LoginCodeBean
import com.symevio.wowpay.merchant.zhizacp.entity.ManYidiaoChaBean
import com.symevio.wowpay.merchant.zhizacp.entity.MessageBean
import com.symevio.wowpay.merchant.zhizacp.entity.MyGongZuoBean
import com.symevio.wowpay.merchant.zhizacp.entity.MyInfoBean
import com.symevio.wowpay.merchant.zhizacp.entity.MyXiangMuBean
import com.symevio.wowpay.merchant.zhizacp.entity.MyXiangMuShowBean
import com.symevio.wowpay.merchant.zhizacp.entity.MyYaoQingBean
import com.symevio.wowpay.merchant.zhizacp.entity.PeiXunBean
import com.symevio.wowpay.merchant.zhizacp.entity.PingLunBean
import com.symevio.wowpay.merchant.zhizacp.entity.SelectBean
import com.symevio.wowpay.merchant.zhizacp.entity.TokenBean
import com.symevio.wowpay.merchant.zhizacp.entity.UpdateBean
import com.symevio.wowpay.merchant.zhizacp.entity.VipInfoBean
import com.symevio.wowpay.merchant.zhizacp.entity.VipShuoMingBean
import com.symevio.wowpay.merchant.zhizacp.entity.VipZhiFuBean
import com.symevio.wowpay.merchant.zhizacp.entity.WeiBaoJiLuBean
import com.symevio.wowpay.merchant.zhizacp.entity.WeiXiuListBean
import com.symevio.wowpay.merchant.zhizacp.entity.WeiXiuShowBean
import com.symevio.wowpay.merchant.zhizacp.entity.WoQiYeBean
import com.symevio.wowpay.merchant.zhizacp.entity.XiangMuBaoKaoHanBean
import com.symevio.wowpay.merchant.zhizacp.entity.XiangMuBaoKaoHanListBean
import com.symevio.wowpay.merchant.zhizacp.entity.XiangMuChuChaBean
import com.symevio.wowpay.merchant.zhizacp.entity.XiangMuChuChaListBean
import com.symevio.wowpay.merchant.zhizacp.entity.XiangMuGongZuoBean
import com.symevio.wowpay.merchant.zhizacp.entity.XiangMuGongZuoListBean
import com.symevio.wowpay.merchant.zhizacp.entity.XiangMuList
import com.symevio.wowpay.merchant.zhizacp.entity.XiaoXiToUserBean
import com.symevio.wowpay.merchant.zhizacp.entity.XieYiBean
import com.symevio.wowpay.merchant.zhizacp.entity.XueXiBean
import com.symevio.wowpay.merchant.zhizacp.entity.XunJianListBean
import com.symevio.wowpay.merchant.zhizacp.entity.XunJianShowBean
import com.symevio.wowpay.merchant.zhizacp.entity.YaoQingMaAddBean
import com.symevio.wowpay.merchant.zhizacp.entity.YeZhuXiangMuBean
import com.symevio.wowpay.merchant.zhizacp.entity.ZhiFuBaoBean
import com.symevio.wowpay.merchant.zhizacp.entity.ZhuCeBean
import com.symevio.wowpay.merchant.zhizacp.entity.BaoJinChuliBean
import com.symevio.wowpay.merchant.zhizacp.entity.BaoJinChuliDoBean
import com.symevio.wowpay.merchant.zhizacp.entity.ChuanGanShowBean
import com.symevio.wowpay.merchant.zhizacp.entity.UploadAPPBean
import com.symevio.wowpay.merchant.zhizacp.entity.WeiZhiDataBean

import io.reactivex.Observable

import java.util.HashMap

import okhttp3.RequestBody

import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PartMap
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface APIFace {
    /**  获取app版本更新
     * @param appType app类型
     * @param versonCode  版本号
     */
    @GET("comAppComBanBen")
    fun AppBanBen(
        @Query("appType") appType: String = "0",
        @Query("VersonCode") versonCode: String = "",
    ): Observable<UpdateBean>


    /**
     *@Description:注销
     *@Param:
     *@Body:
     */
    @FormUrlEncoded
    @POST("comapp/zhuXiao")
    fun ZhuxiaoShouji(
        @Query("shouJi") shouJi: String = "",//手机号   shouJi
        @Query("sjBianMa") sjBianMa: String = "app",
        @Query("token") token: String = "",
        @Field("duanXinMa") duanXinMa: String = "",
        @Query("sessionId") tuPians: String = ""
    ): Observable<BaseResponse>

    /**
     * 密码登录
     * @param userid
     */
    @FormUrlEncoded
    @POST("appComLogin")
    fun appComLogin(
        @Query("userid") userid: String,
        @Field("password") password: String,
        @Query("sjBianMa") sjBianMa: String
    ): Observable<LoginBean>

    /**
     * 验证码登录
     * @param userid     userid       String      登录名
     * @param duanXinMa  duanXinMa    String      短信验证码
     * @param sessionId  sessionId    String      短信验证码编码
     * @param sjBianMa   sjBianMa       设备编号
     */
    @FormUrlEncoded
    @POST("appComYanZhenLogin")
    fun appComYanZhenLogin(
        @Query("userid") userid: String,
        @Field("duanXinMa") duanXinMa: String,
        @Query("sessionId") sessionId: String,
        @Query("sjBianMa") sjBianMa: String,
    ): Observable<LoginBean>

    /**
     * 获取短信验证码
     * @param shouJi
     */
    @POST("duanXin")
    fun duanXin(
        @Query("shouJi") shouJi: String = "",
        @Query("token") token: String = "",
        @Query("userid") userid: String = "zza119"
    ): Observable<LoginCodeBean>

    /**
     * 请求短信token
     */
    @POST("duanXinToken")
    fun duanXinToken(): Observable<TokenBean>

    /**
     * 请求城市列表
     */
    @GET("cityList")
    fun cityList(
        @Query("id") id: String = ""
    ): Observable<CityListBean>

    /**
     * 获取行政村镇
     */
    @GET("cityShow")
    fun cityShow(
        @Query("id") id: String = ""
    ): Observable<CityListBean>

    /**
     * 注册接口
     *
     * @param shouJi     手机号     shouJi
     * @param password    密码      password
     * @param duanXinMa   验证码     duanXinMa
     * @param sessionId 短信验证码编码  sessionId
     */
    @FormUrlEncoded
    @POST("zhuCe")
    fun zhuCe(
        @Query("shouJi") shouJi: String = "",
        @Field("password") password: String = "",
        @Field("duanXinMa") duanXinMa: String = "",
        @Query("sessionId") sessionId: String = "",
        @Query("weibao") weibao: String = "",
        @Query("sjBianMa") sjBianMa: String = "",
        @Query("openId") openId: String = "",
        @Query("fenXiangMa") fenXiangMa: String = ""
    ): Observable<ZhuCeBean>


    /**
     *@Description:修改密码
     *@Param:duanXinMa验证码
     *@param sessionId 短信验证码编码   sessionId
     *@param password 密码     password
     *@param userid 登录名         userid
     *@Body:
     */
    @FormUrlEncoded
    @POST("updatePassword")
    fun updatePassword(
        @Query("userid") userid: String,
        @Field("password") password: String,
        @Field("duanXinMa") duanXinMa: String,
        @Query("sessionId") sessionId: String
    ): Observable<BaseResponse>


    /**
     *@Description:二维码登录
     */
    @GET("erWeiMaLogin")
    fun erWeiMaLogin(
        @Query("userid") userid: String,
        @Query("timestamp") timestamp: String,
        @Query("loginId") loginId: String,
        @Query("token") token: String
    ): Observable<LoginBean>

    /**
     * 留言分类
     */
    @GET("liuYanCata")
    fun liuYanCata(): Observable<LiuYanCataBean>


    /**
     *@Description:帮助中心分类
     *@Param:
     *@Body:
     */
    @GET("bangZhuFenLei")
    fun bangZhuFenLei(): Observable<BangZhuFenLeiBean>


    /**
     *@Description:常见问题列表
     *@Param:cataid分类id,keyword标题查询关键字,pageNow,pageSize
     *@Body:
     */
    @GET("bangZhuZhongXin")
    fun bangZhuZhongXin(
        @Query("cataid") cataid: Int,
        @Query("keyword") keyword: String,
        @Query("pageNow") pageNow: Int = 1,
        @Query("pageSize") pageSize: Int = 10

    ): Observable<BangZhuZhongXinBean>

    /**
     *@Description:常见问题详情
     *@Param:id   项目id
     *@Body:
     */
    @GET("bangZhuShow")
    fun bangZhuShow(
        @Query("id") id: Int
    ): Observable<HelperDetailsBean>

    /************我的/放样**************/

    /**
     * 获取扫码交接的项目
     * @param keyword       keyword         String      关键字查询
     * @param leiXing      pageNow   当前页
     * @param pageSize      pageSize        每页记录数
     */
    @GET("comapp/myJieShouXiangMu")
    fun myJieShouXiangMu(
        @Query("cuserid") cuserid: String,
        @Query("keyword") keyword: String,
        @Query("pageNow") leiXing: Int = 1,
        @Query("pageSize") pageSize: Int = 10,
    ): Observable<MyXiangMuBean>


    /**
     * 获取用户项目
     * @param cuserid       cuserid         String      查询用户登录名
     * @param keyword       keyword         String      关键字查询
     * @param leiXing      pageNow   当前页
     * @param pageSize      pageSize        每页记录数
     */
    @GET("comapp/myXiangMu")
    fun myXiangMu(
        @Query("cuserid") cuserid: String,
        @Query("keyword") keyword: String,
        @Query("pageNow") leiXing: Int = 1,
        @Query("pageSize") pageSize: Int = 10,
    ): Observable<MyXiangMuBean>

    /**
     * 获取用户项目签字交接完成操作
     * @param cuserid       cuserid         String      查询用户登录名
     * @param yiJiaoId      yiJiaoId           String      项目交接id项目id
     * @param zhuangTai      zhuangTai      Int 用户签字：1-接受项目，2、-不接受项目
     * @param jieShouShuoMing      jieShouShuoMing           String      不接受理由说明
     */
    @GET("comapp/myXiangMuJieShouDo")
    fun myXiangMuJieShouDo(
        @Query("cuserid") cuserid: String,
        @Query("yiJiaoId") yiJiaoId: String,
        @Query("zhuangTai") zhuangTai: Int = 1,
        @Query("jieShouShuoMing") jieShouShuoMing: String = "",
    ): Observable<BaseResponse>


    /**
     * 获取用户项目详情
     * @param cuserid       cuserid         String      查询用户登录名
     * @param id            id              String      项目id
     * @param htid            htid              String      合同信息id
     */
    @GET("comapp/myXiangMuShow")
    fun myXiangMuShow(
        @Query("cuserid") cuserid: String,
        @Query("id") id: String,
        @Query("htid") htid: String = "",
    ): Observable<MyXiangMuShowBean>


    /**
     * 获取用户项目钥匙交接完成操作
     * @param cuserid       cuserid         String      查询用户登录名
     * @param xmid      xmid           String      项目id
     * @param htid      htid           String      合同id
     * @param yiJiaoShuoMing      yiJiaoShuoMing           String      一般信息说明
     */
    @POST("comapp/myXiangMuYiJiaoDo")
    fun myXiangMuYiJiaoDo(
        @Query("cuserid") cuserid: String,
        @Query("xmid") xmid: String,
        @Query("htid") htid: String = "",
        @Query("yiJiaoShuoMing") yiJiaoShuoMing: String = "",
    ): Observable<BaseResponse>

    /**
     * 业主项目工作详情
     * @param cuserid       cuserid         String      查询用户登录名
     * @param cata      cata           Int      类别
     * @param keyword      id           String      id
     */
    @GET("comapp/yeZhuXiangMuGongZuo")
    fun yeZhuXiangMuGongZuo(
        @Query("cuserid") cuserid: String = "",
        @Query("cata") cata: Int = 1,
        @Query("id") keyword: String = "",
    ): Observable<XiangMuGongZuoBean>

    /**
     * 获取用户项目客户资料列表
     * @param cuserid       cuserid         String      查询用户登录名
     * @param xmid      xmid           String      项目id
     * @param cata      cata           String      状态 1-初察报告2-注意事项3-甲方定桩记录4-侧面图5-放样记录6-测量误差统计7-放样标记8-业主要求提醒9-一桩一档10-预勘
     * @param keyword      keyword           String      关键字
     * @param zhuangTai      zhuangTai           String      状态
     */
    @GET("comapp/yeZhuXiangMuGongZuoList")
    fun yeZhuXiangMuGongZuoList(
        @Query("cuserid") cuserid: String = "",
        @Query("xmid") xmid: String = "",
        @Query("cata") cata: String = "1",
        @Query("zhuangTai") zhuangTai: String = "",
        @Query("keyword") keyword: String = "",
        @Query("pageNow") pageNow: Int? = 1,
        @Query("pageSize") pageSize: Int? = 10,
    ): Observable<BasePageResponse<XiangMuGongZuoListBean>>


    /**
     * 放样项目工作详情
     * @param cuserid       cuserid         String      查询用户登录名
     * @param cata  cata            Int         状态 1-初察报告2-注意事项3-甲方定桩记录4-侧面图5-放样记录6-测量误差统计7-放样标记8-业主要求提醒9-一桩一档10-预勘
     * @param keyword       id      String      id
     */
    @GET("comapp/xiangMuGongZuo")
    fun xiangMuGongZuo(
        @Query("cuserid") cuserid: String = "",
        @Query("cata") cata: Int = 1,
        @Query("id") keyword: String = "",
    ): Observable<XiangMuGongZuoBean>

    /**
     * 放样项目工作列表
     * @param cuserid  cuserid           String      用户id
     * @param cata  cata          Int       状态 1-初察报告2-注意事项3-甲方定桩记录4-侧面图5-放样记录6-测量误差统计7-放样标记8-业主要求提醒9-一桩一档10-预勘
     * @param zhuangTai  zhuangTai    String    回答状态 0-未回答1-待回答2-已回答3-已完成
     * @param keyword       keyword      String      关键字查询
     */
    @GET("comapp/xiangMuGongZuoList")
    fun xiangMuGongZuoList(
        @Query("cuserid") cuserid: String = "",
        @Query("cata") cata: Int = 1,
        @Query("keyword") keyword: String = "",
        @Query("zhuangTai") zhuangTai: String = "",
        @Query("pageNow") pageNow: Int? = 1,
        @Query("pageSize") pageSize: Int? = 10,
    ): Observable<BasePageResponse<XiangMuGongZuoListBean>>

    /**
     * 放样项目工作操作
     * @param cuserid        cuserid            String      用户id
     * @param id     id     String      业主要求提醒信息id
     * @param chuLiShuoMing      chuLiShuoMing         String   代办说明
     * @param chuLiTuPians   chuLiTuPians        String      代办图片
     */
    @POST("comapp/xiangMuGongZuoChuLi")
    fun xiangMuGongZuoChuLi(
        @Query("cuserid") cuserid: String = "",
        @Query("id") id: String = "",
        @Query("chuLiShuoMing") chuLiShuoMing: String = "",
        @Query("chuLiTuPians") chuLiTuPians: String = "",
    ): Observable<BaseResponse>

    /**
     * 删除放样项目工作
     * @param cuserid        cuserid            String      用户id
     * @param id     id     String      业主要求提醒信息id
     */
    @POST("comapp/xiangMuGongZuoDel")
    fun xiangMuGongZuoDel(
        @Query("cuserid") cuserid: String = "",
        @Query("id") id: String = "",
    ): Observable<BaseResponse>


    /**
     * 新增或更新放样项目工作
     * @param cuserid        cuserid            String      用户id
     * @param id     id     String      业主要求提醒信息id
     * @param xmid    xmid          String   项目id
     * @param leiXing      leiXing        String    状态 1-初察报告2-注意事项3-甲方定桩记录4-侧面图5-放样记录6-测量误差统计7-放样标记8-业主要求提醒9-一桩一档
     * @param shuoMing      shuoMing           String       说明
     * @param tuPians      tuPians           String        图片
     * @param wenJians      wenJians           String      文件
     */
    @POST("comapp/xiangMuGongZuoDo")
    fun xiangMuGongZuoDo(
        @Query("cuserid") cuserid: String = "",
        @Query("id") id: String = "",
        @Query("xmid") xmid: String = "",
        @Query("leiXing") leiXing: String = "",
        @Query("shuoMing") shuoMing: String = "",
        @Query("tuPians") tuPians: String = "",
        @Query("wenJians") wenJians: String = "",
    ): Observable<BaseResponse>

    /**
     * 计划表单数据
     * @param cuserid        cuserid            String      用户id
     * @param id     id     String      计划id
     * @param leiBie      leiBie         String  计划类型
     */
    @GET("comapp/jiHua")
    fun jiHua(
        @Query("cuserid") cuserid: String = "",
        @Query("id") id: String = "",
        @Query("leiBie") leiBie: String = "",
    ): Observable<JiHuaBean>


    /**
     * 计划列表
     * @param cuserid        cuserid            String      用户id
     * @param leiBie  leiBie      String       计划类型
     * @param keyword       keyword      String      关键字查询
     */
    @GET("comapp/jiHuaList")
    fun jiHuaList(
        @Query("cuserid") cuserid: String = "",
        @Query("leiBie") leiBie: String = "",
        @Query("keyword") keyword: String = "",
        @Query("pageNow") pageNow: Int? = 1,
        @Query("pageSize") pageSize: Int? = 10,
    ): Observable<JiHuaListBean>

    /**
     * 计划类别列表
     */
    @GET("jiHuaLeiBies")
    fun jiHuaLeiBies(): Observable<JiHuaLeiBiesBean>

    /**
     * 我的工作
     * @param cuserid        cuserid            String      用户id
     * @param weibao      weibao        String
     * @param keyword      keyword           String       关键字查询
     * @param pageNow      pageNow           Int        当前页
     * @param pageSize      pageSize           Int      每页记录数
     */
    @GET("comapp/myGongZuo")
    fun myGongZuo(
        @Query("cuserid") cuserid: String = "",
        @Query("weibao") weibao: String = "",
        @Query("keyword") keyword: String = "",
        @Query("pageNow") pageNow: Int = 1,
        @Query("pageSize") pageSize: Int = 10,
    ): Observable<BasePageResponse<MyGongZuoBean>>

    /**
     *我的工作详情
     * @param cuserid        cuserid            String      用户id
     * @param id     id     String      工作id
     */
    @GET("comapp/myGongZuoShow")
    fun myGongZuoShow(
        @Query("cuserid") cuserid: String = "",
        @Query("id") id: String = "",
    ): Observable<XunJianShowBean>

    /**
     * 当前工作列表
     * @param cuserid        cuserid            String      用户id
     * @param zhuangTai           zhuangTai   String      状态
     * @param keyword        keyword            String         查询
     */
    @GET("comapp/dangQianGongZuo")
    fun dangQianGongZuo(
        @Query("cuserid") cuserid: String = "",
        @Query("zhuangTai") zhuangTai: String = "",
        @Query("keyword") keyword: String = "",
        @Query("pageNow") pageNow: Int? = 1,
        @Query("pageSize") pageSize: Int? = 10,
    ): Observable<DangQianGongZuoBean>

    /**
     * 当前工作详情
     * @param cuserid        cuserid            String      用户id
     * @param id             id   String      当前工作id
     */
    @GET("comapp/dangQianGongZuoShow")
    fun dangQianGongZuoShow(
        @Query("cuserid") cuserid: String = "",
        @Query("id") id: String = "",
    ): Observable<GongZuoBean>


    /**
     * 完成工作详情
     * @param cuserid        cuserid            String      用户id
     * @param id     id     String      工作id
     */
    @GET("comapp/gongZuo")
    fun gongZuo(
        @Query("cuserid") cuserid: String = "",
        @Query("id") id: String = "",
    ): Observable<GongZuoBean>

    /**
     * 我的工作完成
     * @param cuserid        cuserid            String      用户id
     * @param id     id     String      工作id
     * @param x      x         Double           x坐标
     * @param y      y         Double           y坐标
     * @param shuoMing      shuoMing           String       说明
     * @param tuPians      tuPians           String        图片
     * @param json      json           String      json
     */
    @POST("comapp/gongZuoDo")
    fun gongZuoDo(
        @Query("cuserid") cuserid: String = "",
        @Query("id") id: String = "",
        @Query("x") x: Double,
        @Query("y") y: Double,
        @Query("shuoMing") shuoMing: String = "",
        @Query("tuPians") tuPians: String = "",
        @Query("json") json: String = "",
    ): Observable<GongZuoDoBean>

    /**
     * 退款 售后
     * @param zhuangTai   状态 1-完好2-损坏
     * @param id   id
     * @param tuPians   String 图片
     * @param shuoMing   String 说明
     */
    @GET("comapp/dingDanTuiHuan")
    fun dingDanTuiHuan(
        @Query("id") id: String = "",
        @Query("zhuangTai") zhuangTai: Int = -1,
        @Query("shuoMing") shuoMing: String = "",
        @Query("tuPians") tuPians: String = "",
    ): Observable<BaseResponse>

    /************购物车************/

    /**
     * 增加商品到购物车
     * @param chanPinId        String      商品id
     * @param num        Int         商品数量
     */
    @POST("comapp/cartAdd")
    fun cartAdd(
        @Query("chanPinId") chanPinId: String = "",
        @Query("num") num: Int = 1,
    ): Observable<BaseResponse>


    /**
     * 删除购物车商品
     * @param ids        String      商品id
     */
    @GET("comapp/cartDels")
    fun cartDels(
        @Query("ids") ids: String = "",
    ): Observable<BaseResponse>

    /**
     * 获取购物车所有商品
     */
    @GET("comapp/cartList")
    fun cartList(): Observable<CartListBean>

    /**
     * 获取购物车商品数量
     */
    @GET("comapp/cartNum")
    fun cartNum(): Observable<CartNumBean>


    /**
     * 修改购物车商品数量
     * @param chanPinId        String      商品id
     * @param num        int      更改以后购买数量
     */
    @POST("comapp/cartUpdateNum")
    fun cartUpdateNum(
        @Query("chanPinId") chanPinId: String = "",
        @Query("num") num: Int = 1,
    ): Observable<CartListBean>

    /**
     * 修改商品选中状态
     * @param ids        String      商品id
     * @param biaoJi        int      更改以后 h购买勾选状态
     */
    @POST("comapp/cartUpdatebiaoJi")
    fun cartUpdatebiaoJi(
        @Query("ids") ids: String = "",
        @Query("biaoJi") biaoJi: Int = 1,
    ): Observable<CartListBean>

    /**
     * 获取所有订单信息
     * @param zhuangTai        String      状态 1-待付款   2-待收货  3-待归还（租赁类型） 4-已完成  ""全部
     * @param pageNow  int        当前页
     * @param pageSize  int       每页记录数
     */
    @GET("comapp/dingDanList")
    fun dingDanList(
        @Query("zhuangTai") zhuangTai: String = "",
        @Query("pageNow") pageNow: Int = 1,
        @Query("pageSize") pageSize: Int = 10,
    ): Observable<DingDanListBean>


    /**
     * 获取状态不同的订单信息
     */
    @GET("comapp/dingDanCounts")
    fun dingDanCounts(): Observable<DingDanCountsBean>


    /**
     * 订单状态完成
     * @param id        订单id
     */
    @POST("comapp/dingDanShouHuo")
    fun dingDanShouHuo(
        @Query("id") id: String = ""
    ): Observable<LiuYanListBean>

    /**
     * 取消订单
     * @param id        订单id
     */
    @POST("comapp/dingDanQuXiao")
    fun dingDanQuXiao(
        @Query("id") id: String = ""
    ): Observable<ZhiFuBaoBean>

    /**
     * 订单详情
     * @param id        订单id
     */

    @GET("comapp/dingDanShow")
    fun dingDanShow(
        @Query("id") id: String = ""
    ): Observable<DingDanShowBean>

    /**
     * 支付订单
     * @param id        订单id
     * @param zffs        支付方式     支付宝   现金
     */
    @GET("comapp/dingDanZhiFu")
    fun dingDanZhiFu(
        @Query("id") id: String = "",
        @Query("zffs") zffs: String = "支付宝"
    ): Observable<ZhiFuBaoBean>


    /**
     * 创建订单
     * @param diZhiId        地址id
     * @param faPiaoId        发票id
     * @param zffs              支付方式   支付宝     现金
     * @param ids               订单id结合
     */
    @POST("comapp/dingDanAdd")
    fun dingDanAdd(
        @Query("diZhiId") diZhiId: String = "",
        @Query("faPiaoId") faPiaoId: String = "",
        @Query("zffs") zffs: String = "支付宝",
        @Query("ids") ids: String = ""
    ): Observable<ZhiFuBaoBean>


    /**
     * 购买商品
     * @param chanPinId        商品id
     */
    @GET("comapp/gouMai")
    fun gouMai(
        @Query("chanPinId") chanPinId: String = ""
    ): Observable<GouMaiBean>

    /**
     * 订单评价
     * @param dingDanId        订单id
     * @param pingJia        评价
     * @param neiRong        String       订单评价内容
     * @param tuPians        String       订单评价图片
     */
    @POST("comapp/dingDanPingJiaDo")
    fun dingDanPingJiaDo(
        @Query("dingDanId") dingDanId: String = "",
        @Query("pingJia") pingJia: String = "",
        @Query("neiRong") neiRong: String = "",
        @Query("tuPians") tuPians: String = ""
    ): Observable<BaseResponse>

    /**
     * 发票列表
     * @param cata        类型  1-个人 2-单位
     * @param pageNow        页码
     * @param pageSize        每页数量
     */
    @GET("comapp/faPiaoList")
    fun faPiaoList(
        @Query("cata") cata: Int = 1,
        @Query("pageNow") pageNow: Int = 1,
        @Query("pageSize") pageSize: Int = 10,
    ): Observable<FaPiaoListBean>

    /**
     * 发票添加 更新
     * @param map     发票参数
     */
    @POST("comapp/faPiaoAddORUpdate")
    fun faPiaoAddORUpdate(
        @QueryMap map: HashMap<String, String>
    ): Observable<BaseResponse>

    /**
     * 发票详情
     * @param id        发票id
     */
    @GET("comapp/faPiaoShow")
    fun faPiaoShow(
        @Query("id") id: String = "",
    ): Observable<FaPiaoShowBean>

    /**
     * 删除发票
     * @param id        发票id
     */
    @GET("comapp/faPiaoDel")
    fun faPiaoDel(
        @Query("id") id: String = "",
    ): Observable<DiZhiShowBean>

    /**
     * 留言列表
     * @param pageNow        页码
     * @param pageSize        每页数量
     */
    @GET("comapp/liuYanList")
    fun liuYanList(
        @Query("pageNow") pageNow: Int = 1,
        @Query("pageSize") pageSize: Int = 10,
    ): Observable<LiuYanListBean>


    /**
     * 添加留言
     * @param biaoTi    String   主题
     * @param neiRong    String   留言内容
     * @param tuPians    String   图片
     */
    @POST("comapp/liuYanAdd")
    fun liuYanAdd(
        @Query("biaoTi") biaoTi: String = "",
        @Query("neiRong") neiRong: String = "",
        @Query("tuPians") tuPians: String = "",
    ): Observable<BaseResponse>

    /**
     * 添加留言回复
     * @param liuYanid        留言id
     * @param neiRong        回复内容
     */
    @POST("comapp/liuYanHuiFuAdd")
    fun liuYanHuiFuAdd(
        @Query("liuYanid") liuYanid: Int = 0,
        @Query("neiRong") neiRong: String = "",
    ): Observable<LiuYanListBean>

    /**
     * 地址列表
     * @param pageNow        页码
     * @param pageSize        每页数量
     */
    @GET("comapp/diZhiList")
    fun diZhiList(
        @Query("pageNow") pageNow: Int = 1,
        @Query("pageSize") pageSize: Int = 10,
    ): Observable<DiZhiListBean>


    /**
     * 地址详情
     * @param id        地址id
     */
    @GET("comapp/diZhiShow")
    fun diZhiShow(
        @Query("id") id: String = "",
    ): Observable<DiZhiShowBean>


    /**
     * 添加或更新地址
     * @param id     地址id
     * @param lianXiRen          联系人
     * @param shouJi      手机号
     * @param moRen        是否默认
     * @param sheng   String  省
     * @param shi     String  市
     * @param xian   String  县
     * @param diZhiXiangQing   详细地址
     * @param biaoTi   标题
     */
    @GET("comapp/diZhiAddORUpdate")
    fun diZhiAddORUpdate(
        @Query("id") id: String = "",
        @Query("lianXiRen") lianXiRen: String = "",
        @Query("shouJi") shouJi: String = "",
        @Query("moRen") moRen: Int = 0,
        @Query("sheng") sheng: String = "",
        @Query("shi") shi: String = "",
        @Query("xian") xian: String = "",
        @Query("diZhiXiangQing") diZhiXiangQing: String = "",
        @Query("biaoTi") biaoTi: String = "comapp",
    ): Observable<CityListBean>


    /**
     * 删除地址
     * @param id        地址id
     */
    @GET("comapp/diZhiDel")
    fun diZhiDel(
        @Query("id") id: String = "",
    ): Observable<DiZhiShowBean>

    /*****************学+info**********************/

    /**
     * 学习列表
     * @param cuserid
     */
    @GET("comapp/xueXi")
    fun xueXi(
        @Query("cuserid") cuserid: String = "",
        @Query("pageNow") pageNow: Int = 1,
        @Query("pageSize") pageSize: Int = 10,
    ): Observable<BasePageResponse<XueXiBean>>

    /**
     *@Description:考试记录
     */
    @GET("comapp/kaoShiJiLu")
    fun kaoShiJiLu(
        @Query("cuserid") cuserid: String = "",
        @Query("pageNow") pageNow: Int = 1,
        @Query("pageSize") pageSize: Int = 10,
    ): Observable<BasePageResponse<KaoShiJiLuBean>>

    /**
     *@Description:考试列表分页列表
     */
    @GET("comapp/kaoShiList")
    fun kaoShiList(
        @Query("cuserid") cuserid: String = "",
        @Query("pageNow") pageNow: Int = 1,
        @Query("pageSize") pageSize: Int = 10,
    ): Observable<BasePageResponse<KaoShiListBean>>

    /**
     *@Description:根据考试id获取二级详情 只操作修改当前的交卷和考试的
     *@Param:kaoShiId  考试id
     */

    @GET("comapp/daTi")
    fun daTi(
        @Query("cuserid") cuserid: String = "",
        @Query("kaoShiId") kaoShiId: String = "",
    ): Observable<DaTiBean>

    /**
     *@Description:交卷
     *@Param:kaoShiId 考试Id    json   返回旨在   yueDuId:阅读Id,titleTi:标题,zuoDa:我的答案
     *        "[{\"yueDuId\":\"1\",\"titleTi\":\"测试测试测试\",\"zuoDa\":\"你干嘛1\"},{\"yueDuId\":\"2\",\"titleTi\":\"测试测试测试2\",\"zuoDa\":\"你干嘛\"}]"
     */
    @POST("comapp/daTiDo")
    fun daTiDo(
        @Query("cuserid") cuserid: String = "",
        @Query("kaoShiId") kaoShiId: String = "",
        @Query("json") json: String = "",
    ): Observable<DaTiDoBean>

    /**
     * vip信息
     */
    @GET("comapp/vip")
    fun vipInfo(
        @Query("cuserid") cuserid: String
    ): Observable<VipInfoBean>

    /**
     * 取消vip续费
     */
    @POST("comapp/vipXuFeiQuXiao")
    fun vipXuFeiQuXiao(
        @Query("cuserid") cuserid: String
    ): Observable<BaseResponse>

    /**
     * vip支付
     * @param dengJi  vip等级
     * @param leiXing  类型
     * @param xuFei  续费
     */
    @POST("comapp/vipZhiFu")
    fun vipZhiFu(
        @Query("cuserid") cuserid: String,
        @Query("dengJi") dengJi: String,
        @Query("leiXing") leiXing: Int,
        @Query("xuFei") xuFei: Int
    ): Observable<VipZhiFuBean>


    /**
     * vip说明
     */
    @GET("comapp/vipShuoMing")
    fun vipShuoMing(
        @Query("cuserid") cuserid: String = "",
    ): Observable<VipShuoMingBean>
    /*****************我的+info**********************/

    /**
     * 获取用户个人信息
     * @param cuserid
     */
    @GET("comapp/sheZhi")
    fun sheZhi(
        @Query("cuserid") cuserid: String = "",
    ): Observable<MyInfoBean>

    /**
     * 修改用户个人信息
     * @param params
     */
    @POST("comapp/sheZhiUpdate")
    fun sheZhiUpdate(
        @QueryMap params: Map<String, String>
    ): Observable<MyInfoBean>


    /**
     * 上传图片
     * @param params
     */
    @Multipart
    @POST("file/uploadAPPs")
    fun uploadAPP(
        @PartMap params: Map<String, @JvmSuppressWildcards RequestBody>
    ): Observable<UploadAPPBean>

    /**
     * 报警处理详情
     */
    @GET("comapp/baoJinChuli")
    fun baoJinChuli(
        @Query("cuserid") cuserid: String = "0",
        @Query("id") id: String = "0",
    ): Observable<BaoJinChuliBean>

    /**
     * 报警处理操作
     */
    @POST("comapp/baoJinChuliCaoZuoDo")
    fun baoJinChuliCaoZuoDo(
        @Query("cuserid") cuserid: String = "",
        @Query("id") id: String = "",
        @Query("caoZuos") caoZuos: String = "",
    ): Observable<BaseResponse>

    /**
     * 提交报警处理
     */
    @POST("comapp/baoJinChuliDo")
    fun baoJinChuliDo(
        @Query("cuserid") cuserid: String = "0",
        @Query("chuanGanId") chuanGanId: String = "",
        @Query("chuanGanBaoJinId") chuanGanBaoJinId: String = "",
        @Query("chuLiId") chuLiId: String = "",
        @Query("chuLi") chuLi: String = "",
        @Query("leiXing") leiXing: String = "",
        @Query("zhuangTai") zhuangTai: String = "",
        @Query("tuPians") tuPians: String = "",
        @Query("neiRong") neiRong: String = "",
        @Query("yiJiao") yiJiao: String = "",
    ): Observable<BaoJinChuliDoBean>

    /**
     * 设备报警列表
     */
    @GET("comapp/baoJingList")
    fun baoJingList(
        @Query("cuserid") cuserid: String = "",
        @Query("sheBeiId") sheBeiId: String = "",
        @Query("pageNow") pageNow: Int = 1,
        @Query("pageSize") pageSize: Int = 10,
    ): Observable<BaoJingListBean>

    /**
     * 报警列表
     */
    @GET("comapp/baoJingList")
    fun baoJingList(
        @Query("cuserid") cuserid: String,
        @Query("keyword") keyword: String = "",
        @Query("baoJinLeiXing") baoJinLeiXing: Int? = 1,
        @Query("zhuangTai") zhuangTai: Int? = 1,
        @Query("pageNow") pageNow: Int? = 1,
        @Query("pageSize") pageSize: Int? = 10,
    ): Observable<BaoJingListBean>

    /**
     * 标记报警是否真实
     */
    @POST("comapp/baoJingZhenShi")
    fun baoJingZhenShi(
        @Query("cuserid") cuserid: String = "0",
        @Query("id") id: String = "",
        @Query("zhenShi") zhenShi: Boolean = false,
    ): Observable<BaoJinChuliDoBean>

    /**
     * 添加保养NFC
     */
    @POST("comapp/baoYangNFCAdd")
    fun baoYangNFCAdd(
        @Query("cuserid") cuserid: String = "",
        @Query("NFC") nfc: String = "",
        @Query("x") x: String = "",
        @Query("y") y: String = "",
    ): Observable<BaoYangNFCAddBean>

    /**
     * 财务催款详情
     */
    @GET("comapp/caiWuCuiKuan")
    fun caiWuCuiKuan(
        @Query("cuserid") cuserid: String = "",
        @Query("id") id: String = "",
    ): Observable<CaiWuCuiKuanBean>

    /**
     * 提交财务催款
     */
    @POST("comapp/caiWuCuiKuanDo")
    fun caiWuCuiKuanDo(
        @Query("cuserid") cuserid: String = "",
        @Query("id") id: String = "",
        @Query("xmid") xmid: String = "",
        @Query("tuPian") tuPian: String = "",
    ): Observable<BaseResponse>

    /**
     * 删除财务催款记录
     */
    @POST("comapp/caiWuCuiKuanJiLuDel")
    fun caiWuCuiKuanJiLuDel(
        @Query("cuserid") cuserid: String = "",
        @Query("id") id: String = "",
    ): Observable<BaseResponse>

    /**
     * 提交财务催款记录
     */
    @POST("comapp/caiWuCuiKuanJiLuDo")
    fun caiWuCuiKuanJiLuDo(
        @Query("cuserid") cuserid: String = "",
        @Query("cwid") cwid: String = "",
        @Query("tuPian") tuPian: String = "",
    ): Observable<BaseResponse>

    /**
     * 财务催款列表
     */
    @GET("comapp/caiWuCuiKuanList")
    fun caiWuCuiKuanList(
        @Query("cuserid") cuserid: String = "",
        @Query("keyword") keyword: String = "",
        @Query("pageNow") pageNow: Int? = 1,
        @Query("pageSize") pageSize: Int? = 100,
    ): Observable<BaseDataListResponse<CaiWuCuiKuanListBean>>

    /**
     * 财务催款确认
     */
    @POST("comapp/caiWuCuiKuanQueRen")
    fun caiWuCuiKuanQueRen(
        @Query("cuserid") cuserid: String = "",
        @Query("id") id: String = "",
        @Query("zhuangTai") zhuangTai: Int = 1,
    ): Observable<BaseResponse>

    /**
     * 产品列表
     */
    @GET("chanPinAppList")
    fun chanPinAppList(
        @Query("pinPaiId") pinPaiId: String = "",
        @Query("chanPinCataId") chanPinCataId: String = "",
        @Query("keyword") keyword: String = "",
        @Query("pageNow") pageNow: Int = 1,
        @Query("pageSize") pageSize: Int = 10,
    ): Observable<ChanPinAppListBean>

    /**
     * 产品详情
     */
    @GET("chanPinAppShow")
    fun chanPinAppShow(
        @Query("id") id: String
    ): Observable<ChanPinAppShowBean>

    /**
     * 产品评价列表
     */
    @GET("chanPinPingJia")
    fun chanPinPingJia(
        @Query("chanPinId") chanPinId: String = "",
        @Query("pageNow") pageNow: Int = 1,
        @Query("pageSize") pageSize: Int = 10,
    ): Observable<PingLunBean>

    /**
     * 新增或更新传感器
     */
    @POST("comapp/chuanGanAddOrUpdate")
    fun chuanGanAddOrUpdate(
        @Query("cuserid") cuserid: String = "",
        @Query("xmid") xmid: String = "",
        @Query("id") id: String = "",
        @Query("pinPaiId") pinPaiId: String = "",
        @Query("biaoTi") biaoTi: String = "",
        @Query("cata") cata: String = "",
        @Query("diZhi") diZhi: String = "",
        @Query("weiZhi") weiZhi: String = "",
        @Query("shouJi") shouJi: String = "",
        @Query("zuiDi") zuiDi: String = "",
        @Query("zuiGao") zuiGao: String = "",
        @Query("z") z: String = "",
        @Query("x") x: String = "",
        @Query("y") y: String = "",
        @Query("suoShu") suoShu: String = "",
    ): Observable<ChuanGanShowBean>

    /**
     * 删除传感器
     */
    @POST("comapp/chuanGanDel")
    fun chuanGanDel(
        @Query("cuserid") cuserid: String = "",
        @Query("xmid") xmid: String = "",
        @Query("id") id: String = "",
    ): Observable<BaseResponse>

    /**
     * 传感器检测
     */
    @GET("comapp/chuanGanJianCe")
    fun chuanGanJianCe(
        @Query("cuserid") cuserid: String = "",
        @Query("id") id: String = "",
    ): Observable<ChuanGanJianCeBean>

    /**
     * 传感器列表
     */
    @GET("comapp/chuanGanList")
    fun chuanGanList(
        @Query("cuserid") cuserid: String = "",
        @Query("keyword") keyword: String = "",
        @Query("xmid") xmid: String = "",
        @Query("weiZhi") weiZhi: String = "",
        @Query("pageNow") pageNow: Int = 1,
        @Query("pageSize") pageSize: Int = 10,
    ): Observable<ChuanGanListBean>

    /**
     * 传感器详情
     */
    @GET("comapp/chuanGanShow")
    fun chuanGanShow(
        @Query("cuserid") cuserid: String = "",
        @Query("id") id: String = "",
    ): Observable<ChuanGanShowBean>

    /**
     * 传感器位置
     */
    @GET("chuanGanWeiZhi")
    fun chuanGanWeiZhi(
        @Query("xmid") xmid: String = "",
    ): Observable<WeiZhiDataBean>

    /**
     * 传感器下发
     */
    @POST("comapp/chuanGanXiaFa")
    fun chuanGanXiaFa(
        @Query("cuserid") cuserid: String = "",
        @Query("id") id: String = "",
        @Query("xiaFaLeiXing") xiaFaLeiXing: String = "",
        @Query("xiaFaZhi") xiaFaZhi: String = "",
    ): Observable<ChuanGanXiaFaBean>

    /**
     * 传感器种类
     */
    @GET("chuanGanZhongLei")
    fun chuanGanZhongLei(): Observable<ChuanGanZhongLeiBean>

    /**
     * 企业列表
     */
    @GET("comapp/comList")
    fun comList(): Observable<ComListBean>

    /**
     * 打卡信息
     */
    @GET("comapp/daKa")
    fun daKa(
        @Query("cuserid") cuserid: String = "",
        @Query("x") x: String = "",
        @Query("y") y: String = "",
        @Query("xmid") xmid: String = "",
    ): Observable<DaKaBean>

    /**
     * 打卡
     */
    @POST("comapp/daKaAdd")
    fun daKaAdd(
        @Query("cuserid") cuserid: String = "",
        @Query("x") x: String = "",
        @Query("y") y: String = "",
        @Query("cata") cata: Int = 0,
        @Query("xmid") xmid: String = "",
        @Query("touXiang") touXiang: String = "",
        @Query("dizhi") dizhi: String = "",
        @Query("shuoMing") shuoMing: String = "",
    ): Observable<DaKaBean>

    /**
     * 打卡记录
     */
    @GET("comapp/daKaList")
    fun daKaList(
        @Query("cuserid") cuserid: String = "",
        @Query("xmid") xmid: String = "",
        @Query("riQi1") riQi1: String = "",
        @Query("riQi2") riQi2: String = "",
        @Query("pageNow") pageNow: Int = 1,
        @Query("pageSize") pageSize: Int = 10,
    ): Observable<DaKaListBean>

    /**
     * 满意度调查
     */
    @GET("comapp/diaoChaDu")
    fun diaoChaDu(
        @Query("cuserid") cuserid: String = "",
        @Query("keyword") keyword: String = "",
        @Query("riQi1") riQi1: String = "",
        @Query("riQi2") riQi2: String = "",
        @Query("zhuangTai") zhuangTai: Int = 0,
    ): Observable<DiaoChaDuBean>

    /**
     * 业主满意度调查列表
     */
    @GET("comapp/diaoChaDuYeZhu")
    fun diaoChaDuYeZhu(
        @Query("cuserid") cuserid: String = "",
        @Query("zhuangTai") zhuangTai: Int = 0,
        @Query("keyword") keyword: String = "",
        @Query("pageNow") pageNow: Int? = 1,
        @Query("pageSize") pageSize: Int? = 10,
    ): Observable<BasePageResponse<DiaoChaDuYeZhuBean>>

    /**
     * 订单补开发票
     */
    @POST("comapp/dingDanBuFaPiao")
    fun dingDanBuFaPiao(
        @Query("id") id: String = "",
        @Query("faPiaoId") faPiaoId: String = "",
    ): Observable<ZhiFuBaoBean>

    /**
     * 我的邀请列表
     */
    @GET("comapp/fenXiang")
    fun fenXiang(
        @Query("pageNow") pageNow: Int = 1,
        @Query("pageSize") pageSize: Int = 10,
    ): Observable<MyYaoQingBean>

    /**
     * 故障审核
     */
    @POST("comapp/guZhangShenHeDo")
    fun guZhangShenHeDo(
        @Query("cuserid") cuserid: String = "",
        @Query("chuLiId") chuLiId: String = "",
        @Query("zhuangTai") zhuangTai: String = "",
        @Query("qianMing") qianMing: String = "",
        @Query("shenHeShuoMing") shenHeShuoMing: String = "",
    ): Observable<BaseResponse>

    /**
     * 结算
     */
    @GET("comapp/jiSuan")
    fun jiSuan(
        @Query("ids") ids: String = "",
    ): Observable<JieSuanBean>

    /**
     * 离场信息
     */
    @GET("comapp/liChang")
    fun liChang(
        @Query("cuserid") cuserid: String = "",
        @Query("gongZuoId") gongZuoId: String = "",
    ): Observable<LiChangBean>

    /**
     * 提交离场
     */
    @POST("comapp/liChangDo")
    fun liChangDo(
        @Query("cuserid") cuserid: String = "",
        @Query("gongZuoId") gongZuoId: String = "",
        @Query("xmid") xmid: String = "",
        @Query("json") json: String = "",
    ): Observable<LiChangDoResultBean>

    /**
     * 满意度调查详情
     */
    @GET("comapp/manYidiaoCha")
    fun manYidiaoCha(
        @Query("cuserid") cuserid: String = "",
        @Query("wid") wid: String = "",
    ): Observable<ManYidiaoChaBean>

    /**
     * 提交满意度调查
     */
    @POST("comapp/manYidiaoChaDo")
    fun manYidiaoChaDo(
        @Query("cuserid") cuserid: String = "",
        @Query("xmid") xmid: String = "",
        @Query("id") id: String = "",
        @Query("wid") wid: String = "",
        @Query("json") json: String = "",
    ): Observable<BaseResponse>

    /**
     * 培训列表
     */
    @GET("comapp/peiXun")
    fun peiXun(
        @Query("cuserid") cuserid: String = "",
        @Query("keyword") keyword: String = "",
        @Query("pageNow") pageNow: Int = 1,
        @Query("pageSize") pageSize: Int = 10,
    ): Observable<BasePageResponse<PeiXunBean>>

    /**
     * 曲线图数据
     */
    @GET("comapp/quXianTu")
    fun quXianTu(
        @Query("cuserid") cuserid: String = "",
        @Query("sheBeiId") sheBeiId: String = "",
        @Query("chuanGanId") chuanGanId: String = "",
        @Query("cata") cata: String = "",
    ): Observable<DataDanOrDuoBean>

    /**
     * 设置默认
     */
    @GET("comapp/updateMoRen")
    fun updateMoRen(
        @Query("zhuHao") zhuHao: String = "",
    ): Observable<BaseResponse>

    /**
     * 维保记录
     */
    @GET("comapp/weiBaoJiLu")
    fun weiBaoJiLu(
        @Query("cuserid") cuserid: String = "",
        @Query("xmid") xmid: Int,
        @Query("keyword") keyword: String = "",
        @Query("pageNow") pageNow: Int? = 1,
        @Query("pageSize") pageSize: Int? = 100,
    ): Observable<BaseDataListResponse<WeiBaoJiLuBean>>

    /**
     * 维保记录详情
     */
    @GET("comapp/weiBaoJiLuShow")
    fun weiBaoJiLuShow(
        @Query("cuserid") cuserid: String = "",
        @Query("id") id: String = "",
    ): Observable<XiangMuChuChaBean>

    /**
     * 删除维修
     */
    @POST("comapp/weiXiuDel")
    fun weiXiuDel(
        @Query("cuserid") cuserid: String = "",
        @Query("id") id: String = "",
    ): Observable<BaseResponse>

    /**
     * 提交维修
     */
    @POST("comapp/weiXiuDo")
    fun weiXiuDo(
        @Query("cuserid") cuserid: String = "",
        @Query("id") id: String = "",
        @Query("xmid") xmid: String = "",
        @Query("wanChengRiQi") wanChengRiQi: String = "",
        @Query("shuoMing") shuoMing: String = "",
        @Query("caoZuo") caoZuo: String = "",
        @Query("json") json: String = "",
    ): Observable<WeiXiuShowBean>

    /**
     * 维修列表
     */
    @GET("comapp/weiXiuList")
    fun weiXiuList(
        @Query("cuserid") cuserid: String = "",
        @Query("keyword") keyword: String = "",
        @Query("zhuangTai") zhuangTai: String = "",
        @Query("pageNow") pageNow: Int? = 1,
        @Query("pageSize") pageSize: Int? = 100,
    ): Observable<BasePageResponse<WeiXiuListBean>>

    /**
     * 维修详情
     */
    @GET("comapp/weiXiuShow")
    fun weiXiuShow(
        @Query("cuserid") cuserid: String = "",
        @Query("xmid") xmid: String = "",
        @Query("id") id: String = "",
        @Query("caoZuo") caoZuo: String = "",
    ): Observable<WeiXiuShowBean>

    /**
     * 业主维修处理
     */
    @POST("comapp/weiXiuYeZhuDo")
    fun weiXiuYeZhuDo(
        @Query("cuserid") cuserid: String = "",
        @Query("id") id: String = "",
        @Query("zhuangTai") zhuangTai: String = "",
        @Query("yeZhuChuLi") yeZhuChuLi: String = "",
        @Query("yeZhuQian") yeZhuQian: String = "",
    ): Observable<WeiXiuShowBean>

    /**
     * 业主维修列表
     */
    @GET("comapp/weiXiuYeZhuList")
    fun weiXiuYeZhuList(
        @Query("cuserid") cuserid: String = "",
        @Query("keyword") keyword: String = "",
        @Query("zhuangTai") zhuangTai: Int = 0,
        @Query("pageNow") pageNow: Int? = 1,
        @Query("pageSize") pageSize: Int? = 100,
    ): Observable<BasePageResponse<WeiXiuListBean>>

    /**
     * 业主维修详情
     */
    @GET("comapp/weiXiuYeZhuShow")
    fun weiXiuYeZhuShow(
        @Query("cuserid") cuserid: String = "",
        @Query("id") id: String = "",
    ): Observable<WeiXiuShowBean>

    /**
     * 我的企业
     */
    @GET("comapp/woQiYe")
    fun woQiYe(): Observable<WoQiYeBean>

    /**
     * 我的企业操作
     */
    @POST("comapp/woQiYeCaoZuo")
    fun woQiYeCaoZuo(
        @Query("zhuHao") zhuHao: String,
        @Query("tongYi") tongYi: Int
    ): Observable<WoQiYeBean>

    /**
     * 新增或更新项目
     */
    @FormUrlEncoded
    @POST("comapp/xiangMuAddOrUpdate")
    fun xiangMuAddOrUpdate(
        @FieldMap map: Map<String, @JvmSuppressWildcards Any>
    ): Observable<BaseResponse>

    /**
     * 项目报告函详情
     */
    @GET("comapp/xiangMuBaoKaoHan")
    fun xiangMuBaoKaoHan(
        @Query("cuserid") cuserid: String = "",
        @Query("xmid") xmid: String = "",
        @Query("id") id: String = "",
    ): Observable<XiangMuBaoKaoHanBean>

    /**
     * 删除项目报告函
     */
    @POST("comapp/xiangMuBaoKaoHanDel")
    fun xiangMuBaoKaoHanDel(
        @Query("cuserid") cuserid: String = "",
        @Query("id") id: String = "",
    ): Observable<BaseResponse>

    /**
     * 提交项目报告函
     */
    @POST("comapp/xiangMuBaoKaoHanDo")
    fun xiangMuBaoKaoHanDo(
        @Query("cuserid") cuserid: String = "",
        @Query("xmid") xmid: String = "",
        @Query("htid") htid: String = "",
        @Query("id") id: String = "",
        @Query("bianHao") bianHao: String = "",
        @Query("zhuTi") zhuTi: String = "",
        @Query("faHanRiQi") faHanRiQi: String = "",
        @Query("chuChaRiQi") chuChaRiQi: String = "",
        @Query("neiRong") neiRong: String = "",
        @Query("faHanDaFu") faHanDaFu: String = "",
        @Query("xiangQing") xiangQing: String = "",
        @Query("tuPians") tuPians: String = "",
        @Query("wenJians") wenJians: String = "",
    ): Observable<BaseResponse>

    /**
     * 项目报告函列表
     */
    @GET("comapp/xiangMuBaoKaoHanList")
    fun xiangMuBaoKaoHanList(
        @Query("cuserid") cuserid: String = "",
        @Query("keyword") keyword: String = "",
        @Query("xmid") xmid: String = "",
        @Query("zhuangTai") zhuangTai: String = "",
        @Query("pageNow") pageNow: Int? = 1,
        @Query("pageSize") pageSize: Int? = 10,
    ): Observable<BaseDataListResponse<XiangMuBaoKaoHanListBean>>

    /**
     * 业主项目报告函列表
     */
    @GET("comapp/xiangMuBaoKaoHanYeZhuList")
    fun xiangMuBaoKaoHanYeZhuList(
        @Query("cuserid") cuserid: String = "",
        @Query("keyword") keyword: String = "",
        @Query("zhuangTai") zhuangTai: Int = 1,
        @Query("pageNow") pageNow: Int? = 1,
        @Query("pageSize") pageSize: Int? = 10,
    ): Observable<BaseDataListResponse<XiangMuBaoKaoHanListBean>>

    /**
     * 业主审核项目报告函
     */
    @POST("comapp/xiangMuBaoKaoHanYeZhuShenHe")
    fun xiangMuBaoKaoHanYeZhuShenHe(
        @Query("cuserid") cuserid: String = "",
        @Query("id") id: String = "",
        @Query("zhuangTai") zhuangTai: String = "2",
        @Query("qianPi") qianPi: String = "",
    ): Observable<BaseResponse>

    /**
     * 项目初查详情
     */
    @GET("comapp/xiangMuChuCha")
    fun xiangMuChuCha(
        @Query("cuserid") cuserid: String = "",
        @Query("xmid") xmid: String = "",
        @Query("id") id: String = "",
    ): Observable<XiangMuChuChaBean>

    /**
     * 删除项目初查
     */
    @POST("comapp/xiangMuChuChaDel")
    fun xiangMuChuChaDel(
        @Query("cuserid") cuserid: String = "",
        @Query("id") id: String = "",
    ): Observable<BaseResponse>

    /**
     * 提交项目初查
     */
    @POST("comapp/xiangMuChuChaDo")
    fun xiangMuChuChaDo(
        @Query("cuserid") cuserid: String = "",
        @Query("id") id: String = "",
        @Query("xmid") xmid: String = "",
        @Query("riQi") riQi: String = "",
        @Query("beiZhu") beiZhu: String = "",
        @Query("tuPians") tuPians: String = "",
        @Query("json") json: String = "",
    ): Observable<BaseResponse>

    /**
     * 项目初查列表
     */
    @GET("comapp/xiangMuChuChaList")
    fun xiangMuChuChaList(
        @Query("cuserid") cuserid: String = "",
        @Query("keyword") keyword: String = "",
        @Query("pageNow") pageNow: Int? = 1,
        @Query("pageSize") pageSize: Int? = 10,
    ): Observable<BaseDataListResponse<XiangMuChuChaListBean>>

    /**
     * 删除项目
     */
    @GET("comapp/xiangMuDel")
    fun xiangMuDel(
        @Query("cuserid") cuserid: String = "",
        @Query("id") id: String = "",
    ): Observable<BaseResponse>

    /**
     * 项目列表
     */
    @GET("comapp/xiangMuList")
    fun xiangMuList(
        @Query("cuserid") cuserid: String = "",
        @Query("keyword") keyword: String = "",
        @Query("pageNow") pageNow: Int = 1,
        @Query("pageSize") pageSize: Int = 10,
    ): Observable<XiangMuList>

    /**
     * 项目选择列表
     */
    @GET("comapp/xiangMuXuanZe")
    fun xiangMuXuanZe(
        @Query("cuserid") cuserid: String = "",
        @Query("weibao") weibao: String = "",
        @Query("keyword") keyword: String = "",
    ): Observable<BaseDataListResponse<SelectBean>>

    /**
     * 删除消息
     */
    @POST("comapp/xiaoXiDelToUser")
    fun xiaoXiDelToUser(
        @Query("fromUser") cuserid: String,
        @Query("biaoTi") biaoTi: String
    ): Observable<BaseResponse>

    /**
     * 消息详情列表
     */
    @GET("comapp/xiaoXiToUser")
    fun xiaoXiToUser(
        @Query("fromUser") fromUser: String,
        @Query("biaoTi") biaoTi: String,
        @Query("pageNow") pageNow: Int? = 1,
        @Query("pageSize") pageSize: Int? = 10,
    ): Observable<XiaoXiToUserBean>

    /**
     * 消息列表
     */
    @GET("comapp/xiaoXiToUserList")
    fun xiaoXiToUserList(
        @Query("cuserid") cuserid: String,
        @Query("lanMu") lanMu: String,
        @Query("pageNow") pageNow: Int? = 1,
        @Query("pageSize") pageSize: Int? = 100,
    ): Observable<MessageBean>

    /**
     * 协议
     */
    @GET("xieYi")
    fun xieYi(
        @Query("leiXing") leiXing: String
    ): Observable<XieYiBean>

    /**
     * 删除巡检
     */
    @POST("comapp/xunJianDel")
    fun xunJianDel(
        @Query("cuserid") cuserid: String = "",
        @Query("id") id: String = "",
    ): Observable<BaseResponse>

    /**
     * 新增或更新巡检
     */
    @POST("comapp/xunJianDo")
    fun xunJianDo(
        @Query("cuserid") cuserid: String = "",
        @Query("xmid") xmid: String = "",
        @Query("id") id: String = "",
        @Query("biaoTi") biaoTi: String = "",
        @Query("weiZhi") weiZhi: String = "",
        @Query("NFC") nfc: String = "",
        @Query("pinglv") pinglv: String = "",
        @Query("x") x: String = "",
        @Query("y") y: String = "",
        @Query("shuoMing") shuoMing: String = "",
        @Query("ziDong") ziDong: String = "",
        @Query("json") json: String = "",
    ): Observable<XunJianShowBean>

    /**
     * 巡检列表
     */
    @GET("comapp/xunJianList")
    fun xunJianList(
        @Query("cuserid") cuserid: String = "",
        @Query("weibao") weibao: String = "",
        @Query("keyword") keyword: String = "",
        @Query("pageNow") pageNow: Int = 1,
        @Query("pageSize") pageSize: Int = 10,
    ): Observable<BasePageResponse<XunJianListBean>>

    /**
     * 扫码巡检
     */
    @GET("comapp/xunJianSao")
    fun xunJianSao(
        @Query("cuserid") cuserid: String = "",
        @Query("xjid") xjid: String = "",
        @Query("NFC") nfc: String = "",
    ): Observable<XunJianShowBean>

    /**
     * 提交扫码巡检
     */
    @POST("comapp/xunJianSaoDo")
    fun xunJianSaoDo(
        @Query("cuserid") cuserid: String = "",
        @Query("xjid") xjid: String = "",
        @Query("xmid") xmid: String = "",
        @Query("x") x: String = "",
        @Query("y") y: String = "",
        @Query("shuoMing") shuoMing: String = "",
        @Query("tuPians") tuPians: String = "",
        @Query("json") json: String = "",
    ): Observable<XunJianShowBean>

    /**
     * 巡检详情
     */
    @GET("comapp/xunJianShow")
    fun xunJianShow(
        @Query("cuserid") cuserid: String = "",
        @Query("xmid") xmid: String = "",
        @Query("id") id: String = "",
    ): Observable<XunJianShowBean>

    /**
     * 邀请码
     */
    @GET("comapp/yaoQingMa")
    fun yaoQingMa(): Observable<FenXiangBean>

    /**
     * 添加邀请码
     */
    @GET("comapp/yaoQingMaAdd")
    fun yaoQingMaAdd(): Observable<YaoQingMaAddBean>

    /**
     * 提交邀请码
     */
    @GET("comapp/yaoQingMaAddDo")
    fun yaoQingMaAddDo(
        @Query("fenXiangMa") fenXiangMa: String = "",
    ): Observable<BaseResponse>

    /**
     * 业主项目列表
     */
    @GET("comapp/yeZhuXiangMu")
    fun yeZhuXiangMu(
        @Query("cuserid") cuserid: String = "",
        @Query("keyword") keyword: String = "",
        @Query("pageNow") pageNow: Int? = 1,
        @Query("pageSize") pageSize: Int? = 100,
    ): Observable<BaseDataListResponse<YeZhuXiangMuBean>>

    /**
     * 业主项目初查
     */
    @GET("comapp/yeZhuXiangMuChuCha")
    fun yeZhuXiangMuChuCha(
        @Query("cuserid") cuserid: String = "",
        @Query("xmid") xmid: String = "",
    ): Observable<XiangMuChuChaBean>

}
