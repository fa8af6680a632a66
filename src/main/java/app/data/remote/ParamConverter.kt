package app.data.remote

/**
 * Keys that are listed throw NumberFormatException when the value is not a valid integer.
 */
object ParamConverter {

    /**
     * 按 key 名称做类型转换。
     * 已知的数值 key 返回 Int，未知 key 返回原始 String。
     */
    fun parseValue(key: String, value: String): Any = when (key) {
        "pageNum",
        "courseId",
        "materialId",
        "id",
        "chapterId" -> value.toInt()
        else -> value
    }
}
