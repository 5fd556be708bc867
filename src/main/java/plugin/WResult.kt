/*
 * Holds one plugin result, made of a status, an integer code and an optional message, and turns it
 * into a JSONObject for callbacks. Companion factories build the preset results, and error
 * messages are looked up by code in a SparseArray that is filled when the companion is first
 * initialised.
 */
package plugin

import android.util.SparseArray
import org.json.JSONException
import org.json.JSONObject

@SuppressWarnings("SpellCheckingInspection")
class WResult
/**
 * @param status Avalaible values are: "peripheral", "success", "error"
 */(private val status: String, private val code: Int, private val message: String?) {
    companion object {
        const val STATUS_PERIPHERAL = "peripheral"
        const val STATUS_ERROR = "error"
        const val STATUS_SUCCESS = "success"

        const val ERROR_CODE_METHOD_PARAM_INCORRECT = 100

        /**
         * A code that was never registered gets null back, which leaves the result without a
         * message.
         */
        private val dictionaryErrorResult = SparseArray<String?>()

        init {
            dictionaryErrorResult.put(WResult.ERROR_CODE_METHOD_PARAM_INCORRECT, "Method parameter incorrect")
        }

        fun newPeripheral(): WResult {
            return WResult(WResult.STATUS_PERIPHERAL, 0, "Peripheral found")
        }

        fun newMethodParamError(): WResult {
            return WResult(WResult.STATUS_ERROR, WResult.ERROR_CODE_METHOD_PARAM_INCORRECT,
                    dictionaryErrorResult.get(ERROR_CODE_METHOD_PARAM_INCORRECT))
        }
    }

    // A JSONException is only printed, so a partly filled object may be returned, and
    // JSONObject.put with a null message removes the "message" key.
    fun jsonObject(): JSONObject {
        val jo = JSONObject()
        try {
            jo.put("status", status)
            jo.put("code", code)
            jo.put("message", message)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return jo
    }
}
