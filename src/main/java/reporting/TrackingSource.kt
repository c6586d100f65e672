package reporting

/** Where a diagnostic report comes from. */
enum class TrackingSource(val breadcrumbType: ReportingBreadcrumbType) {
    Error(ReportingBreadcrumbType.Error),
    Manual(ReportingBreadcrumbType.Manual),
}
