// Stand-in for the photo_manager Flutter plugin's ResultHandler (com.fluttercandies.photo_manager), which no
// registry serves: keeps a method call with its Result and answers it once.
package com.fluttercandies.photo_manager.util

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class ResultHandler(var result: MethodChannel.Result?, val call: MethodCall? = null) {
    /**
     * The reply is sent on the calling thread, where the plugin posts it to the main looper.
     */
    fun reply(any: Any?) {
        val result = this.result
        this.result = null
        result?.success(any)
    }
}
