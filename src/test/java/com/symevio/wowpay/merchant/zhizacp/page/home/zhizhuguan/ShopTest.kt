/*
 * Drives the shop tab, goods details and reviews, the cart, checkout, payment results, shipping
 * addresses and the city picker in Robolectric, for the user logged in when the test class is
 * built. Tests assert on screens and on ShopApi records, which are filtered to that user's userid.
 * Every screen is built through open, which records its controller so that closeScreens can
 * destroy it afterwards. A screen the app starts is opened through next, using the intent the app
 * passed it. A finished child's result reaches its parent through returnResult. waitFor runs the
 * main looper in 200 ms steps until a condition holds, so that asynchronous API answers land
 * before the assertions run.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.zhizhuguan

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import apistub.ShopApi
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivityTest.PlainActivity
import com.symevio.wowpay.merchant.zhizacp.dialog.SaiXuanDialog
import com.symevio.wowpay.merchant.zhizacp.idleUntil
import com.symevio.wowpay.merchant.zhizacp.loginFreshUser
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.page.ChooseCityActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.address.AddressEditActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.address.AddressListActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.mine.order.OrderActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.mine.order.OrderFragment
import com.symevio.wowpay.merchant.zhizacp.page.home.zhizhuguan.shoppingcar.GoodsDetailsActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.zhizhuguan.shoppingcar.ShoppingCarActivity
import com.symevio.wowpay.merchant.zhizacp.weChatAnswers
import com.symevio.wowpay.merchant.zhizacp.wxapi.WXPayEntryActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import java.util.concurrent.TimeUnit

/** The shop (I1-I6), shipping addresses (J1, J2) and the city picker (K1), against the API replacement server. */
@RunWith(RobolectricTestRunner::class)
class ShopTest {
    /**
     * The user for this test; cart(), myOrders() and the address checks keep only records whose
     * userid matches its userid.
     */
    private val session = loginFreshUser()
    /**
     * Client for setup calls such as cartAdd and diZhiAddORUpdate, each awaited with blockingFirst
     * so the record exists before a screen reads it.
     */
    private val api = APIServer.api()
    /**
     * Controllers in the order open built them; screens.last() is therefore the most recently
     * opened screen.
     */
    private val screens = mutableListOf<ActivityController<*>>()
    /**
     * Opened while the test instance is constructed, so it is the first entry in screens; it hosts
     * the shop tab fragment and launches screens through their static open helpers.
     */
    private val host = open(PlainActivity::class.java)

    /**
     * runCatching lets the remaining screens be destroyed even if one destroy throws.
     */
    @After
    fun closeScreens() = screens.forEach { runCatching { it.destroy() } }

    /**
     * The controller is recorded before setup runs, so a screen is destroyed after the test even
     * when its setup throws.
     */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent).also { screens += it }.setup().get()

    /** Opens the screen [from] starts (a [T]) with the intent it is given. */
    private inline fun <reified T : Activity> next(from: Activity): T {
        // Intent found on a later polling pass, kept outside the lambda so it can be handed to
        // open.
        var started: Intent? = null
        waitFor {
            // Drains the started-activity queue until an intent for T turns up; intents for other
            // classes that come before it are consumed and lost, and intents after the match stay
            // queued for the next call.
            started = generateSequence { shadowOf(from).nextStartedActivity }.firstOrNull { it.component?.className == T::class.java.name }
            started != null
        }
        // The new screen gets the app's own intent, so extras such as goods_id or
        // JieSuanActivity.IDS are present as the app set them.
        return open(T::class.java, started)
    }

    /** Hands a finished [child]'s result back to [parent]. */
    private fun returnResult(parent: Activity, child: Activity) {
        // Only a finishing child has set its final result, so a child that is still open fails
        // here instead of delivering an unset result.
        assertTrue(child.isFinishing)
        shadowOf(parent).receiveResult(child.intent, shadowOf(child).resultCode, shadowOf(child).resultIntent)
    }

    /**
     * Each check first lets 200 ms of main-looper tasks run, so posted callbacks and delayed work
     * advance between polls.
     */
    private fun waitFor(condition: () -> Boolean) =
        idleUntil { ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS); condition() }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    /** Taps the view, later than the click guard's interval after any earlier tap. */
    private fun View.tap(id: Int): Boolean {
        // 600 ms is more than the 500 ms guard that ClickTest pins down (a tap 499 ms later is
        // ignored, one 500 ms later counts), so back-to-back taps in a test are all delivered.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
        return findViewById<View>(id).performClick()
    }
    private fun Activity.text(id: Int) = window.decorView.text(id)
    private fun Activity.tap(id: Int) = window.decorView.tap(id)
    private fun Activity.list(id: Int = R.id.recycler) = findViewById<RecyclerView>(id)
    /**
     * Counts the adapter's data rather than laid-out children, so it is correct before the list
     * has been laid out.
     */
    private fun RecyclerView.size() = (adapter as BaseQuickAdapter<*, *>).data.size
    /**
     * Null when the adapter has no empty layout.
     */
    private fun RecyclerView.emptyText() = (adapter as BaseQuickAdapter<*, *>).emptyLayout?.text(R.id.tv_content)
    private fun RecyclerView.row(i: Int): View {
        // Measures and lays out the list at 1080×4000 so holders exist for the visible positions;
        // a position below that height has no holder, and the !! throws.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 4000)
        return findViewHolderForAdapterPosition(i)!!.itemView
    }
    /**
     * Text of view id in every row, in adapter order.
     */
    private fun RecyclerView.titles(id: Int) = (0 until size()).map { row(it).text(id) }

    private fun toast() = ShadowToast.getTextOfLatestToast()
    private fun cart() = ShopApi.cart.filter { it.userid == session.userid }
    private fun myOrders() = ShopApi.orders.filter { it.userid == session.userid }
    /**
     * A new address for the session user; moRen 1 makes it the default, which is why the checkout
     * shows 张三 first. The three codes are the region that the edit screen shows as 浙江省杭州市西湖区.
     */
    private fun addAddress(name: String, moRen: Int) =
        api.diZhiAddORUpdate("", name, "13800001111", moRen, "330000", "330100", "330106", "文三路1号").blockingFirst()

    /** The shop tab, as MainActivity shows it. */
    private fun shopTab(): View {
        // Adds the fragment straight into host's content view and commits synchronously, so
        // requireView is available on the next line.
        val tab = ZhiZhuGuanFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        val list = tab.requireView().findViewById<RecyclerView>(R.id.recycler)
        // Both the five listed goods and the filter icon's click listener must be in place before
        // a test searches or opens the filter.
        waitFor { list.size() == 5 && tab.requireView().findViewById<View>(R.id.img_sai_xuan).hasOnClickListeners() }
        // its first refresh ends before a search: one asked for meanwhile is dropped
        waitFor { tab.requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout).state == RefreshState.None }
        return tab.requireView()
    }

    /** Checkout of the cart lines [ids], as the cart's 结算 and 立即购买 open it. */
    private fun checkout(ids: String): JieSuanActivity {
        // The static helper starts the screen from host; next then opens it with that intent, and
        // a non-empty total shows the lines have loaded.
        JieSuanActivity.open(host, ids)
        return next<JieSuanActivity>(host).also { s -> waitFor { s.text(R.id.heJi) != "" } }
    }

    @Test
    fun goodsAreListedSearchedAndFilteredByBrand() {
        // Covers keyword search, the brand filter, opening a product from the filtered list, and
        // the text shown when a search finds nothing.
        val tab = shopTab()
        val list = tab.findViewById<RecyclerView>(R.id.recycler)
        val search = tab.findViewById<EditText>(R.id.search_et)
        search.setText("烟")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitFor { list.size() == 2 }
        assertEquals(listOf("独立式光电感烟火灾探测报警器", "无线智能烟感（NB-IoT）"), list.titles(R.id.tv_title))

        // Clearing the box without a search action stops the earlier keyword from narrowing the
        // brand filter; the filter result below also contains a non-smoke product.
        search.setText("")
        tab.tap(R.id.img_sai_xuan)
        waitFor { host.supportFragmentManager.fragments.any { it is SaiXuanDialog } }
        val brands = host.supportFragmentManager.fragments.filterIsInstance<SaiXuanDialog>()[0].requireView()
            .findViewById<android.view.ViewGroup>(R.id.flow_layout2)
        (0 until brands.childCount).map { brands.getChildAt(it) as TextView }.first { it.text == "安盾" }.performClick()
        // The keyword search also left 2 rows, so size alone would pass at once; the row-1 title
        // and the finished refresh show that the brand filter's answer has arrived.
        waitFor { list.size() == 2 && list.row(1).text(R.id.tv_title) == "点型感温火灾探测器" &&
            tab.findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout).state == RefreshState.None }
        assertEquals("品牌：安盾", list.row(1).text(R.id.tv_brand))
        list.row(1).performClick()
        assertEquals("103", next<GoodsDetailsActivity>(host).intent.getStringExtra("goods_id"))

        search.setText("灭火器")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitFor { list.size() == 0 }
        assertEquals("没有搜索到商品~", list.emptyText())
    }

    @Test
    fun listCartIconAddsTheProductAndCountsIt() {
        val tab = shopTab()
        val list = tab.findViewById<RecyclerView>(R.id.recycler)
        // The first tap adds product 101, and the badge shows 1; a second tap on the same product
        // raises that line's num to 2 rather than adding a second line.
        list.row(0).tap(R.id.img_car)
        waitFor { tab.text(R.id.cart_num) == "1" }
        list.row(0).tap(R.id.img_car)
        waitFor { cart().singleOrNull()?.num == 2 }
        assertEquals("加入购物车成功", toast())
        assertEquals("101", cart()[0].chanPinId)
    }

    @Test
    fun detailsShowTheProductAndItsReviews() {
        // Product 101's page: price, category and brand, the review count and first review, and
        // the H5 description URL loaded into the web view.
        GoodsDetailsActivity.open(host, "101")
        val details = next<GoodsDetailsActivity>(host)
        waitFor { details.text(R.id.biaoTi) != "" && details.text(R.id.name) != "" }
        assertEquals("¥128.00", details.text(R.id.jiaGe))
        assertEquals("感烟探测器 安盾", details.text(R.id.cataBiaoTi) + " " + details.text(R.id.pinPaiBiaoTi))
        assertEquals("产品评价(2)", details.text(R.id.tv_title))
        assertEquals("李女士: 包装完好，发货快。", details.text(R.id.name) + ": " + details.text(R.id.tv_content))
        assertEquals("http://www.shop.example/chanPinH5Show?id=101",
            shadowOf(details.findViewById<android.webkit.WebView>(R.id.web_view)).lastLoadedUrl)

        details.tap(R.id.tv_comment)
        val comments = next<CommentActivity>(details)
        waitFor { comments.list().size() == 2 }
        // The first review has no reply, so its reply block is hidden; the second one shows its
        // reply text.
        assertEquals(View.GONE, comments.list().row(0).findViewById<View>(R.id.huifu).visibility)
        assertEquals("安装方便，报警声音响亮。", comments.list().row(1).text(R.id.tv_tag))
        assertEquals("感谢您的支持！", comments.list().row(1).text(R.id.tv_comment_content))
    }

    @Test
    fun buyNowChecksOutTheProductAloneOutsideTheCart() {
        // Buying 105 now creates a cart line and checks out that line alone. cartNum still answers
        // 0 afterwards, so the line is not counted among the cart's items.
        GoodsDetailsActivity.open(host, "105")
        val details = next<GoodsDetailsActivity>(host)
        waitFor { details.findViewById<View>(R.id.tv_gou_mai).hasOnClickListeners() }
        details.tap(R.id.tv_gou_mai)
        val checkout = next<JieSuanActivity>(details)
        waitFor { checkout.text(R.id.heJi) == "¥980.00" }
        assertEquals("电气火灾监控探测器", checkout.list().row(0).text(R.id.tv_title))
        assertEquals("${cart().single().id}", checkout.intent.getStringExtra(JieSuanActivity.IDS))
        assertEquals(0, api.cartNum().blockingFirst().num)
    }

    @Test
    fun cartTicksCountsDeletesAndChecksOut() {
        // Totals: 101 costs 128 and 103 is added twice, so 128 + 2×p = 300 gives p = 86. Unticking
        // row 0 leaves 2×86 = 172; raising 103 to 3 gives 258.
        api.cartAdd("101").blockingFirst()
        api.cartAdd("103", 2).blockingFirst()
        val car = open(ShoppingCarActivity::class.java)
        waitFor { car.list().size() == 2 }
        assertEquals("总计:￥300.00 结算(2)", car.text(R.id.tv_zong_ji) + " " + car.text(R.id.tv_jiesuan))

        // Tapping row 0 unticks 101, leaving one line to settle; biaoJi then reads [0, 1].
        car.list().row(0).performClick()
        waitFor { car.text(R.id.tv_jiesuan) == "结算(1)" }
        car.list().row(1).findViewById<View>(R.id.tv_plus).performClick()
        waitFor { car.text(R.id.tv_zong_ji) == "总计:￥258.00" }
        assertEquals(listOf(0, 1), cart().map { it.biaoJi })
        assertEquals(3, cart()[1].num)

        // Checkout receives only the ticked line's id.
        car.tap(R.id.tv_jiesuan)
        assertEquals("${cart()[1].id}", next<JieSuanActivity>(car).intent.getStringExtra(JieSuanActivity.IDS))

        // Manager mode turns the settle button into delete, which removes the ticked 103 line;
        // select-all then ticks the remaining 101 line, and deleting it empties the cart.
        car.tap(R.id.tv_manager)
        car.tap(R.id.tv_del)
        waitFor { car.list().size() == 1 }
        assertEquals(listOf("101"), cart().map { it.chanPinId })
        car.tap(R.id.ll_quanXuan)
        waitFor { car.list().row(0).findViewById<View>(R.id.img_check).isSelected }
        car.tap(R.id.tv_del)
        waitFor { car.list().size() == 0 }
        assertEquals("购物车(0)", car.text(R.id.tv_car_num))
    }

    @Test
    fun emptyCartRefusesSelectDeleteAndCheckout() {
        // With nothing in the cart, select-all, settle and delete each refuse and explain with a
        // toast.
        val car = open(ShoppingCarActivity::class.java)
        waitFor { car.text(R.id.tv_car_num) == "购物车(0)" }
        car.tap(R.id.ll_quanXuan)
        assertEquals("没有商品！", toast())
        car.tap(R.id.tv_jiesuan)
        assertEquals("没有要购买的商品！", toast())
        car.tap(R.id.tv_manager)
        car.tap(R.id.tv_del)
        assertEquals("请选择要删除的商品！", toast())
    }

    @Test
    fun checkoutToAPickedAddressWithAlipayLeavesTheOrderUnpaid() {
        // With no address, checkout shows its add-address entry and refuses to pay.
        api.cartAdd("101").blockingFirst()
        val checkout = checkout("${cart()[0].id}")
        assertEquals(View.VISIBLE, checkout.findViewById<View>(R.id.add_address).visibility)
        checkout.tap(R.id.tv_pay)
        assertEquals("请填写收货地址！", toast())

        addAddress("张三", 1)
        addAddress("李四", 0)
        // Cycles the checkout, the last screen opened, through pause and resume so it picks up the
        // two addresses added behind its back; the default one, 张三, is shown first.
        screens.last().pause().resume()
        waitFor { checkout.text(R.id.tv_user_name) == "张三" }
        checkout.tap(R.id.rl_address)
        val addresses = next<AddressListActivity>(checkout)
        waitFor { addresses.list().size() == 2 }
        // Picking the second row (李四) finishes the list, and its result replaces the shown
        // address.
        addresses.list().row(1).performClick()
        returnResult(checkout, addresses)
        assertEquals("李四", checkout.text(R.id.tv_user_name))

        // Paying with Alipay finishes the checkout at once. The order stays in state 0 with
        // payment method, total 128 and contact 李四 recorded, and the paid cart line is gone.
        checkout.tap(R.id.ll_zfb)
        checkout.tap(R.id.tv_pay)
        waitFor { checkout.isFinishing }
        val order = myOrders().single()
        assertEquals(listOf(0, "支付宝", 128.0, "李四"), listOf(order.zhuangTai, order.zffs, order.sumJiaGe, order.lianXiRen))
        assertTrue(cart().isEmpty())

        val orders = next<OrderActivity>(checkout)
        // The order screen is opened with position 1; the unpaid list is the fragment whose
        // position argument is 0, and the new order appears there.
        assertEquals(1, orders.intent.getIntExtra("position", 0))
        waitFor { orders.supportFragmentManager.fragments.any { it is OrderFragment && it.arguments!!.getInt("position") == 0 } }
        val unpaid = orders.supportFragmentManager.fragments.first { it.arguments?.getInt("position") == 0 }
            .requireView().findViewById<RecyclerView>(R.id.recycler)
        waitFor { unpaid.size() == 1 }
        assertEquals("待付款", unpaid.row(0).text(R.id.zhuangTai))
    }

    /** WeChat answers [errCode]; its result screen hands it on and closes, and so does the paying screen. */
    private fun weChatPays(from: Activity, errCode: Int) {
        // Delivers WeChat's answer with errCode; the entry screen it starts must finish on its
        // own, and then the paying screen must finish too.
        weChatAnswers(from, errCode)
        assertTrue(next<WXPayEntryActivity>(from).isFinishing)
        waitFor { from.isFinishing }
    }

    @Test
    fun weChatPayLeavesTheOrderUnpaidUntilItIsPaid() {
        // Product 104 twice costs 336, so each costs 168.
        addAddress("张三", 1)
        api.cartAdd("104", 2).blockingFirst()
        val checkout = checkout("${cart()[0].id}")
        waitFor { checkout.text(R.id.tv_user_name) == "张三" }
        checkout.tap(R.id.tv_pay)
        waitFor { myOrders().isNotEmpty() }
        // A full second passes after the order is created and checkout is still open, so creating
        // the order alone does not close it before WeChat answers.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertFalse(checkout.isFinishing)
        assertEquals(0, myOrders()[0].zhuangTai)

        // The order is marked paid on the server before WeChat reports success; the result screen
        // then shows the total, and the order reads state 1.
        ShopApi.markPaid(myOrders()[0].id)
        weChatPays(checkout, 0)
        val result = next<PayResultActivity>(checkout)
        assertEquals("成功下单支付¥336.00，我们将尽快为您安排~", result.text(R.id.tv_content))
        assertEquals(listOf(1, "待发货"), listOf(myOrders()[0].zhuangTai, myOrders()[0].zhuangTaiTxt))
        result.tap(R.id.tv_order_details)
        // The result screen's order button opens the order screen at position 2.
        assertEquals(2, next<OrderActivity>(result).intent.getIntExtra("position", 0))
    }

    @Test
    fun refusedProductAndFailedPaymentAreShown() {
        // Unknown product 999 is refused with a toast, and its add-to-cart button gets no
        // listener.
        GoodsDetailsActivity.open(host, "999")
        val details = next<GoodsDetailsActivity>(host)
        waitFor { toast() == "商品不存在或已下架" }
        assertFalse(details.findViewById<View>(R.id.tv_car).hasOnClickListeners())

        api.cartAdd("102").blockingFirst()
        val checkout = checkout("${cart()[0].id}")
        // errCode -1 toasts a payment failure and still opens the order screen at position 1, the
        // same entry as an unpaid Alipay order.
        weChatPays(checkout, -1)
        assertEquals("支付失败！", toast())
        assertEquals(1, next<OrderActivity>(checkout).intent.getIntExtra("position", 0))
    }

    @Test
    fun addressIsAddedWithARegionFromTheCityList() {
        addAddress("李四", 0)
        val addresses = open(AddressListActivity::class.java)
        waitFor { addresses.list().size() == 1 }
        addresses.tap(R.id.add_address)
        val edit = next<AddressEditActivity>(addresses)
        assertEquals("添加收货地址", edit.text(R.id.toolbarTitle))

        edit.tap(R.id.sel_address)
        val city = next<ChooseCityActivity>(edit)
        // The picker must stay open until the county is chosen; each level's list fills only after
        // the level above it has been picked.
        for ((list, name) in listOf(R.id.mProvinceListview to "浙江省", R.id.mCityListview to "杭州市", R.id.mAreaListview to "西湖区")) {
            assertFalse(city.isFinishing)
            waitFor { city.list(list).size() > 0 }
            val rows = city.list(list)
            (0 until rows.size()).map { rows.row(it) }.first { it.text(R.id.tvName) == name }.performClick()
        }
        returnResult(edit, city)
        assertEquals("浙江省杭州市西湖区", edit.text(R.id.sel_address))

        edit.findViewById<EditText>(R.id.username).setText("张三")
        edit.findViewById<EditText>(R.id.et_phone).setText("13800001111")
        edit.findViewById<EditText>(R.id.diZhiXiangQing).setText("文三路1号")
        // Ticks the default box, so the saved address has moRen 1 alongside the picked region
        // codes.
        edit.tap(R.id.def_address)
        edit.tap(R.id.submit)
        waitFor { edit.isFinishing }
        val saved = ShopApi.addresses.last { it.userid == session.userid }
        assertEquals(listOf("330000", "330100", "330106", 1), listOf(saved.sheng, saved.shi, saved.xian, saved.moRen))

        returnResult(addresses, edit)
        // After the edit screen returns, the list refreshes; both the finished refresh and two
        // rows are needed before the rows are read.
        waitFor { addresses.findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout).state == RefreshState.None && addresses.list().size() == 2 }
        // Names are compared by their first two characters, since the row shows the name together
        // with the phone.
        assertEquals(listOf("李四", "张三"), addresses.list().titles(R.id.tv_user_name_add_phone).map { it.take(2) })
        assertEquals("浙江省杭州市西湖区文三路1号", addresses.list().row(1).text(R.id.tv_address))
        assertEquals(View.VISIBLE, addresses.list().row(1).findViewById<View>(R.id.tv_def).visibility)
    }

    @Test
    fun addressFormNamesTheFirstEmptyField() {
        AddressEditActivity.open(host, AddressEditActivity.ADD_ADDRESS)
        val edit = next<AddressEditActivity>(host)
        // Each submit reports only the first empty field, in the form's order; filling that field
        // moves the toast on to the next one.
        for ((field, tip) in listOf(R.id.username to "请输入联系人", R.id.et_phone to "请输入手机号", R.id.diZhiXiangQing to "请输入详细地址")) {
            edit.tap(R.id.submit)
            assertEquals(tip, toast())
            edit.findViewById<EditText>(field).setText("x")
        }
        // With every text filled, the form saves even though no region was picked; the county code
        // saved is the empty string.
        edit.tap(R.id.submit)
        waitFor { edit.isFinishing }
        assertEquals("", ShopApi.addresses.single { it.userid == session.userid }.xian)
    }

    @Test
    fun addressIsEditedThenDeleted() {
        addAddress("张三", 1)
        val addresses = open(AddressListActivity::class.java)
        waitFor { addresses.list().size() == 1 }
        addresses.list().row(0).tap(R.id.img_edit)
        val edit = next<AddressEditActivity>(addresses)
        waitFor { edit.text(R.id.username) == "张三" }
        // Editing loads the saved address: the title changes, and the region codes are shown as
        // names.
        assertEquals("编辑收货地址 浙江省杭州市西湖区", edit.text(R.id.toolbarTitle) + " " + edit.text(R.id.sel_address))
        edit.findViewById<EditText>(R.id.username).setText("王五")
        edit.tap(R.id.submit)
        waitFor { edit.isFinishing }
        assertEquals("王五", ShopApi.addresses.single { it.userid == session.userid }.lianXiRen)

        returnResult(addresses, edit)
        waitFor { addresses.list().row(0).text(R.id.tv_user_name_add_phone).startsWith("王五") }
        addresses.list().row(0).tap(R.id.img_edit)
        val again = next<AddressEditActivity>(addresses)
        again.tap(R.id.del_address)
        // Deleting asks for confirmation; only its positive button removes the address and closes
        // the form.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { again.isFinishing }
        assertTrue(ShopApi.addresses.none { it.userid == session.userid })
    }
}
