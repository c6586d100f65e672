package providers

/** What a reporting provider builds on first use: the tracker that times its notifications. */
class ReportingDelegate(val notificationTracker: NotificationTracker?)
