package com.symevio.wowpay.merchant.zhizacp.utils.nfc

import android.nfc.NdefMessage

object NdefMessageParser {

    /**
     * The text and URI records of the message, in order; records of other kinds are left out.
     */
    fun parse(message: NdefMessage): List<ParsedNdefRecord> {
        return message.records.mapNotNull { TextRecord.parse(it) ?: UriRecord.parse(it) }
    }
}
