/*
 * Robolectric tests of the order list, order details, cancel, payment, receipt, review, return
 * request and invoice titles, and of picking an invoice at checkout, all run against the apistub
 * shop and order stores. Fixtures are made through the app's own API client with blockingFirst, so
 * addresses, cart lines, orders and titles go through the calls the screens use. The tests then
 * edit stub objects, such as an order's zhuangTai, to reach a state. Screens are opened with open,
 * a screen started by another is followed with next, and results are carried back with
 * returnResult, because Robolectric starts nothing by itself. Lists are laid out before a row is
 * read.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.mine.order

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import apistub.FaPiao
import apistub.OrderApi
import apistub.ShopApi
import com.chad.library.adapter.base.BaseQuickAdapter
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivityTest.PlainActivity
import com.symevio.wowpay.merchant.zhizacp.idleUntil
import com.symevio.wowpay.merchant.zhizacp.loginFreshUser
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.page.home.mine.invoice.InvoiceActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.mine.invoice.InvoiceFragment
import com.symevio.wowpay.merchant.zhizacp.page.home.mine.invoice.InvoiceInfoActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.zhizhuguan.JieSuanActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.zhizhuguan.PayResultActivity
import com.symevio.wowpay.merchant.zhizacp.view.MyLimitInputEditTextView
import com.symevio.wowpay.merchant.zhizacp.weChatAnswers
import com.symevio.wowpay.merchant.zhizacp.wxapi.WXPayEntryActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.TimeUnit

/** Orders and invoices (H9-H17) and the invoice picker of checkout (I6), against the API replacement server. */
@RunWith(RobolectricTestRunner::class)
class OrdersTest {
    /**
     * One fresh login per test instance. Fixtures use its userid to find the user's own records in
     * the shared stub lists.
     */
    private val session = loginFreshUser()
    /**
     * Properties initialise top to bottom, so the client is taken after the login above.
     */
    private val api = APIServer.api()
    private val screens = mutableListOf<ActivityController<*>>()
    /**
     * A bare activity from which the static open helpers, such as JieSuanActivity.open and
     * InvoiceInfoActivity.open, start screens; next then reads what it started.
     */
    private val host = open(PlainActivity::class.java)

    @After
    fun closeScreens() = screens.forEach { runCatching { it.destroy() } }

    private fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent).also { screens += it }.setup().get()

    /** Opens the screen [from] starts (a [T]) with the intent it is given. */
    private inline fun <reified T : Activity> next(from: Activity): T {
        // Intents are taken off [from]'s started queue until one for T appears, polling while the
        // looper runs; intents for other classes pulled off on the way are dropped.
        var started: Intent? = null
        waitFor {
            started = generateSequence { shadowOf(from).nextStartedActivity }.firstOrNull { it.component?.className == T::class.java.name }
            started != null
        }
        return open(T::class.java, started)
    }

    /** Hands a finished [child]'s result back to [parent]. */
    private fun returnResult(parent: Activity, child: Activity) {
        // The child must have called finish. Its result code and data reach the parent through the
        // parent's shadow, keyed by the child's own intent so that they match the request the
        // parent made.
        assertTrue(child.isFinishing)
        shadowOf(parent).receiveResult(child.intent, shadowOf(child).resultCode, shadowOf(child).resultIntent)
    }

    /**
     * Each poll moves the main looper's clock 200 ms before the condition is checked.
     */
    private fun waitFor(condition: () -> Boolean) =
        idleUntil { ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS); condition() }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun View.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    /** Taps the view, later than the click guard's interval after any earlier tap. */
    private fun View.tap(id: Int) {
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
        findViewById<View>(id).performClick()
    }
    private fun Activity.text(id: Int) = window.decorView.text(id)
    private fun Activity.shown(id: Int) = window.decorView.shown(id)
    private fun Activity.tap(id: Int) = window.decorView.tap(id)
    private fun Activity.type(id: Int, s: String) = findViewById<EditText>(id).setText(s)
    /**
     * Counts the adapter's data list rather than itemCount, so BaseQuickAdapter's header, footer
     * or empty views are not counted.
     */
    private fun RecyclerView.size() = (adapter as BaseQuickAdapter<*, *>).data.size
    private fun RecyclerView.row(i: Int): View {
        // Robolectric lays nothing out by itself, so the list is measured and laid out at 1080 by
        // 4000 px first. A row below that height has no view holder, and the !! fails.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 4000)
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    private fun toast() = ShadowToast.getTextOfLatestToast()
    private fun confirm() = ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    /**
     * Clicks item [i] of the newest AlertDialog's list, for dialogs that offer a list of choices.
     */
    private fun pick(i: Int) = ShadowAlertDialog.getLatestAlertDialog().listView.performItemClick(null, i, 0L)

    /** The user's shipping address, added the first time. */
    private fun address(): String {
        // Adds an address only if the user has none yet, so every caller in a test shares the same
        // one.
        if (ShopApi.addresses.none { it.userid == session.userid })
            api.diZhiAddORUpdate("", "张三", "13800001111", 1, "330000", "330100", "330106", "文三路1号").blockingFirst()
        return ShopApi.addresses.last { it.userid == session.userid }.id
    }

    /** The cart line of [goods], added to the cart. */
    private fun line(goods: String) = api.cartAdd(goods).blockingFirst().let { ShopApi.cart.last { it.userid == session.userid }.id }

    /** An order of [goods] made at checkout, then moved by the shop to [zhuangTai]. */
    private fun order(zhuangTai: Int = 0, goods: String = "101"): apistub.Order {
        // Places the order with the address and the one cart line, finds it in ShopApi.orders by
        // the returned dingDanId, and overwrites zhuangTai. A test can therefore start from any
        // state without paying or shipping.
        val id = api.dingDanAdd(address(), "", "支付宝", "${line(goods)}").blockingFirst().dingDanId
        return ShopApi.orders.first { it.id == id }.also { it.zhuangTai = zhuangTai }
    }

    /** An ordinary invoice title of a company, added as InvoiceInfoActivity adds it. */
    private fun title(): FaPiao {
        // cata "1" with a company name, tax number, email in diZhi and phone. The user's newest
        // FaPiao is returned, and tests read and compare that same object later.
        api.faPiaoAddORUpdate(hashMapOf("cata" to "1", "danWei" to "安消科技有限公司", "shiBieMa" to "91330100MA2B",
            "diZhi" to "fp@anxiao.cn", "dianHua" to "0571-88886666")).blockingFirst()
        return OrderApi.faPiaos.last { it.userid == session.userid }
    }

    /** 我的订单 on tab [tab], as the order entries open it. */
    private fun orders(tab: Int) = open(OrderActivity::class.java, Intent().putExtra("position", tab))

    /** The order list of tab [tab], once shown and holding [size] rows. */
    private fun OrderActivity.list(tab: Int, size: Int): RecyclerView {
        // Switches the pager to [tab] and waits for that page's fragment to have a view. It then
        // waits for exactly [size] rows, so passing 0 checks that the list has emptied.
        findViewById<ViewPager>(R.id.view_pager).currentItem = tab
        waitFor { fragments[tab].view != null }
        return fragments[tab].requireView().findViewById<RecyclerView>(R.id.recycler).also { waitFor { it.size() == size } }
    }

    /** The invoice title list of tab [tab] of the invoice screen. */
    private fun FragmentActivity.titles(tab: Int, size: Int): RecyclerView {
        findViewById<ViewPager>(R.id.view_pager).currentItem = tab
        // Fragments are matched by their index field rather than by their place in the fragment
        // manager's list.
        waitFor { supportFragmentManager.fragments.any { it is InvoiceFragment && it.index == tab && it.view != null } }
        val f = supportFragmentManager.fragments.first { it is InvoiceFragment && it.index == tab }
        return f.requireView().findViewById<RecyclerView>(R.id.recycler).also { waitFor { it.size() == size } }
    }

    /** The order's details, as 查看详情 opens them. */
    private fun details(o: apistub.Order): OrderDetailsActivity {
        // Opens the details by order id and waits until the status text equals the order's own
        // zhuangTaiTxt, which shows the load has finished.
        val d = open(OrderDetailsActivity::class.java, Intent().putExtra("ORDER_ID", o.id))
        waitFor { d.text(R.id.zhuangTai) == o.zhuangTaiTxt }
        return d
    }

    @Test
    fun ordersAreListedByStatus() {
        // Five orders, one for each state 0 to 3 and -1. Tab 0 lists them newest first, so the -1
        // order, made last, is row 0 and the state-0 order is row 4.
        listOf(0, 1, 2, 3, -1).forEach { order(it) }
        val orders = orders(0)
        val all = orders.list(0, 5)
        assertEquals(listOf("已取消", "已完成", "待收货", "待发货", "待付款"), (0 until 5).map { all.row(it).text(R.id.zhuangTai) })
        val unpaid = all.row(4)
        assertEquals("独立式光电感烟火灾探测报警器", unpaid.findViewById<RecyclerView>(R.id.recycler_goods).row(0).text(R.id.title_tv))
        // Only the unpaid order offers pay, cancel and invoice; the cancelled one offers none of
        // them.
        assertEquals(listOf(true, true, true), listOf(R.id.tv_pay, R.id.tv_cancel, R.id.tv_invoice).map { unpaid.shown(it) })
        assertEquals(listOf(false, false, false), listOf(R.id.tv_pay, R.id.tv_cancel, R.id.tv_invoice).map { all.row(0).shown(it) })
        // Tabs 1 to 5 each hold one order, and each tab's title equals the status text of its row.
        for (tab in 1..5) {
            val title = orders.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tabs).getTabAt(tab)!!.text
            assertEquals(title, orders.list(tab, 1).row(0).text(R.id.zhuangTai))
        }
    }

    @Test
    fun unpaidOrderIsPaidByWeChatWhichFailsThenSucceeds() {
        val o = order()
        val orders = orders(1)
        /** Pays the order by WeChat, which answers [errCode]. */
        fun payByWeChat(errCode: Int) {
            orders.list(1, 1).row(0).tap(R.id.tv_pay)
            pick(0)
            waitFor { o.zffs == "微信" }
            weChatAnswers(orders, errCode)
            next<WXPayEntryActivity>(orders)
        }
        payByWeChat(-1)
        waitFor { toast() == "订单支付失败！" }
        // A failed answer leaves zhuangTai at 0.
        assertEquals(0, o.zhuangTai)

        payByWeChat(0) // the test's own answer: billing is not rebuilt here
        val result = next<PayResultActivity>(orders)
        assertEquals("成功下单支付¥${o.sumJiaGe}，我们将尽快为您安排~", result.text(R.id.tv_content))
        assertEquals(null, shadowOf(orders).nextStartedActivity) // one result page, not one per tab
    }

    @Test
    fun unpaidOrderIsCancelled() {
        val o = order()
        val orders = orders(1)
        orders.list(1, 1).row(0).tap(R.id.tv_cancel)
        confirm()
        // Waits until tab 1 is empty, which shows the list reloaded after the cancel.
        orders.list(1, 0)
        assertEquals("订单已取消", toast())
        assertEquals("已取消", o.zhuangTaiTxt)
    }

    @Test
    fun detailsShowTheShippedOrderWhoseReceiptIsConfirmed() {
        // The shipping fields are set on the stub order before any screen loads, so the details
        // show them.
        val o = order(2).apply { wuLiuGongSi = "顺丰速运"; wuLiuHao = "SF1234567890"; cksj = "2026-12-01 10:00:00" }
        val orders = orders(3)
        orders.list(3, 1).row(0).tap(R.id.tv_details)
        val d = next<OrderDetailsActivity>(orders)
        waitFor { d.text(R.id.zhuangTai) == "待收货" }
        assertEquals("张三 浙江省杭州市西湖区文三路1号", d.text(R.id.tv_name) + " " + d.text(R.id.tv_address))
        assertEquals("快递方式：顺丰速运 运单编号：SF1234567890", d.text(R.id.kuaiDi) + " " + d.text(R.id.yunDanNum))
        assertEquals("独立式光电感烟火灾探测报警器 ￥128.0", d.findViewById<RecyclerView>(R.id.recycler).row(0).let { it.text(R.id.title) + " " + it.text(R.id.money) })
        // A shipped order shows the after-sale button but neither tv_action nor the review button.
        assertEquals(listOf(false, false, true), listOf(R.id.tv_action, R.id.tvPingJia, R.id.tv_after_sale).map { d.shown(it) })

        // Confirming receipt moves the order to completed, swaps the receipt button for the review
        // button, and fills shsj.
        d.tap(R.id.tvShouHuo)
        confirm()
        waitFor { d.text(R.id.zhuangTai) == "已完成" }
        assertEquals(listOf(false, true), listOf(R.id.tvShouHuo, R.id.tvPingJia).map { d.shown(it) })
        assertEquals("确认收货成功", toast())
        assertTrue(o.shsj.isNotEmpty())
    }

    @Test
    fun completedOrderIsReviewedWithAPhoto() {
        val o = order(3, "103")
        val d = details(o)
        d.tap(R.id.tvPingJia)
        val review = next<PingLunActivity>(d)
        // Submitting with no text is refused with a toast before any request.
        review.tap(R.id.submit)
        assertEquals("请输入评价内容！", toast())

        // Row 2 of the rating list is chosen; the review stored afterwards has pingJia -1.
        review.findViewById<RecyclerView>(R.id.recycler).row(2).performClick()
        review.findViewById<MyLimitInputEditTextView>(R.id.limit_input).etInput.setText("探头灵敏度偏低")
        // The photo slot opens the picker, and the test plays its answer with compressPath set.
        // The upload lands under upload/<number>/ with the file's own name.
        review.findViewById<RecyclerView>(R.id.pic_recycler).row(0).tap(R.id.fiv)
        val photo = File(review.cacheDir, "r.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        PictureSelectionConfig.listener.onResult(listOf(LocalMedia().apply { compressPath = photo.path; fileName = "r.jpg" }))
        review.tap(R.id.submit)
        waitFor { review.isFinishing }
        assertEquals("评价成功", toast())
        val r = ShopApi.reviews.last()
        // dingDanId is stored as an Int, so the String order id is converted before comparing.
        assertEquals(listOf("103", o.id.toInt(), -1, "探头灵敏度偏低"), listOf(r.chanPinId, r.dingDanId, r.pingJia, r.neiRong))
        assertTrue(r.tuPians!!, r.tuPians!!.matches(Regex("upload/\\d+/r.jpg")))
    }

    @Test
    fun eitherReturnTypeOpensTheRequestForTheOrder() {
        val o = order(3)
        val select = open(SelectTuiHuoActivity::class.java, Intent().putExtra("ORDER_ID", o.id))
        // Both cards open TuiKuanActivity with the same ORDER_ID extra.
        for (card in listOf(R.id.cv_tui_kuan, R.id.cv_tui_huo)) {
            select.tap(card)
            assertEquals(o.id, next<TuiKuanActivity>(select).intent.getStringExtra("ORDER_ID"))
        }
    }

    @Test
    fun returnIsRequestedForAReceivedOrder() {
        val o = order(3)
        val d = details(o)
        d.tap(R.id.tv_after_sale)
        val after = next<TuiKuanActivity>(d)
        // Submit is checked in order: the type first, then the description. Only when both are set
        // does the request go out and the screen finish.
        after.tap(R.id.tv_submit)
        assertEquals("请选择退换货类型！", toast())
        after.tap(R.id.ll_select_type)
        // Item 1 of the type dialog sets tv_type.
        pick(1)
        assertEquals("申请退货", after.text(R.id.tv_type))
        after.tap(R.id.tv_submit)
        assertEquals("请填写退换货说明！", toast())
        after.type(R.id.suoMing, "外壳破损")
        after.tap(R.id.tv_submit)
        waitFor { after.isFinishing }
        assertEquals("外壳破损", o.tuiHuoShuoMing)

        // Once the result is handed back, the details reload and show the return-requested state
        // with the after-sale button hidden.
        returnResult(d, after)
        waitFor { d.text(R.id.zhuangTaiTxtSM) == "已申请退货，等待商家处理" }
        assertEquals(listOf(true, false), listOf(R.id.TuiHuoShuoMing, R.id.tv_after_sale).map { d.shown(it) })
    }

    @Test
    fun invoiceIsAddedToAnOrder() {
        val t = title()
        val o = order(1)
        val orders = orders(0)
        orders.list(0, 1).row(0).tap(R.id.tv_invoice)
        val picker = next<InvoiceActivity>(orders)
        // Opened from the order's invoice button, the picker finishes when a row is clicked;
        // returnResult delivers the chosen title to the order list.
        picker.titles(0, 1).row(0).performClick()
        returnResult(orders, picker)
        val row = orders.list(0, 1)
        waitFor { row.row(0).shown(R.id.tv_fa_piao) }
        // The row then shows the invoice text built from type, name and tax number and hides the
        // invoice button, and the order's faPiaoId is the title's id as an Int.
        assertEquals("发票：普通发票 安消科技有限公司 税号：91330100MA2B", row.row(0).text(R.id.tv_fa_piao))
        assertEquals(false, row.row(0).shown(R.id.tv_invoice))
        assertEquals(t.id.toInt(), o.faPiaoId)
    }

    @Test
    fun invoiceTitleIsAddedWithTheRequiredFields() {
        val list = open(InvoiceActivity::class.java, Intent().putExtra(InvoiceActivity.IS_SELECT, false))
        list.titles(0, 0)
        list.tap(R.id.rightTitle)
        val info = next<InvoiceInfoActivity>(list)
        assertEquals("新增发票", info.text(R.id.toolbarTitle))
        // The first submit is refused for the missing email. After type 4 is chosen and the email
        // and phone are typed, the next submit is refused for the missing company name.
        info.tap(R.id.tv_submit)
        assertEquals("请输入邮箱", toast())
        info.tap(R.id.tv_invoice_type4)
        info.type(R.id.etEmail, "fp@anxiao.cn")
        info.type(R.id.etPhone, "0571-88886666")
        info.tap(R.id.tv_submit)
        assertEquals("请输入单位名称", toast())
        info.type(R.id.etQiYe, "安消科技有限公司")
        info.type(R.id.etNaShui, "91330100MA2B")
        info.tap(R.id.tv_submit)
        waitFor { info.isFinishing }
        val f = OrderApi.faPiaos.single { it.userid == session.userid }
        // The new title is stored with cata "1" and the email in diZhi, and it appears on tab 0 of
        // the list.
        assertEquals(listOf("1", "安消科技有限公司", "fp@anxiao.cn"), listOf(f.cata, f.danWei, f.diZhi))
        assertEquals("安消科技有限公司", list.titles(0, 1).row(0).text(R.id.tv_dan_wei))
    }

    @Test
    fun invoiceTitleIsEditedThenDeleted() {
        val t = title()
        val list = open(InvoiceActivity::class.java, Intent().putExtra(InvoiceActivity.IS_SELECT, false))
        list.titles(0, 1).row(0).tap(R.id.ll_edit)
        val info = next<InvoiceInfoActivity>(list)
        // Waits for the edit screen to load the title before any field is typed.
        waitFor { info.text(R.id.etQiYe) == "安消科技有限公司" }
        assertEquals("编辑发票 fp@anxiao.cn", info.text(R.id.toolbarTitle) + " " + info.text(R.id.etEmail))
        info.type(R.id.etQiYe, "安消消防工程有限公司")
        info.tap(R.id.tv_submit)
        waitFor { info.isFinishing }
        // The stub object t is edited in place, so the new name shows through the same reference.
        assertEquals("安消消防工程有限公司", t.danWei)
        waitFor { list.titles(0, 1).row(0).text(R.id.tv_dan_wei) == t.danWei }

        list.titles(0, 1).row(0).tap(R.id.ll_delete)
        confirm()
        // Deleting the only title empties tab 0 and removes the user's titles from
        // OrderApi.faPiaos.
        list.titles(0, 0)
        assertTrue(OrderApi.faPiaos.none { it.userid == session.userid })
    }

    @Test
    fun checkoutPicksAnInvoiceTitleForTheOrder() {
        val t = title()
        address()
        // JieSuanActivity.open gets the cart line id as a string, and next starts the screen it
        // asked for.
        JieSuanActivity.open(host, "${line("102")}")
        val checkout = next<JieSuanActivity>(host)
        // The checkout has loaded once the address name is shown.
        waitFor { checkout.text(R.id.tv_user_name) == "张三" }
        checkout.tap(R.id.faPiao)
        val picker = next<InvoiceActivity>(checkout)
        picker.titles(0, 1).row(0).performClick()
        returnResult(checkout, picker)
        assertEquals("安消科技有限公司", checkout.text(R.id.tv_dan_wei))
        checkout.tap(R.id.tv_pay)
        waitFor { ShopApi.orders.any { it.userid == session.userid } }
        val made = ShopApi.orders.single { it.userid == session.userid }
        // The order made at checkout keeps the title's id and the invoice detail string built from
        // type, name and tax number.
        assertEquals(listOf(t.id.toInt(), "普通发票 安消科技有限公司 税号：91330100MA2B"), listOf(made.faPiaoId, made.faPiaoXaingQiang))
    }

    @Test
    fun staleCancelIsRefusedAndAVatTitleIsFiledApart() {
        val o = order()
        val orders = orders(1)
        val row = orders.list(1, 1).row(0)
        // The order is marked paid on the stub after its row was drawn, so the row still offers
        // cancel. The cancel request is refused with a toast naming the current state, and
        // zhuangTai stays 1.
        ShopApi.markPaid(o.id)
        row.tap(R.id.tv_cancel)
        confirm()
        waitFor { toast() == "订单状态已变为待发货，无法操作" }
        assertEquals(1, o.zhuangTai)

        InvoiceInfoActivity.open(host, InvoiceInfoActivity.ADD_INVOICE)
        val info = next<InvoiceInfoActivity>(host)
        // Type 2 hides the email field and shows the bank field, and submit is refused until the
        // bank is typed.
        info.tap(R.id.tv_invoice_type2)
        assertEquals(listOf(false, true), listOf(R.id.llEmail, R.id.llKaiHuHang).map { info.shown(it) })
        info.type(R.id.etQiYe, "安消科技有限公司")
        info.type(R.id.etNaShui, "91330100MA2B")
        info.tap(R.id.tv_submit)
        assertEquals("请输入开户银行", toast())
        info.type(R.id.etKaiHuHang, "工商银行西湖支行")
        info.type(R.id.etKaiHuZhangHu, "1202020000000001")
        info.type(R.id.etAddress, "杭州市文三路1号")
        info.type(R.id.etPhone, "0571-88886666")
        info.tap(R.id.tv_submit)
        waitFor { info.isFinishing }
        val list = open(InvoiceActivity::class.java, Intent().putExtra(InvoiceActivity.IS_SELECT, false))
        // The type-2 title is not under tab 0 but under tab 1.
        list.titles(0, 0)
        assertEquals("安消科技有限公司", list.titles(1, 1).row(0).text(R.id.tv_dan_wei))
        // screens.last() is the invoice list opened just above, because open appends each
        // controller.
        val again = screens.last().recreate().get() as InvoiceActivity // rotated: the system re-creates the tabs
        assertEquals("安消科技有限公司", again.titles(1, 1).row(0).text(R.id.tv_dan_wei))
        assertEquals("工商银行西湖支行", OrderApi.faPiaos.single { it.userid == session.userid }.yinHang)
    }
}
