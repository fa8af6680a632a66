/*
 * Builds the string map attached to a tracking event from optional named values. Any value that is
 * null or empty is left out. Every kept value except type and state has its "\n" characters
 * removed by escapeString. Keys are fixed lower-case names, and a few keep the underscores they
 * are given. create is a shorter form that fills only content and type.
 */
package app.tracking

object EventParams {
/**
 * Every parameter defaults to null, so callers pass only what they need, by name. For example,
 * content "a\nb" with type "click" yields {type=click, content=ab}. courseId and course_id map to
 * separate keys ("courseid" and "course_id"), as do textbookId and textbook_id, so passing both of
 * a pair sends both.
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
    position: String? = null,
    id: String? = null,
    resId: String? = null,
    channel: String? = null,
    buttonName: String? = null,
    appSource: String? = null,
    isLogin: String? = null,
    loginState: String? = null,
    bannerId: String? = null,
    questionId: String? = null,
    materialId: String? = null,
    materialName: String? = null,
    promotionOrder: String? = null,
    view_state: String? = null,
    textbook_id: String? = null,
    course_id: String? = null,
    tab_name: String? = null,
    idType: String? = null,
    resultType: String? = null,
    textbookId: String? = null,
    name: String? = null
):HashMap<String,String> {
    // Each call returns a new HashMap, which keeps no key order.
    val param = HashMap<String,String>()
    // type and state are stored without escapeString, so any line break inside them is kept.
    if (!type.isNullOrEmpty()) {
        param.put("type", type)
    }
    if (!state.isNullOrEmpty()) {
        param.put("state", state)
    }
    if (!content.isNullOrEmpty()) {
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
    // The other named values go in under their own names, lower-cased like the ones above.
    mapOf(
        "id" to id,
        "resid" to resId,
        "channel" to channel,
        "buttonname" to buttonName,
        "appsource" to appSource,
        "islogin" to isLogin,
        "loginstate" to loginState,
        "bannerid" to bannerId,
        "questionid" to questionId,
        "materialid" to materialId,
        "materialname" to materialName,
        "promotionorder" to promotionOrder,
        "view_state" to view_state,
        "textbook_id" to textbook_id,
        "course_id" to course_id,
        "tab_name" to tab_name,
        "idtype" to idType,
        "resulttype" to resultType,
        "textbookid" to textbookId,
        "name" to name
    ).forEach { (key, value) ->
        if (!value.isNullOrEmpty()) param[key] = value.escapeString()
    }
    return param
}

/** An event's content and type. */
fun create(content: String?, type: String?): HashMap<String, String> = buildParams(content, type)
}

// removes every line break from the value
fun String.escapeString(): String {
    return replace("\n", "")
}
