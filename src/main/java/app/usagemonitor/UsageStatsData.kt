/*
 * Holds one usage target: a package name, its offer and step ids, the window in which it counts,
 * the seconds it needs and the seconds counted so far. equals and hashCode cover every field,
 * usageTime included, so an entry's hash changes as the loop counts it.
 */
package app.usagemonitor

class UsageStatsData {
    /**
     * lateinit, so reading bundle, or calling hashCode or toString, before it is set throws.
     */
    lateinit var bundle: String
    var offerId: Long = 0
    var stepId: Long = 0
    var startTime: Long = 0
    var endTime: Long = 0
    /**
     * The goal in seconds; usageTime counts up toward it.
     */
    var time: Int = 0
    var usageTime: Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UsageStatsData) return false
        if (bundle != other.bundle) return false
        if (offerId != other.offerId) return false
        if (stepId != other.stepId) return false
        if (startTime != other.startTime) return false
        if (endTime != other.endTime) return false
        if (time != other.time) return false
        return usageTime == other.usageTime
    }

    override fun hashCode(): Int {
        var result = bundle.hashCode()
        result = 31 * result + offerId.hashCode()
        result = 31 * result + stepId.hashCode()
        result = 31 * result + startTime.hashCode()
        result = 31 * result + endTime.hashCode()
        result = 31 * result + time.hashCode()
        result = 31 * result + usageTime.hashCode()
        return result
    }

    override fun toString(): String {
        return "UsageStatsData(bundle=$bundle, offerId=$offerId, stepId=$stepId, startTime=$startTime, endTime=$endTime, time=$time, usageTime=$usageTime)"
    }
}
