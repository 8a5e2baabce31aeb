/*
 * A constant list of full package names with no behaviour of its own. Adding or removing an entry
 * changes which installed apps count toward the simulator trait.
 */
package security

/**
 * Packages whose presence means the app runs in an emulator or a faked environment (emulator
 * stores and launchers, app cloners, hook frameworks); DeviceLogger's `simulator` trait.
 */
object SuspiciousApps {
    val PACKAGES: List<String> = listOf(
        "com.bluestacks.appmart",
        "com.bluestacks.home",
        "com.bignox.app.store.hd",
        "com.microvirt.launcher",
        "com.microvirt.market",
        "com.mumu.launcher",
        "com.netease.nemu_vinput",
        "com.android.flysilkworm",
        "com.genymotion.superuser",
        "com.vphone.launcher",
        "com.lbe.parallel.intl",
        "com.excelliance.dualaid",
        "io.va.exposed",
        "de.robv.android.xposed.installer",
        "org.lsposed.manager",
        "com.saurik.substrate"
    )
}
