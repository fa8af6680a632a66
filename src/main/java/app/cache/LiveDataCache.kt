/*
 * Keeps one shared LiveData per string key for the whole process, so a sender and its subscribers
 * meet by key alone. Both getLiveData and postValue create the entry on first use, so either may
 * be called first. Subscribing is held to the main thread, while posting may come from any thread
 * because it goes through postValue. Each entry is a StickyLiveData that reflects into LiveData
 * internals right after an observer registers.
 */
package app.cache

import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.ui.feedback.LogUtils
import java.lang.reflect.Field
import java.util.concurrent.ConcurrentHashMap

object LiveDataCache {

    /**
     * Entries are added but never removed, so each key's LiveData and its last value live as long
     * as the process.
     */
    private val cache by lazy {
        ConcurrentHashMap<String, StickyLiveData<Any?>>()
    }

    /**
     * putIfAbsent is atomic, so two threads hitting a new key at once share the one instance that
     * was installed first.
     */
    private fun ensureKey(key: String) {
        cache.putIfAbsent(key, StickyLiveData<Any?>())
    }

    private fun isMainThread(): Boolean {
        return Looper.getMainLooper().thread == Thread.currentThread()
    }

    fun <T> getLiveData(key: String, clazz: Class<T>): MutableLiveData<T>? {
        if (!isMainThread()) {
            throw IllegalThreadStateException("订阅消息应该放在主线程内，请检查上下文，当前线程是：" + " ${Thread.currentThread()}")
        }
        ensureKey(key)
        // The cast is unchecked under type erasure, so it succeeds for any T, and a value of the
        // wrong type fails only where it is read.
        return cache[key] as? MutableLiveData<T>
    }

    fun <T> postValue(key: String, value: T) {
        ensureKey(key)
        // postValue hands delivery to the main thread, and if several posts land before it runs,
        // observers see only the last.
        cache[key]?.postValue(value)
    }

    /**
     * 订阅时把observer的mLastVersion设为LiveData的mVersion，新的observer不会收到订阅前已发送的值
     */
    class StickyLiveData<T> : MutableLiveData<T>() {

        override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
            // The observer must be registered first, because the hook looks up its wrapper in
            // mObservers.
            super.observe(owner, observer)
            try {
                hookObserve(observer)
            } catch (e: Exception) {
                // A reflection failure is only logged, which leaves the observer registered with
                // ordinary LiveData delivery.
                LogUtils.errorWithTag("hookObserve", e.toString())
            }
        }

        private fun hookObserve(observer: Observer<in T>){
            val superClazz = LiveData::class.java
            // 获取 mObservers 属性
            val mObserversField = superClazz.getDeclaredField("mObservers")
            mObserversField.isAccessible = true
            // 获取 mObservers 属性的值
            val mObserversObj = mObserversField[this]
            // 获取 mObserver 中的 get 方法
            val get = mObserversObj.javaClass.getDeclaredMethod("get", Any::class.java)
            get.isAccessible = true
            val invokeEntry = get.invoke(mObserversObj, observer)
            val observerWrapper = if (invokeEntry is java.util.Map.Entry<*, *>) {
                invokeEntry
            } else {
                null
            }
            if (observerWrapper == null || observerWrapper.value == null) {
                throw NullPointerException("Wrapper can not be null!")
            }
            // 反射拿到observerWrapper所对应的类
            val observerWrapperSuperClazz: Class<*>? = observerWrapper.value!!.javaClass.superclass
            // 获取改类的mLastVersion属性
            var mLastVersionField: Field? = null
            if (observerWrapperSuperClazz != null) {
                mLastVersionField = observerWrapperSuperClazz.getDeclaredField("mLastVersion")
            }
            // 成员变量可能为私有，打开权限
            if (mLastVersionField != null) {
                mLastVersionField.isAccessible = true
            }
            // 拿到LiveData的mVersion
            val mVersionField = superClazz.getDeclaredField("mVersion")
            // 同样的，打开权限
            mVersionField.isAccessible = true
            // 获取值
            val mVersion = mVersionField[this]
            // observer的mLastVersion字段设置为mVersion
            mLastVersionField?.set(observerWrapper.value!!, mVersion)
        }
    }
}
