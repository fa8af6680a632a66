package app.tracking

/**
 * Constant names are sent as strings through TrackEvent.getCategoryName, so renaming one changes the
 * reported category.
 */
enum class EventCategory {
    appPageView,
    webPageView,
    viewCourseDetail,
    appClick,
    consultCourse,
    appStart,
    appShow,
    appOther,
    shareCourse,
    signUp,
    login,
    enrollCourse,
    appScroll,
}
