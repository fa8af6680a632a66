package app.tracking

/**
 * Builds a fresh map holding only the arguments that are neither null nor empty; with no arguments
 * the map is empty.
 */
fun buildParams(
    content: String? = null,
    type: String? = null,
    state: String? = null,
    textId: String? = null,
    platformId: String? = null,
    courseId: String? = null,
    chapterId: String? = null,
    answerId: String? = null,
    title : String? = null,
    position: String? = null
):HashMap<String,String> {
    val param = HashMap<String,String>()
    // type and state are stored as given, while the other values have line breaks removed first.
    if (!type.isNullOrEmpty()) {
        param.put("type", type)
    }
    if (!state.isNullOrEmpty()) {
        param.put("state", state)
    }
    if (!content.isNullOrEmpty()) {
        // A value consisting only of line breaks passes the check and is stored as an empty
        // string.
        param.put("content", content.escapeString())
    }
    if (!textId.isNullOrEmpty()) {
        param.put("textid", textId.escapeString())
    }
    if (!platformId.isNullOrEmpty()) {
        param.put("platformid", platformId.escapeString())
    }
    if (!courseId.isNullOrEmpty()) {
        param.put("courseid", courseId.escapeString())
    }
    if (!chapterId.isNullOrEmpty()) {
        param.put("chapterid", chapterId.escapeString())
    }
    if (!answerId.isNullOrEmpty()) {
        param.put("answerid", answerId.escapeString())
    }
    if (!title.isNullOrEmpty()) {
        param.put("title", title.escapeString())
    }
    if (!position.isNullOrEmpty()) {
        param.put("position", position.escapeString())
    }
    return param
}

// removes every line break from the value
fun String.escapeString(): String {
    return replace("\n", "")
}
