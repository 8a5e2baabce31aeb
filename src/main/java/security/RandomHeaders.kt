/*
 * One shared SecureRandom sits behind a singleton. Each generate() call draws 16 new bytes and
 * returns them as 32 lowercase hex characters, two per byte.
 */
package security

import java.security.SecureRandom

/** Values for the request flag headers: a fresh random hex string each time. */
class RandomHeaders private constructor() {
    private val random = SecureRandom()

    fun generate(): String {
        val bytes = ByteArray(16)
        random.nextBytes(bytes)
        // %02x pads each byte to two digits, so 0x0a becomes "0a", and negative bytes also give
        // two digits.
        return bytes.joinToString("") { "%02x".format(it) }
    }

    companion object {
        val instance = RandomHeaders()
    }
}
