package com.symevio.wowpay.merchant.zhizacp.utils.nfc

import android.content.Intent
import android.nfc.NdefMessage
import android.nfc.NfcAdapter

object NfcUtils {

    /**
     * The NDEF messages a tag intent carries; null for any other intent or a tag without any.
     */
    fun getNdefMsg(intent: Intent): Array<NdefMessage>? {
        val action = intent.action
        if (NfcAdapter.ACTION_NDEF_DISCOVERED != action && NfcAdapter.ACTION_TECH_DISCOVERED != action &&
            NfcAdapter.ACTION_TAG_DISCOVERED != action
        ) {
            return null
        }
        val raw = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES) ?: return null
        return Array(raw.size) { raw[it] as NdefMessage }
    }
}
