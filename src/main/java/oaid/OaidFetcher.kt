package oaid

import android.content.Context

/**
 * Reads the device OAID from the system's identifier provider (MIUI's IdProviderImpl) on a
 * background thread; without a provider the callback gets null.
 */
class OaidFetcher {
    fun fetch(context: Context, callback: (String?) -> Unit) {
        Thread {
            val oaid = try {
                val provider = Class.forName("com.android.id.impl.IdProviderImpl")
                provider.getMethod("getOAID", Context::class.java)
                    .invoke(provider.getDeclaredConstructor().newInstance(), context) as String?
            } catch (e: Exception) {
                null
            }
            callback(oaid)
        }.start()
    }
}
