package reporting

/** Kind of a breadcrumb; the upper-cased name is the error reporter's breadcrumb type. */
enum class ReportingBreadcrumbType {
    Error, Log, Manual, Navigation, Process, Request, State, User
}
