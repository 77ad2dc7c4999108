package io.nn.lpop

/**
 * Remembers how the current profile was logged in ("OneStream", ...).
 */
class XstreamHelper {
    var loginType: String? = null

    companion object {
        /**
         * One instance per process. loginType is null until it is set.
         */
        private val instance = XstreamHelper()

        fun getInstance(): XstreamHelper = instance
    }
}
