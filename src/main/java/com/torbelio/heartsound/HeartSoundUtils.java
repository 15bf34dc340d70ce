/*
 * Declares HeartSoundUtils, a final class that has no members.
 */
package com.torbelio.heartsound;

public final class HeartSoundUtils {
}
