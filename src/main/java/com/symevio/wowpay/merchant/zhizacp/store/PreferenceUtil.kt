package com.symevio.wowpay.merchant.zhizacp.store

import android.content.Context
import android.content.SharedPreferences
import com.symevio.wowpay.merchant.zhizacp.base.App

/**
 * The stored session and settings, in the app's SharedPreferences.
 */
object PreferenceUtil {

    private const val USER_TYPE = "user_type"
    private const val USER_ID = "user_id"
    private const val CUSER_ID = "cuser_id"
    private const val TOKEN = "token"
    private const val USER_PHONE = "user_phone"
    private const val PROTOOLS = "protools"
    private const val PERMISSION = "permission"
    private const val LATITUDE = "latitude"
    private const val LONGITUDE = "longitude"

    private val preferences: SharedPreferences
        get() = App.getInstance().getSharedPreferences("zhizacp", Context.MODE_PRIVATE)

    private fun save(key: String, value: String) {
        preferences.edit().putString(key, value).apply()
    }

    /**
     * Also updates App.USER_TYPE, since several screens switch the role without refreshing.
     */
    fun saveUserType(type: String) {
        save(USER_TYPE, type)
        App.getInstance().refreshPreference()
    }

    fun loadUserType(): String? = preferences.getString(USER_TYPE, null)

    fun saveUserId(userId: String) = save(USER_ID, userId)

    fun loadUserId(): String = preferences.getString(USER_ID, "")!!

    fun saveCuserId(cuserId: String) = save(CUSER_ID, cuserId)

    fun loadCuserId(): String = preferences.getString(CUSER_ID, "")!!

    fun saveToken(token: String) = save(TOKEN, token)

    fun loadToken(): String = preferences.getString(TOKEN, "")!!

    fun saveUserPhone(phone: String) = save(USER_PHONE, phone)

    fun getUserPhone(): String? = preferences.getString(USER_PHONE, null)

    fun saveLatitude(latitude: String) = save(LATITUDE, latitude)

    fun loadLatitude(): String = preferences.getString(LATITUDE, "0")!!

    fun saveLongitude(longitude: String) = save(LONGITUDE, longitude)

    fun loadLongitude(): String = preferences.getString(LONGITUDE, "0")!!

    fun saveProtools(agree: Boolean) {
        preferences.edit().putBoolean(PROTOOLS, agree).apply()
    }

    fun getProtoolsAgreeData(): Boolean = preferences.getBoolean(PROTOOLS, false)

    fun savePermission(granted: Boolean) {
        preferences.edit().putBoolean(PERMISSION, granted).apply()
    }

    fun getPermissionData(): Boolean = preferences.getBoolean(PERMISSION, false)

    /**
     * Logs out: drops the session; the agreement and permission flags stay.
     */
    fun deleteClearData() {
        preferences.edit().remove(USER_TYPE).remove(USER_ID).remove(CUSER_ID).remove(TOKEN)
            .remove(USER_PHONE).apply()
        App.getInstance().refreshPreference()
    }
}
