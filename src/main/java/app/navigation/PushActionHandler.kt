/*
 * Decodes a JSON payload into the type argument that a concrete handler declares, then passes the
 * result to that handler's handle method.
 */
package app.navigation

import com.google.gson.Gson
import com.google.gson.JsonElement
import java.lang.reflect.ParameterizedType

/**
 * 页面处理抽象类
 * 定义了页面启动的处理方式
 */
abstract class PushActionHandler<T> {
    abstract fun handle(delegate: PushDelegate, action: String, args: T?): PushResultCode

    /**
     * The subclass must extend this class directly with a concrete type argument, or the cast to
     * ParameterizedType fails. A null element decodes to null args.
     */
    fun invoke(delegate: PushDelegate, gson: Gson, actionName: String, element: JsonElement?): PushResultCode {
        //获取泛型类型
        return handle(delegate, actionName, gson.fromJson(element, (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]))
    }
}
