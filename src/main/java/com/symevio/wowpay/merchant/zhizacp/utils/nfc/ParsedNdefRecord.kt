package com.symevio.wowpay.merchant.zhizacp.utils.nfc

import android.nfc.NdefRecord

/**
 * One record of a tag, as the text shown for it.
 */
interface ParsedNdefRecord {
    val viewText: String
}

/**
 * A well-known text record: a status byte (bit 7 set for UTF-16, bits 0-5 the length of the
 * language code), the language code, then the text.
 */
class TextRecord(override val viewText: String) : ParsedNdefRecord {
    companion object {
        fun parse(record: NdefRecord): TextRecord? {
            if (record.tnf != NdefRecord.TNF_WELL_KNOWN || !record.type.contentEquals(NdefRecord.RTD_TEXT)) {
                return null
            }
            val payload = record.payload
            val status = payload[0].toInt()
            val charset = if (status and 0x80 == 0) Charsets.UTF_8 else Charsets.UTF_16
            val languageLength = status and 0x3F
            return TextRecord(String(payload, 1 + languageLength, payload.size - 1 - languageLength, charset))
        }
    }
}

/**
 * A URI record, well-known (with its abbreviated prefix) or absolute.
 */
class UriRecord(override val viewText: String) : ParsedNdefRecord {
    companion object {
        fun parse(record: NdefRecord): UriRecord? {
            return record.toUri()?.let { UriRecord(it.toString()) }
        }
    }
}
