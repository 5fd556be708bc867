/*
 * Holds one key record deserialized by Gson, with each field bound to a snake_case JSON name;
 * every field is nullable and stays null when the JSON omits it.
 */
package plugin

import com.google.gson.annotations.SerializedName

class Key {
    @SerializedName("block_id")
    var block_id: Long? = null

    @SerializedName("cell_phone")
    var cell_phone: String? = null

    @SerializedName("contact_name")
    var contact_name: String? = null

    @SerializedName("created_by_id")
    var created_by_id: Long? = null

    @SerializedName("created_by_name")
    var created_by_name: String? = null

    /**
     * Dates are kept as raw strings; no parsing happens here.
     */
    @SerializedName("created_date")
    var created_date: String? = null

    @SerializedName("effective_date")
    var effective_date: String? = null

    @SerializedName("electric_access_key_id")
    var electric_access_key_id: Long? = null

    @SerializedName("group_id")
    var group_id: String? = null

    @SerializedName("key_type")
    var key_type: Long? = null

    /**
     * SaltoAccess.openDoor builds the DigitalKey from this value, so it must not be null there.
     */
    @SerializedName("lock_key")
    var lock_key: String? = null

    @SerializedName("room_contact_id")
    var room_contact_id: Long? = null

    @SerializedName("room_id")
    var room_id: Long? = null

    @SerializedName("status")
    var status: Long? = null

    @SerializedName("to_date")
    var to_date: String? = null
}
