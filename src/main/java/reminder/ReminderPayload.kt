package reminder

/** The point reminders a push carries: days since the account was last entered, and points expiring. */
class ReminderPayload(
    val recentlyEnterAccount: Int?,
    val tomorrowExpired: Int?,
    val threeDaysExpired: Int?,
    val source: String?
)
